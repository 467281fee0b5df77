/*
 * Stand-in for the outside SNMP manager API, which no package registry serves; its protocol work
 * is handed on to SNMP4J. This file: an IpAddress value.
 */
package com.sun.management.snmp;

public class SnmpIpAddress extends SnmpValue {

  public SnmpIpAddress(String text) {
    super(text);
  }
}
