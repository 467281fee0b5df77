/*
 * Stand-in for the outside SNMP manager API, which no package registry serves; its protocol work
 * is handed on to SNMP4J. This file: a Gauge32 value. Gauge32 and Unsigned32 share one BER tag, so
 * what is received there passes both checks.
 */
package com.sun.management.snmp;

public class SnmpGauge extends SnmpUnsignedInt {

  public SnmpGauge(String text) {
    super(text);
  }
}
