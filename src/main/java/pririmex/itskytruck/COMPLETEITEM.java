package pririmex.itskytruck;

/**
 * Row of strings described by the field comments; all start empty.
 */
public class COMPLETEITEM
{
	public String OrderNumber = "";		// 오더번호
	public String OrderState = "";			// 오더상태
	public String cStart = "";				// 출발지
	public String cBaecha = "";			// 공차배차시간
	public String cComplete = "";	// 완료시간
	public String cEnd = "";				// 도착지
}
