/*
 * Stand-in for the outside SNMP manager API, which no package registry serves; its protocol work
 * is handed on to SNMP4J. This file: how requests to a peer are sent: its communities and protocol
 * version (0 is SNMPv1, the default, and 1 is SNMPv2c).
 */
package com.sun.management.snmp.manager;

public class SnmpParameters {

  private String readCommunity = null;
  private int version = 0;

  /**
   * Only read requests are sent, so the write community is not kept.
   */
  public SnmpParameters(String readCommunity, String writeCommunity) {
    this.readCommunity = readCommunity;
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
