/*
 * Shows rider details for one order. onCreate binds to SocketService and registers a receiver for
 * INTENT_FILTER. When the service connects, it sends a request built from the car code and order
 * number in the launching intent. The reply comes back as a broadcast holding a RecvPacket. Its
 * fields fill eight text views and feed three call buttons. The back key is swallowed, so only the
 * close button ends the screen, and onDestroy then unbinds and unregisters.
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

public class CarOrderRiderInformation extends Activity {

	private ISocketAidl service;
	private boolean bound = false;
	
	/**
	 * The same action string is handed to the service with each request, used to register the
	 * receiver, and checked again in onReceive, so the service's broadcast must carry it for this
	 * screen to update.
	 */
	private final String INTENT_FILTER = "PRIRIMEX_ITSKYTRUCK_BAECHA_RIDERINFORMATION";
	
	/**
	 * Back is consumed on both key-up and key-down, so the system never finishes the activity from
	 * the back key.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true; // Yes, I handled it!
		return super.onKeyUp(keyCode, event);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The binding made in onCreate is released even if it never connected.
		bound = false;
		unbindService(connection);
		if( receiver != null )
			unregisterReceiver(receiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A value of 0 selects landscape, and any other value selects portrait.
		if (DATA.nViewOrientation == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.carorderriderinformation);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  // 자동화면꺼짐 방지

		/* 여기서 부터 초기 화면 내용 */
		if (!bound)
			bindService(new Intent(this, SocketService.class), connection,
					Context.BIND_AUTO_CREATE);

		// 화면 갱신 요청 들어오면.....
		receiver = new SocketRecv();
		Util.RegisterReceiver(this, receiver, INTENT_FILTER); // intentfilter가 일치하는 message를 받겠다고 등록한다.

		// finish() leads to onDestroy, which releases the service binding and the receiver.
		Button btnBaeChaClose = (Button) findViewById(R.id.btnBaeChaClose);
		btnBaeChaClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					finish();
			}
		});
	}

	// 화면 갱신 요청 리시버
	public class SocketRecv extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Other actions are ignored even if they reach this receiver.
			if (intent.getAction().equals(INTENT_FILTER))
			{
				RecvPacket rPacket = intent.getExtras().getParcelable("DATA");
				// The -1 limit keeps trailing empty fields, so indexes 0–7 still line up when the
				// last values are blank. The code reads up to index 7, so a reply must hold at
				// least eight fields.
				String[] sData = rPacket.COMMAND.split(DEFINE.DELIMITER, -1);

				TextView tvBaechaContent1 = (TextView) findViewById(R.id.tvBaechaContent1);
				TextView tvBaechaContent2 = (TextView) findViewById(R.id.tvBaechaContent2);
				TextView tvBaechaContent3 = (TextView) findViewById(R.id.tvBaechaContent3);
				TextView tvBaechaContent4 = (TextView) findViewById(R.id.tvBaechaContent4);
				TextView tvBaechaContent5 = (TextView) findViewById(R.id.tvBaechaContent5);
				TextView tvBaechaContent6 = (TextView) findViewById(R.id.tvBaechaContent6);
				TextView tvBaechaContent7 = (TextView) findViewById(R.id.tvBaechaContent7);
				TextView tvBaechaContent9 = (TextView) findViewById(R.id.tvBaechaContent9);

		    	// Listeners are attached again on every broadcast. Each one captures this reply's
		    	// sData, so a tap dials from the latest reply. Dashes are stripped first, so
		    	// "010-1234-5678" becomes "tel:01012345678". ACTION_CALL places the call directly,
		    	// without showing the dialer.
		    	Button bntBaechaCall = (Button) findViewById(R.id.bntBaechaCall1);
		    	bntBaechaCall.setOnClickListener(new View.OnClickListener() {
		    		public void onClick(View v) {
						Uri number = Uri.parse("tel:" + sData[1].replace("-", "").trim());
						Intent intent = new Intent(Intent.ACTION_CALL, number);
						CarOrderRiderInformation.this.startActivity(intent);
		    		}
		    	});

		    	// The second button dials field 5.
		    	bntBaechaCall = (Button) findViewById(R.id.bntBaechaCall2);
		    	bntBaechaCall.setOnClickListener(new View.OnClickListener() {
		    		public void onClick(View v) {
						Uri number = Uri.parse("tel:" + sData[5].replace("-", "").trim());
						Intent intent = new Intent(Intent.ACTION_CALL, number);
						CarOrderRiderInformation.this.startActivity(intent);
		    		}
		    	});

		    	// The third button dials field 6.
		    	bntBaechaCall = (Button) findViewById(R.id.bntBaechaCall3);
		    	bntBaechaCall.setOnClickListener(new View.OnClickListener() {
		    		public void onClick(View v) {
						Uri number = Uri.parse("tel:" + sData[6].replace("-", "").trim());
						Intent intent = new Intent(Intent.ACTION_CALL, number);
						CarOrderRiderInformation.this.startActivity(intent);
		    		}
		    	});

				// Fields 0–6 fill content views 1–7, and field 7 fills view 9.
				tvBaechaContent1.setText(sData[0]);
				tvBaechaContent2.setText(sData[1]);
				tvBaechaContent3.setText(sData[2]);
				tvBaechaContent4.setText(sData[3]);
				tvBaechaContent5.setText(sData[4]);
				tvBaechaContent6.setText(sData[5]);
				tvBaechaContent7.setText(sData[6]);
				tvBaechaContent9.setText(sData[7]);
			}
		}
	}
	
	private SocketRecv receiver;        // 리시버 설정
	private ServiceConnection connection = new ServiceConnection() {
		// Called when the connection with the service is established
		public void onServiceConnected(ComponentName className,IBinder iservice) {
			service = ISocketAidl.Stub.asInterface(iservice);
			bound = true;

			// Both extras come from the intent that started this screen. A missing extra yields
			// null.
			Intent in = getIntent();
			// 오더정보 보내기
			String CarCode = in.getStringExtra("CarCode");
			String OrderSQN = in.getStringExtra("OrderSEQ");
			
			// Any exception is swallowed. A failed send leaves the views as the layout defines
			// them, with no message shown.
			try {
				SendPacket sPacket = new SendPacket();
				  // The fields go in this order: type 101, sub-type 161, car code, then order
				  // number. Commit is called after the last field and before DataSend.
				  sPacket.AddType(101, 161);
				  sPacket.AddString(CarCode);
				  sPacket.AddString(OrderSQN); // 오더번호
				  sPacket.Commit();
				
				service.DataSend(sPacket, INTENT_FILTER);
			} catch (Exception e) {
			}
		}

		// Called when the connection with the service disconnects unexpectedly
		public void onServiceDisconnected(ComponentName className) {
			// After a disconnect the service is null, and nothing here rebinds.
			service = null;
			bound = false;
		}
	};
}
