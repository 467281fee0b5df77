/*
 * Stand-in for the outside SNMP manager API, which no package registry serves; its protocol work
 * is handed on to SNMP4J. This file: a TimeTicks value.
 */
package com.sun.management.snmp;

public class SnmpTimeticks extends SnmpValue {

  public SnmpTimeticks(String text) {
    super(text);
  }
}
