/*
 * Shows one freight order that arrives as a delimiter-separated string in the "DATA" intent extra.
 * The string is split into sData, and SetContent fills the screen from it, picking a button panel
 * by the status in sData[2]. Buttons and the back key send order packets with sData[0] and
 * sData[47] through the bound SocketService. Replies come back as broadcasts on INTENT_FILTER to
 * SocketRecv, which shows dialogs, closes the screen or redraws it with a new order string. While
 * the status is "배차", a Handler counts nAllocTime down once a second and sends the cancel packet
 * when it reaches zero.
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
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class OrderDetail extends Activity{

	/**
	 * Request code for the CustomerDetail screen. onActivityResult never compares it, so any
	 * returned result reaches the SIGN check.
	 */
	private final int DLG_CUSTOMER = 1;
	/**
	 * Fields of the current order, replaced whole when a sub-type 106 broadcast arrives. Indexes
	 * up to 51 are read without a length check, so every order string must split into at least 52
	 * fields.
	 */
	private String [] sData;
	
	/**
	 * The what value of the once-a-second countdown message that the handler field processes.
	 */
	public static final int ORDER_ALLOC = 10000;
	public static final int ORDER_COMP = 20000;
	/**
	 * Seconds left on the confirm countdown. onCreate overwrites it from DATA.UserInfo.CANCEL_TIME
	 * before the first render, and a value of zero or less means SetContent labels the button
	 * without starting a countdown.
	 */
	private int nAllocTime = 30;
	/**
	 * True only while a countdown chain is pending. Every path that stops the countdown clears it
	 * and removes queued ORDER_ALLOC messages, and SetContent starts a chain only when it is
	 * false.
	 */
	private boolean bAlloc = false;
	/**
	 * Set once the confirm button has been pressed. A later render whose status is neither "배차"
	 * nor "완료" reads it to decide whether to dial a number automatically.
	 */
	private boolean bSendAlloc = false;
	
	MediaPlayer mp = null;
	/**
	 * Keeps btnPublish from sending another sub-type 156 packet until the reply clears it or the
	 * send throws.
	 */
	private boolean bInsertFlag = false;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// A DATA.nViewOrientation of 0 locks landscape, and any other value locks portrait.
		if (DATA.nViewOrientation == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.orderdetail);
		
		//화면 계속 켜놔
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Copied before SetContent runs, so the first "배차" render starts counting from the
		// configured value.
		nAllocTime = DATA.UserInfo.CANCEL_TIME;
		mp = MediaPlayer.create(this, R.raw.alloc);
		mp.setVolume(10.0f, 10.0f);
		
		String sCommand = getIntent().getStringExtra("DATA");
		// With no order string the screen finishes at once, and no listener, binding or receiver
		// is set up.
		if (sCommand == null) {
			finish();
		} else {
			WindowManager wMgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// One tenth of the display height. JobLayout gets thirteen of these, so a 1280 px
			// display gives 128 * 13 = 1664 px, taller than the screen.
			int nHeight = wMgr.getDefaultDisplay().getHeight() / 10;

			LinearLayout JobLayout = (LinearLayout) findViewById(R.id.JobLayout);
			JobLayout.getLayoutParams().height = nHeight * 13;

			// String.split treats DEFINE.DELIMITER as a regular expression.
			sData = sCommand.split(DEFINE.DELIMITER);
			SetContent(sData);

			Button btnCenterCall = (Button)findViewById(R.id.btnCenterCall);
			btnCenterCall.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Numbers shorter than seven characters are ignored. When sData[50] is "Y" in
					// any case the call goes to sData[4], otherwise to sData[20].
					Uri number;
					
					//Y일 경우 콜센터 정보    N일 경우 의뢰자 정보
					if(sData[50].compareToIgnoreCase("Y") == 0)
					{
						if (sData[4].length() < 7) return;
						
						number = Uri.parse("tel:" + sData[4]);
					}
					else
					{
						if(sData[20].length() < 7) return;
						number = Uri.parse("tel:" + sData[20]);
					}
					
					// ACTION_CALL places the call directly instead of opening the dialer first.
					Intent intent = new Intent(Intent.ACTION_CALL, number);
					startActivity(intent);
				}
			});

			Button btnAlloc = (Button) findViewById(R.id.btnAlloc);
			btnAlloc.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Stops the countdown before sending, so a tick that is already queued cannot
					// send a cancel after the confirm. bSendAlloc is set first so the next render
					// can take the auto-dial path.
					if (bAlloc) {
						bAlloc = false;
						handler.removeMessages(ORDER_ALLOC);
					}
					bSendAlloc = true;
					PST_ORDER_PICKUP_SEND();
				}

			});

			Button btnCancel = (Button) findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Stops the countdown so a pending tick does not send a second cancel.
					if (bAlloc){
						bAlloc = false;
						handler.removeMessages(ORDER_ALLOC);
					}
					PST_ORDER_CANCEL_SEND();
				}

			});

			Button btnComplete = (Button) findViewById(R.id.btnComplete);
			btnComplete.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					PST_ORDER_COMP_SEND();
				}

			});

			Button btnCompInfo = (Button) this.findViewById(R.id.btnCompInfo);
			btnCompInfo.setOnClickListener(new Button.OnClickListener(){
				
				
				// With sData[50] "Y" and sData[51] "3", opens CallcenterInfo for code sData[49].
				// Every other case opens CompInfo, with the name and phone chosen by sData[51] in
				// the same way SetContent fills tvCenterName and tvCenterTel.
				public void onClick(View v) {

					//콜센터 정보 보기시 콜센터 정보 호출
					if(sData[50].compareToIgnoreCase("Y") == 0)
					{
						//콜센터 등록시 콜센터 정보 보기
						if(sData[51].compareTo("3") == 0)
						{
							Intent intent = new Intent(OrderDetail.this, CallcenterInfo.class);
							intent.putExtra("CCCODE", sData[49]);
							startActivity(intent);
						}
						else
						{
							//업체 정보 보기 - 콜센터를 통한 접수건이면 콜센터 업체 정보 FormClass에 넘기기
							 Intent intent = new Intent(OrderDetail.this, CompInfo.class);
							 intent.putExtra("CUSTCODE", sData[1]);      //회원번호
							 intent.putExtra("QTTYPE", sData[47]);       //콜센터 여부
							 intent.putExtra("CALLCENTERNAME", sData[3]);			//콜센터명
							 intent.putExtra("CALLCENTERTELNO", sData[4]);			//콜센터 전화번호
							 
							//콜센터 접수일 경우 실제로 운송하는 업체 정보 보이게
							//상차지명/상차지 전화번호 기본값
							if(sData[51].compareTo("1") == 0)
							{
								intent.putExtra("COMPNAME", sData[19]);
								intent.putExtra("COMPTEL", sData[22]);
								
								// A name of one character or less is replaced by sData[48], while
								// the phone stays sData[22].
								if(sData[19].length() <= 1)
								{
									intent.putExtra("COMPNAME", sData[48]);
								}
							}
							else if(sData[51].compareTo("3") == 0)
							{
								intent.putExtra("COMPNAME", sData[3]);
								intent.putExtra("COMPTEL", sData[4]);
							}
							else if(sData[51].compareTo("5") == 0)
							{
								intent.putExtra("COMPNAME", sData[48]);
								intent.putExtra("COMPTEL", sData[20]);
							}
							else
							{
								intent.putExtra("COMPNAME", sData[19]);
								intent.putExtra("COMPTEL", sData[22]);
							}

							startActivity(intent);
						}
					}
					else if(sData[50].compareToIgnoreCase("Y") != 0 )
					{
						//콜센터 접수가 아닌 경우 상차지 업체 정보 보기
						Intent intent = new Intent(OrderDetail.this, CompInfo.class);
						intent.putExtra("CUSTCODE", sData[1]);      //회원번호
						intent.putExtra("QTTYPE", sData[47]);       //콜센터 여부
						intent.putExtra("COMPNAME", sData[19]);
						intent.putExtra("COMPTEL", sData[22]);

						startActivity(intent);
					}
				}
			});
			
			//계산서 발행하기
			Button btnPublish = (Button)findViewById(R.id.btnPublish);
			btnPublish.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Acts only on an exact "완료" status and when no tax packet is waiting. The
					// reply under sub-type 156 goes to PST_INSERT_ORDER_TAX_RECV, which clears
					// bInsertFlag.
					if(sData[2].compareTo("완료") == 0 && bInsertFlag==false){
						try{
							bInsertFlag = true;
							SendPacket sPacket = new SendPacket();
							sPacket.AddType(101, 156);
							sPacket.AddString("4");				///< 1 : 기존 , 3 : 계산서, 4: 세금계산서 
							sPacket.AddString(sData[0]);	///< 오더번호
							sPacket.AddRowDelimiter();
							sPacket.Commit();
							service.DataSend(sPacket, INTENT_FILTER);
						}catch (Exception e) { bInsertFlag = false; }
					}
				}
			});

			Button btnClose = (Button) this.findViewById(R.id.btnClose);
			btnClose.setOnClickListener(new Button.OnClickListener() {
				
				
				public void onClick(View v) {
					Close();
				}
			});

			//상/하차지 고객 정보
			findViewById(R.id.tvStart).setOnClickListener(new View.OnClickListener() {
				// true opens CustomerDetail with the loading-point fields and false with the
				// unloading-point fields.
				public void onClick(View v) { Customer(true); }
			});
			findViewById(R.id.tvDest).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { Customer(false); }
			});

			// service stays null until onServiceConnected runs asynchronously. A send made before
			// then throws inside its try block and is dropped without notice.
			if (!bound) {
				bindService(new Intent(this, SocketService.class), connection, Context.BIND_AUTO_CREATE);
			}

			receiver = new SocketRecv();
			// Each DataSend call passes this same INTENT_FILTER string, and SocketRecv only acts
			// on broadcasts with that action.
			Util.RegisterReceiver(this, receiver, INTENT_FILTER);
			
		}

	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Sends the completion packet only when the child returned SIGN true and the trimmed status
      // is not already "완료". CustomerDetail is the only screen this activity starts for a result.
      boolean bResult = data.getBooleanExtra("SIGN", false);
      
      if (bResult && sData[2].trim().compareTo("완료") != 0) {
    	  PST_ORDER_COMP_SEND();
      }
  
      super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * Back does not close the screen. It stops the countdown and sends the cancel packet, and
	 * returns true to consume the key. The screen closes only when a broadcast handled by
	 * SocketRecv calls Close.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (bAlloc){
				bAlloc = false;
				handler.removeMessages(ORDER_ALLOC);
			}
			PST_ORDER_CANCEL_SEND();
			
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	protected void onDestroy() {
		// Drops any queued tick so the handler does not touch views or send packets after destroy.
		handler.removeMessages(ORDER_ALLOC);
		if (mp != null) {
			mp.stop();
			mp.release();
		}
		
		// The binding and the receiver are made together in onCreate, none without DATA.
		if (receiver != null) {
			bound = false;
			unbindService(connection);
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	//상차지 [19],[21]-[28] / 하차지 [30]-[32],[29],[33]-[37] : 고객명, 담당자, 전화, 주소, 위치, 경유지, 시간, 경도, 위도
	private void Customer(boolean bStart) {
		// Entries map by position to the extras below. For the unloading point, n[3] = 29 becomes
		// Addr, the same field SetContent shows in tvDest. LON and LAT are parsed as ints, and 0
		// is used when parsing fails.
		int[] n = bStart ? new int[] {19, 21, 22, 23, 24, 25, 26, 27, 28} : new int[] {30, 31, 32, 29, 33, 34, 35, 36, 37};
		Intent intent = new Intent(this, CustomerDetail.class);
		intent.putExtra("START", bStart);
		intent.putExtra("SEQNO", sData[0]);
		intent.putExtra("CUSTNAME", sData[n[0]]);
		intent.putExtra("CHARGE", sData[n[1]]);
		intent.putExtra("TELNO", sData[n[2]]);
		intent.putExtra("Addr", sData[n[3]]);
		intent.putExtra("Loc", sData[n[4]]);
		intent.putExtra("Indication", sData[n[5]]);
		intent.putExtra("Time", sData[n[6]]);
		intent.putExtra("LON", Util.ParseInt(sData[n[7]], 0));
		intent.putExtra("LAT", Util.ParseInt(sData[n[8]], 0));
		startActivityForResult(intent, DLG_CUSTOMER);
	}

	public void Close() {
		// Hands the launching intent back unchanged as the RESULT_OK data.
		Intent intent = getIntent();
		setResult(RESULT_OK, intent);
		finish();
	}


	// ////////////////////////////////////////////////////////////////////////
    //
    // 서비스바인딩 & 데이타 수신 처리
    //
    // ////////////////////////////////////////////////////////////////////////
    private final String INTENT_FILTER = "PRIRIMEX_ITSKYTRUCK_ORDERDETAIL";
    /**
     * Null until onServiceConnected and again after a disconnect. All three send methods and the
     * tax button go through it.
     */
    private ISocketAidl service = null;
    private SocketRecv receiver = null;
    private boolean bound = false;
    private ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder iservice) {
            service = ISocketAidl.Stub.asInterface(iservice);
            bound = true;
        }

        public void onServiceDisconnected(ComponentName className) {
            service = null;
            bound = false;
        }
    };
	
	/**
	 * Each tick decrements first. With a count of 3, the render shows "확정(3)", the ticks show (2)
	 * and then (1), and the third tick reaches 0 and sends the cancel. Ticks that arrive after
	 * bAlloc is cleared are ignored.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == ORDER_ALLOC && bAlloc) {
				nAllocTime--;

				if (nAllocTime == 0) {
					bAlloc = false;
					handler.removeMessages(ORDER_ALLOC);
					PST_ORDER_CANCEL_SEND();

				} else {
					if (mp != null) {
						// Rewinds the sound if the previous tick is still playing, so each second
						// starts the clip from the beginning.
						if (mp.isPlaying()) mp.seekTo(0);
						mp.start();
					}

					Button btnAlloc = (Button) findViewById(R.id.btnAlloc);
					// This is the same label format SetContent uses when the countdown starts, so
					// the displayed count stays consistent.
					btnAlloc.setText( "확정" + "(" + nAllocTime + ")" );

					handler.sendEmptyMessageDelayed(ORDER_ALLOC, 1000);
				}
			}
		}

	};

	// ////////////////////////////////////////////////////////////////////////
    //
    // 데이타 수신 처리
    //
    // ////////////////////////////////////////////////////////////////////////
    public class SocketRecv extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) 
        {
        	// Ignores broadcasts whose action is not this screen's INTENT_FILTER.
        	if (intent.getAction().equals(INTENT_FILTER))
        	{
                Bundle bundle = intent.getExtras();
                RecvPacket rPacket = bundle.getParcelable("DATA");
                String[] sTemp;

                // Sub-types 103, 104 and 105 show the second field of the reply. After that, 103
                // sends the cancel packet and 104 and 105 close the screen. 106 redraws with a new
                // order, 123 closes at once, and 156 finishes a tax request.
                switch(rPacket.SUB_TYPE)
            	{
	                case 103:
	                	sTemp = rPacket.COMMAND.split(DEFINE.DELIMITER);
	                	new AlertDialog.Builder(OrderDetail.this)
	                				.setMessage(sTemp[1])
	                				.setNeutralButton("확인", new DialogInterface.OnClickListener() {
	                					
	                					public void onClick(DialogInterface dialog, int which) {
	                						PST_ORDER_CANCEL_SEND();
	                					}
	                				})
	                				.create()
	                				.show();
	                	break;
	                case 104:
	                	sTemp = rPacket.COMMAND.split(DEFINE.DELIMITER);
	                	new AlertDialog.Builder(OrderDetail.this)
	                				.setTitle("오더 확정 실패")
	                				.setMessage(sTemp[1])
	                				.setNeutralButton("확인", new DialogInterface.OnClickListener() {
	                					
	                					public void onClick(DialogInterface dialog, int which) {
	                						Close();
	                					}
	                				})
	                				.create()
	                				.show();
	                	break;
	                case 105:
	                	sTemp = rPacket.COMMAND.split(DEFINE.DELIMITER);
	                	new AlertDialog.Builder(OrderDetail.this)
	                				.setTitle("오더 완료")
	                				.setMessage(sTemp[1])
	                				.setNeutralButton("확인", new DialogInterface.OnClickListener() {
	                					
	                					public void onClick(DialogInterface dialog, int which) {
	                						Close();
	                					}
	                				})
	                				.create()
	                				.show();
	                	break;
	                case 106:
	                	// Replaces the field, so later button handlers and sends use the new
	                	// order. If a countdown is still running, SetContent leaves it and its
	                	// current count alone.
	                	sData = rPacket.COMMAND.split(DEFINE.DELIMITER);
	                	SetContent(sData);
	                	break;
	                case 123:
	                	Close();
	                	break;
	                case 156: PST_INSERT_ORDER_TAX_RECV(rPacket);		break;
	                default:
	                	break;
            	}
        	}
        } 
    }
    
    public void PST_INSERT_ORDER_TAX_RECV(RecvPacket rPacket)
    {
    	bInsertFlag = false;
    	// This local sData hides the order field, which is left untouched.
    	String[] sData = rPacket.COMMAND.split(DEFINE.DELIMITER);
    	Toast t = Toast.makeText(this, sData[1], Toast.LENGTH_SHORT);
		t.show();
    }

	/**
	 * Sub-type 105 packet with the order number and sData[47]. Exceptions are swallowed, so a
	 * failed send gives no feedback.
	 */
	public void PST_ORDER_COMP_SEND() {
		try {
			SendPacket sPacket = new SendPacket();
			sPacket.AddType(101, 105);
			sPacket.AddString(sData[0]);
			sPacket.AddString(sData[47]);
			sPacket.AddRowDelimiter();
			sPacket.Commit();

			service.DataSend(sPacket, INTENT_FILTER);
		} catch (Exception e) {
		}
	}

	/**
	 * Same layout as the completion packet, but with sub-type 123. The countdown, the cancel
	 * button, the back key and the 103 dialog all send it.
	 */
	public void PST_ORDER_CANCEL_SEND() {
		try {
			SendPacket sPacket = new SendPacket();
			sPacket.AddType(101, 123);
			sPacket.AddString(sData[0]);
			sPacket.AddString(sData[47]);
			sPacket.AddRowDelimiter();
			sPacket.Commit();

			service.DataSend(sPacket, INTENT_FILTER);
		} catch (Exception e) {
		}		
	}

	/**
	 * Same layout again with sub-type 104, sent only from the confirm button.
	 */
	public void PST_ORDER_PICKUP_SEND() {
		try {
			SendPacket sPacket = new SendPacket();
			sPacket.AddType(101, 104);
			sPacket.AddString(sData[0]);
			sPacket.AddString(sData[47]);
			sPacket.AddRowDelimiter();
			sPacket.Commit();

			service.DataSend(sPacket, INTENT_FILTER);
		} catch (Exception e) {
		}		
	}

	/**
	 * The parameter hides the field, and every caller passes the field itself. Plain text views
	 * are filled first, then one of three branches on the status string sets the panels and
	 * buttons.
	 */
	private void SetContent(String [] sData) {
		//상차지 정보 세팅

		//콜센터 / 의뢰자 업체 정보 세팅
		TextView tvSangCha = (TextView)findViewById(R.id.tvCenterName);

		// Picks the header name by sData[50] and sData[51]. The status branches below overwrite
		// tvCenterName again.
		if(sData[50].compareToIgnoreCase("Y") == 0)
		{
			//콜센터 접수건
			if(sData[51].compareTo("1") == 0)
			{
				//1:업체등록
				tvSangCha.setText(sData[19]);

				if(sData[19].length() <= 1)
				{
					tvSangCha.setText(sData[48]);
				}
			}
			else if(sData[51].compareTo("3") == 0)
			{
				//3:콜센터등록
				tvSangCha.setText(sData[3]);

			}
			else if(sData[51].compareTo("5") == 0)
			{
				//5:의뢰자등록
				tvSangCha.setText(sData[48]);
			}
			else
			{
				//7:콜센터업계지명콜
				tvSangCha.setText(sData[19]);
			}
		}
		else
		{
			//콜센터 접수건이 아닌 경우 의뢰자 정보
			tvSangCha.setText(sData[48] + " / "+sData[20]);
		}

		//화물상태
		TextView tvStatus = (TextView)findViewById(R.id.tvStatus);
		tvStatus.setText(sData[2]);

		//차종
		TextView tvCar = (TextView)findViewById(R.id.tvCarType);
		tvCar.setText(sData[5]);

		//중량
		TextView tvWeight = (TextView)findViewById(R.id.tvWeight);
		tvWeight.setText(sData[6]);

		//품목
		TextView tvKind = (TextView)findViewById(R.id.tvKind);
		tvKind.setText(sData[9]);

		//수량
		TextView tvCount = (TextView)findViewById(R.id.tvCount);
		tvCount.setText(sData[10]);	

		//상/하차지 주소 세팅

		//상차지
		TextView tvStart = (TextView)findViewById(R.id.tvStart);
		tvStart.setText(sData[23]);

		//하차지
		TextView tvDest = (TextView)findViewById(R.id.tvDest);
		tvDest.setText(sData[29]);

		TextView tvDogHon = (TextView)findViewById(R.id.tvDogHon);
		tvDogHon.setText(sData[12]);

		TextView tvForm = (TextView)findViewById(R.id.tvForm);
		tvForm.setText(sData[13]); 

		TextView tvPayGBN = (TextView)findViewById(R.id.tvPayGBN);
		tvPayGBN.setText(sData[14]); 

		TextView tvCharge = (TextView)findViewById(R.id.tvChargeAMT);        
		// The charge and take amounts go through Util.MoneyFormat, while the other fields are
		// shown as received.
		tvCharge.setText(Util.MoneyFormat(sData[15]));        

		TextView tvTake = (TextView)findViewById(R.id.tvTakeAMT);    
		tvTake.setText(Util.MoneyFormat(sData[16]));        

		TextView tvMemo = (TextView)findViewById(R.id.tvMemo);
		tvMemo.setText(sData[17]);

		//콜센터명 변경
		TextView tvCenterTitle = (TextView)findViewById(R.id.tvCenterTitle);

		if(sData[50].compareToIgnoreCase("Y") == 0)
		{
			//콜센터 접수건
			if(sData[51].compareTo("1") == 0)
			{
				//1:업체등록
				tvCenterTitle.setText("상차지명");
			}
			else if(sData[51].compareTo("3") == 0)
			{
				//3:콜센터등록
				tvCenterTitle.setText("콜센터명");
			}
			else if(sData[51].compareTo("5") == 0)
			{
				//5:의뢰자등록
				tvCenterTitle.setText("의뢰자명");
			}
			else
			{
				tvCenterTitle.setText("상차지명");
			}
		}
		else
		{
			//콜센터 접수건이 아닌 경우 의뢰자 정보
			tvCenterTitle.setText("의뢰자명");
		}


		//화물상태 - 배차일 경우 버튼 세팅 - btnAlloc
		if (sData[2].compareTo("배차") == 0) {
			// For "배차", the confirm panel is shown and the complete panel, call button and info
			// button are hidden. A non-call-center order shows "*" for both name and phone.
			LinearLayout AllocLayout = (LinearLayout) findViewById(R.id.AllocLayout); 
			AllocLayout.setVisibility( View.VISIBLE);

			LinearLayout CompLayout = (LinearLayout) findViewById(R.id.CompLayout);
			CompLayout.setVisibility(View.INVISIBLE);

			TextView tvCenterName = (TextView)findViewById(R.id.tvCenterName);
			TextView tvCenterTel = (TextView)findViewById(R.id.tvCenterTel);

			//콜센터 / 의뢰자 업체 정보 세팅 - 배차
			if(sData[50].compareToIgnoreCase("Y") == 0)
			{
				//콜센터 접수건
				if(sData[51].compareTo("1") == 0)
				{
					//1:업체등록
					tvCenterName.setText(sData[19]);
					tvCenterTel.setText(sData[22]);

					if(sData[19].length() <= 1)
					{
						tvCenterName.setText(sData[48]);
					}
				}
				else if(sData[51].compareTo("3") == 0)
				{
					//3:콜센터등록
					tvCenterName.setText(sData[3]);
					tvCenterTel.setText(sData[4]);
				}
				else if(sData[51].compareTo("5") == 0)
				{
					//5:의뢰자등록
					tvCenterName.setText(sData[48]);
					tvCenterTel.setText(sData[20]);
				}
				else
				{
					//7:콜센터업계지명
					tvCenterName.setText(sData[19]);
					tvCenterTel.setText(sData[22]);
				}
			}
			else
			{
				//콜센터 접수건이 아닌 경우
				tvCenterName.setText("*");
				tvCenterTel.setText("*");
			}

			Button btnCenterCall = (Button) findViewById(R.id.btnCenterCall);
			btnCenterCall.setVisibility(View.GONE);

			Button btnCompInfo = (Button) findViewById(R.id.btnCompInfo);
			btnCompInfo.setVisibility(View.INVISIBLE);

			// A redraw during a running countdown skips this, so no second message chain starts
			// and the count is not reset.
			if (!bAlloc) {
				Button btnAlloc = (Button) findViewById(R.id.btnAlloc);

				if (nAllocTime > 0) {
					bAlloc = true;
					btnAlloc.setText( "확정" + "(" + nAllocTime + ")" );
					handler.sendEmptyMessageDelayed(ORDER_ALLOC, 1000);
				} else
					btnAlloc.setText( "확정" );
			}
			
		//화물상태 - 완료일 경우 버튼 세팅	
		} else if (sData[2].compareTo("완료") == 0) {
			// For "완료", the complete panel is shown with its complete button hidden, and the call
			// and info buttons become visible.
			LinearLayout AllocLayout = (LinearLayout) findViewById(R.id.AllocLayout); 
			AllocLayout.setVisibility( View.INVISIBLE );

			LinearLayout CompLayout = (LinearLayout) findViewById(R.id.CompLayout); 
			CompLayout.setVisibility(View.VISIBLE);
			
			Button btnComplte =(Button)findViewById(R.id.btnComplete);
			btnComplte.setVisibility(View.INVISIBLE);
			
			TextView tvCenterName = (TextView)findViewById(R.id.tvCenterName);
			TextView tvCenterTel = (TextView)findViewById(R.id.tvCenterTel);

			//콜센터 / 의뢰자 업체 정보 세팅 - 완료
			if(sData[50].compareToIgnoreCase("Y") == 0)
			{
				//콜센터 접수건
				if(sData[51].compareTo("1") == 0)
				{
					//1:업체등록
					tvCenterName.setText(sData[19]);
					tvCenterTel.setText(sData[22]);

					if(sData[19].length() <= 1)
					{
						tvCenterName.setText(sData[48]);
					}
				}
				else if(sData[51].compareTo("3") == 0)
				{
					//3:콜센터등록
					tvCenterName.setText(sData[3]);
					tvCenterTel.setText(sData[4]);
				}
				else if(sData[51].compareTo("5") == 0)
				{
					//5:의뢰자등록
					tvCenterName.setText(sData[48]);
					tvCenterTel.setText(sData[20]);
				}
				else
				{
					//7:콜센터업계지명
					tvCenterName.setText(sData[19]);
					tvCenterTel.setText(sData[22]);
				}
			}
			else
			{
				//콜센터 접수건이 아닌 경우
				tvCenterName.setText(sData[48]);
				tvCenterTel.setText(sData[20]);
			}

			Button btnCenterCall = (Button) findViewById(R.id.btnCenterCall);
			btnCenterCall.setVisibility(View.VISIBLE);

			Button btnCompInfo = (Button) findViewById(R.id.btnCompInfo);
			btnCompInfo.setVisibility(View.VISIBLE);
			
			//계산서/세금계산서 발행하기
			
			//계산서  한도초과 등 오류사항 존재 시 처리
			//태그가 존재할경우 = 계산서 ,세금계산서 전송한 뒤일 경우 -> 오더리스트로부터 넘어온 오더
			Intent in = getIntent();
			
			// The tax controls are handled only when the launching intent carries TAXGBN.
			if(getIntent().getStringExtra("TAXGBN")!=null){
				
				//선불, 착불일 경우 계산서 발행 버튼 안 보이게
				if(sData[14].compareTo("1")==0 || sData[14].compareTo("3")==0){
					// Returns from SetContent when sData[14] is "1" or "3". The tax status text
					// and the hiding of the cancel button below are then skipped, but nothing
					// else, since this is the last step.
					return;
				}
				
				
				String sTaxGbn = in.getStringExtra("TAXGBN");
				String sTaxStatus = in.getStringExtra("TAXSTATUS");
				String sTaxStatusRem = in.getStringExtra("TAXSTATUSREM");
				
				Button btnPv = (Button) findViewById(R.id.btnPublish);
				
				// Shows the button disabled with a different background when the pay kind is "선불"
				// or "착불", the tax status is anything but "000", or the amount is "0". Otherwise
				// it is shown enabled.
				if( sData[14].compareTo("선불")==0 || sData[14].compareTo("착불")==0 || sTaxStatus.compareTo("000")!=0|| sData[15].compareTo("0")==0 ){
					btnPv.setVisibility(View.VISIBLE);
					btnPv.setEnabled(false);
					btnPv.setBackgroundResource(R.drawable.boarddetail_close_disable);
				}else{
					btnPv.setVisibility(View.VISIBLE);
				}

				//계산서 발행여부 화면 뿌리기
				if( sData[14].compareTo("선불")==0 || sData[14].compareTo("착불")==0 || sData[15].compareTo("0")==0 ){
					
				}else{
					TextView tvTaxStatus = (TextView) findViewById(R.id.tvTaxStatus);
					tvTaxStatus.setText(sTaxStatusRem);	
				}
				
				
				//취소 막기
				Button btnCAn = (Button)findViewById(R.id.btnCancel);
				// Hides the cancel button for completed orders that carry tax data.
				btnCAn.setVisibility(View.GONE);
			}
			
		//화물상태 - 배차/완료 이외 상태 시 버튼 세팅	
		} else {
			// Any other status shows the complete panel and both call buttons, with the same name
			// and phone selection as the "완료" branch.
			LinearLayout AllocLayout = (LinearLayout) findViewById(R.id.AllocLayout); 
			AllocLayout.setVisibility(View.INVISIBLE);

			LinearLayout CompLayout = (LinearLayout) findViewById(R.id.CompLayout);
			CompLayout.setVisibility(View.VISIBLE);

			// After a confirm press, and when sData[46] is "Y", dials the same number that
			// tvCenterTel will show. The call-center cases require at least seven characters, but
			// the other case dials sData[22] at any length. bSendAlloc is never reset, so every
			// later render into this branch dials again.
			if (bSendAlloc && sData[46].compareTo("Y") == 0) {
				//콜센터 / 의뢰자 업체 정보 세팅 - !(배차/완료)
				if(sData[50].compareToIgnoreCase("Y") == 0)
				{
					//콜센터 접수건
					if(sData[51].compareTo("1") == 0)
					{
						//1:업체등록
						if(sData[22].length() >= 7)
						{
							String sTel = sData[22];
							Uri number = Uri.parse("tel:" + sTel); 
							Intent intent = new Intent(Intent.ACTION_CALL, number); 
							startActivity(intent); 
						}
					}
					else if(sData[51].compareTo("3") == 0)
					{
						//3:콜센터등록
						if(sData[4].length() >= 7)
						{
							String sTel = sData[4];
							Uri number = Uri.parse("tel:" + sTel); 
							Intent intent = new Intent(Intent.ACTION_CALL, number); 
							startActivity(intent); 
						}
					}
					else if(sData[51].compareTo("5") == 0)
					{
						//5:의뢰자등록
						if(sData[20].length() >= 7)
						{	
							String sTel = sData[20];
							Uri number = Uri.parse("tel:" + sTel); 
							Intent intent = new Intent(Intent.ACTION_CALL, number); 
							startActivity(intent); 
						}
					}
					else
					{
						if(sData[22].length() >= 7)
						{
							String sTel = sData[22];
							Uri number = Uri.parse("tel:" + sTel); 
							Intent intent = new Intent(Intent.ACTION_CALL, number); 
							startActivity(intent); 
						}						
					}
				}
				else
				{
					//콜센터 접수건이 아닌 경우 상차지로 전화
					String sTel = sData[22];
					Uri number = Uri.parse("tel:" + sTel); 
					Intent intent = new Intent(Intent.ACTION_CALL, number); 
					startActivity(intent); 
				}
			}
			
			TextView tvCenterName = (TextView)findViewById(R.id.tvCenterName);
			TextView tvCenterTel = (TextView)findViewById(R.id.tvCenterTel);

			//콜센터 / 의뢰자 업체 정보 세팅 - !(배차/완료)
			if(sData[50].compareToIgnoreCase("Y") == 0)
			{
				//콜센터 접수건
				if(sData[51].compareTo("1") == 0)
				{
					//1:업체등록
					tvCenterName.setText(sData[19]);
					tvCenterTel.setText(sData[22]);

					if(sData[19].length() <= 1)
					{
						tvCenterName.setText(sData[48]);
					}
				}
				else if(sData[51].compareTo("3") == 0)
				{
					//3:콜센터등록
					tvCenterName.setText(sData[3]);
					tvCenterTel.setText(sData[4]);
				}
				else if(sData[51].compareTo("5") == 0)
				{
					//5:의뢰자등록
					tvCenterName.setText(sData[48]);
					tvCenterTel.setText(sData[20]);
				}
				else
				{
					//7:콜센터업계지명
					tvCenterName.setText(sData[19]);
					tvCenterTel.setText(sData[22]);
				}
			}
			else
			{
				//콜센터 접수건이 아닌 경우
				tvCenterName.setText(sData[48]);
				tvCenterTel.setText(sData[20]);
			}

			Button btnCenterCall = (Button) findViewById(R.id.btnCenterCall);
			btnCenterCall.setVisibility(View.VISIBLE);

			Button btnCompInfo = (Button) findViewById(R.id.btnCompInfo);
			btnCompInfo.setVisibility(View.VISIBLE);
		}
		
	}
}
