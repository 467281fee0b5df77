/*
 * Stand-in for the outside SNMP manager API, which no package registry serves; its protocol work
 * is handed on to SNMP4J. This file: an agent's host and UDP port, with the parameters its
 * requests go with.
 */
package com.sun.management.snmp.manager;

public class SnmpPeer {

  private String host = null;
  private int port = 0;
  private SnmpParameters params = new SnmpParameters("public", "private");

  public SnmpPeer(String host, int port) {
    this.host = host;
    this.port = port;
  }

  public void setParams(SnmpParameters params) {
    this.params = params;
  }

  public SnmpParameters getParams() {
    return params;
  }

  public String getDestAddr() {
    return host;
  }

  public int getDestPort() {
    return port;
  }
}
