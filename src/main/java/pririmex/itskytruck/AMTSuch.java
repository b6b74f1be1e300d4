/*
 * Shows a list of amount records for a chosen range of days, fetched through the bound
 * SocketService. onCreate fills both day fields with today, binds the service and registers a
 * broadcast receiver. PST_AMT_LOG_SUCH_SEND sends request 101/126 when the service connects, when
 * either day changes and when Search is pressed. The reply comes back as a broadcast, and SUB_TYPE
 * 126 routes it to PST_AMT_LOG_SUCH_RECV, which refills AMTData and installs a new CompAdapter.
 * The request is built from the TextViews' text, not the int fields, so both must be updated
 * together.
 */
package pririmex.itskytruck;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

public class AMTSuch extends Activity {
	// 서버데이터수신 및 전송을 위한 Field
	private SocketRecv receiver;
	private boolean bound;
	/**
	 * Passed both to Util.RegisterReceiver and to every DataSend call; onReceive drops any intent
	 * whose action differs.
	 */
	private final String INTENT_FILTER = "PRIRIMEX_ITSKYTRUCK_AMTSUCH";

	/**
	 * Rows per screen. It sets the minimum padded row count in CompAdapter.getCount and also
	 * divides the list height into row heights. onCreate replaces the default 7 with 6 in
	 * landscape or 10 in portrait before any adapter is built.
	 */
	private int RowCount = 7;
	private ISocketAidl service;

	/**
	 * Months here are zero-based, as Calendar and DatePicker use them, so +1 is added wherever a
	 * month is formatted.
	 */
	private int mFromDay;
	private int mFromMonth;
	private int mFromYear;
	
	private int mToDay;
	private int mToMonth;
	private int mToYear;

	/**
	 * Holds the latest reply's rows. It is cleared and refilled in place on each reply and handed
	 * to CompAdapter by reference.
	 */
	private ArrayList<AMTINFO> AMTData = new ArrayList<AMTINFO>();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if(DATA.nViewOrientation == 0){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			
			RowCount = 6;
		}else{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
			RowCount = 10;
			
        }
        this.setContentView(R.layout.amtsuch);

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		Calendar cal = Calendar.getInstance();
		// Both ends of the range start at today, so the first query covers a single day.
		mToYear = mFromYear = cal.get(Calendar.YEAR);
		mToMonth = mFromMonth = cal.get(Calendar.MONTH);
		mToDay = mFromDay = cal.get(Calendar.DAY_OF_MONTH);
		
		TextView tvDateFrom = (TextView) findViewById(R.id.tvDateFrom);
		// Builds yyyy-MM-dd by hand, giving a one-digit month or day a leading 0: month index 0
		// becomes "01" and day 5 becomes "05". PST_AMT_LOG_SUCH_SEND depends on this 10-character
		// form.
		tvDateFrom.setText((new StringBuilder()).append(mFromYear).append("-").append((new StringBuilder(String.valueOf(mFromMonth+1))).length() == 1 ? "0" + (mFromMonth+1) : (mFromMonth+1)).append("-").append((new StringBuilder(String.valueOf(mFromDay))).length() == 1 ? "0" + mFromDay : mFromDay));
		tvDateFrom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new DatePickerDialog (AMTSuch.this, mDateFromListener, mFromYear, mFromMonth, mFromDay).show();
			}
		});
		
		TextView tvDateTo = (TextView) findViewById(R.id.tvDateTo);
		tvDateTo.setText((new StringBuilder()).append(mToYear).append("-").append((new StringBuilder(String.valueOf(mToMonth+1))).length() == 1 ? "0" + (mToMonth+1) : (mToMonth+1)).append("-").append((new StringBuilder(String.valueOf(mToDay))).length() == 1 ? "0" + mToDay : mToDay));
		tvDateTo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new DatePickerDialog (AMTSuch.this, mDateToListener, mToYear, mToMonth, mToDay).show();
			}
		});

        Button btnSuch = (Button) findViewById(R.id.btnSuch);
		btnSuch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PST_AMT_LOG_SUCH_SEND();
			}
		});

		Button btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// 서버 Receive 정보를 받기 위한 Service 연결
		if (!bound) {
			// No query is sent here because service is only set in onServiceConnected, which sends
			// the first one.
			bindService(new Intent(this, SocketService.class), connection, Context.BIND_AUTO_CREATE);
		}

		receiver = new SocketRecv();
		Util.RegisterReceiver(this, receiver, INTENT_FILTER);
		
    }
    
	// 서버와 연결을 처리하는 Class
	private ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder binder) {
			service = ISocketAidl.Stub.asInterface(binder);

			bound = true;
			
			PST_AMT_LOG_SUCH_SEND();
		}

		public void onServiceDisconnected(ComponentName className) {
			service = null;
			bound = false;
		}
	};
	
	// 서버 Receive 데이터 Class
	public class SocketRecv extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if (!intent.getAction().equals(INTENT_FILTER))
				return;

			Bundle bd;
			RecvPacket rPacket;

			bd = intent.getExtras();
			rPacket = (RecvPacket) bd.getParcelable("DATA");

			// Only SUB_TYPE 126 is handled; replies with any other sub-type are ignored.
			switch (rPacket.SUB_TYPE) {
			case 126:
				PST_AMT_LOG_SUCH_RECV(rPacket);
				break;
			}
		}
	}
	
	// 날짜입력 Event Listener
	DatePickerDialog.OnDateSetListener mDateFromListener = 
		new DatePickerDialog.OnDateSetListener() {
			// Stores the chosen day, redraws the field in the same padded format and re-queries at
			// once; the To listener below does the same for the other end.
			public void onDateSet (DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mFromYear = year;
				mFromMonth = monthOfYear;
				mFromDay = dayOfMonth;
				
				TextView tvDateFrom = (TextView) findViewById(R.id.tvDateFrom);
				tvDateFrom.setText((new StringBuilder()).append(mFromYear).append("-").append((new StringBuilder(String.valueOf(mFromMonth+1))).length() == 1 ? "0" + (mFromMonth+1) : (mFromMonth+1)).append("-").append((new StringBuilder(String.valueOf(mFromDay))).length() == 1 ? "0" + mFromDay : mFromDay));
				
				PST_AMT_LOG_SUCH_SEND();
			}
		};
		
	DatePickerDialog.OnDateSetListener mDateToListener = 
		new DatePickerDialog.OnDateSetListener() {
			public void onDateSet (DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mToYear = year;
				mToMonth = monthOfYear;
				mToDay = dayOfMonth;
				
				TextView tvDateTo = (TextView) findViewById(R.id.tvDateTo);
				tvDateTo.setText((new StringBuilder()).append(mToYear).append("-").append((new StringBuilder(String.valueOf(mToMonth+1))).length() == 1 ? "0" + (mToMonth+1) : (mToMonth+1)).append("-").append((new StringBuilder(String.valueOf(mToDay))).length() == 1 ? "0" + mToDay : mToDay));
				
				PST_AMT_LOG_SUCH_SEND();
			}
		};
		
	// 서버 Send Event Handler
	private void PST_AMT_LOG_SUCH_SEND()
	{
		TextView tvFrom = (TextView) findViewById(R.id.tvDateFrom);
		String sDateFrom = tvFrom.getText().toString();
		// Removing the dashes turns the padded 10-character field into 8 digits (yyyyMMdd); text
		// shorter than 10 characters is sent unchanged.
		if(sDateFrom.length() >= 10)
		{
			sDateFrom = sDateFrom.replace("-", "");
		}
		TextView tvTo = (TextView) findViewById(R.id.tvDateTo);
		String sDateTo = tvTo.getText().toString();
		if(sDateTo.length() >= 10)
		{
			sDateTo = sDateTo.replace("-", "");
		}
		
		try
		{
			SendPacket sPacket = new SendPacket();
			sPacket.AddType(101, 126);
			sPacket.AddString(sDateFrom);
			sPacket.AddString(sDateTo);
			sPacket.AddRowDelimiter();
			sPacket.Commit();
	
			// While service is still null, or if the send throws, the exception is swallowed and
			// nothing is sent until the next trigger.
			service.DataSend(sPacket, INTENT_FILTER);
		}catch(Exception ex){}
	}
	
	// 서버 Receive Event Handler
	private void PST_AMT_LOG_SUCH_RECV(RecvPacket rPacket)
	{
		// Cleared first, so a reply with no complete record shows only blank rows.
		AMTData.clear();

		int index = 0;
		// Limit -1 keeps trailing empty strings, so empty last columns still count toward a
		// record's six fields.
		String[] sData = rPacket.COMMAND.split(DEFINE.DELIMITER, -1);
		
		// Reads six fields per record and ignores any leftover group of fewer than six. For
		// example, 13 fields give two records from fields 0-11, and field 12 is dropped.
		while( (index + 6) <= sData.length )
		{
			AMTINFO ai = new AMTINFO();
			
			ai.sDate = sData[index++];
			ai.sMoney = sData[index++];
			ai.sBank = sData[index++];
			ai.sAMTNumber = sData[index++];
			ai.sName = sData[index++];
			ai.sInformation = sData[index++];
			
			AMTData.add(ai);
		}
		
		ListView AMTList = (ListView) findViewById(R.id.AMTList);
		// Row height is the list height divided by RowCount; for example, 600 px over 10 rows
		// gives each row a 60 px minimum.
		AMTList.setAdapter(new CompAdapter(AMTData, AMTList.getHeight() / RowCount));
	}
	
	// 조회내역을 정의하는 Class
	public class AMTINFO
	{
		public String sDate = "";
		public String sMoney = "";
		public String sBank = "";
		public String sAMTNumber = "";
		public String sName = "";
		public String sInformation = "";
	}
	
	// 조회내역을 출력하기 위한 Adapter
	public class CompAdapter extends BaseAdapter 
	{
		private ArrayList<AMTINFO> Data = new ArrayList<AMTINFO>();
		private int RowSize;

		public int getCount() 
		{
			// Never fewer than RowCount positions. Positions past the data are drawn as blank rows.
			return Data.size() < RowCount ? RowCount : Data.size();
		}

		public Object getItem(int position) 
		{
			return null;
		}

		public long getItemId(int position) 
		{
			return 0;
		}

		public CompAdapter(ArrayList<AMTINFO> data, int nRowSize) 
		{
			Data = data;
			RowSize = nRowSize;
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View v = convertView;

			if (v == null) 
			{
		        LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        
				v = vi.inflate(R.layout.amtsuchsub, null);
			}

			AMTINFO ai;
			// Positions past the data are the padding rows from getCount and get an empty record,
			// so they render blank.
			if (position < Data.size()) 
				ai = Data.get(position);
			else 
				ai = new AMTINFO();

			TextView tvDate = (TextView) v.findViewById(R.id.tvDate );
			tvDate.setText(ai.sDate);
			
			TextView tvMoney = (TextView) v.findViewById(R.id.tvMoney );
			// A blank row's empty amount stays empty instead of going through Util.MoneyFormat.
			tvMoney.setText(ai.sMoney.length() > 0 ? Util.MoneyFormat(ai.sMoney) : "");

			TextView tvBank = (TextView) v.findViewById(R.id.tvBank );
			tvBank.setText(ai.sBank);
			
			TextView tvAMTNumber = (TextView) v.findViewById(R.id.tvAMTNumber );
			tvAMTNumber.setText(ai.sAMTNumber);

			TextView tvName = (TextView) v.findViewById(R.id.tvName );
			tvName.setText(ai.sName);
			
			TextView tvInformation = (TextView) v.findViewById(R.id.tvInformation );
			tvInformation.setText(ai.sInformation);
			
			v.setMinimumHeight(RowSize);
			return v;
		}
	}
	
	// Activity 종료된 경우 Service Disconnect 및 Receiver 객체를 해지시킨다.	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// The binding made in onCreate is released even if it never connected.
		bound = false;
		unbindService(connection);
		
		if (receiver != null)
			unregisterReceiver(receiver);		
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Back is consumed on both key down and key up, so this screen closes only through the
		// Close button.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{    
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
