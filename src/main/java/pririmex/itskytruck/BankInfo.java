/*
 * Shows the account and remaining amount received from the server and sends a transfer request for
 * an entered amount. The service is bound on the application context; on connection, and on every
 * resume while bound, request 101/124 fetches the account data. SocketRecv routes 124 replies to
 * PST_CAR_BANK_INFO_RECV and 125 replies to PST_CAR_TRANS_AMT_RECV. bSend blocks repeat transfer
 * sends from the click until validation fails, the send throws, or a TYPE 105 reply's dialog is
 * dismissed.
 */
package pririmex.itskytruck;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class BankInfo extends InitActivity {
	// 서버데이터수신 및 전송을 위한 Field
	private SocketRecv receiver;
	private boolean bound;
	private final String INTENT_FILTER = "PRIRIMEX_ITSKYTRUCK_BANKINFO";

	/**
	 * Dialogs are built on the parent activity when this screen is hosted inside one, otherwise on
	 * this activity.
	 */
	private Context mActivityContext;
	/**
	 * Reply fields: [0] remaining amount (upper limit for a transfer), [1] must be non-blank for
	 * transfers to proceed, [2] account shown on screen, [3] phone number. Null until the first
	 * 124 reply.
	 */
	private String[] BankData = null;
	private ISocketAidl service;

	private boolean bSend = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.backinfo);

		if (this.getParent() == null) {
			mActivityContext = this;
		} else {
			mActivityContext = this.getParent();
		}

		EditText edt = (EditText)findViewById(R.id.edtMoney);
		edt.requestFocus();
		
		Button btnTransAMT = (Button) findViewById(R.id.btnTransAMT);
		btnTransAMT.setOnClickListener(new View.OnClickListener() {
			public synchronized void onClick(View v) {
				// Set before any check, so a second tap is ignored while a transfer is pending;
				// each early return below resets it.
				if (bSend) {
					return;
				} else {
					bSend = true;
				}

				if (BankData == null
						|| BankData[1].trim().length() <= 0) {
					Util.NotifyMessage(mActivityContext, "알림",
							"입금계좌를 등록하신후 사용하세요.");
					bSend = false;
					return;
				}

				EditText edt = (EditText) findViewById(R.id.edtMoney);
				int nMoney = Util.ParseInt(edt.getText().toString()
						.trim(), 0);

				// Accepts only 1 up to the remaining amount. For example, with BankData[0] "5000",
				// an entry of 6000 or of non-numeric text (parsed as 0) is rejected.
				if (nMoney <= 0
						|| nMoney > Util.ParseInt(BankData[0], 0)) {
					Util.NotifyMessage(
							mActivityContext,
							"알림",
							"금액(1~"
									+ Util.ParseInt(BankData[0], 0)
									+ ")을 정확히 입력해주세요.");
					bSend = false;
					return;
				}

				PST_CAR_TRANS_AMT_SEND();
			}
		});

		Button btnAMTSuch = (Button) findViewById(R.id.btnAMTSuch);
		btnAMTSuch.setOnClickListener(new View.OnClickListener() {
			public synchronized void onClick(View v) {
				Intent intent = new Intent(BankInfo.this,
						AMTSuch.class);

				BankInfo.this.startActivity(intent);
			}
		});

		// 서버 Receive 정보를 받기 위한 Service 연결
		if (!bound) {
			// Binding goes through the application context, so onDestroy must unbind through that
			// same context.
			BankInfo.this.getApplicationContext().bindService(
					new Intent(BankInfo.this, SocketService.class),
					connection, Context.BIND_AUTO_CREATE);
		}

		receiver = new SocketRecv();
		Util.RegisterReceiver(this, receiver, INTENT_FILTER);

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = this.getIntent();
			this.setResult(RESULT_OK, intent);
			this.finish();

			// Back sets RESULT_OK with the launching intent and closes this screen.
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	// 서버와 연결을 처리하는 Class
	private ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder binder) {
			service = ISocketAidl.Stub.asInterface(binder);

			bound = true;

			PST_CAR_BANK_INFO_SEND();
		}

		public void onServiceDisconnected(ComponentName className) {
			service = null;
			bound = false;
		}
	};

	@Override
	protected void onResume() {
		// Re-requests the account data on return, for example after AMTSuch closes; the first
		// request is sent from onServiceConnected.
		if(bound){
			PST_CAR_BANK_INFO_SEND();
		}
		super.onResume();
	}

	// 서버 Send Event Handler
	public void PST_CAR_BANK_INFO_SEND() {
		try {
			SendPacket sPacket = new SendPacket();

			sPacket.AddType(101, 124);
			sPacket.Commit();
			service.DataSend(sPacket, INTENT_FILTER);
		} catch (Exception ex) {
		}
	}
	
	// 서버 Receive Event Handler
	public void PST_CAR_BANK_INFO_RECV(RecvPacket rPacket) {
		// Without a -1 limit, split drops trailing empty fields, so the indexes below rely on the
		// reply carrying all of them.
		BankData = rPacket.COMMAND.split(DEFINE.DELIMITER);

		TextView tvRemainAMT = (TextView) findViewById(R.id.tvRemainAMT);
		tvRemainAMT.setText(BankData[0]);

		TextView tvBankACC = (TextView) findViewById(R.id.tvBankACC);
		tvBankACC.setText(BankData[2]);

		EditText edtTelNo = (EditText) findViewById(R.id.edtTelNo);
		// Dashes are removed so the phone number goes back to the server as digits only.
		edtTelNo.setText(BankData[3].replace("-", ""));
	}
	
	// 서버 Send Event Handler
	public void PST_CAR_TRANS_AMT_SEND() {
		EditText edtTelNo = (EditText) findViewById(R.id.edtTelNo);
		String sTelno = edtTelNo.getText().toString();

		EditText edtMoney = (EditText) findViewById(R.id.edtMoney);
		String sMoney = edtMoney.getText().toString();

		try {
			SendPacket sPacket = new SendPacket();

			sPacket.AddType(101, 125);
			sPacket.AddString(sTelno);
			sPacket.AddString(sMoney);
			sPacket.AddRowDelimiter();
			sPacket.Commit();
			service.DataSend(sPacket, INTENT_FILTER);
		} catch (Exception ex) {
			// A failed send re-enables the transfer button; a successful send leaves it blocked
			// until the reply.
			bSend = false;
		}
	}

	// 서버 Receive Event Handler
	public void PST_CAR_TRANS_AMT_RECV(RecvPacket rPacket) {
		String[] sData = rPacket.COMMAND.split(DEFINE.DELIMITER);

		// On a TYPE 105 reply, the dialog only re-enables sending; on any other TYPE, dismissing
		// it closes this screen.
		if (rPacket.TYPE == 105) {
			new AlertDialog.Builder(mActivityContext)
					.setTitle("알림")
					.setMessage(sData[1])
					.setNeutralButton("확인",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									bSend = false;
								}
							}).create().show();
		} else {
			new AlertDialog.Builder(mActivityContext)
					.setTitle("알림")
					.setMessage(sData[1])
					.setNeutralButton("확인",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									BankInfo.this.finish();
								}
							}).create().show();
		}
	}

	// 서버 Receive 데이터 Class
	public class SocketRecv extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if (!intent.getAction().equals(INTENT_FILTER))
				return;

			Bundle bd;
			RecvPacket rPacket;

			bd = intent.getExtras();
			rPacket = (RecvPacket) bd.getParcelable("DATA");

			switch (rPacket.SUB_TYPE) {

			case 124:
				PST_CAR_BANK_INFO_RECV(rPacket);
				break;

			case 125:
				PST_CAR_TRANS_AMT_RECV(rPacket);
				break;
			}
		}
	}

	// Activity 종료된 경우 Service Disconnect 및 Receiver 객체를 해지시킨다.
	@Override
	protected void onDestroy() 
	{
		bound = false;
		BankInfo.this.getApplicationContext().unbindService(connection);

		if (receiver != null)
			unregisterReceiver(receiver);

		super.onDestroy();
	}
}
