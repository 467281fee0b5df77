package validator;

import com.sun.management.snmp.SnmpOidRecord;
import com.sun.management.snmp.SnmpOidTable;

import java.util.Arrays;
import java.util.Vector;

/**
 * A user's OID table that does not fit the agent: a wrong type code, an unknown one, an object
 * the agent lacks, a wrong column type, and a wrong type on a name that the tests exclude.
 */
public class BadTypesOidTable implements SnmpOidTable {

  public Vector getAllEntries() {
    return new Vector(Arrays.asList(new SnmpOidRecord[] {
      new SnmpOidRecord("sysDescr", "1.3.6.1.2.1.1.1", "I"),
      new SnmpOidRecord("sysName", "1.3.6.1.2.1.1.5", "XX"),
      new SnmpOidRecord("sysMissing", "1.3.6.1.2.1.1.50", "S"),
      new SnmpOidRecord("sysLocation", "1.3.6.1.2.1.1.6", "I"),
      new SnmpOidRecord("sysORTable", "1.3.6.1.2.1.1.9", "TA"),
      new SnmpOidRecord("sysOREntry", "1.3.6.1.2.1.1.9.1", "EN"),
      new SnmpOidRecord("sysORDescr", "1.3.6.1.2.1.1.9.1.3", "C") }));
  }
}
