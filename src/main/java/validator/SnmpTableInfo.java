/*
 * Describes what a validation expects of one SNMP table: its OID, its column count, whether it may
 * be empty, the expected entry count and index list, and whether indexes are checked strictly. It
 * is filled either all at once by the public constructor or field by field through the
 * package-private setters after the no-argument constructor.
 */
package validator;

import com.sun.management.snmp.SnmpOid;

import java.util.List;

public class SnmpTableInfo {

  private SnmpOid oid;
  private boolean allowEmpty;
  /**
   * Stays -1 when the no-argument constructor is used and setNbEntries is never called.
   */
  private int expectedNbEntries = -1;
  private List expectedIndexes;
  private boolean strict;
  /**
   * Likewise stays -1 unless setNbColumns or the full constructor sets it.
   */
  private int nbcolumns = -1;
  private String description;

  SnmpTableInfo() {
  }

  public SnmpTableInfo(SnmpOid oid, String description, int nbcolumns, boolean allowEmpty, int expectedNbEntries, List expectedIndexes, boolean strict) {
    this.oid = oid;
    this.nbcolumns = nbcolumns;
    this.allowEmpty = allowEmpty;
    this.expectedNbEntries = expectedNbEntries;
    this.expectedIndexes = expectedIndexes;
    this.strict = strict;
    this.description = description;
  }

  public SnmpOid getOid() {
    return oid;
  }

  public int getNbColumns() {
    return nbcolumns;
  }

  public boolean isEmptyAllowed() {
    return allowEmpty;
  }

  public boolean isStrictIndexes() {
    return strict;
  }

  public int getExpectedNbEntries() {
    return expectedNbEntries;
  }

  public List getExpectedIndexes() {
    return expectedIndexes;
  }

  public String getDescription() {
    return description;
  }

  void setOid(SnmpOid oid) {
    this.oid = oid;
  }

  void setNbColumns(int nbcolumns) {
   this.nbcolumns = nbcolumns;
  }

  void allowEmpty(boolean allowEmpty) {
    this.allowEmpty = allowEmpty;
  }

  void strict(boolean strict) {
    this.strict = strict;
  }

  void setNbEntries(int expectedNbEntries) {
    this.expectedNbEntries = expectedNbEntries;
  }

  void setExpectedIndexes(List expectedIndexes) {
    this.expectedIndexes = expectedIndexes;
  }

  void setDescription(String desc) {
    this.description = desc;
  }
}
