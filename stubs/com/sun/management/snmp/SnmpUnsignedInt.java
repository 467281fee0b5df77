/*
 * Stand-in for the outside SNMP manager API, which no package registry serves; its protocol work
 * is handed on to SNMP4J. This file: an Unsigned32 value.
 */
package com.sun.management.snmp;

public class SnmpUnsignedInt extends SnmpValue {

  public SnmpUnsignedInt(String text) {
    super(text);
  }
}
