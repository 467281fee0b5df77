/*
 * Stand-in for the outside SNMP manager API, which no package registry serves; its protocol work
 * is handed on to SNMP4J. This file: an OBJECT IDENTIFIER, as arcs. It is also a value that an
 * agent sends.
 */
package com.sun.management.snmp;

import java.util.Enumeration;

public class SnmpOid extends SnmpValue {

  private static SnmpOidTable names = null;

  private long[] arcs = null;

  /**
   * Takes dotted digits, or the name of a record of the table that setSnmpOidTable installed.
   */
  public SnmpOid(String oid) {
    super(null);
    try {
      String[] parts = oid.split("\\.");
      arcs = new long[parts.length];
      for (int i = 0; i < parts.length; i++) arcs[i] = Long.parseLong(parts[i]);
    } catch (NumberFormatException e) {
      arcs = new SnmpOid(resolveName(oid)).arcs;
    }
  }

  public SnmpOid(long[] arcs) {
    super(null);
    this.arcs = arcs;
  }

  public static void setSnmpOidTable(SnmpOidTable table) {
    names = table;
  }

  private static String resolveName(String name) {
    if (names != null)
      for (Enumeration e = names.getAllEntries().elements(); e.hasMoreElements(); ) {
        SnmpOidRecord record = (SnmpOidRecord) e.nextElement();
        if (record.getName().equals(name)) return record.getOid();
      }
    throw new IllegalArgumentException("Unknown OID [" + name + "]");
  }

  /**
   * The arcs themselves, or a copy of them.
   */
  public long[] longValue(boolean duplicate) {
    return duplicate ? (long[]) arcs.clone() : arcs;
  }

  /**
   * Arc by arc; an OID that is a prefix of the other comes first.
   */
  public int compareTo(SnmpOid other) {
    for (int i = 0; i < arcs.length && i < other.arcs.length; i++)
      if (arcs[i] != other.arcs[i]) return arcs[i] < other.arcs[i] ? -1 : 1;
    return arcs.length - other.arcs.length;
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < arcs.length; i++) buffer.append(i == 0 ? "" : ".").append(arcs[i]);
    return buffer.toString();
  }
}
