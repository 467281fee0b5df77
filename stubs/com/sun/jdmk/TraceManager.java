/*
 * Stand-in for the outside trace API's manager, which no package registry serves: a small
 * replacement written from the validator's calls.
 */
package com.sun.jdmk;

import com.sun.jdmk.trace.Trace;

import java.io.IOException;

public class TraceManager {

  /**
   * Switches tracing on when the system property com.sun.jdmk.trace is true, for example with
   * java -Dcom.sun.jdmk.trace=true. IOException is part of the caller's contract; nothing here
   * throws it.
   */
  public static void parseTraceProperties() throws IOException {
    Trace.setOn(Boolean.getBoolean("com.sun.jdmk.trace"));
  }
}
