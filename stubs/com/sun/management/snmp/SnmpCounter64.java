/*
 * Stand-in for the outside SNMP manager API, which no package registry serves; its protocol work
 * is handed on to SNMP4J. This file: a Counter64 value.
 */
package com.sun.management.snmp;

public class SnmpCounter64 extends SnmpValue {

  public SnmpCounter64(String text) {
    super(text);
  }
}
