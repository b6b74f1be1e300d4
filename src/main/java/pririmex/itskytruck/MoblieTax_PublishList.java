/*
 * Shows a date-filtered list of tax invoices fetched over a bound socket service, and lets the
 * user copy, edit, issue or delete one. onCreate sets both date labels to today, binds
 * SocketService and registers SocketRecv for the INTENT_FILTER action. Once the service connects,
 * PST_MOBILE_GET_TAX_LIST_SEND sends a 101/155 request built from the label texts. Replies come
 * back as broadcasts, and their SUB_TYPE routes them to the list parser (155) or to the issue and
 * delete handlers (153, 154); those handlers re-query the list when the reply code is "00".
 * TaxData holds the parsed rows and is shared by the adapter, the item-click menu and the reply
 * handlers, while bInsertFlag lets only one issue or delete be outstanding at a time.
 */
package pririmex.itskytruck;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

public class MoblieTax_PublishList extends Activity
{
	/**
	 * Binds each TAXINFO row to the moblietax_publishlistsub layout. The list it holds is the
	 * activity's TaxData object itself, so clearing and refilling TaxData changes what getCount
	 * reports.
	 */
	public class TaxAdapter extends BaseAdapter 
	{
		private ArrayList<TAXINFO> Data = new ArrayList<TAXINFO>();
		
		/**
		 * Minimum row height in pixels; the list parser sets it to a third of the list's height.
		 */
		private int RowSize;
		
		public TaxAdapter( ArrayList<TAXINFO> data, int nRowSize  )
		{
			Data = data;
			RowSize = nRowSize;
		}
		public int getCount()
		{
			return Data.size();
		}

		/**
		 * Item lookups are not used; the click listener reads TaxData by position instead.
		 */
		public Object getItem(int position) 
		{
			return null;
		}

		public long getItemId(int position) 
		{
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			// Reuses a recycled row view when the list offers one, and inflates the row layout
			// only when convertView is null.
			View v = convertView;
			if (v == null) 
			{
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.moblietax_publishlistsub, null);
			}
			
			TAXINFO ti = null;
			// A position past the data falls back to a new TAXINFO, whose fields are all empty
			// strings, so the row shows blanks instead of throwing.
			if( position < Data.size() )
			{
				ti = Data.get(position);
			}
			else
			{	
				ti = new TAXINFO();
			}
			
			TextView view;
			view = (TextView) v.findViewById(R.id.tvCompName);
			view.setText(ti.sCOMP_NAME);
			
			view = (TextView) v.findViewById(R.id.tvStatusREM);

			// Rows whose status is SND, the value the issue request sends, get their status remark
			// in red; every other status is black.
			if( ti.sSTATUS.compareTo("SND") == 0 )
			{
				
				view.setTextColor(Color.RED);
			}
			else
			{
				view.setTextColor(Color.BLACK);
			}
			view.setText(ti.sSTATUS_REM);
			
			view = (TextView) v.findViewById(R.id.tvDate);
			view.setText(ti.sTAX_DATE);
			
			view = (TextView) v.findViewById(R.id.tvSuppAmt);
			view.setText( Util.MoneyFormat(ti.sSUPP_AMT) + "원" );
			
			view = (TextView) v.findViewById(R.id.tvVatAmt);
			view.setText( Util.MoneyFormat(ti.sVAT_AMT) + "원"  );
			
			// The total is computed here: supply 100000 and VAT 10000 give 110000, shown through
			// Util.MoneyFormat with the won suffix. If either amount is empty or not an integer,
			// parseInt throws and the total shows as 0.
			int sum = 0;
			try
			{
				sum =  (Integer.parseInt(ti.sSUPP_AMT) + Integer.parseInt(ti.sVAT_AMT));
			}
			catch( Exception e )
			{
				sum = 0;
			}
			
			view = (TextView) v.findViewById(R.id.tvSum);
			view.setText(  Util.MoneyFormat( sum+"" )+ "원" );
			
			// With a list 900 px high, RowSize is 300, so about three rows fill the view.
			v.setMinimumHeight(RowSize);
			return v;
		}
	}

	/**
	 * Range bounds. Months are held zero-based, as Calendar.MONTH and DatePickerDialog supply
	 * them.
	 */
	private int FromYear ;
	private int FromMonth ;
	private int FromDay ;
	
	private int ToYear ;
	private int ToMonth ;
	private int ToDay ;
	
	/**
	 * Broadcast action used to register SocketRecv. It is passed with each DataSend call and
	 * checked again in SocketRecv.onReceive.
	 */
	private final String INTENT_FILTER = "PRIRIMEX_ITSKYTRUCK_CARTAXLIST";
	
	/**
	 * Null until onServiceConnected and after onServiceDisconnected. Any send made then throws
	 * inside its try block and is dropped.
	 */
	private ISocketAidl  service;
	private SocketRecv receiver;
	/**
	 * Set on connect and cleared on disconnect and in onDestroy; onCreate binds only while it is
	 * false.
	 */
	private boolean bound;
	
	
	/**
	 * 시작 날짜 BOX 이벤트 처리
	 */
	private DatePickerDialog.OnDateSetListener mDateFromListener = new DatePickerDialog.OnDateSetListener() 
	{
		/**
		 *  시작 날짜 선택 후 목록을 다시 조회한다.
		 *  @param  view
		 *  @param  year
		 *  @param  monthOfYear
		 *  @param  dayOfMonth
		 */
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
		{
			FromYear = year;
			FromMonth = monthOfYear;
			FromDay = dayOfMonth;
			
			TextView tvDateFrom;
			// The label must be written before the query, because PST_MOBILE_GET_TAX_LIST_SEND
			// reads the range from the label text, not from these fields.
			tvDateFrom = (TextView) findViewById(R.id.tvDateFrom);
			tvDateFrom.setText( Util.getYear(FromYear)+"-"+Util.getMonth(FromMonth)+"-"+Util.getDay(FromDay) );
			
			PST_MOBILE_GET_TAX_LIST_SEND();
		}
	};
	
	private DatePickerDialog.OnDateSetListener mDateToListener = new DatePickerDialog.OnDateSetListener() 
	{
		/**
		 *  종료 날짜 BOX 이벤트 처리
		 *  @param  view
		 *  @param  year
		 *  @param  monthOfYear
		 *  @param  dayOfMonth
		 */
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
		{
			ToYear = year;
			ToMonth = monthOfYear;
			ToDay = dayOfMonth;
			
			// Only the label changes here. The new end date reaches the server on the next query:
			// from the search button, a start-date pick, a successful reply or a RESULT_OK return.
			TextView tvDateTo;
			tvDateTo = (TextView) findViewById(R.id.tvDateTo);
			tvDateTo.setText( Util.getYear(ToYear)+"-"+Util.getMonth(ToMonth)+"-"+Util.getDay(ToDay) );
			
		}
	};
	/**
	 * One invoice row as parsed from a 155 reply. Every field is a string that defaults to empty,
	 * so a fresh instance renders as a blank row.
	 */
	public class TAXINFO
	{	
		public String sMCODE = "";
		public String sCCCODE = "";
		public String sTAX_NO = "";
		public String sTAX_DATE = "";
		public String sCOMP_NAME = "";
		public String sMEMO = "";
		public String sSUPP_AMT = "";
		public String sVAT_AMT = "";
		public String sTOT_AMT = "";
		public String sSTATUS = "";
		public String sETAX_YN = "";
		public String sSTATUS_REM = "";
		public String sPRT_GBN = "";
		public String sPRT_YN = "";
		public String sPRT_DATE = "";
		public String sISRT_DATE = "";
		public String sCOMP_REG_NO = "";
		public String sCOMP_OWNER = "";
		public String sCOMP_BUSS_TYPE = "";
		public String sCOMP_BUSS_ITEM = "";
		public String sCOMP_ADDR = "";
		public String sCOMP_EMAIL = "";
		public String sCOMP_CODE = "";
       	public String sORDER_NO = ""; 
       	
	}
	/**
	 * Rows of the last list reply, in the order received; cleared at the start of each parse.
	 */
	private ArrayList<TAXINFO> TaxData = new ArrayList<TAXINFO>();
	/**
	 * The row chosen in the list, kept in a field so that the menu's click listener reads that row
	 * when an item is picked.
	 */
	private int nListIndex = 0;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moblietax_publishlist);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        Calendar calendar = Calendar.getInstance();		// 달력을 불러온다.
		// Both range ends start at today, so the first query covers a single day.
		FromYear = ToYear = calendar.get(Calendar.YEAR);	// 년을 나타내는 YEAR의 현재값
        FromMonth = ToMonth = calendar.get(Calendar.MONTH);	// 월를 나타내는 MONTH의 현재값
        FromDay = ToDay = calendar.get(Calendar.DAY_OF_MONTH);		// 일를 나타내는 DAY_OF_MONTH의 현재값
        
        TextView tvDateFrom;
        tvDateFrom = (TextView) findViewById(R.id.tvDateFrom);
        tvDateFrom.setText( Util.getYear(FromYear)+"-"+Util.getMonth(ToMonth)+"-"+Util.getDay(ToDay) );
        tvDateFrom.setOnClickListener(new OnClickListener() 
        		{
        			@Override
        			public void onClick(View v)
        			{
        				// The picker opens on the current start date, and its result goes to
        				// mDateFromListener.
        				new DatePickerDialog(MoblieTax_PublishList.this, mDateFromListener,FromYear, FromMonth, FromDay).show();
        			}
        		});
        
        TextView tvDateTo;
        tvDateTo = (TextView) findViewById(R.id.tvDateTo);
        tvDateTo.setText( Util.getYear(FromYear)+"-"+Util.getMonth(ToMonth)+"-"+Util.getDay(ToDay) );
        tvDateTo.setOnClickListener(new OnClickListener() 
        		{
        			@Override
        			public void onClick(View v)
        			{
        				new DatePickerDialog(MoblieTax_PublishList.this, mDateToListener,ToYear, ToMonth, ToDay).show();
        			}
        		});
        
        ListView TaxList = (ListView) findViewById(R.id.TaxList);
        TaxList.setOnItemClickListener(new OnItemClickListener()
				{
					public void onItemClick(AdapterView<?> arg0, View arg1, int Index, long ID)
					{
						// Clicks past the parsed rows are ignored.
						if( TaxData.size() <= Index )
						{
							return;
						}
						nListIndex = Index;
						// The order of these items fixes the values 0 to 3 handled below: copy,
						// edit, issue and delete.
						final String[] arrMenu = new String[] {"세금계산서 복사",  "세금계산서 수정", "세금계산서 발행", "세금계산서 삭제" }; 
						
						TAXINFO info = TaxData.get(nListIndex);
						new AlertDialog.Builder(MoblieTax_PublishList.this).setTitle(info.sCOMP_NAME).setItems(arrMenu, new DialogInterface.OnClickListener() 
		        		{
		        				public void onClick(DialogInterface dialog, int which) 
		        				{
					    			TAXINFO info = TaxData.get(nListIndex);
					    			Intent it;
		        					switch( which )
		        					{
		        						case 0:
		        							// Copy opens MobileTax_Main with status 000 and an
		        							// empty tax number in place of the row's own, and
		        							// carries the row's date, amounts and company details.
		        							it = new Intent( MoblieTax_PublishList.this, MobileTax_Main.class );
		        							
		        							it.putExtra("sSTATUS", "000");
		        							it.putExtra("sTAX_NO", "");
		        							it.putExtra("sTAX_DATE", info.sTAX_DATE);
		        							it.putExtra("sSUPP_AMT", info.sSUPP_AMT);
		        							it.putExtra("sVAT_AMT", info.sVAT_AMT);
		        							it.putExtra("sCOMP_OWNER", info.sCOMP_OWNER);
		        						    it.putExtra("sCOMP_REG_NO", info.sCOMP_REG_NO);		        						    
		        							it.putExtra("sCOMP_ADDR", info.sCOMP_ADDR);
		        						    it.putExtra("sCOMP_BUSS_TYPE", info.sCOMP_BUSS_TYPE);
		        						    it.putExtra("sCOMP_BUSS_ITEM", info.sCOMP_BUSS_ITEM);
		        						    it.putExtra("sCOMP_EMAIL", info.sCOMP_EMAIL);
		        						    it.putExtra("sCOMP_CODE", info.sCOMP_CODE);
		        						    it.putExtra("sPRT_GBN", info.sPRT_GBN);
		        						    it.putExtra("sCOMP_NAME", info.sCOMP_NAME);	
		        							
		        							// DLG_TAX_MAIN is matched in onActivityResult. RESULT_OK
		        							// refreshes the list.
		        							startActivityForResult(it, DEFINE.DLG_TAX_MAIN);
		        							break;
		        						case 1:
		        							// Edit is refused unless the status is 000. Otherwise
		        							// the row's own status and tax number are passed.
		        							if( info.sSTATUS.compareTo("000") != 0 )
		        							{
		        								Toast.makeText( MoblieTax_PublishList.this,  "미발행인 상태에서만 수정이 가능 합니다.", Toast.LENGTH_SHORT).show();
		        								break;
		        							}

		        							it = new Intent( MoblieTax_PublishList.this, MobileTax_Main.class );
		        							
		        							it.putExtra("sSTATUS", info.sSTATUS);
		        							it.putExtra("sTAX_NO", info.sTAX_NO);
		        							it.putExtra("sTAX_DATE", info.sTAX_DATE);
		        							it.putExtra("sSUPP_AMT", info.sSUPP_AMT);
		        							it.putExtra("sVAT_AMT", info.sVAT_AMT);
		        							it.putExtra("sCOMP_OWNER", info.sCOMP_OWNER);
		        						    it.putExtra("sCOMP_REG_NO", info.sCOMP_REG_NO);
		        						    
		        							it.putExtra("sCOMP_ADDR", info.sCOMP_ADDR);
		        						    it.putExtra("sCOMP_BUSS_TYPE", info.sCOMP_BUSS_TYPE);
		        						    it.putExtra("sCOMP_BUSS_ITEM", info.sCOMP_BUSS_ITEM);
		        						    it.putExtra("sCOMP_EMAIL", info.sCOMP_EMAIL);
		        						    it.putExtra("sCOMP_CODE", info.sCOMP_CODE);		        						    		        						    	
		        						    it.putExtra("sPRT_GBN", info.sPRT_GBN);
		        						    it.putExtra("sCOMP_NAME", info.sCOMP_NAME);	
		        							
		        							
		        							startActivityForResult(it, DEFINE.DLG_TAX_MAIN);
		        							break;
		        						case 2:	
		        							// Issue needs status 000 and a saved invoice, meaning
		        							// one whose tax number is not blank.
		        							if( info.sSTATUS.compareTo("000") != 0 )
		        							{
		        								Toast.makeText( MoblieTax_PublishList.this,  "미발행인 상태에서만 발행이 가능 합니다.", Toast.LENGTH_SHORT).show();
		        								break;
		        							}
		        							
											try
											{										
												if( info.sTAX_NO.trim().length() == 0 )
												{
													Toast.makeText(MoblieTax_PublishList.this, "세금계산서 저장후 발행 해주세요.", Toast.LENGTH_SHORT).show();
													break;
												}
												
												// The flag blocks a second issue or delete until a
												// 153 or 154 reply, or a failed send, clears it.
												if( bInsertFlag )
													break;
												
												bInsertFlag = true;
												
												SendPacket sPacket;	
												sPacket = new SendPacket();
												// The issue request is type 101, sub-type 153, with
												// the fields SND, the tax number and a fixed Korean
												// item text. Its reply arrives as sub-type 153 in
												// PST_INSERT_TAXBILL_RECV.
												sPacket.AddType(101, 153);
												sPacket.AddString("SND");
												sPacket.AddString(info.sTAX_NO);
												sPacket.AddString("운송료");
									    			
												sPacket.AddRowDelimiter();
													
												sPacket.Commit();
												
												// If service is null or the send throws, the catch
												// clears the flag so that a later attempt can go
												// ahead.
												service.DataSend(sPacket,INTENT_FILTER);
											}
											catch(Exception e) 
											{
												bInsertFlag = false;
												break;
											}
		        							
		        								
											break;
		        						case 3:
		        							// Delete needs a non-blank tax number but allows any
		        							// status.
		        							if( info.sTAX_NO.trim().length() == 0 )
		        							{
												Toast.makeText(MoblieTax_PublishList.this, "발행된 세금계산서가 없습니다.", Toast.LENGTH_SHORT).show();
												break;
												
		        							}
		        							
											try
											{
												if( bInsertFlag )
													break;
												
												bInsertFlag = true;
												
												SendPacket sPacket;	
												sPacket = new SendPacket();
												sPacket.AddType(101, 154);
												// The first field is 1 for a row in status 000 and 2
												// for any other status.
												if( info.sSTATUS.compareTo("000") == 0 )
													sPacket.AddString("1");
												else
													sPacket.AddString("2");
												sPacket.AddString(info.sTAX_NO);
									    			
												sPacket.AddRowDelimiter();
													
												sPacket.Commit();
												
												service.DataSend(sPacket,INTENT_FILTER);
											}
											catch(Exception e) 
											{
												bInsertFlag = false;
												break;
											}
		        								
											
		        					}
		        					
		        					
		        				}
		        			}).setNegativeButton("", null).show();
					}
				});
        
        Button btnSuch = (Button) findViewById(R.id.btnSearch);
        btnSuch.setOnClickListener(new OnClickListener() 
        		{
        			@Override
        			public void onClick(View v)
        			{
        				PST_MOBILE_GET_TAX_LIST_SEND();
        			}
        		});
        
        Button btnClose = (Button) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new OnClickListener() 
        		{
        			@Override
        			public void onClick(View v)
        			{
        				finish();
        			}
        		});

		if( !bound )
		{
			Intent intent;
			intent = new Intent(this, SocketService.class);
			bindService(intent, connection, Context.BIND_AUTO_CREATE);
		}

		receiver = new SocketRecv();
		Util.RegisterReceiver(this, receiver, INTENT_FILTER);
    }
	
	private boolean bInsertFlag = false;
	
	/**
	 * Builds the 101/155 list request from the label texts, not from the date fields. A label of
	 * 10 or more characters has its dashes removed, so yyyy-MM-dd becomes yyyyMMdd; shorter text
	 * is sent unchanged. Failures, including a null service before connection, are swallowed, so
	 * nothing is shown and the list stays as it was.
	 */
	private void PST_MOBILE_GET_TAX_LIST_SEND()
	{
		TextView tvDateFrom;
		
		tvDateFrom = (TextView) findViewById(R.id.tvDateFrom);
		String sDateFrom = tvDateFrom.getText().toString();
		if( sDateFrom.length() >= 10 )
			sDateFrom = sDateFrom.replace("-", "");
		
		TextView tvDateTo;
		
		tvDateTo = (TextView) findViewById(R.id.tvDateTo);
		String sDateTo = tvDateTo.getText().toString();
		if( sDateTo.length() >= 10 )
			sDateTo = sDateTo.replace("-", "");
		
		try
		{
			SendPacket sPacket;	
			sPacket = new SendPacket();
			sPacket.AddType(101, 155);
			// The fields are 1, the start date, the end date and S, in that order.
			sPacket.AddString("1");
			sPacket.AddString(sDateFrom);
			sPacket.AddString(sDateTo);
			sPacket.AddString("S");
    			
			sPacket.AddRowDelimiter();
				
			sPacket.Commit();
			
			service.DataSend(sPacket,INTENT_FILTER);
		}
		catch(Exception e) 
		{

		}
	}
	
	/**
	 * Rebuilds TaxData from a 155 reply. COMMAND holds rows split by DEFINE.ROW_DELIMITER, and
	 * each row holds 24 fields split by DEFINE.DELIMITER, in the order read below. An empty
	 * COMMAND leaves TaxData empty, and the list is still rebound so that old rows disappear.
	 */
	private void PST_MOBILE_GET_TAX_LIST_RECV( RecvPacket rPacket )
	{
		TaxData.clear();
		TAXINFO ti;
		if( rPacket.COMMAND.length() > 0 )
		{
			String[] arrData = rPacket.COMMAND.split(DEFINE.ROW_DELIMITER);
			String[] sData;
			int Index;
			for( String str:arrData )
			{
				Index = 0;
				// Limit -1 keeps trailing empty fields, so a row whose last fields are blank still
				// yields 24 entries. A row with fewer fields throws at the first missing index.
				sData = str.split(DEFINE.DELIMITER, -1);			
				
				ti = new TAXINFO();
				ti.sMCODE = sData[Index++];
				ti.sCCCODE = sData[Index++];
				ti.sTAX_NO = sData[Index++];
				// Only the tax date is reformatted, with Util.DateFormat; the other fields are
				// kept as received.
				ti.sTAX_DATE = Util.DateFormat(sData[Index++]);
				ti.sCOMP_NAME = sData[Index++];
				ti.sMEMO = sData[Index++];
				ti.sSUPP_AMT = sData[Index++];
				ti.sVAT_AMT = sData[Index++];
				ti.sTOT_AMT = sData[Index++];
				ti.sSTATUS = sData[Index++];
				ti.sETAX_YN = sData[Index++];
				ti.sSTATUS_REM = sData[Index++];
				ti.sPRT_GBN = sData[Index++];
				ti.sPRT_YN = sData[Index++];
				ti.sPRT_DATE = sData[Index++];
				ti.sISRT_DATE = sData[Index++];
				ti.sCOMP_REG_NO = sData[Index++];
				ti.sCOMP_OWNER = sData[Index++];
	            ti.sCOMP_BUSS_TYPE = sData[Index++];
	            ti.sCOMP_BUSS_ITEM = sData[Index++];
	            ti.sCOMP_ADDR = sData[Index++];
	            ti.sCOMP_EMAIL = sData[Index++];
	            ti.sCOMP_CODE = sData[Index++];
	           	ti.sORDER_NO = sData[Index++]; 
	           	
				
				TaxData.add(ti);			
			}			
		}
		
		ListView TaxList = (ListView) findViewById(R.id.TaxList);
		// A new adapter is set on each reply, with a row height of one third of the list's current
		// height.
		TaxList.setAdapter( new TaxAdapter(TaxData, TaxList.getHeight() / 3 ));
		
	}
	
/**
 * Handles the 153 issue reply. Field 0 is a result code and field 1 a message shown as a toast;
 * code 00 re-queries the list with the current labels.
 */
public void PST_INSERT_TAXBILL_RECV( RecvPacket rPacket )
{

	bInsertFlag = false;
	String[] sData = rPacket.COMMAND.split(DEFINE.DELIMITER);
	
	Toast.makeText(MoblieTax_PublishList.this, sData[1], Toast.LENGTH_SHORT).show();
	
	if( sData[0].compareTo("00") == 0 )
	{
	    PST_MOBILE_GET_TAX_LIST_SEND();
	}
}

/**
 * Handles the 154 delete reply the same way as the issue reply, clearing the flag first so that a
 * failed delete can be tried again.
 */
public void PST_DELETE_MOBILE_TAX_MAST_RECV( RecvPacket rPacket )
{

	bInsertFlag = false;
	String[] sData = rPacket.COMMAND.split(DEFINE.DELIMITER);
	Toast.makeText(MoblieTax_PublishList.this, sData[1], Toast.LENGTH_SHORT).show();
	
	if( sData[0].compareTo("00") == 0 )
	{
	    PST_MOBILE_GET_TAX_LIST_SEND();
	}
}

	
	@Override
   protected void onDestroy()
   {
       super.onDestroy();
       // The binding made in onCreate is released even if it never connected.
       bound = false;
       unbindService(connection);

       if ( receiver != null )
           unregisterReceiver(receiver);
   }
       
   /**
    * The first list query is sent from onServiceConnected, because before then service is null and
    * a send would be dropped.
    */
   private ServiceConnection connection = new ServiceConnection() {
       @Override
       public void onServiceConnected(ComponentName className, IBinder iservice) {
       	service = ISocketAidl.Stub.asInterface(iservice);
           bound = true;
           
           PST_MOBILE_GET_TAX_LIST_SEND();
           
       }
       @Override
       public void onServiceDisconnected(ComponentName className) {
       	service = null;
           bound = false;
       }
   };



	//registerReceiver() 해서 broadcast 를 받는다.
	public class SocketRecv extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	  // Only intents with this screen's action are handled. The RecvPacket is read from the DATA
	  // extra and routed by SUB_TYPE, and other sub-types are ignored.
	  if (intent.getAction().equals(INTENT_FILTER)) {
	      RecvPacket rPacket = intent.getExtras().getParcelable("DATA");
	      switch(rPacket.SUB_TYPE)
	      {
	      case 153:
	    	  PST_INSERT_TAXBILL_RECV( rPacket );
	    	  break;
	      case 154:
	    	  PST_DELETE_MOBILE_TAX_MAST_RECV( rPacket );
	    	  break;
	      case 155:
	    	  PST_MOBILE_GET_TAX_LIST_RECV( rPacket );
	    	  break;
	      }
	  }
	}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any other result code, or any other request code, leaves the list as it is.
		if( resultCode == RESULT_OK )
		{
	    	switch( requestCode )
	    	{
	    	case DEFINE.DLG_TAX_MAIN:
	    		PST_MOBILE_GET_TAX_LIST_SEND();
	    		break;
	    	}
		}
	}
}
