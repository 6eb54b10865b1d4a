package com.syrerio.itsc.collector;

import java.io.Serializable;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Wraps information about a Netview SNMP Configuration Objects.
 * <br><br>
 *
 */

public class NvSnmpConfig  extends NvObject implements Serializable {
	/**
	 * The only constructor assigns all eight of these fields, so these initial values are always
	 * overwritten.
	 */
	private String community = "public";
	private String proxy = "";
	private String setCommunity = "";
	private String target = "DEFAULT";
	private int interval = 300;
	private int port = 161;
	private int retry = 3;
	private int timeOut = 20;
    private Vector communityNames = null;
    static final Category LOG = Category.getInstance(NvSnmpConfig.class.getName());
	private Class myClass = null;
	private String myClassName = null;
	
	private static final String SNMP_CONFIG_START = "<SnmpConfig>";
	private  static final String SNMP_CONFIG_END = "</SnmpConfig>\n";
	
	
	/**
	 * Constructor for NvSnmpConfig.java. 
	 * It will do the class initilization fo NvSnmpConfig
	 * 
	 * @param none.
	 *
	 * @return none.
	 */

	public NvSnmpConfig(String target, String community, String setCommunity, String proxy, int interval, int retry, int timeOut, int port) {
		// The argument order is interval, retry, timeOut, port. This differs from
		// NvNode.setSNMPOptions, which takes timeout, retry, interval, port.
		this.init();
		this.target = target;
  		this.community = community;
  		this.setCommunity = setCommunity;
  		this.proxy = proxy;
  		this.interval = interval;
  		this.retry = retry;
  		this.timeOut = timeOut;
		this.port = port;
		
	}

	/**
	 * Initilize the NvSnmpConfig Instance
	 * 
	 * @param none.
	 *
	 * @return none.
	 */

	private void init() {
		// Only sets the class name used in log messages. Field values come from the constructor.
		myClass = getClass();
		myClassName = myClass.toString();
		myClassName = myClassName.substring(myClassName.lastIndexOf("."));

		
	}
	
	public String getTarget() {
		return target;
	}

	/**
	 * Sets target instance variable
	 * 
	
	 * @return none.
	 */
	public void setTarget(String target) {
		this.target = target;
	}
	/**
	 * Gets community instance variable
	 * 
	 * @param none.
	 *
	 * @return String representation of community instance variable.
	 */
	public String getCommunity() {
		return community;
	}
	/**
	 * Sets community instance variable
	 * 
	 * @return none.
	 */
	public void setCommunity(String community) {
		this.community = community;
	}
	/**
	 * Gets set_community instance variable
	 * 
	 * @param none.
	 *
	 * @return String representation of set_community instance variable.
	 */			
	public String getSetCommunity() {
		return setCommunity;
	}
	/**
	 * Sets set_community instance variable
	 * 
	 * @return none.
	 */
	public void setSetCommunity(String setCommunity) {
		this.setCommunity = setCommunity;
	}
	/**
	 * Gets proxy instance variable
	 * 
	 * @param none.
	 *
	 * @return String representation of proxy instance variable.
	 */	
	public String getProxy() {
		return proxy;
	}
	/**
	 * Sets proxy variable
	 * 
	 * 
	 * @return none.
	 */
	public void setProxy(String proxy) {
		this.proxy = proxy;
	}
	/**
	 * Gets interval instance variable
	 * 
	 * @param none.
	 *
	 * @return int representation of interval
	 */	
	public int getInterval() {
		return interval;
	}
	/**
	 * Sets interval  variable
	 * 
	 * 
	 * @return none.
	 */
	public void setInterval(int interval) {
		this.interval = interval;
	}
	/**
	 * Gets retry instance variable
	 * 
	 * @param none.
	 *
	 * @return int representation of retry
	 */			
	public int getRetry() {
		return retry;
	}
	/**
	 * Sets retry  variable
	 * 
	 * 
	 * @return none.
	 */
	public void setRetry(int retry) {
		this.retry = retry;
	}
	
	/**
	 * Gets time out instance variable
	 * 
	 *
	 * @return int representation of time out
	 */	
	public int getTimeOut() {
		return timeOut;
	}
	/**
	 * Sets time out  variable
	 * 
	 * 
	 * @return none.
	 */
	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}
	/**
	 * Gets port instance variable
	 * 
	 *
	 * @return int representation of port
	 */	
	public int getPort() {
		return port;
	}
	/**
	 * Sets port  variable
	 * 
	 * 
	 * @return none.
	 */
	public void setPort(int port) {
		this.port = port;
	}

	
	/**
	 * Returns a string containing the Netview SNMP configuration
	 * in XML format. Missing values are replaced by their defaults.
	 * @param none.
	 *
	 * @return none.
	 */
	public String toXml() {
		StringBuffer x = new StringBuffer(600);
		
		if (LOG.isDebugEnabled()) {
			LOG.debug(myClassName +  ".toXml: Generating XML for NvSnmpConfig");
		}
		// This start tag ends without a newline, so the first child follows on the same line.
		x.append(SNMP_CONFIG_START);
		
		// Defaults are written back into the fields, so after toXml the getters return "DEFAULT",
		// "public" or "" instead of null. For target, an empty string is replaced too.
		if(target==null || target.equals(""))
			target = "DEFAULT";
		x.append(TARGET + VALUE + target + END_CLOSE);
		
		// Only null is replaced here. An empty community is written as an empty value.
		if(community == null)
			community = "public";
		x.append(COMMUNITY + VALUE + community + END_CLOSE);
		
		if(setCommunity == null)
			setCommunity = "";
		x.append(SET_COMMUNITY + VALUE + setCommunity + END_CLOSE);
		
		if(proxy == null)
			proxy = "";
		x.append(PROXY + VALUE + proxy + END_CLOSE);
		
		// Numeric fields are written as stored, with no defaulting or range check.
		x.append(TIMEOUT + VALUE + timeOut + END_CLOSE);
		x.append(RETRY + VALUE + retry + END_CLOSE);
		x.append(INTERVAL + VALUE + interval + END_CLOSE);
		x.append(PORT + VALUE + port + END_CLOSE);
		x.append(SNMP_CONFIG_END);
	
		if (LOG.isDebugEnabled()) {
			LOG.debug(myClassName + ".toXml: exiting");
			}
  		
  		return x.toString();
  	}	
}
