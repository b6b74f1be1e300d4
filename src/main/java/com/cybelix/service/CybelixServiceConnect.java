/*
 * Wraps a bound Android service and works in both directions. The constructor starts the bind.
 * SendMessage packs one of several struct types into a fixed-size little-endian byte array and
 * passes it, with a message code, to the remote service. An inner callback object decodes buffers
 * the service pushes back into structs, then hands them to the abstract ReciveMessage that a
 * subclass implements. The service reference is usable only after onServiceConnected, which also
 * registers the callback; close undoes both. The static converters at the end define the byte
 * layout used in both directions, and the int constants are codes carried in the first argument.
 */
package com.cybelix.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.cybelix.struct.SI_BUTTON_INFO;
import com.cybelix.struct.SI_CLICK_POS;
import com.cybelix.struct.SI_GUIDE_END;
import com.cybelix.struct.SI_MOVE;
import com.cybelix.struct.SI_POI;
import com.cybelix.struct.SI_POS_ADMIN;
import com.cybelix.struct.SI_ROUTE;

import java.io.UnsupportedEncodingException;

public abstract class CybelixServiceConnect {
	static public final double CONVERT_COORD = 3600.0*1024.0;
		
	/** 통합 서비스 결과 통보 */
	static public final int NOTIFY_NAVI_START = 0;
	static public final int NOTIFY_NAVI_END = 1;
	static public final int NOTIFY_GUIDE_SOUND	= 2;		/**< 음성 정보 */
	static public final int NOTIFY_KEY_SOUND = 3;
	static public final int NOTIFY_MAP_COLOR = 4;
	static public final int NOTIFY_GUIDE_INFO = 5;
	static public final int NOTIFY_GUIDE_IMAGE = 6;
	static public final int NOTIFY_CPF_INFO = 7;		/**< 카풀정보 */
	static public final int NOTIFY_GPS_INFO = 8;		/**< GPS정보 */
	static public final int NOTIFY_POS_INFO = 9;		/**< Position 변화위치 */
	static public final int NOTIFY_MAP_START = 10;	/**< 지도정보 */
	static public final int NOTIFY_DEST_INFO = 11;		/**< 도착정보 */
	static public final int NOTIFY_LANE_INFO = 12;		/**< 차선정보 */
	static public final int NOTIFY_GUIDE_NEXT_IMAGE = 13;
	static public final int NOTIFY_ROUTE_START_INFO = 14;	/**< 루트정보 */
	static public final int NOTIFY_SEARCH_START_INFO = 15;	/**< 검색정보 */
	static public final int NOTIFY_NAVI_MINIMIZED = 16;	/**< 네비게이션 어플리케이션 리소스 최소화 */
	static public final int NOTIFY_NAVI_RESTORED = 17;		/**< 네비게이션 어플리케이션 리소스 복구 */
	static public final int NOTIFY_ENTRY_INFO	= 18;	/**< 아름다운 뷰 정보 */
	static public final int NOTIFY_NAVI_MAP_VIEW = 19;
	static public final int NOTIFY_CLICK_EVENT = 20;	/**< 싸인등 확대뷰에서 특정 아이템 클릭시 */
	static public final int NOTIFY_VOL_CHANGE = 21;	/**< 볼륨 변경 */
	static public final int NOTIFY_DMB_EVENT = 22;				/**< DMB정보 Event */
	static public final int NOTIFY_MAINSHELL_EVENT = 23;		/**< MainShell Event */
	static public final int NOTIFY_GO_CURRENT  = 24;

	static public final int NOTIFY_BLOCK_START = 99;	/**< 혼잡구간 */
	static public final int NOTIFY_CAR_INFO = 98;
	public static final int NOTIFY_MAX = 100;		// 최대	
	
	
	static public final int KBS_MEM_TPEG_EVENT_CTT_UPDATED = 0x90020001;
	static public final int KBS_MEM_TPEG_EVENT_CTT_UPDATED_FILP = 0x90020002;
	static public final int MBC_MEM_TPEG_EVENT_CTT_UPDATED = 0x90010001;
	static public final int MBC_MEM_TPEG_EVENT_CTT_UPDATED_FILP = 0x90010002;
	static public final int CITUS_MEM_TPEG_EVENT_CTT_UPDATED = 0x90030001;
	static public final int CITUS_MEM_TPEG_EVENT_CTT_UPDATED_FILP = 0x90030002;

	/** 외부 서비스 */
	static public final int NAVI_SI_ROUTE_SET = 200;		/**< 경로 설정 */
	static public final int NAVI_SI_ROUTE_CANCEL = 201;		/**< 경로 설정 취소 */
	static public final int NAVI_SI_MOVEMAP = 202;			/**< 이동 */
	static public final int NAVI_SI_CHANGE_STATUS = 203;	/**< 상태 변경 */
	static public final int NAVI_SI_CHANGE_POWER = 204;	/**< 네비게이션 상태변화(시동on/off) */
	static public final int NAVI_SI_REQ_GPSINFO = 205;	/**< 현재위치 */
	static public final int NAVI_SI_CURRENT_POS = 206;		/**< 현재위치 */
	static public final int NAVI_SI_STATUS_STR = 207;		/**< 상태 string */
	static public final int NAVI_SI_POS_INFO = 208;
	static public final int NAVI_SI_BTN_STATUS = 209;
	static public final int NAVI_SI_VOL_SET = 210;			/**< 볼륨 설정 */
	static public final int NAVI_SI_VOL_LEV = 211;			/**< 볼륨 레벨 */
	static public final int NAVI_SI_MUTE = 212;				/**< 음소거 */
	static public final int NAVI_SI_MOVEPOI = 213;			/**< POI 이동  */
	static public final int NAVI_SI_BRING_TO_TOP = 224;		/**< 네비 어플리케이션 최상단 이동  */
	static public final int NAVI_SI_BTN_INFO = 230;		/**< 버튼 정보 string  */

    static public final int NAVI_SI_CNS_MODE = 220;         /**< Open Call&Nav  */
    static public final int NAVI_SI_PNS_MODE = 221;         /**< Open Poi */
    static public final int NAVI_SI_REQ_CLICK_POS = 222;    /**< 스크린 위치 좌표  */
    static public final int NAVI_SI_REQ_CUR_POS = 223;      /**< 현재 위치 좌표  */

	static public final int NAVI_SI_REQ_END = 399;
	
	/** 외부 서비스 */
	static public final int NAVI_SI_REQ_ROUTE = 300;			/**< 경로 요청 */
	static public final int NAVI_SI_REQ_MOVE = 301;			/**< 이동 요청 */
	static public final int NAVI_SI_REQ_ADDR = 302;			/**< 주소 요청 */

	/** 응답 */
	static public final int NAVI_SI_REP_USER_POI_SEND = 400;

    /**
     * Set only in onServiceConnected. SendMessage dereferences it directly, while close checks it
     * for null first.
     */
    ICitusSIService mService = null;
    
    Context context;
    /**
     * Binding is asynchronous: mService stays null until onServiceConnected runs, so SendMessage
     * needs the connection to exist first.
     */
    public CybelixServiceConnect(Context _context) {
		context = _context;
		// The service is addressed by this action string, and BIND_AUTO_CREATE makes the system
		// create the service if it is not already running.
		Intent intent = new Intent( "com.cybelix.service.CybelixSIService" );
		context.bindService( intent,
                serviceconnection, android.content.Context.BIND_AUTO_CREATE );
	}
    
    /**
     * Chooses the byte layout by the runtime type of data. Every int field is written
     * little-endian (toBytes with false), four bytes each, in the order of the copies below. Any
     * type not listed returns without calling the service, and arg0 is passed through unchanged.
     */
    public void SendMessage( int arg0 , Object data) {
    	byte[] szData=null;
    	
    	if( data == null )
    	{
    		// With no payload, a 4-byte all-zero array is still sent, so the service always gets a
    		// non-empty buffer.
    		szData = new byte[4];
    	}
    	else if( data instanceof SI_MOVE )
    	{
    		// Longitude goes at bytes 0-3 and latitude at bytes 4-7; for example, Longitude
    		// 0x12345678 is stored as 78 56 34 12.
    		szData = new byte[8];
    		int index = 0;
    		byte[] temp;    		
    		temp = toBytes(((SI_MOVE)data).Longitude,false);
    		System.arraycopy(temp, 0, szData, index, 4 );
    		index+=4;
    		temp = toBytes(((SI_MOVE)data).Latitude,false);
    		System.arraycopy(temp, 0, szData, index, 4 );
    	}
    	else if( data instanceof SI_ROUTE )
    	{
    		// Eight ints in the order end, mid1, mid2, mid3, each as longitude then latitude, fill
    		// all 32 bytes; index advances by 4 after each copy.
    		szData = new byte[32];
    		int index = 0;
    		byte[] temp;    		
    		temp = toBytes(((SI_ROUTE)data).end_Longitude,false);
    		System.arraycopy(temp, 0, szData, index, 4 );
    		index+=4;
    		temp = toBytes(((SI_ROUTE)data).end_Latitude,false);
    		System.arraycopy(temp, 0, szData, index, 4 );
            index+=4;
            temp = toBytes(((SI_ROUTE)data).mid1_Longitude,false);
            System.arraycopy(temp, 0, szData, index, 4 );
            index+=4;
            temp = toBytes(((SI_ROUTE)data).mid1_Latitude,false);
            System.arraycopy(temp, 0, szData, index, 4 );
            index+=4;
            temp = toBytes(((SI_ROUTE)data).mid2_Longitude,false);
            System.arraycopy(temp, 0, szData, index, 4 );
            index+=4;
            temp = toBytes(((SI_ROUTE)data).mid2_Latitude,false);
            System.arraycopy(temp, 0, szData, index, 4 );
            index+=4;
            temp = toBytes(((SI_ROUTE)data).mid3_Longitude,false);
            System.arraycopy(temp, 0, szData, index, 4 );
            index+=4;
            temp = toBytes(((SI_ROUTE)data).mid3_Latitude,false);
            System.arraycopy(temp, 0, szData, index, 4 );
    	}
        else if( data instanceof SI_GUIDE_END)
        {
            // Writes scr_x, scr_y, map_x and map_y at offsets 0, 4, 8 and 12, the same order the
            // callback decodes for a 24-byte SI_CLICK_POS.
            szData = new byte[16];
            int index = 0;
            byte[] temp;            
            temp = toBytes(((SI_GUIDE_END)data).scr_x,false);
            System.arraycopy(temp, 0, szData, index, 4 );
            index+=4;
            temp = toBytes(((SI_GUIDE_END)data).scr_y,false);
            System.arraycopy(temp, 0, szData, index, 4 );
            index+=4;
            temp = toBytes(((SI_GUIDE_END)data).map_x,false);
            System.arraycopy(temp, 0, szData, index, 4 );
            index+=4;
            temp = toBytes(((SI_GUIDE_END)data).map_y,false);
            System.arraycopy(temp, 0, szData, index, 4 );
        }
        else if( data instanceof SI_BUTTON_INFO )
        {
            // Two ints, then the name, in 24 bytes. The name copy is capped at 15 bytes, so it
            // ends by offset 22 and bytes 23 onward stay zero from the array's initialization.
            szData = new byte[24];
            int index = 0;
            byte[] temp;            
            temp = toBytes(((SI_BUTTON_INFO)data).isVisible,false);
            System.arraycopy(temp, 0, szData, index, 4 );
            index+=4;
            temp = toBytes(((SI_BUTTON_INFO)data).isEnable,false);
            System.arraycopy(temp, 0, szData, index, 4 );
            index+=4;
            try {
                // EUC-KR byte counts can differ from the char count, so the copy below is bounded
                // by the encoded length temp.length.
                temp = ((SI_BUTTON_INFO)data).btnName.getBytes("euc-kr");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            };
            int len = ((SI_BUTTON_INFO)data).btnName.length();
            System.arraycopy(temp, 0, szData, index, (temp.length>15)?15:temp.length );            
        }
    	else if( data instanceof SI_POI )
    	{
    		// Holds longitude, latitude, then up to 50 bytes of the EUC-KR name at offsets 8-57; a
    		// shorter name is followed by zeros.
    		szData = new byte[58];
    		int index = 0;
    		byte[] temp;    		
    		temp = toBytes(((SI_POI)data).Longitude,false);
    		System.arraycopy(temp, 0, szData, index, 4 );
    		index+=4;
    		temp = toBytes(((SI_POI)data).Latitude,false);
    		System.arraycopy(temp, 0, szData, index, 4 );
    		index+=4;
    		try {
				temp = ((SI_POI)data).szPOI.getBytes("euc-kr");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			};
			int len = ((SI_POI)data).szPOI.length(); 
			System.arraycopy(temp, 0, szData, index, (temp.length>50)?50:temp.length );
    	}
    	else return;
    	
    	// A RemoteException is only printed, so the caller gets no sign that the send failed.
    	if( szData !=null )
			try {
				mService.SendMessage(arg0, szData );
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    }    
    
    private ServiceConnection serviceconnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        	// The callback is registered only once the connection exists, so no messages arrive
        	// before this point. A RemoteException from registration is ignored, which leaves
        	// sends working but with no callbacks.
        	mService = ICitusSIService.Stub.asInterface(service);
        	try {
	        	mService.registerCallback(mCallback);
        	} catch (RemoteException e) {
        	}
        }
    };
    
    private ICitusSIServiceCallBack mCallback = new ICitusSIServiceCallBack.Stub() {
		
		@Override
		public void ReciveMessage(int nID, int nFlag, byte[] pBuff)
				throws RemoteException {
			Object obj = null;

			// Flag 0 means a struct payload, chosen purely by buffer length. Every case skips the
			// first 8 bytes and reads little-endian fields from offset 8. Any other flag passes
			// the raw array through.
			if( nFlag ==0 )//SI
			{
				// A length with no matching case leaves obj null, and the subclass then receives
				// null.
				switch( pBuff.length )
				{
				// 40 bytes is the 8 leading bytes plus eight 4-byte ints, in the same field order
				// SendMessage writes for SI_ROUTE.
				case 40:
					SI_ROUTE rtpos = new SI_ROUTE();
					rtpos.end_Longitude = toInt(pBuff[ 8], pBuff[ 9], pBuff[10], pBuff[11],false);
		    		rtpos.end_Latitude = toInt(pBuff[12], pBuff[13], pBuff[14], pBuff[15],false);
		    		rtpos.mid1_Longitude= toInt(pBuff[16], pBuff[17], pBuff[18], pBuff[19],false);
		    		rtpos.mid1_Latitude = toInt(pBuff[20], pBuff[21], pBuff[22], pBuff[23],false);
		    		rtpos.mid2_Longitude= toInt(pBuff[24], pBuff[25], pBuff[26], pBuff[27],false);
		    		rtpos.mid2_Latitude = toInt(pBuff[28], pBuff[29], pBuff[30], pBuff[31],false);
		    		rtpos.mid3_Longitude= toInt(pBuff[32], pBuff[33], pBuff[34], pBuff[35],false);
		    		rtpos.mid3_Latitude = toInt(pBuff[36], pBuff[37], pBuff[38], pBuff[39],false);
		    		obj = rtpos;
					break;
				// 16 bytes is the 8 leading bytes plus longitude and latitude.
				case 16:
					SI_MOVE movepos = new SI_MOVE();
					movepos.Longitude = toInt(pBuff[ 8], pBuff[ 9], pBuff[10], pBuff[11],false);
					movepos.Latitude = toInt(pBuff[12], pBuff[13], pBuff[14], pBuff[15],false);
					obj = movepos;
					break;
				case 24:
					SI_CLICK_POS clkpos = new SI_CLICK_POS();
					clkpos.scr_x = toInt( pBuff[8], pBuff[9], pBuff[10], pBuff[11],false);
					clkpos.scr_y = toInt( pBuff[12], pBuff[13], pBuff[14], pBuff[15],false);
					clkpos.map_x = toInt( pBuff[16], pBuff[17], pBuff[18], pBuff[19],false);
					clkpos.map_y = toInt( pBuff[20], pBuff[21], pBuff[22], pBuff[23],false);
					obj = clkpos;
					break;
				// 116 bytes holds two ints, then a name field spanning offsets 16 to 115.
				case 116:
				    SI_POS_ADMIN posAdmin = new SI_POS_ADMIN();
					posAdmin.Longitude = toInt(pBuff[ 8], pBuff[ 9], pBuff[10], pBuff[11],false);
					posAdmin.Latitude = toInt(pBuff[12], pBuff[13], pBuff[14], pBuff[15],false);
					try {
					    // strlen(pBuff, 16, 115) stops at the first zero in that field. For
					    // example, bytes 'A', 'B', 0 give length 2, so the string excludes the
					    // terminator and any padding.
					    posAdmin.adminName = new String(pBuff,16,strlen(pBuff, 16, 115), "euc-kr");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
					obj = posAdmin;
					break;
				}
			}
			else
				obj = pBuff;
			// Both flag paths end here, in the outer class's abstract handler.
			CybelixServiceConnect.this.ReciveMessage(nID, nFlag, obj);
		}
	};

    
    /**
     * Unregisters the callback first, so the service stops calling into this object, then unbinds.
     * The null check covers close running before the connection completes.
     */
    public void close() {
    	try {
			if (mService != null) mService.unregisterCallback(mCallback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    	context.unbindService(serviceconnection);
    }
    
    /**
     * obj is a decoded struct for flag 0 with a known length, null for flag 0 with any other
     * length, and the raw byte array for any nonzero flag.
     */
    public abstract void ReciveMessage( int ID, int nFlag, Object obj);
    
    /****************************************************************************
     *** Convert Functions
     ****************************************************************************/    
    static public byte[] toBytes(int i, boolean bigEndian)
    {
            // With bigEndian true, the most significant byte comes first. With false, the only
            // mode this class uses, it comes last: 0x01020304 becomes 04 03 02 01.
            byte[] ba = new byte[4];
            if( bigEndian )
            {
	            ba[0] = (byte) (i >>> 24);
	            ba[1] = (byte) ((i >>> 16) & 0xFF);        
	            ba[2] = (byte) ((i >>> 8) & 0xFF);
	            ba[3] = (byte) (i & 0xFF);
            }
            else
            {
	            ba[0] = (byte) (i & 0xFF);
	            ba[1] = (byte) ((i >>> 8) & 0xFF);
	            ba[2] = (byte) ((i >>> 16) & 0xFF);
	            ba[3] = (byte) (i >>> 24);
            }
            return ba;
    }

    /**
     * Each shifted byte is masked because Java bytes are signed: (byte)0xFF << 8 is 0xFFFFFF00
     * before masking and 0x0000FF00 after. Without the mask, a negative byte would overwrite the
     * higher positions. This is the inverse of toBytes with the same flag.
     */
    static public int toInt(byte b0, byte b1, byte b2, byte b3, boolean bigEndian){
    	if( bigEndian )
    		return ((b0 << 24)&0xFF000000 | (b1 << 16)&0x00FF0000 | (b2 << 8)&0x0000FF00 | (b3&0x000000FF) );
    	else
    		return ((b3 << 24)&0xFF000000 | (b2 << 16)&0x00FF0000 | (b1 << 8)&0x0000FF00 | (b0&0x000000FF) );
    }
     
    /**
     * Returns the index of the first zero byte, buf.length if there is none, or 0 for null.
     */
    static public int strlen(byte[] buf) {
    	int len=0; 
    	if( buf==null ) return 0;
    	for( ; len<buf.length; len++ ) {
    		if( buf[len]==0 ) {
        		break;
    		}
    	}
    	return len; 
    }
    
    /**
     * Scans buf[start_off] through buf[end_off] inclusive and returns how many bytes precede the
     * first zero. If none is found it returns end_off - start_off + 1, which is 100 for offsets 16
     * and 115. The caller must keep end_off inside buf.
     */
    static public int strlen(byte[] buf, int start_off, int end_off) {
    	int i = 0;
    	if( buf==null ) return 0;
    	int len = end_off - start_off;
    	for( ; i<=len; i++ ) {
    		if( buf[i+start_off]==0 ) {
    			break;
    		}
    	}
    	return i; 
    }
}
