/*
 * Command-line entry point that turns tracing on and takes a schema file and a validation file
 * from the arguments. It parses the second file into an SnmpMibValidator and runs it, exiting with
 * status 1 on any failure.
 */
package validator;

import com.sun.jdmk.TraceManager;
import com.sun.jdmk.trace.Trace;

import java.io.File;
import java.io.IOException;

public class Validator {

  public static void main(String args[]) {
    
    // No args, tell how to use.
    if (args.length == 0) {
      System.out.println("Usage Validator <schema file> <xml validation file>");
      System.exit(1);
    }

    try {
      // Default tracing on.
      TraceManager.parseTraceProperties();

      Trace.send(1, 32, "mibvalidator", "main", "Default trace is on");

    } catch (IOException ioe) {
      ioe.printStackTrace();
    }

    File validationFile = null;
    File schemaFile = null;
    try {
      schemaFile = new File(args[0]);
    } catch (Exception e) {
      System.out.println("Invalid xml schema file");
      System.exit(1);
    }
    
    try {
      validationFile = new File(args[1]);
    } catch (Exception e) {
      System.out.println("Invalid xml validation file");
      System.exit(1);
    }

    SnmpMibValidator validator = null;

    try {
      // parse the SnmpMibValidator.
      validator = new XMLMibValidationDOMParser(schemaFile).parseMibValidation(validationFile);

    } catch (Exception e) {
      System.out.println("Exception while parsing : "+e.toString());
      System.exit(1);
    }

    try {
      // validate.
      validator.validate();

    } catch (Exception e) {
      System.out.println("Exception while validating : "+e.toString());
      System.exit(1);
    }
  }
}
