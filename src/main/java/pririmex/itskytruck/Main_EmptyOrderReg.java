/*
 * Shows a list of empty-truck orders for one registration date (tomorrow by default) and keeps it
 * current by polling a bound socket service. Binding triggers the first query. Replies come back
 * as broadcasts that SocketRecv routes by SUB_TYPE, and PST_ORDER_RECV parses the rows, rings a
 * sound for unseen orders and arms the next one-shot poll through SetStartOrder. Tapping a row
 * asks the server for its detail, and polling resumes once the detail screen closes. bBaecha
 * decides whether order replies are accepted, bRun blocks taps while one is being handled, and the
 * search filters live in the static DATA arrays that setRegistry saves to preferences.
 */
package pririmex.itskytruck;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class Main_EmptyOrderReg extends InitActivity
{
	/**
	 * Message codes for mHandler: the first shows the "querying" label, the second drives the
	 * refresh button countdown.
	 */
	private final int HANDLER_ORDERMSG_VISIBLE = 1001;
	private final int HANDLER_REFRESH_ENABLE = 1002;
	/**
	 * The adapter is given this same list object, so clearing or removing rows here changes what
	 * the ListView shows once it redraws.
	 */
	private ArrayList<ORDER_ITEM> OrderData = new ArrayList<ORDER_ITEM>();
	/**
	 * SEQNO values from the previous non-empty reply, used to tell whether a reply holds an order
	 * not seen before; null means there was no earlier list.
	 */
	private String[] BeforeSeq = null;
	private MediaPlayer mp = null;
	/**
	 * Time of the last PST_ORDER_SEND; SetStartOrder subtracts it from the cycle so polls stay one
	 * cycle apart however long the reply took.
	 */
	private long lTimeStart = 0;
	private int intRefreshTime = 5;
	/**
	 * While false, PST_ORDER_RECV drops order replies. SetStartOrder, SetReStartOrder and a new
	 * connection set it; SetStopOrder clears it.
	 */
	private boolean bBaecha = false;
	private SharedPreferences OptionFile;
	private Timer OrderTimer = null;
	private Timer OrderReSelectTimer = null;
	/**
	 * True from a row tap until the 1-second reselect timer fires or the detail reply or screen
	 * ends; row taps are ignored meanwhile.
	 */
	private boolean bRun = false;
	public static final String INTENT_FILTER = "PRIRIMEX_ITSKYTRUCK_MAIN_EMPTYORDERREG";
	private ISocketAidl service;
	private SocketRecv receiver;
	private boolean bound;
	/**
	 * Built from the Util year, month and day pieces of the chosen date; it is sent in every order
	 * query and handed to the location screen.
	 */
	private String mEmptyOrderRegDate = "";

	private ServiceConnection connection = new ServiceConnection()
	{
		// The first query is sent as soon as the binder arrives; bBaecha is set first so that its
		// reply is accepted.
		public void onServiceConnected(ComponentName className, IBinder iservice)
		{
			service = ISocketAidl.Stub.asInterface(iservice);
			bBaecha = true;
			PST_ORDER_SEND();
			bound = true;
		}

		public void onServiceDisconnected(ComponentName className)
		{
			service = null;
			bound = false;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_empty_order_reg);

		// Preference 옵션
		OptionFile = PreferenceManager.getDefaultSharedPreferences(this);

		// 공차배차 등록날짜 설정 (기본값 : 다음날)
		Calendar calendar = Calendar.getInstance();
		// Calendar.add rolls over month and year, so Dec 31 gives Jan 1 of the next year;
		// Calendar.MONTH is passed to Util.getMonth unchanged.
		calendar.add(Calendar.DATE, 1);
		mEmptyOrderRegDate = new StringBuilder()
				.append(Util.getYear(calendar.get(Calendar.YEAR)))
				.append(Util.getMonth(calendar.get(Calendar.MONTH)))
				.append(Util.getDay(calendar.get(Calendar.DATE))).toString();

		// 리시버
		this.receiver = new SocketRecv();
		// Registered before binding so the reply to the query sent from onServiceConnected has a
		// receiver.
		Util.RegisterReceiver(this, this.receiver, Main_EmptyOrderReg.INTENT_FILTER);

		// 서비스 바인드 (서비스에서 소켓통신)
		if (!bound)
			getApplicationContext().bindService(
					new Intent(this, SocketService.class), connection,
					Context.BIND_AUTO_CREATE);

		// 버튼 : 새로고침
		Button btnListRefresh = (Button) findViewById(R.id.btnListRefresh);
		btnListRefresh.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				// Queries now and restarts the 5-second countdown. removeMessages stops an older
				// countdown chain, which would otherwise also decrement every second. The next
				// automatic poll is then pushed a full cycle away.
				PST_ORDER_SEND();
				intRefreshTime = 5;
				mHandler.removeMessages(HANDLER_REFRESH_ENABLE);
				mHandler.sendEmptyMessage(HANDLER_REFRESH_ENABLE);
				SetReStartOrder(0);
			}
		});

		// 버튼 : 등록지역선택
		Button btnLocationSelect = (Button) findViewById(R.id.btnLocationSelect);
		btnLocationSelect.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(Main_EmptyOrderReg.this,ReservationOrderLocation.class);
				intent.putExtra("DATE", mEmptyOrderRegDate);
				// The chosen date comes back as the "DATE" extra in onActivityResult.
				startActivityForResult(intent, DEFINE.DLG_LOCATION);
			}
		});

		// 오더 리스트
		final ListView OrderList = (ListView) findViewById(R.id.OrderList);
		OrderList
				.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						// Skips stale positions and taps made while one is already in progress.
						// The row is removed locally at once and only comes back with a later
						// order list.
						if (OrderData.size() > position && !bRun)
						{
							SetStopReSelect();
							ORDER_ITEM oi = OrderData.get(position);
							OrderData.remove(position);
							OrderList.invalidateViews();
							PST_DORDER_DETAIL_NON_SEND(oi);
						}
					}
				});
	}

	@Override
	protected void onDestroy()
	{
		// Timers are cancelled so that no pending task calls PST_ORDER_SEND after the activity is
		// gone.
		if (OrderTimer != null)
		{
			OrderTimer.cancel();
			OrderTimer = null;
		}
		if (OrderReSelectTimer != null)
			OrderReSelectTimer.cancel();
		if (this.receiver != null)
			unregisterReceiver(receiver);
		// unbindService throws IllegalArgumentException when the connection is not bound, so the
		// call is wrapped and any error ignored.
		try
		{
			bound = false;
			getApplicationContext().unbindService(connection);
		} catch (Exception e)
		{
		}
		super.onDestroy();
	}

	//
	// 셋 시작오더
	//////////////////////////////////////////////////////////
	public void SetStartOrder()
	{
		// Schedules one poll timed from the last send. Example with ORDER_CYCLE 5000: a send 1200
		// ms ago gives 3800; 4800 ms ago gives 200, raised to 500; a send time in the future gives
		// more than the cycle, cut back to 5000. When lTimeStart is 0 no send has happened yet, so
		// the full cycle is used.
		if (OrderTimer != null)
		{
			OrderTimer.cancel();
			OrderTimer = null;
		}
		bBaecha = true;

		// An ORDER_CYCLE of zero or less turns automatic polling off, and OrderTimer stays null.
		if (DATA.UserInfo.ORDER_CYCLE > 0)
		{
			// A cancelled java.util.Timer cannot schedule again, so each arm creates a new Timer.
			OrderTimer = new Timer();
			TimerTask OrderTask = new TimerTask()
			{
				public void run()
				{
					PST_ORDER_SEND();
				}
			};

			long lTimeSpace = System.currentTimeMillis() - lTimeStart;
			long nOrderCycle = DATA.UserInfo.ORDER_CYCLE;
			long nTime = nOrderCycle - lTimeSpace;
			if (nTime < 500)
				nTime = 500;
			else if (nTime > nOrderCycle)
				nTime = nOrderCycle;

			if (lTimeStart <= 0)
				OrderTimer.schedule(OrderTask, nOrderCycle);
			else
				OrderTimer.schedule(OrderTask, nTime);
		}
	}

	/**
	 * Same as SetStartOrder but ignores the time since the last send: a nonzero Time is the delay
	 * in ms, and 0 means one full ORDER_CYCLE.
	 */
	public void SetReStartOrder(int Time)
	{
		if (OrderTimer != null)
		{
			OrderTimer.cancel();
			OrderTimer = null;
		}
		bBaecha = true;

		if (DATA.UserInfo.ORDER_CYCLE > 0)
		{
			OrderTimer = new Timer();
			TimerTask OrderTask = new TimerTask()
			{
				public void run()
				{
					PST_ORDER_SEND();
				}
			};
			if (Time != 0)
			{
				OrderTimer.schedule(OrderTask, Time);
			} else
			{
				OrderTimer.schedule(OrderTask, DATA.UserInfo.ORDER_CYCLE);
			}
		}
	}

	//
	// 셋 중지오더
	//////////////////////////////////////////////////////////
	public void SetStopOrder()
	{
		// Hides the querying label, stops accepting order replies and cancels the pending poll.
		// Called when a detail reply arrives and when a broadcast carries ORDER_TIMER 2.
		TextView tvOrderMsg = (TextView) findViewById(R.id.tvOrderMsg);
		tvOrderMsg.setVisibility(View.INVISIBLE);
		bBaecha = false;
		if (OrderTimer != null)
		{
			OrderTimer.cancel();
			OrderTimer = null;
		}
	}

	/**
	 * Blocks taps and schedules SetStartSelect 1 second later. The previous reselect timer is
	 * cancelled first, so only the latest one clears bRun.
	 */
	public void SetStopReSelect()
	{
		if (bRun == false)
			bRun = true;

		if (OrderReSelectTimer != null) OrderReSelectTimer.cancel();
		OrderReSelectTimer = new Timer();
		TimerTask OrderReSelectTask = new TimerTask()
		{
			public void run()
			{
				SetStartSelect();
			}
		};

		long SelectStopTime = 1 * 1000;
		OrderReSelectTimer.schedule(OrderReSelectTask, SelectStopTime);
	}

	public void SetStartSelect()
	{
		if (bRun == true)
			bRun = false;
	}

	//
	// 셋 상세요청
	//////////////////////////////////////////////////////////
	public void PST_DORDER_DETAIL_NON_SEND(ORDER_ITEM oi)
	{
		try
		{
			// Packet type (101, 170) carrying the tapped row's SEQNO. The reply returns as
			// SUB_TYPE 170, and send failures, such as no bound service yet, are only logged.
			SendPacket sPacket = new SendPacket();
			sPacket.AddType(101, 170);
			sPacket.AddString(oi.SEQNO);
			sPacket.AddRowDelimiter();
			sPacket.Commit();
			service.DataSend(sPacket, Main_EmptyOrderReg.INTENT_FILTER);
		} catch (Exception e)
		{
			Log.d("ERROR", "PST_DORDER_DETAIL_NON");
		}
	}

	public void PST_DORDER_DETAIL_NON_RECV(RecvPacket rPacket)
	{
		// Polling stops before the reply is read, so the list is not refreshed behind the detail
		// screen. A two-field reply is a message: it is shown, then polling restarts and taps are
		// unblocked. Any other reply opens OrderDetail, and onActivityResult resumes polling.
		SetStopOrder();
		String sData[] = rPacket.COMMAND.split(DEFINE.DELIMITER);

		// 응답내용
		if(sData.length==2){
			// notify
			Util.NotifyMessage(Main_EmptyOrderReg.this, sData[1]);
			SetStartOrder();
			bRun = false;
		}else{
			// 상세정보
			Intent intent = new Intent(this, OrderDetail.class);
			intent.putExtra("DATA", rPacket.COMMAND);
			startActivityForResult(intent, DEFINE.DLG_ORDER_DETAIL);
		}
	}

	//
	// 셋 톤수조회
	//////////////////////////////////////////////////////////
	public void PST_CAR_WEIGHT_RECV(RecvPacket rPacket)
	{
		// 서버에서 검색
		String sData[] = rPacket.COMMAND.split(DEFINE.DELIMITER);
		// Clears any of the four weight selections that the server's list no longer contains,
		// leaving empty slots and the "(톤수)전체" sentinel alone. Example: selections {"A","B","",""}
		// and a reply listing only "A" gives {"A","","",""}.
		for (int i = 0; i < 4; i++)
		{
			if (DATA.ArrSelectWeight[i].length() > 0
					&& DATA.ArrSelectWeight[i].compareTo("(톤수)전체") != 0)
			{
				boolean bUse = false;

				for (String str : sData)
				{
					if (str.compareTo(DATA.ArrSelectWeight[i]) == 0)
					{
						bUse = true;
						break;
					}
				}
				if (bUse == false)
					DATA.ArrSelectWeight[i] = "";
			}
		}

		// Count가 0이면 전체로 설정
		int Count = 0;
		// The sentinel counts as a selection. Only when all four slots are empty is slot 0 reset
		// to the sentinel, and then the result is saved.
		for (String str : DATA.ArrSelectWeight)
		{
			if (str.length() > 0)
				Count++;
		}
		if (Count <= 0)
			DATA.ArrSelectWeight[0] = "(톤수)전체";

		// Option에 저장
		setRegistry();
	}

	//
	// 셋 일반오더
	//////////////////////////////////////////////////////////
	public void PST_ORDER_RECV(RecvPacket rPacket)
	{
		// Replies that arrive while polling is stopped, such as during a detail request, are
		// dropped without touching the list.
		if (bBaecha)
		{
			try
			{
				TextView tvOrderMsg = (TextView) findViewById(R.id.tvOrderMsg);
				tvOrderMsg.setVisibility(View.INVISIBLE);
				OrderData.clear();
				if (rPacket.COMMAND.length() > 0)
				{
					// Fields are read by position, 15 per row. A row with fewer fields throws, and
					// the catch below restarts polling without redrawing the list. The last
					// element of the split is never parsed.
					String[] arrData = rPacket.COMMAND.split(DEFINE.ROW_DELIMITER);
					for (int i = 0; i < arrData.length - 1; i++)
					{
						String[] sData = arrData[i].split(DEFINE.DELIMITER);

						int idx = 0;
						ORDER_ITEM oi = new ORDER_ITEM();
						oi.DISTANCE = sData[idx++];
						oi.SEQNO = sData[idx++];
						oi.STATUS = sData[idx++];
						oi.START = sData[idx++];
						oi.DEST = sData[idx++];
						oi.MULTI_GBN = sData[idx++];
						oi.CAR_TYPE_NAME = sData[idx++];
						oi.WEIGHT = sData[idx++];
						oi.CAR_AMT = sData[idx++];
						oi.PACK_GBN = sData[idx++];
						oi.ALLOC_GBN = sData[idx++];
						oi.GOODS_NAME = sData[idx++];
						oi.ORDER_TIME = sData[idx++];
						oi.CAR_FEE_AMT = sData[idx++];
						oi.QT_TYPE = sData[idx++];

						OrderData.add(oi);
					}
				}

				// 첫오더 or 벨이 울리지 않은 오더가 온경우
				boolean bNewOrder = false;
				// The reply counts as new if it is the first non-empty list, or if any SEQNO is
				// missing from the previous set. Sorting is required by binarySearch. Example:
				// previous {"7","3"} sorts to {"3","7"}; a current "9" is not found, so the reply
				// is new.
				if (BeforeSeq == null && OrderData.size() > 0)
				{
					bNewOrder = true;
				}
				else if (BeforeSeq != null)
				{
					Arrays.sort(BeforeSeq);
					for (int i = 0; i < OrderData.size(); i++)
					{
						if (Arrays.binarySearch(BeforeSeq,OrderData.get(i).SEQNO) < 0)
						{
							bNewOrder = true;
							break;
						}
					}
				}

				// A first row with STATUS "11" plays sound 1 whether or not it is new, and takes
				// priority over the new-order sound.
				if (OrderData.size() > 0
						&& OrderData.get(0).STATUS.compareTo("11") == 0)
					playSound(1);
				else if (bNewOrder)
					playSound(0);

				// An empty reply resets BeforeSeq to null, so the next non-empty list rings as
				// new.
				if (OrderData.size() > 0)
				{
					BeforeSeq = new String[OrderData.size()];
					for (int i = 0; i < OrderData.size(); i++)
					{
						BeforeSeq[i] = OrderData.get(i).SEQNO;
					}
				} else
				{
					BeforeSeq = null;
				}

				ListView OrderList = (ListView) findViewById(R.id.OrderList);
				// A new adapter is set on every reply, and only then is the next poll armed, so
				// polls never overlap replies.
				OrderList.setAdapter(new OrderAdapter(this, OrderData));
				SetStartOrder();
			} catch (Exception e)
			{
				// Any parsing failure still hides the label and re-arms the timer, so polling
				// continues.
				TextView tvOrderMsg = (TextView) findViewById(R.id.tvOrderMsg);
				tvOrderMsg.setVisibility(View.INVISIBLE);
				SetStartOrder();
			}
		}
	}

	/**
	 * Wraps the activity's own list. getItem returns null and getItemId returns 0, so the click
	 * handler reads OrderData directly by position.
	 */
	public class OrderAdapter extends BaseAdapter
	{
		private ArrayList<ORDER_ITEM> Data;

		public OrderAdapter(Context context, ArrayList<ORDER_ITEM> OrderData)
		{
			Data = OrderData;
		}

		@Override
		public int getCount()
		{
			return Data.size();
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
			// Rows are inflated only when there is no recycled view to reuse, and every field is
			// rewritten because recycled rows hold old values.
			if (v == null)
			{
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.orderregsub, null);
			}

			ORDER_ITEM order;
			// A position past the end, for example after the tap handler removed a row, binds an
			// empty ORDER_ITEM instead of throwing.
			if (position < Data.size())
				order = Data.get(position);
			else
				order = new ORDER_ITEM();

			// Read again for every row, so a font change shows on the next redraw. With the
			// default 20, place names get 26, amounts 24 and the other fields 20.
			int ViewFontSize = Util.ParseInt(getSharedPreferences("pririmex.itskytruck_preferences", MODE_WORLD_READABLE).getString("fontsize","20"),20);

			// Start
			TextView tvStart = (TextView) v.findViewById(R.id.tvStart);
			tvStart.setText(order.START);
			tvStart.setTextSize(ViewFontSize + 6);

			// Dest
			TextView tvDest = (TextView) v.findViewById(R.id.tvDest);
			tvDest.setText(order.DEST);
			tvDest.setTextSize(ViewFontSize + 6);

			// Weight
			TextView tvWeight = (TextView) v.findViewById(R.id.tvWeight);
			tvWeight.setText(order.WEIGHT);
			tvWeight.setTextSize(ViewFontSize);

			// Goods
			TextView tvGoods = (TextView) v.findViewById(R.id.tvGoods);
			tvGoods.setText(order.GOODS_NAME);
			tvGoods.setTextSize(ViewFontSize);

			// 운임
			TextView tvMoney = (TextView) v.findViewById(R.id.tvMoney);
			tvMoney.setText(order.CAR_AMT);
			tvMoney.setTextSize(ViewFontSize + 4);

			// 수수료
			TextView tvFeeMoney = (TextView) v.findViewById(R.id.tvFeeMoney);
			tvFeeMoney.setText(order.CAR_FEE_AMT);
			tvFeeMoney.setTextSize(ViewFontSize + 4);

			// OrderTime
			TextView tvOrderTime = (TextView) v.findViewById(R.id.tvOrderTime);
			tvOrderTime.setText(order.ORDER_TIME);
			tvOrderTime.setTextSize(ViewFontSize);

			// Background
			v.setBackgroundColor(Color.rgb(0, 0, 0));
			
			return v;
		}
	}

	//
	// 셋 사운드
	//////////////////////////////////////////////////////////
	public void playSound(int nIndex)
	{
		// Index 0 is the new-order sound and plays only when the "neworder" preference is true
		// (default true); indexes 1 and 2 always play. Any player already running is stopped and
		// released first, so only one sound plays at a time.
		boolean isNewOrder = this.getSharedPreferences("pririmex.itskytruck_preferences", MODE_WORLD_READABLE).getBoolean("neworder", true);

		try
		{
			if (mp != null)
			{
				mp.stop();
				mp.release();
				mp = null;
			}

			switch (nIndex)
			{
			case 0:
				if (isNewOrder)
					mp = MediaPlayer.create(this, R.raw.order);
				else
					return;
				break;
			case 1:
				mp = MediaPlayer.create(this, R.raw.directbaecha);
				break;
			case 2:
				mp = MediaPlayer.create(this, R.raw.message);
				break;
			}
			mp.setVolume(10, 10);
			mp.start();
		} catch (Exception e)
		{
			Log.d("ERROR", "Play Sound Error");
		}
	}

	//
	// 셋 톤수조회
	//////////////////////////////////////////////////////////
	public void PST_CAR_WEIGHT_SEND()
	{
		try
		{
			// Packet type (101, 115) has no payload, and its reply is handled by
			// PST_CAR_WEIGHT_RECV; send failures are ignored.
			SendPacket sPacket = new SendPacket();
			sPacket.AddType(101, 115);
			sPacket.Commit();
			service.DataSend(sPacket, Main_EmptyOrderReg.INTENT_FILTER);
		} catch (Exception e)
		{
		}
	}

	//
	// 셋 일반오더
	//////////////////////////////////////////////////////////
	public void PST_ORDER_SEND()
	{
		// Posting through mHandler lets timer-thread calls update the label. The label's
		// visibility also marks a query as outstanding, which the SUB_TYPE 101 broadcast checks.
		mHandler.sendEmptyMessage(HANDLER_ORDERMSG_VISIBLE);
		lTimeStart = System.currentTimeMillis();

		String sStartSido = "";
		String sWeight = "";

		// Only slot 0 of the sido and weight selections is turned from its sentinel into "전체";
		// slots 1–3 are sent as stored.
		if (DATA.ArrReservationSido[0].compareTo("(상차지)전체") == 0)
			sStartSido = "전체";
		else
			sStartSido = DATA.ArrReservationSido[0];

		if (DATA.ArrSelectWeight[0].compareTo("(톤수)전체") == 0)
			sWeight = "전체";
		else
			sWeight = DATA.ArrSelectWeight[0];

		// 서버로 전송
		try
		{
			SendPacket sPacket = new SendPacket();
			// Fields are positional: the int 1, four car codes, sido slots 0–3, nDogHon, weights
			// 0–3, the date, four blanks, sido slots 4–5, then two blanks. The reply arrives as
			// SUB_TYPE 102.
			sPacket.AddType(101, 102);
			sPacket.AddInt(1);
			sPacket.AddString(DATA.ArrSelectCarCode[0]);
			sPacket.AddString(DATA.ArrSelectCarCode[1]);
			sPacket.AddString(DATA.ArrSelectCarCode[2]);
			sPacket.AddString(DATA.ArrSelectCarCode[3]);
			sPacket.AddString(sStartSido);
			sPacket.AddString(DATA.ArrReservationSido[1]);
			sPacket.AddString(DATA.ArrReservationSido[2]);
			sPacket.AddString(DATA.ArrReservationSido[3]);

			sPacket.AddInt(DATA.nDogHon);

			sPacket.AddString(sWeight);
			sPacket.AddString(DATA.ArrSelectWeight[1]);
			sPacket.AddString(DATA.ArrSelectWeight[2]);
			sPacket.AddString(DATA.ArrSelectWeight[3]);

			sPacket.AddString(mEmptyOrderRegDate);
			sPacket.AddString("");
			sPacket.AddString("");
			sPacket.AddString("");
			sPacket.AddString("");

			sPacket.AddString(DATA.ArrReservationSido[4]);
			sPacket.AddString(DATA.ArrReservationSido[5]);

			sPacket.AddString("");
			sPacket.AddString("");
			sPacket.AddRowDelimiter();
			sPacket.Commit();
			service.DataSend(sPacket, Main_EmptyOrderReg.INTENT_FILTER);
		} catch (Exception e)
		{
		}
	}

	//
	// 셋 배차
	//////////////////////////////////////////////////////////
	public void PST_ALLOC_SEND(ORDER_ITEM oi)
	{
		try
		{
			// Sends SEQNO, STATUS and QT_TYPE; the reply arrives as SUB_TYPE 103.
			SendPacket sPacket = new SendPacket();
			sPacket.AddType(101, 103);
			sPacket.AddString(oi.SEQNO);
			sPacket.AddString(oi.STATUS);
			sPacket.AddString(oi.QT_TYPE);
			sPacket.AddRowDelimiter();
			sPacket.Commit();
			service.DataSend(sPacket, Main_EmptyOrderReg.INTENT_FILTER);
		} catch (Exception e)
		{
			Log.d("ERROR", "PST_ALLOC_SEND");
		}
	}

	public void PST_ALLOC_RECV(RecvPacket rPacket)
	{
		// Expects at least two delimited fields and always shows the second as a failure notice.
		// Taps are unblocked first.
		bRun = false;
		String sData[] = rPacket.COMMAND.split(DEFINE.DELIMITER);
		Util.NotifyMessage(Main_EmptyOrderReg.this, "배차 실패", sData[1]);
	}

	//
	// 셋 GPS 전송
	//////////////////////////////////////////////////////////
	public void PST_GPS_DATA_SEND()
	{
		// 서버로 전송
		try
		{
			SendPacket sPacket = new SendPacket();
			// Packet type (106, 998) is sent with an empty filter string instead of INTENT_FILTER.
			sPacket.AddType(106, 998);
			sPacket.Commit();
			service.DataSend(sPacket, "");
		} catch (Exception e)
		{
		}
	}

	//
	// 셋 상세조회
	//////////////////////////////////////////////////////////
	public void PST_COMPLETE_DETAIL_RECV(RecvPacket rPacket)
	{
		// Uses the same two-field convention as the 170 reply, but never stops or restarts
		// polling.
		String sData[] = rPacket.COMMAND.split(DEFINE.DELIMITER);
		// 응답내용
		if(sData.length==2){
			// notify
			Util.NotifyMessage(Main_EmptyOrderReg.this, "상세 조회 실패", sData[1]);
			bRun = false;
		}else{
			Intent intent = new Intent(this, OrderDetail.class);
			intent.putExtra("DATA", rPacket.COMMAND);
			startActivityForResult(intent, DEFINE.DLG_ORDER_DETAIL);
		}
	}

	//
	// 메시지 핸들러
	//////////////////////////////////////////////////////////
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The Handler is created while the activity is constructed, on the main thread, so
			// views are touched here safely for the UI even when messages come from Timer threads.
			switch (msg.what)
			{
			case HANDLER_ORDERMSG_VISIBLE:
			{
				TextView tvOrderMsg = (TextView) findViewById(R.id.tvOrderMsg);
				tvOrderMsg.setText("오더 조회 중입니다.");
				tvOrderMsg.setVisibility(View.VISIBLE);
				break;
			}
			case HANDLER_REFRESH_ENABLE:
			{
				Button btnListRefresh = (Button) findViewById(R.id.btnListRefresh);
				// Starting from 5, the first message disables the button and shows (5). Each
				// message then decrements and re-posts after 1 s, showing 4, 3, 2, 1; at 0 the
				// button is enabled again about 5 seconds after the click.
				if (intRefreshTime > 0)
				{
					if (intRefreshTime >= 5)
					{
						btnListRefresh.setEnabled(false);
					}
					btnListRefresh.setText("새로고침(" + intRefreshTime + ")");
					intRefreshTime--;
					mHandler.sendEmptyMessageDelayed(HANDLER_REFRESH_ENABLE,
							1000);
				} else if (intRefreshTime <= 0)
				{
					btnListRefresh.setEnabled(true);
					btnListRefresh.setText("새로고침");
				}

				break;
			}
			}
		}
	};

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	public class SocketRecv extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// ORDER_TIMER 1 starts polling and 2 stops it. Any other value, including 0 when the
			// extra is missing, means a RecvPacket is carried under "DATA".
			if (intent.getAction().equals(Main_EmptyOrderReg.INTENT_FILTER))
			{
				Bundle incoming = intent.getExtras();
				int nTimerGBN = incoming.getInt("ORDER_TIMER");

				if (nTimerGBN == 1)
				{
					SetStartOrder();
				} else if (nTimerGBN == 2)
				{
					SetStopOrder();
				} else
				{
					RecvPacket rPacket = (RecvPacket) incoming
							.getParcelable("DATA");

					switch (rPacket.SUB_TYPE)
					{
					case 101:
						// Resends the order query only while the querying label is visible, that
						// is, while a query is still outstanding.
						TextView tvOrderMsg = (TextView) findViewById(R.id.tvOrderMsg);
						if (tvOrderMsg.getVisibility() == View.VISIBLE)
							PST_ORDER_SEND();
						break;
					case 102:// 오더조회
						PST_ORDER_RECV(rPacket);
						break;
					case 103:// 배차요청의 결과
						PST_ALLOC_RECV(rPacket);
						break;
					case 106:// 상세조회
						PST_COMPLETE_DETAIL_RECV(rPacket);
						break;
					case 115:// 톤수조회
						PST_CAR_WEIGHT_RECV(rPacket);
						break;
					case 170:// 공차상차상세요청
						PST_DORDER_DETAIL_NON_RECV(rPacket);
						break;
					case 999:// 접속종료
						new AlertDialog.Builder(
								Main_EmptyOrderReg.this)
								.setTitle("접속종료")
								.setMessage(rPacket.GetRecvPacketMsg())
								.setNeutralButton("확인",
										new DialogInterface.OnClickListener()
										{
											public void onClick(
													DialogInterface dialog,
													int which)
											{
												// Closes the screen only after the user confirms the
												// dialog.
												finish();
											}
										}).create().show();
						break;
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// When the detail screen closes, by OK or cancel, taps are unblocked and polling restarts
		// a full cycle later. A new location date is stored and saved, and the next scheduled poll
		// uses it.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case DEFINE.DLG_ORDER_DETAIL:// 상세조회
				bRun = false;
				SetReStartOrder(0);
				break;
			case DEFINE.DLG_LOCATION:// 상차지역 선택
				mEmptyOrderRegDate = data.getStringExtra("DATE");
				setRegistry();
				break;
			}
		} else if (resultCode == RESULT_CANCELED)
		{
			switch (requestCode)
			{
			case DEFINE.DLG_ORDER_DETAIL:// 상세조회
				bRun = false;
				SetReStartOrder(0);
				// Returns before the super call, unlike the OK path.
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Saves the four weight slots, the sido count and six sido slots under fixed keys; commit
	 * writes them synchronously.
	 */
	public void setRegistry()
	{
		SharedPreferences.Editor OptionData = OptionFile.edit();

		OptionData.putString("WEIGHT1", DATA.ArrSelectWeight[0]);
		OptionData.putString("WEIGHT2", DATA.ArrSelectWeight[1]);
		OptionData.putString("WEIGHT3", DATA.ArrSelectWeight[2]);
		OptionData.putString("WEIGHT4", DATA.ArrSelectWeight[3]);

		OptionData.putInt("RSIDOCOUNT", DATA.nReservationSidoCount);
		OptionData.putString("RSIDO1", DATA.ArrReservationSido[0]);
		OptionData.putString("RSIDO2", DATA.ArrReservationSido[1]);
		OptionData.putString("RSIDO3", DATA.ArrReservationSido[2]);
		OptionData.putString("RSIDO4", DATA.ArrReservationSido[3]);
		OptionData.putString("RSIDO5", DATA.ArrReservationSido[4]);
		OptionData.putString("RSIDO6", DATA.ArrReservationSido[5]);

		OptionData.commit();
	}
}
