/*
 * Holds one order's fields as strings; each defaults to empty and is visible only within the
 * package.
 */
package pririmex.itskytruck;

public class ORDER_ITEM
{
	String DISTANCE = ""; // 거리
	String SEQNO = "";
	String STATUS = ""; //상태
	String START = "";
	String DEST = "";
	
	String MULTI_GBN ="";	
	String CAR_TYPE_NAME ="";	
	String WEIGHT = ""; // 톤수
	String CAR_AMT ="";	// 금액	
	String PACK_GBN ="";	
	String ALLOC_GBN ="";	
	String GOODS_NAME = ""; // 물품명
	String ORDER_TIME = ""; // 주문시간
	String CAR_FEE_AMT = "";
	String QT_TYPE = "";
}
