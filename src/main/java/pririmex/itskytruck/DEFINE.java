/*
 * Collects the application-wide constants: update and notice locations, the client's version,
 * group and device-type identifiers, the separators of the socket protocol, the server endpoint,
 * and id codes for dialogs, sounds and list kinds. SERVER_IP and SERVER_PORT are the only
 * non-final fields, so they can be changed at run time.
 */
package pririmex.itskytruck;

public class DEFINE {
	
	public static final String UPDATE_URL               = "http://update.vendor.example/android/ITSkyTruck.apk";	
	public static final String UPDATE_MARKET_URL        = "market://details?id=pririmex.itskytruck";        
	public static final String UPDATE_MARKET_HTTP_URL   = "http://market.android.com/details?id=pririmex.itskytruck";        
	
	public static final String VERSION = "10001";
	public static final String GROUP_ID = "3000";
	public static final String PDA_TYPE = "ANDROID_TRUCK";
	public static final String UPDATE_PAKEAGE     = "ITSkyTruck.apk";
	public static final String ROW_DELIMITER      = "\031"; 
	/**
	 * CustomerDetail splits reply COMMAND strings on DELIMITER to get the separate fields.
	 */
	public static final String DELIMITER          = "\030"; 
	/**
	 * Prefixed to a screen name to form that screen's broadcast action; sends name the action so
	 * their replies come back to the matching receiver.
	 */
	public static final String INTENT_HEAD        = "PRIRIMEX_ITSKYTRUCK_";

	public static final String NOMAL_NOTICE       = "http://support.vendor.example/pda_popup.html";	
	public static final String SYSTEM_NOTICE       = "http://support.vendor.example/pda_system.html";	
	
	public static String SERVER_IP = "203.0.113.10";
	public static int    SERVER_PORT = 15000;
	
	/**
	 * These ids overlap across groups (DIALOG_SHOW_DAY_DIALOG and DIALOG_PROGRESS_SHOW_COMPLETE
	 * are both 1), so each group is unique only within itself.
	 */
	public static final int DIALOG_SHOW_DAY_DIALOG = 1;
	public static final int	DIALOG_PROGRESS_SHOW_LOGIN = 0;
	public static final int DIALOG_PROGRESS_SHOW_COMPLETE  = 1;
	public static final int DIALOG_PROGRESS_SHOW_BOARD  = 2;

	/**
	 * Dialog ids run from 10000 upward and are all distinct; a new or changed one must stay unique
	 * among them.
	 */
	public static final int DLG_REGION    		 = 10000;	
	public static final int DLG_MENU      		 = 10001;
	public static final int DLG_PHOTO      		 = 10002;
	public static final int DLG_BOARD      		 = 10003;
	public static final int DLG_ORDER_DETAIL     = 10004;
	public static final int DLG_LOCATION      	 = 10005;
	
	public static final int DLG_CAR_TYPE 	     = 10006;
	public static final int DLG_CAR_WEIGHT	     = 10007;
	public static final int DLG_ORDER_INSERT     = 10008;
	
	public static final int DLG_GPS_SETUP     	 = 10009;
	public static final int DLG_DAY_REPORT    	 = 10010;
	public static final int DLG_MGM_TYPE_GB   	 = 10011;
	public static final int DLG_BOARDDETAIL   	 = 10012;
	public static final int DLG_MENU_BOARD    	 = 10013;
	public static final int DLG_CAR_DETAIL      = 10015;
	public static final int DLG_TAX_COMP_LIST   = 10016;
	public static final int DLG_TAX_MAIN   	 	 = 10017;
	public static final int DLG_TEXT_SIZE   	 = 10018;
	public static final int DLG_REGISTRATION   	 = 10019;
	
	public static final int DLG_SYSTEM_NOTICE   	 = 10020;
	public static final int DLG_NOMAL_NOTICE   	 = 10021;
	
	/**
	 * Sound ids start at 0, while the list kinds below start at 1.
	 */
	public static final int SOUND_ORDER     = 0;
	public static final int SOUND_BAECHA    = 1;
	public static final int SOUND_MESSAGE   = 2;
	public static final int SOUND_ALLOC     = 3;
	
	public static final int	LIST_NEW  		= 1;
	public static final int LIST_COMPLETE   = 2;	
	public static final int LIST_BOARD		= 3;
	public static final int LIST_GROUP_BOARD= 4;
	public static final int LIST_TRUCK		= 5;
}
