/*
 * Runs a company search through a bound socket service and lets the user open, add or pick a
 * company. onCreate sets the orientation and minimum row count, wires the list and buttons, binds
 * SocketService, registers a SocketRecv receiver and posts a delayed layout-sizing message. The
 * search button sends a request packet, and the reply arrives as a broadcast. That reply is parsed
 * into COMPINFO rows in CompData and shown through OrderAdapter. A tap either opens the detail
 * screen or, when ViewGbn is not 1, asks whether to return the row to the caller or edit it; a
 * RESULT_OK from the detail screen re-runs the search.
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
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MobileTax_Comp_List extends Activity {
	/**
	 * Set in onServiceConnected and reset to null on disconnect; a search sent while it is null
	 * throws inside the try block of PST_COMP_CODE_FIND_SEND, so nothing is sent.
	 */
	private ISocketAidl service;
	private boolean bound;
	
	private final int HANDLER_DISPLAY_INIT = 1000;
	/**
	 * RowCount is the fewest rows the adapter reports (6 landscape, 9 portrait); RowSize divides
	 * the list height into a row minimum height.
	 */
	private int RowCount = 6,RowSize = 6;
	
	/**
	 * Used as the action the receiver is registered for and passed to DataSend with each request;
	 * onReceive ignores intents with any other action.
	 */
	private final String INTENT_FILTER = "PRIRIMEX_ITSKYTRUCK_MOBILETAX_COMPLIST";
	private SocketRecv receiver;
	/**
	 * Holds the parsed rows of the last reply; the same list object is handed to OrderAdapter, and
	 * tapped positions index into it.
	 */
	private ArrayList<COMPINFO> 	    CompData = new ArrayList<COMPINFO>();
	private AlertDialog	alterViewCompDetail;
	
	/**
	 * The dialog callbacks read this field, not the click's own index, to find the chosen row.
	 */
	private int             nListViewIndex = 0;		//listview index값
	/**
	 * Taken from the "ViewGbn" extra, default 1: 1 opens the detail screen on tap, any other value
	 * shows the select-or-edit dialog.
	 */
	private int				nViewGbn = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(DATA.nViewOrientation == 0){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			RowCount = 6;
			setContentView(R.layout.mobiletax_comp_list);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			RowCount = 9;
			setContentView(R.layout.mobiletax_comp_list);
		}		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		nViewGbn = getIntent().getIntExtra("ViewGbn", 1);

		ListView TaxList = (ListView) findViewById(R.id.TaxList);
		TaxList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int Index,long ID) {
				nListViewIndex = Index;
				// The adapter pads the list with blank rows, so a tap on a padding row has an
				// index at or past CompData.size() and is ignored.
				if(CompData.size() > Index){		
					if(nViewGbn == 1)
					{
						ListView TaxList = (ListView) findViewById(R.id.TaxList);							
						TaxList.invalidateViews();
					
						COMPINFO ci = CompData.get(nListViewIndex);
						Intent intent = new Intent(MobileTax_Comp_List.this,MobileTax_CarDetail.class);
						// JobGbn 2 opens the detail screen with an existing company's fields; the
						// add button uses 3 with no fields.
						intent.putExtra("JobGbn", 2);
						intent.putExtra("edtTaxCarNo", ci.sCompName);
						intent.putExtra("edtTaxDriverName", ci.sCompOwner);
						intent.putExtra("edtTaxCarBussRegNo", ci.sCompRegNo);
						intent.putExtra("edtTaxCarBussType", ci.sCompBussType);
						intent.putExtra("edtTaxCarBussItem", ci.sCompBussItem);
						intent.putExtra("edtTaxCarTelNo", ci.sCompTelNo);
						intent.putExtra("edtTaxFax", ci.sCompFaxNo);
						intent.putExtra("edtTaxEmail", ci.sCompEmail);
						intent.putExtra("edtAddr", ci.sAddr);
						intent.putExtra("sComnpCode", ci.sComnpCode);
						intent.putExtra("sBankCode", ci.sBankCode);
						intent.putExtra("sBankAcc", ci.sBankAcc);
						intent.putExtra("sAccOwner", ci.sAccOwner);
						// The detail screen's result is handled in onActivityResult under
						// DLG_CAR_DETAIL.
						startActivityForResult(intent, DEFINE.DLG_CAR_DETAIL);
					}else{	
						new AlertDialog.Builder(MobileTax_Comp_List.this)
						.setMessage("해당 거래처를 선택하시겠습니까?")
						.setPositiveButton("선택", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								COMPINFO ci = CompData.get(nListViewIndex);
								// Reuses the launching intent so the chosen company's fields go
								// back to the caller as extras with RESULT_OK.
								Intent intent = getIntent();
								intent.putExtra("edtTaxCarNo", ci.sCompName);
								intent.putExtra("edtTaxDriverName", ci.sCompOwner);
								intent.putExtra("edtTaxCarBussRegNo", ci.sCompRegNo);
								intent.putExtra("edtTaxCarBussType", ci.sCompBussType);
								intent.putExtra("edtTaxCarBussItem", ci.sCompBussItem);
								intent.putExtra("edtTaxCarTelNo", ci.sCompTelNo);
								intent.putExtra("edtTaxFax", ci.sCompFaxNo);
								intent.putExtra("edtTaxEmail", ci.sCompEmail);
								intent.putExtra("edtAddr", ci.sAddr);
								intent.putExtra("sComnpCode", ci.sComnpCode);
								intent.putExtra("sBankCode", ci.sBankCode);
								intent.putExtra("sBankAcc", ci.sBankAcc);
								intent.putExtra("sAccOwner", ci.sAccOwner);
								MobileTax_Comp_List.this.setResult(RESULT_OK,intent);
								MobileTax_Comp_List.this.finish();		
							}
						})
						.setNegativeButton("거래처수정", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								ListView TaxList = (ListView) findViewById(R.id.TaxList);							
								TaxList.invalidateViews();									
								COMPINFO ci = CompData.get(nListViewIndex);
								Intent intent = new Intent(MobileTax_Comp_List.this,MobileTax_CarDetail.class);
								intent.putExtra("JobGbn", 2);
								intent.putExtra("edtTaxCarNo", ci.sCompName);
								intent.putExtra("edtTaxDriverName", ci.sCompOwner);
								intent.putExtra("edtTaxCarBussRegNo", ci.sCompRegNo);
								intent.putExtra("edtTaxCarBussType", ci.sCompBussType);
								intent.putExtra("edtTaxCarBussItem", ci.sCompBussItem);
								intent.putExtra("edtTaxCarTelNo", ci.sCompTelNo);
								intent.putExtra("edtTaxFax", ci.sCompFaxNo);
								intent.putExtra("edtTaxEmail", ci.sCompEmail);
								intent.putExtra("edtAddr", ci.sAddr);
								intent.putExtra("sComnpCode", ci.sComnpCode);
								intent.putExtra("sBankCode", ci.sBankCode);
								intent.putExtra("sBankAcc", ci.sBankAcc);
								intent.putExtra("sAccOwner", ci.sAccOwner);
								startActivityForResult(intent, DEFINE.DLG_CAR_DETAIL);
							}
						})
						.create().show();
					}					
				}
			}
		});			
		
		
		//조회 버튼 이벤트 설정
		Button btnTaxCompList_Such = (Button) findViewById(R.id.btnTaxCompList_Such);		
		btnTaxCompList_Such.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {				
				PST_COMP_CODE_FIND_SEND();				
			}
		});
		
		//닫기 버튼 이벤트 설정
		Button btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {			
				// Closing returns RESULT_CANCELED with the launching intent unchanged.
				Intent intent = getIntent();
				setResult(RESULT_CANCELED,intent);
				MobileTax_Comp_List.this.finish();
			}
		});
		
		//추가버튼
		Button btnCompListAdd = (Button) findViewById(R.id.btnCompListAdd);
		btnCompListAdd.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {			
				Intent intent = new Intent(MobileTax_Comp_List.this,MobileTax_CarDetail.class);
				intent.putExtra("JobGbn", 3);
				startActivityForResult(intent, DEFINE.DLG_CAR_DETAIL);
			}
		});
		
		// A fresh activity starts with bound false, so binding happens here; the service arrives
		// later through connection, not during onCreate.
		if(!bound){
        	Intent intent = new Intent(this,SocketService.class);
        	bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
        
        receiver = new SocketRecv();
        Util.RegisterReceiver(this, receiver, INTENT_FILTER);
        
        // The short delay lets the first layout pass finish before the handler reads view heights.
        mHandler.sendEmptyMessageDelayed(HANDLER_DISPLAY_INIT, 10);
	}
	private void PST_COMP_CODE_FIND_SEND()
	{
		EditText edit = (EditText)	findViewById(R.id.edtTaxCompList_CompName);
		String sCompName = edit.getText().toString();		
		edit = (EditText) findViewById(R.id.edtTaxCompList_CompRegNo);		
		String sCompRegNo = edit.getText().toString();
		edit = (EditText) findViewById(R.id.edtTaxCompList_TelNo);
		String sTaxCarTelNo = edit.getText().toString();
		
		boolean bFlag = false;
		// A search needs at least one usable field after trimming: a name of 2+ chars, or a
		// registration number or phone of 5+ chars. For example, name "A", number "123" and an
		// empty phone are all too short, so only the toast is shown.
		if(sCompName.trim().length() < 2 && sCompRegNo.trim().length() < 5 && sTaxCarTelNo.trim().length() < 5)
			bFlag = true;
		
		if(bFlag == true)
		{
			Toast.makeText(MobileTax_Comp_List.this, "한개 이상의 조건을 입력후 조회버튼을 눌러주세요.", Toast.LENGTH_SHORT).show();			
		}
		else
		{
			try{
				SendPacket sPacket = new SendPacket();
				// Sub-type 150 is the same value SocketRecv routes to PST_COMP_CODE_FIND_RECV; the
				// fields follow in the order "1", name, registration number, phone, "%".
				sPacket.AddType(101, 150);
				sPacket.AddString("1"); 
				sPacket.AddString(sCompName);
				sPacket.AddString(sCompRegNo);
				sPacket.AddString(sTaxCarTelNo); 
				sPacket.AddString("%");
				sPacket.AddRowDelimiter();
				sPacket.Commit();
				service.DataSend(sPacket,INTENT_FILTER);
			}catch(Exception e){}
		}
	}
	private void PST_COMP_CODE_FIND_RECV(RecvPacket rPacket)
	{		
		// The old results are dropped first. An empty reply shows an empty list.
		CompData.clear();
		if(rPacket.COMMAND.length() > 0)
		{
			// Rows are split by ROW_DELIMITER and fields by DELIMITER with limit -1, so trailing
			// empty fields are kept; each row needs at least 13 fields in this order or the
			// indexing throws.
			String[] arrData = rPacket.COMMAND.split(DEFINE.ROW_DELIMITER);
			for(int i = 0; i < arrData.length; i++)
			{
				int Index = 0;
				String[] sData = arrData[i].split(DEFINE.DELIMITER, -1);				
				COMPINFO oi = new COMPINFO();				
				oi.sCompName 		= sData[Index++];
				oi.sCompOwner 		= sData[Index++];
				oi.sCompRegNo 		= sData[Index++];
				oi.sCompBussType 	= sData[Index++];
				oi.sCompBussItem 	= sData[Index++];
				oi.sCompTelNo 		= sData[Index++];
				oi.sCompFaxNo 		= sData[Index++];
				oi.sCompEmail 		= sData[Index++];
				oi.sAddr			= sData[Index++];
				oi.sComnpCode		= sData[Index++];
				oi.sBankCode 		= sData[Index++];
				oi.sBankAcc 		= sData[Index++];
				oi.sAccOwner 		= sData[Index++];
				CompData.add(oi);
			}
		}
		ListView TaxList = (ListView) findViewById(R.id.TaxList);
		// A new adapter is built for each reply; a list 480 px tall gives each row a minimum
		// height of 480 / 6 = 80 px.
		TaxList.setAdapter(new OrderAdapter(CompData,TaxList.getHeight() / RowSize));
	}
	
	/**
	 * Every field defaults to "", so a blank COMPINFO used for a padding row shows empty text.
	 */
	public class COMPINFO{
		public String sCompName 	= "";
		public String sCompOwner	= "";		
		public String sCompRegNo 	= "";
		public String sCompBussType = "";
		public String sCompBussItem = "";
		public String sCompTelNo 	= "";		
		public String sCompFaxNo 	= "";
		public String sCompEmail 	= "";
		public String sAddr 		= "";
		public String sComnpCode	= "";
		public String sBankCode		= "";
		public String sBankAcc		= "";
		public String sAccOwner		= "";
				
	}
	
	public class OrderAdapter extends BaseAdapter{
		private ArrayList<COMPINFO> Data = new ArrayList<COMPINFO>();
		private int RowSize;	
		
		public OrderAdapter(ArrayList<COMPINFO> data,int nRowSize){
			Data = data;
			RowSize = nRowSize;
		}
		@Override
		public int getCount() {
			// Pads short results up to RowCount: 2 results with RowCount 6 give 6 rows, while 10
			// results give 10.
			return Data.size() < RowCount ? RowCount : Data.size();
		}
		@Override
		public Object getItem(int position) { return null; }
		@Override
		public long getItemId(int position) { return 0; }
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Recycled row views are reused, and every shown field is set again below so no
			// earlier row's text remains.
			if(v == null){
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.moblietex_comp_listsub, null);
			}
			
			COMPINFO oi = null;
			// Positions past the data get an empty COMPINFO, which draws the blank padding rows.
			if(position < Data.size())oi = Data.get(position);
			else oi = new COMPINFO();
			int ViewFontSize = 17;						
			TextView view = (TextView) v.findViewById(R.id.tvCompName);
			view.setText(oi.sCompName);
			view.setTextSize(ViewFontSize);

			view = (TextView) v.findViewById(R.id.tvCompOwner);
			view.setText(oi.sCompOwner);
			view.setTextSize(ViewFontSize);

			view = (TextView) v.findViewById(R.id.tvCompRegNo);
			view.setText(oi.sCompRegNo);
			view.setTextSize(ViewFontSize);

			view = (TextView) v.findViewById(R.id.tvCompBussType);
			view.setText(oi.sCompBussType);
			view.setTextSize(ViewFontSize);

			view = (TextView) v.findViewById(R.id.tvCompBussItem);
			view.setText(oi.sCompBussItem);
			view.setTextSize(ViewFontSize);

			view = (TextView) v.findViewById(R.id.tvCompTelNo);
			view.setText(oi.sCompTelNo);
			view.setTextSize(ViewFontSize);

			view = (TextView) v.findViewById(R.id.tvCompFaxNo);
			view.setText(oi.sCompFaxNo);
			view.setTextSize(ViewFontSize);

			view = (TextView) v.findViewById(R.id.tvCompEmail);
			view.setText(oi.sCompEmail);
			view.setTextSize(ViewFontSize);

			view = (TextView) v.findViewById(R.id.tvAddr);
			view.setText(oi.sAddr);
			view.setTextSize(ViewFontSize);			

			v.setBackgroundColor(Color.rgb(0, 0, 0));
			v.setMinimumHeight(RowSize);

			return v;
		}
	}
	
	//버튼 영역은 화면 높이의 10%, 나머지는 목록 영역
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			View view = getWindow().findViewById(Window.ID_ANDROID_CONTENT);
			LinearLayout JobLayout = (LinearLayout) findViewById(R.id.JobLayout);
			LinearLayout btnLayOut = (LinearLayout) findViewById(R.id.btnLayOut);
			// The integer division truncates before multiplying: a display 1279 px high gives 1279
			// / 100 = 12, then 12 * 10 = 120 px.
			btnLayOut.getLayoutParams().height = (getWindowManager().getDefaultDisplay().getHeight() / 100) * 10;
			// The list area gets the remaining content height, which is only known after layout,
			// hence the delayed message.
			JobLayout.getLayoutParams().height = view.getHeight() - btnLayOut.getLayoutParams().height;
		}
	};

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
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears bound, unbinds the service and unregisters the receiver so no more replies reach
		// this destroyed screen.
		bound = false;
		unbindService(connection);
        if(receiver != null)unregisterReceiver(receiver);
	}
	
	public class SocketRecv extends BroadcastReceiver{
		public void onReceive(Context context, Intent intent){
			String action = intent.getAction();
            // Only broadcasts carrying this screen's action are read; their "DATA" extra holds the
            // RecvPacket.
            if (action.equals(INTENT_FILTER)) {
            	RecvPacket rPacket = intent.getExtras().getParcelable("DATA");
            	// Sub-type 148 shows a message and 150 fills the list; other sub-types are
            	// ignored.
            	switch(rPacket.SUB_TYPE){
            	case 148:PST_UPDATE_CAR_INFO_RECV(rPacket);break;				
				case 150:PST_COMP_CODE_FIND_RECV(rPacket);break;						
				default:break;
            	}
            }
		}
	}	
	public void PST_UPDATE_CAR_INFO_RECV(RecvPacket rPacket){
		// Shows the second DELIMITER-separated field of the reply, so the reply must hold at least
		// two fields.
		Toast.makeText(MobileTax_Comp_List.this, rPacket.COMMAND.split(DEFINE.DELIMITER)[1],Toast.LENGTH_SHORT).show();
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed detail screens leave the list unchanged; only RESULT_OK triggers a
		// new search.
		if(resultCode == RESULT_OK){
			switch(requestCode){
			// A save on the detail screen (RESULT_OK for DLG_CAR_DETAIL) re-runs the current search so the
			// list shows the change.
			case DEFINE.DLG_CAR_DETAIL:PST_COMP_CODE_FIND_SEND();break;
			default:break;				
			}
		}
	}
}
