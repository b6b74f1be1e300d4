/*
 * Plain holder of a board item's number, title and content as strings.
 */
package pririmex.itskytruck;

public class BOARDITEM {
	public String nNumber = "";
	public String BoardTitle = "";
	public String BoardContent = "";
}
