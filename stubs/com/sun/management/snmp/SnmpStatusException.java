/*
 * Stand-in for the outside SNMP manager API, which no package registry serves; its protocol work
 * is handed on to SNMP4J. This file: an SNMP failure with its error status (the PDU's codes) and
 * error index.
 */
package com.sun.management.snmp;

public class SnmpStatusException extends Exception {

  private int status = 5; // genErr for a failure that only has a message
  private int index = 0;

  public SnmpStatusException(String message) {
    super(message);
  }

  public SnmpStatusException(int status, int index) {
    super("SNMP error status " + status + " at index " + index);
    this.status = status;
    this.index = index;
  }

  public int getStatus() {
    return status;
  }

  public int getErrorIndex() {
    return index;
  }
}
