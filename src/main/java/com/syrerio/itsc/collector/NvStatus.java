package com.syrerio.itsc.collector;

/**
 * NvObject implements this interface, so every NvObject subclass can use these constants
 * unqualified.
 */
public interface NvStatus {

  /**
   * The lowest status value. NvNode.init() resets status to it.
   */
  public final static int UNKNOWN_STATUS = 1;
  public final static int UP_STATUS = 2;
  /**
   * This is an alias with the same value. Once set, status cannot tell UP from NORMAL, or DOWN
   * from CRITICAL.
   */
  public final static int NORMAL_STATUS  = 2;	// Same as UP

  public final static int MARGINAL_STATUS = 3;
  public final static int DOWN_STATUS = 4;
  public final static int CRITICAL_STATUS  = 4;	// Same as DOWN
  public final static int UNMANAGED_STATUS = 5;
  public final static int ACKNOWLEDGED_STATUS = 6;
  public final static int USER1_STATUS = 7;
  public final static int USER2_STATUS = 8;
  /**
   * The highest value. NvNode.setStatus(int) takes its upper bound from the last array entry,
   * which must stay this one.
   */
  public final static int UNREACHABLE_STATUS = 9;

  // Integer values for each of the different Netview status values.
  // The first element must be UNKNOWN_STATUS and the last (n-1)'th
  // element UNREACHABLE_STATUS, since the array bounds are used as
  // the valid status range.


    public final static int[] NetViewStatusArray = {
    UNKNOWN_STATUS,
	UP_STATUS,
	NORMAL_STATUS,
    MARGINAL_STATUS,
    DOWN_STATUS,
	CRITICAL_STATUS,
	UNMANAGED_STATUS,
    ACKNOWLEDGED_STATUS,
    USER1_STATUS,
    USER2_STATUS,
	UNREACHABLE_STATUS
  };

  // String-description of netview status corresponding to above
  // respective integer value. Same order as above.

  public final static String[] NetViewStatusStringArray = {
    "Unknown",
    "Up",  // 2
	"Normal", // 2
    "Marginal",
    "Down",  // 4
	"Critical", // 4
	"Unmanaged",
    "Acknowledged",
    "User1", //7
    "User2", //8
	"Unreachable"
  };
}
