package validator;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The validator's logging over java.util.logging, one Logger named after the class. The first
 * argument of each call is passed on as the source of the record. error is logged at SEVERE, info
 * at INFO, debug at FINE and trace at FINEST.
 */
class ValidatorLogger {

  private Logger logger = null;

  ValidatorLogger(Class c) {
    logger = Logger.getLogger(c.getName());
  }

  void debug(String source, String message) {
    logger.logp(Level.FINE, logger.getName(), source, message);
  }

  void info(String source, String message) {
    logger.logp(Level.INFO, logger.getName(), source, message);
  }

  void error(String source, String message) {
    logger.logp(Level.SEVERE, logger.getName(), source, message);
  }

  void trace(String source, String message) {
    logger.logp(Level.FINEST, logger.getName(), source, message);
  }
}
