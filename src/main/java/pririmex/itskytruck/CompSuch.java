/*
 * Shows a list of order rows fetched through a bound socket service, and opens the detail screen
 * for a tapped row. The search criteria come from a share-type spinner, a from/to date pair and a
 * credit checkbox. PST_ORDER_COMP_SUCH_SEND packs them into a 101/129 SendPacket and hands it to
 * ISocketAidl. It runs on criteria changes, the search button, service connection, resume and
 * return from a child activity. Replies arrive as broadcasts with action INTENT_FILTER, and
 * SocketRecv routes them. Sub-type 129 rebuilds CompData and a fresh CompAdapter. Sub-types 103
 * and 106 reach the detail handler, which forwards the tapped row's stashed tax fields to
 * OrderDetail.
 */
package pririmex.itskytruck;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

public class CompSuch extends InitActivity
{
	/**
	 * Becomes true only in onServiceConnected and false on disconnect or destroy; onResume
	 * re-queries only while it is true.
	 */
	private boolean bound;
	/**
	 * Null until the service connects and again after it disconnects; every send goes through it.
	 */
	private ISocketAidl service;
	private SocketRecv receiver;
	/**
	 * Used both as the tag passed to DataSend and as the only broadcast action SocketRecv accepts.
	 */
	private final String INTENT_FILTER = "PRIRIMEX_ITSKYTRUCK_COMPSUCH";
	/**
	 * Spinner labels whose positions 0, 1 and 2 are sent as the codes "%", "1" and "3".
	 */
	private final String[] ShareFlag =
	{
		"전체",
		"자사",
		"공유"
	};
    /**
     * The parent activity when this screen is embedded in one, otherwise this activity; inflation,
     * dialogs, spinner adapters and messages use it.
     */
    private Context mActivityContext;

	/**
	 * Months are zero-based, as Calendar.MONTH and DatePicker deliver them; these fields feed both
	 * the dialogs and the query.
	 */
	private int FromYear,  FromMonth,  FromDay;
	private int  ToYear,  ToMonth,  ToDay;

	// 첫 번째 스피너 선택 이벤트(초기 설정)는 조회하지 않음
	private boolean bInit = false;

	// 목록 한 행의 항목 수
	private static final int COMP_FIELD_COUNT = 17;
		
	/**
	 * One parsed reply row; every field defaults to "", so a blank instance renders as an empty
	 * row.
	 */
	public class COMPINFO
	{
		public String sSeqNo		= "";
		public String sStatus		= "";
		public String sBaechaTime	= "";
		public String sPickUpTime	= "";
		public String sStart	= "";
		public String sDest		= "";
		public String sShareGBN	= "";
		public String sCarAMT		= "";
		public String sCarAMTSum	= "";
		public String sQTType  = "";
		public String sDate = "";
	    public String sTaxGbn = "";
	    public String sTaxPrtDate = "";
	    public String sTaxStatus = "";
	    public String sTaxStatusRem = "";
	    public String sPayGbn = "";		// 결재구분 (1, 3은 세금계산서 정보를 보여주지 않음)
	}
	/**
	 * Filled by the list parser and read by the adapter and the row click handler, which checks
	 * the tapped index against its size.
	 */
	private ArrayList<COMPINFO> CompData			= new ArrayList<COMPINFO>();
	public class CompAdapter extends BaseAdapter
	{
		private ArrayList<COMPINFO> Data 			= new ArrayList<COMPINFO>();
		/**
		 * Minimum row height in pixels, applied to every row view.
		 */
		private int RowSize;

		public CompAdapter(ArrayList<COMPINFO> data, int nRowSize)
		{
			// Keeps the caller's list itself rather than a copy, so clearing CompData also empties
			// what this adapter reports.
			Data = data;
			RowSize = nRowSize;
		}

	    @Override
	    public int getCount()
	    {
	    	return Data.size();
	    }

	    @Override
	    public Object getItem(int position)
	    {
	    	// Row clicks look up CompData by position directly, so no item object or id is
	    	// supplied here.
	    	return null;
	    }

	    @Override
	    public long getItemId(int position)
	    {
	    	return 0;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
			View v						= convertView;
			// Recycled row views are reused and only inflated when none is offered.
			if(v == null)
			{
				LayoutInflater vi = (LayoutInflater) CompSuch.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.compsub, null);
			}
			
			COMPINFO ci;
			// A position past the end of the data renders a blank COMPINFO instead of throwing.
			if(position < Data.size())
				ci = Data.get(position);
			else
				ci = new COMPINFO();

			TextView view				= (TextView)v.findViewById(R.id.tvDate);
			view.setText(ci.sDate);
			view				= (TextView)v.findViewById(R.id.tvStatus);
			view.setText(ci.sStatus);
			view				= (TextView)v.findViewById(R.id.tvBaechaTime);
			view.setText(ci.sBaechaTime);
			view				= (TextView)v.findViewById(R.id.tvStart);
			view.setText(ci.sStart);
			view				= (TextView)v.findViewById(R.id.tvDest);
			view.setText(ci.sDest);
			view				= (TextView)v.findViewById(R.id.tvShareGBN);
			view.setText(ci.sShareGBN);
			view				= (TextView)v.findViewById(R.id.tvCarAMT);
			view.setText(ci.sCarAMT);
			view				= (TextView)v.findViewById(R.id.tvCarAMTSum);
			view.setText(ci.sCarAMTSum);
			
			// 결재구분 1, 3은 세금계산서 정보를 표시하지 않음
            if( ci.sPayGbn.compareTo("1") == 0 || ci.sPayGbn.compareTo("3") == 0) {
                view 				= (TextView)v.findViewById(R.id.tvTaxStatusRem);
                view.setText("");
                view				= (TextView)v.findViewById(R.id.tvTaxPrtDate);
                view.setText("");
            }else{
                view 				= (TextView)v.findViewById(R.id.tvTaxStatusRem);
                view.setText(ci.sTaxStatusRem);

                view				= (TextView)v.findViewById(R.id.tvTaxPrtDate);
                view.setText(ci.sTaxPrtDate);
            }

			// Row height is set on each bind because recycled views may come from an adapter built
			// with a different height.
			v.setMinimumHeight(RowSize);

			return v;
	    }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        // getParent() is non-null only when this activity runs inside another one.
        if (getParent() == null) mActivityContext = this;
        else
        	mActivityContext = getParent();

		LayoutInflater li;
		li = LayoutInflater.from(mActivityContext);
		View viewToLoad = li.inflate(R.layout.compsuch, null);
		setContentView(viewToLoad);

		// CHECK : 검색 날찌를 잡아주는 부분이다...
		Calendar calendar = Calendar.getInstance();	
		ToYear = calendar.get(Calendar.YEAR);
   		ToMonth = calendar.get(Calendar.MONTH);
   		ToDay = calendar.get(Calendar.DAY_OF_MONTH);
   		// Calendar.add rolls across month and year boundaries; for example, March 3 becomes
   		// February 24, or February 25 in a leap year.
   		calendar.add(Calendar.DAY_OF_MONTH, -7);
		FromYear = calendar.get(Calendar.YEAR);
   		FromMonth = calendar.get(Calendar.MONTH);
   		FromDay = calendar.get(Calendar.DAY_OF_MONTH);
		// 출발날짜 일주일 전으로 초기화
		TextView FromDate	=	(TextView)findViewById(R.id.tvDateFrom);
		FromDate.setText(Util.getYear(FromYear) + "-" + Util.getMonth(FromMonth) + "-" + Util.getDay(FromDay));   
		FromDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog opens on the stored From values, not on the label text.
				DatePickerDialog dialog = new DatePickerDialog(mActivityContext, mDateFromListener, FromYear, FromMonth, FromDay);	
				dialog.show();
			}
		});
		
		TextView ToDate				= (TextView)findViewById(R.id.tvDateTo);
		// 도착날짜 오늘로 초기화
		ToDate.setText(Util.getYear(ToYear) + "-" + Util.getMonth(ToMonth) + "-" + Util.getDay(ToDay));   
		ToDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePickerDialog dialog = new DatePickerDialog(mActivityContext, mDateToListener, ToYear, ToMonth, ToDay);	
				dialog.show();
			}
		});   	
		// 공유 구분 선택
		Spinner	spShareGBN				= (Spinner)findViewById(R.id.spShareGBN);
		spShareGBN.setAdapter(new ArrayAdapter<String>(mActivityContext, R.layout.simple_dropdown_item_1line_ex, ShareFlag));
		spShareGBN.setPrompt("오더 구분을 선택하세요.\n(취소:뒤로가기)");
		spShareGBN.setSelection(0);
		// The spinner reports its initial selection once without user action; that first call only
		// sets bInit, and later selections re-query.
		spShareGBN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				if(bInit == false)
					bInit				= true;
				else
					PST_ORDER_COMP_SUCH_SEND();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
				
			}
		});

		CheckBox ckCredit	= (CheckBox)findViewById(R.id.ckCredit);
		ckCredit.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Either state of the checkbox triggers a new query, because the flag is part of
				// the request.
				PST_ORDER_COMP_SUCH_SEND();
			}
		});
    	ListView CompList				= (ListView) findViewById(R.id.CompList);
    	CompList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    		@Override
    		public void onItemClick(AdapterView<?> arg0, View arg1, int Index, long ID)
    		{
    			// Guards against a stale index when the list was rebuilt between layout and tap.
    			if(CompData.size() > Index)
    				PST_ORDER_DETAIL_SEND(CompData.get(Index));
    		}
		});
    	
    	Button btnSuch = (Button)findViewById(R.id.btnSearch);
    	btnSuch.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				PST_ORDER_COMP_SUCH_SEND();
			}    	
    	});
    	
    	
    	// Association with Service..
		if(bound == false)
		{
			// Binds through the application context; onDestroy unbinds with the same context.
			getApplicationContext().bindService(new Intent(this, SocketService.class), connection, Context.BIND_AUTO_CREATE);
		}
		
		// Initialization to Receiver
		receiver				= new SocketRecv();
		Util.RegisterReceiver(this, receiver, INTENT_FILTER);
	}

	// Screen
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// Back returns RESULT_OK with the launching intent and closes the screen; returning
			// false skips the default key handling.
			Intent intent				= getIntent();
			setResult(RESULT_OK, intent);
			finish();
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}	

    @Override
    protected void onResume()
    {
		// Before the first connection the query is deferred to onServiceConnected.
		if(bound == true)
			PST_ORDER_COMP_SUCH_SEND();
    	super.onResume();
    }
    
	private void PST_ORDER_COMP_SUCH_SEND()
	{
		// Check ShareGBN
    	Spinner	spShareGBN			= (Spinner)findViewById(R.id.spShareGBN);
    	int Index					= spShareGBN.getSelectedItemPosition();
    	String ShareGBN				= "%";
    	// Any unexpected position, including -1 for no selection, keeps the wildcard "%".
    	switch(Index)
    	{
    	case 0:				ShareGBN	= "%";		break;
    	case 1:				ShareGBN	= "1";		break;
    	case 2:				ShareGBN	= "3";		break;
    	}

    	// Date
		TextView FromDate	=	(TextView)findViewById(R.id.tvDateFrom);

    	// From is read back from its label, with dashes removed when it has at least 10
    	// characters. To is rebuilt from the stored fields without separators, so both end up as
    	// concatenated year, month and day.
    	String sDateFrom				= FromDate.getText().toString();
    	// "-" 구분문자 제거
		if(sDateFrom.length()>=10) {
			sDateFrom = sDateFrom.replace("-","");
		}
    	String sDateTo					= Util.getYear(ToYear) + Util.getMonth(ToMonth) + Util.getDay(ToDay);

    	CheckBox ckCredit				= (CheckBox)findViewById(R.id.ckCredit);
    	String Credit					= !ckCredit.isChecked() ? "N" : "Y";

		try
		{
			SendPacket sPacket			= new SendPacket();
			// The server reads the fields in this order: share code, from date, to date, credit
			// flag.
			sPacket.AddType(101, 129);
			sPacket.AddString(ShareGBN);
			sPacket.AddString(sDateFrom);
			sPacket.AddString(sDateTo);
			sPacket.AddString(Credit);
			sPacket.AddRowDelimiter();
			sPacket.Commit();
			// Any exception, such as one from calling a still-null service, is dropped, so the
			// request is simply not sent.
			service.DataSend(sPacket, INTENT_FILTER);
		} catch (Exception e) {}
	}
	private void PST_ORDER_COMP_SUCH_RECV(RecvPacket rPacket)
	{
		// Clearing first means an empty reply leaves an empty list rather than the previous
		// results.
		CompData.clear();
		if(rPacket.COMMAND.length() > 0)
		{
			String[] arrData			= rPacket.COMMAND.split(DEFINE.ROW_DELIMITER);
			for(String str : arrData)
			{
				int Index				= 0;
				// The -1 limit keeps trailing empty fields, so a row that ends in blanks still
				// counts all 17 fields.
				String[] sData			= str.split(DEFINE.DELIMITER, -1);
				// For example, a row with only 16 fields is skipped instead of reading past the
				// array.
				if(sData.length < COMP_FIELD_COUNT)
					continue;
				COMPINFO ci				= new COMPINFO();
				// Fields are read positionally, 0 through 16; field 10 is skipped, and the amounts
				// at 7 and 8 are stored already formatted.
				ci.sSeqNo				= sData[Index++];
				ci.sStatus				= sData[Index++];
				ci.sBaechaTime			= sData[Index++];
				ci.sPickUpTime			= sData[Index++];
				ci.sStart			= sData[Index++];
				ci.sDest				= sData[Index++];
				ci.sShareGBN			= sData[Index++];
				ci.sCarAMT				= Util.MoneyFormat(sData[Index++]);
				ci.sCarAMTSum			= Util.MoneyFormat(sData[Index++]);
				ci.sQTType				= sData[Index++];
				Index++;				// 사용하지 않는 항목
				ci.sDate				= sData[Index++];
				ci.sPayGbn				= sData[Index++];
                ci.sTaxGbn				= sData[Index++];

                ci.sTaxPrtDate				= sData[Index++];
                ci.sTaxStatus				= sData[Index++];
                ci.sTaxStatusRem				= sData[Index++];

				CompData.add(ci);
			}
		}

    	ListView CompList		= (ListView) findViewById(R.id.CompList);
		// A new adapter is set on every reply, with rows sized to one sixth of the list; for
		// example, a 600 px list gives 100 px rows. A list not yet laid out gives height 0 and no
		// minimum.
		CompList.setAdapter(new CompAdapter(CompData, CompList.getHeight() / 6));
	}
	
/**
 * Holds the tapped row's tax fields between the detail request and its reply, because the reply
 * does not carry them.
 */
private String sTaxGbn = "", sTaxPrtDate = "", sTaxStatus = "", sTaxStatusRem ="";

	private void PST_ORDER_DETAIL_SEND(COMPINFO info)
	{		
		try
		{
            // These are stored before sending so they are already set whenever the reply broadcast
            // arrives.
            sTaxGbn		= info.sTaxGbn;
            sTaxPrtDate		= info.sTaxPrtDate;
            sTaxStatus		= info.sTaxStatus;
            sTaxStatusRem		= info.sTaxStatusRem;

			SendPacket sPacket			= new SendPacket();
			sPacket.AddType(101, 106);
			sPacket.AddString(info.sSeqNo);
			sPacket.AddString(info.sQTType);
			sPacket.AddRowDelimiter();
			sPacket.Commit();
			service.DataSend(sPacket, INTENT_FILTER);
		} catch (Exception e) {}
	}

	private void PST_ORDER_DETAIL_RECV(RecvPacket rPacket)
	{
		String[] sData			= rPacket.COMMAND.split(DEFINE.DELIMITER);
		// A reply of exactly two fields is treated as an error, and its second field is shown as
		// the message.
		if(sData.length == 2)
			Util.NotifyMessage(mActivityContext, "상세 조회 실패", sData[1]);
		else
		{
			Intent intent					= new Intent(this, OrderDetail.class);
			intent.putExtra("DATA", rPacket.COMMAND);
			intent.putExtra("TAXGBN", sTaxGbn);
			intent.putExtra("TAXPRTDATE", sTaxPrtDate);
			intent.putExtra("TAXSTATUS", sTaxStatus);
			intent.putExtra("TAXSTATUSREM", sTaxStatusRem);
			// Cleared after copying into the intent so a later reply cannot reuse a previous row's
			// values.
			sTaxGbn = "";
			sTaxPrtDate = "";
			sTaxStatus = "";
			sTaxStatusRem = "";
			
			// Returning from this activity fires onActivityResult, which refreshes the list.
			startActivityForResult(intent, DEFINE.DLG_ORDER_DETAIL);
		}
	}
	
    // Initialize to server.
	private ServiceConnection connection		= new ServiceConnection()
	{
		public void onServiceConnected(ComponentName className, IBinder iservice)
		{
			service				= ISocketAidl.Stub.asInterface(iservice);
			bound				= true;
			// This is where the first query is sent, since nothing can be sent before the binding
			// completes.
			PST_ORDER_COMP_SUCH_SEND();
		}

		public void onServiceDisconnected(ComponentName className)
		{
			service				= null;
			bound				= false;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{		
		// Any returning child activity, whatever its request or result code, refreshes the list.
		PST_ORDER_COMP_SUCH_SEND();
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onDestroy()
	{
		// Cleared before unbinding so onResume can no longer send through a service that is going
		// away.
		bound		= false;
		getApplicationContext().unbindService(connection);

		if(receiver != null)
			unregisterReceiver(receiver);

		super.onDestroy();
	}
	/**
	 * Rejects a From date more than 92 days before the current To date; a rejected pick leaves the
	 * fields, the label and the list unchanged.
	 */
	private DatePickerDialog.OnDateSetListener mDateFromListener	=
			new DatePickerDialog.OnDateSetListener()
			{
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
				{
					Calendar endDate = Calendar.getInstance();
					endDate.set(ToYear, ToMonth, ToDay);  // 끝나는 날짜 설정.
					Calendar startDate = Calendar.getInstance();
					startDate.set(year, monthOfYear, dayOfMonth); // 시작하는 날짜 설정.
					// Both calendars keep the current time of day, so the difference is in whole
					// days. For example, with To on June 30, a From of March 30 gives 92 and is
					// accepted, while March 29 gives 93 and is rejected. A From after To gives a
					// negative difference and passes.
					long diffSec = (endDate.getTimeInMillis() - startDate.getTimeInMillis()) / 1000; //초 차이
					long diffDays = diffSec / (24 * 60 * 60); //일자수 차이
					if(diffDays > 92)//3개월 차이
					Toast.makeText(CompSuch.this, "3개월 미만으로만 조회가 가능합니다", Toast.LENGTH_SHORT).show();
					else{

						FromYear				= year;
						FromMonth				= monthOfYear;
						FromDay					= dayOfMonth;

						TextView FromDate		= (TextView)findViewById(R.id.tvDateFrom);
						FromDate.setText(	Util.getYear(FromYear) + "-" + Util.getMonth(FromMonth) + "-" + Util.getDay(FromDay));

						PST_ORDER_COMP_SUCH_SEND();
					}

				} 
			};      
	/**
	 * Rejects a To date more than 91 days after the current From date. For example, with From on
	 * April 1, July 1 gives 91 and is accepted, while July 2 gives 92 and is rejected.
	 */
	private DatePickerDialog.OnDateSetListener mDateToListener	=
			new DatePickerDialog.OnDateSetListener()
			{
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
				{
                	Calendar endDate = Calendar.getInstance();
                	endDate.set(year, monthOfYear, dayOfMonth);  // 끝나는 날짜 설정.
                	Calendar startDate = Calendar.getInstance();
                	startDate.set(FromYear, FromMonth, FromDay); // 시작하는 날짜 설정.
                	long diffSec = (endDate.getTimeInMillis() - startDate.getTimeInMillis()) / 1000; //초 차이
                	long diffDays = diffSec / (24 * 60 * 60); //일자수 차이
                	if(diffDays > 91)//3개월 차이      	                
                		Toast.makeText(CompSuch.this, "3개월 미만으로만 조회가 가능합니다", Toast.LENGTH_SHORT).show();
                	else {
                		
                		ToYear				= year;
                		ToMonth				= monthOfYear;
                		ToDay				= dayOfMonth;

                		TextView ToDate	= (TextView)findViewById(R.id.tvDateTo);
                		ToDate.setText(	Util.getYear(ToYear) + "-" + Util.getMonth(ToMonth) + "-" + Util.getDay(ToDay));

                		PST_ORDER_COMP_SUCH_SEND();
                	}
				}
			};      

	public class SocketRecv extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only broadcasts tagged with this screen's action are handled; missing extras, a
			// missing packet or a null COMMAND are ignored.
			if(intent.getAction().equals(INTENT_FILTER))
			{
				Bundle bundle		= intent.getExtras();
				if(bundle == null)
					return;
				RecvPacket rPacket	= bundle.getParcelable("DATA");
				if(rPacket == null || rPacket.COMMAND == null)
					return;
				// Sub-type 129 answers the list query; 103 and 106 both go to the detail handler;
				// any other sub-type is ignored.
				switch(rPacket.SUB_TYPE)
				{
				case 129:
					PST_ORDER_COMP_SUCH_RECV(rPacket);
					break;
				case 103:
				case 106:
					PST_ORDER_DETAIL_RECV(rPacket);
					break;
				}
			}
		}
	}
}
