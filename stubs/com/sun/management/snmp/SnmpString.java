/*
 * Stand-in for the outside SNMP manager API, which no package registry serves; its protocol work
 * is handed on to SNMP4J. This file: an OCTET STRING value.
 */
package com.sun.management.snmp;

public class SnmpString extends SnmpValue {

  public SnmpString(String text) {
    super(text);
  }
}
