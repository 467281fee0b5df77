/*
 * Stand-in for the outside SNMP manager API, which no package registry serves; its protocol work
 * is handed on to SNMP4J. This file: what an OID table class gives, as a MIB compiler makes one. A
 * validation file names such a class, which is created by its no-arg constructor.
 */
package com.sun.management.snmp;

import java.util.Vector;

public interface SnmpOidTable {

  /**
   * Every SnmpOidRecord of the table.
   */
  Vector getAllEntries();
}
