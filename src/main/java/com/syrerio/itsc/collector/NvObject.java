/*
 * Abstract base for the collector's Netview objects: it holds the shared identity fields (object
 * id, Netview id, name, selection name) and the XML string pieces that subclasses join in their
 * own toXml. By implementing NvStatus it gives every subclass the status constants without a
 * prefix. Subclasses fill the fields through the setters shown here and then build their XML
 * element by element from these constants.
 */
package com.syrerio.itsc.collector;

import java.io.Serializable;

/**
 * Base class for all Netview Objects like node, other, master ...
 */
public abstract class NvObject implements Serializable, NvStatus {

    /**
     * Zero until set; NvNode writes it as the objId attribute of its opening element.
     */
    protected int objectId = 0;
    protected String netviewId = null;
    protected String name = null;
    protected String selectionName = null;

   // Static strings used to build XML dialog messages
    protected static final String NVID_START = " <NetViewId>";
    protected static final String NVID_END = "</NetViewId>\n";
    protected static final String OBJECTID_START = " <ObjectId>";
    protected static final String OBJECTID_END = "</ObjectId>\n";
    /**
     * Opening tags with no closing bracket, so callers append VALUE, the value, then END_CLOSE;
     * for example NAME_START + VALUE + "host1" + END_CLOSE gives ` <Name value="host1"/>` and a
     * newline.
     */
    protected static final String NAME_START = " <Name";
    protected static final String NAME_END = "</Name>\n";
	protected static final String SELECT_START = " <SelectionName";
	protected static final String SELECT_END = "</SelectName>\n";
    protected static final String STATUS_START = " <NVStatus";
	protected static final String IS_MANAGED = " <IsManaged";
	protected static final String SNMP_OPTIONS_START = " <SnmpOptions>\n";
	protected static final String SNMP_OPTIONS_END = " </SnmpOptions>\n";
	protected static final String TARGET = "  <Target";
	protected static final String COMMUNITY = "  <Community";
	protected static final String SET_COMMUNITY = "  <SetCommunity";
	protected static final String PROXY = "  <Proxy";
	protected static final String TIMEOUT = "  <Timeout";
	protected static final String RETRY = "  <Retry";
	protected static final String INTERVAL = "  <Interval";
	protected static final String PORT = "  <Port";
	protected static final String VALUE = " value=\"";
	protected static final String OBJID  = " objId=\"";
	/**
	 * CLOSE ends an opening tag and leaves the element open for child elements, while END_CLOSE
	 * makes a self-closed element.
	 */
	protected static final String CLOSE = "\">\n";
	protected static final String END_CLOSE = "\"/>\n";
			
    /* Constructor
     */
    public NvObject() {
        objectId = 0;
        netviewId = null;
    }

    /* Create XML representation of this object
       Each child class must implement this. */
    public abstract String toXml();

	// Accessor methods

    
  public String getSelectionName() {
    return selectionName;
  }

  public void setSelectionName(String slctName) {
    selectionName = slctName;
  }
    
    /**
     * NvNode writes this name into both its Name and SelectionName elements.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }


    public String getNetviewId() {
        return netviewId;
    }

    public void setNetviewId(String netviewId) {
        this.netviewId = netviewId;
    }
}
