/*
 * Stand-in for the outside SNMP manager API, which no package registry serves; its protocol work
 * is handed on to SNMP4J. This file: an Opaque value.
 */
package com.sun.management.snmp;

public class SnmpOpaque extends SnmpValue {

  public SnmpOpaque(String text) {
    super(text);
  }
}
