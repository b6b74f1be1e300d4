/*
 * Plain holder of twelve string fields, all defaulting to empty, describing one contact with its
 * times, stations, destination and memo.
 */
package pririmex.itskytruck;

public class CONNINFO
{
	public String sName = "";
	public String sPhone = "";
	public String sStartTime = "";
	public String sEndTime = "";
	public String sStartStation = "";
	public String sEndStation = "";
	public String sEndDong = "";
	public String sEndRegion = "";
	public String nLocalCode = "";
	public String sMemo = "";
	public String sSongNum = "";
	public String sCarNum = "";
}
