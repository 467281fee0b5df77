/*
 * Checks an SNMP agent, through an SnmpSession, against either MIB metadata or a plain walk of its
 * tree. validate runs the configured number of passes, each inline through turboValidate or spread
 * over ValidationThread objects that share this instance, and turboValidate picks the scalar pass
 * (validateMib) and the table pass (validateTables). When oid tables were registered or a database
 * was passed in, init and makeDataStructures split the records into scalars fetched with Get and
 * tables whose column oids drive row-by-row GetNext reads. Without metadata, scalars are covered
 * by walking from oidtotest to oidlimit, and table columns are discovered from the agent. Every
 * request goes through the get, getNext and getBulk helpers, which wait up to ten seconds and turn
 * timeouts and error statuses into SnmpStatusException; failures are logged, collected and
 * rethrown once at the end of a pass.
 */
package validator;

import com.sun.management.snmp.SnmpCounter;
import com.sun.management.snmp.SnmpCounter64;
import com.sun.management.snmp.SnmpGauge;
import com.sun.management.snmp.SnmpInt;
import com.sun.management.snmp.SnmpIpAddress;
import com.sun.management.snmp.SnmpNull;
import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpOidDatabaseSupport;
import com.sun.management.snmp.SnmpOidRecord;
import com.sun.management.snmp.SnmpOpaque;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpString;
import com.sun.management.snmp.SnmpTimeticks;
import com.sun.management.snmp.SnmpUnsignedInt;
import com.sun.management.snmp.SnmpValue;
import com.sun.management.snmp.SnmpVarBind;
import com.sun.management.snmp.SnmpVarBindList;
import com.sun.management.snmp.manager.SnmpPeer;
import com.sun.management.snmp.manager.SnmpRequest;
import com.sun.management.snmp.manager.SnmpRequestHandler;
import com.sun.management.snmp.manager.SnmpSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//
// This class is the internal representation of a mib validation.
// It has the logic for executing the validation.
public class SnmpMibValidation {

    ////////////////////////////////////////////////////////////////////
    //// attributes
    ////////////////////////////////////////////////////////////////////
    private List                                 oidtables       = new ArrayList();
    /**
     * Printed in validate's header and success line, in turboValidate's failure message and as the
     * label of the walk progress lines.
     */
    private String                                            name            = "MIB Validation";
    private String                                            description     = "MIB Validation desc";
    /**
     * turboValidate runs validateMib when this is null, "ALL" or "UNARY", and validateTables when
     * it is null, "ALL" or "SCALARE"; any other value runs neither pass, and the pass still
     * succeeds.
     */
    private String                                            type      = "ALL";
    /**
     * Number of passes validate makes; zero or a negative count makes no pass and still prints
     * success.
     */
    private int                                          iteration  = 1;
    /**
     * With 1, each pass runs on the caller's thread; any other count starts that many
     * ValidationThread objects sharing this instance and the same session, then joins them.
     */
    private int                                          thread     = 1;

    // internal datas
    private SnmpOidDatabaseSupport               mibs            = null;
    /**
     * List of SnmpTableInfo expectations. In walk mode these are the only tables checked; in
     * metadata mode getDescription matches them to the database's tables by exact oid text.
     */
    private List                                 tables          = null;
    /**
     * Once true, init returns at once and addOidTable, setTableInfos, addTreeLimits and setPeer
     * have no effect.
     */
    private boolean                                           init            = false;
    /**
     * Scalar records fetched with Get. It stays null when no metadata was built, and
     * isMetaProvided tests exactly that to choose between metadata mode and walk mode.
     */
    private ArrayList                                    oidsToGet       = null;
    /**
     * Maps a table's oid text to its SnmpTable, which collects the column records found under that
     * oid.
     */
    private HashMap                                      tablesToGet     = null;
    /**
     * When null, every request goes to the session's default peer; otherwise the peer is passed
     * explicitly, and its protocol version decides whether the GetBulk check runs.
     */
    private SnmpPeer                                          peer            = null;

    /**
     * Static, so all instances and the static SnmpTypeChecker share one logger.
     */
    private static ValidatorLogger               logger          = new ValidatorLogger(SnmpMibValidation.class);

    // to test tree
    private SnmpOid                                oidtotest       = null;
    /**
     * Bound of the walk: doitWithGetNext stops at the first reply oid that compares greater than
     * or equal to it, and the asynchronous walk is handed it as its end; it defaults to 2.1 when
     * null.
     */
    private SnmpOid                                oidlimit        = null;

    // configure
    private String                  snmprequest     = "getnext";
    /**
     * Settings of the GetBulk check: activateGetBulk asks for nbrepeaters oids after this start
     * oid and compares them with as many GetNext steps. doGetBulk turns the check on.
     */
    private SnmpOid                                getbulkStartOid = new SnmpOid("1.2");
    private int                    nbrepeaters     = 5;
    private boolean                doGetBulk       = false;
    /**
     * When true, each GetNext reply is read again with a Get of the same varbinds; the values are
     * dropped, so only an error from the Get has an effect.
     */
    private boolean                getAfterGetNext = false;
    //
    //// constructors
    ////////////////////////////////////////////////////////////////////
    SnmpMibValidation(String name, 
                      String description, 
                      String type, 
                      int    iteration, 
                      int    thread) {
        // The cast selects the (SnmpOid, SnmpOid, List) constructor, since a bare null fits both
        // three-argument forms. That constructor sets init to true, so it is reset below and oid
        // tables, limits and a peer can still be added before validate.
        this((SnmpOid) null, null, null);
        this.name        = name;
        this.description = description;
        this.type        = type;
        this.iteration   = iteration;
        this.thread      = thread;
        this.init        = false;
    }

    /**
     * Delegates to the oid-limit constructor, which sets init; on this instance the init-guarded
     * setters do nothing, so both passes run in walk mode from 1.1 to 2.1, and no table is
     * checked.
     */
    public SnmpMibValidation() {
        this((SnmpOid) null, null, null);
    }

    /**
     * Like the no-argument form, but with table expectations; their columns are discovered from
     * the agent by GetNext.
     */
    public SnmpMibValidation(List tables) {
        this((SnmpOid) null, null, tables);
    }

    /**
     * makeDataStructures returns early on a null database, which leaves oidsToGet null and the
     * instance in walk mode. tableexclude holds record names that are never fetched.
     */
    public SnmpMibValidation(SnmpOidDatabaseSupport mibs, List tableexclude, List tables) {
        this.tables = tables;
        makeDataStructures(tableexclude, mibs);

        // mibs and tables are provided
        this.init = true;
    }

    /**
     * Walk mode with explicit bounds; null bounds are replaced by 1.1 and 2.1 when the walk
     * starts.
     */
    public SnmpMibValidation(SnmpOid oidtotest, SnmpOid oidlimit, List tables) {
        this.oidtotest = oidtotest;
        this.oidlimit  = oidlimit;
        this.tables    = tables;
        this.init      = true;
    }

    ////////////////////////////////////////////////////////////////////
    //// public methods
    ////////////////////////////////////////////////////////////////////

    // validate
    public void validate(SnmpSession session) throws SnmpStatusException {
        // Builds the metadata structures on first use. init is synchronized and guarded by its
        // flag, so repeated calls and later passes reuse what was built.
        init();

        // Collects failures across passes: a failed pass does not stop later ones, and one
        // SnmpStatusException is thrown after the loop.
        boolean error = false;

        // display header
        System.out.println("Validation ["+name+"] nb iterations ["+iteration+"], nb threads ["+thread+"], type ["+type+"]\n" +      
                           "agent ["+(peer == null ? "default" : peer.getDestAddr()+":"+peer.getDestPort()) + "]");

        for (int i = 0; i < iteration; i++) {

            System.out.println("\titeration ["+(i + 1)+"] started");

            try {
                // In single-thread mode the continue skips the shared print below, so each pass
                // prints "done" once. An exception from turboValidate jumps to the catch and then
                // reaches that print.
                if (thread == 1) {
                    turboValidate(session);
                    System.out.println("\titeration ["+(i + 1)+"] done");
                    // finish
                    continue;
                }

                ValidationThread[] threads = new ValidationThread[thread];

                // threaded
                for (int j = 0; j < thread; j++) {
                    // Each thread gets the same session and this instance, so all threads read the
                    // same lists, limits and peer.
                    threads[j] = new ValidationThread(session, this);
                    logger.debug("", "Thread-" + (j + 1) + " start");
                    threads[j].setName("Thread-" + (j + 1));
                    threads[j].start();
                }

                // Threads are joined in start order. The first one found with an error throws,
                // which the catch turns into a failed pass.
                for (int j = 0; j < thread; j++) {
                    threads[j].join();
                    if (threads[j].errorOccured()) {
                        logger.error("", "Error in thread [" + (j + 1) + "]");
                        throw new Exception("Error occured");
                    }
                    logger.debug("", "Thread ["+ (j + 1) + "] end");
                }
            } 
            catch (Exception e) {
                // Any exception here, including an interrupted join, marks the whole run as
                // failed.
                error = true;
            }

            System.out.println("\titeration ["+(i + 1)+"] done");

        }

        if (error) throw new SnmpStatusException("FAILED. Check SEVERE traces for detail");
        System.out.println("Validation ["+name+"]. SUCCESS \n\n");
    }

    //// build the data structures from the registered oid tables
    synchronized void init() {
        // Also returns at once when a constructor already supplied the data or declared walk mode.
        if (init) return; // already done

        // With no registered tables nothing is built, oidsToGet stays null, and both passes run in
        // walk mode.
        if (oidtables.size() != 0) {
            SnmpOidDatabaseSupport mib = new SnmpOidDatabaseSupport();
            ArrayList              ignore = new ArrayList();

            // All registered tables are merged into one database and their exclude lists are
            // concatenated, so a name excluded by any table is skipped for records of every table.
            for (Iterator it = oidtables.iterator(); it.hasNext(); ) {
                SnmpMibValidationOidTable table = (SnmpMibValidationOidTable) it.next();
                
                mib.add(table.getOidTable());

                List toignore = table.getExcludeList();
                if (toignore != null)
                    for (Iterator itt = toignore.iterator(); itt.hasNext();) 
                        ignore.add(itt.next());
            }

            makeDataStructures(ignore, mib);
        }

        // Set even when nothing was built, so tables registered later are ignored.
        init = true;
    }

    // make data structures
    private void makeDataStructures(List ignore, SnmpOidDatabaseSupport mibs) {
        // A null database leaves oidsToGet null, which keeps walk mode.
        if (mibs == null) return;

        SnmpTable            table    = null;
        SnmpOidRecord        oid      = null;
        String               name     = null;

        // Each call replaces both collections, so a second call starts from empty ones.
        this.mibs       = mibs;    
        oidsToGet       = new ArrayList();
        tablesToGet     = new HashMap();

        // tables
        for (Enumeration i = mibs.getAllEntries().elements(); i.hasMoreElements(); ) {
            oid = (SnmpOidRecord) i.nextElement();
            // Tables are gathered in a first full pass so that the second pass can attach every
            // column whatever order the database enumerates its records in. The expectation comes
            // from the tables list by exact oid text, or is null.
            if (oid.getType().equals("TA"))
                tablesToGet.put(oid.getOid(), new SnmpTable(oid.getOid(), oid.getName(), getDescription(oid.getOid())));
        }

        // columns and "normal" oids
        for (Enumeration i = mibs.getAllEntries().elements(); i.hasMoreElements(); ) {
            // Records typed EN, TA, NT or ID, and those whose name is in the ignore list, are
            // never fetched. Each other record becomes a column of the table whose oid text
            // prefixes its own, or a scalar.
            oid    = (SnmpOidRecord) i.nextElement();
            name   = oid.getName();

            // ignore following types
            if (oid.getType().equals("EN")            ||
                oid.getType().equals("TA")            ||
                oid.getType().equals("NT")            ||
                oid.getType().equals("ID")            ||
                (ignore != null && ignore.contains(name))) continue;

            // For example, with table 1.2.3 registered, record 1.2.3.1.4 becomes a column of that
            // table, while record 1.2.4 becomes a scalar read as 1.2.4.0.
            if ((table  = getMatchingTable(oid.getOid())) == null)
                oidsToGet.add(oid);
            else
                table.addColumn(oid);
        }
    }


    //// validateTables
    public void validateTables(SnmpSession session) throws SnmpStatusException {
        logger.debug("["+Thread.currentThread().getName()+"]",
                     "STARTING TABLES validation.");

        // An SnmpStatusException from either table pass propagates, so the closing debug line
        // below is logged only on success.
        if (!isMetaProvided()) {
            logger.debug("", "Start Tables validation. No oid table provided.");
            validateTablesWithoutOidTable(session);
        } else {
            logger.debug("", "Start Tables validation. Oid table provided.");
            validateTablesWithOidTable(session);
        }

        logger.debug("["+Thread.currentThread().getName()+"]",
                     "TABLES validation OK.");
    }

    //// validate MIB 
    public void validateMib(SnmpSession session) throws SnmpStatusException {
        // Metadata mode reads each known scalar with Get; walk mode covers the subtree between the
        // two bounds.
        if (!isMetaProvided()) {
            logger.debug("", "Start MIB validation. No oid table.");
            validateMibWithoutOidTable(session);
        } else {
            logger.debug("", "Start MIB validation. Oid table.");
            validateMibWithOidTable(session);
        }
    }

    ////////////////////////////////////////////////////////////////////
    //// PRIVATE METHODS
    ////////////////////////////////////////////////////////////////////


    // Runs the unary and table validations selected by the type
    void turboValidate(SnmpSession session) throws SnmpStatusException {
        boolean error = false;

        // The two passes sit in separate try blocks so that a failed scalar pass still lets the
        // table pass run; either failure becomes one SnmpStatusException afterwards.
        try {
            // Unary validation
            if (type == null || type.equals("ALL") || type.equals("UNARY"))
                validateMib(session);
        }
        catch (Exception e) {
            error = true;
        }

        try { 
            // table validation
            if (type == null || type.equals("ALL") || type.equals("SCALARE"))
                validateTables(session);
        }
        catch (Exception e) {
            error = true;
        }

        if (error) {
            logger.error("", "validation ["+name+"]. FAILED\n\n");
            throw new SnmpStatusException("validation ["+name+"]. FAILED");
        }
    }

    /**
     * Reads the instance of each scalar from the database and checks the class of the returned
     * value against the record's type code. Failures are logged and the loop goes on, so one run
     * reports every bad scalar before the single exception at the end.
     */
    private void validateMibWithOidTable(SnmpSession session) throws SnmpStatusException {
        SnmpTypeChecker    checker = null;
        SnmpOidRecord      oid     = null;
        SnmpValue          value   = null;
        String             oids    = null;

        boolean            error          = false;
        int                nbvalidateoids = 0;

        // The GetBulk check below runs first when enabled and scalars exist; its exception is not
        // caught here, so a mismatch ends the method before any scalar is read.
        Iterator           it        = oidsToGet.iterator();

        // getbulk
        if (isGetBulkToValidate() && oidsToGet.size() != 0) activateGetBulk(session);
            
        while (it.hasNext()) {
            oid = (SnmpOidRecord) it.next();
            
            String name = oid.getName();

            // The record's type code selects the checker. An unknown code is an error, and the oid
            // is then skipped without being counted in nbvalidateoids.
            checker = (SnmpTypeChecker) SnmpTypeChecker.checkers.get(oid.getType());
            oids    = oid.getOid();

            if (checker == null) {
                logger.error(name, "Invalid type ["+oid.getType()+"]");
                error = true;
                continue;
            }

            try {
                // The ".0" suffix addresses the single instance of a scalar object, e.g. record
                // 1.2.4 is read as 1.2.4.0.
                SnmpOid requestedoid = new SnmpOid(oids + ".0");
                // get
                value  = get(session, requestedoid);
                logger.debug(name, "Get oid["+requestedoid+"] value ["+value+"].");
                // check snmp value instance
                if (!checker.isValidSnmpValue(value)) {
                    // isValidSnmpValue has already logged noSuchObject or noSuchInstance when one
                    // came back; this message adds the expected and the received class.
                    logger.error(name, 
                                 "Snmp error ["+requestedoid+"]." +
                                 " Invalid SnmpValue. " +
                                 "Expected ["+checker.getValueClass()+"]" + 
                                 " received ["+value.getClass()+"]");
                    error = true;
                }
            }
            catch (SnmpStatusException ee) {
                // Timeouts and non-zero error statuses from get arrive here; the loop continues
                // with the next scalar.
                logger.error(name, 
                             "Snmp error, error ["+SnmpRequest.snmpErrorToString(ee.getStatus())+
                             " ] " + "index [" + ee.getErrorIndex() + "]");
                error = true;
            }

            // Counts every scalar that had a known type, whether or not it passed.
            nbvalidateoids++;
        }

        if (error) throw new SnmpStatusException("Error while validating MIB" + 
                                                 "Check SEVERE traces for details.");

        System.out.println("\t" + "thread [" + Thread.currentThread().getName()  + "] validation OK. " + 
                           "Validated [" + nbvalidateoids + "] oids.");
    }

    private void validateMibWithoutOidTable(SnmpSession session) throws SnmpStatusException {
        // The defaults are written into the fields, so later passes and other threads sharing this
        // instance reuse them.
        if (oidtotest == null) oidtotest = new SnmpOid("1.1");
        if (oidlimit  == null) oidlimit  = new SnmpOid("2.1");

        // snmprequest chooses the strategy: "getnext" steps one GetNext at a time, "walkuntil"
        // uses the session's asynchronous walk, and any other value prints a message and returns
        // without an error.
        SnmpVarBindList varbinds = new SnmpVarBindList();
        varbinds.add(new SnmpVarBind(oidtotest));            

        // getbulk
        if (isGetBulkToValidate()) activateGetBulk(session);

        // start request.
        if (snmprequest.equals("getnext"))  doitWithGetNext(session, varbinds);
        else if (snmprequest.equals("walkuntil"))  doitWithWalkUntil(session, varbinds);
        else System.out.println("[" + Thread.currentThread().getName() + "]" +
                                "REQUEST [" + snmprequest +"] NOT YET IMPLEMENTED");
    }

    /**
     * Each reply list becomes the next request, so the walk advances one oid per round trip,
     * starting after oidtotest.
     */
    private void doitWithGetNext(SnmpSession session, SnmpVarBindList varbinds) throws SnmpStatusException {
        SnmpVarBind result = null;
        int j = 0;
        int i = 0;
        do {
            SnmpVarBindList listresult = getNext(session, varbinds);
            result  = listresult.getVarBindAt(0);
            // The oid that stops the walk is not counted. For example, with limit 2.1 a reply
            // 1.3.6 is counted, while a reply 2.1 or 2.5, or a varbind exception such as
            // endOfMibView, ends the loop.
            if (result.hasVarBindException() || result.getOid().compareTo(oidlimit) >= 0) {
                break;
            }
            varbinds = listresult;

            if (isGetAfterGetNext()) get(session, listresult);

            // i counts up to 100 and is reset, giving a progress line every 100 oids; j holds the
            // running total.
            if (++i >= 100) {
                System.out.println("\t" + "Total received ["+ j + "] for [" + name + "]");
                i = 0;
            }
            j++;
        }
        while (true);

        logger.debug("", "MIB coverage completed  ["+result+"]"); 
        System.out.println("\t" + "thread [" + Thread.currentThread().getName()  + "] validation OK. " + 
                           "Validated [" + j + "] oids.");

    }

    private void doitWithWalkUntil(SnmpSession session, final SnmpVarBindList varbinds) 
        throws SnmpStatusException {
        // The listener is created per call, so its counters and completion state belong to this
        // walk only.
        WalkUntilListener response = new WalkUntilListener(Thread.currentThread().getName(), session);

        if (peer == null) session.snmpWalkUntilRequest(response, varbinds, oidlimit);
        else              session.snmpWalkUntilRequest(peer, response, varbinds, oidlimit);
        // The wait has no timeout: it returns once the listener has set DONE on an end status, an
        // error status, an internal error or a poll timeout.
        response.waitDone();

        // The stored exception comes from an error status, an internal error, a poll timeout or a
        // failed follow-up Get.
        if (response.exceptionOccured()) {
            SnmpStatusException e = response.getException();
            logger.error("validate", "Snmp error, error ["+SnmpRequest.snmpErrorToString(e.getStatus()) +
                         " ] " + "index [" + e.getErrorIndex() + "]");
            throw e;
        }  

        System.out.println("\t" + "thread [" + Thread.currentThread().getName()  + "] validation OK. " + 
                           "Validated [" + response.getNbReceivedResponses() + "] oids.");
    }

    // Validate tables using an oidtable
    private void validateTablesWithOidTable(SnmpSession session) throws SnmpStatusException {
        // Reads each database table through its known column oids and checks the rows against its
        // expectation, given or default. Tables come in HashMap order, and the first table that
        // fails throws out of the loop, so the tables after it go unchecked in that pass.
        SnmpTableInfo                   description     = null;
        String                          desc            = null;
        SnmpTable                       table           = null;
        SnmpVarBindList                 columns         = null;
        Map                             entries         = null;

        for (Iterator it = tablesToGet.values().iterator(); it.hasNext(); ) {
            // table description 
            table       = (SnmpTable) it.next();
            // table description
            description = table.getDescription();
            desc        = description.getDescription();
            // A table without descriptive text is labelled by its record name.
            desc        = (desc == null ? table.getName() : desc);
            // display
            System.out.println("["+Thread.currentThread().getName()+"] Validating table ["+desc+"]");            
            // store oid
            columns     = table.getColumns();
            // getTableEntries
            entries     = getTableEntries(session, desc, description.getOid(), columns);            
            // Then validate table
            checkTable(entries, description, desc);
        }    
    }

    // Validate tables without oidtable
    private void validateTablesWithoutOidTable(SnmpSession session) throws SnmpStatusException {
        // Without expectations there is nothing to check in walk mode.
        if (tables == null) return;

        SnmpTableInfo                   description = null;
        String                          desc        = null;
        SnmpVarBindList                 columns     = null;
        Map                             entries     = null;

        // Columns are discovered from the agent on every pass, which costs one GetNext per column
        // before any row is read.
        for (Iterator it = tables.iterator(); it.hasNext(); ) {
            // table description
            description = (SnmpTableInfo) it.next();
            // table description
            desc        = description.getDescription();
            // A table without descriptive text is labelled by its oid text.
            desc        = (desc == null ? description.getOid().toString() : desc);
            // display
            System.out.println("["+Thread.currentThread().getName()+"] Validating table ["+desc+"]");
            // discover information alone
            columns     = discoverColumns(session, description.getOid());
            // getTableEntries
            entries     = getTableEntries(session, desc, description.getOid(), columns);
            // Then validate table
            checkTable(entries, description, desc);
        }
    }

    /**
     * Compares one GetBulk with zero non-repeaters and nbrepeaters repetitions against nbrepeaters
     * chained GetNext calls from the same start oid; the oid lists must match in order and in
     * length.
     */
    private void activateGetBulk(SnmpSession session) throws SnmpStatusException {
        // Protocol version 0 is SNMPv1, which has no GetBulk, so the check is skipped; with no
        // explicit peer the check always runs.
        if (peer != null && peer.getParams().getProtocolVersion() == 0) {
            logger.debug("", "SNMP Version 1 doesn't support GetBulk");
            return;
        }

        System.out.println("\t" + "thread [" + Thread.currentThread().getName() +
                           " getbulk from [" + this.getbulkStartOid + 
                           "] repeaters [" + nbrepeaters + "]");

        SnmpVarBindList bulk = new SnmpVarBindList();
        bulk.addVarBind(new SnmpVarBind(this.getbulkStartOid));

        SnmpVarBindList result = getBulk(session, 0, this.nbrepeaters, bulk);
        
        List          listGetBulk = new ArrayList();
        List          listGetNext = new ArrayList();
        SnmpVarBind   varbind     = null;
        
        for (Iterator it = result.iterator(); it.hasNext(); ) {
            varbind = (SnmpVarBind) it.next();
            listGetBulk.add(varbind.getOid().toString());
        }
        
        // Each GetNext starts from the previous reply's oid, e.g. with 5 repeaters from 1.2 it
        // collects the five successive oids a matching GetBulk must also return.
        SnmpOid oid = this.getbulkStartOid;
        for (int i = 0; i < nbrepeaters; i++) {
            oid = getNext(session, oid);
            listGetNext.add(oid.toString());
        }

        // List.equals compares element by element, so a bulk reply that is shorter or in another
        // order fails too.
        if (!listGetBulk.equals(listGetNext)) {
            logger.debug("", "GetBulk List : "+listGetBulk);
            logger.debug("", "GetNext List : "+listGetNext);
            throw new SnmpStatusException("GetNext and GetBulk doesn't return the same oids");
        } 

        logger.debug("["+Thread.currentThread().getName()+"]", 
                     "Getbulk validation OK. Received ["+listGetNext.size()+"] oid");
    }

    /**
     * Applies each expectation of a SnmpTableInfo to the rows keyed by index text; every failure
     * is logged, then one exception names the table.
     */
    private void checkTable(Map entries, 
                            SnmpTableInfo description, 
                            String tabledesc) throws SnmpStatusException {
        SnmpTypeChecker  checker = null;   
        boolean             error   = false;

        // Zero rows fail only when the expectation does not allow an empty table.
        int nbentries = entries.values().size();
        String desc = description.getDescription();

        // check table
        if (nbentries == 0 && !description.isEmptyAllowed()) {
            logger.error("",
                         "Table ["+tabledesc+"]\n" + 
                         "Entries MUST be present.");
            error = true;
        }

        // check nb entries
        int expectedEntries = description.getExpectedNbEntries();
        // -1 disables the row count check; e.g. an expected count of 3 with 2 rows read fails.
        if (expectedEntries != -1 && nbentries != expectedEntries) {
            logger.error("",
                         "Table ["+tabledesc+"]\n" + 
                         "Nb entries ["+nbentries+"] doesn't match " +
                         "expected one ["+expectedEntries+"]");
            error = true;
        }

        // check indexes
        List    indexes     = description.getExpectedIndexes();
        // Expected indexes are compared as text with the keys built in getTableEntries, e.g. "7.8"
        // for a row whose index arcs are 7 and 8.
        if (indexes != null) {
            Collection receivedIndexes = entries.keySet();
            if (!receivedIndexes.containsAll(indexes)) {
                logger.error("",
                             "Table["+tabledesc+"]\n" +
                             "Expected entries mismatch");

                // Verbose debug mode for no entries
                for (Iterator it = indexes.iterator(); it.hasNext(); ) {
                    String value = (String) it.next();
                    if (!receivedIndexes.contains(value)) {
                        logger.debug(desc, 
                                     "Expected entry [" + value +"] not found");
                    }
                }                        
                error = true;
            }

            // Strict mode also needs as many rows as expected indexes, so once containsAll has
            // passed, no extra row is allowed as long as the expected indexes are distinct.
            if (description.isStrictIndexes()) {
                if (nbentries != indexes.size()) {
                    logger.error("",
                                 "Table ["+tabledesc+"]\n" + 
                                 "Strict indexes failed. "+
                                 "Nb indexes ["+nbentries+"] expected ["+indexes.size()+"]");
                    error = true;
                }
            }
        }

        // nb columns to check
        int               nbcolumns      = description.getNbColumns();
        // -1 skips all per-column checks.
        if (nbcolumns != -1) {
            SnmpEntry         entry          = null;
            List              allvalues      = null;
            Iterator           j              = null;
            SnmpVarBind       column         = null;
            SnmpOidRecord     oid            = null;
            for (Iterator i = entries.values().iterator(); i.hasNext(); ) {
                entry     = (SnmpEntry) i.next();
            
                // Each row must hold exactly the expected number of columns; a mismatch traces the
                // columns actually received.
                if (entry.nbColumns() != description.getNbColumns()) {
                    logger.error("",
                                 "Table ["+tabledesc+"]\n Number of columns ["+entry.nbColumns()+"] doesnt match " +
                                 "expected ["+nbcolumns+"] for entry ["+entry.index()+"]");
                    for (j = entry.getColumns().iterator(); j.hasNext(); )
                        logger.trace(desc, "Received column [ " + j.next() + "]");
                    error = true;
                }

                allvalues = entry.getColumns();
                for (j = allvalues.iterator(); j.hasNext(); ) {
                    column = (SnmpVarBind) j.next();                    
                    oid    = entry.getOidRecord(column);

                    // Columns without a resolved record are not type-checked; in walk mode
                    // getTableEntries resolves none, so only the column count applies there.
                    if (oid == null) continue;
                
                    checker = (SnmpTypeChecker) SnmpTypeChecker.checkers.get(oid.getType());
                    
                    if (checker == null) {
                        logger.error(desc, "Invalid type ["+oid.getType()+"]");
                        error = true;
                        continue;
                        }
                
                    // check snmp value instance
                    if (!checker.isValidSnmpValue(column.getSnmpValue())) {
                        logger.error(desc, 
                                     "Snmp error ["+column.getOid()+"]." +
                                     " Invalid SnmpValue. " +
                                     "Expected ["+checker.getValueClass()+"]" + 
                                     " received ["+column.getSnmpValue().getClass()+"]");
                        error = true;
                    }
                }
            }
        }

        if (error) throw new SnmpStatusException("Errors occured for table ["+tabledesc+"]");
    }
    ////////////////////////////////////////////////////////////////////
    //// SNMP Request
    ////////////////////////////////////////////////////////////////////

    // Walk through a table. Return the list of its column oids
    private SnmpVarBindList discoverColumns(SnmpSession session, SnmpOid table) 
            throws SnmpStatusException {

        SnmpOid         getoid          = table;
        SnmpOid         oid             = null;
        String          start           = table.toString();
        SnmpVarBindList vars            = new SnmpVarBindList();
        long[]          realresultoid   = null;
        long[]          tableoid        = null;
        SnmpOid         columnoid       = null;

        do {            
            oid = getNext(session, getoid);
            
            // The walk ends at the first oid whose text does not start with the table oid, or at
            // the end of the agent's view, where the oid asked for comes back. A table with no
            // instances yields an empty list.
            if (!oid.toString().startsWith(start) || oid.compareTo(getoid) <= 0) break;

            // get oid and val
            realresultoid = oid.longValue(false);
            tableoid      = table.longValue(false);
            
            // The reply is cut to the table oid plus two arcs; e.g. for table 1.2.3 a reply
            // 1.2.3.1.4.7 gives column 1.2.3.1.4.
            long[] column  = new long[tableoid.length + 2];
            for (int i = 0; i < column.length; i++) {
                column[i] = realresultoid[i];
            }

            // make column oid
            columnoid = new SnmpOid(column);
            logger.debug("discoverColumns", "New column : ["+columnoid+"]");
            vars.addVarBind(new SnmpVarBind(columnoid));

            // make next one
            column[column.length - 1] = column[column.length - 1] + 1;
            // Raising the last arc jumps past every instance of this column: the next request
            // 1.2.3.1.5 returns the first instance of the following column, so discovery costs one
            // round trip per column.
            getoid = new SnmpOid(column);
        }
        while (true);

        return vars;
    }
    
    /**
     * start holds one varbind per column. Each GetNext on the whole list returns the next instance
     * of every column, that is one row, until the first column leaves its own column or the table.
     */
    private Map getTableEntries(SnmpSession session, 
                                String tabledesc,
                                SnmpOid table, 
                                SnmpVarBindList start) throws SnmpStatusException {
        SnmpVarBindList   result     = null;
        SnmpVarBind       vartemp    = null;
        Map               entries    = new HashMap();
        SnmpEntry         entry      = null;
        SnmpOid           oidtmp     = null;
        
        do {

            logger.debug("GetTableEntries", "table: " + tabledesc);
            logger.debug("GetNext", "Getting nextof oid [" + start + "]");

            result = getNext(session, start);
            // An empty reply, or one without a first varbind, also ends the walk.
            if (result.size() <= 0 || result.getVarBindAt(0) == null) break;

            vartemp = result.getVarBindAt(0);
            oidtmp  = vartemp.getOid();
            
            // switched compares the reply's first oid with the first oid asked for over the table
            // length plus two arcs, so the walk ends when the first column's GetNext has moved
            // into another column. The text check ends it when the reply has left the table.
            if (switched(table, tabledesc, oidtmp, start.getVarBindAt(0).getOid()) || 
                !oidtmp.toString().startsWith(table.toString())) 
                break;

            if (isGetAfterGetNext()) get(session, result);

            // The arcs after the column arc form the row key, stored as text in the map.
            oidtmp  = extractIndex(oidtmp, table);

            entry   = (SnmpEntry) entries.get(oidtmp.toString());
            
            if (entry == null) {
                
                logger.debug(tabledesc, "Creating entry oid [" + oidtmp + "]");

                entry = new SnmpEntry(oidtmp);
                entries.put(oidtmp.toString(), entry);
            }

            // Every varbind of the reply is added to the row of the first varbind's index. Its
            // column record is looked up in the database only in metadata mode; otherwise the
            // record passed is null.
            for (Iterator i = result.iterator(); i.hasNext(); ) {
                vartemp = (SnmpVarBind) i.next();
                oidtmp  = extractFieldOid(vartemp.getOid(), table);
                SnmpOidRecord oid = null;
                if (isMetaProvided()) oid = mibs.resolveVarOid(oidtmp.toString());
                entry.addColumn(vartemp, oid);
            }

            // The next request is built from the varbinds the row now holds, so the following
            // GetNext reads the next row.
            start = entry.getColumns();
            

        }
        while (true);

        logger.debug("["+Thread.currentThread().getName()+"]",
                     "Number of entries [" + entries.size() + "]");

        return entries; 
    }
    
    
    /**
     * Returns true when any of the first source-length-plus-two arcs differ between target and
     * test. For table 1.2.3, a request 1.2.3.1.4.7 and a reply 1.2.3.1.5.1 differ at the fifth
     * arc, which ends the table; a reply 1.2.3.1.4.9 does not.
     */
    private boolean switched(SnmpOid source, String tabledesc, SnmpOid target, SnmpOid test) {
        long[] sourcel = source.longValue(false);
        long[] targetl = target.longValue(false);
        long[] testl   = test.longValue(false);

        int j = 0;
        for (int i = 0, max = (sourcel.length + 2) ;  i < max; i++, j++) {
            if (targetl[i] != testl[i]) {
                j = 0;
                break;
            }
        }

        // j is reset to 0 only on a mismatch, and otherwise ends at least at 2, so a non-zero j
        // means every compared arc matched.
        boolean ok = (j != 0) ;

        if (!ok) logger.debug("switched", "End of table ["+tabledesc+"] reached.");
        return !ok;
    }

    /**
     * Keeps the table oid plus two arcs, e.g. 1.2.3.1.4.7.8 gives 1.2.3.1.4, the column oid that
     * resolveVarOid looks up.
     */
    private SnmpOid extractFieldOid(SnmpOid oid, SnmpOid tableoid) {
        long[] oidl     = oid.longValue(false);
        long[] tablel   = tableoid.longValue(false);

        long[] fieldl   = new long[tablel.length + 2];
        for (int j = 0; j < fieldl.length; j++) 
            fieldl[j] = oidl[j];
        
        return new SnmpOid(fieldl);
    }
    
    /**
     * Keeps the arcs after the table oid plus two, e.g. 1.2.3.1.4.7.8 with table 1.2.3 gives 7.8;
     * the length is 7 minus 3 minus 2.
     */
    private SnmpOid extractIndex(SnmpOid oid, SnmpOid tableoid) {
        long[] oidl     = oid.longValue(false);
        
        long[] tablel   = tableoid.longValue(false);
        long[] indexl   = new long[oidl.length - tablel.length - 2];
        
        int j = tablel.length + 2;
        for (int i = 0; i < indexl.length; i++, j++) {
            indexl[i] = oidl[j];
        }

        return new SnmpOid(indexl);
    }
    
    
    // getbulk
    private SnmpVarBindList getBulk(SnmpSession session, int nonrepeaters, int max, SnmpVarBindList start) throws SnmpStatusException {

        // Waits up to ten seconds for the reply. A timeout or a non-zero error status is logged
        // and thrown, while exceptions on single varbinds are returned to the caller.
        SnmpRequest result  = null;

        if (peer == null) result = session.snmpGetBulkRequest(null, start, nonrepeaters, max);
        else              result = session.snmpGetBulkRequest(peer, null, start, nonrepeaters, max);
        
        if (!result.waitForCompletion(10000)) {
            logger.error("", "GetBulk Request timed out. Check reachability of agent");
            throw new SnmpStatusException("GetBulk Request timed out. Check reachability of agent");
        }

        int error =  result.getErrorStatus();
        if (error != 0) {
            logger.error("", "Snmp error, error ["+SnmpRequest.snmpErrorToString(error) +
                         " ] " + "index [" + result.getErrorIndex() + "]");
            throw new SnmpStatusException("GetNext request. " + 
                                          "error [" + SnmpRequest.snmpErrorToString(error) +" ] " + 
                                          "index [" + result.getErrorIndex() + "]");
        }
        
        return result.getResponseVarBindList();
    }

    // getnext
    private SnmpOid getNext(SnmpSession session, SnmpOid start) throws SnmpStatusException {
        // Single-oid form: only the oid of the first reply varbind is returned, and its value is
        // dropped.
        SnmpVarBindList vars  = new SnmpVarBindList();
        vars.addVarBind(new SnmpVarBind(start));
        
        return getNext(session, vars).getVarBindAt(0).getOid();
    }

    // getnext
    private SnmpVarBindList getNext(SnmpSession session, SnmpVarBindList start) throws SnmpStatusException {
        // Same waiting and error handling as getBulk, so the callers that walk can treat any
        // returned list as a normal reply.
        SnmpRequest result = null;

        if (peer == null) result = session.snmpGetNextRequest(null, start);
        else              result = session.snmpGetNextRequest(peer, null, start);

        if (!result.waitForCompletion(10000)) {
            logger.error("", "GetNext Request timed out. Check reachability of agent");
            throw new SnmpStatusException("GetNext Request timed out. Check reachability of agent");
        }

        int error =  result.getErrorStatus();
        if (error != 0) {
            logger.error("", "Snmp error, error ["+SnmpRequest.snmpErrorToString(error) +
                         " ] " + "index [" + result.getErrorIndex() + "]");
            throw new SnmpStatusException("GetNext request. " + 
                                          "error [" + SnmpRequest.snmpErrorToString(error) +" ] " + 
                                          "index [" + result.getErrorIndex() + "]");
        }
        
        return result.getResponseVarBindList();
    }

    // get
    private SnmpVarBindList get(SnmpSession session, SnmpVarBindList oids) throws SnmpStatusException {
        // Same waiting and error handling as getNext; the callers use it for scalars and for the
        // optional Get after each GetNext.
        SnmpRequest result = null;

        if (peer == null) result = session.snmpGetRequest(null, oids);
        else              result = session.snmpGetRequest(peer, null, oids);

        if (!result.waitForCompletion(10000)) {
            logger.error("", "Get Request timed out. Check reachability of agent");
            throw new SnmpStatusException("Get Request timed out. Check reachability of agent");
        }

        int error =  result.getErrorStatus();
        if (error != 0) {
            logger.error("", "Snmp error, error ["+SnmpRequest.snmpErrorToString(error) +
                         " ] " + "index [" + result.getErrorIndex() + "]");
            throw new SnmpStatusException("Get request. " + 
                                          "error [" + SnmpRequest.snmpErrorToString(error) +" ] " + 
                                          "index [" + result.getErrorIndex() + "]");
        }
        
        return result.getResponseVarBindList();
    }

    // get
    private SnmpValue get(SnmpSession session, SnmpOid oid) throws SnmpStatusException {
        // Returns the value of the first varbind, which may be an SnmpNull carrying noSuchObject
        // or noSuchInstance; SnmpTypeChecker rejects those.
        SnmpVarBindList vars  = new SnmpVarBindList();
        vars.addVarBind(new SnmpVarBind(oid));

        return get(session, vars).getVarBindAt(0).getSnmpValue();
    }
     
    private SnmpTableInfo getDescription(String oid) {
        // Finds the expectation whose oid text equals the given oid exactly. null, when nothing
        // matches or no list was set, makes SnmpTable build a default later.
        if (tables == null) return null;
            
        SnmpTableInfo description = null;
        for (Iterator j = tables.iterator(); j.hasNext(); ) {
            description = (SnmpTableInfo) j.next();
            if (description.getOid().toString().equals(oid)) return description;
        }

        return null;
    }

    ////////////////////////////////////////////////////////////////////
    //// Helper class
    ////////////////////////////////////////////////////////////////////

    private class WalkUntilListener implements SnmpRequestHandler {
        
        /**
         * Receives the asynchronous walk's callbacks and reports to doitWithWalkUntil through
         * waitDone. status moves from RUNNING to DONE on an end status, an error status, an
         * internal error or a poll timeout, and is never reset.
         */
        private static final int RUNNING = 1;
        private static final int DONE    = 2;
    
        private SnmpStatusException exception = null;
        private int                 status    = RUNNING;
        /**
         * counter holds the oids received since the last progress line; totalcounter is the sum of
         * the batches already flushed.
         */
        private int                 counter   = 0;
        private int                 totalcounter = 0;
        private String              name      = null;
        private SnmpSession         session   = null;

        /**
         * name labels the progress lines; session carries the follow-up Gets when getAfterGetNext
         * is set.
         */
        WalkUntilListener(String name, SnmpSession session) { 
            this.name = name;
            this.session = session;
        }

        public boolean exceptionOccured() {
            return exception != null;
        }

        public int getNbReceivedResponses() {
            return totalcounter + counter;
        }

        public SnmpStatusException getException() {
            return exception;
        }

        /**
         * The status test and the wait hold the same lock as the notifying paths, so a DONE set
         * before this call is seen and the wait is skipped.
         */
        public void waitDone() {
            try {
                synchronized (this) {
                    if (status == DONE) return;
                    super.wait(); // not timed 
                }
            }
            catch (InterruptedException e) { ;; }
        }
        
        /**
         * Internal errors and poll timeouts both end the walk through fail, leaving an exception
         * for the waiting thread to report.
         */
        public void processSnmpInternalError(SnmpRequest request, String errmsg) {
            logger.error("", errmsg);
            fail(errmsg);
        }

        public void processSnmpPollTimeout(SnmpRequest request) {
            logger.error("", "Timeout, is the agent running?");
            fail("Timeout, is the agent running?");
        }

        // The walk has ended without a response: wake the waiter with the failure.
        private void fail(String errmsg) {
            this.exception = new SnmpStatusException(errmsg);
            synchronized (this) {
                this.status = DONE;
                super.notify();
            }
        }
    
        /**
         * The status parameter is overwritten with the request's error status before it is tested.
         */
        public void processSnmpPollData(SnmpRequest request, int status, int pdlv, SnmpVarBindList data) {
            // A zero status is an ordinary batch: the walk is not finished, and further callbacks
            // follow.
            if ((status = request.getErrorStatus()) == 0) ;
            // end of the walk
            else if (status == 229) {
                synchronized (this) {
                    this.status = DONE;
                    super.notify();
                }
                return;
            }
            else  {
                // Any other status wakes the waiter with an exception, but the method still goes
                // on to count this batch's varbinds.
                this.exception = new SnmpStatusException(request.getErrorStatus(), request.getErrorIndex());
                synchronized (this) {
                    this.status = DONE;
                    super.notify();
                }
            }
        
            // check oids
            for(int i = 0, count = request.getResponseVarBindList().getVarBindCount(); i < count ; i++ ) {
                SnmpVarBind var  = request.getResponseVarBindList().getVarBindAt(i);
                String      oid  = var.getOid().toString();
                SnmpValue   val  = var.getSnmpValue();

                logger.debug("", "Response oid ["+oid+"] value ["+val+"]");

                // Only the very first oid of the walk is logged this way, since both counters are
                // zero only then.
                if (totalcounter == 0 && counter == 0)
                    logger.debug("", "Validating MIB ["+oid+"](first oid)");

                counter++;
            }

            // A failed Get is stored as the exception but does not end the walk; doitWithWalkUntil
            // reports it once the walk is done.
            if (isGetAfterGetNext()) {
                try {
                    get(session, request.getResponseVarBindList());
                } catch (SnmpStatusException e) { exception = e; }
            }

            // display activity
            synchronized (this) {
                // Progress is printed each time counter reaches 100, and totalcounter grows only
                // then; the oids received since are still in counter.
                if (counter >= 100) {
                    totalcounter += counter;
                    System.out.println("\t" + "Total received ["+ totalcounter + "] for [" + name + "]");
                    counter = 0;
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////////////
    //// configuration methods
    ////////////////////////////////////////////////////////////////////

    void addOidTable(SnmpMibValidationOidTable oidtable) { 
        // Tables are only queued here; init merges them into one database.
        if (init) return;
        oidtables.add(oidtable); 
    }

    /**
     * Replaces the expectations used by both table passes; ignored after init.
     */
    void setTableInfos(List tables) { 
        if (init) return; 
        this.tables    = tables;
    }

    /**
     * Replaces both walk bounds and the request kind; a null bound is replaced by its default when
     * the walk starts.
     */
    void addTreeLimits(SnmpOid oidtotest, SnmpOid oidlimit, String snmprequest) {
        if (init) return;
        this.oidtotest = oidtotest;
        this.oidlimit  = oidlimit;
        this.snmprequest = snmprequest;
    }

    /**
     * Ignored after init, so the target agent is fixed for the whole run.
     */
    void setPeer(SnmpPeer remote) {
        if (init) return;
        this.peer = remote;
    }

    /**
     * Not guarded by init, so the GetBulk check can be turned on at any time and applies from the
     * next scalar pass; nothing turns it off again.
     */
    void setGetBulkRequest(SnmpOid startgetbulk, int nbrepeaters) {
        this.getbulkStartOid = startgetbulk;
        this.nbrepeaters = nbrepeaters;
        this.doGetBulk = true;
    }

    /**
     * Not guarded by init either; it affects the walks and table reads that start after the call.
     */
    void setGetAfterGetNext(boolean val) {
        getAfterGetNext = val;
    }

    ////////////////////////////////////////////////////////////////////
    //// internal methods
    ////////////////////////////////////////////////////////////////////
    private boolean isMetaProvided() { return oidsToGet != null; }
    private boolean isGetBulkToValidate() { return doGetBulk; }
    private boolean isGetAfterGetNext() { return getAfterGetNext; }

    /**
     * Returns the first table, in HashMap order, whose oid text prefixes the given oid; null makes
     * the record a scalar.
     */
    private SnmpTable getMatchingTable(String oid) {
        SnmpTable table = null;
        for (Iterator j = tablesToGet.values().iterator(); j.hasNext(); ) {
            table = (SnmpTable) j.next();
            if (oid.startsWith(table.getOid().toString())) return table;
        }

        return null;
    }


    ////////////////////////////////////////////////////////////////////
    //// helper classes
    ////////////////////////////////////////////////////////////////////
    private static class SnmpTypeChecker {
        
        /**
         * Maps a record type code to the value class a reply must have. Codes mapped to a null
         * class never validate; makeDataStructures keeps records with those codes out of the
         * scalars and columns.
         */
        static HashMap checkers = new HashMap();
        static {
            checkers.put("C"    , new SnmpTypeChecker("C"  , SnmpCounter.class));
            checkers.put("C64"  , new SnmpTypeChecker("C64", SnmpCounter64.class));
            checkers.put("G"    , new SnmpTypeChecker("G"  , SnmpGauge.class));
            checkers.put("I"    , new SnmpTypeChecker("I"  , SnmpInt.class));
            checkers.put("IP"   , new SnmpTypeChecker("IP" , SnmpIpAddress.class));
            checkers.put("NU"   , new SnmpTypeChecker("NU" , SnmpNull.class));
            checkers.put("O"    , new SnmpTypeChecker("O"  , SnmpOpaque.class));
            checkers.put("OI"   , new SnmpTypeChecker("OI" , SnmpOid.class));
            checkers.put("S"    , new SnmpTypeChecker("S"  , SnmpString.class));
            checkers.put("T"    , new SnmpTypeChecker("T"  , SnmpTimeticks.class));
            checkers.put("TA"   , new SnmpTypeChecker("TA" , null));
            checkers.put("EN"   , new SnmpTypeChecker("EN" , null));
            checkers.put("NT"   , new SnmpTypeChecker("NT" , null));
            checkers.put("ID"   , new SnmpTypeChecker("ID" , null));
            checkers.put("U"    , new SnmpTypeChecker("U"  , SnmpUnsignedInt.class));
        }

        private String type  = null;
        private Class  value = null;
        
        SnmpTypeChecker(String type, Class value) {
            this.type = type;
            this.value = value;
        }
        
        
        boolean isTable()                   { return type.equals("TA"); }
        Class   getValueClass()             { return value; }
        
        /**
         * For example, type "NU" accepts a plain SnmpNull but not noSuchObject, and type "I"
         * rejects an SnmpString; isInstance also rejects a null value and accepts subclasses of
         * the expected class.
         */
        boolean isValidSnmpValue(SnmpValue value) {
            if (this.value == null) return false;
            else if (value instanceof SnmpNull) {
                SnmpNull nullvalue = (SnmpNull) value;
                
                if (nullvalue.isNoSuchObjectValue()) {
                    logger.error("", "Received noSuchObject");
                    return false;
                }
                else   if (nullvalue.isNoSuchInstanceValue()) {
                    logger.error("", "Received noSuchInstance");
                    return false;
                }
            }
            return this.value.isInstance(value);
        }
        
        /**
         * True for exactly the codes mapped to a value class.
         */
        boolean isGettableValue() {
            if (type.equals("C")    ||
                type.equals("C64")  ||
                type.equals("G")    ||
                type.equals("I")    ||
                type.equals("IP")   ||
                type.equals("NU")   ||
                type.equals("O")    ||
                type.equals("OI")   ||
                type.equals("S")    ||
                type.equals("T")    ||
                type.equals("U"))
                return true;
            return false;
        }
    }

    /**
     * Per-table holder built by makeDataStructures: the oid text, the record name, an optional
     * expectation, and one varbind per column that carries only the column oid and serves as the
     * start list of getTableEntries.
     */
    private static class SnmpTable {
        private SnmpTableInfo description = null;
        private String          name        = null;
        private SnmpVarBindList columns     = new SnmpVarBindList();
        private String          oid         = null;

        SnmpTable(String oid, String name, SnmpTableInfo description) {
            this.oid         = oid;
            this.name        = name;
            this.description = description;
        }

        /**
         * If building the varbind throws, the column is skipped without a message.
         */
        void addColumn(SnmpOidRecord oid) {
            try {
                columns.addVarBind(new SnmpVarBind(oid.getOid()));
            } catch (Exception e) {}
        }

        SnmpVarBindList getColumns()                { return columns; }

        // default description when none was provided
        SnmpTableInfo getDescription() {
            // The default is built once, on the first call, from the table oid and the current
            // column count, and then cached; it is only reached after makeDataStructures has added
            // all columns.
            if (description == null)
                description = new SnmpTableInfo(new SnmpOid(oid), 
                                                   null, 
                                                   columns.size(), 
                                                   false, 
                                                   -1,  
                                                   null, 
                                                 true);
            return description; 
        }

        String          getName()      { return name; }
        String          getOid()       { return oid; }
    }

}
