/*
 * Stand-in for the outside SNMP manager API, which no package registry serves; its protocol work
 * is handed on to SNMP4J. This file: told how a request that was given it ends.
 */
package com.sun.management.snmp.manager;

import com.sun.management.snmp.SnmpVarBindList;

public interface SnmpRequestHandler {

  void processSnmpPollData(SnmpRequest request, int errStatus, int errIndex,
                           SnmpVarBindList varbinds);

  void processSnmpPollTimeout(SnmpRequest request);

  void processSnmpInternalError(SnmpRequest request, String errmsg);
}
