package com.syrerio.itsc.collector;

import java.io.Serializable;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Wraps information about a Netview SmartSet.
 * <br><br>
 *
 */

public class NvSmartSet extends NvObject implements Serializable {
	/**
	 * These four fields hide the NvObject fields of the same name. The inherited getters and
	 * setters (getSelectionName, setObjectId, getNetviewId and the rest) read and write NvObject's
	 * fields, never these.
	 */
	private String selectionName = null;
	private String smartSetName = null;
  	private int objectId = 0;
  	private int netviewId = 0;
  	private int smartSetId = 0;
  	private Vector smartSetMembers = new Vector();
  
  	// Static strings used to build XML dialog messages
  	protected static final String SMARTSET_START = "<Group objId=\"";
  	protected static final String SMARTSET_END = "</Group>\n";
  	protected static final String SMARTSET_MEMBER_START = "  <Member objId=\"";
    static final Category LOG = Category.getInstance(NvSmartSet.class.getName());
	private Class myClass = null;
	private String myClassName = null;

	/**
	 * Constructor for NvSmartSet.java. 
	 * It will do the class initilization fo NvSmartSet
	 * 
	 * @param none.
	 *
	 * @return none.
	 */

	public NvSmartSet() {
		init();
	}

	/**
	 * Constructor for NvSmartSet.java. 
	 * It will do the class initilization fo NvSmartSet and set the
	 * basic parameters.
	 * 
	 * @param nvId - Netview Group id.
	 * @param objId - Group object id.
	 * @param slctName - Unique name.
	 * @param name - Group name.
	 *
	 * @return none.
	 */

	public NvSmartSet(String nvId, int objId, String slctName, String name) {
		this.init();
		this.setNetviewId(nvId);
		this.setObjectId(objId);
		this.setSelectionName(slctName);
		this.setName(name);

		if (LOG.isDebugEnabled()) {
			LOG.debug(myClassName + "(nvId, objId, slctName, name): exiting for objectId=" + objId);
		}
	}

	/**
	 * Initilize the NvSmartSet Instance
	 * 
	 * @param none.
	 *
	 * @return none.
	 */

	private void init() {
		myClass = getClass();
		myClassName = myClass.toString();
		myClassName = myClassName.substring(myClassName.lastIndexOf("."));
		// Clears this class's fields. name is NvObject's field.
		selectionName = null;
		name = null;
		objectId = 0;
		smartSetId = 0;
		netviewId = 0;
	}
  
	/**
	 * Each id is added as its decimal string, e.g. {12, 7} adds "12" then "7". Order and
	 * duplicates are kept. A null array throws NullPointerException.
	 */
	public void addMembers(int[] members)
	{
		for(int i=0; i<members.length; i++)
			addMember(Integer.toString(members[i]));
	}

	protected String addMember(String member){
		smartSetMembers.add(member);
		return member;
	}
  
  	public Vector getMembers() {
  		// Returns a copy, so callers cannot change the membership through it.
  		return new Vector(smartSetMembers);
	}

  	public int getSmartSetId() {
  		return smartSetId;
  		}

  	public void setSmartSetId(int smartsetid) {
  		smartSetId = smartsetid;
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
  		return (getSelectionName() + ", "
			+ getName()+ ", "
			+ getNetviewId()+ ", "
  			+ getObjectId()+ ", "
			+ getSmartSetId());
  		}  

	/**
	 * Returns a string containing the Netview SmartSet object
	 * in XML format.
	 * @param none.
	 *
	 * @return none.
	 */
	public String toXml() {
		StringBuffer x = new StringBuffer(600);
		
		if (LOG.isDebugEnabled()) {
			LOG.debug(myClassName +  ".toXml: Generating XML for NvSmartSet obj: "
				+ getObjectId());
			}
  		x.append(SMARTSET_START + getObjectId() + CLOSE);
		x.append(NAME_START + VALUE + ItscJniConnector.escapeXml(getName()) + END_CLOSE);
		x.append(SELECT_START + VALUE + ItscJniConnector.escapeXml(getSelectionName()) + END_CLOSE);
		// Each member becomes `  <Member objId="12"/>` in insertion order. An empty set gives a
		// Group with no Member lines.
		for(int i=0; i<smartSetMembers.size(); i++)
			x.append(SMARTSET_MEMBER_START + smartSetMembers.elementAt(i) + END_CLOSE);
		x.append(SMARTSET_END);
	
		if (LOG.isDebugEnabled()) {
			LOG.debug(myClassName + ".toXml: exiting");
			}
  		
  		return x.toString();
  	}	
}
