/*
 * Stand-in for the outside SNMP manager API, which no package registry serves; its protocol work
 * is handed on to SNMP4J. This file: the varbinds of a request or a response, in order.
 */
package com.sun.management.snmp;

import java.util.ArrayList;

public class SnmpVarBindList extends ArrayList {

  public void addVarBind(SnmpVarBind var) {
    add(var);
  }

  public SnmpVarBind getVarBindAt(int i) {
    return (SnmpVarBind) get(i);
  }

  public int getVarBindCount() {
    return size();
  }
}
