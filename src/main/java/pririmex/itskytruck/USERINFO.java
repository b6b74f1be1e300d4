/*
 * Holds per-user values as package-visible fields, with the ints defaulting to 5, 2 and 30 and the
 * strings to empty. setUserInfo copies all twelve fields from another instance, so an existing
 * object can be overwritten in place without replacing references to it.
 */
package pririmex.itskytruck;

public class USERINFO {	
	String Car_No = "";
	String Driver_Name = "";
	
	int ORDER_CYCLE = 5;
	int GPS_CYCLE = 2;
	String CAR_TYPE = "";
	int CANCEL_TIME = 30;
	String UPDATE_LINK = "";
	String RIDER_ACC = "";
	
	String CENTER_NAME = "";
	String CENTER_TELNO = "";
	String MGM_TYPE = "";
	String GROUP_TELNO = "";
	
	public void setUserInfo(USERINFO ui){
		Car_No = ui.Car_No;
		Driver_Name = ui.Driver_Name;
		ORDER_CYCLE = ui.ORDER_CYCLE;
		GPS_CYCLE = ui.GPS_CYCLE;
		CAR_TYPE = ui.CAR_TYPE;
		CANCEL_TIME = ui.CANCEL_TIME;
		UPDATE_LINK = ui.UPDATE_LINK;
		RIDER_ACC = ui.RIDER_ACC;
		
		CENTER_NAME = ui.CENTER_NAME;
		CENTER_TELNO = ui.CENTER_TELNO;
		MGM_TYPE = ui.MGM_TYPE;
		GROUP_TELNO = ui.GROUP_TELNO;
	}
}
