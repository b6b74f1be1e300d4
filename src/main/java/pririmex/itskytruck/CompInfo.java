/*
 * Shows a company's details on a screen the caller opens with customer, call-center and company
 * extras. onCreate reads those extras, wires the two call buttons and the close button, binds to
 * SocketService and registers SocketRecv. Once the binding completes, the connection callback
 * sends one info request tagged with INTENT_FILTER. SocketService's reply comes back as a
 * broadcast that SocketRecv sends on to PST_COMP_INFO_RECV, which fills the text views. The back
 * key is swallowed, so the close button is the only way to leave, and onDestroy undoes both the
 * binding and the receiver.
 */
package pririmex.itskytruck;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class CompInfo extends Activity {
	//-----------------------------------------------------------
	// For : String Const
	//-----------------------------------------------------------
	/** 인텐트 필터 **/
	private final String INTENT_FILTER = "PRIRIMEX_ITSKYTRUCK_COMPINFO";
	
	//-----------------------------------------------------------
	// For : 통신 Comm(AIDL)
	//-----------------------------------------------------------
	private boolean bound;
	/**
	 * Null until the binding completes and again after a disconnect; PST_COMP_INFO_SEND relies on
	 * its catch block when this is still null.
	 */
	private ISocketAidl service;
	private SocketRecv receiver;
    /**
     * The request goes out from onServiceConnected rather than from onCreate, because the service
     * stub exists only from this point on.
     */
    private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className,
				IBinder binder) {
			service = ISocketAidl.Stub.asInterface(binder);
			bound = true;
			// Runs again on each reconnection, so a service restart triggers a fresh request.
			PST_COMP_INFO_SEND();
		}
		@Override
		public void onServiceDisconnected(ComponentName className) {
			service = null;
			bound = false;
		}
	};	
	
	
	//-----------------------------------------------------------
	// For : 변수
	//-----------------------------------------------------------
	/** 고객코드 **/
	private String sCustCode = "";
	/** QT 타입 **/
	private String sQTType = "";
	/** 콜센터명 **/
	private String sCallCenterName = "";
	/** 콜센터 전화번호 **/
	private String sCallCenterTel = "";
	/** 업체명 **/
	private String sCompName = "";
	/** 업체 전화번호 **/
	private String sCompTel = "";
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //--------------------------------------------------------
        // 레이아웃 선택
        //--------------------------------------------------------
    	if(DATA.nViewOrientation == 0)//가로 모드
    	{
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	}
    	else//세로 모드
    	{
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    		
    	}
    	setContentView(R.layout.compinfo);
        //--------------------------------------------------------
        // 화면켜짐 유지
        //--------------------------------------------------------
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
    	//-------------------------------------------------------
		// VARIABLE 값 재설정
    	//-------------------------------------------------------
    	Intent in = getIntent();
		// A missing extra leaves the field null rather than the empty-string default, which is why
		// the call handlers test for null.
		sCustCode  = in.getStringExtra("CUSTCODE");
		sQTType  = in.getStringExtra("QTTYPE");
		sCallCenterName  = in.getStringExtra("CALLCENTERNAME");
		sCallCenterTel  = in.getStringExtra("CALLCENTERTELNO");
		sCompName = in.getStringExtra("COMPNAME");
		sCompTel = in.getStringExtra("COMPTEL");
		
		TextView tvCallcenterName = (TextView) findViewById(R.id.tvCallCenterName);
		tvCallcenterName.setText(sCallCenterName);

		Button btnCenterCall = (Button) findViewById(R.id.btnCallCenterTel);
		btnCenterCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both checks must pass before dialing; "02-1234" (7 characters) is dialed, while
				// "123456" (6) or null does nothing and gives no feedback.
				if(sCallCenterTel != null)
				{
					if(sCallCenterTel.length() >= 7)
					{
						Uri number = Uri.parse("tel:"+sCallCenterTel);
		                // ACTION_CALL places the call directly instead of opening the dialer.
		                Intent callIntent = new Intent(Intent.ACTION_CALL, number);                
		                startActivity(callIntent);  				
					}
				}
			}
		});

		Button btnTel = (Button) findViewById(R.id.btnTel);
		btnTel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(sCompTel != null)
				{
					if(sCompTel.length() >= 7)
					{
						Uri number = Uri.parse("tel:"+sCompTel);
		                Intent callIntent = new Intent(Intent.ACTION_CALL, number);                
		                startActivity(callIntent);   					
					}
				}
			}
		});
		
		Button btn = (Button) findViewById(R.id.btnClose);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// A new instance always starts with bound false, so this test binds every time the screen
		// is created.
		if(!bound) {
			//--------------------------------------------------------
			// 소켓 서비스(SocketService.java) 생성 및 결과 수신 소켓 생성
			//--------------------------------------------------------
			// Service를 Binding
			bindService(new Intent(this, SocketService.class), connection, Context.BIND_AUTO_CREATE);					
		}
		
		//-------------------------------------------------------
		// Socket 결과 받을 BroadCast 를 등록
		//-------------------------------------------------------
        receiver = new SocketRecv();
        // onDestroy unregisters this same object, so the field must keep this instance for as long
        // as the screen lives.
        Util.RegisterReceiver(this, receiver, INTENT_FILTER);
    }

    /**
     * 접수 업체 정보요청
     */
    private void PST_COMP_INFO_SEND() {
        try {
        	SendPacket sPacket = new SendPacket();
        	
        	byte nMainType = 101;
        	// Sub type 127 must match the case in SocketRecv, or the reply will arrive but never
        	// be shown.
        	byte nSubType = 127;
        	
        	sPacket.AddType(nMainType,nSubType);//Packet Header 실어주기(종류,)
        	sPacket.AddString(sCustCode);//고객코드
        	sPacket.AddString(sQTType);//QT 타입
        	
        	// The packet is finalized with Commit after every field is added and before it is
        	// handed to the service.
        	sPacket.Commit();
        	// Any failure, including a null service, is swallowed; the screen then keeps showing
        	// only the call-center name.
        	service.DataSend(sPacket,INTENT_FILTER);
        } catch(Exception e) {
        	// 요청 실패는 무시
        }
    }    
    
    /**
     * 접수 업체 정보수신
     * @param rPacket
     */
    private void PST_COMP_INFO_RECV(RecvPacket rPacket) {
    	//----------------------------------------------------------
    	// 0x18 구분자로 나뉜 업체 정보 문자열 수신
    	//----------------------------------------------------------
		String[] sData = rPacket.COMMAND.split(DEFINE.DELIMITER);		
		
		// A reply with fewer than 8 fields changes nothing. Fields 1 and 6 are never shown, and
		// the company name and phone come from the intent extras, not from the reply.
		if(sData.length >= 8)
		{
			TextView tvCompName = (TextView) findViewById(R.id.tvCompName);
			tvCompName.setText(sCompName);

			TextView tvOwner = (TextView) findViewById(R.id.tvOwner);
			tvOwner.setText(sData[2]);

			TextView tvRegNo = (TextView) findViewById(R.id.tvRegNo);
			// The registration number is field 0, even though it is shown after the owner in field
			// 2.
			tvRegNo.setText(sData[0]);

			TextView tvAddr = (TextView) findViewById(R.id.tvAddr);
			tvAddr.setText(sData[3]);

			TextView tvBussType = (TextView) findViewById(R.id.tvBussType);
			tvBussType.setText(sData[4]);

			TextView tvBussItem = (TextView) findViewById(R.id.tvBussItem);
			tvBussItem.setText(sData[5]);

			TextView tvTelNo = (TextView) findViewById(R.id.tvTelNo);
			tvTelNo.setText(sCompTel);

			TextView tvFaxNo = (TextView) findViewById(R.id.tvFaxNo);
			tvFaxNo.setText(sData[7]);  		
		}
		
    }

    /**
     * 종료시
     */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//----------------------------------------------------
		// Service Disconnection 즉, Unbinding 해주기
		//----------------------------------------------------
		bound = false;
		// Called without checking bound, on the assumption that bindService in onCreate succeeded.
		unbindService(connection);
		// Unregisters the receiver in the same teardown so it gets no broadcasts after the
		// activity is gone.
		if(receiver!=null) unregisterReceiver(receiver);//리시버 등록해제
	}    
    
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {		
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Consuming the key on both key down and key up stops the default back handling from
			// finishing the screen.
			return true;			
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
    //--------------------------------------------------------------------
	// Socket 값 받는 부분(BroadCast Receiver)
    //--------------------------------------------------------------------	
	public class SocketRecv extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Checks the action again because the receiver's filter is set up outside this class.
        	if(intent.getAction().equals(INTENT_FILTER)) {
        		// 1. SocketService 에서 보낸 rPacket 수신 
        		RecvPacket rPacket = (RecvPacket) intent.getExtras().getParcelable("DATA");
	            // 2. 응답결과에 따른 구분 (Header 이용) 
        		switch(rPacket.SUB_TYPE)
        		{
        			// Any other sub type is ignored, so stray replies on this action do nothing.
        			case 127://업체정보
        				PST_COMP_INFO_RECV(rPacket);
        				break;
        		}
        	}
        }
    }
}
