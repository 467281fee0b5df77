/*
 * Collects validations and runs them in insertion order over one shared SNMP session, which is
 * destroyed after the last one.
 */
package validator;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.manager.SnmpSession;

import java.util.ArrayList;

public class SnmpMibValidator {
  
  ArrayList validations = new ArrayList();
  
  public void addValidation(SnmpMibValidation v) {
    validations.add(v);
  }
 
  public void validate() throws SnmpStatusException {
    // A failing validation does not stop the rest: its exception is swallowed, and only one
    // overall failure is raised after the session is destroyed.
    boolean hasError = false;

    SnmpSession session = new SnmpSession("MibValidator");
    
    SnmpMibValidation validation = null;

    for (int i=0; i<validations.size(); i++) {
      validation = (SnmpMibValidation) validations.get(i);
     try {
      validation.validate(session);
     }catch(Exception e) {
       hasError = true;
     }
    }

    session.destroySession(); 

    if (hasError) throw new SnmpStatusException("VALIDATION FAILED, CHECK SEVERE TRACES");
  }
}
