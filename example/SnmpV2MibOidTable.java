import com.sun.management.snmp.SnmpOidRecord;
import com.sun.management.snmp.SnmpOidTable;

import java.util.Arrays;
import java.util.Vector;

/**
 * The example's OID table, as a MIB compiler gives one for the system group of SNMPv2-MIB: one
 * record a variable, with its name, OID and type code. example/validation.xml names it.
 */
public class SnmpV2MibOidTable implements SnmpOidTable {

  static SnmpOidRecord[] varList = {
    new SnmpOidRecord("sysDescr", "1.3.6.1.2.1.1.1", "S"),
    new SnmpOidRecord("sysObjectID", "1.3.6.1.2.1.1.2", "OI"),
    new SnmpOidRecord("sysUpTime", "1.3.6.1.2.1.1.3", "T"),
    new SnmpOidRecord("sysContact", "1.3.6.1.2.1.1.4", "S"),
    new SnmpOidRecord("sysName", "1.3.6.1.2.1.1.5", "S"),
    new SnmpOidRecord("sysLocation", "1.3.6.1.2.1.1.6", "S"),
    new SnmpOidRecord("sysServices", "1.3.6.1.2.1.1.7", "I"),
    new SnmpOidRecord("sysORLastChange", "1.3.6.1.2.1.1.8", "T"),
    new SnmpOidRecord("sysORTable", "1.3.6.1.2.1.1.9", "TA"),
    new SnmpOidRecord("sysOREntry", "1.3.6.1.2.1.1.9.1", "EN"),
    new SnmpOidRecord("sysORIndex", "1.3.6.1.2.1.1.9.1.1", "I"),
    new SnmpOidRecord("sysORID", "1.3.6.1.2.1.1.9.1.2", "OI"),
    new SnmpOidRecord("sysORDescr", "1.3.6.1.2.1.1.9.1.3", "S"),
    new SnmpOidRecord("sysORUpTime", "1.3.6.1.2.1.1.9.1.4", "T")
  };

  public Vector getAllEntries() {
    return new Vector(Arrays.asList(varList));
  }
}
