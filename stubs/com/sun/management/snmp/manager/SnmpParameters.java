/*
 * Stand-in for the outside SNMP manager API, which no package registry serves; its protocol work
 * is handed on to SNMP4J. This file: how requests to a peer are sent: its communities and protocol
 * version (0 is SNMPv1, the default, and 1 is SNMPv2c).
 */
package com.sun.management.snmp.manager;

public class SnmpParameters {

  private String readCommunity = null;
  private String writeCommunity = null;
  private int version = 0;

  public SnmpParameters(String readCommunity, String writeCommunity) {
    this.readCommunity = readCommunity;
    this.writeCommunity = writeCommunity;
  }

  public String getRdCommunity() {
    return readCommunity;
  }

  public void setProtocolVersion(int version) {
    this.version = version;
  }

  public int getProtocolVersion() {
    return version;
  }
}
