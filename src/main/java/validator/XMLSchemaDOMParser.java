package validator;

import java.io.File;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;

/**
 * Parses XML files into DOM documents, validated against the W3C XML schema given at
 * construction. Every problem goes to the error handler, which decides whether parsing aborts.
 * Attribute defaults of the schema are filled into the document.
 */
public class XMLSchemaDOMParser {

  private File schemaFile = null;
  private ErrorHandler handler = null;

  public XMLSchemaDOMParser(File schemaFile, ErrorHandler handler) {
    this.schemaFile = schemaFile;
    this.handler = handler;
  }

  /**
   * Parse an XML file against the schema.
   *
   * @param xmlFile the source XML file
   */
  public Document parse(File xmlFile) throws Exception {
    SchemaFactory schemas = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
    schemas.setErrorHandler(handler);

    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    factory.setSchema(schemas.newSchema(schemaFile));

    DocumentBuilder builder = factory.newDocumentBuilder();
    builder.setErrorHandler(handler);
    return builder.parse(xmlFile);
  }
}
