package pririmex.itskytruck;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Screen listing vehicle messages received through the socket service. Tapping a message requests
 * its detail, and an unread one is also marked read and the list is fetched again.
 */
public class MessageList extends Activity {

	/**
	 * Number of rows the list height is divided into: 7 in landscape and 10 in portrait. For
	 * example, a 700 px list with 10 rows gives rows at least 70 px high.
	 */
	private int RowCount = 7;
	private final String INTENT_FILTER = "PRIRIMEX_ITSKYTRUCK_MESSAGELIST";

	private SocketRecv receiver;
	private boolean bound;
	private ISocketAidl service;

	private ArrayList<MessageInfo> MessageData = new ArrayList<MessageInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (DATA.nViewOrientation == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 가로방향 고정
			RowCount = 7;
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 세로방향 고정
			RowCount = 10;
		}
		setContentView(R.layout.sharedlist);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		ListView SharedList = (ListView) findViewById(R.id.SharedList);
		SharedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int Index,// 몇번째 아이템 클릭했는지
			long arg3) {
				// The adapter pads the list with blank rows, so Index can point past the real
				// messages. Those blank rows are ignored here.
				if (MessageData.size() > Index) {
					MessageInfo info = MessageData.get(Index);
					PST_CAR_MSG_DETAIL_SEND(info.sSeqNo);
					// Only an exact "미확인" value triggers marking the message read and reloading
					// the list, so the check column gets refreshed.
					if(info.sCheck.compareTo("미확인") == 0) {
						PST_MESSAGE_READ_SEND(info.sSeqNo);
						PST_CAR_MSG_SUCH_SEND();
					}
					
				}
			}
		});

		Button btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 소켓 서비스 설정
		if (!bound) {// 프로그램이 서비스에 바인딩이 되어 있지 않다면
			Intent service = new Intent(this, SocketService.class);
			// Binding is asynchronous, so the first list query is sent from onServiceConnected,
			// not here.
			bindService(service, connection, Context.BIND_AUTO_CREATE);
		}

		receiver = new SocketRecv();
		Util.RegisterReceiver(this, receiver, INTENT_FILTER);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 서비스 바인딩 종료
		bound = false;
		unbindService(connection);

		// 리시버 등록 취소
		if (receiver != null)
			unregisterReceiver(receiver);
	}

	private ServiceConnection connection = new ServiceConnection() {//서비스 커넥션 부분 
		public void onServiceConnected(ComponentName className, IBinder iservice) {
			service = ISocketAidl.Stub.asInterface(iservice);// 서비스와
																// 연결되었을때
																// 서비스 호출
			bound = true;// 서비스와 연결되었으면 bound 값을 true로 설정
			// The service is null until this point, so the initial list query can only be sent
			// once it is connected.
			PST_CAR_MSG_SUCH_SEND();
		}

		public void onServiceDisconnected(ComponentName className) {// 서비스와 연결이
																	// 끊겼을때
			service = null;
			bound = false;// 서비스와 연결이 끊겼으므로 bound 값을 false로 설정
		}
	};

	//읽음 처리 하는 메세지 부분
	public void PST_MESSAGE_READ_SEND(String SeqNo) {
		try {
			SendPacket sPacket = new SendPacket();
			sPacket.AddType(101, 997);
			sPacket.AddString(SeqNo);

			sPacket.AddRowDelimiter();
			sPacket.Commit();

			// If the service is not connected yet, this call throws and the catch drops the
			// request without retrying.
			service.DataSend(sPacket, INTENT_FILTER);
		} catch (Exception e) {
		}
	}
	
	//차량 메세지 리스트 조회
	public void PST_CAR_MSG_SUCH_SEND() {
		try {
			SendPacket sPacket = new SendPacket();
			sPacket.AddType(101, 118);
			sPacket.Commit();

			service.DataSend(sPacket, INTENT_FILTER);
		} catch (Exception e) {
		}
	}

	//차량 메세지 조회 처리부분 
	public void PST_CAR_MSG_SUCH_RECV(RecvPacket rPacket) {
		String sData[] = rPacket.COMMAND.split(DEFINE.DELIMITER);

		MessageInfo mi;
		int index = 0;

		// 정상적으로 데이터가 조회되었다면
		MessageData.clear();

		// String.split drops trailing empty fields, so an empty final check can make the last
		// record short, and it is skipped.
		while (index + 4 <= sData.length) {
			mi = new MessageInfo();

			mi.sSeqNo = sData[index++];
			mi.sTitle = sData[index++];
			mi.sDate = sData[index++];
			mi.sCheck = sData[index++];

			MessageData.add(mi);
		}

		ListView SharedList = (ListView) findViewById(R.id.SharedList);

		// If the list has not been laid out yet, getHeight() is 0 and rows get no minimum height.
		MessageAdapter adapter = new MessageAdapter(MessageData, SharedList.getHeight() / RowCount);

		SharedList.setAdapter(adapter);
	}

	//차량 메세지 상세 조회 요청 부분
	public void PST_CAR_MSG_DETAIL_SEND(String sSeqNo) {
		try {
			SendPacket sPacket = new SendPacket();
			sPacket.AddType(101, 119);
			sPacket.AddString(sSeqNo);

			sPacket.AddRowDelimiter();
			sPacket.Commit();

			service.DataSend(sPacket, INTENT_FILTER);
		} catch (Exception e) {
		}
	}

	//차량 메세지 상세 요청 처리 부분
	public void PST_CAR_MSG_DETAIL_RECV(RecvPacket rPacket) {
		Intent intent = new Intent(MessageList.this, MessageDetail.class);
		intent.putExtra("DATA", rPacket);
		startActivity(intent);
	}

	// Class나 Method 안에 위치할 수 있으며 Interface도 implements 할 수 있다.
	public class SocketRecv extends BroadcastReceiver {//소켓으로 받은 정보를 broadcastreceiver로 보내줌
		@Override
		public void onReceive(Context context, Intent intent) {// 인텐트 받았을때 호출
			if (intent.getAction().equals(INTENT_FILTER)) {// 액션이 등록된 이름과 같으면
				RecvPacket rPacket = intent.getExtras().getParcelable("DATA");

				switch (rPacket.SUB_TYPE) {
				case 118:
					PST_CAR_MSG_SUCH_RECV(rPacket);
					break;
				case 119:
					PST_CAR_MSG_DETAIL_RECV(rPacket);
					break;
				default:
					// Any other SUB_TYPE, including the reply to the read packet (997), shows the
					// no-results notice.
					Util.NotifyMessage(MessageList.this, "알림", "검색 결과가 없습니다.");
					break;
				}
			}
		}
	}

	public class MessageInfo {
		public String sSeqNo;
		public String sTitle;
		public String sDate;
		public String sCheck;

		MessageInfo() {
			sSeqNo = "";
			sTitle = "";
			sDate = "";
			sCheck = "";
		}
	}

	/**
	 * The row count is never below RowCount, so the screen is always filled with rows, blank ones
	 * included.
	 */
	public class MessageAdapter extends BaseAdapter {
		private ArrayList<MessageInfo> Data;
		private int RowSize;

		public MessageAdapter(ArrayList<MessageInfo> data, int nRowSize) {
			Data = data;
			RowSize = nRowSize;
		}

		// 에러 방지용 함수 시작
		// //////////////////////////////////////////////////////////////////////////
		@Override
		public int getCount() {
			// For example, 3 messages with RowCount 10 give 10 rows, 7 of them blank.
			return (Data.size() < RowCount) ? RowCount : Data.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Not used for clicks, because the click handler reads MessageData directly.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		// //////////////////////////////////////////////////////////////////////////
		// 에러 방지용 함수 끝

		// getView() 함수 역할
		// listView에 출력할 레이아웃과, 데이터값을 설정해준다.
		// 즉, 레이아웃에 필요한 컨트롤 찾고 설정해주도록 한다.
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				v = vi.inflate(R.layout.messageboxsub, null);
			}

			MessageInfo mi = null;
			if (position < Data.size()) {
				mi = Data.get(position);
			} else {
				// Padding rows bind an empty MessageInfo so a recycled view does not keep the
				// previous text.
				mi = new MessageInfo();
			}

			TextView tvDate = (TextView) v.findViewById(R.id.tvDate);
			tvDate.setText(mi.sDate);

			TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
			tvTitle.setText(mi.sTitle);

			TextView tvCheck = (TextView) v.findViewById(R.id.tvCheck);
			tvCheck.setText(mi.sCheck);

			v.setMinimumHeight(RowSize);

			return v;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key is consumed on both down and up, so only the close button leaves this
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back button
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back button
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}
}
