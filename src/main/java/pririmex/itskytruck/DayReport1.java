/*
 * Shows a list of deposits, withdrawals and a running balance for a date range, fetched over a
 * bound socket service. onCreate sets the default range (seven days ago to today), registers a
 * receiver for this screen's action and binds SocketService. The first request goes out once the
 * connection arrives. InitDayReport2 builds a type 101 / sub-type 121 packet from the dates shown
 * on screen and hands it to the service with the action name. Replies with sub-type 121 that
 * arrive on that action are parsed by PST_INOUT_REPORT_RECV into m_custList and shown through
 * TransferAdapter. Both date pickers check the span, store the new date and send the request
 * again.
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
import android.util.Log;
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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

public class DayReport1 extends Activity
{
	/**
	 * Rows from the latest reply. The list is cleared and refilled on each reply and shared by
	 * reference with the adapter built afterwards.
	 */
	private ArrayList<classRiderInOut> m_custList = new ArrayList<classRiderInOut>(); 
	/**
	 * The fewest rows the adapter reports. onCreate overwrites it with 6 in landscape or 10 in
	 * portrait before any adapter exists.
	 */
	private int RowCount = 7;	//한번에 출력될 로우카운트
	
	/**
	 * Set true by onServiceConnected and false on disconnect or destroy. onCreate checks it before
	 * binding.
	 */
	private boolean bound;
	/**
	 * Null until onServiceConnected. A search sent before then throws inside InitDayReport2, where
	 * the exception is only logged.
	 */
	private ISocketAidl service;
	private SocketRecv receiver;
	/**
	 * Action name used twice: to register the receiver and as the reply target passed to DataSend.
	 * Both uses must match for replies to reach this screen.
	 */
	private final String INTENT_FILTER 				= "PRIRIMEX_ITSKYTRUCK_DAYREPORT2";
	private SendPacket sPacket;
	
    /**
     * Start of the range. The month is zero-based, as Calendar returns it.
     */
    private int mDay;
    private int mMonth;
    private int mYear;
    
    /**
     * End of the range, also with a zero-based month.
     */
    private int ToDay;
    private int ToMonth;
    private int ToYear;
    
   /**Called when the activity is first created. */
   @Override
   protected void onCreate(Bundle savedInstanceState) 
   {
      super.onCreate(savedInstanceState);
      // An nViewOrientation of 0 selects landscape; any other value selects portrait.
      if(DATA.nViewOrientation == 0)
      {
    	  this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	  RowCount = 6;
      }
      else
      {
    	  this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	  RowCount = 10;
      }
      setContentView(R.layout.dayreport1);
      this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      
      receiver = new SocketRecv();
	  // The receiver is registered before binding, so it is already in place when the first
	  // request is sent from onServiceConnected.
	  Util.RegisterReceiver(DayReport1.this.getApplicationContext(), receiver, INTENT_FILTER);  //브로드 케스트 리시버 등록
      
      //////////
      Calendar cal = Calendar.getInstance();
      ToYear = cal.get(Calendar.YEAR);
      ToMonth = cal.get(Calendar.MONTH);
      ToDay = cal.get(Calendar.DAY_OF_MONTH);
      // Calendar.add carries across month and year boundaries, so the default start date is
      // exactly seven days before today.
      cal.add(Calendar.DAY_OF_MONTH, -7);
      mYear = cal.get(Calendar.YEAR);
      mMonth = cal.get(Calendar.MONTH);
      mDay = cal.get(Calendar.DAY_OF_MONTH);
      
      final TextView tvDateFrom = (TextView)this.findViewById(R.id.tvDateFrom);
      // Adds 1 to the zero-based month and pads month and day to two digits, e.g. mMonth 2 and
      // mDay 5 give "-03-05". The resulting yyyy-MM-dd text is what InitDayReport2 later strips of
      // dashes.
      tvDateFrom.setText( mYear + "-" + (String.valueOf(mMonth + 1).length() == 1 ? ("0" + (mMonth + 1)) : (mMonth + 1)) + "-" + (String.valueOf(mDay).length() == 1 ? ("0" + mDay) : mDay) );
      tvDateFrom.setOnClickListener(new View.OnClickListener()
      {
		@Override
		public void onClick(View v) 
		{
			// The picker opens on the current start date. mDateSetListener decides whether to
			// accept the choice.
			new DatePickerDialog(DayReport1.this, mDateSetListener, mYear, mMonth, mDay).show();
		}
      });
      
      final TextView tvDateTo = (TextView)this.findViewById(R.id.tvDateTo);
      // Built with the Util helpers rather than the inline padding used for the start date.
      // InitDayReport2 strips dashes only when this text is at least 10 characters long.
      tvDateTo.setText( Util.getYear(ToYear) + "-" + Util.getMonth(ToMonth) + "-" + Util.getDay(ToDay) );
      tvDateTo.setOnClickListener(new View.OnClickListener()
      {
		@Override
		public void onClick(View v) 
		{
			new DatePickerDialog(DayReport1.this, mDateToListener, ToYear, ToMonth, ToDay).show();
		}
      });
      
      Button btnSearch = (Button)findViewById(R.id.btnSearch);
      btnSearch.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) 
		{
			// Sends the dates as currently displayed, not the int fields.
			InitDayReport2();
		}
      });
      
      Button btnClose = (Button)findViewById(R.id.btnClose);
      btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// Back is swallowed by the key handlers, so this button is how the screen closes.
				// It returns RESULT_OK with the launching intent.
				Intent intent = getIntent();
				setResult(RESULT_OK, intent);
				finish();
			}
      });
      
      if(!bound)
      {
    	  // Binds through the application context. onDestroy unbinds through the same context.
    	  getApplicationContext().bindService(new Intent(DayReport1.this, SocketService.class), connection, BIND_AUTO_CREATE);  //서비스 실행
      }
   }
   
   private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() 
   {
       public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
       {
    	   //3개월전 부터 조회
    	   Calendar endDate = Calendar.getInstance();
	       // The current end date is the fixed side. Both calendars keep the current time of day,
	       // so the millisecond difference divided down to days counts the span between the two
	       // dates.
	       endDate.set(ToYear, ToMonth, ToDay);
    	   Calendar startDate = Calendar.getInstance();
		   startDate.set(year, monthOfYear, dayOfMonth);
		   long date_diff_sec = (endDate.getTimeInMillis() - startDate.getTimeInMillis()) / 1000;	
		   long date_diff = date_diff_sec / (24*60*60);
		   // A span over 92 days is rejected with a toast. The fields, the view and the last
		   // results stay unchanged, and no request is sent.
		   if(date_diff > 92)
		   {
			   Toast.makeText(DayReport1.this, "3개월 미만으로만 조회가 가능합니다", Toast.LENGTH_SHORT).show();
		   }
		   else
		   {
		       // The start date is stored only once accepted, so later span checks and requests
		       // use a date that passed this check.
		       mYear = year;
		       mMonth = monthOfYear;
		       mDay = dayOfMonth;
		       
			   //set selected date into textview
			   final TextView tvDateFrom = (TextView)DayReport1.this.findViewById(R.id.tvDateFrom);
			   tvDateFrom.setText( mYear + "-" + (String.valueOf(mMonth + 1).length() == 1 ? ("0" + (mMonth + 1)) : (mMonth + 1)) + "-" + (String.valueOf(mDay).length() == 1 ? ("0" + mDay) : mDay) );
			   
			   //리스트 검색
			   InitDayReport2();
		   }
       }
   };
   
   private DatePickerDialog.OnDateSetListener mDateToListener = new DatePickerDialog.OnDateSetListener() 
   {
       public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
       {
    	   //3개월전 부터 조회
    	   Calendar endDate = Calendar.getInstance();
	       // Mirrors the start listener with the roles swapped: the chosen date is the end, the
	       // stored start is fixed, and the limit is 91 days.
	       endDate.set(year, monthOfYear, dayOfMonth);
    	   Calendar startDate = Calendar.getInstance();
		   startDate.set(mYear, mMonth, mDay);
		   long date_diff_sec = (endDate.getTimeInMillis() - startDate.getTimeInMillis()) / 1000;	
		   long date_diff = date_diff_sec / (24*60*60);
		   if(date_diff > 91)
		   {
			   Toast.makeText(DayReport1.this, "3개월 미만으로만 조회가 가능합니다", Toast.LENGTH_SHORT).show();
		   }
		   else
		   {
			   ToYear = year;
			   ToMonth = monthOfYear;
			   ToDay = dayOfMonth;
		       
			   //set selected date into textview
			   final TextView tvDateTo = (TextView)DayReport1.this.findViewById(R.id.tvDateTo);
			   tvDateTo.setText( Util.getYear(ToYear) + "-" + Util.getMonth(ToMonth) + "-" + Util.getDay(ToDay) );
			   
			   //리스트 검색
			   InitDayReport2();
		   }
       }
   };
   
   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event)
   {
       // Back is consumed on both key down and key up, so it never closes this screen.
       if (keyCode == KeyEvent.KEYCODE_BACK) 
       {
           return true;
       }
       return super.onKeyUp(keyCode, event);
   }
   
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
   	if (keyCode == KeyEvent.KEYCODE_BACK) 
   	{
       	return true;
   	}
   	return super.onKeyDown(keyCode, event);
   }
   
   @Override
   protected void onDestroy()
   {
       super.onDestroy();
       bound = false;
       // The flag is cleared before unbinding. The receiver is then unregistered from the
       // application context it was registered with.
       getApplicationContext().unbindService(connection);
       sPacket = null;
       if(receiver != null)
		{
			DayReport1.this.getApplicationContext().unregisterReceiver(receiver);  //브로드 케스트 리시버 해제
		}
   }
   
   private ServiceConnection connection = new ServiceConnection() 
	{
  		@Override 
  		public void onServiceConnected(ComponentName className, IBinder iservice) 
  		{
  			// Wraps the binder in the AIDL proxy and then runs the first search with the default
  			// range. The list only loads once the service is reachable.
  			service = ISocketAidl.Stub.asInterface(iservice);
  			bound = true;
  			InitDayReport2();
  		}
  		@Override 
  		public void onServiceDisconnected(ComponentName className) 
  		{
  			service = null;
  			bound = false;
  		}
  	};
  	
  	/**
  	 * Reads both dates from the TextViews, turns yyyy-MM-dd into yyyyMMdd and sends them as two
  	 * strings followed by a row delimiter. Any failure, including a service that is not yet bound,
  	 * is caught and logged, and nothing is sent.
  	 */
  	private void InitDayReport2()
 	{
     	//기간 받아오기
        TextView tvDateFrom = (TextView)findViewById(R.id.tvDateFrom);		//검색 기간
        String sDate = tvDateFrom.getText().toString();
        // Dashes are removed only when the text has the full 10-character form. Shorter text is
        // sent as it is.
        if(sDate.length() >= 10) sDate = sDate.replace("-", "");
        TextView tvDateTo = (TextView)findViewById(R.id.tvDateTo);		//검색 기간
        String sToDate = tvDateTo.getText().toString();
        if(sToDate.length() >= 10) sToDate = sToDate.replace("-", "");
        
 		try 
 		{
 			// Each search builds a new packet. The field keeps only the latest one and is cleared
 			// in onDestroy.
 			sPacket = new SendPacket();
 		    sPacket.AddType(101, 121);  
 		    sPacket.AddString(sDate);					 	// 시작일 20120101
 		    sPacket.AddString(sToDate);						// 종료일 20121231
 		    sPacket.AddRowDelimiter();
 		    sPacket.Commit();
 		 
 		    service.DataSend(sPacket, INTENT_FILTER);						//서버로 데이터 보냄
 		}
 		catch(Exception e)
 		{
 			// 여기 들오오면 데이터 송신시 데이터 생성에서 오류
 			Log.d("Error", "InitDayReport2");
 		} 
 	}
 
   private void PST_INOUT_REPORT_RECV(RecvPacket rPacket)
 	{
		//분리
		String[] sData = rPacket.COMMAND.split(DEFINE.DELIMITER, -1);
		m_custList.clear();
		int Count = 1;
		int Index = 0;
		int nSum = 0;
		int nIn = 0;
		int nOut = 0;
		// Each record uses exactly ten fields, and a trailing partial record is dropped. With 25
		// fields, records start at 0 and 10, and the loop stops at 20 because 30 > 25.
		while(Index + 10 <= sData.length)
		{
			classRiderInOut cRider = new classRiderInOut();
			cRider.sNo = Count + "";
			Index++;									//미사용 필드
			Index++;									//미사용 필드
			cRider.sDate = sData[Index++];				//청구날짜 
			Index++;									//미사용 필드
			cRider.sChargeName = sData[Index++];			//청구처명
		    cRider.sCustName = sData[Index++];			//거래처
		    cRider.sStart = sData[Index++];				//이월금(기초) 
		    cRider.sIn = sData[Index++];					//입금 
		    cRider.sOut = sData[Index++];				//출금
		    
		    // The numbers are parsed from the raw text before MoneyFormat rewrites the display
		    // strings.
		    nIn = Util.ParseInt(cRider.sIn.trim(), 0);
		    nOut = Util.ParseInt(cRider.sOut.trim(), 0);
			
		    // The balance starts at 0 for each reply and ignores sStart. For example, in 5000 and
		    // out 2000 give 3000; a next row of in 0 and out 1000 gives 2000.
		    nSum = nSum + nIn - nOut;
		    cRider.sSum = nSum + "";		// 잔액
		    
		    cRider.sIn = Util.MoneyFormat(cRider.sIn);
		    cRider.sOut = Util.MoneyFormat(cRider.sOut);
		    cRider.sSum = Util.MoneyFormat(cRider.sSum);
		    
		    // The memo is the tenth field of the record and is read after formatting.
		    cRider.sMemo = sData[Index++];				//참조사항
			
			m_custList.add(cRider);
			Count++;
		}
		
		//ListView
		ListView transferlist = (ListView)findViewById(R.id.transferlist);
       	// A new adapter is built on each reply, with each row sized to a tenth of the list's
       	// current height.
       	TransferAdapter adapter = new TransferAdapter(this, m_custList, transferlist.getHeight() / 10);
       	transferlist.setAdapter(adapter);
 	}
   
   public class SocketRecv extends BroadcastReceiver  
    {
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Only SUB_TYPE 121 on this screen's action is handled; other sub-types are ignored.
			if(intent.getAction().equals(INTENT_FILTER)) 
			{
				// The RecvPacket is taken from the "DATA" parcelable extra.
				RecvPacket rPacket = (RecvPacket)intent.getExtras().getParcelable("DATA");
				switch(rPacket.SUB_TYPE)
				{
					case 121:
						PST_INOUT_REPORT_RECV(rPacket);
						break;
					default:
						break;
				}
			}
		}
    };
    
    /*******************************************************************************************************************************************************************************
     * TransferAdapter
     *******************************************************************************************************************************************************************************/
    private class TransferAdapter extends BaseAdapter 
    {
        private ArrayList<classRiderInOut> items = new ArrayList<classRiderInOut>();
        private int nRowSize = 0;
        
        public TransferAdapter(Context context, ArrayList<classRiderInOut> _items, int rowSize)
        {
        	// Keeps the caller's list itself, so it shows whatever m_custList holds.
        	items = _items;
        	nRowSize = rowSize;
        }
        
        @Override
        public int getCount() 
        {
            // Reports at least RowCount rows so short results still fill the list with blank
            // lines.
            return (items.size() < RowCount) ? RowCount : items.size();
        }

        @Override
        public Object getItem(int position) 
        {
            // getView reads items directly, so these two methods are not used to draw rows.
            return null;
        }

        @Override
        public long getItemId(int position) 
        {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) 
        {
            View v = convertView;
            if (v == null) 
            {
                LayoutInflater vi = (LayoutInflater) DayReport1.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            	// Inflates only when there is no view to recycle; otherwise the old row is reused
            	// and every field is overwritten below.
            	v = vi.inflate(R.layout.dayreport1list, null);
            }
            
            classRiderInOut cRiderInOut;
            if(position < items.size())
            {
            	cRiderInOut = items.get(position);
            }
            else
            {
            	// Padding rows get a fresh object, so a recycled row shows that object's field
            	// values instead of stale data.
            	cRiderInOut = new classRiderInOut();
            }
            if (cRiderInOut != null) 
            {
                TextView view = (TextView)v.findViewById(R.id.tvNo);		
                view.setText(cRiderInOut.sNo);
                
                view = (TextView)v.findViewById(R.id.tvDate);		
                view.setText(cRiderInOut.sDate);
                
                view = (TextView)v.findViewById(R.id.tvChargeName);		
                view.setText(cRiderInOut.sChargeName);
                
                view = (TextView)v.findViewById(R.id.tvCustName);		
                view.setText(cRiderInOut.sCustName);
                
                view = (TextView)v.findViewById(R.id.tvStart);		
                view.setText(cRiderInOut.sStart);
                
                view = (TextView)v.findViewById(R.id.tvIn);		
                view.setText(cRiderInOut.sIn);
                
                view = (TextView)v.findViewById(R.id.tvOut);		
                view.setText(cRiderInOut.sOut);
                
                view = (TextView)v.findViewById(R.id.tvSum);		
                view.setText(cRiderInOut.sSum);
                
                view = (TextView)v.findViewById(R.id.tvMemo);		
                view.setText(cRiderInOut.sMemo);
            }
            // Applies the height given to the constructor, a tenth of the list height.
            v.setMinimumHeight(nRowSize); 
            return v;
        }
	}
}
