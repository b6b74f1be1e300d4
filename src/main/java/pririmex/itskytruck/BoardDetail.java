/*
 * Shows one bulletin post passed in from BoardList and tells the server it was read. onCreate
 * splits the packet's COMMAND into fields, fills the views and keeps the sequence number in sSeq.
 * It then binds SocketService and registers SocketRecv. Once the binding connects, a subtype 144
 * confirmation carrying sSeq is sent. The back key is swallowed, so only the close button ends the
 * screen, and it returns RESULT_OK with the launching intent.
 */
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
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class BoardDetail extends Activity {
	
	private ISocketAidl service; // 서비스 제어 
	private boolean bound; // 서비스 제어 

	private final String INTENT_FILTER = "PRIRIMEX_ITSKYTRUCK_BOARDDETAIL";
	private SocketRecv receiver;

	/**
	 * Consumes the back key on release so it does nothing. Together with onKeyDown below, neither
	 * half of the key event reaches the default back handling.
	 */
	public boolean onKeyUp(final int keyCode, final KeyEvent event)
    {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
        return super.onKeyUp(keyCode, event);
    }
    
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
        return super.onKeyDown(keyCode, event);
    }
    
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
		if(DATA.nViewOrientation == 0)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 가로 화면 고정
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 세로 화면 고정
		}
		setContentView(R.layout.boarddetail);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		RecvPacket rPacket = getIntent().getParcelableExtra("DATA");
		// COMMAND must hold at least six delimited fields: 0 title, 1 date, 2 writer, 3 body and 5
		// sequence number. Field 4 is not read here. With fewer fields the array indexing below
		// throws out of onCreate.
		String sBulletin[] = rPacket.COMMAND.split(DEFINE.DELIMITER);

		TextView tvWriter = (TextView)findViewById(R.id.tvWriter);
		TextView tvDate = (TextView)findViewById(R.id.tvDate);
		TextView tvContentTitle = (TextView)findViewById(R.id.tvContentTitle);

		tvWriter.setText(sBulletin[2]);
		tvDate.setText(sBulletin[1]);
		tvContentTitle.setText(sBulletin[0]);
		// Carriage returns are stripped, so CRLF line ends in the body show as single line breaks.
		sBulletin[3] = sBulletin[3].replace("\r", "");

		EditText editWord = (EditText)findViewById(R.id.edtContent);
		editWord.setText(sBulletin[3]);
		// Not focusable, so the user can read the body but cannot edit it.
		editWord.setFocusable(false);

		final View.OnClickListener btnListener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = getIntent();
				setResult(RESULT_OK, intent);
				finish();
			}
		};

		final Button btnClose = (Button)findViewById(R.id.btnClose);
		btnClose.setOnClickListener(btnListener);

		// Stored before binding because onServiceConnected reads it to build the confirmation
		// packet.
		sSeq = sBulletin[5];

		if(bound == false)
		{
			bindService(new Intent(this, SocketService.class), connection, Context.BIND_AUTO_CREATE);
		}

		receiver = new SocketRecv();
        Util.RegisterReceiver(this, receiver, INTENT_FILTER);
	}
	
	protected void onDestroy()
	{
		super.onDestroy();
		
		// The binding made in onCreate is released even if it never connected.
		bound = false;
		unbindService(connection);
		
		if(receiver != null)
		{
			unregisterReceiver(receiver);
		}
	}
		
	// 서비스 연결 
	private String sSeq = "";
	private ServiceConnection connection = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName className, IBinder iservice)
		{
			service = ISocketAidl.Stub.asInterface(iservice);
			bound = true;

			// The confirmation is sent only from here, after service has been set. Each successful
			// connection sends it once more.
			PST_UPDATE_BOARD_CONFIRM_SEND(sSeq);
		}

		public void onServiceDisconnected(ComponentName className)
		{
			service = null;
			bound = false;
		}
	};
	
	public void PST_UPDATE_BOARD_CONFIRM_SEND(String sSeqNo)
	{
		 try
	     {
			 SendPacket sPacket = new SendPacket();
			 // The packet is type 101, subtype 144, with one string field closed by a row
			 // delimiter. Commit finishes the packet before it is handed to the service.
			 sPacket.AddType(101, 144);
			 sPacket.AddString(sSeqNo);
			 sPacket.AddRowDelimiter();
			 sPacket.Commit();
			 
			 // The reply action is this activity's INTENT_FILTER, the same string passed to
			 // Util.RegisterReceiver. If service is still null here, the exception is swallowed by
			 // the catch and nothing is sent.
			 service.DataSend(sPacket, INTENT_FILTER); 
	     }
	     catch (Exception e)
	     {
	     	
	     }
	}

   public void PST_UPDATE_BOARD_CONFIRM_RECV(RecvPacket rPacket)
   {
   }
   
	public class SocketRecv extends BroadcastReceiver
	{
	   public void onReceive(Context context, Intent intent)
	   {
		   // Only broadcasts carrying this activity's own action are handled. Subtype 144 goes to
		   // the confirmation handler, and any other subtype shows a notice dialog instead.
		   if(intent.getAction().equals(INTENT_FILTER))
		   {
			   RecvPacket rPacket = (RecvPacket)intent.getExtras().getParcelable("DATA");
			   switch(rPacket.SUB_TYPE)
			   {
			       case 144:
			    	   PST_UPDATE_BOARD_CONFIRM_RECV(rPacket);
			    	   break;
 		        default:
 		               Util.NotifyMessage(BoardDetail.this,  "알림", "검색 결과가 없습니다.");
 		               break;
 			   }
 		}     
	   }
	}
}
