/*
 * An activity that shows the rider's profile from SocketService and lets the user request number
 * verification. Binding through the application context sends profile request 101/120, and
 * onResume sends it again once bound. Replies come as broadcasts on INTENT_FILTER. SocketRecv
 * sends sub-type 184 to the verification handler and every other reply to the profile fields.
 * After a verification reply the profile is requested again, so the button's visibility follows
 * the server's new state.
 */
package pririmex.itskytruck;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class RiderInformation extends InitActivity {
	
	private final String INTENT_FILTER = "PRIRIMEX_ITSKYTRUCK_RIDERINFORMATION";
	
	private SocketRecv receiver;
	private ISocketAidl service;
	private boolean bound;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    setContentView(R.layout.riderinformation);
	    
	    // Bound through the application context, so onDestroy must unbind through the same
	    // context.
	    if (!bound) {
	    	getApplicationContext().bindService(new Intent(RiderInformation.this, SocketService.class), connection, Context.BIND_AUTO_CREATE);
	    }
	    receiver = new SocketRecv();
	    Util.RegisterReceiver(this, receiver, INTENT_FILTER);
	    
	    Button number_check = (Button)findViewById(R.id.number_check);
	    number_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PST_NUMBER_CHECK_SEND();
				
			}
		});
	}

	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		// Back returns RESULT_OK with the original intent and consumes the key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = getIntent();
			setResult(RESULT_OK, intent);
			finish();
			return false;
		}
    	
		return super.onKeyUp(keyCode, event);
    } 
	
	@Override
	protected void onResume() {
		// On the first start, bound is still false, so onServiceConnected sends the request
		// instead. Later resumes refresh the profile.
		if(bound){
			PST_RIDER_INFORMATION_SEND();
		}
		super.onResume();
	}

	/**
	 * A request with no payload. Exceptions, such as a null service, are swallowed.
	 */
	public void PST_RIDER_INFORMATION_SEND() {
		try {
			SendPacket sPacket = new SendPacket();
			sPacket.AddType(101, 120);
			sPacket.Commit();
			
			service.DataSend(sPacket, INTENT_FILTER);	
		} catch (Exception e) { }
	}
	
	public void PST_NUMBER_CHECK_SEND() {
		try {
			SendPacket sPacket = new SendPacket();
			sPacket.AddType(101, 184);
			sPacket.Commit();
			
			service.DataSend(sPacket, INTENT_FILTER);	
		} catch (Exception e) { }
	}
	
	/**
	 * The reply's first field is the result code. "00" shows a success dialog, and "99" shows the
	 * second field as the failure message. Any other code shows nothing. The dialog uses the
	 * parent activity when there is one.
	 */
	public void PST_NUMBER_CHECK_RECV(RecvPacket rPacket) {
		String[] sData = rPacket.COMMAND.split(DEFINE.DELIMITER);
		PST_RIDER_INFORMATION_SEND();
		Activity act = null;
		if(getParent() != null)
			act = getParent();
		else
			act = this;
		if(sData[0].compareTo("00") == 0){
			AlertDialog dlg = new AlertDialog.Builder(act)
			.setTitle("인증 완료").setMessage("인증이 완료 되었습니다.")
			.setNeutralButton("확인",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
			}).create();
			dlg.show();
		}
		if(sData[0].compareTo("99") == 0){
			AlertDialog dlg = new AlertDialog.Builder(act)
			.setTitle("인증 실패").setMessage(sData[1])
			.setNeutralButton("확인",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
			}).create();
			dlg.show();

		}
	}
	
    @Override
    protected void onDestroy() {
        // 서비스 종료
        bound = false;
        getApplicationContext().unbindService(connection);
        if (receiver != null) {
        	unregisterReceiver(receiver);
        }
        
        super.onDestroy();
    }
    
    private ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder iservice) {
        	service = ISocketAidl.Stub.asInterface(iservice);
        	bound = true;
        	PST_RIDER_INFORMATION_SEND();
        }

        public void onServiceDisconnected(ComponentName className) {
        	service = null;
        	bound = false;
        }
    };
    
    public class SocketRecv extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(INTENT_FILTER)) {
            	RecvPacket rPacket = intent.getExtras().getParcelable("DATA");
            	if(rPacket.SUB_TYPE == 184){
            		PST_NUMBER_CHECK_RECV(rPacket);
            	}else{
	            	// A limit of -1 keeps trailing empty fields so the indexes stay aligned. At
	            	// least nine fields are needed. Field 8 goes to tvContent3, and fields 4 and 3
	            	// are joined by " / ". An optional field 9 of "N" shows the verify button; any
	            	// other value hides it.
	            	String sData[] = rPacket.COMMAND.split(DEFINE.DELIMITER, -1);
	            	
	            	TextView tvContent1 = (TextView)findViewById(R.id.tvContent1);
	            	TextView tvContent2 = (TextView)findViewById(R.id.tvContent2);
	            	TextView tvContent3 = (TextView)findViewById(R.id.tvContent3);
	            	TextView tvContent4 = (TextView)findViewById(R.id.tvContent4);
	            	TextView tvContent5 = (TextView)findViewById(R.id.tvContent5);
	            	TextView tvContent6 = (TextView)findViewById(R.id.tvContent6);
	            	TextView tvContent7 = (TextView)findViewById(R.id.tvContent7);
	            	TextView tvContent8 = (TextView)findViewById(R.id.tvContent8);
	            	Button number_check = (Button)findViewById(R.id.number_check);
	            	
	            	tvContent1.setText(sData[0]);
	            	tvContent2.setText(sData[1]);
	            	tvContent3.setText(sData[8]);
	            	tvContent4.setText(sData[2]);
	            	tvContent5.setText(sData[4]+" / "+sData[3]);
	            	tvContent6.setText(sData[5]);
	            	tvContent7.setText(sData[6]);
	            	tvContent8.setText(sData[7]);
	            	if(sData.length > 9){
	            		if (sData[9].equals("N")) {
		            		number_check.setVisibility(View.VISIBLE);
						} else {
							number_check.setVisibility(View.GONE);
						}
	            		Log.i("PRIRIMEX",sData[9]);
	            	}
            	}
            }
        }
    }
}
