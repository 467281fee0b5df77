/*
 * Holds one table row for the validator: its index plus the column bindings found for it. Each
 * binding can be paired with an OID record, which is looked up later by the binding's OID string.
 */
package validator;

import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpOidRecord;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpVarBind;
import com.sun.management.snmp.SnmpVarBindList;

import java.util.HashMap;
import java.util.Map;

class SnmpEntry {

  private SnmpVarBindList columns = new SnmpVarBindList();

  private SnmpOid index = null;

  // Column OID string to its OID record.
  private Map records = new HashMap();

  SnmpEntry(SnmpOid ix) {
    this.index = ix;
  }
  
  void addColumn(SnmpVarBind var, SnmpOidRecord rec) 
    throws SnmpStatusException {

    // A binding that the list already contains raises an error instead of being stored twice.
    if (columns.contains(var)) throw new SnmpStatusException("Column already in entry.");
 
    columns.addVarBind(var);

    // Remember the record for this column's OID.
    if (rec != null) records.put(var.getOid().toString(), rec);
  }

  int nbColumns() {
    return columns.size();
  }
 
  SnmpVarBindList getColumns() {
    return columns;
  }

  SnmpOidRecord getOidRecord(SnmpVarBind var) {
    return (SnmpOidRecord) records.get(var.getOid().toString());
  }

  SnmpOid index() {
    return index;
  }

}
