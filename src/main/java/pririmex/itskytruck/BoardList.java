/*
 * Shows the bulletin board list from SocketService, opens a post on tap, and can refuse to close
 * while flagged posts are unconfirmed. onCreate binds the service and registers SocketRecv. When
 * the binding connects, a subtype 142 list request goes out, and its reply is parsed into
 * BoardData and shown through BoardAdapter. Tapping a row sends a subtype 143 request, and its
 * reply opens BoardDetail. Coming back from BoardDetail or the notice screen requests the list
 * again. BoardData is shared by the parser, the adapter, the click handler and the close check.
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
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class BoardList extends Activity
{
	
	private ISocketAidl service; // 서비스 제어 
	private boolean bound; // 서비스 제어

	private final String INTENT_FILTER = "PRIRIMEX_ITSKYTRUCK_BOARDLIST";
	private SocketRecv receiver;


	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
		if(DATA.nViewOrientation == 0)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 가로 화면 고정
			// RowCount sets how many rows share the list height: 7 in landscape and 10 in
			// portrait.
			RowCount = 7;
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 세로 화면 고정
			RowCount = 10;
		}
		setContentView(R.layout.sharedlist);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		final ListView SharedList = (ListView)findViewById(R.id.SharedList);
		SharedList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
		    @Override
		    public void onItemClick(AdapterView<?> arg0, View arg1, int Index, long ID)
		    {
		        // The adapter pads the list to at least 7 rows. Taps on padded blank rows fall
		        // outside BoardData and are ignored.
		        if(BoardData.size() > Index)
		        {
		        	BoardInfo info = BoardData.get(Index);
		        	PST_BOARD_DETAIL_NEW_SEND(info.sSeqNo);
		        }
		    }
		});

		View.OnClickListener btnListener = new View.OnClickListener()
		{
			public void onClick (View v)
			{
				Intent intent = getIntent();
				// RESULT_OK is set before the check, so it is the result whenever this button
				// finishes the activity without the dialog.
				setResult(RESULT_OK, intent);
				// Closing is blocked only for MGM_TYPE "1". The first post with sConf_YN "Y" and
				// sCAR_CONF_YN "N" (the same pair drawn in red) raises the dialog and returns
				// before finish.
				if(DATA.UserInfo.MGM_TYPE.equals("1"))
				{
					for(int i=0; i<BoardData.size(); i++)
					{
						if(BoardData.get(i).sConf_YN.equals("Y"))
						{
							if(BoardData.get(i).sCAR_CONF_YN.equals("N"))
							{
								// The positive button only dismisses the dialog, leaving the list
								// open. The neutral button replaces the result with
								// RESULT_CANCELED and finishes.
								new AlertDialog.Builder(BoardList.this).setTitle("확인 메세지").setMessage("빨간색 글을 모두 확인한 후 닫기가 가능합니다").setPositiveButton("확인", new DialogInterface.OnClickListener() {
								    public void onClick(DialogInterface dialog, int whichButton) {
								    }
								})
								.setNeutralButton("프로그램 종료", new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int which)
									{
										Intent intent = getIntent();
										setResult(RESULT_CANCELED, intent);
										finish();
									}
								})
								.create()
								.show();
								return;
							}
						}
					}
				}
				finish();
			}
		};

		final Button btnClose = (Button)findViewById(R.id.btnClose);
		btnClose.setOnClickListener(btnListener);


		if(bound == false)
		{
			bindService(new Intent(this, SocketService.class), connection, Context.BIND_AUTO_CREATE);
		}

		receiver = new SocketRecv();
		Util.RegisterReceiver(this, receiver, INTENT_FILTER);

		// If the notice page answers, SystemNotice is opened. Its return refreshes the list
		// through onActivityResult.
		if(CheckSystemNotice() == true)
		{
			Intent intent = new Intent(BoardList.this, SystemNotice.class);
			intent.putExtra("NOTICE", "NOMAL");
			startActivityForResult(intent, DEFINE.DLG_NOMAL_NOTICE);
		}

	}

	/**
	 * Returns true only when the request answers with HTTP 200. Any other status, or any exception
	 * such as having no network, yields false. The request runs on the calling thread.
	 */
	public boolean CheckSystemNotice()
	{

		boolean bResult = false;
		try
		{
			URL url = new URL("http://support.example/pda_popup.html");
			URLConnection con = url.openConnection();
			HttpURLConnection httpCon = (HttpURLConnection)con;
			Log.d("PRIRIMEX", "결과값:"+httpCon.getResponseCode());
			if(httpCon.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				bResult = true;
			}
		}
		catch (Exception e)
		{
			Log.d("PRIRIMEX", "에러0"+e.getStackTrace());
		}
		return bResult;
	}
	
	protected void onDestroy()
	{
		super.onDestroy();
		
		bound = false;
		unbindService(connection);
		
		if(receiver != null)
		{
			unregisterReceiver(receiver);
		}
	}
		
	// 서비스 연결 
	private ServiceConnection connection = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName className, IBinder iservice)
		{
			service = ISocketAidl.Stub.asInterface(iservice);
			bound = true;

			// The first list request is made here rather than in onCreate because service stays
			// null until the binding connects.
			PST_BOARD_SUCH_NEW_SEND();
		}

		public void onServiceDisconnected(ComponentName className)
		{
			service = null;
			bound = false;
		}
	};
	
	public void PST_BOARD_SUCH_NEW_SEND()
	{
		 try
	     {
			 SendPacket sPacket = new SendPacket();
			 // Subtype 142 carries no payload. Its reply comes back with the same subtype and is
			 // parsed by PST_BOARD_SUCH_NEW_RECV.
			 sPacket.AddType(101, 142);
			 sPacket.Commit();
			 
			 service.DataSend(sPacket, INTENT_FILTER); 
	     }
	     catch (Exception e)
	     {
	     	
	     }
	}
	
   /**
    * Each post is five consecutive fields: sequence number, title, sConf_YN, one skipped field and
    * sCAR_CONF_YN. A partial record at the end is dropped. For example, 12 fields give records at
    * 0 and 5, then 10 + 5 > 12 stops the loop and the last two fields are ignored. BoardData is
    * cleared first, so each reply replaces the whole list.
    */
   public void PST_BOARD_SUCH_NEW_RECV(RecvPacket rPacket)
   {
	   String[] sData = rPacket.COMMAND.split(DEFINE.DELIMITER);

	   int Index = 0;
	   BoardData.clear();
	   while((Index + 5) <= sData.length)
	   {
		   BoardInfo bl = new BoardInfo();
		   bl.sSeqNo = sData[Index++];
		   bl.sBoardTitle = sData[Index++];
		   bl.sConf_YN = sData[Index++];
		   Index++; // 사용하지 않는 필드 건너뜀
		   bl.sCAR_CONF_YN = sData[Index++];
		   BoardData.add(bl);
	   }
	   
	   ListView SharedList = (ListView)findViewById(R.id.SharedList);
	   // Row height is the list height divided by RowCount. For example, 700 px in landscape gives
	   // 100 px per row. If the list has not been laid out yet, its height is 0 and rows get no
	   // minimum height.
	   SharedList.setAdapter(new BoardAdapter(BoardData, SharedList.getHeight() / RowCount));
   }
   
   public void PST_BOARD_DETAIL_NEW_SEND(String sSeqNo)
	{
		 try
	     {
			 SendPacket sPacket = new SendPacket();
			 // Subtype 143 asks for one post by sequence number, and the reply is forwarded whole
			 // to BoardDetail.
			 sPacket.AddType(101, 143);
			 sPacket.AddString(sSeqNo);
			 sPacket.AddRowDelimiter();
			 sPacket.Commit();
			 
			 service.DataSend(sPacket, INTENT_FILTER); 
	     }
	     catch (Exception e)
	     {
	     	
	     }
	}

   public void PST_BOARD_DETAIL_NEW_RECV(RecvPacket rPacket)
   {
	   Intent intent = new Intent(BoardList.this, BoardDetail.class);
	   // BoardDetail reads its fields from this packet's COMMAND and sends the read confirmation
	   // itself.
	   intent.putExtra("DATA", rPacket);
	   startActivityForResult(intent, DEFINE.DLG_BOARDDETAIL);
   }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Both the detail screen and the notice screen trigger a new list request whatever
		// resultCode they return. This way confirmation changes made in BoardDetail show up in the
		// list.
		switch(requestCode)
		{
			case DEFINE.DLG_BOARDDETAIL:
				PST_BOARD_SUCH_NEW_SEND(); // 새로고침
				break;
			case DEFINE.DLG_NOMAL_NOTICE:
				PST_BOARD_SUCH_NEW_SEND(); // 새로고침
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public class BoardAdapter extends BaseAdapter
	{
		private ArrayList<BoardInfo> Data;
		private int RowSize;
	   
		public BoardAdapter(ArrayList<BoardInfo> data, int nRowSize)
		{
			Data = data;
			RowSize = nRowSize;
	    }
	
		public int getCount()
		{
			// At least 7 rows are always reported, even in portrait where RowCount is 10. For
			// example, 3 posts give 7 rows, 4 of them blank.
			return (Data.size() >= 7) ? Data.size() : 7;
		}
	
		public Object getItem(int position)
		{
			return null;
		}
	
		public long getItemId(int position)
		{
			return 0;
		}
	
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
	        if (v == null)
	        {
	            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            
	            v = vi.inflate(R.layout.boardlistsub, null);
	        }

	        BoardInfo bi;
	        if(position < Data.size())
	        {
	        	bi = Data.get(position);
	        }
	        else
	        {
	        	// A blank BoardInfo holds empty strings, so the red-title test below is false and
	        	// no null reaches setText.
	        	bi = new BoardInfo();
	        }
 	           
	        TextView tvSeqNo = (TextView)v.findViewById(R.id.tvSeqNo);
	        tvSeqNo.setText(bi.sSeqNo);
	        TextView tvTitle = (TextView)v.findViewById(R.id.tvTitle);

			// Red marks a post with sConf_YN "Y" whose sCAR_CONF_YN is still "N". The close check
			// uses the same pair of flags.
			if(bi.sCAR_CONF_YN.equals("N") && bi.sConf_YN.equals("Y"))
			{
				tvTitle.setText(Html.fromHtml("<font color=#ff0000>"+bi.sBoardTitle+"</font>"));
			}
			else
			{
				tvTitle.setText(bi.sBoardTitle); 
			}

	        // This is only a minimum, so a row can still grow taller than RowSize if its content
	        // needs it.
	        v.setMinimumHeight(RowSize);
	
	        return v;
		}
	}
   
   /**
    * All fields default to empty, so padded rows and the equals checks never see null.
    */
   public class BoardInfo
   {
	   public String sSeqNo = "";
	   public String sBoardTitle = "";
	   public String sConf_YN = "";
	   public String sCAR_CONF_YN = "";
   }

	private int RowCount = 7;
	/**
	 * Filled in place by each list reply while the click handler and close check read it.
	 */
	private ArrayList<BoardInfo> BoardData = new ArrayList<BoardInfo>();

	public class SocketRecv extends BroadcastReceiver
	{
	   public void onReceive(Context context, Intent intent)
 	   {
 		   // Only this activity's own action is handled. Subtype 142 is a list reply, 143 a post
 		   // detail, and any other subtype shows a notice dialog.
 		   if(intent.getAction().equals(INTENT_FILTER))
 		   {
 			   RecvPacket rPacket = (RecvPacket)intent.getExtras().getParcelable("DATA");
 			   switch(rPacket.SUB_TYPE)
 			   {
 			        case 142:
 			        	PST_BOARD_SUCH_NEW_RECV(rPacket);
 			        	break;
 			        case 143:
 			        	PST_BOARD_DETAIL_NEW_RECV(rPacket);
 			        	break;
 		        default:
 		               Util.NotifyMessage(BoardList.this,  "알림", "검색 결과가 없습니다.");
 		               break;
 			   }
 		}     
	   }
	}
}
