package pririmex.itskytruck;

/**
 * The area chosen in the district search. Codes are held as strings and stay empty until a choice
 * is made.
 */
public class DONGSEARCH {
	
	public String sSelSido	  = "";		/* 선택한 시도명 */
	public String sSelGuGun   = "";		/* 선택한 구군명 */
	public String sSelDong	  = "";		/* 선택한 동(읍,면)명 */
	public String nSidoCode	  = "";		/* 선택한 시도코드 */
	public String nGuGunCode  = "";		/* 선택한 구군코드 */
}
