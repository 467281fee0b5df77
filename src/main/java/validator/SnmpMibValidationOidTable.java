/*
 * Pairs an SnmpOidTable with the exclusion strings parsed for it; the list stays null unless
 * setExcludeList is called.
 */
package validator;

import com.sun.management.snmp.SnmpOidTable;

import java.util.List;

class SnmpMibValidationOidTable {
 
  SnmpOidTable table = null;

  List excludelist = null;
  
  SnmpMibValidationOidTable(SnmpOidTable table) {
    this.table = table;
  }

  void setExcludeList(List excludelist) {
    this.excludelist = excludelist;
  }

  List getExcludeList() {
    return excludelist;
  }
 
  SnmpOidTable getOidTable() {
    return table;
  }

}
