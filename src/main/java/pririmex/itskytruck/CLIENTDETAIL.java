/*
 * Plain holder of one client's details as strings. The first eleven fields default to empty, while
 * cDongName and cMileage start as null.
 */
package pririmex.itskytruck;

public class CLIENTDETAIL
{
	public String nClientCode = "";
	public String cName = "";
	public String cBusoe = "";
	public String cDamdang = "";
	public String cPhone = "";
	public String cStart = "";
	public String cEnd = "";
	public String cLocation = "";
	public String nLon = "";
	public String nLat = "";
	public String cTel = "";
	
	public String cDongName;
	public String cMileage;
}
