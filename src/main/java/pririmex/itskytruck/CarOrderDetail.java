/*
 * Shows a truck order form that creates, edits or cancels an order by sending packets through a
 * bound SocketService. Once the service connects, the screen asks in turn for weights (115),
 * regions (132) and car types (114). Each reply fills a spinner and sends the next request, and
 * only after car types arrive is an existing order from the launching intent's "DATA" extra split
 * into sOrderData and shown. Save sends an update (134) when sOrderData is set and an insert (133)
 * otherwise, and cancel sends 128. Replies arrive as broadcasts whose action is INTENT_FILTER, and
 * the replies to 128, 133 and 134 show a message whose button closes the screen with RESULT_OK.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

public class CarOrderDetail extends Activity {
    /**
     * Created and registered in onCreate and unregistered in onDestroy.
     */
    private SocketRecv		receiver;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; every send call sits in
     * a try block that swallows exceptions, so a send made while this is null sends nothing and
     * shows nothing.
     */
    private ISocketAidl		service;
    private boolean			bound = false;
    /**
     * The only message posted to mHandler; handleMessage does not check msg.what.
     */
    private final int       HANDLER_DISPLAY_INIT       = 1000;

    /**
     * Parallel with ArrCarType, filled from one reply: the car spinner shows ArrCarType, and its
     * selected position indexes ArrCarCode to get the code that is sent.
     */
    private String[]		ArrCarCode;
    private String[]		ArrCarType;
    private String[]		ArrWeight;
    private String[]		ArrSido;
    private String[]		ArrStartHeader;
    private String[]		ArrDestHeader;

    /**
     * Null for a new order; holds the fields of the order passed in the intent once car types have
     * loaded, and its presence switches Save from insert to update and enables Cancel.
     */
    private String[] sOrderData = null;

    /**
     * Region parts for pickup (sS*) and drop-off (sD*), set by the location result or by
     * SetContent, and sent as they are; empty until one of those runs.
     */
    private String sSSido = "";
    private String sSGungu = "";
    private String sSDong = "";
    private String sDSido = "";
    private String sDGungu = "";
    private String sDDong = "";
    private String[] ArrPaymentKind;

    /**
     * Decides whether a location result fills the pickup or the drop-off fields and button.
     */
    private boolean bStart = true;
    /**
     * Used as the receiver's action and passed with every DataSend; updateUI ignores intents with
     * any other action.
     */
    private final String INTENT_FILTER = "PRIRIMEX_ITSKYTRUCK_CARORDERDETAIL";


    @Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The binding and the receiver made in onCreate are released here.
		bound = false;
		// onServiceDisconnected is not called for an explicit unbind, so bound is reset by hand
		// just above.
		unbindService(connection);
		
		if (receiver != null)
			unregisterReceiver(receiver);
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		String sido, gungu, dong;
		
		// A cancelled or failed result leaves both locations as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case DEFINE.DLG_LOCATION:
				sido = data.getStringExtra("SIDO");
				gungu = data.getStringExtra("GUNGU");
				dong = data.getStringExtra("DONG");
				
				// Missing extras become empty strings so the length checks below and the packet
				// fields never see null.
				if (sido == null) sido = "";
				if (gungu == null) gungu = "";
				if (dong == null) dong = "";
				
                Button view;

				// Example: with bStart true and the result "A", "", "C", sSSido becomes "A",
				// sSGungu "", sSDong "C", and btnStart shows the text set below.
				if (bStart) {
                    view = findViewById(R.id.btnStart);
					sSSido = sido;
					sSGungu = gungu;
					sSDong = dong;
				} else {
                    view = findViewById(R.id.btnDest);
					sDSido = sido;
					sDGungu = gungu;
					sDDong = dong;
				}

                // Joins the non-empty parts with single spaces, so "A", "", "C" gives "A C" and
                // "A", "B", "" gives "A B".
                view.setText(sido + ((gungu.length() > 0) ? " " + gungu : "") + ((dong.length() > 0) ? " " + dong : ""));
				
				break;
			}
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 0 selects landscape; every other value selects portrait.
        if (DATA.nViewOrientation == 0)
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
        setContentView(R.layout.carorderdetail);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Button btnOrderCancel = findViewById(R.id.btnOrderCancel);
        btnOrderCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only acts on an order loaded from the intent; on a new order the click
                // does nothing.
                if (sOrderData != null && sOrderData.length > 0) {
                    PST_CAR_ORDER_CANCEL_SEND();
                }
            }
        });

        Button btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sOrderData != null && sOrderData.length > 0) {
                    PST_CAR_ORDER_UPDATE_SEND();

                } else {
                    PST_CAR_ORDER_INSERT_SEND();
                }
            }
        });
        
        Button btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Close();
			}
		});

        // The extras come from fixed positions of sOrderData (25, 24 and 0); SetContent makes this
        // button visible only after sOrderData is set.
        Button bntRiderInfo = findViewById(R.id.bntRiderInfo);
        bntRiderInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CarOrderDetail.this, CarOrderRiderInformation.class);
				intent.putExtra("SystemGBN", sOrderData[25]);
				intent.putExtra("CarCode", sOrderData[24]);
				intent.putExtra("OrderSEQ", sOrderData[0]);

				startActivity(intent);
			}
		});
 
        // SetContent selects a payment entry by matching these names, so the names mapped from
        // codes "8" and "3" must appear here.
        ArrPaymentKind = getResources().getStringArray(R.array.PaymentKind);

        Spinner spPayment = findViewById(R.id.spPayment);
        spPayment.setAdapter(new ArrayAdapter<>(this, R.layout.simple_dropdown_item_1line_ex, ArrPaymentKind));
        spPayment.setPrompt("결제방법을 선택하세요. \n(취소:뒤로가기)");

        // SetContent selects the drop-off time by matching order field 22 against these entries.
        ArrDestHeader = getResources().getStringArray(R.array.DestHeader);

        Spinner spDestHeader = findViewById(R.id.spDestHeader);
        spDestHeader.setAdapter(new ArrayAdapter<>(this, R.layout.simple_dropdown_item_1line_ex, ArrDestHeader));
        spDestHeader.setPrompt("하차시간을 선택하세요. \n(취소:뒤로가기)");
        spDestHeader.setPadding(5, 0, 0, 0);

		// SetContent selects the pickup time by matching order field 21 against these entries.
		ArrStartHeader = getResources().getStringArray(R.array.StartHeader);
        Spinner spStartHeader = findViewById(R.id.spStartHeader);
        spStartHeader.setAdapter(new ArrayAdapter<>(this, R.layout.simple_dropdown_item_1line_ex, ArrStartHeader));
        spStartHeader.setPrompt("상차시간을 선택하세요. \n(취소:뒤로가기)");
        spStartHeader.setPadding(5, 0, 0, 0);

        EditText edtTake_AMT_edit = findViewById(R.id.edtTake_AMT);
        edtTake_AMT_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			// When DATA.UserInfo.MGM_TYPE equals "1" the whole condition is true, so any focus
			// change on the take-amount field, gained or lost, shows the toast and moves focus to
			// the charge-amount field.
			@Override
			public void onFocusChange(View v, boolean hasFoucs) {
				//hasFocus 가 false 인 경우 포커스가 벗어나면서 이벤트가 발생됨.
				if(DATA.UserInfo.MGM_TYPE.compareTo("1") == 0 || 
						DATA.UserInfo.MGM_TYPE.compareTo("1") == 0 && edtTake_AMT_edit.getText().toString().length()<1 && sOrderData == null)//추가주문인경우
				{
					Toast.makeText(CarOrderDetail.this, "회원님! 수수료를 입력 할 수 없습니다. 실제 받을 운송료만 입력해주세요", Toast.LENGTH_SHORT).show();
					EditText edit = findViewById(R.id.edtCharge_AMT);
					edit.requestFocus();
				}
			}
		});
        
        // Binding starts the request chain: onServiceConnected sends the weight request.
        if (!bound) {
			Intent intent = new Intent(CarOrderDetail.this, SocketService.class);
			bindService(intent, connection, Context.BIND_AUTO_CREATE);
		}
        
        receiver = new SocketRecv();
		Util.RegisterReceiver(this, receiver, INTENT_FILTER);

        // The short delay lets the content view be laid out before its height is read in mHandler.
        mHandler.sendEmptyMessageDelayed(HANDLER_DISPLAY_INIT, 10);
    }
    
    /**
     * Copies the height of the window's content view into JobLayout's layout params.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

        	Window window = getWindow();
    		View view = window.findViewById(android.R.id.content);
    		
        	LinearLayout JobLayout = findViewById(R.id.JobLayout);
            ViewGroup.LayoutParams JobLinearParams = JobLayout.getLayoutParams();
            JobLinearParams.height = view.getHeight();

            return;
        };
    };
    
    /**
     * Returns the launching intent as the result with RESULT_OK on every path that calls this,
     * whether or not anything was saved.
     */
    public void Close() {
    	Intent intent = getIntent();
    	setResult(Activity.RESULT_OK, intent);
    	
    	finish();
    }

    /**
     * Checks the form in a fixed order (pickup region, pickup address, car type, weight) and
     * returns at the first failure after a toast and focus or opening the spinner; drop-off
     * fields, phones, goods, amounts and memo are sent even when empty.
     */
    public void PST_CAR_ORDER_INSERT_SEND() {
		// ArrCarCode stays null until the car type reply arrives, so a Save pressed earlier does
		// nothing.
		if (ArrCarCode == null)
			return;
		
		String 	sStartHeaderSido, sStartHeader, sDestHeader;
		String 	sSAddr, sDAddr, sStartTelNo, sDestTelNo, sGoodsName, sCharge_AMT, sTake_AMT, sMemo;
		String 	sCarType, sWeight, sPayment;

        Spinner sp1 = findViewById(R.id.spStartHeaderSido);
		sStartHeaderSido = sp1.getSelectedItem().toString();
		// "지역" is the placeholder put at position 0 in PST_SIDO_LIST_RECV, meaning no region was
		// chosen.
		if (sStartHeaderSido.compareTo("지역") == 0) {
			Toast.makeText(this, "상차지역를 입력해주세요.", Toast.LENGTH_SHORT).show();
			sp1.performClick();
			return;
		}

        EditText edit = findViewById(R.id.edtStart);
		sSAddr = edit.getText().toString();
		if (sSAddr.length() <= 0) {
			Toast.makeText(this, "상차지를 입력해주세요.", Toast.LENGTH_SHORT).show();
			edit.requestFocus();
			return;
		}

        EditText edit1 = findViewById(R.id.edtDest);
		sDAddr = edit1.getText().toString();
		
        EditText edit2 = findViewById(R.id.edtStartTelNo);
		sStartTelNo = edit2.getText().toString();

        EditText edit3 = findViewById(R.id.edtDestTelNo);
		sDestTelNo = edit3.getText().toString();
		
        EditText edit4 = findViewById(R.id.edtGoodsName);
		sGoodsName = edit4.getText().toString();

        EditText edit5 = findViewById(R.id.edtCharge_AMT);
		sCharge_AMT = edit5.getText().toString();
		
        EditText edit6 = findViewById(R.id.edtTake_AMT);
		sTake_AMT = edit6.getText().toString();
		
        EditText edit7 = findViewById(R.id.edtMemo);
		sMemo = edit7.getText().toString();

        Spinner sp = findViewById(R.id.spCarName);
		// The code is read by position before the "미정" check, so the check works on the displayed
		// name while the code is what gets sent.
		sCarType = ArrCarCode[sp.getSelectedItemPosition()];
		if (sp.getSelectedItem().toString().compareTo("미정") == 0) {
			Toast.makeText(this, "차종을 입력해주세요.", Toast.LENGTH_SHORT).show();
			sp.performClick();
			return;
		}

        Spinner sp2 = findViewById(R.id.spWeight);
		sWeight = sp2.getSelectedItem().toString();
		if (sWeight.compareTo("미정") == 0) {
			Toast.makeText(this, "톤수를 입력해주세요.", Toast.LENGTH_SHORT).show();
			sp2.performClick();
			return;
		}

        Spinner sp3 = findViewById(R.id.spPayment);
		sPayment = sp3.getSelectedItem().toString();
		
		// Only these two names are turned into codes; any other payment entry is sent as its
		// display text.
		if (sPayment.compareTo("인수증") == 0)
			sPayment = "8";
		else if (sPayment.compareTo("착불") == 0)
			sPayment = "3";

        Spinner sp4 = findViewById(R.id.spStartHeader);
		sStartHeader = sp4.getSelectedItem().toString();
		// A "미정" time is sent as an empty string rather than as the text.
		if( sStartHeader.equals("미정"))
			sStartHeader = "";

        Spinner sp5 = findViewById(R.id.spDestHeader);
		sDestHeader = sp5.getSelectedItem().toString();
		if( sDestHeader.equals("미정"))
			sDestHeader = "";

        try {
	    	SendPacket sPacket = new SendPacket();
	    	// The order of the AddString calls below is the field layout of the insert packet,
	    	// framed by an empty first and an empty last field.
	    	sPacket.AddType(101, 133);
	    	sPacket.AddString("");
	    	sPacket.AddString(sStartTelNo);				// 상차지_전화번호
	    	sPacket.AddString(sPayment);				// 결제방법
	    	sPacket.AddString(sSAddr);					// 상차지_상세
	    	sPacket.AddString(sSSido);					// 상차지_시도
	    	sPacket.AddString(sSGungu);					// 상차지_구군
	    	sPacket.AddString(sSDong);					// 상차지_이면동
	    	sPacket.AddString(sDAddr);					// 하차지_상세
	    	sPacket.AddString(sDSido);					// 하차지_시도
	    	sPacket.AddString(sDGungu);					// 하차지_구군
	    	sPacket.AddString(sDDong);					// 하차지_이면동
	    	sPacket.AddString(sDestTelNo);				// 하차지_전화번호
	    	sPacket.AddString(sGoodsName);				// 품목명
	    	sPacket.AddString(sCarType);				// 차종
	    	sPacket.AddString(sWeight);					// 톤수
	    	sPacket.AddString(sCharge_AMT);				// 운송료
	    	sPacket.AddString(sTake_AMT);				// 수수료
	    	sPacket.AddString(sMemo);					// 비고
	    	sPacket.AddString(sStartHeaderSido);					// 상차지 시간 시도
	    	sPacket.AddString(sStartHeader);					// 상차지 시간
	    	sPacket.AddString(sDestHeader);					// 하차지 시간
	    	sPacket.AddString("");
	    	sPacket.AddRowDelimiter();
	    	sPacket.Commit();
	    	
			service.DataSend(sPacket, INTENT_FILTER);
		} catch (Exception e) {
		}
	}
    
    /**
     * Sends the same fields as the insert after two extra leading fields taken from the loaded
     * order; the pickup-region check comes first and the address check runs only if the region is
     * set.
     */
    public void PST_CAR_ORDER_UPDATE_SEND() {
		if (ArrCarCode == null)
			return;
		
		String 	sSAddr, sDAddr, sStartTelNo, sDestTelNo, sGoodsName, sCharge_AMT, sTake_AMT, sMemo;
		String 	sCarType, sWeight, sPayment;
		String 	sStartHeaderSido, sStartHeader, sDestHeader;

        EditText edit = findViewById(R.id.edtStart);
		sSAddr = edit.getText().toString();

        Spinner sp1 = findViewById(R.id.spStartHeaderSido);
        sStartHeaderSido = sp1.getSelectedItem().toString();
        if (sStartHeaderSido.compareTo("지역") == 0) {
            Toast.makeText(this, "상차지역를 입력해주세요.", Toast.LENGTH_SHORT).show();
            sp1.performClick();
            return;
        }
		else if (sSAddr.length() <= 0) {
			Toast.makeText(this, "상차지를 입력해주세요.", Toast.LENGTH_SHORT).show();
			edit.requestFocus();
			return;
		}

        EditText edit1 = findViewById(R.id.edtDest);
		sDAddr = edit1.getText().toString();

        EditText edit2 = findViewById(R.id.edtStartTelNo);
		sStartTelNo = edit2.getText().toString();

        EditText edit3 = findViewById(R.id.edtDestTelNo);
		sDestTelNo = edit3.getText().toString();

        EditText edit4 = findViewById(R.id.edtGoodsName);
		sGoodsName = edit4.getText().toString();

        EditText edit5 = findViewById(R.id.edtCharge_AMT);
		sCharge_AMT = edit5.getText().toString();

        EditText edit6 = findViewById(R.id.edtTake_AMT);
		sTake_AMT = edit6.getText().toString();

        EditText edit7 = findViewById(R.id.edtMemo);
		sMemo = edit7.getText().toString();

        Spinner sp = findViewById(R.id.spCarName);
		sCarType = ArrCarCode[sp.getSelectedItemPosition()];
		if (sp.getSelectedItem().toString().compareTo("미정") == 0) {
			Toast.makeText(this, "차종을 입력해주세요.", Toast.LENGTH_SHORT).show();
			sp.performClick();
			return;
		}

        Spinner sp2 = findViewById(R.id.spWeight);
		sWeight = sp2.getSelectedItem().toString();
		if (sWeight.compareTo("미정") == 0) {
			Toast.makeText(this, "톤수를 입력해주세요.", Toast.LENGTH_SHORT).show();
			sp2.performClick();
			return;
		}

        Spinner sp3 = findViewById(R.id.spPayment);
		sPayment = sp3.getSelectedItem().toString();
		
		if (sPayment.compareTo("인수증") == 0)
			sPayment = "8";
		else if (sPayment.compareTo("착불") == 0)
			sPayment = "3";

        Spinner sp4 = findViewById(R.id.spStartHeader);
		sStartHeader = sp4.getSelectedItem().toString();
		if( sStartHeader.equals("미정"))
			sStartHeader = "";

        Spinner sp5 = findViewById(R.id.spDestHeader);
		sDestHeader = sp5.getSelectedItem().toString();
		if( sDestHeader.equals("미정"))
			sDestHeader = "";

        try {
	    	SendPacket sPacket = new SendPacket();
	    	sPacket.AddType(101, 134);
	    	// sOrderData is set whenever this method is reached from Save, because Save only calls
	    	// the update when sOrderData is non-empty.
	    	sPacket.AddString(sOrderData[0]);				// 주문일련번호
	    	sPacket.AddString(sOrderData[20]);				// 오더상태
	    	sPacket.AddString("");
	    	sPacket.AddString(sStartTelNo);
	    	sPacket.AddString(sPayment);
	    	sPacket.AddString(sSAddr);
	    	sPacket.AddString(sSSido);
	    	sPacket.AddString(sSGungu);
	    	sPacket.AddString(sSDong);
	    	sPacket.AddString(sDAddr);
	    	sPacket.AddString(sDSido);
	    	sPacket.AddString(sDGungu);
	    	sPacket.AddString(sDDong);
	    	sPacket.AddString(sDestTelNo);
	    	sPacket.AddString(sGoodsName);
	    	sPacket.AddString(sCarType);
	    	sPacket.AddString(sWeight);
	    	sPacket.AddString(sCharge_AMT);
	    	sPacket.AddString(sTake_AMT);
	    	sPacket.AddString(sMemo);
	    	sPacket.AddString(sStartHeaderSido);
	    	sPacket.AddString(sStartHeader);
	    	sPacket.AddString(sDestHeader);
	    	sPacket.AddString("");
	    	sPacket.AddRowDelimiter();
	    	sPacket.Commit();
	    	
			service.DataSend(sPacket, INTENT_FILTER);
		} catch (Exception e) {
		}
	}

    /**
     * Sends only the order number; the server reply is shown by updateUI as a message box.
     */
    private void PST_CAR_ORDER_CANCEL_SEND() {
        try {
            SendPacket sPacket = new SendPacket();
            sPacket.AddType(101, 128);
            sPacket.AddString(sOrderData[0]);                // 주문일련번호
            sPacket.Commit();

            service.DataSend(sPacket, INTENT_FILTER);
        } catch (Exception e) {
        }
    }

    /**
     * The reply (SUB_TYPE 114) goes to PST_CAR_TYPE_RECV, the last step of the loading chain.
     */
    private void PST_CAR_TYPE_SEND() {
		try {
	    	SendPacket sPacket = new SendPacket();
	    	sPacket.AddType(101, 114);
	    	sPacket.Commit();
	    	
			service.DataSend(sPacket, INTENT_FILTER);
		} catch (Exception e) {
		}
	}
    
    /**
     * Pairs the tokens as code, name: for 5 tokens both arrays get length 2, the loop takes tokens
     * 0-1 and 2-3, then stops because 4 + 2 > 5, so a lone last token is dropped.
     */
    private void PST_CAR_TYPE_RECV(RecvPacket rPacket) {
		String[] sData = rPacket.COMMAND.split(DEFINE.DELIMITER);
		
		int	Index = 0;
		int	Count = 0;

		ArrCarCode = new String[sData.length / 2];
		ArrCarType = new String[sData.length / 2];
		
		// code/name pairs
		while (Index + 2 <= sData.length) {
			ArrCarCode[Count] = sData[Index++];
			ArrCarType[Count] = sData[Index++];
			Count++;
		}
		
        Spinner spCarName = findViewById(R.id.spCarName);
        spCarName.setAdapter(new ArrayAdapter<>(this, R.layout.simple_dropdown_item_1line_ex, ArrCarType));
        spCarName.setPrompt("차종을 선택하세요. \n(취소:뒤로가기)");
        spCarName.setPadding(5, 0, 0, 0);
		
        // The order is loaded only here, after weights, regions and car types exist, because
        // SetContent searches all three arrays.
        RecvPacket intentPacket = (RecvPacket) getIntent().getParcelableExtra("DATA");
        
        if (intentPacket != null) {
        	// The limit of -1 keeps trailing empty fields, so fixed positions up to 26 exist even
        	// when the last fields of the order are blank.
        	sOrderData = intentPacket.COMMAND.split(DEFINE.DELIMITER, -1);
        	SetContent(sOrderData);
        }
	}
    
    /**
     * First request of the chain, sent from onServiceConnected; its reply is handled by
     * PST_CAR_WEIGHT_RECV.
     */
    public void PST_CAR_WEIGHT_SEND() {
		try {
	    	SendPacket sPacket = new SendPacket();
	    	sPacket.AddType(101, 115);
	    	sPacket.Commit();
	    	
			service.DataSend(sPacket, INTENT_FILTER);
		} catch (Exception e) {
		}
	}
    
    /**
     * Uses the reply tokens as they are for the spinner, and SetContent later matches order field
     * 16 against them; then asks for the region list.
     */
    private void PST_CAR_WEIGHT_RECV(RecvPacket rPacket) {
		ArrWeight = rPacket.COMMAND.split(DEFINE.DELIMITER);

        Spinner spWeight = findViewById(R.id.spWeight);
        spWeight.setAdapter(new ArrayAdapter<>(this, R.layout.simple_dropdown_item_1line_ex, ArrWeight));
        spWeight.setPrompt("톤수를 선택하세요.\n(취소:뒤로가기)");
        spWeight.setPadding(5, 0, 0, 0);

		PST_SIDO_LIST_SEND();
	}
    
    /**
     * The reply (SUB_TYPE 132) goes to PST_SIDO_LIST_RECV.
     */
    public void PST_SIDO_LIST_SEND() {
		try {
	    	SendPacket sPacket = new SendPacket();
	    	sPacket.AddType(101, 132);
	    	sPacket.Commit();
	    	
			service.DataSend(sPacket, INTENT_FILTER);
		} catch (Exception e) {
		}
	}
    
    /**
     * Puts the "지역" placeholder at position 0, so reply token i sits at spinner position i + 1;
     * for a reply of 3 regions the spinner has 4 entries.
     */
    private void PST_SIDO_LIST_RECV(RecvPacket rPacket) {
		String[] Data = rPacket.COMMAND.split(DEFINE.DELIMITER);
		
        ArrSido = new String[Data.length + 1];
        ArrSido[0] = "지역";
        
        System.arraycopy(Data, 0, ArrSido, 1, Data.length);
		
        Spinner spStartHeaderSido = findViewById(R.id.spStartHeaderSido);
        spStartHeaderSido.setAdapter(new ArrayAdapter<>(this, R.layout.simple_dropdown_item_1line_ex, ArrSido));
        spStartHeaderSido.setPrompt("상차 지역을 선택하세요.\n(취소:뒤로가기)");
        spStartHeaderSido.setPadding(5, 0, 0, 0);
		
		// Car types are requested only after regions arrive, keeping the chain in order.
		PST_CAR_TYPE_SEND();
	}
    
    /**
     * Fills the form from an order split into fixed positions and locks it when status field 20 is
     * "30" or "40": Save is then hidden, text fields lose focusability and spinners are disabled.
     */
    public void SetContent(String[] sData) {
        boolean bEnable = sData[20].compareTo("30") != 0 && sData[20].compareTo("40") != 0;

        Button btn = findViewById(R.id.btnSave);
        if (bEnable) {
            btn.setVisibility(View.VISIBLE);
            // An editable order shows Save as an update button and reveals Cancel.
            btn.setText("수정");

            Button btnOrderCancel = findViewById(R.id.btnOrderCancel);
            btnOrderCancel.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.INVISIBLE);
        }

        EditText view = findViewById(R.id.edtStart);		view.setText(sData[3]);		view.setFocusable(bEnable);		sSSido = sData[4];

        Spinner spStartHeaderSido = findViewById(R.id.spStartHeaderSido);
        // Linear search by exact text; when nothing matches, the spinner keeps its current
        // selection.
        for (int i = 0; i < ArrSido.length; i++) {
            if (ArrSido[i].compareTo(sSSido) == 0) {
                spStartHeaderSido.setSelection(i);
                break;
            }
        }

        Spinner spStartHeader = findViewById(R.id.spStartHeader);
        for (int i = 0; i < ArrStartHeader.length; i++) {
            if (ArrStartHeader[i].compareTo(sData[21]) == 0) {
                spStartHeader.setSelection(i);
                break;
            }
        }
        spStartHeader.setEnabled(bEnable);

        Spinner spDestHeader = findViewById(R.id.spDestHeader);
        for (int i = 0; i < ArrDestHeader.length; i++) {
            if (ArrDestHeader[i].compareTo(sData[22]) == 0) {
                spDestHeader.setSelection(i);
                break;
            }
        }
        spDestHeader.setEnabled(bEnable);

        spStartHeaderSido.setEnabled(bEnable);

        // Gungu and dong are only stored for the next packet and are not shown in any view here.
        sSGungu = sData[5];				sSDong = sData[6];

		view = findViewById(R.id.edtDest);		view.setText(sData[9]);		view.setFocusable(bEnable);
		sDSido = sData[10];
		sDGungu = sData[11];			sDDong = sData[12];

		view = findViewById(R.id.edtStartTelNo);	view.setText(sData[8]);		view.setFocusable(bEnable);
		view = findViewById(R.id.edtDestTelNo);		view.setText(sData[13]);	view.setFocusable(bEnable);
		view = findViewById(R.id.edtGoodsName);		view.setText(sData[14]);	view.setFocusable(bEnable);
		view = findViewById(R.id.edtCharge_AMT);	view.setText(sData[17]);	view.setFocusable(bEnable);
		view = findViewById(R.id.edtTake_AMT);		view.setText(sData[18]);	view.setFocusable(bEnable);
		view = findViewById(R.id.edtMemo);			view.setText(sData[19]);	view.setFocusable(bEnable);

        Spinner spWeight = findViewById(R.id.spWeight);
		for (int i = 0; i < ArrWeight.length; i++) {
			if (ArrWeight[i].compareTo(sData[16]) == 0) {
				spWeight.setSelection(i);
				break;
			}
		}
		
		spWeight.setEnabled(bEnable);

        Spinner spCarName = findViewById(R.id.spCarName);
        // The car spinner is matched by code (field 15) through ArrCarCode, unlike the weight
        // spinner, which is matched by its displayed text.
        for (int i = 0; i < ArrCarCode.length; i++) {
			if (ArrCarCode[i].compareTo(sData[15]) == 0) {
				spCarName.setSelection(i);
				break;
			}
		}
		
		spCarName.setEnabled(bEnable);
		
		String sPayment_name = "";

        // Reverses the mapping in the send methods; any other code leaves the name empty, so the
        // search below matches nothing and keeps the current selection.
        if (sData[26].compareTo("8") == 0) sPayment_name = "인수증";
		else if (sData[26].compareTo("3") == 0) sPayment_name = "착불";
		
        Spinner spPayment = findViewById(R.id.spPayment);
        for (int i = 0; i < ArrPaymentKind.length; i++) {
			if (ArrPaymentKind[i].compareTo(sPayment_name) == 0) {
				spPayment.setSelection(i);
				break;
			}
		}
		
		spPayment.setEnabled(bEnable);
		
		// Reads sOrderData rather than sData, which is the same array in the call from
		// PST_CAR_TYPE_RECV; the button shows when field 24 is not blank and the status is not
		// "40".
		if (!sOrderData[24].trim().equals("")&&
				!sOrderData[20].equals("40")) {
			//기사 호출 서비스를 신청한상태일때만 활성화
			Button bntRiderInfo = findViewById(R.id.bntRiderInfo);
	        bntRiderInfo.setVisibility(View.VISIBLE);
			EditText memo = findViewById(R.id.edtMemo);
			
			LinearLayout.LayoutParams lparam = (LinearLayout.LayoutParams) memo.getLayoutParams();
			// Gives the memo field a weight of 100 in its LinearLayout so it takes the row space
			// left beside the rider info button.
			lparam.weight = 100;
			memo.setLayoutParams(lparam);
		}
	}
    
    /**
     * Routes each reply by SUB_TYPE: 115, 132 and 114 continue the loading chain, and 128, 133 and
     * 134 end the screen through a message box.
     */
    private void updateUI(Intent intent) {
        String action = intent.getAction();
		RecvPacket rPacket;
		String[] sData;

        if (action.equals(INTENT_FILTER)) {
        	rPacket = intent.getExtras().getParcelable("DATA");
        	
        	switch (rPacket.SUB_TYPE) {
        	case 114:
        		PST_CAR_TYPE_RECV(rPacket);
        		break;
        	case 115:
        		PST_CAR_WEIGHT_RECV(rPacket);
        		break;
        	case 128:
        	case 133:
        	case 134:
        		// For these replies, token 1 is the text shown to the user.
        		sData = rPacket.COMMAND.split(DEFINE.DELIMITER);
        		
        		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(CarOrderDetail.this);
        		alert_confirm.setTitle("알림").setMessage(sData[1]).setNeutralButton("확인",
        		        new DialogInterface.OnClickListener() {
        		            @Override
        		            public void onClick(DialogInterface dialog, int which) {
        		                Close();
        		            }
        		        }
        		).create().show();
        		break;
        	case 132:
        		PST_SIDO_LIST_RECV(rPacket);
        		break;
        	default:
        		break;
			}
        }
	}
    
    /**
     * Forwards every received broadcast to updateUI on the activity.
     */
    public class SocketRecv extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUI(intent);
        }
	}
    
    /**
     * Holds the binding made in onCreate; the service reference and the bound flag change only
     * here and in onDestroy.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder iservice) {
        	service = ISocketAidl.Stub.asInterface(iservice);
			bound = true;
			// Starts the loading chain as soon as the service can take sends.
			PST_CAR_WEIGHT_SEND();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
			service = null;
			bound = false;
        }
    };

}
