/*
 * Lists tax invoices for a date range and lets the user issue or cancel them. onCreate fixes
 * orientation and rows per screen, shows today's date in both date labels, and binds
 * SocketService. Once the service connects, PST_GET_TAX_LIST_SEND requests the list, and the
 * checkbox, search button and both date pickers repeat that request. SocketRecv routes replies by
 * sub-type. A 130 reply rebuilds TaxData and the adapter. A 131 reply shows the server's message
 * and requests the list again. Tapping a row can send an issue or cancel update through
 * PST_UPDATE_TAX_GBN_SEND.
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
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

public class CarTaxList extends Activity {

	private ISocketAidl service;
	private boolean bound = false;
	private SocketRecv receiver;

	/**
	 * onCreate always overwrites this default before the list is built.
	 */
	private int RowCount = 7;

	private final String INTENT_FILTER = "PRIRIMEX_ITSKYTRUCK_CARTAXLIST";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DATA.nViewOrientation == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// Landscape shows 5 rows per screen, and portrait shows 8.
			RowCount = 5;
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			RowCount = 8;
		}
		setContentView(R.layout.cartaxlist);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 자동화면꺼짐 방지

		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so March gives 2. DatePickerDialog takes and returns the
		// same zero-based month, so the From and To fields always hold it in that form.
		FromYear = ToYear = calendar.get(Calendar.YEAR); // 올해 년월일 구하기
		FromMonth = ToMonth = calendar.get(Calendar.MONTH);
		FromDay = ToDay = calendar.get(Calendar.DAY_OF_MONTH);

		TextView tvDateFrom = (TextView) findViewById(R.id.tvDateFrom);
		// The From label mixes FromYear with ToMonth and ToDay. Here all From and To fields hold
		// today, so both labels read the same.
		tvDateFrom.setText(new StringBuilder().append(Util.getYear(FromYear))
				.append("-").append(Util.getMonth(ToMonth)).append("-")
				.append(Util.getDay(ToDay)));
		tvDateFrom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Date 다이얼로그 표시
				new DatePickerDialog(CarTaxList.this, mDateFromListener,
						FromYear, FromMonth, FromDay).show();
			}
		});

		TextView tvDateTo = (TextView) findViewById(R.id.tvDateTo);
		tvDateTo.setText(new StringBuilder().append(Util.getYear(FromYear))
				.append("-").append(Util.getMonth(ToMonth)).append("-")
				.append(Util.getDay(ToDay)));
		tvDateTo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Date 다이얼로그 표시
				new DatePickerDialog(CarTaxList.this, mDateToListener, ToYear,
						ToMonth, ToDay).show();
			}
		});

		// Each toggle re-requests the list at once, sending the new Y/N flag.
		CheckBox ckPrtGBN = (CheckBox) findViewById(R.id.ckPrtGBN);
		ckPrtGBN.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PST_GET_TAX_LIST_SEND();
			}
		});

		ListView TaxList = (ListView) findViewById(R.id.TaxList);
		TaxList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,int Index, long ID) {
				// getCount pads the list to RowCount. Taps on blank padding rows pass positions at
				// or past TaxData.size() and are ignored here.
				if (TaxData.size() > Index) {
					final TAXINFO info = TaxData.get(Index);
					// When the status text equals "미발행", the dialog offers to issue and sends job
					// code "1". Otherwise, a row whose tax date is blank offers cancellation with
					// code "3". Rows that already have a tax date open no dialog.
					if (info.sTaxGBN.compareTo("미발행") == 0) {
						new AlertDialog.Builder(CarTaxList.this)
								.setMessage("세금계산서를 발행 하시겠습니까?")
								.setPositiveButton("확인",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int whichButton) {
												PST_UPDATE_TAX_GBN_SEND(info.sSeqNo, "1");
											}
										})
								.setNegativeButton("취소",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int whichButton) {
											}
										}).create().show();
					}
					else if (info.sTaxDate.trim().length() <= 0)	// 발행일이 없는경우
					{
						new AlertDialog.Builder(CarTaxList.this)
								.setMessage("세금계산서를 발행을 취소 하시겠습니까?")
								.setPositiveButton("확인",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int whichButton) {
												PST_UPDATE_TAX_GBN_SEND(info.sSeqNo, "3");
											}
										})
								.setNegativeButton("취소",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int whichButton) {
											}
										}).create().show();
					}
				}
			}
		});

		Button btnSuch = (Button) findViewById(R.id.btnSearch);
		btnSuch.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				PST_GET_TAX_LIST_SEND(); // 세금 계산서 리스트 요청
			}
		});

		Button btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// Sends wait for onServiceConnected to set service. A request made before that throws on
		// the null service, the catch swallows it, and nothing is sent.
		if (!bound)
			bindService(new Intent(this, SocketService.class), connection,
					Context.BIND_AUTO_CREATE); // 소켓연결

		// 화면 갱신 요청 들어오면.....
		receiver = new SocketRecv();
		Util.RegisterReceiver(this, receiver, INTENT_FILTER); // intentfilter가 일치하는 message를 받겠다고 등록한다.
	}

	/**
	 * Reads both date labels. A label of 10 or more characters has its dashes removed, so
	 * YYYY-MM-DD is sent as YYYYMMDD, and shorter text is sent unchanged. The flag and both dates
	 * follow type 101, sub-type 130.
	 */
	private void PST_GET_TAX_LIST_SEND() // 세금계산서 리스트 요청
	{
		TextView tvDateFrom = (TextView) findViewById(R.id.tvDateFrom);
		String sDateFrom = tvDateFrom.getText().toString();
		if (sDateFrom.length() >= 10)
			sDateFrom = sDateFrom.replace("-", "");
		TextView tvDateTo = (TextView) findViewById(R.id.tvDateTo);
		String sDateTo = tvDateTo.getText().toString();
		if (sDateTo.length() >= 10)
			sDateTo = sDateTo.replace("-", "");

		CheckBox ckPrtGBN = (CheckBox) findViewById(R.id.ckPrtGBN);
		String PrtGBN;
		// A checked box sends "Y", and an unchecked box sends "N".
		if (ckPrtGBN.isChecked())
			PrtGBN = "Y";
		else
			PrtGBN = "N";

		try {
			SendPacket sPacket = new SendPacket();
			  sPacket.AddType(101, 130);
			  sPacket.AddString(PrtGBN);
			  sPacket.AddString(sDateFrom);
			  sPacket.AddString(sDateTo);
			  // A row delimiter follows the last field, then Commit finalises the packet before it
			  // is sent.
			  sPacket.AddRowDelimiter();
			  sPacket.Commit();
			service.DataSend(sPacket, INTENT_FILTER);
		} catch (Exception ex) {
		}
	}

	/**
	 * TaxData is cleared first, so an empty reply leaves only RowCount blank rows. Each row is
	 * split on DELIMITER with -1 to keep blank fields. The row must hold at least 11 fields, read
	 * by position in the order assigned below.
	 */
	private void PST_GET_TAX_LIST_RECV(RecvPacket rPacket) // 세금계산서 리스트 요청 결과
	{
		TaxData.clear();
		if (rPacket.COMMAND.length() > 0) {
			// Without a limit, split drops trailing empty rows, so a final row delimiter adds no
			// blank entry.
			String[] arrData = rPacket.COMMAND.split(DEFINE.ROW_DELIMITER);
			for (String str : arrData) {
				int Index = 0;
				String[] sData = str.split(DEFINE.DELIMITER, -1);
				TAXINFO ti = new TAXINFO();
				ti.sSeqNo = sData[Index++];
				ti.sOrderDate = Util.DateFormat(sData[Index++]);
				ti.sCompDate = sData[Index++];
				ti.sStart = sData[Index++];
				ti.sDest = sData[Index++];
				ti.sShareGBN = sData[Index++];
				ti.sCarAMT = Util.MoneyFormat(sData[Index++]);
				ti.sCarAMTSum = Util.MoneyFormat(sData[Index++]);
				ti.sTaxGBN = sData[Index++];
				ti.sTaxRequestDate = Util.DateFormat(sData[Index++]);
				ti.sTaxDate = Util.DateFormat(sData[Index++]);
				TaxData.add(ti);
			}
		}

		ListView TaxList = (ListView) findViewById(R.id.TaxList);
		// Row height is the list height divided by RowCount, e.g. 800 px / 8 = 100 px. If the list
		// has not been laid out yet, height 0 gives RowSize 0. The adapter
		// holds TaxData itself, not a copy, so a new adapter is set on every reply.
		TaxList.setAdapter(new TaxAdapter(TaxData, TaxList.getHeight() / RowCount));
	}

	/**
	 * Sends type 101, sub-type 131, with the job code before the sequence number. The issue dialog
	 * passes "1" and the cancel dialog passes "3".
	 */
	private void PST_UPDATE_TAX_GBN_SEND(String sSeqNo, String sJobGBN)
	{
        try {
        	SendPacket sPacket = new SendPacket();
			  sPacket.AddType(101, 131);
			  sPacket.AddString(sJobGBN);
			  sPacket.AddString(sSeqNo);
			  sPacket.AddRowDelimiter();
			  sPacket.Commit();
			  
			service.DataSend(sPacket, INTENT_FILTER);
		} catch (Exception ex) {
		}
	}

	/**
	 * Field 1 of the reply is shown as a notice only if at least two fields arrived. The list is
	 * requested again either way, so the rows show the new status.
	 */
	private void PST_UPDATE_TAX_GBN_RECV(RecvPacket rPacket)
	{
		String[] sData = rPacket.COMMAND.split(DEFINE.DELIMITER);
		if( sData.length >= 2 ) Util.NotifyMessage(this, sData[1]);
		// 리스트 새로 갱신해 준다.
		PST_GET_TAX_LIST_SEND(); // 세금 계산서 리스트 요청
	}

	// 화면 갱신 요청 리시버
	public class SocketRecv extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(INTENT_FILTER)) {
				RecvPacket rPacket = intent.getExtras().getParcelable("DATA");
				// Sub-types other than 130 and 131 are ignored.
				switch (rPacket.SUB_TYPE) {
				case 130:
					PST_GET_TAX_LIST_RECV(rPacket);
					break;
				case 131:
					PST_UPDATE_TAX_GBN_RECV(rPacket);
					break;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		bound = false;
		unbindService(connection);

		if (receiver != null)
			unregisterReceiver(receiver);
	}


	private ServiceConnection connection = new ServiceConnection() { // 서비스에
																		// 연결됬을때와
																		// 끊길때
		// Called when the connection with the service is established
		public void onServiceConnected(ComponentName className,
				IBinder iservice) {
			service = ISocketAidl.Stub.asInterface(iservice);
			// The first list request is made here because every send needs service to be set.
			bound = true;
			// 화면 데이터 초기화.....
			PST_GET_TAX_LIST_SEND(); // 세금 계산서 리스트 요청
		}

		// Called when the connection with the service disconnects unexpectedly
		public void onServiceDisconnected(ComponentName className) {
			service = null;
			bound = false;
		}
	};

	/**
	 * Cleared and refilled by each list reply, read by getView through the adapter and by the row
	 * click handler.
	 */
	private ArrayList<TAXINFO> TaxData = new ArrayList<TAXINFO>();

	public class TAXINFO {
		public String sSeqNo = "";
		public String sOrderDate = "";
		public String sCompDate = "";
		public String sStart = "";
		public String sDest = "";
		public String sShareGBN = "";
		public String sCarAMT = "";
		public String sCarAMTSum = "";
		public String sTaxGBN = "";
		public String sTaxRequestDate = "";
		public String sTaxDate = "";
	}

	public class TaxAdapter extends BaseAdapter {

		/**
		 * The constructor replaces this initial list with the caller's list.
		 */
		private ArrayList<TAXINFO> Data = new ArrayList<TAXINFO>();
		private int RowSize;

		public TaxAdapter(ArrayList<TAXINFO> data, int nRowSize) {
			Data = data;
			RowSize = nRowSize;
		}

		public int getCount() {
			// The count never falls below RowCount, the rows a screen holds. Positions past the
			// data show blank rows.
			return (Data.size() < RowCount) ? RowCount : Data.size();
		}

		/**
		 * No item objects or IDs are exposed. The click handler reads TaxData by position instead.
		 */
		public Object getItem(int position) {	return null;	}
		public long getItemId(int position) {	return 0;	}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			// A recycled view is reused. Every text field is set again below, so a reused row
			// never keeps values from the row it showed before.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) CarTaxList.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.cartaxlistsub, null);
			}

			TAXINFO ti;
			// Padding positions get a fresh TAXINFO whose fields are all empty strings, which
			// draws a blank row.
			if (position < Data.size())
				ti = Data.get(position);
			else
				ti = new TAXINFO();

			TextView view = (TextView) v.findViewById(R.id.tvOrderDate); // 접수 일자
			view.setText(ti.sOrderDate);

			view = (TextView) v.findViewById(R.id.tvStart);	// 출발지
			view.setText(ti.sStart);

			view = (TextView) v.findViewById(R.id.tvDest);	// 도착지
			view.setText(ti.sDest);

			view = (TextView) v.findViewById(R.id.tvShareGBN);
			view.setText(ti.sShareGBN);

			view = (TextView) v.findViewById(R.id.tvCarAMT); // 공급가
			view.setText(ti.sCarAMT);

			view = (TextView) v.findViewById(R.id.tvCarAMTSum);	// 부가세 포함
			view.setText(ti.sCarAMTSum);

			view = (TextView) v.findViewById(R.id.tvTaxGBN);
			view.setText(ti.sTaxGBN);

			view = (TextView) v.findViewById(R.id.tvTaxRequestDate);
			view.setText(ti.sTaxRequestDate);

			 view = (TextView)v.findViewById(R.id.tvTaxDate);
			 view.setText(ti.sTaxDate);

			// RowSize is applied as a minimum, so a RowSize of 0 lets the row take its natural
			// height.
			v.setMinimumHeight(RowSize);

			return v;
		}
	}

	//DatePickerDialog 사용
	private int ToYear;  
	/**
	 * These hold the last picked dates in DatePickerDialog form. onCreate seeds them, and they
	 * reopen each picker at the last choice.
	 */
	private int ToMonth;
	private int ToDay;  
	private int FromYear;  
	private int FromMonth;
	private int FromDay;  
	/**
	 * Stores the picked end date, rewrites the To label, then requests the list for the new range.
	 */
	private DatePickerDialog.OnDateSetListener mDateToListener =  
			new DatePickerDialog.OnDateSetListener() {  
	        public void onDateSet(DatePicker view, int year,  
	                              int monthOfYear, int dayOfMonth) {  
	            ToYear = year;  
	            ToMonth = monthOfYear;  
	            ToDay = dayOfMonth;
	            
	        	TextView tvDateTo = (TextView) findViewById(R.id.tvDateTo);
	            tvDateTo.setText(new StringBuilder()
	            	.append(Util.getYear(ToYear)).append("-")
	                .append(Util.getMonth(ToMonth)).append("-")
	                .append(Util.getDay(ToDay)));

	            PST_GET_TAX_LIST_SEND(); // 서버에서 다시 날짜별로 리스트 가져오기 요청함
	        }  
	};  

	/**
	 * Stores the picked start date, rewrites the From label, then requests the list for the new
	 * range.
	 */
	private DatePickerDialog.OnDateSetListener mDateFromListener =  
			new DatePickerDialog.OnDateSetListener() {  
	        public void onDateSet(DatePicker view, int year,  
	                              int monthOfYear, int dayOfMonth) {  
	        	FromYear = year;  
	        	FromMonth = monthOfYear;  
	        	FromDay = dayOfMonth;
	            
	        	TextView tvDateFrom = (TextView) findViewById(R.id.tvDateFrom);
	        	tvDateFrom.setText(new StringBuilder()
	            	.append(Util.getYear(FromYear)).append("-")
	                .append(Util.getMonth(FromMonth)).append("-")
	                .append(Util.getDay(FromDay)));
	        	PST_GET_TAX_LIST_SEND(); // 서버에서 다시 날짜별로 리스트 가져오기 요청함
	        }  
	}; 
	

	// 백키 처리....
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is consumed on both key events, so only btnClose finishes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true; // Yes, I handled it!
		return super.onKeyUp(keyCode, event);
	}

	// 백키 처리....
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyDown(keyCode, event);
	}
}
