/*
 * Stand-in for the outside SNMP manager API, which no package registry serves; its protocol work
 * is handed on to SNMP4J. This file: a NULL value, or one of the varbind exceptions that stand in
 * a response's value, by their BER tag.
 */
package com.sun.management.snmp;

public class SnmpNull extends SnmpValue {

  private int tag = 0;

  public SnmpNull(int tag, String text) {
    super(text);
    this.tag = tag;
  }

  public boolean isNoSuchObjectValue() {
    return tag == 0x80;
  }

  public boolean isNoSuchInstanceValue() {
    return tag == 0x81;
  }
}
