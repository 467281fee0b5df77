/*
 * Stand-in for the outside SNMP manager API, which no package registry serves; its protocol work
 * is handed on to SNMP4J. This file: a Counter32 value.
 */
package com.sun.management.snmp;

public class SnmpCounter extends SnmpValue {

  public SnmpCounter(String text) {
    super(text);
  }
}
