/*
 * Plain holder of five customer string fields, each defaulting to empty.
 */
package pririmex.itskytruck;

public class CLIENTINFO
{
	public String cCustomerCode = "";
	public String cName = "";
	public String cPhone = "";
	public String cDeptName = "";
	public String cCharge = "";
}
