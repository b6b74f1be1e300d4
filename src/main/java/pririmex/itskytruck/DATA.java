/*
 * Holds process-wide static settings and state shared by the app's screens: text-to-speech flags,
 * region selections with their counts, user info, map type, colors, font size, orientation and
 * coordinates. The fields are plain mutable statics, so a value set on one screen is what every
 * later reader sees.
 */
package pririmex.itskytruck;

public class DATA {

	public static 		  boolean bUseTTS  = false;
	public static 		  boolean bInitTTS = false;
	public static 		  String  sTTSType;
	
	public static final int   AREA_COUNT   = 6;
	public static 		   int nSidoCount = 0;
	/**
	 * Capacity is fixed here, 4 for this array against AREA_COUNT for the others, and the count
	 * fields start at 0.
	 */
	public static String[]	  ArrSido	  = new String[4];
	
	public static 		   int nStartSidoCount   	 	= 0;
	public static String[]	  ArrStartSido	  	= new String[AREA_COUNT];
	
	public static 		   int nDestSidoCount   	 	= 0;
	public static String[]	   ArrDestSido		    = new String[AREA_COUNT];
	
	public static 		   int nReservationSidoCount = 0;
	public static String[]     ArrReservationSido   = new String[AREA_COUNT];
	
	public static USERINFO UserInfo = new USERINFO();	 			
	public static int	   nListSize;
	/**
	 * Read by CustomerDetail, where 1 and 2 pick a map app's singleton and any other value, 0 by
	 * default, means no map app.
	 */
	public static int	   nMapType			= 0;
	public static int	   nDogHon			= 0;	
	public static int 	   NowVolume     = 0;
	public static int 	   MaxVolume     = 0;
	
	public static String[] ArrSelectWeight		= new String[4];
	
	public static String[] ArrSelectCarCode		= new String[4];
	public static String[] ArrSelectCarType		= new String[4];
	
	public static int 	   nStartColor;
	public static int 	   nDestColor;
	public static int 	   nEtcColor;
	public static String   sSerialNumber;
	public static int	   nBackGroundColor;
	public static int	   nFontSize 		 = 0;
	/**
	 * CustomerDetail reads 0 as landscape and any other value as portrait.
	 */
	public static int	   nViewOrientation  = 0;
	public static int      nLon				 = 0;
	public static int      nLat				 = 0;
	public static int 	   nWeight 			 = 0;
	public static int      nMoneyColor         = 0;
	public static int      nFeeMoneyColor      = 0;
}
