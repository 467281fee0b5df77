package validator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Test helper: Debian's snmpd with example/snmpd.conf on 127.0.0.1 and a port of the test's, and
 * runs of the validator on XML written by the test, as the program joins its classes.
 */
class Snmpd implements AutoCloseable {

  static final String SCHEMA = "src/main/resources/validator/mibvalidation.xsd";

  final int port;
  private final Process process;

  Snmpd(int port) throws Exception {
    this.port = port;
    process = new ProcessBuilder("snmpd", "-f", "-Lf", "/dev/null", "-C", "-c",
                                 "example/snmpd.conf", "udp:127.0.0.1:" + port)
      .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    // Up once the port is bound.
    String bound = String.format("0100007F:%04X", port);
    for (int i = 0; i < 100 && !Files.readString(Path.of("/proc/net/udp")).contains(bound); i++)
      Thread.sleep(100);
  }

  static Snmpd onFreePort() throws Exception {
    int port;
    try (java.net.DatagramSocket socket = new java.net.DatagramSocket()) {
      port = socket.getLocalPort();
    }
    return new Snmpd(port);
  }

  String agent(String version) {
    return "<agent host=\"127.0.0.1\" port=\"" + port + "\" version=\"" + version + "\"/>";
  }

  /** What snmpwalk or snmpget of the snmp package prints for an oid of this agent. */
  String tool(String command, String oid) throws Exception {
    Process p = new ProcessBuilder(command, "-v2c", "-c", "public", "-Oqn", "127.0.0.1:" + port,
                                   oid).start();
    return new String(p.getInputStream().readAllBytes());
  }

  public void close() throws Exception {
    process.destroy();
    process.waitFor();
  }

  static File write(String validations) throws Exception {
    File xml = File.createTempFile("validation", ".xml");
    xml.deleteOnExit();
    Files.writeString(xml.toPath(), "<validator>" + validations + "</validator>");
    return xml;
  }

  /** What one run of the validator printed, what it logged at SEVERE, and whether it failed. */
  static class Run {
    String out;
    String severe = "";
    boolean failed;
  }

  static Run run(String validations) throws Exception {
    SnmpMibValidator validator =
      new XMLMibValidationDOMParser(new File(SCHEMA)).parseMibValidation(write(validations));
    final Run run = new Run();
    Handler handler = new Handler() {
      public void publish(LogRecord record) {
        if (record.getLevel() == Level.SEVERE) run.severe += record.getMessage() + "\n";
      }
      public void flush() {}
      public void close() {}
    };
    Logger logger = Logger.getLogger("validator");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream stdout = System.out;
    logger.addHandler(handler);
    System.setOut(new PrintStream(out, true));
    try {
      validator.validate();
    } catch (Exception e) {
      run.failed = true;
    } finally {
      System.setOut(stdout);
      logger.removeHandler(handler);
    }
    run.out = out.toString();
    return run;
  }
}
