/*
 * Stand-in for the outside SNMP manager API, which no package registry serves; its protocol work
 * is handed on to SNMP4J. This file: the base of the value classes that received varbinds carry
 * (see SnmpVarBind); its text is the value.
 */
package com.sun.management.snmp;

public abstract class SnmpValue {

  private String text = null;

  protected SnmpValue(String text) {
    this.text = text;
  }

  public String toString() {
    return text;
  }
}
