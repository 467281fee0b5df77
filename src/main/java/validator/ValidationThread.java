package validator;

import com.sun.management.snmp.manager.SnmpSession;

/**
 * Runs a validation's turboValidate on a given session in its own thread, and records any
 * exception as a flag that errorOccured reports.
 */
class ValidationThread extends Thread {

  private SnmpSession session;
  private SnmpMibValidation validation;

  private boolean error;

  ValidationThread(SnmpSession session, SnmpMibValidation validation) {
    this.session = session;
    this.validation = validation;
  }
  
  public void run() {
    try {
      validation.turboValidate(session);
    }catch(Exception e) {
      error = true;
    }
  }

  boolean errorOccured() {
    return error;
  }

}
