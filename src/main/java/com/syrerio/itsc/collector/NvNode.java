package com.syrerio.itsc.collector;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Java Object Model Class for a Netview non_node <br><br>
 *
 */


public class NvNode extends NvObject implements Serializable {

	private String community = null;
	private String ipAddress = null;
	private int interval = 0;
	private int nodeId = 0;
	private String proxy = null;
	private int port = 162;
	private int retry = 0;
	private String snmpOID = null;
	/**
	 * init() resets status to UNKNOWN_STATUS, so this initial value never survives any
	 * constructor.
	 */
	private int status = NORMAL_STATUS;  //  NORMAL (UP)
	private String setCommunity = null;
	private String target = null;
	private boolean zOSServer = false;
	private String _390ImageName = null;
	private String _390SysPlex = null;
	private String _390CS_Job = null;
	/**
	 * Both vectors are returned live by their getters, so changes made by a caller appear in toXml
	 * output.
	 */
	private Vector services = new Vector();
	private Vector itmManagedItem = new Vector();
	private int timeout = 0;
	private boolean dhcp = false;
	
	private static final String NODE_START   = "<NodeObject objID=\"";
	private static final String NODE_END   = "</NodeObject>\n";		
	private static final String IPADDRESS_START = " <MgmtIPAddress"; 
	private static final String SNMP_OID_START = " <SnmpOID>"; 
	private static final String SERVICE_PROVIDED = " <ServiceProvided"; 
	private static final String ITM_MNGD_ITEM = " <ITM_ManagedItem"; 
	private static final String _390_SUPPORTED = " <zOS_Supported "; 
	private static final String _390_SUPPORTED_END = " </zOS_Supported>\n"; 	
	private static final String _390_IMAGE = " <ImageName "; 
	private static final String _390_SYSPLEX = " <SysPlexName "; 
	private static final String _390_CS_JOB = " <CS_Job_Name "; 
	private static final String DHCP_START = " <DHCPClient"; 
	
    /**
     * One logger is shared by all instances. Every debug call is guarded so the message string is
     * only built when debug is on.
     */
    static final Category LOG = Category.getInstance(NvNode.class.getName());	private Class myClass = null;
	private String myClassName = null;

	/**
	 * Constructor for NvNode.java. 
	 * It will do the class initilization fo NvNode
	 * 
	 * @param none.
	 *
	 * @return none.
	 */

	public NvNode() {
		init();
		
		if (LOG.isDebugEnabled()) {
			LOG.debug(myClassName + "(): exiting");
		}
	}

	/**
	 * Constructor for NvNode.java. 
	 * It will do the class initilization fo NvNode and set the
	 * basic parameters.
	 * 
	 * @param name - netcool hostname.
	 * @param nvId - Full netcool hostname.
	 * @param objId - netcool hostname object id.
	 * @param nodeId - netview major node object id.
	 * @param status - Netview status.
	 *
	 * @return none.
	 */

	public NvNode(String name, String nvId, int objId, int nodeId, String status) {
		// init() must run first. It resets name, status and the ids, so a setter called before it
		// would be undone.
		this.init();
		this.setName(name);
		this.setNetviewId(nvId);
		this.setObjectId(objId);
		this.setNodeId(nodeId);
		// A string that matches no status name leaves status at UNKNOWN_STATUS. A null string
		// throws NullPointerException.
		this.setStatus(status);
		this.setDhcp(false);

		if (LOG.isDebugEnabled()) {
			LOG.debug(myClassName + "(host, nvId, objId, node, status): exiting");
		}
	}

	/**
	 * Constructor for NvNode.java. 
	 * It will do the class initilization fo NvNode and set the
	 * basic parameters for non-major nodes not belonging to 
	 * an existing major node.
	 * 
	 * @param name - netcool hostname.
	 * @param nvId - Full netcool hostname.
	 * @param objId - netcool hostname object id.
	 * @param status - netview status. Requires a integer.  See NvStatus.java
	 * @param mgmtAddress - management ip address.
	 * @param snmpOID - snmp obj id.
	 *
	 * @return none.
	 */

	public NvNode(String name, String nvId, int objId, int status, String mgmtAddress, String snmpOID) {
		this.init();
		this.setName(name);
		this.setNetviewId(nvId);
		this.setObjectId(objId);
		this.setNodeId(0);
		// setStatus(int) ignores values outside 1..9, which leaves UNKNOWN_STATUS in place.
		this.setStatus(status);
		this.setIpAddress(mgmtAddress);
		this.setSnmpOID(snmpOID);
		this.setDhcp(false);

		if (LOG.isDebugEnabled()) {
			LOG.debug(myClassName + "(host, nvId, objId, status, mgmtAddress, snmpOID): exiting");
		}
	}
	
	/**
	 * Initilize the NvNode Instance
	 * 
	 * @param none.
	 *
	 * @return none.
	 */

	private void init() {
		myClass = getClass();
		myClassName = myClass.toString();
		// Keeps the text from the last dot on, dot included. For example "class
		// com.syrerio.itsc.collector.NvNode" becomes ".NvNode".
		myClassName = myClassName.substring(myClassName.lastIndexOf("."));
		
		name=null;
		ipAddress = null;
		snmpOID = null;
		selectionName = null;
		objectId = 0;
		netviewId = null;
		status = UNKNOWN_STATUS;
		nodeId = 0;
	}
	
	public String getIpAddress() {
		return ipAddress;
	}

	public void  setIpAddress(String ipAddr) {
		ipAddress = ipAddr;
	}

	public String getSnmpOID() {
		return snmpOID;
	}

	public void  setSnmpOID(String oid) {
		snmpOID = oid;
	}

	public int  getStatus() {
		return status;
	}

	/**
	 * Update the Status of the NvObject. Values outside the
	 * range of NvStatus.NetViewStatusArray are ignored.
	 * 
	 * @param i - State value.
	 *
	 * @return none.
	 */

	public void setStatus(int i) {

		// The bounds are the first and last entries of NetViewStatusArray, currently 1 and 9. A
		// value such as 0 or 10 leaves status unchanged, so the array order must keep its lowest
		// and highest values at the ends.
		if (( i >= NvStatus.NetViewStatusArray[0]) && 
		( i <= NvStatus.NetViewStatusArray[NvStatus.NetViewStatusArray.length-1]) ) {
			status = i;
		}
	}

	
	/**
	 * Update the Status of the NvObject. This requires the Netview 
	 * status-string.
	 * 
	 * @param stateName - Netview Status string.
	 *
	 * @return none.
	 */
	public void setStatus(String stateName) {
		// The match is case-sensitive and the first match wins. "Up" and "Normal" both give 2, and
		// "Down" and "Critical" both give 4.
		for (int i = 0; i < NvStatus.NetViewStatusStringArray.length; i++) {
			if (stateName.equals(NvStatus.NetViewStatusStringArray[i])) {
				status = NvStatus.NetViewStatusArray[i];
				break;
			}
		}
	}

	public int getNodeId() {
		return nodeId;
	}

	public void  setNodeId(int i) {
		nodeId = i;
	}
	
	public String  getTarget() {
		return target;
	}

	public void  setTarget(String t1) {
		target  = t1;
	}

	public String getCommunity() {
		return community;
	}

	public void  setCommunity(String comm) {
		community = comm;
	}

	public String getSetCommunity() {
		return setCommunity;
	}

	public void  setSetCommunity(String setComm) {
		setCommunity = setComm;
	}

	public String getProxy() {
		return proxy;
	}

	public void  setProxy(String proxy1) {
		proxy = proxy1;
	}

	public int getTimeout() {
		return timeout;
	}

	public void  setTimeout(int timeout1) {
		timeout  = timeout1;
	}

	public int getRetry() {
		return  retry;
	}

	public void  setRetry(int retry1) {
		retry  = retry1;
	}

	public int  getInterval() {
		return interval;
	}

	public void  setInterval(int interval1) {
		interval  = interval1;
	}

	public int  getPort() {
		return  port;
	}

	public void  setPort(int port1) {
		port  = port1;
	}	
	
	public boolean isManaged() {
		boolean isManaged = false;
		
		// Every status except UNMANAGED_STATUS (5) counts as managed, UNKNOWN_STATUS included.
		if(getStatus() != UNMANAGED_STATUS) {
			isManaged = true;
		}
		return isManaged;
	}
	

	/**
	 * Sets all eight SNMP fields in one call. The order is timeout, retry, interval, port, which
	 * differs from the NvSnmpConfig constructor.
	 */
	public void  setSNMPOptions(String target, String community, String setCommunity, String proxy, int timeout, int retry, int interval, int port) {
		this.target = target;
		this.community = community;
		this.setCommunity = setCommunity;
		this.proxy = proxy;
		this.timeout = timeout;
		this.retry = retry;
		this.interval = interval;
		this.port = port;
	}
	
		
	public Vector getServices() {
		return services;
	}

	public void addService(String service) {
		services.addElement(service);
	}
	
	public Vector getITM_ManagedItems() {
		return itmManagedItem;
	}

	public void addITM_ManagedItem(String item) {
		itmManagedItem.addElement(item);
	}
	
	public String get390ImageName() {
		return _390ImageName;
	}

 public boolean isZOSServer() {
  return zOSServer;
 }

 public void setZOSServer(boolean sServer) {
  zOSServer = sServer;
 }
	
	public void set390ImageName(String s) {
		_390ImageName = s;
	}
	
	public String get390SysPlex() {
		return _390SysPlex;
	}

	public void set390SysPlex(String s) {
		_390SysPlex = s;
	}

	
	public String get390CS_Job() {
		return _390CS_Job;
	}

	public void set390CS_Job(String cs_job) {
	_390CS_Job = cs_job;
	}
	
	public boolean isDhcp() {
		return dhcp;
	}

	public void setDhcp(boolean d) {
		this.dhcp = d;
	}
	
	/**
	 * Returns a string reprsentation of the object. This method
	 * is intended to be used only for debugging purposes,
	 * and the content and format of the returned string
	 * may vary among implementations. The returned string may be empty 
	 * but may not be <tt>null</tt>.
	 *
	 * @return string rep of this object
	 */
	public String toString() { 
	
		return (name + ", "
			+ netviewId + ", "
			+ ipAddress + ", "
			+ objectId + ", "
			+ nodeId + ", " + status);

		}

	/**
	 * Returns a string containing the Netview node object
	 * in XML format.
	 * @param none.
	 *
	 * @return none.
	 */
	public String toXml() {
		StringBuffer x = new StringBuffer(600);
		
		if (LOG.isDebugEnabled()) {
			LOG.debug(myClassName +  ".toXml: Generating XML for NvNode object: " + getObjectId());
		}

		
		// Elements are written in a fixed order. The name is written both as Name and as
		// SelectionName.
		x.append(NODE_START + getObjectId() + CLOSE);
		x.append(NAME_START + VALUE + getName() + END_CLOSE);
		x.append(SELECT_START + VALUE + getName() + END_CLOSE);
		x.append(STATUS_START + VALUE + getStatus() + END_CLOSE);
		x.append(IS_MANAGED + VALUE + isManaged() + END_CLOSE);

		// The DHCP element is written only when true, so its absence means false.
		if(isDhcp()) {
			x.append(DHCP_START + VALUE + isDhcp() + END_CLOSE);
		}
		
		// String concatenation writes a null address as the text "null". The same holds for the
		// SNMP strings below.
		x.append(IPADDRESS_START + VALUE + getIpAddress() + END_CLOSE);
		
		// Add the services provided by this node
		
		if(services.size() > 0) {
		
			Enumeration enumeration = services.elements();
			String serv = null;
	
			while (enumeration.hasMoreElements()) {
				serv = (String) enumeration.nextElement();
	
				// Drops the prefix and the last character, e.g. "SERVICE_Web#" gives "Web". An
				// element exactly "SERVICE_" throws StringIndexOutOfBoundsException. A null or
				// non-String element throws before this check.
				if (serv.startsWith("SERVICE_")) {
					// strips the prefix and the last character
					String s = serv.substring("SERVICE_".length(), serv.length()-1);
		
				    x.append(SERVICE_PROVIDED + VALUE + s + END_CLOSE);
				}
				else {
				
					x.append(SERVICE_PROVIDED + VALUE + serv + END_CLOSE);
				}
			} // while 
		} //if
		
		//  Add ITM name for managed item type
		
		if(itmManagedItem.size() > 0) {
		
			Enumeration enumeration = itmManagedItem.elements();
			String serv = null;
	
			while (enumeration.hasMoreElements()) {
				serv = (String) enumeration.nextElement();
	
				// Same trimming as for services, e.g. "ITM_Disk#" gives "Disk". Values without the
				// prefix are written unchanged.
				if (serv.startsWith("ITM_")) {
					// strips the prefix and the last character
					String s = serv.substring("ITM_".length(), serv.length()-1);
		
				    x.append(ITM_MNGD_ITEM + VALUE + s + END_CLOSE);
				}
				else {
				
					x.append(ITM_MNGD_ITEM + VALUE + serv + END_CLOSE);
				}
			} // while 
		} //if
		// When true, zOS_Supported is an open element holding the child values and is closed by
		// _390_SUPPORTED_END. Otherwise it is a single self-closing element with value "false".
		if (isZOSServer()) {
			x.append(_390_SUPPORTED + VALUE + "true" + CLOSE);
		
			// Null z/OS values are left out rather than written as "null".
			if(get390ImageName() != null) {
				x.append(_390_IMAGE + VALUE + get390ImageName() + END_CLOSE);
		
			}
			
			if(get390SysPlex() != null) {
				x.append(_390_SYSPLEX + VALUE + get390SysPlex() + END_CLOSE);
			}
		
			if(get390CS_Job() != null) {
				x.append(_390_CS_JOB + VALUE + get390CS_Job() + END_CLOSE);
			}
		
			x.append (_390_SUPPORTED_END);
		}
		else {
			x.append(_390_SUPPORTED + VALUE + "false" + END_CLOSE);
		}
		
		// SNMP options are always written, even when none were ever set.
		x.append(SNMP_OPTIONS_START);
		x.append(TARGET  + VALUE + getTarget()  + END_CLOSE);
		x.append(COMMUNITY + VALUE + getCommunity() + END_CLOSE);
		x.append(SET_COMMUNITY + VALUE + getSetCommunity() + END_CLOSE);
		x.append(PROXY + VALUE + getProxy() + END_CLOSE);
		x.append(TIMEOUT + VALUE + getTimeout() + END_CLOSE);
		x.append(RETRY + VALUE + getRetry() + END_CLOSE);
		x.append(INTERVAL + VALUE + getInterval() + END_CLOSE);
		x.append(PORT + VALUE + getPort() + END_CLOSE);
		x.append(SNMP_OPTIONS_END);
		x.append(NODE_END);
	
		if (LOG.isDebugEnabled()) {
			LOG.debug(myClassName + ".toXml: exiting");
		}
		
		return x.toString();
	}	
}
