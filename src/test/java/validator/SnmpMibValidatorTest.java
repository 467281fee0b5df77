/*
 * Runs validations against one snmpd that start launches on a free loopback port and stop closes,
 * and every test shares it. Each test builds a validation element from validation, walk and the
 * constants. Snmpd.run parses it through the schema and runs it, and the test then checks the
 * captured standard output, the SEVERE messages and the failed flag. Walk counts are compared with
 * what snmpwalk lists from the same agent, so the expectations follow the agent's configuration
 * rather than fixed numbers.
 */
package validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Validations from XML parsed by XMLMibValidationDOMParser and run by SnmpMibValidator,
 * against snmpd on a free loopback port.
 */
class SnmpMibValidatorTest {

  static final String SYSTEM = "1.3.6.1.2.1.1";
  static final String EXTEND = "1.3.6.1.4.1.8072.1.3.2.2";
  /**
   * Expects two entries with exactly these two indexes, strict, and 8 columns.
   * eachTableCheckFailsAlone swaps one of these elements at a time, so each piece must appear here
   * verbatim.
   */
  static final String EXTEND_INFO = "<oid>" + EXTEND + "</oid><allowempty>false</allowempty>" +
    "<nbentries>2</nbentries><indexlist><index>3.111.110.101</index>" +
    "<index>3.116.119.111</index></indexlist><strict>true</strict><nbcolumns>8</nbcolumns>";
  /**
   * Names the example's table class without a package. Excluding sysORIndex keeps that column's
   * record out of the checks.
   */
  static final String EXAMPLE_TABLE = "<meta><oidtable class=\"SnmpV2MibOidTable\"><excludelist>" +
    "<exclude>sysORIndex</exclude></excludelist></oidtable></meta>";

  static Snmpd snmpd;

  @BeforeAll
  static void start() throws Exception {
    snmpd = Snmpd.onFreePort();
  }

  @AfterAll
  static void stop() throws Exception {
    snmpd.close();
  }

  static String validation(String attributes, String version, String body) {
    // The agent element comes right after the opening tag. The attributes are inserted as raw
    // text, for example type="UNARY".
    return "<validation name=\"test\" " + attributes + ">" + snmpd.agent(version) + body +
           "</validation>";
  }

  static String walk(String start, String stop, String request) {
    return "<treelimits startoid=\"" + start + "\" stopoid=\"" + stop + "\" request=\"" +
           request + "\"/>";
  }

  static int validated(String out) {
    // With (?s) the dots also match newlines. The greedy leading .* takes the last "Validated [n]
    // oids" in the output, so "...Validated [8] oids..." gives 8. If the phrase is absent, the
    // whole output is left and parseInt throws, which fails the test.
    return Integer.parseInt(out.replaceAll("(?s).*Validated \\[(\\d+)\\] oids.*", "$1"));
  }

  static int snmpwalkCount(String oid) throws Exception {
    // With -Oqn snmpwalk prints one line per varbind. Empty output still counts 1, because
    // splitting "" yields one element.
    return snmpd.tool("snmpwalk", oid).trim().split("\n").length;
  }

  @Test
  void parsedValidationRunsWithTheFileAgentAndDefaults() throws Exception {
    // The stop oid is the first oid past the system subtree, so the walk covers the whole group.
    Snmpd.Run run = Snmpd.run(validation("", "v2", walk(SYSTEM, "1.3.6.1.2.1.2", "getnext")));
    // With no attributes the run reports 1 iteration, 1 thread and a null type.
    assertTrue(run.out.contains("Validation [test] nb iterations [1], nb threads [1], type [null]" +
                                "\nagent [127.0.0.1:" + snmpd.port + "]"), run.out);
    assertTrue(run.out.contains("Validation [test]. SUCCESS"), run.out);
  }

  @ParameterizedTest
  @ValueSource(strings = {"v1", "v2"})
  void getnextWalkCountsWhatSnmpwalkLists(String version) throws Exception {
    Snmpd.Run run = Snmpd.run(validation("", version, walk(SYSTEM, "1.3.6.1.2.1.2", "getnext")));
    assertFalse(run.failed, run.severe);
    // snmpwalk always uses v2c, so the v1 walk must find the same number of instances.
    assertEquals(snmpwalkCount(SYSTEM), validated(run.out));
  }

  @Test
  void walkUntilCountsWhatSnmpwalkLists() throws Exception {
    Snmpd.Run run = Snmpd.run(validation("", "v2", walk(SYSTEM, "1.3.6.1.2.1.2", "walkuntil")));
    assertFalse(run.failed, run.severe);
    assertEquals(snmpwalkCount(SYSTEM), validated(run.out));
  }

  @ParameterizedTest
  @ValueSource(strings = {"getnext", "walkuntil"})
  void walksStopBeforeTheStopOid(String request) throws Exception {
    // The instances .1.0 to .4.0 come before SYSTEM.5.0, and the walk stops on reaching it, so 4
    // are validated and the stop oid itself is not.
    Snmpd.Run run = Snmpd.run(validation("", "v2", walk(SYSTEM, SYSTEM + ".5.0", request)));
    assertEquals(4, validated(run.out));
  }

  @ParameterizedTest
  @ValueSource(strings = {"getnext", "walkuntil"})
  @Timeout(20)
  void walkOfAnAgentThatDoesNotAnswerFails(String request) throws Exception {
    // The agent's port is replaced by 9 so that no reply comes and the walk has to time out. The
    // replaced text keeps the closing quote of the port attribute.
    Snmpd.Run run = Snmpd.run(validation("", "v2", walk(SYSTEM, "1.3.6.1.2.1.2", request))
                                .replace("port=\"" + snmpd.port, "port=\"9"));
    assertTrue(run.failed);
    assertTrue(run.severe.contains("timed out") || run.severe.contains("Timeout"), run.severe);
  }

  @Test
  void unknownRequestIsNotAFailure() throws Exception {
    Snmpd.Run run = Snmpd.run(validation("", "v2", walk(SYSTEM, "1.3.6.1.2.1.2", "other")));
    // An unknown request value is only reported; it does not throw.
    assertTrue(run.out.contains("REQUEST [other] NOT YET IMPLEMENTED"), run.out);
    assertFalse(run.failed);
  }

  @Test
  void scalarsCheckedAgainstTheOidTable() throws Exception {
    Snmpd.Run run = Snmpd.run(validation("type=\"UNARY\"", "v2", EXAMPLE_TABLE));
    assertFalse(run.failed, run.severe);
    // The 8 are the records sysDescr through sysORLastChange. The table, entry and column records
    // are not counted as scalars.
    assertEquals(8, validated(run.out));
  }

  @Test
  void wrongUnknownAndMissingScalarsEachFailButExcludedOnesAreNotRead() throws Exception {
    Snmpd.Run run = Snmpd.run(validation("type=\"UNARY\"", "v2",
      "<meta><oidtable class=\"validator.BadTypesOidTable\"><excludelist>" +
      "<exclude>sysLocation</exclude></excludelist></oidtable></meta>"));
    assertTrue(run.failed);
    // sysDescr is declared I, but the agent sends a string.
    assertTrue(run.severe.contains("Snmp error [1.3.6.1.2.1.1.1.0]. Invalid SnmpValue. " +
      "Expected [class com.sun.management.snmp.SnmpInt]"), run.severe);
    // sysName carries the type code XX.
    assertTrue(run.severe.contains("Invalid type [XX]"), run.severe);
    // sysMissing has no object in the agent.
    assertTrue(run.severe.contains("Received noSuchObject"), run.severe);
    // sysLocation is declared wrongly but excluded, so its instance must never be read.
    assertFalse(run.severe.contains("1.3.6.1.2.1.1.6.0"), run.severe);
  }

  @Test
  @Timeout(30)
  void tableFromTableinfoMeetsItsExpectations() throws Exception {
    Snmpd.Run run = Snmpd.run(validation("type=\"SCALARE\"", "v2",
      "<tables><tableinfo><description>extend</description>" + EXTEND_INFO +
      "</tableinfo></tables>"));
    assertFalse(run.failed, run.severe);
    // The description, not the oid, names the table in the output.
    assertTrue(run.out.contains("Validating table [extend]"), run.out);

    // vacmViewTreeFamilyTable, the last table in the agent's view
    run = Snmpd.run(validation("type=\"SCALARE\"", "v2",
      "<tables><tableinfo><oid>1.3.6.1.6.3.16.1.5.2</oid></tableinfo></tables>"));
    assertFalse(run.failed, run.severe);
  }

  @ParameterizedTest
  @CsvSource(delimiter = '|', value = {
    "<nbentries>2</nbentries>|<nbentries>3</nbentries>|Nb entries [2] doesn't match expected one [3]",
    "<index>3.116.119.111</index>|<index>3.102.111.111</index>|Expected entries mismatch",
    "<index>3.116.119.111</index>||Strict indexes failed. Nb indexes [2] expected [1]",
    "<nbcolumns>8</nbcolumns>|<nbcolumns>7</nbcolumns>|Number of columns [8] doesnt match expected [7]"})
  void eachTableCheckFailsAlone(String right, String wrong, String severe) throws Exception {
    Snmpd.Run run = Snmpd.run(validation("type=\"SCALARE\"", "v2",
      "<tables><tableinfo>" + EXTEND_INFO.replace(right, wrong == null ? "" : wrong) +
      "</tableinfo></tables>"));
    assertTrue(run.failed);
    // The text is cut at each "Table [" or "Table[". Every piece after the first is one table's
    // report and must carry the expected message. For the empty row, CsvSource gives null, so the
    // second index is removed and strict checking sees 2 rows against 1 listed.
    String[] tables = run.severe.split("Table ?\\[");
    assertTrue(tables.length > 1, run.severe);
    for (int i = 1; i < tables.length; i++) assertTrue(tables[i].contains(severe), run.severe);
  }

  @ParameterizedTest
  @ValueSource(booleans = {true, false})
  void emptyTablePassesOnlyWhenAllowed(boolean allowed) throws Exception {
    Snmpd.Run run = Snmpd.run(validation("type=\"SCALARE\"", "v2",
      "<tables><tableinfo><oid>" + EXTEND + ".9</oid><allowempty>" + allowed +
      "</allowempty></tableinfo></tables>"));
    // The test relies on the agent having no entries under EXTEND.9.
    assertEquals(!allowed, run.failed);
    assertEquals(!allowed, run.severe.contains("Entries MUST be present."), run.severe);
  }

  @Test
  void tablesFromTheOidTableWithATableinfoOfTheSameOid() throws Exception {
    Snmpd.Run run = Snmpd.run(validation("type=\"SCALARE\"", "v2", EXAMPLE_TABLE));
    assertFalse(run.failed, run.severe);
    assertTrue(run.out.contains("Validating table [sysORTable]"), run.out);

    // The tableinfo names sysORTable by name, resolved through the oid table. Its nbentries of 999
    // must replace the count of the table found in the oid table.
    run = Snmpd.run(validation("type=\"SCALARE\"", "v2", EXAMPLE_TABLE +
      "<tables><tableinfo><oid>sysORTable</oid><nbentries>999</nbentries></tableinfo>" +
      "</tables>"));
    assertTrue(run.severe.contains("expected one [999]"), run.severe);
  }

  @Test
  void wrongColumnTypeFails() throws Exception {
    Snmpd.Run run = Snmpd.run(validation("type=\"SCALARE\"", "v2",
      "<meta><oidtable class=\"validator.BadTypesOidTable\"/></meta>"));
    assertTrue(run.failed);
    // sysORDescr is declared C, so the string in its first row, instance .1, is rejected.
    assertTrue(run.severe.contains("Snmp error [1.3.6.1.2.1.1.9.1.3.1]. Invalid SnmpValue. " +
      "Expected [class com.sun.management.snmp.SnmpCounter]"), run.severe);
  }

  @ParameterizedTest
  @CsvSource({"v2, true", "v1, false"})
  void getBulkMatchesGetNextAndIsSkippedOnV1(String version, boolean tried)
    throws Exception {
    Snmpd.Run run = Snmpd.run(validation("", version, walk(SYSTEM, "1.3.6.1.2.1.2", "getnext") +
      "<specificrequests><getbulk startoid=\"" + SYSTEM + "\" nbrepeaters=\"10\"/>" +
      "</specificrequests>"));
    assertFalse(run.failed, run.severe);
    // getbulk does not exist in v1, so on v1 it is skipped silently and the run does not fail.
    assertEquals(tried, run.out.contains("getbulk from [" + SYSTEM + "] repeaters [10]"));
  }

  @ParameterizedTest
  @ValueSource(strings = {"getnext", "walkuntil"})
  void everyGetnextAnswerIsReadAgainByGet(String request) throws Exception {
    String gets = "1.3.6.1.2.1.11.15.0"; // snmpInGetRequests
    // -Oqn prints "oid value", so element 1 is the counter.
    int before = Integer.parseInt(snmpd.tool("snmpget", gets).split(" ")[1].trim());
    Snmpd.Run run = Snmpd.run(validation("", "v2", walk(SYSTEM, "1.3.6.1.2.1.2", request) +
      "<specificrequests><get_after_getnext>true</get_after_getnext></specificrequests>"));
    int after = Integer.parseInt(snmpd.tool("snmpget", gets).split(" ")[1].trim());
    assertFalse(run.failed, run.severe);
    // The second snmpget counts itself, hence the +1. The validator must send exactly one get per
    // validated oid: with before 50 and 20 oids, after must be 71.
    assertEquals(before + 1 + validated(run.out), after);
  }

  @Test
  void eachIterationRunsOnEveryThread() throws Exception {
    Snmpd.Run run = Snmpd.run(validation("thread=\"2\" iteration=\"2\"", "v2",
      walk(SYSTEM, "1.3.6.1.2.1.2", "getnext")));
    assertFalse(run.failed, run.severe);
    // Splitting on the phrase gives one more piece than it has matches, so 2 matches means each
    // thread ran both iterations.
    assertEquals(2, run.out.split("thread \\[Thread-1\\] validation OK").length - 1, run.out);
    assertEquals(2, run.out.split("thread \\[Thread-2\\] validation OK").length - 1, run.out);
  }

  @Test
  void defaultAgentIsLocalhostOnPort161() throws Exception {
    try (Snmpd standard = new Snmpd(161)) {
      Snmpd.Run run = Snmpd.run("<validation name=\"test\">" +
                                walk(SYSTEM, "1.3.6.1.2.1.2", "getnext") + "</validation>");
      assertTrue(run.out.contains("agent [default]"), run.out);
      // The count comes from the shared agent, not from standard. Both use example/snmpd.conf, so
      // the lists match.
      assertEquals(snmpwalkCount(SYSTEM), validated(run.out));
    }
  }
}
