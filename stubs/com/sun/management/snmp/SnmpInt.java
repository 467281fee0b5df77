/*
 * Stand-in for the outside SNMP manager API, which no package registry serves; its protocol work
 * is handed on to SNMP4J. This file: an INTEGER (Integer32) value.
 */
package com.sun.management.snmp;

public class SnmpInt extends SnmpValue {

  public SnmpInt(String text) {
    super(text);
  }
}
