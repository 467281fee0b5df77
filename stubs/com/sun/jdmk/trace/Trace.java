/*
 * Stand-in for the outside trace API, which no package registry serves: prints each trace on
 * standard output while tracing is on (see com.sun.jdmk.TraceManager).
 */
package com.sun.jdmk.trace;

public class Trace {

  private static boolean on = false;

  public static void setOn(boolean value) {
    on = value;
  }

  public static void send(int level, int type, String className, String methodName, String info) {
    if (on) System.out.println("TRACE [level " + level + ", type " + type + "] " +
                               className + "." + methodName + ": " + info);
  }
}
