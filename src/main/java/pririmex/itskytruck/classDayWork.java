/*
 * Plain record of eight public string fields for one entry; the constructor sets each one to
 * empty, so none is null until it is assigned.
 */
package pririmex.itskytruck;

public class classDayWork {
	public String OrderDate;
	public String AllocateTime;
	public String StartDong;
	public String EndDong;
	public String Payment;
	public String Total;
	public String CName;
	public String ccTelno;
	
	public classDayWork(){
		OrderDate = "";
		AllocateTime = "";
		StartDong = "";
		EndDong = "";
		Payment = "";
		Total = "";
		CName = "";
		ccTelno = "";
	}
}
