/*
 * Lets the user pick up to six provinces for the loading side and for the unloading side of an
 * order filter, editing the shared DATA arrays and counts in place. Two tab buttons switch which
 * side is edited by pointing ArrSido at DATA.ArrStartSido or DATA.ArrDestSido and flipping
 * mIsStart, while the 전국 button resets that side to its all-areas marker. On creation the screen
 * registers a broadcast receiver and binds SocketService. Once connected, it requests per-province
 * order totals, and the reply comes back as a broadcast carrying the same action string.
 */
package pririmex.itskytruck;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class OrderLocation2 extends InitActivity
{
	private boolean bound;
	private SocketRecv receiver;
	private ISocketAidl service;
	/**
	 * Action used both to register the receiver and as the reply target passed to DataSend, so
	 * responses to this screen's requests arrive in SocketRecv.
	 */
	private final String INTENT_FILTER = "PRIRIMEX_ITSKYTRUCK_ORDERLOCATION";
	/**
	 * Index k names the province of ArrBtnSido[k]; the button assignments in onCreate follow this
	 * same order, and START_SIDO_CNT matches reply rows against these strings.
	 */
	private final String[] ArrAreaName = { "제주", "서울", "부산", "대구", "광주", "인천", "대전", "울산", "경기", "강원", "경남", "경북", "충남", "충북", "전남", "전북"};
	private Button[] ArrBtnSido = new Button[16];
	/**
	 * Refers to one of the DATA arrays itself, so every edit made here changes DATA directly;
	 * after the 전국 button a side holds its 전체 marker in slot 0 and empty strings elsewhere.
	 */
	private String[] ArrSido = null;
	private boolean mIsStart = true; // true:출발지, false:도착지
	RecvPacket rPacket = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// 타이틀바 없애기
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.orderlocation2);

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// The screen always opens on the loading side, matching the initial value of mIsStart.
		ArrSido = DATA.ArrStartSido;
		
		final Button btn = (Button) findViewById(R.id.btnStart);
		btn.setBackgroundResource(R.drawable.btn_location_selector_on);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btn.setBackgroundResource(R.drawable.btn_location_selector_on);
				final Button btn1 = (Button)findViewById(R.id.btnDest);
				btn1.setBackgroundResource(R.drawable.btn_location_selector);
				ArrSido = DATA.ArrStartSido;
				mIsStart = true;
				setBtnImage();
				START_SIDO_CNT();
			}
		});
		final Button btn1 = (Button) findViewById(R.id.btnDest);
		btn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final Button btn = (Button)findViewById(R.id.btnStart);
				btn.setBackgroundResource(R.drawable.btn_location_selector);
				btn1.setBackgroundResource(R.drawable.btn_location_selector_on);
				ArrSido = DATA.ArrDestSido;
				mIsStart = false;
				setBtnImage();
				DEST_SIDO_CNT();
			}
		});
		
		final Button btn2 = (Button) findViewById(R.id.btnCarType);
		btn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(OrderLocation2.this, CarType.class);
				startActivity(intent);
			}
		});				
		final Button btn3 = (Button) findViewById(R.id.btnCarWeight);
		btn3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(OrderLocation2.this, CarWeight.class);
				startActivity(intent);
			}
		});			
		Button btn4 = (Button) findViewById(R.id.btnMulityGBN);
		btn4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(OrderLocation2.this, CarMuilty.class);
				startActivity(intent);
			}
		});		
		Button btn5 = (Button) findViewById(R.id.btnAllArea);
		if ( DATA.nStartSidoCount <= 0 )
			btn5.setBackgroundResource(R.drawable.btn_location_selector_on);
		btn5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 이미 전체가 선택된 상태면 무시
				if ( (mIsStart && DATA.nStartSidoCount <= 0) || (mIsStart == false && DATA.nDestSidoCount <= 0) )
					return;
				Button btn = (Button) findViewById(R.id.btnAllArea);
				btn.setBackgroundResource(R.drawable.btn_location_selector_on);
				// Every slot is wiped before the marker goes into slot 0, so no earlier pick stays
				// stored behind it.
				for ( int i=0; i<ArrSido.length; i++ )
					ArrSido[i] = "";
				if ( mIsStart )
				{
					DATA.nStartSidoCount = 0;
					ArrSido[0] = "(상차지)전체";
				}
				else
				{
					DATA.nDestSidoCount = 0;
					ArrSido[0] = "(하차지)전체";
				}
				setBtnImage();
			}
		});

		ArrBtnSido[0] = (Button) findViewById(R.id.btnJeju);
		ArrBtnSido[1] = (Button) findViewById(R.id.btnSeoul);
		ArrBtnSido[2] = (Button) findViewById(R.id.btnBusan);
		ArrBtnSido[3] = (Button) findViewById(R.id.btnDaegu);
		ArrBtnSido[4] = (Button) findViewById(R.id.btnGwangju);
		ArrBtnSido[5] = (Button) findViewById(R.id.btnIncheon);
		ArrBtnSido[6] = (Button) findViewById(R.id.btnDaejun);
		ArrBtnSido[7] = (Button) findViewById(R.id.btnUlsan);
		ArrBtnSido[8] = (Button) findViewById(R.id.btnGyeonggi);
		ArrBtnSido[9] = (Button) findViewById(R.id.btnGangwon);
		ArrBtnSido[10] = (Button) findViewById(R.id.btnGyeongnam);
		ArrBtnSido[11] = (Button) findViewById(R.id.btnGyeongbuk);
		ArrBtnSido[12] = (Button) findViewById(R.id.btnChungnam);
		ArrBtnSido[13] = (Button) findViewById(R.id.btnChungbuk);
		ArrBtnSido[14] = (Button) findViewById(R.id.btnJeolnam);
		ArrBtnSido[15] = (Button) findViewById(R.id.btnJeolbuk);
		for ( int i=0; i<ArrBtnSido.length; i++ )
			// 시/도명 적용
			ArrBtnSido[i].setText(ArrAreaName[i]);
		for ( int i=0; i<ArrBtnSido.length; i++ )
		{
			// Lights each button whose tag appears anywhere in the active side's array; the tag,
			// not the displayed text, is the value stored in ArrSido.
			for ( String strData : ArrSido )
				if ( strData.compareTo(ArrBtnSido[i].getTag().toString()) == 0 )
				{
					ArrBtnSido[i].setBackgroundResource(R.drawable.btn_location_selector_on);
					break;
				}
			ArrBtnSido[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 최대 6개까지 선택 가능
					int nSidoCount = 0;
					String sAllSido = "";
					if ( mIsStart == true )
					{
						nSidoCount = DATA.nStartSidoCount;
						sAllSido = "(상차지)전체";
					}
					else
					{
						nSidoCount = DATA.nDestSidoCount;
						sAllSido = "(하차지)전체";
					}
					String strAreaName = ((Button)v).getTag().toString();
					int i=0, nImageIndex = 0;
					for ( String strData : ArrAreaName )
					{
						if ( strData.compareToIgnoreCase(strAreaName) == 0 )
							// 이미지 인덱스 구함
							break;
						nImageIndex++;
					}
					i = 0;
					boolean bSelect = false;
					// On a match, i is left at the slot holding this province; if nothing matches,
					// bSelect stays false and i is not used.
					for ( String strData : ArrSido )
					{
						if ( strData.compareTo(strAreaName) == 0 )
						{
							// 선택행위 체크(같은 값이 있는지 검사)
							bSelect = true;
							break;
						}
						i++;
					}
					if ( bSelect == true )
					{
						// 이전에 선택한 값이므로 이미지 변경
						((Button)v).setBackgroundResource(R.drawable.btn_location_selector);
						ArrSido[i] = ""; // 선택이 풀렸다고 수정
						// Removing the last pick puts the marker back, e.g. with only 서울 in slot 0
						// and count 1, clicking 서울 empties slot 0, the count drops to 0, and slot
						// 0 becomes the 전체 marker.
						if ( --nSidoCount <= 0 )
							ArrSido[0] = sAllSido;
					}
					else
					{
						// With six picks a new province is ignored, though already picked ones can
						// still be switched off in the branch above.
						if ( nSidoCount < 6 )
						{
							// 현재 값이 이미 선택한 값이 아니며 6개 미만의 선택 가능이면 이미지 변경
							((Button)v).setBackgroundResource(R.drawable.btn_location_selector_on);
							// 행정 구역 변경 및 카운트 증가
							if ( ArrSido[0].compareTo(sAllSido) != 0 )
							{
								// Fills the first empty slot among the first six, e.g. with 서울 in
								// slot 0 and 부산 in slot 1, removing 서울 empties slot 0, so the next
								// pick lands there; only the marker in slot 0 is overwritten
								// directly, in the else branch.
								for ( i=0; i<6; i++ )
									if ( ArrSido[i].length() <= 0 )
									{
										ArrSido[i] = strAreaName;
										nSidoCount++;
										break;
									}
							}
							else
							{
								// 전체 값이 선택되어 있었다면 현재의 값 셋팅
								ArrSido[0] = strAreaName;
								nSidoCount++;	
							}
						}
					}
					// nSidoCount was a local copy, so the result is written back to the count of
					// whichever side is active.
					if ( mIsStart == true )
						DATA.nStartSidoCount = nSidoCount;
					else
						DATA.nDestSidoCount = nSidoCount;
					Button btn = (Button) findViewById(R.id.btnAllArea);
					if ( nSidoCount > 0 )
						btn.setBackgroundResource(R.drawable.btn_location_selector);
					else
						btn.setBackgroundResource(R.drawable.btn_location_selector_on);
				}
			});
		}
		
		Intent intent = getIntent( );
		// The result is set once, before any choice is made, so closing with the apply button
		// returns RESULT_OK with the launch intent; the choices themselves travel through DATA,
		// not through the intent.
		setResult(RESULT_OK, intent);
		
		final Button btnApply = (Button) findViewById(R.id.btnApply);
		btnApply.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		receiver = new SocketRecv();
		Util.RegisterReceiver(this, receiver, INTENT_FILTER);
		// The request is sent from onServiceConnected rather than here, because service stays null
		// until the binding connects.
		if ( bound == false )
			bindService(new Intent(this, SocketService.class), connection, BIND_AUTO_CREATE);
	}
	
	public class SocketRecv extends BroadcastReceiver
	{
		public void onReceive(Context context, Intent intent) 
		{
			if ( intent.getAction().equals(INTENT_FILTER) )
			{
				// This local shadows the rPacket field, which is only set through
				// PST_ORDER_SIDO_CNT_RECV; replies with any other sub-type are ignored.
				RecvPacket rPacket = (RecvPacket) intent.getExtras().getParcelable("DATA");
				switch (rPacket.SUB_TYPE)
				{
				case PROTOCOL.PST_ORDER_SIDO_CNT :
					PST_ORDER_SIDO_CNT_RECV(rPacket);
					break;
				}
			}
		}
	}
	
	private ServiceConnection connection = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName className, IBinder binder) 
		{
			service = ISocketAidl.Stub.asInterface(binder);
			bound = true;
			PST_ORDER_SIDO_CNT_SEND();
		}

		public void onServiceDisconnected(ComponentName className) 
		{
			service = null;
			bound = false;
		}		
	};
	
	public void PST_ORDER_SIDO_CNT_SEND()
	{
		// Any exception, including a call made while service is still null, is swallowed, and then
		// no request goes out.
		try
		{
			SendPacket sPacket = new SendPacket();
			sPacket.AddType(PROTOCOL.PT_REQUEST, PROTOCOL.PST_ORDER_SIDO_CNT);
			sPacket.AddString("N");
			sPacket.AddString("");		
			sPacket.AddRowDelimiter();
			sPacket.Commit();
			service.DataSend(sPacket, INTENT_FILTER);
		}
		catch ( Exception e ) { }		
	}

	private void PST_ORDER_SIDO_CNT_RECV(RecvPacket rPacket)
	{
		this.rPacket = rPacket;
		// The packet is kept so START_SIDO_CNT can be run again from the loading tab without a new
		// request.
		START_SIDO_CNT();
	}
	
	private void START_SIDO_CNT()
	{
		int nAllAreaCount = 0;
		// 응답 수신 전에는 rPacket 이 없음
		if ( rPacket != null && rPacket.COMMAND.length() > 0 )
		{
			// COMMAND holds rows split by ROW_DELIMITER, and each row's fields are split by
			// DELIMITER, with the province name first and its order count second; rows naming no
			// known province are skipped, and the counts are summed into nAllAreaCount.
			String[] arrData = rPacket.COMMAND.split(DEFINE.ROW_DELIMITER);
			for ( int i=0; i<arrData.length; i++ )
			{
				String[] sData = arrData[i].split(DEFINE.DELIMITER);
				for ( int k=0; k<ArrAreaName.length; k++ )
					if ( ArrAreaName[k].compareTo(sData[0]) == 0 )
					{
						nAllAreaCount += Integer.parseInt(sData[1]);
						ArrBtnSido[k].setText(ArrAreaName[k]);
						break;
					}
			}
		}
		Button btnAllArea = (Button) findViewById(R.id.btnAllArea);
		if ( nAllAreaCount > 0 )
			btnAllArea.setText("전국");
		else
			btnAllArea.setText("전국");
	}
	
	/**
	 * The unloading side shows plain province names, replacing any labels set while the loading
	 * side was shown.
	 */
	private void DEST_SIDO_CNT()
	{
		for ( int i=0; i<ArrBtnSido.length; i++ )
			ArrBtnSido[i].setText(ArrAreaName[i]);
		Button btnAllArea = (Button) findViewById(R.id.btnAllArea);
		btnAllArea.setText("전국");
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
	 * Resets all sixteen backgrounds first, so picks from the other side do not stay lit, then
	 * lights those found in ArrSido; the 전국 button is lit exactly when the active side's count is
	 * zero or below.
	 */
	public void setBtnImage()
	{
		for ( int i=0; i<ArrBtnSido.length; i++ )
			ArrBtnSido[i].setBackgroundResource(R.drawable.btn_location_selector);		

		for ( int i=0; i<ArrBtnSido.length; i++ )
			for ( String strData : ArrSido )
				if ( strData.compareTo(ArrBtnSido[i].getTag().toString()) == 0 )
				{
					ArrBtnSido[i].setBackgroundResource(R.drawable.btn_location_selector_on);
					break;
				}
		Button btnAllArea = (Button) findViewById(R.id.btnAllArea);
		if ( mIsStart && DATA.nStartSidoCount > 0 )
			btnAllArea.setBackgroundResource(R.drawable.btn_location_selector);
		else if ( mIsStart == false && DATA.nDestSidoCount > 0 )
			btnAllArea.setBackgroundResource(R.drawable.btn_location_selector);
		else
			btnAllArea.setBackgroundResource(R.drawable.btn_location_selector_on);
	}
}
