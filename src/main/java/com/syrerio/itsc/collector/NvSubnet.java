package com.syrerio.itsc.collector;

import java.io.Serializable;

import org.apache.log4j.Category;

/************************************************************************************
This class holds the information about a Subnet in NetView.
************************************************************************************/
public class NvSubnet
	extends NvObject
	implements Serializable {
	//----------------------------------------------------
	// Subnet fields
	//----------------------------------------------------
	private String ipAddress = null;	// IP Address used to identify the subnet
	private String subnetMask = null;	// Mask used to identify the subnet
	private int status = UP_STATUS;			// Status of the subnet
	private int networkId = 0; 			// Network id of the subnet

	//-----------------------------------------------------
	// Constants for generating XML
	//-----------------------------------------------------
	private static final String SUBNET_START = "<Network objId=\"";
	private static final String SUBNET_END = "</Network>\n";
	private static final String IS_MANAGED = " <IsManaged";
	private static final String IPADDRESS_START = " <NetworkAddress";
	private static final String SUBNETMASK_START = " <SubnetMask";


	//-----------------------------------------------------
	// Define a logging category for this class
	//-----------------------------------------------------
	final static Category LOG =
		Category.getInstance(NvSubnet.class.getName());

	//-----------------------------------------------------
	// Local variables used by this class
	//-----------------------------------------------------
	private Class myClass = null;			// Used by logger to display correct class
	private String myClassName  = null;


	/**
	This routine will instantiate an empty NvSubnet object.
	 */
	public NvSubnet() {
		super();

		init();
	}


	/**********************************************************************************
	This constructor will instantiate a NvSubnet object.
		netviewId     -- Name of the NetView server
		objectId      -- Id of the object
		selectionName -- Address name of the object
		ipAddress     -- IP Address that identifies the object
		subnetMask    -- Mask associated with the subnet network
		status        -- Status of the subnet, ignored if out of range
	**********************************************************************************/
	public NvSubnet (String netviewId, int objectId,
		String selectionName, String ipAddress, String subnetMask, int status) {
		super();
		// init() clears inherited fields too, so it must run before the setters below or it would
		// wipe their values.
		init();
		setNetviewId(netviewId);
		setObjectId(objectId);
		setSelectionName(selectionName);
		setIpAddress(ipAddress);
		setSubnetMask(subnetMask);
		// An out-of-range status is dropped here, leaving the value 1 set by init().
		setStatus(status);

		if (LOG.isDebugEnabled())
			LOG.debug(myClassName + "(nvId, objId, slctName, ipAddress, subnetMask, "
				+	"status): exiting for objId=" + objectId);

	}

	/**********************************************************************************
	This method initializes the instance fields of the class.
	**********************************************************************************/
	private void init() {
		myClass = getClass();
		myClassName = myClass.toString();
		// Keeps the leading dot, so "class com.syrerio.itsc.collector.NvSubnet" becomes
		// ".NvSubnet", and log text reads like ".toXml". getClass() gives the runtime class, so a
		// subclass logs its own name.
		myClassName = myClassName.substring(myClassName.lastIndexOf("."));

		ipAddress = null;
		selectionName = null;
		subnetMask = null;
		objectId = 0;
		networkId = 0;
		netviewId = null;
		// Field initializers run before the constructor body, so this value replaces the declared
		// 2. A new object therefore starts with status 1 until a valid status is set.
		status = UNKNOWN_STATUS;

	}

	/**********************************************************************************
	This routine returns the selection name of the subnet.
	**********************************************************************************/
	public String getSelectionName() {
		return selectionName;
	}

	/**********************************************************************************
	This routine sets the selection name of the subnet.
	**********************************************************************************/
	public void setSelectionName(String selectionName) {
		this.selectionName = selectionName;
	}

	/**********************************************************************************
	This routine returns the ipAddress field.
	**********************************************************************************/
	public String getIpAddress() {
		return ipAddress;
	}

	/**********************************************************************************
	This routine will set the ipAddress field.
	**********************************************************************************/
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	/**********************************************************************************
	This method will return the status field.
	**********************************************************************************/
	public int getStatus() {
		return status;
	}

	/**********************************************************************************
	This routine will set the status field.
	**********************************************************************************/
	public void setStatus(int status) {
		// Only values between the first and last entries of NetViewStatusArray are accepted. Any
		// other value is ignored silently and the current status is kept.
		if (status >= NvStatus.NetViewStatusArray[0] && status
			<= NvStatus.NetViewStatusArray
			[NvStatus.NetViewStatusArray.length - 1]) {
			this.status = status;
		}

	}

	/**********************************************************************************
	This routine will accepts String format of Status and converts to int and set
	the status field.
	**********************************************************************************/
	public void setStatus(String statusName) {
		// The two NvStatus arrays are read in parallel, so the name at index i maps to the code at
		// index i. The first match wins. An unknown name leaves status unchanged, and a null name
		// throws NullPointerException at equals().
		for (int i=0; i<NvStatus.NetViewStatusStringArray.length;i++)
			if (statusName.equals(NvStatus.NetViewStatusStringArray[i])) {
				this.status = NvStatus.NetViewStatusArray[i];
				break;
			}
	}

	/**********************************************************************************
	This method will return the networkId field.
	**********************************************************************************/
	public int getNetworkId() {
		return networkId;
	}

	/**********************************************************************************
	This routine will set the networkId field.
	**********************************************************************************/
	public void setNetworkId(int networkId) {
		this.networkId = networkId;
	}

	/**********************************************************************************
	This routine will return the subnetMask field.
	 **********************************************************************************/
	public String getSubnetMask() {
		return subnetMask;
	}

	/**********************************************************************************
	This routine will set the subnetMask field.
	**********************************************************************************/
	public void setSubnetMask(String subnetMask) {
		this.subnetMask = subnetMask;
	}
	/**********************************************************************************
	This method returns true if the Subnet is being managed
	 **********************************************************************************/
	public boolean isManaged() {
		boolean isManaged = false;

		// Every status except 5 counts as managed, including values 1 and 2 and any other accepted
		// code.
		if (this.getStatus() != UNMANAGED_STATUS)
			isManaged = true;

		return isManaged;
	} // End of isManaged()

	/**********************************************************************************
	Prints out the fields for debugging purposes.
	**********************************************************************************/

	public String toString() {
		return (selectionName + ", " + ipAddress + ", "
			+ netviewId + ", " + objectId + ", "
			+ networkId + ", " + ipAddress + ", "
			+ subnetMask + ", "
			+ status);
	}

	/**********************************************************************************
	This method will return the subnet in an xml format.
	**********************************************************************************/
	public String toXml() {
		// StringBuffer grows past 600 characters if the values are long, so this is only an
		// initial capacity.
		StringBuffer xmlBuffer = new StringBuffer(600);

		if (LOG.isDebugEnabled())
			LOG.debug(myClassName + ".toXml: Generating XML for NvSubnet obj: " +
			this.getObjectId());

		// Null fields are written as the text "null" because string concatenation turns null into
		// that word.
		xmlBuffer.append(SUBNET_START + getObjectId() + CLOSE);
		xmlBuffer.append(SELECT_START + VALUE + getSelectionName() + END_CLOSE);
		xmlBuffer.append(STATUS_START + VALUE + getStatus() + END_CLOSE);
		// Written as "true" or "false" from isManaged(), so it always agrees with the NVStatus
		// value on the line above.
		xmlBuffer.append(IS_MANAGED + VALUE + isManaged() + END_CLOSE);
		xmlBuffer.append(IPADDRESS_START + VALUE + getIpAddress() + END_CLOSE);
		xmlBuffer.append(SUBNETMASK_START + VALUE + getSubnetMask() + END_CLOSE);
		xmlBuffer.append(SUBNET_END);

		if (LOG.isDebugEnabled())
			LOG.debug(myClassName + ".toXml: exiting");

		return xmlBuffer.toString();
	} // End of toXml()

} // End of NvSubnet
