/*
 * Walks a parsed validation document depth first and turns its elements into validator objects.
 * Each element is matched by name. A container element creates an object, attaches it to the
 * context object received from its parent, and passes it on as the context for its own children:
 * the validator, a validation, an OID table wrapper, an exclusion list, the table-info list, a
 * table info, or an index list. Because the context is a parameter, a reassignment reaches only
 * that element's descendants, never its siblings.
 */
package validator;

import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpOidTable;
import com.sun.management.snmp.manager.SnmpParameters;
import com.sun.management.snmp.manager.SnmpPeer;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

class XMLMibValidationHandler {

  /**
   * startoid is shared by getbulk and treelimits, and description by the validation attribute and
   * the tableinfo element, because each is read only in its own element's branch.
   */
  private static final String VALIDATOR = "validator";
  private static final String VALIDATION = "validation";
  private static final String AGENT = "agent";
  private static final String META = "meta";
  private static final String SPECIFIC_REQUESTS = "specificrequests";
  private static final String SPECIFIC_REQUESTS_GETBULK = "getbulk";
  private static final String GETBULK_START = "startoid";
  private static final String GETBULK_NBREPEATS = "nbrepeaters";
  private static final String SPECIFIC_REQUESTS_GET = "get_after_getnext";
 
  private static final String TREELIMITS = "treelimits";
  private static final String OIDTABLE = "oidtable";
  private static final String OIDTABLE_EXCLUDELIST = "excludelist";
  private static final String EXCLUDELIST_EXCLUDED = "exclude";

  private static final String TABLES = "tables";
  private static final String TABLE_INFO = "tableinfo";
 
  private static final String TABLE_INFO_DESCRIPTION = "description";
  private static final String TABLE_INFO_OID = "oid";
  private static final String TABLE_INFO_ALLOW_EMPTY = "allowempty";
  private static final String TABLE_INFO_NB_ENTRIES = "nbentries";
  private static final String TABLE_INFO_INDEXES = "indexlist";
  private static final String TABLE_INDEX = "index";
  private static final String TABLE_INFO_STRICT = "strict";
  private static final String TABLE_INFO_NB_COLUMNS = "nbcolumns";

  private static final String TREELIMITS_START = "startoid";
  private static final String TREELIMITS_STOP = "stopoid";
  private static final String TREELIMITS_REQUEST = "request";
  
  private static final String AGENT_ADDRESS = "host";
  private static final String AGENT_PORT = "port";
  private static final String AGENT_VERSION = "version";
  
  private static final String VALIDATION_NAME ="name";
  private static final String VALIDATION_DESCRIPTION ="description";
  private static final String VALIDATION_TYPE ="type";
  private static final String VALIDATION_THREAD ="thread";
  private static final String VALIDATION_ITERATION ="iteration";
  
  private static final String OIDTABLE_CLASS = "class";

  private static final String SNMP_VERSION_1 = "v1";
  private static final String SNMP_VERSION_2 = "v2";
 
  ValidatorLogger logger = null;
 
  XMLMibValidationHandler(ValidatorLogger logger) {
    this.logger = logger;
  }

  /**
   * Builds one debug line from the node's name, namespace URI, prefix, local name and value,
   * skipping null parts and writing a whitespace-only value as [WS] so that indentation text stays
   * readable.
   */
  private void logCommon(Node node) {
    StringBuffer buffer = new StringBuffer();
    buffer.append(" nodeName=\"" + node.getNodeName() + "\"");

    String uri = node.getNamespaceURI();
    if (uri != null) {
      buffer.append(" uri=\"" + uri + "\"");
    }

    String prefix = node.getPrefix();
    if (prefix != null) {
      buffer.append(" pre=\"" + prefix + "\"");
    }

    String localName = node.getLocalName();
    if (localName != null) {
      buffer.append(" local=\"" + localName + "\"");
    }
    
    String val = node.getNodeValue();
    if (val != null) {
      buffer.append(" nodeValue=");
      if (val.trim().equals("")) buffer.append("[WS]"); // Whitespace
      else buffer.append("\"" + node.getNodeValue() + "\"");
    }
    logger.debug("",buffer.toString());
  }

  /**
   * Every node kind passes through here, including text and comment nodes; their DOM names, such
   * as #text, match no constant, so nothing happens for them beyond the child loop.
   */
  private void handleElement( Node node, Object current)
  throws Exception
  {
    // Pure container elements need no action: the loop at the end reaches their children with the
    // context unchanged.
    if (node.getNodeName().equals(VALIDATOR)) {

    }

    if (node.getNodeName().equals(VALIDATION)) {
      String name = null;
      String description = null;
      // A missing thread or iteration attribute leaves 0; non-numeric text makes Integer.parseInt
      // throw NumberFormatException, which propagates out of handle.
      int thread = 0;
      int iteration = 0;
      String type = null;
      NamedNodeMap attributes = node.getAttributes();
      for (int i=0; i<attributes.getLength(); i++) {
        final Node child = attributes.item(i);
        if (child.getNodeName().equals(VALIDATION_NAME)) 
          name = child.getNodeValue();
        if (child.getNodeName().equals(VALIDATION_DESCRIPTION)) 
          description = child.getNodeValue();
        if (child.getNodeName().equals(VALIDATION_THREAD)) 
          thread = Integer.parseInt(child.getNodeValue());
        if (child.getNodeName().equals(VALIDATION_ITERATION)) 
          iteration = Integer.parseInt(child.getNodeValue());
        if (child.getNodeName().equals(VALIDATION_TYPE)) 
          type = child.getNodeValue();
      } 

      // The context here must be the SnmpMibValidator given to handle, so a validation element
      // nested anywhere else fails with ClassCastException.
      SnmpMibValidation validation = 
                             new SnmpMibValidation(name, description, type, iteration, thread);
 
      ((SnmpMibValidator) current).addValidation(validation);

      // This validation becomes the context for nested elements such as agent, treelimits,
      // oidtable and tables.
      current = validation;
    }

    if (node.getNodeName().equals(SPECIFIC_REQUESTS)) {

    }
    
    if (node.getNodeName().equals(SPECIFIC_REQUESTS_GETBULK)) {
      String start = null;
      // Stays -1 when the nbrepeaters attribute is absent.
      int nbrepeaters = -1;
      NamedNodeMap attributes = node.getAttributes();
      for (int i=0; i<attributes.getLength(); i++) {
        final Node child = attributes.item(i);
        if (child.getNodeName().equals(GETBULK_START)) 
          start = child.getNodeValue();
        if (child.getNodeName().equals(GETBULK_NBREPEATS)) 
          nbrepeaters = Integer.parseInt(child.getNodeValue());
      }

      ((SnmpMibValidation) current).setGetBulkRequest(new SnmpOid(start), nbrepeaters);
    }
 
     if (node.getNodeName().equals(SPECIFIC_REQUESTS_GET)) {
      // Boolean.valueOf is true only for the text true in any letter case, so yes or 1 count as
      // false; an empty element has no first child and throws NullPointerException.
      boolean get = 
          Boolean.valueOf(node.getFirstChild().getNodeValue()).booleanValue();
      ((SnmpMibValidation) current).setGetAfterGetNext(get);
    }

    if (node.getNodeName().equals(AGENT)) {
      String host = null;
      String version = null;
      int port = 0;
      NamedNodeMap attributes = node.getAttributes();
      for (int i=0; i<attributes.getLength(); i++) {
        final Node child = attributes.item(i);
        if (child.getNodeName().equals(AGENT_ADDRESS)) 
          host = child.getNodeValue();
        if (child.getNodeName().equals(AGENT_PORT)) 
          port = Integer.parseInt(child.getNodeValue());
        if (child.getNodeName().equals(AGENT_VERSION)) 
          version = child.getNodeValue();
      }

      SnmpPeer peer = new SnmpPeer(host, port);
      // Fixed community strings are used for every agent; none are read from the document.
      SnmpParameters param = new SnmpParameters("public", "private");
      // Protocol version 0 is SNMPv1, 1 is SNMPv2.
      if (version.equals(SNMP_VERSION_1)) param.setProtocolVersion(0);
      // The version attribute must be present, since a null version makes equals throw; any value
      // other than v1 or v2 leaves the protocol version at the SnmpParameters default.
      if (version.equals(SNMP_VERSION_2)) param.setProtocolVersion(1);
      peer.setParams(param);
      ((SnmpMibValidation) current).setPeer(peer);

    }

    if (node.getNodeName().equals(META)) {

    }
 
    if (node.getNodeName().equals(TREELIMITS)) {
      String start = null;
      String stop = null;
      String request = null;
      NamedNodeMap attributes = node.getAttributes();
      for (int i=0; i<attributes.getLength(); i++) {
        final Node child = attributes.item(i);
        if (child.getNodeName().equals(TREELIMITS_START)) 
          start = child.getNodeValue();
        if (child.getNodeName().equals(TREELIMITS_STOP)) 
          stop = child.getNodeValue();
        if (child.getNodeName().equals(TREELIMITS_REQUEST)) 
          request = child.getNodeValue();
      }

      ((SnmpMibValidation) current).addTreeLimits(new SnmpOid(start), new SnmpOid(stop), request);
    }

    if (node.getNodeName().equals(OIDTABLE)) {
      String className = null;
      NamedNodeMap attributes = node.getAttributes();
      for (int i=0; i<attributes.getLength(); i++) {
        final Node child = attributes.item(i);
        if (child.getNodeName().equals(OIDTABLE_CLASS)) 
          className = child.getNodeValue();
      }
      
      // The named class must be an SnmpOidTable with a public no-argument constructor; otherwise
      // the reflection or the cast throws and parsing stops.
      SnmpOidTable table = (SnmpOidTable) 
              Class.forName(className).newInstance();

      // Install the table.
      SnmpOid.setSnmpOidTable(table);
 
      // SnmpOid.setSnmpOidTable is static, so the table loaded by the last oidtable element is the
      // one SnmpOid uses globally afterwards, while each validation still keeps its own wrapper.
      SnmpMibValidationOidTable wrapper = new SnmpMibValidationOidTable(table);
      
      ((SnmpMibValidation) current).addOidTable(wrapper);

      current = wrapper;
    }

    if (node.getNodeName().equals(OIDTABLE_EXCLUDELIST)) {
      
      ArrayList exclude = new ArrayList();
      ((SnmpMibValidationOidTable) current).setExcludeList(exclude);
      // Each exclude element nested inside adds its raw text to this list.
      current = exclude; 
    }

    // Requires a parent excludelist, which made the list the context, and a text child.
    if (node.getNodeName().equals(EXCLUDELIST_EXCLUDED)) {
      ((ArrayList) current).add(node.getFirstChild().getNodeValue());
    }

    /**
     * Tables validation.
     */
    if (node.getNodeName().equals(TABLES)) {
      // Each nested tableinfo appends one SnmpTableInfo to this list, in document order.
      ArrayList list = new ArrayList();
      ((SnmpMibValidation) current).setTableInfos(list);
      current = list;
    }

    if (node.getNodeName().equals(TABLE_INFO)) {
      // The info is added before its children are read and is then filled in place. Any child that
      // is absent keeps its default, for example -1 for entries and columns, false for both flags
      // and null for the OID.
      SnmpTableInfo info = new SnmpTableInfo();
      ((ArrayList) current).add(info);
      current = info;
    }

    // This and the following leaf elements cast the context to SnmpTableInfo, so they must sit
    // directly inside tableinfo.
    if (node.getNodeName().equals(TABLE_INFO_DESCRIPTION)) {
      String desc = node.getFirstChild().getNodeValue();
      ((SnmpTableInfo) current).setDescription(desc);
    } 

    if (node.getNodeName().equals(TABLE_INFO_OID)) {
      String oid = node.getFirstChild().getNodeValue();
      ((SnmpTableInfo) current).setOid(new SnmpOid(oid));
    }

    if (node.getNodeName().equals(TABLE_INFO_ALLOW_EMPTY)) {
      boolean allow = 
            Boolean.valueOf(node.getFirstChild().getNodeValue()).booleanValue();
      ((SnmpTableInfo) current).allowEmpty(allow);
    }

    if (node.getNodeName().equals(TABLE_INFO_NB_ENTRIES)) {
      // Text such as 10 becomes the expected entry count; non-numeric text throws
      // NumberFormatException.
      int nbentries = 
        Integer.parseInt(node.getFirstChild().getNodeValue());
      ((SnmpTableInfo) current).setNbEntries(nbentries);
    }

    if (node.getNodeName().equals(TABLE_INFO_INDEXES)) {
      // Each index child adds its text unchanged to this list, in document order.
      ArrayList list = new ArrayList();
      ((SnmpTableInfo) current).setExpectedIndexes(list);
      current = list;
    }

    if (node.getNodeName().equals(TABLE_INDEX)) {
      String index = node.getFirstChild().getNodeValue();
      ((List) current).add(index);
    }

    if (node.getNodeName().equals(TABLE_INFO_STRICT)) {
      boolean strict = Boolean.valueOf(node.getFirstChild().getNodeValue()).booleanValue();
      ((SnmpTableInfo) current).strict(strict);
    }

    if (node.getNodeName().equals(TABLE_INFO_NB_COLUMNS)) {
      int nbcolumns = Integer.parseInt(node.getFirstChild().getNodeValue());
      ((SnmpTableInfo) current).setNbColumns(nbcolumns);
    }

    // Recursion depth follows the nesting of the document; attributes are not children, so they
    // are never visited here.
    for (Node ch  = node.getFirstChild();
         ch != null;
         ch  = ch.getNextSibling())
    {
      handleElement( ch, current );
    }
  }

  /**
   * Expects the parsed document, or its root element, together with the SnmpMibValidator that
   * receives each validation.
   */
  public void handle(Node node, Object current) 
    throws Exception {
    handleElement(node, current);
  }
}
