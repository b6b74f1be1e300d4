/*
 * Driver sign-up screen that talks to a bound SocketService through ISocketAidl and gets replies
 * back as broadcasts on its own action string. Once the service connects, a 101/137 request goes
 * out; its reply fills the vehicle-type spinner from a string resource and then sends a 101/138
 * request, whose reply fills the weight spinner from the delimited COMMAND text. The register
 * button checks the form, sends a 101/157 request, shows a progress dialog and starts a 3-second
 * timer. The shared bClose flag decides whether the reply or the timer ends the attempt, and a
 * reply code of "00" closes the screen with RESULT_OK.
 */
package pririmex.itskytruck;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.Timer;

public class TruckRegistration extends Activity {
	
	/**
	 * True from onServiceConnected until disconnection or onDestroy; onCreate checks it before
	 * binding.
	 */
	private boolean bound;
	/**
	 * Used both to register the receiver and as the reply action passed with each DataSend, so
	 * replies to these requests reach SocketRecv.
	 */
	private final String INTENT_FILTER = "PRIRIMEX_ITSKYTRUCK_TRUCKREGISTRATION";
	private SocketRecv receiver;
	private ISocketAidl service;
	
	private Socket socket = null;
	private DataInputStream in = null;
	private DataOutputStream out = null;
	
	private ProgressDialog mProgress;
    /**
     * True while a registration request waits for a reply; it blocks repeat taps and tells
     * closeCancel whether the timer still has anything to do.
     */
    boolean bClose = false;
    private Timer closeTimer = null;
    boolean bError = false;
	
	private String[] ArrResult;
	private String[] ArrCarType;
	private String[] ArrWeight;
	private String[] ArrCarCode;
	private String[] Arrsky_values;
	
	private ServiceConnection connection = new ServiceConnection(){
		public void onServiceConnected(ComponentName className, IBinder iservice)
		{
			service = ISocketAidl.Stub.asInterface( iservice );
			
			bound = true;
			
			// The request chain can only start here, because service is null until the line above
			// assigns it.
			PST_CAR_TYPE_GROUP_SEND();
		}
		public void onServiceDisconnected(ComponentName className)
		{
			service = null;
			
			bound = false;
		}
	};
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.truckregistration);
         
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON ); 
        
        receiver = new SocketRecv();
		Util.RegisterReceiver(this, receiver, INTENT_FILTER);
		
		// A new instance starts with bound false, so onCreate binds every time and the request
		// chain starts from the connection callback.
		if( !bound ){
			Intent intent = new Intent( this, SocketService.class );
			bindService( intent, connection, Context.BIND_AUTO_CREATE );
		}
        
        Button bntRistration = (Button)findViewById(R.id.bntRistration);
        bntRistration.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				if(!bClose) PST_REGISTRATION_SEND();
			}
        });
        
        Arrsky_values = getResources().getStringArray(R.array.sky_values);
		Spinner spHightValue = (Spinner)findViewById(R.id.spCarHeight);
		spHightValue.setAdapter(new ArrayAdapter(this,R.layout.simple_dropdown_item_1line_ex, Arrsky_values));
		spHightValue.setPrompt("층수를 선택하세요. \n(취소:뒤로가기)");	
		
		TelephonyManager telMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		String Line1Number = telMgr.getLine1Number();
		// getLine1Number may return null; mapping it to "" keeps the substring checks below from
		// throwing.
		Line1Number = (Line1Number == null) ? "" : Line1Number.trim();
		String PhoneNumber;
		// 국가번호(+82)로 시작하면 국내 형식(0)으로 바꾼다.
		if(Line1Number.length() >= 3 && Line1Number.substring(0, 3).compareToIgnoreCase("+82") == 0){
			// For example, "+821012345678" becomes "01012345678".
			PhoneNumber = "0" + Line1Number.substring(3);
		}else{
			PhoneNumber = Line1Number;
		}
		
		EditText edtRegPhone = (EditText)findViewById(R.id.edtRegPhone);
		edtRegPhone.setText(PhoneNumber);
		// The field is locked, so the phone number sent is the device's own number; if none was
		// found it stays empty and registration stops at the phone check.
		edtRegPhone.setFocusable(false);
		edtRegPhone.setClickable(false);
    }

    /**
     * Sends the 101/137 request; SocketRecv routes the reply to PST_CAR_TYPE_RECV. If service is
     * null, the exception is swallowed and nothing is sent.
     */
    public void PST_CAR_TYPE_GROUP_SEND(){
		try{
		    SendPacket sPacket = new SendPacket();
		    sPacket.AddType(101,137);
		    sPacket.AddString(DEFINE.GROUP_ID);
		    sPacket.AddRowDelimiter();
		    sPacket.Commit();
			
			service.DataSend( sPacket, INTENT_FILTER );
		} catch( Exception e ) { }
    } 
    
    /**
     * Called only from PST_CAR_TYPE_RECV, so weights are requested after the type reply has
     * arrived.
     */
    public void PST_CAR_WEIGHT_LIST_GROUP_SEND(){
		try{
		    SendPacket sPacket = new SendPacket();
		    sPacket.AddType(101,138);
		    sPacket.AddString(DEFINE.GROUP_ID);
		    sPacket.AddRowDelimiter();
		    sPacket.Commit();
			
			service.DataSend( sPacket, INTENT_FILTER );
		} catch( Exception e ) { }
    } 
    
    /**
     * Checks the name, then the phone, then the car number; the first empty field gets a toast and
     * focus, and nothing is sent. Text made only of spaces counts as filled.
     */
    public void PST_REGISTRATION_SEND(){
		try{
			EditText edtRegName = (EditText)findViewById(R.id.edtRegName);
			String sRegName = edtRegName.getText().toString();			
			if(sRegName.equals("")){
				Toast.makeText(this, "이름을 입력해주세요.", Toast.LENGTH_SHORT).show();
				edtRegName.requestFocus();
				return;
			}
			
			EditText edtRegPhone = (EditText)findViewById(R.id.edtRegPhone);
			String sRegPhone = edtRegPhone.getText().toString();
			if(sRegPhone.equals("")){
				Toast.makeText(this, "전화번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
				edtRegPhone.requestFocus();
				return;
			}
			
			EditText edtRegCarNum = (EditText)findViewById(R.id.edtRegCarNum);
			String sRegCarNum = edtRegCarNum.getText().toString();
			if(sRegCarNum.equals("")){
				Toast.makeText(this, "차량번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
				edtRegCarNum.requestFocus();
				return;
			}
			
			String sCarType = "";
			Spinner spRegCarType = (Spinner)findViewById(R.id.spRegCarType);
			// The label "사다리" maps to code "82" and any other label to "84". Before the spinner
			// has an adapter, getSelectedItem returns null, and the catch below silently drops the
			// send.
			if(spRegCarType.getSelectedItem().toString().compareTo("사다리") == 0){
				sCarType = "82";
			}else{
				sCarType = "84";
			}
			
			Spinner spCarHeight = ((Spinner)findViewById(R.id.spCarHeight));
			String sCarHeight = spCarHeight.getSelectedItem().toString();
			
			EditText edtRegBussNum = (EditText)findViewById(R.id.edtRegBussNum);
			String sRegBussNum = edtRegBussNum.getText().toString();
			
			EditText edtRegBussName = (EditText)findViewById(R.id.edtRegBussName);
			String sRegBussName = edtRegBussName.getText().toString();				
			
		    // Fields are positional: group ID, name, empty ID, phone, car number, type code, empty
		    // weight, business number, business name, four empty fields, then height. Moving one
		    // shifts every field after it.
		    SendPacket sPacket = new SendPacket();
		    sPacket.AddType(101,157);
		    sPacket.AddString(DEFINE.GROUP_ID);
		    sPacket.AddString(sRegName); 	 //이름
		    sPacket.AddString(""); 			 //아이디		    
		    sPacket.AddString(sRegPhone); 	 //전화번호
		    sPacket.AddString(sRegCarNum);   //차량번호
		    sPacket.AddString(sCarType);  	  //차종
		    
		    sPacket.AddString("");   		 //중량
		    sPacket.AddString(sRegBussNum);  //사업자번호
		    sPacket.AddString(sRegBussName); //사업자명
		    sPacket.AddString("");
		    
		    sPacket.AddString("");
		    sPacket.AddString("");
		    sPacket.AddString("");
		    sPacket.AddString(sCarHeight);
		    sPacket.AddRowDelimiter();
		    sPacket.Commit();
			
			service.DataSend( sPacket, INTENT_FILTER );
			// Shows progress dialog 0 before SetCloseTimer sets bClose, which also blocks a second
			// submit.
			showDialog(0);
			SetCloseTimer();
		} catch( Exception e ) { }
    } 
    
    /**
     * The reply's contents are not read; the types come from R.array.sky_car_type. The weight
     * request goes out only after this.
     */
    private void PST_CAR_TYPE_RECV(RecvPacket rPacket){
    	ArrCarType = getResources().getStringArray(R.array.sky_car_type);
		Spinner spCarName = (Spinner)findViewById(R.id.spRegCarType);
		spCarName.setAdapter(new ArrayAdapter(this,R.layout.simple_dropdown_item_1line_ex, ArrCarType));
		
		spCarName.setPrompt("차종을 선택하세요. \n(취소:뒤로가기)");
		spCarName.setPadding(5, 0, 0, 0);
		
		PST_CAR_WEIGHT_LIST_GROUP_SEND();
    } 
    
    private void PST_CAR_WEIGHT_GROUP_RECV(RecvPacket rPacket){
		// Each piece of COMMAND split on DEFINE.DELIMITER becomes one spinner entry; split treats
		// the delimiter as a regular expression.
		ArrWeight = rPacket.COMMAND.split(DEFINE.DELIMITER);
		Spinner spRegCarWeight = (Spinner)findViewById(R.id.spRegCarWeight);
		spRegCarWeight.setAdapter(new ArrayAdapter(this,R.layout.simple_dropdown_item_1line_ex,ArrWeight));
		spRegCarWeight.setPrompt("중량을 선택하세요.\n(취소:뒤로가기)");	
		spRegCarWeight.setPadding(5, 0, 0, 0);
    } 
    
    private void PST_REGISTRATION_RECV(RecvPacket rPacket){
    	// Clearing bClose first makes the pending timer's closeCancel do nothing.
    	bClose = false;
    	removeDialog(0);
    	
    	// Needs at least two fields: [0] is the result code and [1] is the message shown in the
    	// toast.
    	ArrResult = rPacket.COMMAND.split(DEFINE.DELIMITER);
    	
		Toast.makeText(this, ArrResult[1], Toast.LENGTH_SHORT).show();
		
		// Only "00" closes the screen; any other code leaves the form open so the user can
		// resubmit.
		if(ArrResult[0].equals("00")){
			setResult(RESULT_OK, getIntent()); //RESULT_OK값을 보냄
			finish();
		}
    } 
    
    /**
     * Needs "SISD" in the first four bytes, then reads six 32-bit values at offsets 4 to 27,
     * building each with the low byte first and passing it through Util.htonl. Data must hold at
     * least 28 bytes whenever the head matches.
     */
    public boolean HeaderParsing( byte[] Data, RecvPacket rPacket ){
		int[] Header = new int[6];
		byte[] Temp = new byte[]{Data[0], Data[1], Data[2], Data[3]};
		String HEAD = new String( Temp );
		
		if(HEAD.equals("SISD")) {
			rPacket.HEAD = HEAD;
			int Index = 0;
			for(int i = 4; i < 28; i += 4) {
				Header[Index] = Data[i];
				Header[Index] += Data[i + 1] << 8;
				Header[Index] += Data[i + 2] << 16;
				Header[Index] += Data[i + 3] << 24;
				Header[Index] = Util.htonl(Header[Index]);
				Index++;
			}
			rPacket.PACKET_SIZE		= Header[0];
			rPacket.TYPE			= Header[1];
			rPacket.SUB_TYPE		= Header[2];
			rPacket.ERROR			= Header[3];
			rPacket.NROW			= Header[4];
			rPacket.MSG_TYPE		= Header[5];
			return true;
		} 
		else return false;
	}
    
	protected void onDestroy(){
		super.onDestroy();
		
		bound = false;
		// Unbinding and unregistering here pair with the bind and register done in onCreate.
		unbindService( connection );
		if( receiver != null ) unregisterReceiver( receiver );
	}
    
    @Override
    protected Dialog onCreateDialog(int id) {
        mProgress = new ProgressDialog(this);
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setMessage("처리중. . .");
        mProgress.setCancelable(true);

        return mProgress;
    }	
	
    /**
     * Routes replies by SUB_TYPE to the three receive methods; other sub-types are ignored.
     */
    public class SocketRecv extends BroadcastReceiver{
		public void onReceive( Context context, Intent intent ){
			if( intent.getAction().equals( INTENT_FILTER ) ){
				RecvPacket rPacket = intent.getExtras().getParcelable( "DATA" );
				
				switch( rPacket.SUB_TYPE ) {
					case 137 : 
						PST_CAR_TYPE_RECV(rPacket);
						break;
					case 138 : 
						PST_CAR_WEIGHT_GROUP_RECV(rPacket);
						break;
					case 157 : 
						PST_REGISTRATION_RECV(rPacket);
						break;
				}
			}
		}
	}
	
    /**
     * Created on the UI thread during construction, so the delayed runnable runs on that thread
     * and may touch dialogs.
     */
    public Handler handler = new Handler();

    // 일정시간 뒤에도 응답이 없으면 진행창을 닫고 실패를 알린다.
    public void SetCloseTimer() {
    	// Each call posts a new runnable, and nothing cancels it when a reply arrives; only bClose
    	// decides whether it acts.
    	if(!bClose) bClose = true;
    	
        handler.postDelayed(new Runnable() {
            public void run() {
            	closeCancel();
            }
        }, 3000);
    }
    
    /**
     * If bClose is still true 3000 ms after submitting, no reply came. The dialog is removed and
     * an alert is shown, and its button finishes the screen with RESULT_OK, the same result as
     * success.
     */
    public void closeCancel() {
    	if(bClose){
    		removeDialog(0);
    		bClose = false;
	    	new AlertDialog.Builder(this).setTitle("회원가입 실패").setMessage("인터넷상태를 확인해 주세요. 프로그램을 종료합니다.").setPositiveButton("확인",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						setResult(RESULT_OK, getIntent()); //RESULT_OK값을 보냄
						finish();
					}
			}).show();
    	}
    }
}
