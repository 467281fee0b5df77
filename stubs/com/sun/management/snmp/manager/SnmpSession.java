/*
 * Stand-in for the outside SNMP manager API, which no package registry serves; its protocol work
 * is handed on to SNMP4J. This file: sends requests through SNMP4J over UDP, SNMPv1 or SNMPv2c as
 * the peer's parameters say, with their read community. Requests without a peer go to the default
 * peer, localhost on the standard SNMP port 161. Several threads may share one session.
 */
package com.sun.management.snmp.manager;

import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpVarBind;
import com.sun.management.snmp.SnmpVarBindList;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Iterator;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;

public class SnmpSession {

  // A request is sent, then sent again RETRIES times, each waiting TIMEOUT ms: it ends well
  // inside the 10 s that the validator waits for it.
  private static final long TIMEOUT = 1000;
  private static final int RETRIES = 2;

  // The error status that ends a walk-until at its limit.
  private static final int END_OF_WALK = 229;

  private Snmp snmp = null;
  private SnmpPeer defaultPeer = new SnmpPeer("localhost", 161);

  public SnmpSession(String name) throws SnmpStatusException {
    try {
      snmp = new Snmp(new DefaultUdpTransportMapping());
      snmp.listen();
    } catch (IOException e) {
      throw new SnmpStatusException("Session [" + name + "]: " + e);
    }
  }

  /**
   * Closes the socket and the threads that the session opened.
   */
  public void destroySession() {
    try {
      snmp.close();
    } catch (IOException e) {}
  }

  public SnmpRequest snmpGetRequest(SnmpRequestHandler handler, SnmpVarBindList list)
    throws SnmpStatusException {
    return snmpGetRequest(defaultPeer, handler, list);
  }

  public SnmpRequest snmpGetRequest(SnmpPeer peer, SnmpRequestHandler handler,
                                    SnmpVarBindList list) throws SnmpStatusException {
    return send(peer, handler, PDU.GET, list, 0, 0);
  }

  public SnmpRequest snmpGetNextRequest(SnmpRequestHandler handler, SnmpVarBindList list)
    throws SnmpStatusException {
    return snmpGetNextRequest(defaultPeer, handler, list);
  }

  public SnmpRequest snmpGetNextRequest(SnmpPeer peer, SnmpRequestHandler handler,
                                        SnmpVarBindList list) throws SnmpStatusException {
    return send(peer, handler, PDU.GETNEXT, list, 0, 0);
  }

  public SnmpRequest snmpGetBulkRequest(SnmpRequestHandler handler, SnmpVarBindList list,
                                        int nonRepeaters, int maxRepetitions)
    throws SnmpStatusException {
    return snmpGetBulkRequest(defaultPeer, handler, list, nonRepeaters, maxRepetitions);
  }

  public SnmpRequest snmpGetBulkRequest(SnmpPeer peer, SnmpRequestHandler handler,
                                        SnmpVarBindList list, int nonRepeaters,
                                        int maxRepetitions) throws SnmpStatusException {
    return send(peer, handler, PDU.GETBULK, list, nonRepeaters, maxRepetitions);
  }

  public void snmpWalkUntilRequest(SnmpRequestHandler handler, SnmpVarBindList list,
                                   SnmpOid limit) {
    snmpWalkUntilRequest(defaultPeer, handler, list, limit);
  }

  /**
   * Walks by getnext from the given varbinds on a thread of its own. Each answer inside the limit
   * goes to the handler with status 0. The first OID at or past the limit, or a varbind
   * exception, ends the walk with status 229; an error status ends it with that status, and a
   * timeout with processSnmpPollTimeout.
   */
  public void snmpWalkUntilRequest(final SnmpPeer peer, final SnmpRequestHandler handler,
                                   final SnmpVarBindList list, final SnmpOid limit) {
    new Thread("walkuntil") {
      public void run() {
        SnmpVarBindList next = list;
        while (true) {
          SnmpRequest step = null;
          try {
            step = send(peer, null, PDU.GETNEXT, next, 0, 0);
          } catch (SnmpStatusException e) {
            handler.processSnmpInternalError(null, e.getMessage());
            return;
          }
          if (!step.waitForCompletion(TIMEOUT * (RETRIES + 2))) {
            handler.processSnmpPollTimeout(step);
            return;
          }
          next = step.getResponseVarBindList();
          SnmpVarBind first = next.getVarBindAt(0);
          if (step.errorStatus == 0 &&
              (first.hasVarBindException() || first.getOid().compareTo(limit) >= 0))
            step.errorStatus = END_OF_WALK;
          handler.processSnmpPollData(step, step.getErrorStatus(), step.getErrorIndex(), next);
          if (step.getErrorStatus() != 0) return;
        }
      }
    }.start();
  }

  private SnmpRequest send(SnmpPeer peer, SnmpRequestHandler handler, int type,
                           SnmpVarBindList list, int nonRepeaters, int maxRepetitions)
    throws SnmpStatusException {
    SnmpParameters params = peer.getParams();
    CommunityTarget target = new CommunityTarget();
    target.setCommunity(new OctetString(params.getRdCommunity()));
    target.setVersion(params.getProtocolVersion() == 0 ? SnmpConstants.version1
                                                       : SnmpConstants.version2c);
    target.setTimeout(TIMEOUT);
    target.setRetries(RETRIES);

    final SnmpRequest request = new SnmpRequest(handler);
    try {
      target.setAddress(new UdpAddress(InetAddress.getByName(peer.getDestAddr()),
                                       peer.getDestPort()));
      PDU pdu = DefaultPDUFactory.createPDU(target, type, maxRepetitions, nonRepeaters);
      for (Iterator it = list.iterator(); it.hasNext(); )
        pdu.add(new VariableBinding(new OID(((SnmpVarBind) it.next()).getOid().toString())));

      snmp.send(pdu, target, null, new ResponseListener() {
        public <A extends Address> void onResponse(ResponseEvent<A> event) {
          // An answered request is cancelled, or SNMP4J would keep it.
          ((Snmp) event.getSource()).cancel(event.getRequest(), this);
          request.complete(event.getResponse());
        }
      });
    } catch (IOException e) {
      throw new SnmpStatusException(e.toString());
    }
    return request;
  }
}
