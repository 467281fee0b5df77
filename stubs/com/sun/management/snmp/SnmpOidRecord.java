/*
 * Stand-in for the outside SNMP manager API, which no package registry serves; its protocol work
 * is handed on to SNMP4J. This file: one MIB variable of an OID table: its name, dotted OID and
 * type code (C C64 G I IP NU O OI S T TA EN NT ID U).
 */
package com.sun.management.snmp;

public class SnmpOidRecord {

  private String name = null;
  private String oid = null;
  private String type = null;

  public SnmpOidRecord(String name, String oid, String type) {
    this.name = name;
    this.oid = oid;
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public String getOid() {
    return oid;
  }

  public String getType() {
    return type;
  }
}
