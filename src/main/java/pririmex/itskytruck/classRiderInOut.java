/*
 * Plain record of nine public string fields, each initialised to empty rather than null.
 */
package pririmex.itskytruck;

public class classRiderInOut {
	public String sNo = "";
	public String sDate = "";
	public String sChargeName = "";
	public String sCustName = "";
	public String sStart = "";
	public String sIn = "";
	public String sOut = "";
	public String sSum = "";
	public String sMemo = "";
}
