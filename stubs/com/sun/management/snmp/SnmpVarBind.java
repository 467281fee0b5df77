/*
 * Stand-in for the outside SNMP manager API, which no package registry serves; its protocol work
 * is handed on to SNMP4J. This file: an OID with the value that an agent gave for it, converted
 * from what SNMP4J received.
 */
package com.sun.management.snmp;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public class SnmpVarBind {

  private SnmpOid oid = null;
  private SnmpValue value = null;
  private boolean exception = false;

  public SnmpVarBind(SnmpOid oid) {
    this.oid = oid;
  }

  public SnmpVarBind(String oid) {
    this(new SnmpOid(oid));
  }

  /**
   * A varbind of a response, as SNMP4J decoded it.
   */
  public SnmpVarBind(VariableBinding received) {
    this(received.getOid().toDottedString());
    exception = received.isException(); // noSuchObject, noSuchInstance or endOfMibView
    value = toSnmpValue(received.getVariable());
  }

  private static SnmpValue toSnmpValue(Variable v) {
    String text = v.toString();
    switch (v.getSyntax()) {
      case SMIConstants.SYNTAX_INTEGER:           return new SnmpInt(text);
      case SMIConstants.SYNTAX_GAUGE32:           return new SnmpGauge(text);
      case SMIConstants.SYNTAX_COUNTER32:         return new SnmpCounter(text);
      case SMIConstants.SYNTAX_COUNTER64:         return new SnmpCounter64(text);
      case SMIConstants.SYNTAX_TIMETICKS:         return new SnmpTimeticks(text);
      case SMIConstants.SYNTAX_IPADDRESS:         return new SnmpIpAddress(text);
      case SMIConstants.SYNTAX_OCTET_STRING:      return new SnmpString(text);
      case SMIConstants.SYNTAX_OPAQUE:            return new SnmpOpaque(text);
      case SMIConstants.SYNTAX_OBJECT_IDENTIFIER: return new SnmpOid(((OID) v).toDottedString());
      default:                                    return new SnmpNull(v.getSyntax(), text);
    }
  }

  public SnmpOid getOid() {
    return oid;
  }

  public SnmpValue getSnmpValue() {
    return value;
  }

  public boolean hasVarBindException() {
    return exception;
  }

  public String toString() {
    return oid + " = " + value;
  }
}
