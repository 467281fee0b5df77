/*
 * Starts validator.Validator in a child JVM with the test's class path and the trace property, and
 * returns its merged output. The child's exit code is kept in status for the test to check after
 * each call.
 */
package validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * validator.Validator in a child JVM, as a user starts it: its output and exit code.
 */
class ValidatorTest {

  int status;
  /**
   * Passed as -Dcom.sun.jdmk.trace, which TraceManager reads with Boolean.getBoolean.
   */
  boolean trace = false;

  String validator(String... args) throws Exception {
    List command = new ArrayList(List.of("java", "-Dcom.sun.jdmk.trace=" + trace, "-cp",
                                         System.getProperty("java.class.path"),
                                         "validator.Validator"));
    command.addAll(List.of(args));
    // Merging stderr brings the logger's SEVERE lines into out. All output is read before waitFor,
    // so the child never blocks on a full pipe.
    Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    status = p.waitFor();
    return out;
  }

  @Test
  void badCommandLinesAndFilesExitWithOne() throws Exception {
    assertTrue(validator().startsWith("Usage Validator <schema file> <xml validation file>"));
    assertEquals(1, status);
    assertTrue(validator(Snmpd.SCHEMA).startsWith("Invalid xml validation file"));
    assertEquals(1, status);
    // The first file has an unknown element and the second a tableinfo without an oid. The schema
    // rejects both.
    String[] broken = {"<validation><unknown/></validation>",
                       "<validation><tables><tableinfo><nbentries>1</nbentries></tableinfo>" +
                       "</tables></validation>"};
    for (int i = 0; i < broken.length; i++) {
      String out = validator(Snmpd.SCHEMA, Snmpd.write(broken[i]).getPath());
      assertTrue(out.startsWith("Exception while parsing : org.xml.sax.SAXException"), out);
      assertEquals(1, status);
    }
    assertTrue(validator(Snmpd.SCHEMA, "missing.xml").startsWith("Exception while parsing : "));
    assertEquals(1, status);
  }

  @Test
  void everyValidationRunsAndOneFailureExitsWithOne() throws Exception {
    try (Snmpd snmpd = Snmpd.onFreePort()) {
      String walk = "<treelimits startoid=\"1.3.6.1.2.1.1\" stopoid=\"1.3.6.1.2.1.2\" " +
                    "request=\"getnext\"/>";
      String good = "<validation name=\"good\">" + snmpd.agent("v2") + walk + "</validation>";
      String out = validator(Snmpd.SCHEMA, Snmpd.write(good).getPath());
      assertTrue(out.contains("Validation [good]. SUCCESS"), out);
      assertEquals(0, status);

      String bad = "<validation name=\"bad\" type=\"SCALARE\">" + snmpd.agent("v2") +
                   "<tables><tableinfo><oid>1.3.6.1.2.1.1.9</oid><nbentries>999</nbentries>" +
                   "</tableinfo></tables></validation>";
      // bad comes first, so its failure must not stop good from running, but the exit code still
      // becomes 1.
      out = validator(Snmpd.SCHEMA, Snmpd.write(bad + good).getPath());
      assertTrue(out.contains("SEVERE: validation [bad]. FAILED"), out);
      assertTrue(out.contains("Validation [good]. SUCCESS"), out);
      assertEquals(1, out.split("Exception while validating : ").length - 1, out);
      assertEquals(1, status);
    }
  }

  @Test
  void traceIsOnlyPrintedWhenSwitchedOn() throws Exception {
    // trace is false by default here, so the line must not appear.
    assertFalse(validator(Snmpd.SCHEMA).contains("Default trace is on"));
    trace = true;
    assertTrue(validator(Snmpd.SCHEMA).contains("Default trace is on"));
  }
}
