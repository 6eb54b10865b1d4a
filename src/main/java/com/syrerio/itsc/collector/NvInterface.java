/*
 * Describes one network interface as a serializable object: its IP address, status, node and
 * network ids and SNMP settings, on top of the name, selection name, object id and NetView id kept
 * by NvObject. Status changes only through the two setStatus methods, which check the value
 * against NvStatus's value and name arrays, and isManaged derives the managed flag from it. toXml
 * renders all of this as an Interface element, using the XML fragments from NvObject plus the
 * element starts declared here.
 */
package com.syrerio.itsc.collector;

import java.io.Serializable;

import org.apache.log4j.Category;

public class NvInterface extends NvObject implements Serializable{
    private String ipAddress = null;
    /**
     * This start value never survives construction: both constructors call init, which resets
     * status to UNKNOWN_STATUS.
     */
    private int status = UP_STATUS;
    private int nodeId = 0;
    private int networkId = 0;
    private String community = null;
    private int interval = 0;
    private String proxy = null;
    /**
     * init leaves the SNMP fields alone, so a new interface keeps port 162 and zero timeout, retry
     * and interval until setSNMPOptions or the setters change them.
     */
    private int port = 162;
    private int retry = 0;
    private String setCommunity = null;
    private String target = null;
    private int timeout = 0;


    /**
     *
     * Handle NV Interfaces
     *
     */

    private static final String INTERFACE_START = "<Interface objId=\"";
    private static final String INTERFACE_END = "</Interface>\n";
    private static final String IPADDRESS_START = " <IPAddress";
    private static final String NETWORKID_START = " <NetworkObjID";
    private static final String NODEID_START = " <NodeObjID";
    static final Category LOG = Category.getInstance(NvInterface.class.getName());

    private Class myClass = null;
    private String myClassName = null;

    public NvInterface() {
        super();
        init();
        if (LOG.isDebugEnabled()) {
            LOG.debug("NvInterface() exiting");
        }
    }

    public NvInterface(String netviewId, int objectId, String selectionName,
                String ipAddress, int status, int nodeId, int networkId) {
        super();
        // init runs after the field initializers, and each value passed in then overwrites its
        // reset value; a status out of range is dropped by setStatus, leaving UNKNOWN_STATUS.
        init();
        setNetviewId(netviewId);
        setObjectId(objectId);
        setSelectionName(selectionName);
        setIpAddress(ipAddress);
        setStatus(status);
        setNodeId(nodeId);
        setNetworkId(networkId);
        if (LOG.isDebugEnabled()) {
            LOG.debug("NvInterface(parms) exiting");
        }
    }

    private void init() {
        myClass = this.getClass();
        myClassName = myClass.toString();
        // Keeps the leading dot, e.g. ".NvInterface", so debug lines read ".NvInterface.toXml:
        // entered".
        myClassName = myClassName.substring(myClassName.lastIndexOf("."));
        ipAddress = null;
        // Also clears the fields inherited from NvObject, so both constructors start from the same
        // blank state.
        selectionName = null;
        objectId = 0;
        networkId = 0;
        netviewId = null;
        status = UNKNOWN_STATUS;
        nodeId = 0;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String string) {
        ipAddress = string;
    }

    public int getStatus() {
        return status;
    }

    /**
     * @param newStatus ignored unless within the NetView status range
     */
    public void setStatus(int newStatus) {
        // The bounds are the first and last entries of the array, not a membership test: any value
        // between them is kept, while one outside leaves the current status unchanged.
        if ((newStatus >= NvStatus.NetViewStatusArray[0]) &&
                (newStatus <= NvStatus.NetViewStatusArray[NvStatus.NetViewStatusArray.length-1])
           )
        {
            status = newStatus;
        }
    }

    public void setStatus(String newStatus) {
        // The two NvStatus arrays are used in parallel: the name found at index i selects the
        // status value at the same index.
        for (int i=0; i < NvStatus.NetViewStatusStringArray.length; i++)
        {
            // The match is case-sensitive; an unknown name leaves the status unchanged, and a null
            // name throws NullPointerException.
            if (newStatus.equals(NvStatus.NetViewStatusStringArray[i]))
            {
                status = NvStatus.NetViewStatusArray[i];
                break;
            }
        }
    }

    public int getNetworkId() {
        return networkId;
    }

    public void setNetworkId(int i) {
        networkId = i;
    }

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int i) {
        nodeId = i;
    }

        /**
     * @return the target
     */
    public String getTarget() {
        return target;
    }

    /**
     * @param target the target to set
     */
    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * @return the community
     */
    public String getCommunity() {
        return community;
    }

    /**
     * @param community the community to set
     */
    public void setCommunity(String community) {
        this.community = community;
    }

    /**
     * @return the setCommunity
     */
    public String getSetCommunity() {
        return setCommunity;
    }

    /**
     * @param setCommunity the setCommunity to set
     */
    public void setSetCommunity(String setCommunity) {
        this.setCommunity = setCommunity;
    }

    /**
     * @return the proxy
     */
    public String getProxy() {
        return proxy;
    }

    /**
     * @param proxy the proxy to set
     */
    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    /**
     * @return the timeout
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * @param timeout the timeout to set
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * @return the retry
     */
    public int getRetry() {
        return retry;
    }

    /**
     * @param retry the retry to set
     */
    public void setRetry(int retry) {
        this.retry = retry;
    }

    /**
     * @return the interval
     */
    public int getInterval() {
        return interval;
    }

    /**
     * @param interval the interval to set
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * @return the port
     */
    public int getPort() {
        return port;
    }

    /**
     * @param port the port to set
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Derive whether the interface is managed or not.
     * @return true if managed, false if not
     */
    public boolean isManaged() {
        // Any status other than UNMANAGED_STATUS, unknown included, counts as managed.
        boolean retValue = false;

        // status 5 means unmanaged
        if (this.getStatus() != UNMANAGED_STATUS) {
            retValue = true;
        }

        return retValue;
    }

    public void setSNMPOptions(String target_in, String community_in,
            String setCommunity_in, String proxy_in, int timeout_in,
            int retry_in, int interval_in, int port_in) {

        // All eight SNMP fields are set in one call with no checks.
        target = target_in;
        community = community_in;
        setCommunity = setCommunity_in;
        proxy = proxy_in;
        timeout = timeout_in;
        retry = retry_in;
        interval = interval_in;
        port = port_in;
    }

    public String toString() {

        // Fields are joined by ", " in this fixed order; null fields print as "null".
        return (selectionName + ", " + ipAddress + ", " + netviewId +
                ", " + objectId + ", " + networkId + ", " + nodeId + ", " + status);
    }


    public String toXml(){

        if (LOG.isDebugEnabled())
            LOG.debug(myClassName + ".toXml: entered");

        if (LOG.isDebugEnabled())
            LOG.debug(myClassName + ".toXml: Generating XML for NvInterface obj: " + this.getObjectId());

        // The capacity only presizes the buffer; longer output makes it grow.
        StringBuffer inxml = new StringBuffer(600);
        // Each value is concatenated into its tag unchanged, so an unset field such as community
        // is written as the text null and isManaged as true or false.
        inxml.append(INTERFACE_START + getObjectId() + CLOSE);
        inxml.append(NAME_START + VALUE + getName() + END_CLOSE);
        inxml.append(SELECT_START + VALUE + getSelectionName() + END_CLOSE);
        inxml.append(STATUS_START + VALUE + getStatus() + END_CLOSE);
        inxml.append(IS_MANAGED + VALUE + isManaged() + END_CLOSE);
        inxml.append(IPADDRESS_START + VALUE + getIpAddress() + END_CLOSE);
        inxml.append(NODEID_START + OBJID + getNodeId() + END_CLOSE);
        inxml.append(NETWORKID_START + OBJID + getNetworkId() + END_CLOSE);
        // The SNMP options are nested inside the interface element and closed before INTERFACE_END
        // ends it.
        inxml.append(SNMP_OPTIONS_START);
        inxml.append(TARGET + VALUE + getTarget() + END_CLOSE);
        inxml.append(COMMUNITY + VALUE + getCommunity() + END_CLOSE);
        inxml.append(SET_COMMUNITY + VALUE + getSetCommunity() + END_CLOSE);
        inxml.append(PROXY + VALUE + getProxy() + END_CLOSE);
        inxml.append(TIMEOUT + VALUE + getTimeout() + END_CLOSE);
        inxml.append(RETRY + VALUE + getRetry() + END_CLOSE);
        inxml.append(INTERVAL + VALUE + getInterval() + END_CLOSE);
        inxml.append(PORT + VALUE + getPort() + END_CLOSE);
        inxml.append(SNMP_OPTIONS_END);
         inxml.append(INTERFACE_END);
         if (LOG.isDebugEnabled())
             LOG.debug(myClassName + ".toXml: exiting");
         return(inxml.toString());
    }

}
