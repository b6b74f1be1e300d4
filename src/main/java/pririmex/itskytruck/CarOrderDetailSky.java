/*
 * Shows an order form that is blank for a new order or filled from an order passed in the
 * launching intent, and sends insert, update or cancel requests through a bound socket service.
 * Once the service connects, the activity requests the region list. That reply fills the region
 * spinner and triggers a car-type request, whose reply loads the intent's order into sOrderData
 * and the form. Every request carries INTENT_FILTER, and SocketRecv dispatches replies by
 * sub-type. Replies to insert, update and cancel show the server's message and then close with
 * RESULT_OK.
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
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

public class CarOrderDetailSky extends Activity
{
	/**
	 * The two parts of the stored goods name, split on "/" by SetContent: index 0 is matched
	 * against the floor spinner values and index 1 against the weight values.
	 */
	private String[] ArrGoods;
	/**
	 * Filled from a sub-type 115 reply, split on the delimiter with trailing empty fields dropped.
	 */
	private String[] ArrWeight;
	private String[] ArrCarType;
	private String[] ArrCarCode;
	private String[] ArrPaymentKind;

	/**
	 * Loaded from resources in onCreate to back the floor, weight and count spinners; SetContent
	 * finds a saved value's position by exact string comparison against them.
	 */
	private String[] Arrsky_values;
	private String[] Arrsky_Weight;
	private String[] Arrsky_car_values;

	private SocketRecv receiver;
	/**
	 * Null until onServiceConnected and again after onServiceDisconnected; every send calls it
	 * inside a try whose catch ignores the exception.
	 */
	private ISocketAidl service;

	// Handler Key Def
	private final int HANDLER_DISPLAY_INIT = 1000;

	private boolean bound;

	/**
	 * Positional fields of the order from the launching intent, or null for a new order. Once it
	 * is non-empty, Save sends an update (178) instead of an insert (177) and Cancel acts. Index 0
	 * is the call ID, 20 the customer grade, 24 the car code and 25 the system code.
	 */
	private String[] sOrderData = null;
	/**
	 * Start and destination region parts; only sSSido is sent, as szSCity.
	 */
	private String sSSido = "";
	private String sSGungu = "";
	private String sSDong = "";
	private String sDSido = "";
	private String sDGungu = "";
	private String sDDong = "";

	/**
	 * Chooses whether a DLG_LOCATION result fills the start fields and btnStart (true) or the
	 * destination fields and btnDest.
	 */
	private boolean bStart = true;   // 출발지/도착지 
	/**
	 * Region names from the 132 reply, with the placeholder "지역" at index 0.
	 */
	private String[] ArrSido;
	/**
	 * Both the only broadcast action the receiver handles and the second argument to every
	 * DataSend call.
	 */
	private final String INTENT_FILTER = "PRIRIMEX_ITSKYTRUCK_CARORDERDETAILSKY";

	private ServiceConnection connection = new ServiceConnection()
	{
		// Starts the request chain: 132 (region list), then 114 from its reply; the form is filled
		// only at the end of that chain.
		public void onServiceConnected(ComponentName className, IBinder iservice)
		{
			service = ISocketAidl.Stub.asInterface(iservice);
			bound = true;

			PST_SIDO_LIST_SEND();
		} 

		// Clears the proxy and the flag; bindService is called again only from onCreate.
		public void onServiceDisconnected(ComponentName className)
		{
			service = null;
			bound = false;
		}
	}; 

	/**
	 * Releases the binding and the receiver made in onCreate.
	 */
	protected void onDestroy()
	{
		super.onDestroy();
		// Cleared by hand because unbindService does not deliver onServiceDisconnected.
		bound = false;
		unbindService(connection);

		if(receiver != null)
			unregisterReceiver(receiver);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK results are applied, so a cancelled location dialog leaves the stored
		// parts unchanged.
		if(resultCode != RESULT_OK) return;

		switch(requestCode)
		{
			case DEFINE.DLG_LOCATION:
				String sSido = data.getStringExtra("SIDO");
				String sGungu = data.getStringExtra("GUNGU");
				String sDong = data.getStringExtra("DONG");

				// Missing extras become empty strings so the length checks below never see null.
				if(sSido == null) sSido = "";
				if(sGungu == null) sGungu = "";
				if(sDong == null) sDong = "";

				Button view;
				if(bStart)
				{
					view = (Button)findViewById(R.id.btnStart);
					sSSido = sSido;
					sSGungu = sGungu;
					sSDong = sDong;
				}
				else
				{
					view = (Button)findViewById(R.id.btnDest);
					sDSido = sSido;
					sDGungu = sGungu;
					sDDong = sDong;
				}

				// Joins the non-empty parts with single spaces: SIDO "A", GUNGU "" and DONG "C"
				// show as "A C".
				view.setText(sSido + (sGungu.length() == 0 ? "" : " " + sGungu) + (sDong.length() ==0 ? "" : " "+ sDong));
				break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// A value of 0 locks landscape; any other value locks portrait.
		if(DATA.nViewOrientation == 0)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.carorderdetailsky);

		//Prepare to keep the screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Button btnOrderCancel = (Button)findViewById(R.id.btnOrderCancel);
		
		btnOrderCancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				// Cancel needs the call ID in sOrderData[0], so for a new order it does nothing.
				if ((sOrderData != null) && (sOrderData.length > 0))
					PST_CAR_ORDER_CANCEL_SEND();
			}});
		
		Button btnSave = (Button)findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)  
			{
				if (sOrderData != null && sOrderData.length > 0)
					PST_CAR_ORDER_UPDATE_SEND();
				else
					PST_CAR_ORDER_INSERT_SEND();
			}});
		
		RadioButton rdbSadari = (RadioButton)findViewById(R.id.rdbSadari);
		rdbSadari.setChecked(true);
		
		Button btnClose = (Button)findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Close();
			}});
		
		Button bntRiderInfo = (Button)findViewById(R.id.bntRiderInfo);
		bntRiderInfo.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(CarOrderDetailSky.this, CarOrderRiderInformation.class);
				// This button is shown only by SetContent, so sOrderData is loaded and has the
				// fields 0, 24 and 25 read here.
				intent.putExtra("SystemGBN", sOrderData[25]);
				intent.putExtra("CarCode", sOrderData[24]);
				intent.putExtra("OrderSEQ", sOrderData[0]);
				startActivity(intent);
			}});

		ArrPaymentKind = getResources().getStringArray(R.array.PaymentKind);

		Arrsky_values = getResources().getStringArray(R.array.sky_values);        
		Arrsky_Weight= getResources().getStringArray(R.array.sky_Weight);        
		Arrsky_car_values = getResources().getStringArray(R.array.sky_car_values);        

		Spinner spHightValue = (Spinner) findViewById(R.id.spHightValue);
		ArrayAdapter<String> adapterHightValue = new ArrayAdapter<String>(this , R.layout.simple_dropdown_item_1line_ex, Arrsky_values);
		spHightValue.setAdapter(adapterHightValue);
		spHightValue.setPrompt("층수를 선택하세요. \n(취소:뒤로가기)");
		
		Spinner spGoodsWeight = (Spinner) findViewById(R.id.spGoodsWeight);
		ArrayAdapter<String> adapterGoodsWeight = new ArrayAdapter<String>(this , R.layout.simple_dropdown_item_1line_ex, Arrsky_Weight);
		spGoodsWeight.setAdapter(adapterGoodsWeight);
		spGoodsWeight.setPrompt("짐무게를 선택하세요. \n(취소:뒤로가기)");
		
		Spinner spCarValue = (Spinner) findViewById(R.id.spCarValue);
		ArrayAdapter<String> adapterCarValue = new ArrayAdapter<String>(this , R.layout.simple_dropdown_item_1line_ex, Arrsky_car_values);
		spCarValue.setAdapter(adapterCarValue);
		spCarValue.setPrompt("대수를 선택하세요. \n(취소:뒤로가기)");

		// getLine1Number may return null, which becomes an empty string.
		TelephonyManager  telMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		String PhoneNumber = telMgr.getLine1Number();
		PhoneNumber = (PhoneNumber == null) ? "" : PhoneNumber.trim();

		// Convert the +82 country prefix to a domestic number
		if(PhoneNumber.length() >= 3)
		{
			// For example "+8210..." becomes "010...". The length test keeps substring(0,3) from
			// failing on shorter numbers.
			if(PhoneNumber.substring(0,3).compareToIgnoreCase("+82") ==0)
				PhoneNumber = "0" +PhoneNumber.substring(3);
		}

		EditText  edtStartTelNo = (EditText)findViewById(R.id.edtStartTelNo);
		edtStartTelNo.setText(PhoneNumber);

		// Binding completes asynchronously; the first request goes out from onServiceConnected,
		// not from here.
		if(!bound) 
			bindService(new Intent(this, SocketService.class), connection, Context.BIND_AUTO_CREATE);

		receiver = new SocketRecv();
		Util.RegisterReceiver(this, receiver, INTENT_FILTER);

		// Delayed so the handler runs after onCreate, when the content view can report its
		// laid-out height.
		mHandler.sendEmptyMessageDelayed(HANDLER_DISPLAY_INIT, 10);
	}

	/**
	 * Returns the launching intent with RESULT_OK both after a server reply and when the user
	 * presses Close.
	 */
	public void Close()  
	{
		Intent intent = getIntent();
		setResult(RESULT_OK, intent);
		finish();
	}

	public void PST_CAR_ORDER_INSERT_SEND()
	{
		// The loading address is the one required field; when it is empty, a toast is shown and
		// nothing is sent.
		EditText edit = (EditText)findViewById(R.id.edtStart);
		String sSAddr =  edit.getText().toString();
		if(sSAddr.length() <= 0)
		{
			Toast.makeText(CarOrderDetailSky.this, "상차지를 입력해주세요.", Toast.LENGTH_SHORT).show();
		}
		else
		{
			String sTemp = null;
			
			edit = (EditText)findViewById(R.id.edtStartTelNo);
			String sStartTelNo =  edit.getText().toString();
			
			Spinner   sp = (Spinner)findViewById(R.id.spHightValue);
			sTemp = sp.getSelectedItem().toString();            
			String sGoodsName =  sTemp;   

			edit = (EditText)findViewById(R.id.edtCharge_AMT);
			String sCharge_AMT =  edit.getText().toString();
			String sTake_AMT =  "";
			if(sCharge_AMT.compareTo("") != 0)
			{
				// The take amount is a tenth of the charge by integer division: 12345 gives 1234.
				// An empty charge leaves it empty rather than sending 0.
				int tempTakeAMT = Util.ParseInt(sCharge_AMT, 0) / 10;
				sTake_AMT = tempTakeAMT + "";
			}

			edit = (EditText)findViewById(R.id.edtMemo);
			String sMemo = edit.getText().toString();
			
			sp = (Spinner)findViewById(R.id.spGoodsWeight);
			sTemp = sp.getSelectedItem().toString();            
			String sWeight = sTemp; 			
			// The goods name is sent as "floorValue/weightValue", which SetContent splits back
			// into the two spinners.
			sGoodsName = sGoodsName + "/" + sWeight;

			sp = (Spinner)findViewById(R.id.spCarValue);
			sTemp = sp.getSelectedItem().toString();            
			String sOrderGunsu = sTemp; 
	    	
			//지역
			sp = (Spinner)findViewById(R.id.spStartHeaderSido);
			sTemp = sp.getSelectedItem().toString();    
			String sStartHeaderSido = sTemp;    
			// The index 0 placeholder means no region and is sent as an empty string.
			if(sStartHeaderSido.compareTo("지역") == 0) sStartHeaderSido = "";

			String sOrderSystem = "";
			// A checked rdbSadari sends system code 82 and otherwise 84; SetContent maps 82 back
			// to rdbSadari and any other code to rdbSky.
			RadioButton rb = (RadioButton)findViewById(R.id.rdbSadari);
			if(rb.isChecked() == true)
				sOrderSystem ="82";
			else
				sOrderSystem ="84";	
			
			try
			{
				SendPacket   sPacket = new SendPacket();

				// Sub-type 177 is an insert, and SocketRecv handles its reply under the same
				// number. Fields are read by position, so the count and order of the AddString
				// calls, including the empty slots, must stay as they are.
				sPacket.AddType(101, 177);

				// Empty for a new order; the update sends sOrderData[0] in this slot.
				sPacket.AddString("");			// szCallID
				sPacket.AddString(sStartTelNo);	 		// szTeleNo
				sPacket.AddString("1");			// nCallType

				sPacket.AddString(sSAddr);		// szSAddr
				sPacket.AddString(sSSido); 		// szSCity
				sPacket.AddString("");
				sPacket.AddString("");
				sPacket.AddString("");
				sPacket.AddString("");
				sPacket.AddString("");
				sPacket.AddString("");
				sPacket.AddString("");
				sPacket.AddString(sGoodsName);	// szGoodsName

				sPacket.AddString(sOrderSystem);	  		// szOrderSystem
				sPacket.AddString("");			// szPaymentKind
				sPacket.AddString(sCharge_AMT);		// szCharge_AMT
				sPacket.AddString(sTake_AMT);		// szTake_AMT
				sPacket.AddString(sMemo);			// szMemo
				sPacket.AddString(sStartHeaderSido);		// szPaymentValue
				sPacket.AddString("");			// szCarType
				sPacket.AddString("");			// szCarTon
				sPacket.AddString("");			// szCornea
				sPacket.AddString("");			// szCasUse
				sPacket.AddString(sOrderGunsu);			// szOrderGunsu				
				
				sPacket.AddRowDelimiter();
				sPacket.Commit();

				// The reply arrives later through SocketRecv; nothing here waits for it.
				service.DataSend(sPacket, INTENT_FILTER);
			} 
			catch (Exception e)
			{
			}
		}
	} 

	/**
	 * Sends the same form fields as the insert under sub-type 178. It puts the stored call ID and
	 * grade at the front, adds empty payment-value and end-phone slots, and sends an empty take
	 * amount instead of a computed one.
	 */
	public void PST_CAR_ORDER_UPDATE_SEND()    
	{
		EditText  edit = (EditText)findViewById(R.id.edtStart);
		String sSAddr =  edit.getText().toString();
		String sTemp = "";
		if(sSAddr.length() <= 0)
		{
			Toast.makeText(CarOrderDetailSky.this, "상차지를 입력해주세요.", Toast.LENGTH_SHORT).show();

		}
		else
		{
			edit = (EditText)findViewById(R.id.edtStartTelNo);
			String sStartTelNo =  edit.getText().toString();

			Spinner   sp = (Spinner)findViewById(R.id.spHightValue);
			sTemp = sp.getSelectedItem().toString();            
			String sGoodsName =  sTemp;   

			edit = (EditText)findViewById(R.id.edtCharge_AMT);
			String sCharge_AMT =  edit.getText().toString();

			edit = (EditText)findViewById(R.id.edtMemo);
			String sMemo = edit.getText().toString();
			
			sp = (Spinner)findViewById(R.id.spGoodsWeight);
			sTemp = sp.getSelectedItem().toString();            
			String sWeight = sTemp; 			
			sGoodsName = sGoodsName + "/" + sWeight;

			sp = (Spinner)findViewById(R.id.spCarValue);
			sTemp = sp.getSelectedItem().toString();            
			String sOrderGunsu = sTemp; 
	    	
			//지역
			sp = (Spinner)findViewById(R.id.spStartHeaderSido);
			sTemp = sp.getSelectedItem().toString();    
			String sStartHeaderSido = sTemp;    
			if(sStartHeaderSido.compareTo("지역") == 0) sStartHeaderSido = "";

			String sOrderSystem = "";
			RadioButton rb = (RadioButton)findViewById(R.id.rdbSadari);
			if(rb.isChecked() == true)
				sOrderSystem ="82";
			else
				sOrderSystem ="84";	
			
			try
			{
				SendPacket   sPacket = new SendPacket();

				sPacket.AddType(101, 178);

				// sOrderData is loaded here because Save calls the update only when it is
				// non-empty.
				sPacket.AddString(sOrderData[0]);	// szCallID
				sPacket.AddString(sOrderData[20]);	// szCust_Grade
				sPacket.AddString("");				// szPayment_VALUE
				sPacket.AddString(sStartTelNo);	 	// szTeleNo
				sPacket.AddString("");				// szEnd_Telno
				sPacket.AddString(sSAddr);			// szSAddr
				sPacket.AddString(sSSido); 			// szSCity
				sPacket.AddString("");
				sPacket.AddString("");
				sPacket.AddString("");
				sPacket.AddString("");
				sPacket.AddString("");
				sPacket.AddString("");
				sPacket.AddString("");
				sPacket.AddString(sGoodsName);						// szGoodsName
				sPacket.AddString(sOrderSystem);	  	// szOrderSystem
				sPacket.AddString("");					// szPaymentKind
				sPacket.AddString(sCharge_AMT);		// szCharge_AMT
				sPacket.AddString("");					// szTake_AMT
				sPacket.AddString(sMemo);				// szMemo
				sPacket.AddString(sStartHeaderSido);	// szPaymentValue
				sPacket.AddString("");					// szCarType
				sPacket.AddString("");					// szCarTon
				sPacket.AddString("");					// szCornea
				sPacket.AddString("");					// szCasUse
				sPacket.AddString(sOrderGunsu);			// szOrderGunsu
				sPacket.AddRowDelimiter();
				sPacket.Commit();

				service.DataSend(sPacket, INTENT_FILTER);
			} 
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Sends only the call ID under sub-type 128.
	 */
	private void PST_CAR_ORDER_CANCEL_SEND()
	{
		try
		{
			SendPacket   sPacket = new SendPacket();

			sPacket.AddType(101, 128);
			sPacket.AddString(sOrderData[0]);
			sPacket.Commit();

			service.DataSend(sPacket, INTENT_FILTER);

		} 
		catch (Exception e)
		{
		}
	}

	
	/**
	 * Requests sub-type 114; its reply only signals that the order from the intent can now be
	 * loaded.
	 */
	private void PST_CAR_TYPE_SEND()
	{
		try
		{
			SendPacket   sPacket = new SendPacket();

			sPacket.AddType(101, 114);
			sPacket.Commit();

			service.DataSend(sPacket, INTENT_FILTER);
		} 
		catch (Exception e)
		{
		}
	}

	/**
	 * Ignores the reply body and reads the RecvPacket from the "DATA" extra instead. The -1 limit
	 * keeps trailing empty fields, so positional indexes stay in place when the last fields are
	 * blank. Without the extra, the form stays blank for a new order.
	 */
	private void PST_CAR_TYPE_RECV(RecvPacket rPacket)
	{
		RecvPacket intentPacket = (RecvPacket) getIntent().getParcelableExtra("DATA");
		if(intentPacket != null) 
		{
			sOrderData = intentPacket.COMMAND.split(DEFINE.DELIMITER,-1);
			SetContent(sOrderData);
		}
	}

	public void PST_CAR_WEIGHT_SEND()
	{
		try
		{
			SendPacket   sPacket = new SendPacket();

			sPacket.AddType(101, 115);
			sPacket.Commit();

			service.DataSend(sPacket, INTENT_FILTER);

		} catch (Exception e)
		{
		}
	}



	/**
	 * Stores the weight list and then requests the region list again, which restarts the 132 and
	 * 114 chain.
	 */
	private void PST_CAR_WEIGHT_RECV(RecvPacket rPacket)
	{
		String []Data = rPacket.COMMAND.split(DEFINE.DELIMITER);
		ArrWeight = Data;        
		
		//지역리스트
		PST_SIDO_LIST_SEND();
	}    

	public void PST_SIDO_LIST_SEND()
	{
		try
		{
			SendPacket   sPacket = new SendPacket();

			sPacket.AddType(101, 132);
			sPacket.Commit();

			service.DataSend(sPacket, INTENT_FILTER);

		} 
		catch (Exception e)
		{
		}
	} 

	/**
	 * With a reply of "A", delimiter, "B", ArrSido becomes "지역", "A", "B". Sending 114 at the end
	 * means SetContent always runs after ArrSido exists.
	 */
	private void PST_SIDO_LIST_RECV(RecvPacket rPacket)
	{
		String []Data = rPacket.COMMAND.split(DEFINE.DELIMITER);
		ArrSido = new String[Data.length + 1]; 
		ArrSido[0] = "지역";        
		System.arraycopy(Data, 0, ArrSido, 1, Data.length);   
		Spinner spStartHeaderSido = (Spinner)findViewById(R.id.spStartHeaderSido);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this , R.layout.simple_dropdown_item_1line_ex, ArrSido);
		spStartHeaderSido.setAdapter(adapter);
		spStartHeaderSido.setPrompt("지역을 선택하세요.\n(취소:뒤로가기)");
		spStartHeaderSido.setPadding(5, 0, 0, 0);
		
		PST_CAR_TYPE_SEND();
	}    

	/**
	 * Copies the content view's height onto JobLayout. Only the HANDLER_DISPLAY_INIT message is
	 * posted, and the message code is not checked.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			View view = getWindow().findViewById(android.R.id.content);

			// Stretch the job layout to the full content height
			LinearLayout JobLayout = (LinearLayout)findViewById(R.id.JobLayout);
			JobLayout.getLayoutParams().height = view.getHeight();
		}
	};

	/**
	 * Fills the form from the positional order fields. For grades 30 and 40 it hides Save, makes
	 * the text fields unfocusable and disables the spinners and radios. Indexes read are 3
	 * address, 4 to 6 start region, 8 phone, 10 to 12 destination, 14 goods, 15 system code, 17
	 * charge and 19 memo.
	 */
	public void SetContent(String[] sData)
	{
		//sData[24]은 CarCode, sData[25]는 SystemGBN

		String initArry = " / ";        

		// Without a slash, " / " splits into two single-space entries, so index 1 still exists for
		// the weight lookup below.
		if(sData[14].matches(".*/.*")==true)
		{
			ArrGoods = sData[14].split("/");        
		}
		else
		{
			ArrGoods = initArry.split("/");
		}

		boolean bEnable = true;

		// Grades 30 and 40 make the order read-only; any other value, including empty, allows
		// editing.
		if(sData[20].compareTo("30") == 0 || sData[20].compareTo("40") == 0)       //grade
			bEnable = false;

		Button btn = (Button)findViewById(R.id.btnSave);
		if(bEnable == true)
		{
			btn.setVisibility(View.VISIBLE);
			btn.setText("수정");

			Button btnOrderCancel = (Button)findViewById(R.id.btnOrderCancel);
			btnOrderCancel.setVisibility(View.VISIBLE);
		}
		else
		{
			btn.setVisibility(View.INVISIBLE);
		}

		//상차지
		EditText view = (EditText)findViewById(R.id.edtStart);
		view.setText(sData[3]);
		view.setFocusable(bEnable);


		sSSido = sData[4];
		Spinner spStartHeaderSido = (Spinner)findViewById(R.id.spStartHeaderSido);
		// Exact match only; with no match the spinner keeps its current position, while sSSido
		// still holds the saved value.
		for (int i=0;i<ArrSido.length;i++)
		{
			if(ArrSido[i].compareTo(sSSido) == 0)
			{
				spStartHeaderSido.setSelection(i);
				break;
			}
		}
		spStartHeaderSido.setEnabled(bEnable);

		sSGungu = sData[5];
		sSDong = sData[6];

		//도착지
		sDSido = sData[10];
		sDGungu = sData[11];
		sDDong = sData[12];

		//전화번호
		view = (EditText)findViewById(R.id.edtStartTelNo);
		view.setText(sData[8]);
		view.setFocusable(bEnable);
		
		// Goods Value
		Spinner spHightValue = (Spinner)findViewById(R.id.spHightValue);
		for (int i=0 ; i < Arrsky_values.length ; i++)
		{	  
			if(ArrGoods[0] != null)
			{
				if(Arrsky_values[i].compareTo(ArrGoods[0]) == 0 )
					{
						spHightValue.setSelection(i);
						break;
					}
	
			}	
		}

		spHightValue.setEnabled(bEnable);
				
		// Charge Amount
		view = (EditText)findViewById(R.id.edtCharge_AMT);
		view.setText(sData[17]);
		view.setFocusable(bEnable);
		
		// sMemo
		view = (EditText)findViewById(R.id.edtMemo);
		view.setText(sData[19]);
		view.setFocusable(bEnable);

		Spinner spGoodsWeight = (Spinner)findViewById(R.id.spGoodsWeight);
		for (int i=0 ; i < Arrsky_Weight.length ; i++)
		{	  
			if(Arrsky_Weight[i].compareTo(ArrGoods[1]) == 0 )
			{
				spGoodsWeight.setSelection(i);
				break;
			}
		}
		spGoodsWeight.setEnabled(bEnable);					
		
		// Only the enabled state of the count spinner is set here.
		Spinner spCarValue = (Spinner)findViewById(R.id.spCarValue);
		spCarValue.setEnabled(bEnable);					
		
		RadioButton rdoSadari = (RadioButton)findViewById(R.id.rdbSadari);
		RadioButton rdoSky = (RadioButton)findViewById(R.id.rdbSky);
		
		if(sData[15].compareTo("82") == 0)
		{
			rdoSadari.setChecked(true);
			rdoSky.setChecked(false);
		}	
		else
		{
			rdoSadari.setChecked(false);
			rdoSky.setChecked(true);
		}	
		
		rdoSadari.setEnabled(bEnable);
		rdoSky.setEnabled(bEnable);
		
		LinearLayout.LayoutParams lparam;
		
		// Shows rider info when a car code is present and the grade is not 40, and widens the memo
		// with layout weight 100.
		if(!sOrderData[24].trim().equals("") && sOrderData[20].equals("40") == false )	// s20 : cust_grade,	s24 : carcode
		{
			Button bntRiderInfo = (Button)findViewById(R.id.bntRiderInfo);
			bntRiderInfo.setVisibility(View.VISIBLE);
			
			EditText memo = (EditText)findViewById(R.id.edtMemo);
			lparam = (LinearLayout.LayoutParams) memo.getLayoutParams();
			lparam.weight = 100.0F;
			memo.setLayoutParams(lparam);        	
		}
	}   

	/**
	 * Handles this screen's replies by SUB_TYPE; sub-types not listed are ignored.
	 */
	public class SocketRecv extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(INTENT_FILTER) == false) return;

			RecvPacket rPacket = (RecvPacket) intent.getExtras().getParcelable("DATA");
			switch (rPacket.SUB_TYPE)
			{
				case 177: // postcarorderinsert
				case 178:
				case 128:
				{
					// The reply's second field becomes the dialog message, and confirming it
					// closes the activity with RESULT_OK.
					String[] sData = rPacket.COMMAND.split(DEFINE.DELIMITER);
					AlertDialog dialog = new AlertDialog.Builder(CarOrderDetailSky.this).setTitle("알림").setMessage(sData[1])
							.setNeutralButton("확인", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									Close();
								}
							}).create();
					dialog.show();
				}
				break;

				case 114:
				{
					PST_CAR_TYPE_RECV(rPacket);
				}
				break;   
				case 115:
				{
					PST_CAR_WEIGHT_RECV(rPacket);
				}
				break;
						
				case 132:
				{
					PST_SIDO_LIST_RECV(rPacket);
				}
				break;
			}
		}
	}
}
