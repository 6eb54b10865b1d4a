/*
 * Connects Java to a native library that reports network topology, and turns what it reports into
 * XML documents for one registered ChangeListener. The constructor starts native tracing, resolves
 * the local host name into the shared HOST_NAME, and starts a native shutdown-initialization
 * thread and a queue thread. It then waits until threadIsRunning sets the running flag. Event text
 * placed on the queue through enqueueElement is read back by the queue thread, parsed by
 * processTrapEvent and rendered by genXMLSendMsg. That message reaches the listener only once
 * getItscInitData has set INIT_DATA_SENT. grabItscData builds the full initialization set: one
 * document per subnet, then one each for groups, community names and the default SNMP
 * configuration.
 */
package com.syrerio.itsc.collector;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Category;

public class ItscJniConnector {
    
    static {
        // Runs once, when the class is initialized and before any native method below can be
        // called; if the library cannot be found, System.loadLibrary throws UnsatisfiedLinkError
        // and the class cannot be used at all.
        System.loadLibrary("JniItscConnector");
    }

    /**
     * Get the Log4j category constructed on the name of this class. They are case sensitive.
     */
    static final Category LOG = Category.getInstance(ItscJniConnector.class.getName());

    /**
     * Event numbers compared against the first line of each queued event; processTrapEvent and
     * genXMLSendMsg both switch on these constants, so each value must stay distinct or the
     * duplicate case labels will not compile.
     */
    static final int NET_MANAGE         = 50790416;
    static final int NET_UNMANAGE       = 50790417;
    static final int NODE_MANAGE        = 50790418;
    static final int NODE_UNMANAGE      = 50790419;

    static final int NODE_ADDED         = 58785794;
    static final int NODE_DELETED       = 58785795;
    static final int NODE_UP            = 58916864;
    static final int NODE_DOWN          = 58916865;
    
    static final int NET_ADDED          = 50790407;
    static final int NET_DELETED        = 50790408;
    
    static final int INTF_ADDED         = 58785792;
    static final int INTF_DELETED       = 58785793;
    static final int INTF_UP            = 58916866;
    static final int INTF_DOWN          = 58916867;
    static final int INTF_UNREACHABLE   = 58916970;
    static final int INTF_MANAGE        = 50790441;
    static final int INTF_UNMANAGE      = 50790442;
    
    static final int SERV_ADDED         = 58982417;
    static final int SERV_DELETED       = 58982418;
    static final int SERVICE_ADDED      = 58982422;
    static final int SERVICE_DELETED    = 58982423;
    static final int MVS_SYS_NM_EVENT   = 58982424;
    static final int MVS_SYSPLEX_NM_EVENT = 58982425;
    static final int MVS_PROC_NM_EVENT  = 58982426;
    
    static final int COLLECTION_ADDED   = 99990001;
    static final int COLLECTION_DELETED = 99990002;
    static final int COLL_MEMBER_ADDED  = 99990003;
    static final int COLL_MEMBER_DELETED= 99990004;
    
    /**
     * Object kinds that genXMLSendMsg picks per event to decide which native lookup builds the
     * body; INTF_TYPE is also passed through as the typ argument of jniGetObjectIdForIPAddress.
     */
    static final int NODE_TYPE          = 0;
    static final int INTF_TYPE          = 1;
    static final int NET_TYPE           = 2;
    static final int COLLECTION_TYPE    = 3;
    static final int SERVICE_TYPE       = 4;
    
    private Class myClass = null;
    private String myClassName = null;

    /**
     * Static, so every instance shares it and the last constructor to run wins; the XML builders
     * and the queue thread's jniOvwInitialize call all read it after the constructor has set it.
     */
    static String HOST_NAME = null;

    // queue of trap events waiting to be processed
    private LinkedList llist =
        new LinkedList(Collections.synchronizedList(new LinkedList()));
    private static boolean INIT_ONLY = false;
    private String resultData_ = "c:/temp/result1.out";

    /**
     * Called first in the constructor, before any other native call, with the trace object and the
     * level that object reports.
     */
    public native void jniInitCTracing(ItscJniCppTrace iTrace, int traceLevel);

    public native void jniShutdownInitialize();

    public native void jniTrapInitialize();

    public native void jniOvwInitialize(String HostName);

    public native String jniGetFqdnHostName(String IPAddr);

    public native int[] jniGetNodeObjects();

    public native int[] jniGetInterfaceObjects();

    public native int[] jniGetNetworkObjects();

    public native int[] jniGetGroupObjects();

    public native int jniGetObjectIdForIPHostname(String name);

    /**
     * genXMLSendMsg passes the interface IP address, the event's host line and INTF_TYPE.
     */
    public native int jniGetObjectIdForIPAddress(String addr, String host, int typ);

    public native int jniGetObjectIdForCollection(String name);

    public native int jniGetObjectIdForSelectionName(String name);

    public native NvNode jniGetNode(int objId);

    public native NvInterface jniGetInterface(int objId);

    public native NvSubnet jniGetNetwork(int objId);

    public native NvSmartSet jniGetGroup(int objId);

    public native NvSnmpConfig jniGetDefaultSnmpConfig();
    
    public native void jniGetInterfaceInformation(int objId, NvInterface intf);
    
    public native void jniGetNetworkInformation(int objId, NvSubnet net);

    public ItscJniConnector(ItscJMSHandler jmsHandlerCallback) {
    }

    /**
     * Holds at most one listener; addChangeListener overwrites it, and genXMLSendMsg delivers to
     * it only when it is non-null.
     */
    private ChangeListener chngListener_ = null;
    /**
     * Target of getSupportedServices and getSupportedITMServices; only the constructor below sets
     * it.
     */
    private ItscHttpHandler httpHandler = null;
    
    public ItscJniConnector(ItscHttpHandler httpHandlerCallback) {
        // The order matters: tracing and HOST_NAME must be ready before the queue thread starts,
        // because that thread's run passes HOST_NAME straight to jniOvwInitialize.
        final String METHOD = "ItscJniConnector";
        httpHandler = httpHandlerCallback;
        myClass = this.getClass();
        myClassName = myClass.toString();
        // Keeps the text from the last dot on, dot included: "class
        // com.syrerio.itsc.collector.ItscJniConnector" becomes ".ItscJniConnector".
        myClassName = myClassName.substring(myClassName.lastIndexOf("."));
        if( LOG.isDebugEnabled()) {LOG.debug(METHOD + ": entered");}
        try {
            ItscJniCppTrace trace = new ItscJniCppTrace () ;
            // Tracing is set up before the host-name lookup so that native calls made from here on
            // can already trace.
            jniInitCTracing (trace, trace.getTraceLevel());

            InetAddress localhost = InetAddress.getLocalHost();
            HOST_NAME = jniGetFqdnHostName(localhost.getHostAddress());
            LOG.info(METHOD + ": NetView hostname = " + HOST_NAME);
        }
        catch (Exception ex) {
            LOG.error(METHOD + ": Failed trying to get hostname for local machine. Caught ex=" + ex);
            // Any failure, whether resolving the local host or in the native calls above, leaves
            // HOST_NAME as "localhost" instead of null, so the XML builders never write "null" as
            // the ItscID.
            HOST_NAME = "localhost";
        }

        // runs the native shutdown initialization
        Thread shutdownInitThrd = new Thread() {
            public void run() {
                 jniShutdownInitialize();
             }
        };

        if (LOG.isDebugEnabled()) {LOG.debug(METHOD+": Creating Queue and Trap listener threads.");}
        // Created before the shutdown thread starts but started only after the running flag is
        // cleared, so the wait below cannot end on a stale true from an earlier handshake.
        TrapQueueListenerThread queueListener = new TrapQueueListenerThread(this);

        shutdownInitThrd.start();
        
        // Resetting to false first means the loop below only ends after threadIsRunning is called
        // again for this start.
        clearThreadRunning();
        queueListener.start();
        try {
          // Polls every 100 ms with no timeout; if threadIsRunning is never called, the
          // constructor does not return. Because the catch is outside the loop, an interrupt
          // during sleep ends the wait early and silently.
          while (!getThreadRunning()) {
            Thread.sleep(100);
          }
           
        } catch (Exception ignore) {}        

        if( LOG.isDebugEnabled()) {LOG.debug(METHOD + ": exiting");}
    }

    /**
     * All three flag methods synchronize on this instance, so a write made by one thread is seen
     * by the thread polling in the wait loops.
     */
    synchronized boolean getThreadRunning() {
       return this.threadRunning;
    }

    synchronized void  threadIsRunning() {
       this.threadRunning = true;
    }

    synchronized void  clearThreadRunning() {
       this.threadRunning = false;
    }

    // Starts the NetView trap listener thread and waits until it is flagged as running.
    protected void startTrapListener() {
        // Uses the same clear, start and poll handshake as the constructor; the wait ends only
        // when threadIsRunning is called, since the initComplete field that the thread sets in run
        // is separate and this loop does not read it.
        final String METHOD = "startTrapListener";
        if( LOG.isDebugEnabled()) {LOG.debug(METHOD + ": entered.");}

        LOG.info(METHOD+": starting NetView trap listener thread.");
        CreateTrapListenerThread ctLThrd = new CreateTrapListenerThread(this);
        clearThreadRunning();
        ctLThrd.start();
        try {
          while (!getThreadRunning()) {
            Thread.sleep(100);
          }
           
        } catch (Exception ignore) {}        
        LOG.info(METHOD+": NetView trap listener thread running.");

        if( LOG.isDebugEnabled()) {LOG.debug(METHOD + ": exiting.");}
    }

    public InputStream[] getItscInitData() {
        // INIT_DATA_SENT is set even when grabItscData fails and the result is null, so
        // notifications start flowing to the listener after the first call either way.
        final String METHOD = "getItscInitData";
        if( LOG.isDebugEnabled()) {LOG.debug(METHOD + ": entered");}
        InputStream[] results = null;

        //grab the data for finding the nodes and interfaces
        try {
          results = grabItscData();
        } catch (Exception ex) {
          LOG.error(METHOD+": Caught exception waiting for init data... "+ex); 
        }
        INIT_DATA_SENT = true;
        if( LOG.isDebugEnabled()) {LOG.debug(METHOD + ": exiting");}
        return results;
    }

    private String INIT_DATA = null;
    /**
     * Gate read by genXMLSendMsg: until it is true, every notification is built and logged but
     * never delivered.
     */
    private boolean INIT_DATA_SENT = false;
    private boolean threadRunning = false;

    /**
     * Grab the data for the networks with their nodes and interfaces, the
     * SmartSets, the community names and the default SNMP configuration.
     * 
     * @return one initialization XML document per stream, or null on error
     */
    public InputStream[] grabItscData() {
        final String METHOD = "grabItscData";
        InputStream[] resultsToReturn = null;
        // Filled in delivery order: one stream per subnet, then the groups, community-names and
        // SNMP-config documents; with two subnets the returned array has five streams.
        Vector itscData = new Vector();
        NvNode nInfo;
        NvInterface iInfo;
        // nwMaps maps subnet object id to subnet; intMaps maps subnet object id to a table of
        // interface object id to interface; nodeMaps maps node object id to node.
        Hashtable nwMaps = new Hashtable();
        Hashtable intMaps = new Hashtable();
        Hashtable nodeMaps = new Hashtable();
        
        if( LOG.isDebugEnabled()) {LOG.debug(METHOD + ": entered");}
        try {
            INIT_DATA             = "";

            int[] nwIDs  = jniGetNetworkObjects();
            if( LOG.isDebugEnabled()) {LOG.debug(METHOD + ": Number of Network objects:" + nwIDs.length);}

            for (int i = 0; i < nwIDs.length; i++) { 
                NvSubnet nwInfo = jniGetNetwork(nwIDs[i]);
                Integer tmpKeyInt = new Integer(nwInfo.getObjectId());
                nwMaps.put(tmpKeyInt, nwInfo);
                // Every known subnet gets an empty interface table up front, so the interface loop
                // can file entries under it and a subnet with no interfaces still produces a
                // document.
                intMaps.put(tmpKeyInt, new Hashtable());
            }
            
            int[] nodeIDs  = jniGetNodeObjects();
            if( LOG.isDebugEnabled()) {LOG.debug(METHOD + ": Number of Node objects:" + nodeIDs.length);}
        
            for (int i = 0; i < nodeIDs.length; i++) { 
                nInfo = jniGetNode(nodeIDs[i]);
                nodeMaps.put(new Integer(nInfo.getObjectId()), nInfo);
            }

            int[] intfIDs= jniGetInterfaceObjects();
            if( LOG.isDebugEnabled()) {LOG.debug(METHOD + ": Number of Interface objects:" + intfIDs.length);}
                    
            for (int i = 0; i < intfIDs.length; i++) { 
                iInfo = jniGetInterface(intfIDs[i]);
                Integer tmpKeyInt = new Integer(iInfo.getNetworkId()); 
                // An interface whose network id is not the object id of any listed subnet is
                // dropped and appears in no document.
                if (intMaps.containsKey(tmpKeyInt)) {
                    Hashtable intfMap = (Hashtable) intMaps.get(tmpKeyInt);
                    intfMap.put(new Integer(iInfo.getObjectId()), iInfo);
                }
            }
            
            if( LOG.isDebugEnabled()) {LOG.debug(METHOD + ": Objects broken up into appropriate hashtables.");}
            
            // Hashtable enumeration order is not defined, so subnet documents need not follow the
            // order of nwIDs.
            Enumeration nwEnum = nwMaps.elements();
            int k = 0;
            while (nwEnum.hasMoreElements()) {
                StringBuffer singleNetwork = new StringBuffer();
                singleNetwork.append(XML_HEADER);
                singleNetwork.append(DOC_TYPE);
                singleNetwork.append(NVDATA_START);
                singleNetwork.append(INITIALIZATION_ITSCID + HOST_NAME + INITIALIZATION_TYPE_ALL);
                NvSubnet nwInfo = (NvSubnet) nwEnum.nextElement();
                singleNetwork.append(nwInfo.toXml());
                
                if( LOG.isDebugEnabled()) {LOG.debug(METHOD + ": Generate msg for subnet:" + nwInfo.getSelectionName());}
            
                Integer keyInt = new Integer(nwInfo.getObjectId());
                
                Vector netNodes = new Vector();
                Vector netIntfs = new Vector();
                if (intMaps.containsKey(keyInt)) {
                    Hashtable netInts = (Hashtable) intMaps.get(keyInt);
                    // A node is added once, however many interfaces it has on this subnet; a node
                    // with no interface on a known subnet is never written.
                    for (Enumeration intEnum = netInts.elements(); intEnum.hasMoreElements(); ) {
                        NvInterface intInfo = (NvInterface) intEnum.nextElement();
                        netIntfs.addElement(intInfo);
                        Integer nodeKeyIntf = new Integer(intInfo.getNodeId());
                        if (nodeMaps.containsKey(nodeKeyIntf)) {
                            nInfo = (NvNode) nodeMaps.get(nodeKeyIntf);
                            // contains relies on equals; the same NvNode instance comes from
                            // nodeMaps each time, so duplicates are detected even if NvNode keeps
                            // identity equality.
                            if (!netNodes.contains(nInfo)) netNodes.addElement(nInfo);
                        }
                    }
                }
                int q  = 0;
                if( LOG.isDebugEnabled()) {LOG.debug(METHOD + ": This subnet has " + netNodes.size() + " node and " + netIntfs.size()+" interface objects.");}

                // Nodes are written before interfaces inside each subnet document, after the
                // subnet's own XML.
                for (q  = 0; q < netNodes.size(); q++) {
                    nInfo = (NvNode)netNodes.elementAt(q);
                    singleNetwork.append(nInfo.toXml());
                }
                for (q  = 0; q < netIntfs.size(); q++) {
                    iInfo = (NvInterface)netIntfs.elementAt(q);
                    singleNetwork.append(iInfo.toXml());
                }
                singleNetwork.append(INITIALIZATION_CLOSE);
                singleNetwork.append(NVDATA_END);
                // Encoded as UTF-8 to match the encoding declared in XML_HEADER.
                itscData.addElement( new ByteArrayInputStream(singleNetwork.toString().getBytes("UTF-8")));
            }
            
            StringBuffer groups = new StringBuffer();
            groups.append(XML_HEADER);
            groups.append(DOC_TYPE);
            groups.append(NVDATA_START);
            groups.append(INITIALIZATION_ITSCID + HOST_NAME + INITIALIZATION_TYPE_ALL);
            int[] groupIDs = jniGetGroupObjects();
            if(LOG.isDebugEnabled()) {LOG.debug(METHOD+": Number of SmartSet objects:" + groupIDs.length);}
            // All groups go into a single document, unlike subnets, which get one document each.
            groups.append( XmlTheGroups(groupIDs));
            groups.append(INITIALIZATION_CLOSE);
            groups.append(NVDATA_END);
            itscData.addElement(new ByteArrayInputStream(groups.toString().getBytes("UTF-8")));
            
            StringBuffer commStrings = new StringBuffer();
            commStrings.append(XML_HEADER);
            commStrings.append(DOC_TYPE);
            commStrings.append(NVDATA_START);
            commStrings.append(INITIALIZATION_ITSCID + HOST_NAME + INITIALIZATION_TYPE_ALL);
            NvCommunityNames nvcn = new NvCommunityNames();
            String xmlcn = nvcn.toXml();
            if(LOG.isDebugEnabled()) {LOG.debug(METHOD+": CommunityNames generated.");}
            commStrings.append(xmlcn);
            commStrings.append(INITIALIZATION_CLOSE);
            commStrings.append(NVDATA_END);
            itscData.addElement(new ByteArrayInputStream(commStrings.toString().getBytes("UTF-8")));
            
            StringBuffer snmpConfig = new StringBuffer();
            snmpConfig.append(XML_HEADER);
            snmpConfig.append(DOC_TYPE);
            snmpConfig.append(NVDATA_START);
            snmpConfig.append(INITIALIZATION_ITSCID + HOST_NAME + INITIALIZATION_TYPE_ALL);
            String xml = jniGetDefaultSnmpConfig().toXml();
            if(LOG.isDebugEnabled()) {LOG.debug(METHOD+": snmpConfig generated.");}
            snmpConfig.append(xml);
            snmpConfig.append(INITIALIZATION_CLOSE);
            snmpConfig.append(NVDATA_END);
            itscData.addElement(new ByteArrayInputStream(snmpConfig.toString().getBytes("UTF-8")));

            // Copies the Vector into an array of the same length, keeping order; the array is only
            // built once every document has succeeded.
            resultsToReturn = new InputStream[itscData.size()];
            for (int i = 0; i < itscData.size(); i++) {
                resultsToReturn[i] = (InputStream) itscData.elementAt(i);
            }
        }
        catch (Exception ex) {
            LOG.error(METHOD + ": Failed trying to dump ITSC data. Caught exception: " + ex);
            ByteArrayOutputStream ostr = new ByteArrayOutputStream();
            ex.printStackTrace(new PrintStream(ostr));
            LOG.error(METHOD + ": Exception stackTrace=" + ostr.toString());
        }
        if( LOG.isDebugEnabled()) {LOG.debug(METHOD + ": exiting");}
        return resultsToReturn;
    }

    /**
     * queue up a trap event to be processed
     * 
     * @param event -- the String data of the event
     * @return true if added, else false on error.
     */
    public boolean enqueueElement(String event) {
        boolean retcode = false;
        // All three queue methods lock on llist itself, so the producer and the single consumer
        // thread never modify the list at the same time.
        synchronized (llist) {
                             // LinkedList.add returns true, so a normal return is always true; a
                             // failure surfaces as an exception instead.
                             retcode = llist.add(event);
                 }
        return retcode;
    }

    /**
     * dequeue the next trap event.
     * 
     * @return String, or null if the queue is empty
     */
    public String dequeueElement() {
        String retcode = null;
        synchronized (llist) {
            try {
                // Removes from the head while enqueueElement appends at the tail, so events are
                // processed in arrival order.
                retcode = (String) llist.removeFirst();
                                     } catch (NoSuchElementException nsex) {
                                             // Reached only when the queue is empty; the exception
                                             // is logged and null is returned.
                                             final String METHOD = "dequeueElement";
                                             LOG.error(METHOD+ ": Failed removing element from queue. Caught exception: " + nsex);

            }
        }
        return retcode;
    }

    /**
     * Return true or false depending on whether there is data on the queue.
     */
    public boolean haveData() {
        boolean retcode = false;
        synchronized (llist) {
            // The answer can be out of date as soon as the lock is released; the queue thread
            // calls this and then dequeueElement under separate locks.
            if (llist.size() != 0) {
                retcode = true;
            }
        }
        return retcode;
    }

    /**
     * Register the ChangeListener.
     * 
     * @param listener the ChangeListener to notify of generated XML messages
     */
    public void addChangeListener(ChangeListener listener) {
        // Replaces any earlier listener; only one can be registered.
        chngListener_ = listener;
                 }

    /**
     * Remove the ChangeListener
     * 
     * @param listener the ChangeListener to remove
     */
    public void removeChangeListener(ChangeListener listener) {
        // Clears the registered listener whatever argument is passed.
        chngListener_ = null;
                 }

    /**
     * Process the trap event. Basic steps:<br>
     * 1. parse the event. <br>
     * 2. get the event number and the event parameters.<br>
     * 3. call genXMLSendMsg() to generate the XML string and pass it to the listener.
     */
    public void processTrapEvent(String event) {
        final String METHOD = "processTrapEvent";
        if( LOG.isDebugEnabled()) {LOG.debug(METHOD + ": entered");}

        // parse the passed msg from trap listener thrd and then
        // call genXMLSendMsg for proper xml data type/form as defined by itsc
        Vector algParms = new Vector();
        // An event is newline-separated lines. StringTokenizer skips empty lines, so a blank line
        // shifts every later field up by one instead of producing an empty value.
        StringTokenizer st = new StringTokenizer(event,"\n");
        // Events with fewer than three lines are ignored without any error log.
        if (st.countTokens() >= 3) {
          try {
            // A first line that is not an integer throws NumberFormatException, which the catch
            // below logs.
            int trapNumber = Integer.parseInt(st.nextToken().trim());
            switch (trapNumber) {
              /*
               * TOPOLOGY TRAPS
               * 1 - event number
               * 2 - host name
               */
              case NODE_ADDED            :
              case SERV_ADDED            :
              case SERVICE_ADDED         :
              case MVS_SYS_NM_EVENT      :
              case MVS_SYSPLEX_NM_EVENT  :
              case MVS_PROC_NM_EVENT     :
              case NODE_DELETED          :
              case NODE_UP               :
              case NODE_DOWN             :
              case INTF_DELETED          :
              case INTF_ADDED            :
              case NET_ADDED             :
              case INTF_UP               :
              case INTF_DOWN             :
              case INTF_UNREACHABLE      :
              case NET_DELETED           :
              case NODE_MANAGE           :
              case NODE_UNMANAGE         :
              case NET_MANAGE            :
              case NET_UNMANAGE          :
              case INTF_MANAGE           :
              case INTF_UNMANAGE         :
              case SERV_DELETED          :
              case SERVICE_DELETED       :
                if ( LOG.isDebugEnabled()) {
                  LOG.debug(METHOD+": received a topology event.");
                }
                // Example: the lines "<INTF_UP number>", "hostA", "x", "p0", "p1" give host
                // "hostA", extraInfo "x" and algParms ["p0", "p1"]. extraInfo reaches
                // genXMLSendMsg as intName.
                String hostName  = st.nextToken().trim();
                String extraInfo = st.nextToken().trim();
                while (st.hasMoreTokens()) {
                  algParms.addElement(st.nextToken().trim());
                }
                this.genXMLSendMsg(trapNumber, hostName, extraInfo, algParms);
                break;
              /*
               * COLLECTION CALLBACKS
               * 1-event number
               * 2-collection name
               * 3-member on which action was taken (optional)
               */
              case COLLECTION_ADDED      :
              case COLLECTION_DELETED    :
              case COLL_MEMBER_ADDED     :
              case COLL_MEMBER_DELETED   :
                if ( LOG.isDebugEnabled()) {
                  LOG.debug(METHOD+": received a collection callback.");
                }
                // For collection events the second line is the collection name, passed in the host
                // slot; lines three onward become algParms, the changed members.
                String collName = st.nextToken().trim();
                while (st.hasMoreTokens()) {
                  algParms.addElement(st.nextToken().trim());
                }
                this.genXMLSendMsg(trapNumber, collName, null, algParms);
                break;
              default:
                LOG.error(METHOD + ": UNKNOWN Event: " + event);
                break;
            }
          } catch (Exception ex) {
            ByteArrayOutputStream ostr = new ByteArrayOutputStream();
            ex.printStackTrace(new PrintStream(ostr));
            LOG.error(METHOD + ": Caught exception=" + ex + "\nStackTrace: " + ostr.toString());
          }
        }
        if ( LOG.isDebugEnabled()) {LOG.debug(METHOD + ": exiting");}
    }

    /**
     * Generate XML msg to be returned.
     */
    public void genXMLSendMsg(int trapType, String host, String intName, Vector algParms) {
        final String METHOD = "genXMLSendMsg";
        if( LOG.isDebugEnabled()) {LOG.debug(METHOD + ": entered");}
        // Starts at NODE_TYPE, so a trap number with no case in the switch below
        // still takes the node lookup by host name.
        int objType = NODE_TYPE;
        StringBuffer sendMsg = new StringBuffer("");
        
        LOG.info(METHOD + ": trap="+trapType+", host="+host);
        sendMsg.append(XML_HEADER);
        sendMsg.append(DOC_TYPE);
        sendMsg.append(NVDATA_START);
        // Opens the Notification tag up to the id value; the matching case below appends the event
        // name and closes the tag, as shown at NOTIFICATION_ITSCID.
        sendMsg.append(NOTIFICATION_ITSCID + HOST_NAME +
                       NOTIFICATION_ID);
        // Each case both chooses objType, which drives the lookup switch further down, and names
        // the event in the id attribute; several trap numbers share a name, such as the three MVS
        // events reported as NodeAdded.
        switch (trapType) {
          case NODE_ADDED            :
          case MVS_SYS_NM_EVENT      :
          case MVS_SYSPLEX_NM_EVENT  :
          case MVS_PROC_NM_EVENT     :
            objType = NODE_TYPE;
            sendMsg.append(NODE_ADDED_XML+NOTIFICATION_TYPE+DELTA+NOTIFICATION_END);
            break;
          case NODE_DELETED :
            objType = NODE_TYPE;
            sendMsg.append(NODE_DELETED_XML+NOTIFICATION_TYPE+DELTA+NOTIFICATION_END);
            break;
          case NODE_UP :
            objType = NODE_TYPE;
            sendMsg.append(NODE_UP_XML+NOTIFICATION_TYPE+DELTA+NOTIFICATION_END);
            break;
          case NODE_DOWN :
            objType = NODE_TYPE;
            sendMsg.append(NODE_DOWN_XML+NOTIFICATION_TYPE+DELTA+NOTIFICATION_END);
            break;
          case INTF_DELETED :
            objType = INTF_TYPE;
            sendMsg.append(INTERFACE_DELETED_XML+NOTIFICATION_TYPE+DELTA+NOTIFICATION_END);
            break;
          case INTF_ADDED :
            objType = INTF_TYPE;
            sendMsg.append(INTERFACE_ADDED_XML+NOTIFICATION_TYPE+DELTA+NOTIFICATION_END);
            break;
          case NET_ADDED  :
            objType = NET_TYPE;
            sendMsg.append(NETWORK_ADDED_XML+NOTIFICATION_TYPE+DELTA+NOTIFICATION_END);
            break;
          case INTF_UP :
            objType = INTF_TYPE;
            sendMsg.append(INTERFACE_UP_XML+NOTIFICATION_TYPE+DELTA+NOTIFICATION_END);
            break;
          case INTF_DOWN :
            objType = INTF_TYPE;
            sendMsg.append(INTERFACE_DOWN_XML+NOTIFICATION_TYPE+DELTA+NOTIFICATION_END);
            break;
          case INTF_UNREACHABLE :
            objType = INTF_TYPE;
            sendMsg.append(INTERFACE_UNREACHABLE_XML+NOTIFICATION_TYPE+DELTA+NOTIFICATION_END);
            break;
          case NET_DELETED :
            objType = NET_TYPE;
            sendMsg.append(NETWORK_DELETED_XML+NOTIFICATION_TYPE+DELTA+NOTIFICATION_END);
            break;
          case NODE_MANAGE :
            objType = NODE_TYPE;
            sendMsg.append(NODE_MANAGED_XML+NOTIFICATION_TYPE+DELTA+NOTIFICATION_END);
            break;
          case NODE_UNMANAGE :
            objType = NODE_TYPE;
            sendMsg.append(NODE_UNMANAGED_XML+NOTIFICATION_TYPE+DELTA+NOTIFICATION_END);
            break;
          case NET_MANAGE  :
            objType = NET_TYPE;
            sendMsg.append(NETWORK_MANAGED_XML+NOTIFICATION_TYPE+DELTA+NOTIFICATION_END);
            break;
          case NET_UNMANAGE :
            objType = NET_TYPE;
            sendMsg.append(NETWORK_UNMANAGED_XML+NOTIFICATION_TYPE+DELTA+NOTIFICATION_END);
            break;
          case INTF_MANAGE :
            objType = INTF_TYPE;
            sendMsg.append(INTERFACE_MANAGE_XML+NOTIFICATION_TYPE+DELTA+NOTIFICATION_END);
            break;
          case INTF_UNMANAGE :
            objType = INTF_TYPE;
            sendMsg.append(INTERFACE_UNMANAGE_XML+NOTIFICATION_TYPE+DELTA+NOTIFICATION_END);
            break;
          case SERV_ADDED :
          case SERVICE_ADDED:
            objType = SERVICE_TYPE;
            sendMsg.append(SERVICE_ADDED_XML+NOTIFICATION_TYPE+DELTA+NOTIFICATION_END);
            break;
          case SERV_DELETED :
          case SERVICE_DELETED :
            objType = SERVICE_TYPE;
            sendMsg.append(SERVICE_DELETED_XML+NOTIFICATION_TYPE+DELTA+NOTIFICATION_END);
            break;
          case COLLECTION_ADDED   :
            objType = COLLECTION_TYPE;
            sendMsg.append(COLLECTION_ADDED_XML+NOTIFICATION_TYPE+DELTA+NOTIFICATION_END);
            break;
          case COLLECTION_DELETED:
            objType = COLLECTION_TYPE;
            sendMsg.append(COLLECTION_DELETED_XML+NOTIFICATION_TYPE+DELTA+NOTIFICATION_END);
            break;
          case COLL_MEMBER_ADDED:
            objType = COLLECTION_TYPE;
            sendMsg.append(COLLECTION_MEMBER_ADDED_XML+NOTIFICATION_TYPE+DELTA+NOTIFICATION_END);
            break;
          case COLL_MEMBER_DELETED   :
            objType = COLLECTION_TYPE;
            sendMsg.append(COLLECTION_MEMBER_DELETED_XML+NOTIFICATION_TYPE+DELTA+NOTIFICATION_END);
            break;
          default:
            break;
        }
        
        int objId = 0;
        switch (objType) {
          case NODE_TYPE :
            if ( LOG.isDebugEnabled()) {LOG.debug(METHOD+": processing event for a Node.");}

            // The host line of the event is resolved to a node object id, and that node's XML
            // becomes the body.
            objId = jniGetObjectIdForIPHostname(host);
            NvNode nodeObj = jniGetNode(objId);
            sendMsg.append(nodeObj.toXml());
            break;
          case INTF_TYPE :
            // algParms index 6 is the tenth non-empty line of the event (number, host and extra
            // info, then parameters from index 0), holding the interface IP address; a shorter
            // event throws ArrayIndexOutOfBoundsException, which processTrapEvent logs.
            if ( LOG.isDebugEnabled()) {LOG.debug(METHOD+": processing event for an Interface, ip address="+(String)algParms.elementAt(6));}

            objId = jniGetObjectIdForIPAddress((String)algParms.elementAt(6),
                                            host,
                                            objType);
            NvInterface iNodeObj = jniGetInterface(objId);
            sendMsg.append(iNodeObj.toXml());
            break;
          case NET_TYPE :
            if ( LOG.isDebugEnabled()) {
                LOG.debug(METHOD+": processing event for a Subnet.");
                LOG.debug(METHOD+": subnet event parameters:");
                for (int i = 0; i < algParms.size(); i++) {
                    LOG.debug(METHOD+": \t"+i+":"+algParms.elementAt(i));
                }
            }
            // For subnet events the selection name is algParms index 1, the fifth non-empty line
            // of the event.
            objId = jniGetObjectIdForSelectionName((String)algParms.elementAt(1));
            NvSubnet nObj = jniGetNetwork(objId);
            sendMsg.append(nObj.toXml());
            break;
          case COLLECTION_TYPE :
            if ( LOG.isDebugEnabled()) {LOG.debug(METHOD+": processing event for a SmartSet.");}

            // host carries the collection name here, as passed by processTrapEvent.
            objId = jniGetObjectIdForCollection(host);
            NvSmartSet smartSetObj = jniGetGroup(objId);
            // Adding or deleting a whole group sends the group's full XML; membership changes
            // instead send only the changed members, taken from algParms.
            if ((trapType == COLLECTION_ADDED) ||
                (trapType == COLLECTION_DELETED)) {
                if ( LOG.isDebugEnabled()) {LOG.debug(METHOD+": Smartset ADDED/DELETED.");}

              sendMsg.append(smartSetObj.toXml());
            } else {
                if ( LOG.isDebugEnabled()) {LOG.debug(METHOD+": Smartset change in group membership.");}

                // results from callback
                sendMsg.append("<Group objId=\"" + objId+"\">\n");
                sendMsg.append(" <Name value=\"" + escapeXml(smartSetObj.getName())+"\"/>\n");
                sendMsg.append(" <SelectionName value=\"" + escapeXml(smartSetObj.getName())+"\"/>\n");
                if ( LOG.isDebugEnabled()) {
                  LOG.debug(METHOD+": adding members for " + smartSetObj.getName() +
                            ", there are "+algParms.size()+" being changed.");
                }
                for (int i = 0; i < algParms.size(); i++) {
                    sendMsg.append("  <Member objId=\"" + escapeXml((String)algParms.elementAt(i)) + "\"/>\n");
                }
                sendMsg.append("</Group>\n");
            }
            break;
          case SERVICE_TYPE :
            if ( LOG.isDebugEnabled()) {LOG.debug(METHOD+": processing event for a Service change.");}

            // Service events are resolved like node events, so the body is the XML of the node
            // named on the host line.
            objId = jniGetObjectIdForIPHostname(host);
            NvNode servObj = jniGetNode(objId);
            sendMsg.append(servObj.toXml());
            break;
        }
        
        sendMsg.append(NOTIFICATION_CLOSE);
        sendMsg.append(NVDATA_END);
        
        String resultMsg = sendMsg.toString();
        if ( LOG.isDebugEnabled()) {LOG.debug(METHOD+": generated XML data: "+resultMsg);}
        if (!resultMsg.equals("")) {
          // Without a listener, or before getItscInitData has run, the message is only logged at
          // debug level and then dropped.
          if (chngListener_ != null && INIT_DATA_SENT) {
            //now pass it back to WebSphere
            LOG.info(METHOD + ": passing changeEvent to WAS Sender listener.");
            // The XML string is the event source; listeners read it back with getSource().
            ChangeEvent event = new ChangeEvent(resultMsg);
            chngListener_.stateChanged(event);
          }
        }
        if( LOG.isDebugEnabled()) {LOG.debug(METHOD+": exiting");}
    }

    // escapes the characters that are special inside XML attribute values
    static String escapeXml(String value) {
        // Null comes back as null; a caller that concatenates the result then writes the text
        // "null".
        if (value == null) {
            return null;
        }
        // Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
        StringBuffer escaped = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
              case '&':  escaped.append("&amp;");  break;
              case '<':  escaped.append("&lt;");   break;
              case '>':  escaped.append("&gt;");   break;
              case '"':  escaped.append("&quot;"); break;
              case '\'': escaped.append("&apos;"); break;
              default:   escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * Every document is built as XML_HEADER, DOC_TYPE, NVDATA_START, one Initialization or
     * Notification element, its close tag and NVDATA_END, in that order.
     */
    private static final String DOC_TYPE = "<!DOCTYPE ItscInfoNotify >\n";
    private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n\n";
    private static final String NVDATA_START = "<ItscInfoNotify>\n";
    private static final String NVDATA_END = "</ItscInfoNotify>\n";
    /**
     * With HOST_NAME "nv1", INITIALIZATION_ITSCID + HOST_NAME + INITIALIZATION_TYPE_ALL opens
     * <Initialization id="INIT" ItscID="nv1" NotificationType="ALL">, which INITIALIZATION_CLOSE
     * ends.
     */
    private static final String INITIALIZATION_ITSCID = "<Initialization id=\"INIT\" ItscID=\"";
    private static final String INITIALIZATION_TYPE_ALL = "\" NotificationType=\"ALL\">\n";
    /**
     * With HOST_NAME "nv1" and a NODE_UP event, these pieces build <Notification ItscID="nv1"
     * id="NodeUp" NotificationType="DELTA">, which NOTIFICATION_CLOSE ends.
     */
    private static final String NOTIFICATION_ITSCID = "<Notification ItscID=\"";
    private static final String NOTIFICATION_ID     = "\" id=\"";
    private static final String NOTIFICATION_TYPE   = "\" NotificationType=\"";
    private static final String NOTIFICATION_END    = "\">\n";
    private static final String NOTIFICATION_CLOSE  = "</Notification>\n";
    private static final String INITIALIZATION_CLOSE  = "</Initialization>\n";
    private static final String DELTA               = "DELTA";
    private static final String COLLECTION_ADDED_XML = "GroupAdded";
    private static final String COLLECTION_MEMBER_ADDED_XML = "GroupMembershipAdded";
    private static final String COLLECTION_DELETED_XML = "GroupDeleted";
    private static final String COLLECTION_MEMBER_DELETED_XML = "GroupMembershipDeleted";
    private static final String INTERFACE_ADDED_XML = "InterfaceAdded";
    private static final String INTERFACE_DELETED_XML = "InterfaceDeleted";
    private static final String INTERFACE_DOWN_XML = "InterfaceDown";
    private static final String INTERFACE_UNREACHABLE_XML = "InterfaceUnreachable";
    private static final String INTERFACE_UP_XML = "InterfaceUp";
    private static final String INTERFACE_MANAGE_XML = "InterfaceManage";
    private static final String INTERFACE_UNMANAGE_XML = "InterfaceUnmanage";
    private static final String NODE_ADDED_XML    = "NodeAdded";
    private static final String NODE_DELETED_XML  = "NodeDeleted";
    private static final String NODE_UP_XML       = "NodeUp";
    private static final String NODE_DOWN_XML     = "NodeDown";
    private static final String NODE_UNMANAGED_XML = "NodeUnmanaged";
    private static final String NODE_MANAGED_XML   = "NodeManaged";
    private static final String NETWORK_ADDED_XML = "NetworkAdded";
    private static final String NETWORK_DELETED_XML = "NetworkDeleted";
    private static final String NETWORK_UNMANAGED_XML = "NetworkUnmanaged";
    private static final String NETWORK_MANAGED_XML = "NetworkManaged";
    private static final String SERVICE_ADDED_XML = "ServiceAdded";
    private static final String SERVICE_DELETED_XML = "ServiceDeleted";

    /**
     * Concatenates the XML of each node in id order; an exception stops the loop, and the XML
     * gathered up to that point is still returned.
     */
    private String XmlTheNodes(int[] nodeIDs) {
        final String METHOD = "XmlTheNodes";
        NvNode nInfo;
        StringBuffer tmp = new StringBuffer("");
        if( LOG.isDebugEnabled()) {LOG.debug(METHOD+": Going to get "+nodeIDs.length+" Nodes info");}
        try {
          for (int i = 0; i < nodeIDs.length; i++) { 
            if( LOG.isDebugEnabled()) {LOG.debug(METHOD+": Going to get node object: "+nodeIDs[i]);}
            nInfo = jniGetNode(nodeIDs[i]);
            tmp.append(nInfo.toXml());
            nInfo=null;
          }
        } catch (Exception ex) {
          LOG.error(METHOD+": Getting nodes failed, exception="+ex);
          ex.printStackTrace();
        }
        if( LOG.isDebugEnabled()) {LOG.debug(METHOD+": Done with node info");}
        return tmp.toString();
    }

    /**
     * Has no catch, so a failed fetch propagates to the caller.
     */
    private String XmlTheInterfaces(int[] intfIDs) {
        final String METHOD = "XmlTheInterfaces";
        NvInterface nInfo;
        StringBuffer tmp = new StringBuffer("");
        if( LOG.isDebugEnabled()) {LOG.debug(METHOD+": Going to get Interfaces info");}
        for (int i = 0; i < intfIDs.length; i++) { 
           //get the Interface objects
           nInfo = null;
           nInfo = jniGetInterface(intfIDs[i]);
           tmp.append(nInfo.toXml());
           nInfo = null;
        }
        return tmp.toString();
    }

    private String XmlTheNetworks(int[] nwIDs) {
        final String METHOD = "XmlTheNetworks";
        NvSubnet nInfo;
        StringBuffer tmp = new StringBuffer("");
        if( LOG.isDebugEnabled()) {LOG.debug(METHOD+": Going to get Subnets info");}
        for (int i = 0; i < nwIDs.length; i++) { 
           //get the network objects
           nInfo = null;
           nInfo = jniGetNetwork(nwIDs[i]);
           tmp.append(nInfo.toXml());
           nInfo = null;
        }
        return tmp.toString();
    }

    /**
     * Called inside grabItscData's try, so an exception here discards every initialization
     * document, including the subnet documents already built.
     */
    private String XmlTheGroups(int[] grpIDs) {
        final String METHOD = "XmlTheGroups";
        NvSmartSet nInfo;
        StringBuffer tmp = new StringBuffer("");
        if( LOG.isDebugEnabled()) {LOG.debug(METHOD+": Going to get SmartSet info");}
        for (int i = 0; i < grpIDs.length; i++) { 
           //get the SmartSet objects
           nInfo = null;
           nInfo = jniGetGroup(grpIDs[i]);
           tmp.append(nInfo.toXml());
           nInfo = null;
        }
        return tmp.toString();
    }

    /**
     * The constructor stores the connector; run then drives jniTrapInitialize on this separate
     * thread.
     */
    private static class CreateTrapListenerThread extends Thread {
        private ItscJniConnector conn = null;
        private boolean initComplete = false;

        public CreateTrapListenerThread(ItscJniConnector conn) {
            this.conn = conn;
        }

        public void run() {
            final String METHOD = "CreateTrapListenerThread.run";

            if( LOG.isDebugEnabled()) {LOG.debug(METHOD+": entered.");}
            // Set true before the native call starts, so getInitComplete reports true even while
            // jniTrapInitialize is still running.
            this.setInitComplete(true);
            conn.jniTrapInitialize();
            if( LOG.isDebugEnabled()) {LOG.debug(METHOD+": exiting.");}
          }

          public boolean getInitComplete() {
              return initComplete;
          }

          private void setInitComplete(boolean initComplete) {
              this.initComplete = initComplete;
          }
        }

    /**
     * Consumer side of the event queue; it runs processTrapEvent for each dequeued event on this
     * thread.
     */
    private static class TrapQueueListenerThread extends Thread {
        private ItscJniConnector conn = null;
        private boolean initComplete = false;

        public TrapQueueListenerThread(ItscJniConnector conn) {
            final String METHOD = "TrapQueueListenerThread";
            this.conn = conn;
            if( LOG.isDebugEnabled()) {LOG.debug(METHOD+": entered");}
            if( LOG.isDebugEnabled()) {LOG.debug(METHOD+": exiting");}
        }

        public void run() {
            int j = 0;
            final String METHOD = "TrapQueueListenerThread.run";

            if( LOG.isDebugEnabled()) {LOG.debug(METHOD+": entered");}
            // Native setup runs on this thread before the loop, using HOST_NAME that the
            // constructor resolved before starting the thread.
            conn.jniOvwInitialize(ItscJniConnector.HOST_NAME);
            String q_data = null;
            // The loop has no exit condition, so once started the thread runs for the life of the
            // process.
            while (true) {
                if (conn.haveData())  {
                    q_data = conn.dequeueElement();
                    if ( LOG.isDebugEnabled()) {
                      LOG.debug(METHOD+": Total Events DQd: "+ ++j +
                                ", dequeued Item: "+q_data);
                    }
                    conn.processTrapEvent(q_data);
                    // Skips the sleep while events remain, so a backlog is drained without a 100
                    // ms pause between items.
                    continue;
                }
                // Sleeps only when the queue is empty; an interrupt is logged and polling carries
                // on.
                try { Thread.sleep(100); }
                catch (Exception ex) {
                    LOG.error(METHOD + ": Caught exception= " + ex);
                }
            }
        }

        public boolean getInitComplete() {
            return initComplete;
        }

        private void setInitComplete(boolean initComplete) {
            this.initComplete = initComplete;
        }
    }

    public Vector getSupportedServices() {
      // Delegates to the handler supplied to the ItscHttpHandler constructor.
      return httpHandler.getSupportedServices();
    }

    public  Vector getSupportedITMServices() {
      return httpHandler.getSupportedITMServices();
    }
}
