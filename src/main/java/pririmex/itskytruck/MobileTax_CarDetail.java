/*
 * Edits the vehicle or business details used for mobile tax invoices and sends them to the server
 * through the bound SocketService. Replies come back as broadcasts on INTENT_FILTER and are routed
 * by SocketRecv according to their sub-type. The "JobGbn" extra picks the mode: 1 loads the
 * current data once the service connects, 2 fills the fields from intent extras, and 3 starts
 * empty with the button relabelled. Saving checks every field in turn and then sends sub-type 148.
 * A reply code of "00" closes the screen with RESULT_OK. The bank fields are never shown on screen
 * but travel from the load reply or the extras into the save packet.
 */
package pririmex.itskytruck;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class MobileTax_CarDetail extends Activity {
	/**
	 * handleMessage never checks msg.what, so any message posted to mHandler resizes the layout.
	 */
	private final int HANDLER_DISPLAY_INIT = 1000;
	private final String INTENT_FILTER = "PRIRIMEX_ITSKYTRUCK_RIDERINFORMATION";
	/**
	 * Mode read from the "JobGbn" extra. It defaults to 1 and is also sent as the first field of
	 * the save packet.
	 */
	int nJobGbn = 0;
	/**
	 * Assigned only in mode 2; in other modes the empty string is sent in the save packet.
	 */
	String sComnpCode = "";
    /**
     * These three are filled either from the mode 2 extras or from fields 9 to 11 of the 147
     * reply, and they are sent back unchanged at the end of the save packet.
     */
    String sBankCode = "";
    String sBankAcc = "";
    String sAccOwner = "";
	
	private SocketRecv receiver;
	private boolean bound;
	private ISocketAidl service;

	// 버튼 영역은 화면 높이의 10%, 나머지는 작업 영역으로 설정
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This runs 10 ms after onCreate posts it, so the content height is read on a later
			// pass of the main loop than onCreate itself.
			View view = getWindow().findViewById(android.R.id.content);
			LinearLayout JobLayout = (LinearLayout) findViewById(R.id.JobLayout);
			LinearLayout btnLayOut = (LinearLayout) findViewById(R.id.btnLayOut);

			// The integer division truncates before the multiplication. For example, a display
			// height of 1925 gives 1925/100 = 19, times 10 = 190 px, and a content view of 1800
			// then leaves 1610 px for JobLayout.
			btnLayOut.getLayoutParams().height = getWindowManager().getDefaultDisplay().getHeight() / 100 * 10;
			JobLayout.getLayoutParams().height = view.getHeight() - btnLayOut.getLayoutParams().height;
		}
	};

	/**
	 * Undoes both registrations made in onCreate, the service binding and the receiver.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 서비스 바인딩 종료
		bound = false;
		unbindService(connection);

		// 리시버 등록 취소
		if (receiver != null)
			unregisterReceiver(receiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobiletax_cardetail);

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Intent in = getIntent();
		// If the extra is missing the mode is 1, which triggers the server load on connection.
		nJobGbn = in.getIntExtra("JobGbn", 1);

		// In mode 2 the caller supplies every field, including the hidden company and bank values.
		if (nJobGbn == 2) {
			EditText tvContent1 = (EditText) findViewById(R.id.edtTaxCarNo);
			EditText tvContent2 = (EditText) findViewById(R.id.edtTaxDriverName);
			EditText tvContent3 = (EditText) findViewById(R.id.edtTaxCarBussRegNo);
			EditText tvContent4 = (EditText) findViewById(R.id.edtTaxCarBussType);
			EditText tvContent5 = (EditText) findViewById(R.id.edtTaxCarBussItem);
			EditText tvContent6 = (EditText) findViewById(R.id.edtTaxCarTelNo);
			EditText tvContent7 = (EditText) findViewById(R.id.edtTaxFax);
			EditText tvContent8 = (EditText) findViewById(R.id.edtTaxEmail);
			EditText tvContent9 = (EditText) findViewById(R.id.edtAddr);

			tvContent1.setText(in.getStringExtra("edtTaxCarNo"));
			tvContent2.setText(in.getStringExtra("edtTaxDriverName"));
			tvContent3.setText(in.getStringExtra("edtTaxCarBussRegNo"));
			tvContent4.setText(in.getStringExtra("edtTaxCarBussType"));
			tvContent5.setText(in.getStringExtra("edtTaxCarBussItem"));
			tvContent6.setText(in.getStringExtra("edtTaxCarTelNo"));
			tvContent7.setText(in.getStringExtra("edtTaxFax"));
			tvContent8.setText(in.getStringExtra("edtTaxEmail"));
			tvContent9.setText(in.getStringExtra("edtAddr"));
			
			sComnpCode = in.getStringExtra("sComnpCode");
			sBankCode = in.getStringExtra("sBankCode");
			sBankAcc = in.getStringExtra("sBankAcc");
			sAccOwner = in.getStringExtra("sAccOwner");
		}

		// The relabelled texts matter beyond display, because PST_UPDATE_CAR_INFO_SEND puts the
		// first two labels into its empty-field toasts.
		if (nJobGbn == 2 || nJobGbn == 3) {
			TextView tvPersonName = (TextView) findViewById(R.id.TextView01);
			TextView tvDriverName = (TextView) findViewById(R.id.TextView03);

			tvPersonName.setText("상호명");
			tvDriverName.setText("대표자명");

			if (nJobGbn == 3) {
				Button bntTaxModify = (Button) findViewById(R.id.bntTaxModify);
				bntTaxModify.setText("저장");
			}
		}

		Button view = (Button) findViewById(R.id.bntTaxModify);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PST_UPDATE_CAR_INFO_SEND();
			}

		});

		Button view1 = (Button) findViewById(R.id.btnClose);
		view1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});

		// 소켓 서비스 설정
		if (!bound) {// 프로그램이 서비스에 바인딩이 되어 있지 않다면
			Intent service = new Intent(this, SocketService.class);
			bindService(service, connection, Context.BIND_AUTO_CREATE);
		}

		// The message value is HANDLER_DISPLAY_INIT, but any value would trigger the resize.
		mHandler.sendEmptyMessageDelayed(HANDLER_DISPLAY_INIT, 10);

		receiver = new SocketRecv();
		Util.RegisterReceiver(this, receiver, INTENT_FILTER);

		Button btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Binding is asynchronous, so service stays null until onServiceConnected runs.
	 */
	private ServiceConnection connection = new ServiceConnection() {// 서비스
																	// 커넥션 부분
		public void onServiceConnected(ComponentName className, IBinder iservice) {
			service = ISocketAidl.Stub.asInterface(iservice);// 서비스와
																// 연결되었을때
																// 서비스 호출
			bound = true;// 서비스와 연결되었으면 bound 값을 true로 설정
			// Only mode 1 asks the server for data, and it asks again on each reconnection. Modes
			// 2 and 3 keep whatever the fields already hold.
			if (nJobGbn == 1)
				PST_GET_CAR_INFO_SEND();
		}

		public void onServiceDisconnected(ComponentName className) {// 서비스와 연결이
																	// 끊겼을때
			service = null;
			bound = false;// 서비스와 연결이 끊겼으므로 bound 값을 false로 설정
		}
	};

	public void PST_GET_CAR_INFO_SEND() {
		try {
			SendPacket sPacket = new SendPacket();
			// Sub-type 147 carries the fields "1" and an empty string. SocketRecv sends the reply
			// to PST_GET_CAR_INFO_RECV.
			sPacket.AddType(101, 147);
			sPacket.AddString("1");
			sPacket.AddString("");

			sPacket.Commit();

			service.DataSend(sPacket, INTENT_FILTER);
		} catch (Exception e) {
		}
	}

	/**
	 * Fields 0 to 8 go to the nine edit boxes in screen order, and fields 9 to 11 go to the hidden
	 * bank values. Each field is trimmed first.
	 */
	public void PST_GET_CAR_INFO_RECV(RecvPacket rPacket) {
		// The reply must hold at least 12 fields, or this throws inside the receiver. Empty
		// trailing fields are kept.
		String sData[] = rPacket.COMMAND.split(DEFINE.DELIMITER, -1);
		EditText tvContent1 = (EditText) findViewById(R.id.edtTaxCarNo);
		EditText tvContent2 = (EditText) findViewById(R.id.edtTaxDriverName);
		EditText tvContent3 = (EditText) findViewById(R.id.edtTaxCarBussRegNo);
		EditText tvContent4 = (EditText) findViewById(R.id.edtTaxCarBussType);
		EditText tvContent5 = (EditText) findViewById(R.id.edtTaxCarBussItem);
		EditText tvContent6 = (EditText) findViewById(R.id.edtTaxCarTelNo);
		EditText tvContent7 = (EditText) findViewById(R.id.edtTaxFax);
		EditText tvContent8 = (EditText) findViewById(R.id.edtTaxEmail);
		EditText tvContent9 = (EditText) findViewById(R.id.edtAddr);

		tvContent1.setText(sData[0].trim());
		tvContent2.setText(sData[1].trim());
		tvContent3.setText(sData[2].trim());
		tvContent4.setText(sData[3].trim());
		tvContent5.setText(sData[4].trim());
		tvContent6.setText(sData[5].trim());
		tvContent7.setText(sData[6].trim());
		tvContent8.setText(sData[7].trim());
		tvContent9.setText(sData[8].trim());
		sBankCode = sData[9].trim();
		sBankAcc = sData[10].trim();
		sAccOwner = sData[11].trim();
	}

	/**
	 * The fields are checked in this order: car number, name, registration number, business type,
	 * item, telephone, fax, email, address. The first field that is blank after trimming shows a
	 * toast and stops; the packet is sent only when all nine are filled. The values themselves are
	 * sent untrimmed.
	 */
	public void PST_UPDATE_CAR_INFO_SEND() {
		EditText view = (EditText) findViewById(R.id.edtTaxCarNo);
		TextView tvPersonName = (TextView) findViewById(R.id.TextView01);
		TextView tvDriverName = (TextView) findViewById(R.id.TextView03);

		String sTaxCarNo = view.getText().toString();
		if (sTaxCarNo.trim().compareTo("") == 0) {
			Toast.makeText(this, tvPersonName.getText().toString() + " 등록후 저장이 가능합니다.",
					Toast.LENGTH_SHORT).show();
		} else {
			EditText view1 = (EditText) findViewById(R.id.edtTaxDriverName);
			String sTaxDriverName = view1.getText().toString();

			if (sTaxDriverName.trim().compareTo("") == 0) {
				Toast.makeText(this, tvDriverName.getText().toString() + " 등록후 저장이 가능합니다.",
						Toast.LENGTH_SHORT).show();
			} else {
				EditText view2 = (EditText) findViewById(R.id.edtTaxCarBussRegNo);
				String sTaxCarBussRegNo = view2.getText().toString();

				if (sTaxCarBussRegNo.trim().compareTo("") == 0) {
					Toast.makeText(this, "사업자번호 등록후 저장이 가능합니다.", Toast.LENGTH_SHORT)
							.show();
				} else {
					EditText view3 = (EditText) findViewById(R.id.edtTaxCarBussType);
					String sTaxCarBussType = view3.getText().toString();

					if (sTaxCarBussType.trim().compareTo("") == 0) {
						Toast.makeText(this, "업태 등록후 저장이 가능합니다.", Toast.LENGTH_SHORT)
								.show();
					} else {
						EditText view4 = (EditText) findViewById(R.id.edtTaxCarBussItem);
						String sTaxCarBussItem = view4.getText().toString();

						if (sTaxCarBussItem.trim().compareTo("") == 0) {
							Toast.makeText(this, "종목 등록후 저장이 가능합니다.",
									Toast.LENGTH_SHORT).show();
						} else {
							EditText view5 = (EditText) findViewById(R.id.edtTaxCarTelNo);
							String sTaxCarTelNo = view5.getText().toString();

							if (sTaxCarTelNo.trim().compareTo("") == 0) {
								Toast.makeText(this, "전화번호 등록후 저장이 가능합니다.",
										Toast.LENGTH_SHORT).show();
							} else {
								EditText view6 = (EditText) findViewById(R.id.edtTaxFax);
								String sTaxFax = view6.getText().toString();

								if (sTaxFax.trim().compareTo("") == 0) {
									Toast.makeText(this, "팩스 등록후 저장이 가능합니다.",
											Toast.LENGTH_SHORT).show();
								} else {
									EditText view7 = (EditText) findViewById(R.id.edtTaxEmail);
									String sTaxEmail = view7.getText()
											.toString();

									if (sTaxEmail.trim().compareTo("") == 0) {
										Toast.makeText(this,
												"이메일 등록후 저장이 가능합니다.",
												Toast.LENGTH_SHORT).show();
									} else {
										EditText view8 = (EditText) findViewById(R.id.edtAddr);
										String sAddr = view8.getText()
												.toString();

										if (sAddr.trim().compareTo("") == 0) {
											Toast.makeText(this,
													"주소 등록후 저장이 가능합니다.",
													Toast.LENGTH_SHORT).show();
										} else {
											try {
												// 1. Packet 을 생성한다.
												SendPacket sPacket = new SendPacket();

												// 2. 전송할 데이터들을 담는다.
												sPacket.AddType(101, 148);
												// The packet order differs from the screen order:
												// the address goes before the telephone, fax and
												// email. In mode 3, for example, the packet begins
												// with "3" followed by an empty company code.
												sPacket.AddString(nJobGbn + "");
                                                sPacket.AddString(sComnpCode);
												sPacket.AddString(sTaxCarNo); // 차량번호
												sPacket.AddString(sTaxDriverName);
												sPacket.AddString(sTaxCarBussRegNo);
												sPacket.AddString(sTaxCarBussType);
												sPacket.AddString(sTaxCarBussItem);
												sPacket.AddString(sAddr);
												sPacket.AddString(sTaxCarTelNo);
												sPacket.AddString(sTaxFax);
												sPacket.AddString(sTaxEmail);
												
												// The bank values come last, exactly as they were
												// loaded or passed in.
												sPacket.AddString(sBankCode);
												sPacket.AddString(sBankAcc);
												sPacket.AddString(sAccOwner);
												sPacket.AddRowDelimiter();

												// 3. 소켓 전송을 위해 Packet 으로
												// 만든다.
												sPacket.Commit();

												// 4. 해당 패킷을 서버로 전송한다.
												service.DataSend(sPacket,
														INTENT_FILTER);
											} catch (Exception e) {
												Log.d("ERROR", "PST_ALLOC_SEND");
											}
										}
									}
								}
							}

						}
					}
				}
			}
		}
	}

	/**
	 * Field 0 is the result code and field 1 is a message, which is shown whatever the code. Only
	 * "00" returns RESULT_OK and finishes; any other code leaves the form open for correction.
	 */
	public void PST_UPDATE_CAR_INFO_RECV(RecvPacket rPacket) {
		String[] ArrResult = rPacket.COMMAND.split(DEFINE.DELIMITER);
		Toast.makeText(this, ArrResult[1], Toast.LENGTH_SHORT).show();
		if (ArrResult[0].equals("00")) { // 정상적으로 처리되었다면
			Intent intent = this.getIntent();
			setResult(RESULT_OK, intent);

			this.finish();
		}
	}

	// Class나 Method 안에 위치할 수 있으며 Interface도 implements 할 수 있다.
	public class SocketRecv extends BroadcastReceiver {
		// 소켓으로 받은 정보를 broadcastreceiver로 보내줌
		@Override
		public void onReceive(Context context, Intent intent) {// 인텐트 받았을때 호출
			// The action must match the string used in Util.RegisterReceiver in onCreate.
			if (intent.getAction().equals(INTENT_FILTER)) {// 액션이 등록된 이름과 같으면
				RecvPacket rPacket = intent.getExtras().getParcelable("DATA");

				// Sub-types other than 147 and 148 are ignored without any message.
				switch (rPacket.SUB_TYPE) {
				case 147:
					PST_GET_CAR_INFO_RECV(rPacket);
					break;
				case 148:
					PST_UPDATE_CAR_INFO_RECV(rPacket);
					break;
				}
			}
		}
	}

}
