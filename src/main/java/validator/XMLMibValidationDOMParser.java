package validator;

import java.io.File;
import java.net.URI;
import java.net.URL;

import org.w3c.dom.Document;

/**
 * Parses a MIB validation document against the schema given at construction and builds an
 * SnmpMibValidator from it.
 */
public class XMLMibValidationDOMParser extends XMLSchemaDOMParser {

  static final ValidatorLogger logger = 
    new ValidatorLogger(XMLMibValidationDOMParser.class); 

  static final String SCHEMA_RESOURCE_NAME = "validator/mibvalidation.xsd";

  /**
   * Creates a new instance.
   */
  public XMLMibValidationDOMParser(File schemaFile) {
    // Errors and fatal errors from the parser abort parsing with a SAXException; warnings are only
    // logged.
    super(schemaFile, new MibErrorHandler(logger));
  }

  /**
   * Parse an XML MIB validation doc
   *
   * @param xmlFile the source XML file
   */
  public SnmpMibValidator parseMibValidation( final File xmlFile )
  throws Exception
  {
    // Parse the XML Doc.
    Document xmlDoc = parse( xmlFile );

    // Create a handler for DOM trees..
    final XMLMibValidationHandler handler = new XMLMibValidationHandler( logger );

    // Create the resulting validator.    
    final SnmpMibValidator validator = new SnmpMibValidator();

    // Handle the xml Doc.
    handler.handle( xmlDoc, validator );
    
    // OK return the validator.
    return validator;

  }

  /**
   * Get the resource file that contains the schema which will be used to
   * validate incoming xml.
   * @return the schema File, or null on error
   */
  static private File getRessourceFile()
  {
    File myFile = null;
    try {
        URL url = XMLMibValidationDOMParser.class.getClassLoader().getResource( SCHEMA_RESOURCE_NAME );

        if (url == null) throw new Exception("URL is null");

        System.out.println("URL 1: "+url);

        System.out.println("URL 2: "+url.toExternalForm());

        // A URL that is not a valid URI throws here, and the method then returns null.
        URI uri = new URI(url.toExternalForm());

        System.out.println("URI 1: "+uri);

        if (uri == null) throw new Exception("URI is null");

        // The returned path is fixed and relative to the working directory. The resource URL found
        // above is used only for the checks and printing.
        myFile = new File("./src/validator/mibvalidation.xsd");

      }
    catch ( Exception e )
      {
        e.printStackTrace();
        logger.error( "",
          "Error accessing Schema File resource " +
          "[" + SCHEMA_RESOURCE_NAME + "]" );
      }
    return myFile;
  }// end of getRessourceFile()

  // A simple error handler for Errors.
  //
  private static class MibErrorHandler
      implements org.xml.sax.ErrorHandler
  {
    private ValidatorLogger logger = null;
    MibErrorHandler( final ValidatorLogger log )
    {
      logger = log;
    }

    // Print line number and param info
    //
    private String getParseExceptionInfo(
      final org.xml.sax.SAXParseException spe )
    {
      String systemId = spe.getSystemId();

      // SAX may give no system id; the text "null" keeps the message format the same.
      if (systemId == null) {
        systemId = "null";
      }

      String info = "URI=" + systemId
        + " Line=" + spe.getLineNumber() + ": " + spe.getMessage();

      return info;
    }

    // Handlers for methods
    //
    public void warning(org.xml.sax.SAXParseException spe)
      throws org.xml.sax.SAXException
    {
      logger.info( "", "Warning: " + getParseExceptionInfo(spe) );
    }

    public void error(org.xml.sax.SAXParseException spe)
      throws org.xml.sax.SAXException
    {
      String message = "Error: " + getParseExceptionInfo(spe);
      throw new org.xml.sax.SAXException(message);
    }

    public void fatalError(org.xml.sax.SAXParseException spe)
      throws org.xml.sax.SAXException
    {
      String message = "Fatal Error: " + getParseExceptionInfo(spe);
      throw new org.xml.sax.SAXException(message);
    }

  }

}
