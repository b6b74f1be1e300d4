/*
 * Keeps one shared client for a navigation app's plug-in service. setInit stores the context and
 * IDs, then setBind starts and binds the service; onServiceConnected obtains a serial number,
 * registers iNaviCallback and, when registration returns 1, launches the map and sets bBound. rp
 * is the shared handle: StartMap, ExitMap, runRoute and runPosition each do nothing while it is
 * null. The callback writes the app's GPS position into DATA.nLon and DATA.nLat, and setUnBind
 * unbinds and stops the service.
 */
package pririmex.itskytruck;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.thinkware.i3dlite.solution.request_plugin;
import com.thinkware.i3dlite.solution.solutionCallback;

import java.nio.ByteBuffer;

public class MapINavi {

	// 아이나비 패키지명
	public static final String 		INAVI_PACKAGENAME = "com.thinkware.i3dlite";
	// 아이나비플러그인 패키지명
	public static final String 		INAVI_PLUGIN_PACKAGENAME = "com.thinkware.i3dlite.solution";
	// 아이나비 타입
	public static final int	TYPE_INAVI				= 0x002;
	// 아이나비 사용가능 단말기
	public static final String[] ARRUSEINAVI  	= { "SHW-M110S", "SHW-M130K", "SHW-M130L", "SHW-M250L", "SHW-M250K", 
		"SHW-M250S","SHW-M180S","SHW-M180K","SHW-M180L" ,"SHV-E110S", "SHV-E120S" ,"SHV-E120K" ,"SHV-E120L"} ;
	// 인스턴스 변수
	public static MapINavi Instance = null;
	// 어플리케이션 컨텍스트 
	private Context AppContext;
	
	// 고객사 ID
	private String 		inAgencyID			= "";
	// Solution ID
	private String 		inSolutionID		= "";
	// Seriel Number
	private String 		inSerailNumber		= "";
	
	// 아이나비 Request Plugin
	private request_plugin rp = null;
	
	/**
	 * True only after onServiceConnected completes; setBind skips binding while it is set and
	 * setUnBind unbinds only when it is set.
	 */
	private boolean bBound	= false;
	
	// 아이나비 Callback 함수 등록
	private solutionCallback.Stub		iNaviCallback=new solutionCallback.Stub()
	{
		// Status Callback
		@Override
		public void INaviStatus(int msg) throws RemoteException
		{
		}
		// iNavi 좌표 보내는것 콜백
		@Override
		public void setGPSInfo(byte[] GPSData) throws RemoteException
		{
			// GPSData is read as two big-endian doubles, longitude at byte 0 and latitude at byte
			// 8; an array shorter than 16 bytes makes getDouble throw IndexOutOfBoundsException.
			ByteBuffer byteBuffer = ByteBuffer.wrap(GPSData);
			double Lon = byteBuffer.getDouble(0);
			double Lat = byteBuffer.getDouble(8);
			
			// Values of 1 degree or less are ignored and the previous DATA values stay; otherwise
			// the cast truncates, e.g. 127.5 * 360000 = 45,900,000.
			if(Lon>1.00000000 && Lat>1.000000000)//각도환산
			{
				DATA.nLon = (int)(Lon*360000);
				DATA.nLat = (int)(Lat*360000);
			}
		}
	};
	
	// 아이나비 Service Manager
	private ServiceConnection	iNaviServiceConnection=new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName arg0, IBinder iservice) {
			// rp is non-null only between a registered connect and disconnect. Every request
			// method checks it first.
			rp		= request_plugin.Stub.asInterface(iservice);
			try 
			{
				// inAgencyID and inSolutionID are still empty strings here unless setInit ran
				// before setBind.
				inSerailNumber = rp.GetSerialNumber(inAgencyID, inSolutionID);
					
				
				// 시리얼넘버가 비어있는지 확인
				if( inSerailNumber == null || inSerailNumber!=null && inSerailNumber.length()<=0  )
				{
					// 시리얼넘버를 아이나비에게서 받지 못할경우 저장된 값을 사용한다.
					inSerailNumber = DATA.sSerialNumber;
				}
				else
				{
					// 정상적으로 받았으므로 시리얼번호를 저장한다.
					DATA.sSerialNumber = inSerailNumber;
				}
				
				// Only return code 1 counts as success. Any other code shows the mapped message,
				// clears the stored serial, drops the plug-in and returns early, so StartMap is not
				// run and bBound stays false.
				int ErrorCode = rp.RegisterSolutionResponseCallBack(iNaviCallback, inAgencyID, inSolutionID, inSerailNumber);
				
				if( ErrorCode!=1 )
				{
					Toast.makeText(AppContext, "아이나비 오류 = "+getINaviErrorMsg(ErrorCode), Toast.LENGTH_SHORT).show() ;
					// 시리얼넘버를 초기화 한다.
					DATA.sSerialNumber = "";
					// 언바인드한다.
					rp = null;
					// bBound is still false on this path, so setUnBind skips its own unbind and
					// only stops the service.
					AppContext.unbindService(this);
					setUnBind();
					return;
				}
				
			} catch (Exception e) { 
			}
			// 아이나비연결 성공
			
			StartMap(); // 아이나비 실행
			
			bBound	= true;
		}
		
		// Service Disconnect 시
		@Override
		public void onServiceDisconnected(ComponentName name) {
			try {
				// A NullPointerException when rp is already null is absorbed by the same catch.
				rp.UnRegisterSolutionResponseCallBack(iNaviCallback);
			} catch (Exception e) { }
			rp	= null;
			bBound	= false;
		}
	};
	
	// 인스턴스 생성함수
	public static synchronized MapINavi getInstance()
	{
		if( Instance==null )
		{
			// Created lazily inside a synchronized static method, so one instance is shared.
			Instance = new MapINavi();
		}
		return Instance;
	}
	
	// 클래스 초기화
	public void setInit(Context con, String AID, String SID)
	{
		// Must run before setBind, which builds its Intent from AppContext, and before the IDs are
		// sent in onServiceConnected.
		AppContext	= con;
		inAgencyID = AID;
		inSolutionID = SID;
	}
	
	public void setBind()
	{
		Intent serIntent = new Intent(AppContext, request_plugin.class);
		serIntent.setAction("com.thinkware.i3dlite.plugin.solution");
		// startService runs on every call, even when already bound; the ComponentName it returns
		// pins the bind Intent to that service.
		ComponentName cn = AppContext.startService(serIntent);
		if( !bBound )
		{
			serIntent.setComponent(cn);
			AppContext.bindService(serIntent, iNaviServiceConnection, Context.BIND_AUTO_CREATE);
		}
	}
	
	public void setUnBind()
	{
		try {
			// bBound is cleared before unbinding; stopService runs whether or not a bind happened,
			// and unbindService does not call onServiceDisconnected, so rp keeps its value.
			if( bBound ) 
			{
				bBound	= false;
				AppContext.unbindService(iNaviServiceConnection);
			}
			final Intent serIntent = new Intent(AppContext, request_plugin.class);
			serIntent.setAction("com.thinkware.i3dlite.plugin.solution");
			AppContext.stopService(serIntent);
		} catch (Exception e) { }
	}
	
	// 아이나비 실행
	public void StartMap()
	{
		try {
			if( rp!=null )
			{
				Intent siIntro = new Intent(AppContext, request_plugin.class);	
				siIntro.setAction("com.thinkware.i3dlite.plugin.solution");
				// The request type alone tells this Intent apart from those in runRoute (10001)
				// and runPosition (10002).
				siIntro.putExtra("REQUEST_TYPE", 10000);
				rp.DeliverIntent(siIntro);
				rp.SetIsUseGPS(true);
			}
		}
		catch (Exception e) { }
	}
	
	// 아이나비 종료
	public void ExitMap()
	{
		if( rp!=null )
		{
			try
			{
				rp.DoINaviClose();	
				
			}
			catch(Exception e) {}
		}
	}
	
	// 안내 시작
	public void runRoute(int nLon, int nLat)
	{
		if( rp!=null )
		{
			if( nLon>0 && nLat>0 )
			{
				// Converted to degrees and sent as doubles, e.g. nLon 45,720,000 gives 127.0.
				double dLon = (double)nLon/360000d;
				double dLat = (double)nLat/360000d;
				
				Intent siNavi = new Intent(AppContext, request_plugin.class);	
				siNavi.setAction("com.thinkware.i3dlite.plugin.solution");
				siNavi.putExtra("REQUEST_TYPE", 10001);
				siNavi.putExtra("POSITION_X", dLon);
				siNavi.putExtra("POSITION_Y", dLat);
				// An empty POSITION_NAME is sent with every route request.
				siNavi.putExtra("POSITION_NAME", "");
				
				try
				{
					rp.DeliverIntent(siNavi);	
				}
				catch(Exception e) {}
			}
		}
	}
	
	// 위치보기
	public void runPosition(int nLon, int nLat)
	{
		if( rp!=null )
		{
			if( nLon>0 && nLat>0 )
			{
				double dLon = (double)nLon/360000d;
				double dLat = (double)nLat/360000d;
				
				Intent siNavi = new Intent(AppContext, request_plugin.class);	
				siNavi.setAction("com.thinkware.i3dlite.plugin.solution");
				siNavi.putExtra("REQUEST_TYPE", 10002);
				siNavi.putExtra("POSITION_X", dLon);
				siNavi.putExtra("POSITION_Y", dLat);
				siNavi.putExtra("POSITION_NAME", "");
				try
				{
					rp.DeliverIntent(siNavi);	
				}
				catch(Exception e) {}
			}
		}
	}
	
	// 아이나비 에러메세지
	public String getINaviErrorMsg(int ErrorCode)
	{
		// Codes outside the switch, like -1, keep this default text.
		String sMsg = "알 수 없는 오류";
		
		switch(ErrorCode)
		{
			case -1: sMsg = "알 수 없는 오류"; break;
			case 10: sMsg = "ID 미 입력"; break;
			// Codes 11 and 12 map to the same message.
			case 11: sMsg = "아이나비가 로딩 중"; break;
			case 12: sMsg = "아이나비가 로딩 중"; break;
			case 200: sMsg = "재 인증 필요"; break;
			case 201: sMsg = "시리얼번호 입력 필요"; break;
			case 202: sMsg = "등록되지 않은 고객ID"; break;
			case 203: sMsg = "등록되지 않은 고객Solution ID"; break;
			case 204: sMsg = "키 파일 저장 실패"; break;
			case 205: sMsg = "AGENCYID 정보가 keyfile과 매칭되지 않음"; break;
			case 206: sMsg = "SOLUTIONID 정보가 keyfile과 매칭되지 않음"; break;
			case 300: sMsg = "네트웍 문제로 인증 실패, 네트웍 연결하고 사용하세요"; break;
			case 301: sMsg = "장기간 사용하지 않아 block된 시리얼 번호임, 고객사에 문의하세요"; break;
			case 302: sMsg = "만료된 시리얼번호, 고객사에 문의하세요"; break;
			case 303: sMsg = "인증실패"; break;
			case 304: sMsg = "이미 사용중인 시리얼번호, 다른 번호로 등록하세요"; break;
			case 305: sMsg = "KEYFILE이 손상되었음"; break;
			case 306: sMsg = "시리얼번호가 잘못 입력"; break;
			case 307: sMsg = "지원하지 않는 단말기"; break;
		}
		
		return sMsg;
	}
}
