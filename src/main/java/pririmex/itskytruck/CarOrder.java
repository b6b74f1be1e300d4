/*
 * Lists the orders for one chosen day and opens an order's detail screen. onCreate sets the
 * orientation and rows per screen, shows today's date, wires the buttons and binds SocketService.
 * The connection callback sends the first list query; later queries follow a date pick, the search
 * button, or any return from a started screen. Replies arrive as broadcasts on INTENT_FILTER,
 * where SocketRecv routes sub-type 108 to the list parser and 109 to the detail handler. The
 * parser rebuilds OrderData in 11-field groups for OrderAdapter, and a tap on a filled row sends a
 * detail request for that order's number.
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

import java.util.ArrayList;
import java.util.Calendar;

public class CarOrder extends Activity
{
	/**
	 * Divisor for row height; onCreate always replaces the 7 with 6 in landscape or 9 in portrait
	 * before any list is built.
	 */
	private int													RowCount			= 7;
	private final String								INTENT_FILTER	= "PRIRIMEX_ITSKYTRUCK_CARORDER";
	private SocketRecv									receiver;
	private ISocketAidl	service;
	private boolean	bound;

	/**
	 * Shared with OrderAdapter by reference, then cleared and refilled by each list reply; row
	 * taps index into it.
	 */
	private ArrayList<ORDERINFO>				OrderData			= new ArrayList<ORDERINFO>();

	private DatePickerDialog.OnDateSetListener	mDateSetListener;
	/**
	 * Picked date, with mMonth zero-based as Calendar and DatePickerDialog give it. It seeds the
	 * next dialog, so the dialog opens on the last choice.
	 */
	private int																	mYear;
	private int																	mMonth;
	private int																	mDay;

	public class ORDERINFO
	{
		public String	sSeqNo			= "";		// 오더번호
		public String	sStatus			= "";		// 상태
		public String	sCustName		= "";		// 고객명
		public String	sStartTelNo	= "";		// 출발지전화번호
		public String	sStart			= "";		// 출발지위치
		public String	sDest				= "";		// 도착지위치
		public String	sCarKind		= "";		// 차종상세
		public String	sCharge_AMT	= "";		// 청구운임
		public String	sTake_AMT		= "";		// 결재금액
		public String	sCarCode		= "";		// 배차완료시 사용
		public String	sCarName		= "";		// 배차완료시 사용
	}

	public class SocketRecv extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(intent.getAction().equals(INTENT_FILTER))
			{
				RecvPacket rPacket = (RecvPacket)intent.getExtras().getParcelable("DATA");

				switch(rPacket.SUB_TYPE)
				{
					case 108:
						PST_CAR_ORDER_SUCH_RECV(rPacket);
						break;
					case 109:
						PST_CAR_ORDER_DETAIL_RECV(rPacket);
						break;
				}
			}
		}
	}

	private ServiceConnection		connection		= new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName className, IBinder binder)
		{
			service = ISocketAidl.Stub.asInterface(binder);
			bound = true;
			
			PST_ORDER_COMP_SUCH_SEND();
		}

		@Override
		public void onServiceDisconnected(ComponentName className)
		{
			service = null;
			bound = false;
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 주문접수 화면 표시
		// 가로보기/세로보기 여부를 변수로 처리한다
		if(DATA.nViewOrientation == 0)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);		// 화면방향 – 가로
			RowCount = 6;
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);			// 화면방향 - 세로
			RowCount = 9;
		}
		setContentView(R.layout.carorder);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Calendar cal = Calendar.getInstance();
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		mDay = cal.get(Calendar.DAY_OF_MONTH);

		final TextView tvDateFrom = (TextView)findViewById(R.id.tvDateFrom);
		// Pads month and day to two digits; for example, month index 2 with day 5 gives "-03-05".
		tvDateFrom.setText(mYear + "-" + ((((mMonth + 1) + "").length() == 1) ? ("0" + (mMonth + 1)) : (mMonth + 1)) + "-" + ((((mDay) + "").length() == 1) ? ("0" + mDay) : mDay));

		tvDateFrom.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// mDateSetListener is assigned a few lines below, but before any click can arrive,
				// since onCreate runs to the end first.
				new DatePickerDialog(CarOrder.this, mDateSetListener, mYear, mMonth, mDay).show();
			}
		});

		mDateSetListener = new DatePickerDialog.OnDateSetListener()
		{
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;

				tvDateFrom.setText(mYear + "-" + ((((mMonth + 1) + "").length() == 1) ? ("0" + (mMonth + 1)) : (mMonth + 1)) + "-" + ((((mDay) + "").length() == 1) ? ("0" + mDay) : mDay));
				PST_ORDER_COMP_SUCH_SEND();
			}
		};

		final ListView CarOrderList = (ListView)findViewById(R.id.CarOrderList);

		CarOrderList.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int Index, long ID)
			{
				// Taps on the blank padding rows fall past the end of OrderData and do nothing.
				if(OrderData.size() > Index)
				{
					ListView CarOrderList = (ListView)findViewById(R.id.CarOrderList);
					CarOrderList.invalidateViews();

					PST_CAR_ORDER_DETAIL_SEND(OrderData.get(Index));
				}
			}
		});

		Button btnOrderSuch = (Button)findViewById(R.id.btnOrderSuch);
		btnOrderSuch.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				PST_ORDER_COMP_SUCH_SEND();
			}
		});

		Button btnOrderAdd = (Button)findViewById(R.id.btnOrderAdd);
		btnOrderAdd.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(CarOrder.this, pririmex.itskytruck.CarOrderDetail.class);
				startActivityForResult(intent, 0);
			}
		});

		Button btnSkyOrderAdd = (Button)findViewById(R.id.btnSkyOrderAdd);
		btnSkyOrderAdd.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(CarOrder.this, pririmex.itskytruck.CarOrderDetailSky.class);
				startActivityForResult(intent, 0);
			}
		});

		Button btnClose = (Button)findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});

		// SocketService 시작
		if(!bound)
		{
			// The list query is not sent here because service stays null until onServiceConnected,
			// which sends it.
			bindService(new Intent(this, SocketService.class), connection, Context.BIND_AUTO_CREATE);
		}

		// ActivityResult에 따른 Message 전송을 위한 BrodcastReceiver 작업 Start
		receiver = new SocketRecv();
		Util.RegisterReceiver(this, receiver, INTENT_FILTER);
	}

	// 오더리스트 조회
	private void PST_ORDER_COMP_SUCH_SEND()
	{
		TextView tvDateFrom = (TextView)findViewById(R.id.tvDateFrom);
		// The query date is read back from the label. A ten-character "yyyy-MM-dd" text loses its
		// dashes to become eight digits, while a shorter text is sent as it stands.
		String sDate = String.valueOf(tvDateFrom.getText());

		// 조회일을 붙여서 전달한다.
		if(sDate.length() >= 10)
			sDate = sDate.replace("-", "");

		try
		{
			SendPacket sPacket = new SendPacket();

			sPacket.AddType(101, 108);
			sPacket.AddString(sDate);
			sPacket.AddRowDelimiter();

			sPacket.Commit();
			service.DataSend(sPacket, INTENT_FILTER);
		}
		catch(Exception e)
		{
		}
	}

	private void PST_CAR_ORDER_SUCH_RECV(RecvPacket rPacket)
	{
		OrderData.clear();

		String[] sData = rPacket.COMMAND.split(DEFINE.DELIMITER);

		// 총 11건이다
		int Index = 0;
		// Each order takes exactly 11 fields, and a trailing partial group is dropped. For
		// example, 25 fields give two orders, since a third would need indexes 22 to 32.
		while((Index + 11) <= sData.length)
		{
			ORDERINFO oi = new ORDERINFO();

			oi.sSeqNo = sData[Index++];
			oi.sStatus = sData[Index++];
			oi.sCustName = sData[Index++];
			oi.sStartTelNo = sData[Index++];
			oi.sStart = sData[Index++];
			oi.sDest = sData[Index++];
			oi.sCarKind = sData[Index++];
			oi.sCharge_AMT = sData[Index++];
			oi.sTake_AMT = sData[Index++];
			// Both amounts are reformatted with Util.MoneyFormat right after reading, so the
			// adapter shows the formatted text.
			oi.sCharge_AMT = Util.MoneyFormat(oi.sCharge_AMT);
			oi.sTake_AMT = Util.MoneyFormat(oi.sTake_AMT);
			oi.sCarCode = sData[Index++];
			oi.sCarName = sData[Index++];

			OrderData.add(oi);
		}

		// 빈 데이타 9 무조건 출력
		ListView CarOrderList = (ListView)findViewById(R.id.CarOrderList);
		// Row height is the list's current pixel height divided by RowCount; for example, a height
		// of 540 in landscape gives rows at least 90 high.
		CarOrderList.setAdapter(new OrderAdapter(OrderData, CarOrderList.getHeight() / RowCount));
	}

	public class OrderAdapter extends BaseAdapter
	{
		private ArrayList<ORDERINFO>	Data		= new ArrayList<ORDERINFO>();
		private int										RowSize;

		public OrderAdapter(ArrayList<ORDERINFO> data, int nRowSize)
		{
			Data = data;
			RowSize = nRowSize;
		}

		public int getCount()
		{
			// Never fewer than 9 rows: with 4 orders, positions 4 to 8 draw a blank ORDERINFO so
			// the list keeps a full grid.
			return (Data.size() >= 9) ? Data.size() : 9;

		}

		@Override
		public Object getItem(int position)
		{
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
			View v = convertView;
			ORDERINFO oi;

			// Recycled rows are reused as they are, so every text view below is set, blanks
			// included, to clear the previous order's values.
			if(v == null)
			{
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.carordersub, null);
			}

			if(position < Data.size())
				oi = Data.get(position);
			else
				oi = new ORDERINFO();

			TextView tvStatus = (TextView)v.findViewById(R.id.tvStatus);
			tvStatus.setText(oi.sStatus);

			TextView tvCustName = (TextView)v.findViewById(R.id.tvCustName);
			tvCustName.setText(oi.sCustName);

			TextView tvStartTelNo = (TextView)v.findViewById(R.id.tvStartTelNo);
			tvStartTelNo.setText(oi.sStartTelNo);

			TextView tvStart = (TextView)v.findViewById(R.id.tvStart);
			tvStart.setText(oi.sStart);

			TextView tvDest = (TextView)v.findViewById(R.id.tvDest);
			tvDest.setText(oi.sDest);

			TextView tvCarKind = (TextView)v.findViewById(R.id.tvCarKind);
			tvCarKind.setText(oi.sCarKind);

			TextView tvCharge_AMT = (TextView)v.findViewById(R.id.tvCharge_AMT);
			tvCharge_AMT.setText(oi.sCharge_AMT);

			TextView tvTake_AMT = (TextView)v.findViewById(R.id.tvTake_AMT);
			tvTake_AMT.setText(oi.sTake_AMT);

			TextView tvCarName = (TextView)v.findViewById(R.id.tvCarName);
			tvCarName.setText(oi.sCarName);

			// The height is only a minimum, so longer text can still make a row taller.
			v.setMinimumHeight(RowSize);

			return v;
		}
	}

	// 오더 상세 조회
	private void PST_CAR_ORDER_DETAIL_SEND(ORDERINFO order)
	{
		try
		{
			SendPacket sPacket = new SendPacket();

			sPacket.AddType(101, 109);
			// Only the order number is sent; the reply with sub-type 109 carries the full record.
			sPacket.AddString(order.sSeqNo);

			sPacket.AddRowDelimiter();
			sPacket.Commit();
			service.DataSend(sPacket, INTENT_FILTER);
		}
		catch(Exception e)
		{
		}
	}

	private void PST_CAR_ORDER_DETAIL_RECV(RecvPacket rPacket)
	{
		String[] sData = rPacket.COMMAND.split(DEFINE.DELIMITER);

		// A 2-field reply means failure, with the message in field 1. Any other reply is passed
		// whole to CarOrderDetailSky for a ladder ("82") or sky ("84") order (car code, field 15),
		// and to CarOrderDetail for any other.
		if(sData.length == 2)
		{
			Util.NotifyMessage(this, "상세 조회 실패", sData[1]);
		}
		else
		{
			Intent intent = new Intent(this, sData[15].equals("82") || sData[15].equals("84")
				? pririmex.itskytruck.CarOrderDetailSky.class : pririmex.itskytruck.CarOrderDetail.class);
			intent.putExtra("DATA", rPacket);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every request and result code, including a cancelled detail screen, so the list
		// is re-queried for the date currently shown.
		PST_ORDER_COMP_SUCH_SEND();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		bound = false;
		unbindService(connection);

		if(receiver != null)
			unregisterReceiver(receiver);
	}
}
