/*
 * Stand-in for the outside SNMP manager API, which no package registry serves; its protocol work
 * is handed on to SNMP4J. This file: one request that SnmpSession sent through SNMP4J and, once it
 * has ended, its response.
 */
package com.sun.management.snmp.manager;

import com.sun.management.snmp.SnmpVarBind;
import com.sun.management.snmp.SnmpVarBindList;

import java.util.Iterator;

import org.snmp4j.PDU;
import org.snmp4j.smi.VariableBinding;

public class SnmpRequest {

  private SnmpRequestHandler handler = null;
  private boolean done = false;
  private SnmpVarBindList response = null;
  private int errorIndex = 0;
  int errorStatus = 0;

  SnmpRequest(SnmpRequestHandler handler) {
    this.handler = handler;
  }

  /**
   * Ends the request with the response that SNMP4J received, or with null once its last retry
   * has timed out, then tells the handler if there is one.
   */
  void complete(PDU pdu) {
    synchronized (this) {
      if (pdu != null) {
        errorStatus = pdu.getErrorStatus();
        errorIndex = pdu.getErrorIndex();
        response = new SnmpVarBindList();
        for (Iterator it = pdu.getVariableBindings().iterator(); it.hasNext(); )
          response.addVarBind(new SnmpVarBind((VariableBinding) it.next()));
      }
      done = true;
      notifyAll();
    }
    if (handler == null) return;
    if (pdu == null) handler.processSnmpPollTimeout(this);
    else handler.processSnmpPollData(this, errorStatus, errorIndex, response);
  }

  /**
   * Waits at most ms milliseconds for the request to end. True when a response came in.
   */
  public synchronized boolean waitForCompletion(long ms) {
    long end = System.currentTimeMillis() + ms;
    try {
      for (long left = ms; !done && left > 0; left = end - System.currentTimeMillis()) wait(left);
    } catch (InterruptedException e) {}
    return response != null;
  }

  public int getErrorStatus() {
    return errorStatus;
  }

  public int getErrorIndex() {
    return errorIndex;
  }

  public SnmpVarBindList getResponseVarBindList() {
    return response;
  }

  public static String snmpErrorToString(int status) {
    return PDU.toErrorStatusText(status);
  }
}
