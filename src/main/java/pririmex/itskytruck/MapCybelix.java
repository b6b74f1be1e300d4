/*
 * Keeps one shared instance that launches an external map app by explicit component and sends it a
 * destination through a CybelixServiceConnect object. setInit must run first: it stores the
 * context used by StartMap and creates rs, and while rs is null runRoute and runPosition do
 * nothing. Both take coordinates as positive ints in units of 1/360000 degree, launch the map,
 * then send an SI_ROUTE that holds only a destination. Messages coming back from the service reach
 * an empty ReciveMessage and are ignored.
 */
package pririmex.itskytruck;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.cybelix.service.CybelixServiceConnect;
import com.cybelix.struct.SI_ROUTE;

public class MapCybelix {
	
	// 로우젠 패키지명
	public static final String 		CYBELIX_PACKAGENAME = "com.cybelix.app";
	// 로우젠 타입
	public static final int	TYPE_CYBELIX				= 0x001;
	
	public static final String[] ARRUSEROUSEN  	= { "SHW-M110S", "SHW-M130K", "SHW-M130L", "IM-A720L", "IM-A710K", "SKY IM-A600S", 
			"SHW-M190S","SHW-M250S","SHW-M250L","SHW-M250K","LG-KU5900","SHV-E110S", "LG-LU6200","SHV-E120S","SHV-E120L",
			"IM-A760S", "IM-A780L"} ;
	
	// 인스턴스 변수
	public static MapCybelix Instance = null;
	// 어플리케이션 컨텍스트 
	private Context AppContext;
	
	// ------------------------------------------------------------
	// 로우젠 핸들러
	private CybelixServiceConnect  rs = null;
	
	// 인스턴스 생성함수
	public static synchronized MapCybelix getInstance()
	{
		// Created lazily; the synchronized static method makes concurrent first calls share one
		// instance.
		if( Instance==null )
		{
			Instance = new MapCybelix();
		}
		return Instance;
	}
	
	//클래스 초기화
	public void setInit(Context con)
	{
		AppContext	= con;
		
		// Anonymous subclass whose ReciveMessage body is empty, so any reply from the map service
		// is dropped.
		rs=new CybelixServiceConnect(con)
		{
				@Override
				public void ReciveMessage(int MessageID, int LParam,
						Object RParam) 
				{ // 로우젠에서 넘어오는 결과는 여기서
				}
		};
	}
	
	// 로우젠 실행
	public void StartMap()
	{
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		intent.setComponent(new ComponentName("com.cybelix.app", "com.cybelix.app.cybelix"));
		// FLAG_ACTIVITY_NEW_TASK is required when AppContext is not an Activity context; no
		// exception from startActivity, such as ActivityNotFoundException when the app is absent,
		// is caught here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	  	
		// 넘어갈 acvitity start
		AppContext.startActivity(intent);
	}
	
	// 로우젠 종료
	public void ExitMap()
	{
		if( rs!=null )
		{ 
			// Errors from close are swallowed; rs keeps its reference afterwards.
			try{ rs.close();} catch(Exception e) {}
		}
	}
	
	// 안내 시작
	public void runRoute(int nLon, int nLat)
	{
		if( rs!=null )
		{
			// Zero or negative values skip the whole call, including launching the map.
			if( nLon>0 && nLat>0 )
			{
				StartMap(); // 로우젠 실행
				// For example nLat 13,320,000 gives 13,320,000 / 360000 = 37.0 degrees.
				double dLon = (double)nLon/360000d;
				double dLat = (double)nLat/360000d;
			
				try 
				{
					
					// Rescales degrees by CONVERT_COORD (3,686,400). For example, 45,720,000 / 360000 =
					// 127.0, and 127.0 becomes 468,172,800. Java clamps values beyond int range to
					// Integer.MAX_VALUE.
					int x_int = (int) (dLon * CybelixServiceConnect.CONVERT_COORD);
					int y_int = (int) (dLat * CybelixServiceConnect.CONVERT_COORD);		
					
					// set parameters of route
					SI_ROUTE RP = new SI_ROUTE();
	
					RP.end_Longitude  = x_int;
					RP.end_Latitude   = y_int;
					// Zeroing all three waypoints leaves the destination as the only point set.
					RP.mid1_Latitude = 0;
					RP.mid1_Longitude = 0;
					RP.mid2_Latitude = 0;
					RP.mid2_Longitude = 0;
					RP.mid3_Latitude = 0;
					RP.mid3_Longitude = 0;
	
					rs.SendMessage(CybelixServiceConnect.NAVI_SI_ROUTE_SET, RP);
				
				} catch(Exception e) {}
			}
		}
	}
	
	// 위치보기
	public void runPosition(int nLon, int nLat)
	{
		if( rs!=null )
		{
			if( nLon>0 && nLat>0 )
			{
				// Same as runRoute except that the message id is NAVI_SI_MOVEMAP.
				StartMap(); // 로우젠 실행
				double dLon = (double)nLon/360000d;
				double dLat = (double)nLat/360000d;
				
				try 
				{
					int x_int = (int) (dLon * CybelixServiceConnect.CONVERT_COORD);
					int y_int = (int) (dLat * CybelixServiceConnect.CONVERT_COORD);		
						
					// set parameters of location
					SI_ROUTE RP = new SI_ROUTE();
		
					RP.end_Longitude  = x_int;
					RP.end_Latitude   = y_int;
					RP.mid1_Latitude = 0;
					RP.mid1_Longitude = 0;
					RP.mid2_Latitude = 0;
					RP.mid2_Longitude = 0;
					RP.mid3_Latitude = 0;
					RP.mid3_Longitude = 0;
					rs.SendMessage(CybelixServiceConnect.NAVI_SI_MOVEMAP, RP);
				
				} catch(Exception e) {}
			}
		}
	}
	
}
