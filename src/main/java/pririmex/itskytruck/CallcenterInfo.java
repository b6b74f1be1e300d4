/*
 * Shows one call-centre record fetched over the bound socket service. onCreate binds SocketService
 * and registers SocketRecv on INTENT_FILTER. Once the binding connects, the CCCODE extra picks the
 * query: sub-type 149 with no code when the extra is absent, or 160 carrying the code. onResume
 * repeats that query once bound. Replies come back as broadcasts on the same filter, and
 * SocketRecv routes them by SUB_TYPE to a parser that splits the delimited reply into the text
 * views.
 */
package pririmex.itskytruck;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.widget.TextView;

public class CallcenterInfo extends InitActivity
{
	/**
	 * Action string passed with every request and used to register the receiver, so replies meant
	 * for this screen come back only on this filter.
	 */
	private final String	INTENT_FILTER	= "PRIRIMEX_ITSKYTRUCK_CALLCENTERINFO";
	private SocketRecv				receiver;
	private ISocketAidl				service;
	private boolean					bound;
	/**
	 * Set to null when the launching intent has no CCCODE extra, and that null selects the
	 * code-less query in both onServiceConnected and onResume.
	 */
	private String					sCCCODE			= "";

	private ServiceConnection		connection		= new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName className, IBinder binder)
		{
			// Requests are sent from here rather than from onCreate because service can only be
			// used once the binding has connected.
			service = ISocketAidl.Stub.asInterface(binder);
			bound = true;
	
			Intent in = getIntent();
			sCCCODE = in.getStringExtra("CCCODE");

			if(sCCCODE == null)
				PST_CALLCENTER_INFO_SEND();
			else
				PST_CALLCENTER_INFO_SEND_NEW();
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
		setContentView(R.layout.callcenterinfo);

		// SocketService 시작
		if(!bound)
		{
			// Bound through the application context, matching the unbind in onDestroy, which must
			// use the same context.
			getApplicationContext().bindService(new Intent(this, SocketService.class), connection, Context.BIND_AUTO_CREATE);
		}

		// ActivityResult에 따른 Message 전송을 위한 BrodcastReceiver 작업 Start
		receiver = new SocketRecv();
		Util.RegisterReceiver(this, receiver, INTENT_FILTER);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// Hands the launching intent back unchanged with RESULT_OK; returning before
				// super.onKeyUp keeps the default back handling from also running.
				Intent intent = getIntent();
				setResult(RESULT_OK, intent);
				finish();
				return false;

			default:
				break;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onResume()
	{
		// On the first resume the bind has not completed, so nothing is sent; later resumes
		// re-query the same centre.
		if(bound)
		{
			if(sCCCODE == null)
				PST_CALLCENTER_INFO_SEND();
			else
				PST_CALLCENTER_INFO_SEND_NEW();
		}
		super.onResume();
	}

	// 콜센터코드로 콜센터 정보 조회
	public void PST_CALLCENTER_INFO_SEND_NEW()
	{
		try
		{
			SendPacket sPacket = new SendPacket();

			sPacket.AddType(101, 160);
			sPacket.AddString(sCCCODE);
			sPacket.Commit();
			// DataSend is given INTENT_FILTER so the reply is broadcast back to SocketRecv. Any
			// exception from building or sending is caught and dropped with no retry, so the
			// screen keeps its previous text.
			service.DataSend(sPacket, INTENT_FILTER);
		}
		catch(Exception e)
		{
		}
	}

	// 콜센터 정보 조회
	public void PST_CALLCENTER_INFO_SEND()
	{
		try
		{
			SendPacket sPacket = new SendPacket();

			sPacket.AddType(101, 149);
			sPacket.Commit();
			service.DataSend(sPacket, INTENT_FILTER);
		}
		catch(Exception e)
		{
		}
	}

	private void PST_CALLCENTER_INFO_RECV(RecvPacket rPacket)
	{
		String[] sData = rPacket.COMMAND.split(DEFINE.DELIMITER);
		// Index 17 is the highest field read, so a reply with fewer than 18 fields is ignored and
		// the views keep their old text.
		if(sData.length < 18)
			return;

		TextView tvContent1 	= (TextView)findViewById(R.id.tvContent1);		// 지점코드
		TextView tvContent2 	= (TextView)findViewById(R.id.tvContent2);		// 지점명
		TextView tvContent3 	= (TextView)findViewById(R.id.tvContent3);		// 관리자명
		TextView tvContent4 	= (TextView)findViewById(R.id.tvContent4);		// 지점직통전화
		TextView tvContent5 	= (TextView)findViewById(R.id.tvContent5);		// 우편번호
		TextView tvContent6 	= (TextView)findViewById(R.id.tvContent6);		// 회사주소
		TextView tvContent7 	= (TextView)findViewById(R.id.tvContent7);		// 회사연락처
		TextView tvContent9 	= (TextView)findViewById(R.id.tvContent9);		// 팩스번호
		TextView tvContent10 	= (TextView)findViewById(R.id.tvContent10);	// GIS 사용여부

		// Fields are not read in order: field 2 fills tvContent1, 5 fills tvContent2, 12 and 14
		// fill tvContent3 and 4, and fields 6 to 9 fill tvContent5, 6, 7 and 9.
		tvContent1.setText(sData[2]);	// 지점코드
		tvContent2.setText(sData[5]);	// 지점명
		tvContent3.setText(sData[12]);	// 관리자명
		tvContent4.setText(sData[14]);	// 지점직통전화
		tvContent5.setText(sData[6]);	// 우편번호
		tvContent6.setText(sData[7]);	// 회사주소
		tvContent7.setText(sData[8]);	// 회사연락처
		tvContent9.setText(sData[9]);	// 팩스번호
		tvContent10.setText(sData[17]);	// GIS 사용여부
	}

	private void PST_CALLCENTER_INFO_NEW_RECV(RecvPacket rPacket)
	{

		String[] sData = rPacket.COMMAND.split(DEFINE.DELIMITER);
		if(sData.length < 18)
			return;

		TextView tvContent1 	= (TextView)findViewById(R.id.tvContent1);		// 지점코드
		TextView tvContent2 	= (TextView)findViewById(R.id.tvContent2);		// 지점명
		TextView tvContent3 	= (TextView)findViewById(R.id.tvContent3);		// 관리자명
		TextView tvContent4 	= (TextView)findViewById(R.id.tvContent4);		// 지점직통전화
		TextView tvContent5 	= (TextView)findViewById(R.id.tvContent5);		// 우편번호
		TextView tvContent6 	= (TextView)findViewById(R.id.tvContent6);		// 회사주소
		TextView tvContent7 	= (TextView)findViewById(R.id.tvContent7);		// 회사연락처
		TextView tvContent9 	= (TextView)findViewById(R.id.tvContent9);		// 팩스번호
		TextView tvContent10 	= (TextView)findViewById(R.id.tvContent10);	// GIS 사용여부

		tvContent1.setText(sData[2]);	// 지점코드
		tvContent2.setText(sData[5]);	// 지점명
		tvContent3.setText(sData[12]);	// 관리자명
		tvContent4.setText(sData[14]);	// 지점직통전화
		tvContent5.setText(sData[6]);	// 우편번호
		tvContent6.setText(sData[7]);	// 회사주소
		tvContent7.setText(sData[8]);	// 회사연락처
		tvContent9.setText(sData[9]);	// 팩스번호
		tvContent10.setText(sData[17]);	// GIS 사용여부
	}

	@Override
	protected void onDestroy()
	{
		bound = false;
		getApplicationContext().unbindService(connection);

		if(receiver != null)
			unregisterReceiver(receiver);
		super.onDestroy();
	}

	public class SocketRecv extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only broadcasts carrying this screen's action are handled. SUB_TYPE echoes the
			// request sub-type, so 149 and 160 replies reach their own parsers and any other is
			// dropped.
			if(intent.getAction().equals(INTENT_FILTER))
			{
				RecvPacket rPacket = (RecvPacket)intent.getExtras().getParcelable("DATA");

				switch(rPacket.SUB_TYPE)
				{
					case 149:
						PST_CALLCENTER_INFO_RECV(rPacket);
						break;
						
					case 160:
						PST_CALLCENTER_INFO_NEW_RECV(rPacket);
						break;	
				}
			}
		}
	}
}
