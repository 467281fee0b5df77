/*
 * Stand-in for the outside SNMP manager API, which no package registry serves; its protocol work
 * is handed on to SNMP4J. This file: the records of several OID tables together.
 */
package com.sun.management.snmp;

import java.util.Enumeration;
import java.util.Vector;

public class SnmpOidDatabaseSupport {

  // The records of every table added, in the order added.
  private Vector entries = new Vector();

  public void add(SnmpOidTable table) {
    entries.addAll(table.getAllEntries());
  }

  public Vector getAllEntries() {
    return entries;
  }

  /**
   * The record with that dotted OID, or null when no table has it.
   */
  public SnmpOidRecord resolveVarOid(String oid) {
    for (Enumeration e = entries.elements(); e.hasMoreElements(); ) {
      SnmpOidRecord record = (SnmpOidRecord) e.nextElement();
      if (record.getOid().equals(oid)) return record;
    }
    return null;
  }
}
