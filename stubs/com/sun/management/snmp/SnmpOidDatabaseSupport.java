/*
 * Stand-in for the outside SNMP manager API, which no package registry serves; its protocol work
 * is handed on to SNMP4J. This file: the records of several OID tables together.
 */
package com.sun.management.snmp;

import java.util.Enumeration;
import java.util.Vector;

public class SnmpOidDatabaseSupport {

  private Vector tables = new Vector();

  public void add(SnmpOidTable table) {
    tables.add(table);
  }

  public Vector getAllEntries() {
    Vector all = new Vector();
    for (Enumeration e = tables.elements(); e.hasMoreElements(); )
      all.addAll(((SnmpOidTable) e.nextElement()).getAllEntries());
    return all;
  }

  /**
   * The record with that dotted OID, or null when no table has it.
   */
  public SnmpOidRecord resolveVarOid(String oid) {
    for (Enumeration e = getAllEntries().elements(); e.hasMoreElements(); ) {
      SnmpOidRecord record = (SnmpOidRecord) e.nextElement();
      if (record.getOid().equals(oid)) return record;
    }
    return null;
  }
}
