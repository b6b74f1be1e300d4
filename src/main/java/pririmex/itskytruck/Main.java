/*
 * Runs the main screen of a freight-order client. After a relaunch and notice check it loads saved
 * filters into DATA, starts and binds SocketService, and wires the drawer menu and order list.
 * Requests go out as SendPacket objects through the bound ISocketAidl service. Replies return as
 * broadcasts that SocketRecv routes by sub-type to the PST_*_RECV methods. The login reply starts
 * GPS and opens BoardList, whose OK result sends the first order request; each order reply then
 * schedules the next one through a one-shot OrderTimer. Flags such as bBaecha, bTouch, bRun and
 * bOrderGBN decide whether replies apply, clicks count and which request is sent.
 */
package pririmex.itskytruck;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds every timer, flag and view listener of the screen. The TimerTask bodies, the TTS reader
 * thread and WifiCheckRun run off the UI thread, while broadcasts, clicks and handler messages run
 * on it, and they all share the plain fields below without locking.
 */
public class Main extends Activity
{
	/**
	 * Message codes handled by the handler below. Timer threads post these instead of touching
	 * views directly, and HANDLER_RIDERMONEY_RENEW and HANDLER_REFRESH_ENABLE re-post themselves
	 * to form half-second and one-second loops.
	 */
	private final int HANDLER_PROGRESS_DISMISS	= 1001;
	private final int HANDLER_GPS_UPDATE		= 1002;
	private final int HANDLER_ORDERMSG_VISIBLE	= 1003;
	private final int HANDLER_CLOSE_RESET		= 1004;	
	private final int HANDLER_RIDERMONEY_RENEW	= 1005;
	private final int HANDLER_REFRESH_ENABLE		= 1006;	
	
	/**
	 * Serves twice: SocketRecv is registered for this action, and the same string is passed as the
	 * tag to service.DataSend so that replies to those requests are broadcast back here. The GPS
	 * packet is sent with an empty tag instead.
	 */
	private final String INTENT_FILTER			= "PRIRIMEX_ITSKYTRUCK_MAIN";
	/**
	 * Orders shown in the list. OrderAdapter is given this very list, not a copy, so removing a
	 * row through the adapter in the item-click handler also removes it from OrderData.
	 */
	private ArrayList<ORDER_ITEM> OrderData 	= new ArrayList<ORDER_ITEM>();
	/**
	 * Queue read by the TTS thread; null means nothing to read. PST_ORDER_RECV fills it either
	 * with only the new orders (sTTSType "new") or with a copy of the whole list, and every stop
	 * path sets it back to null.
	 */
	private ArrayList<ORDER_ITEM> SpeakOrderData = null;
	/**
	 * Last order found to be absent from the previous reply; it is only written and logged while
	 * scanning for new orders.
	 */
	private ORDER_ITEM NewSpeakOrderData = null;
	private ArrayList<ORDER_ITEM> BeforeOrderData 	= new ArrayList<ORDER_ITEM>();
	private MediaPlayer mp						= null;
    private boolean bound; 
    private ISocketAidl service;
    private SocketRecv receiver;
    private TextToSpeech tts;
    
	private int mValue;
	/**
	 * Created by onCreateDialog when showDialog(DIALOG_PROGRESS_SHOW_LOGIN) runs in onCreate.
	 * PST_LOGIN_RECV calls isShowing on it, so that dialog must have been requested before the
	 * first login reply arrives.
	 */
	private ProgressDialog progressDialog;
	private ProgressDialog mProgress;
	
    /**
     * Seconds left before the refresh button is enabled again. The refresh click sets it to 5, and
     * each HANDLER_REFRESH_ENABLE tick counts it down by one.
     */
    private int intRefreshTime = 5; 
    /**
     * Sequence number of the last message shown; PST_MESSAGE_READ_SEND sends it back when the
     * message dialog is confirmed.
     */
    private String MsgNo 				= "";
    /**
     * Date in yyyyMMdd form on which the settlement button last started blinking. It is loaded
     * from preferences with "00000000" as default and saved only when the day report screen is
     * left with cancel.
     */
    private String RiderMoneyEnterTime 	= "";
    
	/**
	 * One-shot timer for the next order request. SetStartOrder, SetReStartOrder and SetStopOrder
	 * each cancel and drop the previous timer, so at most one pending request task exists.
	 */
	private Timer OrderTimer	= null;
	/**
	 * Repeats every 2000 ms after login to refresh the location and send the GPS packet.
	 */
	private Timer GPSTimer 		= null;
	/**
	 * Clears bRun 1500 ms after an order row is clicked.
	 */
	private Timer OrderReSelectTimer = null;
	/**
	 * True while an allocation or detail request from a row click is outstanding, and item clicks
	 * are ignored while it is set. It is cleared by the 1500 ms timer in SetStopReSelect, or
	 * earlier by the reply and result handlers.
	 */
	private boolean bRun		= false;
	/**
	 * True while polling is active. PST_ORDER_RECV only applies a reply when this is set or a
	 * finger is on the list, so SetStopOrder also causes replies already on their way to be
	 * dropped.
	 */
	private boolean bBaecha		= false;
	private boolean bLogin		= false;
	private boolean bClose		= false;
	private boolean bRiderMoneyReNew = false;
	/**
	 * False between ACTION_DOWN and ACTION_UP on the order list. While it is false, replies are
	 * still applied but the next request is not scheduled; the up event restarts polling.
	 */
	private boolean bTouch		= true;
    private boolean bMenu		= false;
    /**
     * Mirrors the drawer state from its open and close listeners. The back and menu keys read it,
     * and the horizontal scroll view returns it from onTouch so its touches are consumed while the
     * drawer is open.
     */
    private boolean bSlidingDrawer		= false; 
    /**
     * True while the reservation tab is selected. PST_ORDER_SEND then sends the reservation
     * request, and the location button and the DLG_LOCATION result switch to the reservation
     * screens.
     */
    private boolean bOrderGBN = false;
    private boolean bIsFirstOrder = false;
	private boolean bNewOrder = false;    
    /**
     * Date sent with every reservation request. It starts as tomorrow and is replaced by the DATE
     * extra returned from the reservation location screen.
     */
    private String mEmptyOrderRegDate = ""; 			//연락순 예약접수 일자
    /**
     * Counts reading passes of the TTS thread. In "all" mode a new thread only reads when this is
     * zero, so a pass in progress is not restarted by the next reply.
     */
    private int		nTTSCount			= 0;
    
    private boolean bPageContinue	= false;		//계속데이터가 존재하는지 여부
    private String	sRastOrderSeq	= "0";			//계속데이터가 존재 오더데이터의 마지막 Seq
    private boolean bPageingOrderSend = false;		//페이징으로 오더를 요청중인 경우  
    /**
     * Loop condition of the TTS thread; clearing it makes the thread stop after the order it is
     * reading. PST_ORDER_SEND clears it on every request.
     */
    private boolean bSpeakOrder		= false;
    
    /**
     * Sequence numbers of the previous reply's orders, sorted in place before each binary search.
     * It is null when the previous list was empty, so every order of the next reply counts as new.
     */
    private String[] BeforeSeq		= null;
    /**
     * Only index 0 is filled: the ORDER_TIME of the previous reply's first row, used in "new" TTS
     * mode as the cut-off time.
     */
    private String[] BeforeTime		= null;
    /**
     * Wall-clock time of the last order or reservation request. It stays 0 until the first
     * request, which makes SetStartOrder wait a full cycle.
     */
    private long lTimeStart 		= 0;
	/**
	 * Page marker for the first page; passing it asks for the list from the start rather than
	 * after a sequence number.
	 */
	private String sDefault			= "0";  
	private WifiCheckRun WifiCheck 	= null;
	/**
	 * Current TTS reader thread, replaced on each qualifying order reply. Setting it to null when
	 * reading stops only drops the reference; the thread itself leaves its loop through
	 * bSpeakOrder.
	 */
	private Thread th = null;
    private MapINavi mapInavi       = null;
    private MapCybelix mapCybelix     = null;
    SlidingDrawer slidingDrawer;
    private SharedPreferences OptionFile;
    /**
     * Y position of the last ACTION_DOWN seen by the menu button listeners, shared by all of them.
     * A release more than 80 pixels below it, outside the button, closes the drawer.
     */
    private int nGetViewY;
    
    /**
     * The stored service is used by every PST_*_SEND method. StartThread is called as soon as the
     * binder arrives, and bound is set even if that call throws, since the exception is swallowed.
     */
    private ServiceConnection connection = new ServiceConnection() 
    {
        public void onServiceConnected(ComponentName className, IBinder binder) 
        {
        	service = ISocketAidl.Stub.asInterface(binder);
            try
            {
            	service.StartThread();
            }
            catch(Exception e)
            {
            	
            }
            bound = true;
        }
        
        // With service null, each send method's call on it throws and is caught by that method's
        // own catch block, so requests are dropped rather than crashing the screen.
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
		
		//재시작시 처리
	    Intent baseIntent = getIntent();
	    // Setup only continues when the launch flags are exactly NEW_TASK plus
	    // RESET_TASK_IF_NEEDED. Any other combination, including those two plus extra bits,
	    // finishes this instance and starts this component again with just those two flags; the
	    // second instance then passes this check and runs the real setup.
	    if (baseIntent.getFlags() != (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)) 
	    {
	        finish();
	        
	        Intent intent = new Intent();
	        intent.setAction(Intent.ACTION_MAIN);
	        intent.addCategory(Intent.CATEGORY_LAUNCHER);
	        ComponentName cn = getComponentName();
	        intent.setComponent(cn);
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	        startActivity(intent);
	    }
	    else
	    {
			// CheckSystemNotice makes a blocking HTTP request. On a 200 response the notice screen
			// opens instead of this screen being built, and a cancelled DLG_SYSTEM_NOTICE result
			// finishes the activity.
			if(CheckSystemNotice())
			{
				Intent intent = new Intent(Main.this, SystemNotice.class);
				intent.putExtra("NOTICE", "SYSTEM");
				startActivityForResult(intent, DEFINE.DLG_SYSTEM_NOTICE);
			}
			else
			{
				// getRegistry reads OptionFile, so it must be assigned first; an unset OptionFile
				// would send getRegistry into its catch block and load only defaults.
				OptionFile = PreferenceManager.getDefaultSharedPreferences(this);
				
		        getRegistry();		       
		        
				// Calendar.add rolls over month and year, so on the last day of a year this gives
				// the first of January of the next year. The MONTH value is passed on as Calendar
				// returns it, counting from zero.
				Calendar date = Calendar.getInstance();
				date.add(date.DATE, 1);
				mEmptyOrderRegDate = Util.getYear(date.get(date.YEAR)) + Util.getMonth(date.get(date.MONTH)) + Util.getDay(date.get(date.DATE));
				
		        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);      
			    setContentView(R.layout.main);
			    
			    //화면 켜짐 유지
			    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			    
			    // DATA.bInitTTS becomes true only when the engine accepts the KOREA locale or,
			    // failing that, the KOREAN language. A failed init leaves the flag as it was, and
			    // settingTTS refuses to start reading while it is false.
			    tts = new TextToSpeech(this,new TextToSpeech.OnInitListener() 
			    {
					@Override
					public void onInit(int status) 
					{
						if(status == TextToSpeech.SUCCESS)
						{
							if(isAvailableLocale(tts,Locale.KOREA))  
							{
								DATA.bInitTTS = true; 
								tts.setLanguage(Locale.KOREA);					
							}
							else if(isAvailableLocale(tts,Locale.KOREAN))
							{ 
								DATA.bInitTTS = true; 						
						        tts.setLanguage(Locale.KOREAN);
							}
							else
							{
								DATA.bInitTTS = false; 
							}
						}
					}
			    });
			    
			    // Registered before the service is started and bound, so replies broadcast once
			    // the service runs already have a listener; onDestroy unregisters it.
			    receiver = new SocketRecv();
				Util.RegisterReceiver(this, receiver, INTENT_FILTER);
				
				// A weak signal at start (RSSI below -65) turns Wi-Fi off so traffic moves to
				// mobile data. The later checks in WifiCheckRun only warn, and only below -70.
				WifiManager WifiMgr = (WifiManager)getSystemService(WIFI_SERVICE);
				if(WifiMgr.isWifiEnabled())
				{
					if(WifiMgr.getConnectionInfo().getRssi() < -65)
					{
						 Toast.makeText(this, "WIFI 수신율이 좋지않아 3G로 전환합니다.", Toast.LENGTH_SHORT).show();
						 WifiMgr.setWifiEnabled(false);
					}
				}
				
			    // Stays up until the first login reply, which dismisses it through
			    // HANDLER_PROGRESS_DISMISS.
			    showDialog(DEFINE.DIALOG_PROGRESS_SHOW_LOGIN);
				
			    // Started as well as bound, so the service outlives the binding; onDestroy unbinds
			    // it and then stops it explicitly.
			    Intent intent	= new Intent(this, SocketService.class);
			    startService(intent);
				
			    if(!bound) 
			    {
			        bindService(new Intent(this, SocketService.class), connection, Context.BIND_AUTO_CREATE);
			    }	
			    
			    WifiCheck = new WifiCheckRun();
				WifiCheck.execute();

			    //독차/혼적
			    Button btnDogHon = (Button) findViewById(R.id.btnDogHon);
			    btnDogHon.setOnClickListener(new View.OnClickListener() 
			    {
			        public void onClick(View v)
			        {
			        	String str = "";
			        	// Cycles the value sent as DATA.nDogHon in order requests: 0 goes to 1, 1
			        	// to 5, 5 back to 0, and any other value to 1. The new filter takes effect
			        	// from the next request on.
			        	switch(DATA.nDogHon)
			        	{
			        		case 0:
			        			DATA.nDogHon = 1;
			        			str = "독차";
			        			break;
			        			
			        		case 1:
			        			DATA.nDogHon = 5;
			        			str = "혼적";
			        			break;
			        			
			        		case 5:
			        			DATA.nDogHon = 0;
			        			str = "독차/혼적";
			        			break;
			        			
			        		default:
			        			DATA.nDogHon = 1;
			        			str = "독차";
			        			break;
			        	}
			        	
						Button btnDogHon = (Button) findViewById(R.id.btnDogHon);
						btnDogHon.setText(str);
			        }
			    });
			    
			    //시도선택
			    String sloc = "";
			    // Builds the two-line label from up to four entries, breaking before the third.
			    // Example: {"A","B","C",""} gives "A ", then "A B ", then the break trims it to "A
			    // B\n" and adds "C ", which trims to "A B\nC". If the third entry is empty, no
			    // break is added.
			    if(DATA.ArrSido[0].compareTo("(상차지)전체") == 0)
			    {
			    	sloc = "(상차지)전체";
			    }
			    else
			    {
					for(int i = 0;i < 4;i++)
					{
						if(DATA.ArrSido[i].length() > 0)
						{
							if(i == 2)
								sloc = sloc.trim() + "\n";
							sloc += DATA.ArrSido[i] + " ";
						}
					}
			    }
			    
			    //차종
			    Button btnCarType = (Button) findViewById(R.id.btnCarType);
			    String sCarType = "";
			    if(DATA.ArrSelectCarType[0].compareTo("(차종)전체") == 0)
			    {
			    	sCarType = "(차종)전체";
			    }
			    else
			    {
				    for(int i = 0;i < 4;i++)
			    	{
			    		if(DATA.ArrSelectCarType[i].length() > 0)
			    		{
							if(i == 2)
								sCarType = sCarType.trim() + "\n";					
			    			sCarType += DATA.ArrSelectCarType[i] + " ";
			    		}
			    	}
			    }
			    btnCarType.setText(sCarType.trim());
			    btnCarType.setOnClickListener(new View.OnClickListener() 
			    {
			        public void onClick(View v) 
			        {
			        	SetStopOrder();
			        	
		        		//차종
		        		Intent intent = new Intent(Main.this, CarType.class);
		        		startActivityForResult(intent, DEFINE.DLG_CAR_TYPE);
			        }
			    });
			    
			    //적재톤수
			    Button btnCarWeight = (Button) findViewById(R.id.btnCarWeight);
			    String sWeight = "";
			    if(DATA.ArrSelectWeight[0].compareTo("(톤수)전체") == 0)
			    {
			    	sWeight = "(톤수)전체";
			    }
			    else
			    {
				    for(int i = 0;i < 4;i++)
			    	{
			    		if(DATA.ArrSelectWeight[i].length() > 0)
			    		{
							if(i == 2)
								sWeight = sWeight.trim() + "\n";					    			
			    			sWeight += DATA.ArrSelectWeight[i] + " ";
			    		}
			    	}
			    }
			    
			    Button btnRefresh = (Button) findViewById(R.id.btnRefresh);
			   
			    // Sends at once, then starts a five-second lockout. removeMessages first stops any
			    // countdown already running so two chains never tick together, and
			    // SetReStartOrder(0) puts the next automatic request a full cycle away.
			    btnRefresh.setOnClickListener(new View.OnClickListener() 
			    {
			        public void onClick(View v) 
			        {
			        	PST_ORDER_SEND(sDefault);
			        	intRefreshTime = 5;
			        	handler.removeMessages(HANDLER_REFRESH_ENABLE);
			        	handler.sendEmptyMessage(HANDLER_REFRESH_ENABLE);					        	
			        	SetReStartOrder(0);
			        }
			    });		    
			    
			    btnCarWeight.setText(sWeight.trim());
			    btnCarWeight.setOnClickListener(new View.OnClickListener() 
			    {
			        public void onClick(View v) 
			        {
			        	SetStopOrder();
			        	
		        		Intent intent = new Intent(Main.this, CarWeight.class);
		        		startActivityForResult(intent, DEFINE.DLG_CAR_WEIGHT);
			        }
			    });
			    //*** ############버튼#######
			    final Button btnLocationSelect		= (Button) findViewById(R.id.btnLocationSelect); 				//상차지선택
			    final Button btnTruckInfo 	= (Button) findViewById(R.id.btnTruckInfo);		    			//화물내역
			    final Button btnRegOrder	= (Button) findViewById(R.id.btnRegOrder);			    			//예약신청
			    Button btnBoard 		= (Button) findViewById(R.id.btnBoard);							//게시판
			    
			    Button btnRiderInformation 	= (Button) findViewById(R.id.btnRiderInformation);				//라이더정보
			    Button btnOrderRegistration 	= (Button) findViewById(R.id.btnOrderRegistration);
			    Button btnDayReport 	= (Button) findViewById(R.id.btnDayReport);						//일일리포트
			    
			    Button btnTextColor 	= (Button) findViewById(R.id.btnTextColor);		    				//글자색
			    Button btnTextSize 		= (Button) findViewById(R.id.btnTextSize);			    			//글자크기
			    Button btnRiderMoney 	= (Button) findViewById(R.id.btnRiderMoney);			    		//라이더금액
			    Button btnSetting 		= (Button) findViewById(R.id.btnSetting);						//환경설정
			    
			    Button btnTTSStart		= (Button) findViewById(R.id.btnTTSStart);
			    Button btnTTSMain		= (Button) findViewById(R.id.btnTTSMain);
			    
			    btnLocationSelect.setText(sloc.trim());
			    // Both branches use DLG_LOCATION, and onActivityResult tells them apart by
			    // bOrderGBN, so that flag must not change while the screen is open.
			    btnLocationSelect.setOnClickListener(new View.OnClickListener() 
			    {
			        public void onClick(View v) 
			        {
			        	SetStopOrder();   
			        	
			        	if(bOrderGBN)
			        	{
			        		Intent intent = new Intent(Main.this, ReservationOrderLocation.class);
			        		intent.putExtra("DATE", mEmptyOrderRegDate);
			        		startActivityForResult(intent, DEFINE.DLG_LOCATION);
			        	}
			        	else
			        	{
			        		Intent intent = new Intent(Main.this, OrderLocation2.class);
			        		startActivityForResult(intent, DEFINE.DLG_LOCATION);
			        	}
			        }
			    }); 	
			    
			    btnTruckInfo.setBackgroundResource(R.drawable.m1_off);	
			    // Leaving reservation mode drops the reading queue and paging state, so the
			    // request below starts from page "0". If the tab was already selected, the request
			    // uses whatever sRastOrderSeq the last reply left.
			    btnTruckInfo.setOnClickListener(new View.OnClickListener() 
			    {
			        public void onClick(View v) 
			        {
			        	btnTruckInfo.setBackgroundResource(R.drawable.m1_off);	 
			        	btnRegOrder.setBackgroundResource(R.drawable.m2);	    
			        	
			        	if(bOrderGBN)
			        	{
			        		bSpeakOrder = false;
							SpeakOrderData = null;
							bPageContinue = false;
							sRastOrderSeq = "0";
			        	}
			        	
			        	bOrderGBN = false;
			        	
			            //시도선택
					    String sloc = "";
					    // Joins the non-empty entries with commas on one line, unlike the two-line
					    // label built in onCreate from ArrSido. Example: {"A","B","",...} gives "A
					    // ", then "A,", then "A,B ", shown as "A,B".
					    if(DATA.ArrStartSido[0].compareTo("(상차지)전체") == 0)
					    {
					    	sloc = "(상차지)전체";
					    }
					    else
					    {
							for(int i = 0;i < DATA.AREA_COUNT;i++)
							{
								if(DATA.ArrStartSido[i].length() > 0)
								{
									if(i > 0)
										sloc = sloc.trim() + ",";
									
									sloc += DATA.ArrStartSido[i] + " ";
								}
							}
					    }
		
			            //상하차지선택
						btnLocationSelect.setText(sloc.trim());
						PST_ORDER_SEND(sRastOrderSeq);
			        }
			    });
			    // Only a switch into reservation mode clears the list and asks for the first
			    // reservation page; tapping the tab again while it is selected sends nothing.
			    btnRegOrder.setOnClickListener(new View.OnClickListener() 
			    {
			        public void onClick(View v) 
			        {
			        	btnRegOrder.setBackgroundResource(R.drawable.m2_off);
			        	btnTruckInfo.setBackgroundResource(R.drawable.m1);	  
			        	
			        	if(!bOrderGBN)
			        	{
			        		bPageContinue = false;
			    			sRastOrderSeq = "0";
			    			OrderData.clear();
			    			PST_REG_ORDER_SEND("0");
			        	}
			        	
			        	bOrderGBN = true;
			        	
			            //상하차지선택
						btnLocationSelect.setText("상차지선택");
			        }
			    });
			    
			    btnBoard.setOnClickListener(new View.OnClickListener() 
			    {
			        public void onClick(View v) 
			        {
		        		Intent intent = new Intent(Main.this, BoardList.class);
		        		startActivityForResult(intent, DEFINE.DLG_MENU_BOARD);
			        }
			    });	
			    
			    btnRiderInformation.setOnClickListener(new View.OnClickListener() 
			    {
			        public void onClick(View v) 
			        {
		        		Intent intent = new Intent(Main.this, MainSubTab.class);
		        		Main.this.startActivityForResult(intent, 0);
			        }
			    });	
			    btnOrderRegistration.setOnClickListener(new View.OnClickListener() 
			    {
			        public void onClick(View v) 
			        {
			        	SetStopOrder();
		           	 	Intent intent = new Intent(Main.this, CarOrder.class);
		            	Main.this.startActivity(intent);
			        }
			    });	
			    btnDayReport.setOnClickListener(new View.OnClickListener() 
			    {
			        public void onClick(View v) 
			        {
		        		SetStopOrder();    		
			           	Intent intent = new Intent(Main.this, MoblieTax_Menu.class);
			        	startActivityForResult(intent, DEFINE.DLG_MENU);	
			        }
			    });	
			    btnTextColor.setOnClickListener(new View.OnClickListener() 
			    {
			        public void onClick(View v) 
			        {
			        	Intent intent = new Intent(Main.this, SelectFontColor.class);
						startActivityForResult(intent, DEFINE.DLG_TEXT_SIZE);
			        }
			    });	
			    btnTextSize.setOnClickListener(new View.OnClickListener() 
			    {
			        public void onClick(View v) 
			        {
		        		SetStopOrder();
		        		
		           	 	Intent intent = new Intent(Main.this, SelectFontSize.class);
		           	 	startActivityForResult(intent, DEFINE.DLG_TEXT_SIZE);
			        }
			    });	
			    btnSetting.setOnClickListener(new View.OnClickListener() 
			    {
			        public void onClick(View v) 
			        {   
		        		SetStopOrder();
		        		     		
		           	 	Intent intent = new Intent(Main.this, SettingPreference.class);
		           	 	startActivityForResult(intent, 0);
					}
			    });	
			    
			    btnRiderMoney.setOnClickListener(new View.OnClickListener() 
			    {
			        public void onClick(View v) 
			        {
		        		SetStopOrder();
			           	Intent intent = new Intent(Main.this, DayReportTab.class);
			           	startActivityForResult(intent, DEFINE.DLG_DAY_REPORT);	
			        }
			    });	
			    btnTTSStart.setOnClickListener(new View.OnClickListener() 
			    {
			    	 public void onClick(View v) 
				     {		    	
			    		 settingTTS();
				     }
				});	
			    btnTTSMain.setOnClickListener(new View.OnClickListener() 
			    {
			    	 public void onClick(View v) 
				     {    		 
			    		settingTTS();
				     }
				});	
		
			    // Records the finger's Y on down. On up, the drawer closes if the point is not
			    // inside the rectangle from getHitRect and the finger ended more than 80 pixels
			    // lower. Example: down at 20 and up at 110 closes it; up at 90 does not. Returning
			    // false lets the click listener run as well.
			    btnLocationSelect.setOnTouchListener(new OnTouchListener()
			    {
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{
						if(event.getAction() == MotionEvent.ACTION_DOWN)
						{
							Log.d("PRIRIMEX", "상하차지선택 ACTION_DOWN" + event.getY());
							nGetViewY = (int)event.getY();
						}						
						
						if(event.getAction() == MotionEvent.ACTION_UP)
						{
							Log.d("PRIRIMEX", "상하차지선택 ACTION_UP" + event.getY());
							
							int temp = (int)event.getY();
							
							//탭 안에서만
							Rect rt = new Rect();
						    btnLocationSelect.getHitRect(rt);
						    boolean bRectCheck = rt.contains((int)event.getX(), (int)event.getY());
						    
						    if(bRectCheck == true)
						    {
						    	Log.d("PRIRIMEX", "불린값 YES" + event.getY());
						    }
						    else
						    {
						    	Log.d("PRIRIMEX", "불린값 NO" + event.getY());
						    	
						    	Rect rt1 = new Rect();
						    	slidingDrawer.getHitRect(rt1);  
						    	
						    	//아래로 끌어내린 경우 메뉴 닫기
						    	if((temp - nGetViewY) > 80)
						    	{
						    		 slidingDrawer.animateClose();  		
						    	}
						    }
						}	
						
						return false;
					}    			    	
			    });
			    
			    btnTruckInfo.setOnTouchListener(new OnTouchListener()
			    {
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{
						if(event.getAction() == MotionEvent.ACTION_DOWN)
						{
							Log.d("PRIRIMEX", "상하차지선택 ACTION_DOWN" + event.getY());
							nGetViewY = (int)event.getY();
						}
						
						if(event.getAction() == MotionEvent.ACTION_UP)
						{
							Log.d("PRIRIMEX", "BTN1 ACTION_UP" + event.getY());
							
							int temp = (int)event.getY();
							
							//탭 안에서만
							Rect rt = new Rect();
						    btnTruckInfo.getHitRect(rt);
						    boolean bRectCheck = rt.contains((int)event.getX(), (int)event.getY());
						    
						    if(bRectCheck == true)
						    {
						    	Log.d("PRIRIMEX", "불린값 YES" + event.getY());
						    }
						    else
						    {
						    	Log.d("PRIRIMEX", "불린값 NO" + event.getY());
						    	Rect rt1 = new Rect();
						    	slidingDrawer.getHitRect(rt1); 
						    	
						    	if((temp - nGetViewY)  > 80)
						    	{
						    		 slidingDrawer.animateClose();
						    	}		
						    }
						}		
						return false;
					}    			    	
			    });
			    //예약신청
			    btnRegOrder.setOnTouchListener(new OnTouchListener()
			    {
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{
						if(event.getAction() == MotionEvent.ACTION_DOWN)
						{
							Log.d("PRIRIMEX", "상하차지선택 ACTION_DOWN" + event.getY());
							nGetViewY = (int)event.getY();
						}
						
						if(event.getAction() == MotionEvent.ACTION_UP)
						{
							Log.d("PRIRIMEX", "BTN2 ACTION_UP" + event.getY());
							
							int temp = (int)event.getY();
							
							//탭 안에서만
							Rect rt = new Rect();
							btnRegOrder.getHitRect(rt);
						    boolean bRectCheck = rt.contains((int)event.getX(), (int)event.getY());
						    
						    if(bRectCheck == true)
						    {
						    	Log.d("PRIRIMEX", "불린값 YES" + event.getY());
						    }
						    else
						    {
						    	Log.d("PRIRIMEX", "불린값 NO" + event.getY());
						    	
						    	if((temp - nGetViewY)  > 80)
						    	{
						    		 slidingDrawer.animateClose();			
						    	}
						    }
						}		
						return false;
					}    			    	
			    });
			    //게시판
			    btnBoard.setOnTouchListener(new OnTouchListener()
			    {
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{
						// This listener has no ACTION_DOWN branch, so the drag is measured from
						// the nGetViewY value last stored by one of the other listeners. The same
						// holds for the rider information, order registration, text color and text
						// size buttons.
						if(event.getAction() == MotionEvent.ACTION_UP)
						{
							Log.d("PRIRIMEX", "BTN3 ACTION_UP" + event.getY());
							
							int temp = (int)event.getY();
							
							//탭 안에서만
							Rect rt = new Rect();
							btnBoard.getHitRect(rt);
						    boolean bRectCheck = rt.contains((int)event.getX(), (int)event.getY());
						    
						    if(bRectCheck == true)
						    {
						    	Log.d("PRIRIMEX", "불린값 YES" + event.getY());
						    }
						    else
						    {
						    	Log.d("PRIRIMEX", "불린값 NO" + event.getY());

						    	if((temp - nGetViewY) > 80)
						    	{
						    		slidingDrawer.animateClose();						
						    	}
						    }
						}		
						return false;
					}    			    	
			    });
			    //라이더정보
			    btnRiderInformation.setOnTouchListener(new OnTouchListener()
			    {
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{
						if(event.getAction() == MotionEvent.ACTION_UP)
						{
							Log.d("PRIRIMEX", "BTN3 ACTION_UP" + event.getY());
							
							int temp = (int)event.getY();
							
							//탭 안에서만
							Rect rt = new Rect();
							btnRiderInformation.getHitRect(rt);
						    boolean bRectCheck = rt.contains((int)event.getX(), (int)event.getY());
						    
						    if(bRectCheck == true)
						    {
						    	Log.d("PRIRIMEX", "불린값 YES" + event.getY());
						    }
						    else
						    {
						    	Log.d("PRIRIMEX", "불린값 NO" + event.getY());
						    	
						    	if((temp - nGetViewY) > 80)
						    	{
						    		slidingDrawer.animateClose();						
						    	}
						    }
						}		
						return false;
					}    			    	
			    });
			    //배차등록
			   btnOrderRegistration.setOnTouchListener(new OnTouchListener()
			    {
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{
						if(event.getAction() == MotionEvent.ACTION_UP)
						{
							Log.d("PRIRIMEX", "BTN3 ACTION_UP" + event.getY());
							
							int temp = (int)event.getY();
							
							//탭 안에서만
							Rect rt = new Rect();
							btnOrderRegistration.getHitRect(rt);
						    boolean bRectCheck = rt.contains((int)event.getX(), (int)event.getY());
						    
						    if(bRectCheck == true)
						    {
						    	Log.d("PRIRIMEX", "불린값 YES" + event.getY());
						    }
						    else
						    {
						    	Log.d("PRIRIMEX", "불린값 NO" + event.getY());
						    	
						    	if((temp - nGetViewY) > 80)
						    	{
						    		slidingDrawer.animateClose();						
						    	}
						    }
						}		
						return false;
					}    			    	
			    });
			    //일일리포트
			    btnDayReport.setOnTouchListener(new OnTouchListener()
			    {
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{
						if(event.getAction() == MotionEvent.ACTION_DOWN)
						{
							Log.d("PRIRIMEX", "상하차지선택 ACTION_DOWN" + event.getY());
							nGetViewY = (int)event.getY();
						}
						if(event.getAction() == MotionEvent.ACTION_UP)
						{
							Log.d("PRIRIMEX", "상하차지선택 ACTION_UP" + event.getY());
							
							int temp = (int)event.getY();
							
							//탭 안에서만
							Rect rt = new Rect();
							btnDayReport.getHitRect(rt);
						    boolean bRectCheck = rt.contains((int)event.getX(), (int)event.getY());
						    
						    if(bRectCheck == true)
						    {
						    	Log.d("PRIRIMEX", "불린값 YES" + event.getY());
						    }
						    else
						    {
						    	Log.d("PRIRIMEX", "불린값 NO" + event.getY());
						    	
						    	if((temp - nGetViewY) > 80)
						    	{
						    		slidingDrawer.animateClose();						
						    	}
						    }
						}		
						return false;
					}    			    	
			    });
			   
			    //글자색
			    btnTextColor.setOnTouchListener(new OnTouchListener()
			    {
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{
						if(event.getAction() == MotionEvent.ACTION_UP)
						{
							Log.d("PRIRIMEX", "BTN3 ACTION_UP" + event.getY());
							
							int temp = (int)event.getY();
							
							//탭 안에서만
							Rect rt = new Rect();
							btnTextColor.getHitRect(rt);
						    boolean bRectCheck = rt.contains((int)event.getX(), (int)event.getY());
						    
						    if(bRectCheck == true)
						    {
						    	Log.d("PRIRIMEX", "불린값 YES" + event.getY());
						    }
						    else
						    {
						    	Log.d("PRIRIMEX", "불린값 NO" + event.getY());
						    	
						    	if((temp - nGetViewY) > 80)
						    	{
						    		slidingDrawer.animateClose();						
						    	}
						    }
						}		
						return false;
					}    			    	
			    });
			    
			    //글자크기
			    btnTextSize.setOnTouchListener(new OnTouchListener()
			    {
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{
						if(event.getAction() == MotionEvent.ACTION_UP)
						{
							Log.d("PRIRIMEX", "BTN3 ACTION_UP" + event.getY());
							
							int temp = (int)event.getY();
							
							//탭 안에서만
							Rect rt = new Rect();
							btnTextSize.getHitRect(rt);
						    boolean bRectCheck = rt.contains((int)event.getX(), (int)event.getY());
						    
						    if(bRectCheck == true)
						    {
						    	Log.d("PRIRIMEX", "불린값 YES" + event.getY());
						    }
						    else
						    {
						    	Log.d("PRIRIMEX", "불린값 NO" + event.getY());
						    	
						    	if((temp - nGetViewY) > 80)
						    	{
						    		slidingDrawer.animateClose();						
						    	}
						    }
						}		
						return false;
					}    			    	
			    });
			    //*** ############버튼#######
			    //*** ####오더리스트####
			    final ListView OrderList = (ListView) findViewById(R.id.OrderList);
			    // totalItemCount includes the blank rows OrderAdapter pads the list with, so the
			    // end counts as reached only once the last row, padded or real, is visible.
			    OrderList.setOnScrollListener(new ListView.OnScrollListener() 
				{
				    @Override
				    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
				    {
				    	//화물정보가 있는경우에만
				    	if((totalItemCount > 0) && ((firstVisibleItem + visibleItemCount) >= totalItemCount))
				    	{
				    		//추가데이터가 있는경우 추가데이터를 받음
			        		if(bPageContinue)
			        		{
			        			// bPageContinue is cleared before sending because onScroll fires
			        			// repeatedly while the end stays visible; without this the same
			        			// next page would be requested many times. The order reply sets it
			        			// again when more pages exist.
			        			bPageContinue = false;
			        			bPageingOrderSend = true;
			        			//화물정보새로고침 멈춤
			        			SetStopOrder(); 
			        			PST_ORDER_SEND(sRastOrderSeq);
			        		}
				    	}
				    	
				    	// Each scroll callback past the first row, while no finger is down, pushes
				    	// the next automatic request back a full cycle.
				    	if((view.isShown()) && (firstVisibleItem > 0))
								if(bTouch)
									SetReStartOrder(0);
				    }

            @Override 
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
			    OrderList.setOnItemClickListener(new ListView.OnItemClickListener() 
				{
			    	@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int Index, long ID) 
					{
			    		// An Index beyond OrderData skips the blank padding rows, and bRun skips
			    		// clicks while a previous allocation is outstanding.
			    		if((OrderData.size() > Index) && (!bRun))
			    		{
			    			SetStopReSelect();
							SetStopOrder();
					
							ORDER_ITEM oi = (ORDER_ITEM)OrderData.get(Index);
							
							OrderAdapter adp = (OrderAdapter)OrderList.getAdapter();
							if(adp != null)
							{
								// Removes the row at once from the shared list so it cannot be
								// clicked twice; the list is rebuilt from the next reply.
								adp.Data.remove(Index);
								adp.notifyDataSetChanged();
							}												
						 
							//메뉴가 열려있는경우 배차하지않음
							if(bOrderGBN)
							{
								// The allocation request is only sent when the drawer is closed,
								// in either mode; the row has already been removed either way.
								if(!slidingDrawer.isOpened())
									PST_ALLOC_SEND(oi);
							}
							else
							{
								if(!slidingDrawer.isOpened())
									PST_ALLOC_SEND(oi);
							}
						}
					}
				});		
			    
			    OrderList.setOnTouchListener(new View.OnTouchListener() 
			    {
			        public boolean onTouch(View v, MotionEvent event)
			        {
			        	// Touch-down pauses polling unless a paged request is outstanding. Because
			        	// bTouch is false, PST_ORDER_RECV still applies replies that arrive during
			        	// the touch.
			        	if(event.getAction() == MotionEvent.ACTION_DOWN)
			        	{
			        		bTouch = false;
			        		
			        		//화물정보 새로고쳐오는거 멈춤
			        		if(!bPageingOrderSend)
			        			SetStopOrder();
			        	}
			        		
			        	if(event.getAction() == MotionEvent.ACTION_UP)
			        	{
			        		bTouch = true;
			        		SetReStartOrder(0);
			        	}
			        	return false;
			        }	    	
			    });
			    
			    HorizontalScrollView OrderHScroll = (HorizontalScrollView) findViewById(R.id.OrderHScroll);
			    OrderHScroll.setOnTouchListener(new View.OnTouchListener() 
			    {
			        public boolean onTouch(View v, MotionEvent event)
			        {
			        	if(event.getAction() == MotionEvent.ACTION_DOWN)
			        	{
			        		Log.d("PRIRIMEX", "PRIRIMEX OrderHScroll.ACTION_DOWN");
			        	}
			        	if(event.getAction() == MotionEvent.ACTION_UP)
			        	{
			        		Log.d("PRIRIMEX", "PRIRIMEX OrderHScroll.ACTION_UP");
			        		bTouch = true;
			        		SetReStartOrder(0);
			        		final HorizontalScrollView hc = (HorizontalScrollView) findViewById(R.id.OrderHScroll);
			                // Posted so the scroll back to the left edge runs after the scroll
			                // view has processed the up event itself.
			                hc.post(new Runnable() 
			                {
			                    public void run() 
			                    {
			                        hc.smoothScrollTo(0,0);
			                    }
			                });
			        	}
			        	// Returns true while the drawer is open, consuming the touch so the scroll
			        	// view does not act on the gesture.
			        	return bSlidingDrawer;
			        }	    	
			    });
			    //*** ####오더리스트#####
			   
			    //*** ##########닫힘리스트######
			    slidingDrawer = (SlidingDrawer)findViewById(R.id.SlidingDrawer); 
			    final Button slideButton	= (Button) findViewById(R.id.slideButton);
			    slideButton.setBackgroundResource(R.drawable.arrowbar);
			    slideButton.setText("메뉴내리기 ▼");
			    slideButton.setTextColor(Color.rgb(255,255,255));
			    // The drawer starts open, and the flag is set here directly as well as in the open
			    // listener.
			    slidingDrawer.open();
			    bSlidingDrawer = true;
			    
			    slidingDrawer.setOnTouchListener(new OnTouchListener()
			    {
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{
						if(event.getAction() == MotionEvent.ACTION_UP)
						{
							Log.d("PRIRIMEX", "ACTION_UP" + event.getY());
						}
						if(event.getAction() == MotionEvent.ACTION_DOWN)
						{
							Log.d("PRIRIMEX", "ACTION_DOWN" + event.getY());
						}
						
						return false;
					}
			    });
			    //메뉴 open 시
			    slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() 
			    {
					@Override
					public void onDrawerOpened() 
					{
						// While the drawer is open the list is disabled, so taps on rows cannot
						// reach the allocation click handler.
						OrderList.setEnabled(false);	
						slideButton.setBackgroundResource(R.drawable.arrowbar);	
						slideButton.setText("메뉴내리기 ▼");	
						bSlidingDrawer = true;											
					}
			    });  
			    
			    //메뉴 close시
			    slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() 
			    {
					@Override
					public void onDrawerClosed() 
					{
						OrderList.setEnabled(true);	
						OrderList.invalidateViews();
						slideButton.setBackgroundResource(R.drawable.arrowbar);	
						slideButton.setText("메뉴보기 ▲");	
						bSlidingDrawer = false;	
			       
						// Closing the drawer resumes polling a full cycle later.
						SetReStartOrder(0);
					}
			    }); 
			    
			    //메뉴 스크롤시
			    slidingDrawer.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() 
			    {
					@Override
					public void onScrollEnded() 
					{					
					}

					@Override
					public void onScrollStarted() 
					{
					}
			    }); 
			    //*** ##########닫힘리스트######
			}
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	public boolean isAvailableLocale(TextToSpeech t, Locale l) {
		int result = t.isLanguageAvailable(l);
		// Any other result, such as available or country available, counts as usable.
		return result != TextToSpeech.LANG_MISSING_DATA
		&& result != TextToSpeech.LANG_NOT_SUPPORTED;
	}

	@Override
	protected void onDestroy()
	{
		if (tts != null) 
		{ 
			tts.stop(); 
			tts.shutdown();
		}

		// Stops the blinking loop, which otherwise re-posts itself every 500 ms.
		handler.removeMessages(HANDLER_RIDERMONEY_RENEW);

		// Releases whichever location source PST_LOGIN_RECV started for the same DATA.nMapType.
		// The default branch's catch covers the case where updates were never requested.
		switch(DATA.nMapType)
		{
		case 1:
			//MapCybelix
			if(mapCybelix != null)
				mapCybelix.ExitMap();
			break;
			
		case 2:
			//MapINavi
			if(mapInavi != null)
			{
				mapInavi.ExitMap();
				mapInavi.setUnBind();
			}
			break;
			
			default:
				try 
				{
					LocationManager lMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
					lMgr.removeUpdates(locationListener);
				} 
				catch (Exception e) 
				{
				}
				break;
		}
		
		if(WifiCheck != null)
		{
			// cancel(true) interrupts the task's sleep, and its loop then sees isCancelled and
			// ends.
			WifiCheck.cancel(true);
			WifiCheck = null;
		}
		if(OrderTimer	!= null)
		{
			OrderTimer.cancel();
			OrderTimer	= null;
		}
		if(GPSTimer != null)
		{
			GPSTimer.cancel();
			GPSTimer = null;
		}
		if(OrderReSelectTimer != null)
			OrderReSelectTimer.cancel();

		if(receiver != null)
			unregisterReceiver(receiver);

		// The three service steps share one try, so an exception from StopThread also skips the
		// unbind and the stopService call.
		try 
		{
			service.StopThread();

			if(bound)
			{
				bound = false;
				unbindService(connection);
			}

			Intent intent = new Intent(this, SocketService.class);
			stopService(intent);
		} 
		catch (Exception e) 
		{
		}
		super.onDestroy();
	}
	
	/**
	 * Returns true only for HTTP 200. Any other status, or any exception such as having no
	 * network, returns false and the normal screen is built. The request blocks the calling
	 * thread.
	 */
	public boolean CheckSystemNotice()
	{
		boolean bOk = false;
		
		try 
		{
			URL url = new URL("http://notice.example/pda_system.html");

			URLConnection con = url.openConnection();
			HttpURLConnection httpCon = (HttpURLConnection) con;
			if(httpCon.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				bOk = true;
			}  
		}
		catch (Exception e) 
		{
			Log.d("PRIRIMEX", "에러0" + e.getStackTrace());
		}
		
		return bOk;
	}

	//*** #### 화물정보 새로고침####
	public void SetStartOrder()
	{
		// Each call replaces the timer with a single one-shot request task, so polling continues
		// only while something calls this again, normally the next order reply. The delay is the
		// cycle minus the time since the last request, kept between 500 ms and a full cycle.
		if(OrderTimer != null)
		{
			OrderTimer.cancel();
			OrderTimer = null;
		}
		OrderTimer = new Timer();
		bBaecha		= true;
		// With an ORDER_CYCLE of zero or less nothing is scheduled, although bBaecha is still set,
		// so replies are applied.
		if(DATA.UserInfo.ORDER_CYCLE > 0)
		{
			final TimerTask OrderTask = new TimerTask() 
			{
				@Override
				public void run() 
				{
					PST_ORDER_SEND(sDefault);
				}
			};
			// Example with a 7000 ms cycle: a last request 2000 ms ago gives 5000. One 6800 ms ago
			// gives 200, which is raised to 500. A clock step backwards gives more than 7000,
			// which is lowered to 7000.
			long lTimeSpace = System.currentTimeMillis() - lTimeStart;
			long nOrderCycle = DATA.UserInfo.ORDER_CYCLE;
			long nTime = nOrderCycle - lTimeSpace;
			if(nTime < 500)
				nTime = 500;
			else if(nTime > nOrderCycle)
				nTime = nOrderCycle;
			// lTimeStart is 0 until the first request has been sent, so the first scheduling waits
			// a full cycle.
			if(lTimeStart <= 0)
			{
				OrderTimer.schedule(OrderTask, nOrderCycle);
			}
			else
			{
				OrderTimer.schedule(OrderTask, nTime);
			}
		}
	}

	/**
	 * Unlike SetStartOrder, it ignores the time of the last request: a non-zero Time is used as
	 * the delay in milliseconds, and zero means a full ORDER_CYCLE.
	 */
	public void SetReStartOrder(int Time)
	{
		if(OrderTimer != null)
		{
			OrderTimer.cancel();
			OrderTimer = null;
		}
		OrderTimer = new Timer();
		bBaecha		= true;

		final TimerTask OrderTask = new TimerTask() 
		{
			@Override
			public void run() 
			{
				PST_ORDER_SEND(sDefault);
			}
		};
		if(Time != 0)
			OrderTimer.schedule(OrderTask, Time);
		else
			OrderTimer.schedule(OrderTask, DATA.UserInfo.ORDER_CYCLE);
	}

	/**
	 * Touches a view, so it must run on the UI thread. Clearing bBaecha causes replies already on
	 * their way to be dropped unless a finger is on the list.
	 */
	public void SetStopOrder()
	{
		((TextView)findViewById(R.id.tvOrderMsg)).setVisibility(TextView.INVISIBLE);
		bBaecha = false;
		if(OrderTimer != null)
		{
			OrderTimer.cancel();
			OrderTimer = null;
		}
	}
	
	public void SetStopReSelect()
	{
		// Sets bRun and starts a 1500 ms window after which SetStartSelect clears it; a second
		// call within the window starts the 1500 ms over.
		if(!bRun)
			bRun		= true;

		if(OrderReSelectTimer != null) OrderReSelectTimer.cancel();
		OrderReSelectTimer = new Timer();
		final TimerTask OrderReSelectTask = new TimerTask() 
		{
			@Override
			public void run() 
			{
				SetStartSelect();
			}
		};
		
		long SelectStopTime	= 1500;
		OrderReSelectTimer.schedule(OrderReSelectTask, SelectStopTime);
	}

	/**
	 * Runs on the OrderReSelectTimer thread.
	 */
	public void SetStartSelect()
	{
		if(bRun)
			bRun		= false;
	}
	//*** #### 화물정보 새로고침####

	//*** ##### 사운드 재생#####
	public void playSound(int nIndex)
	{
		// The "neworder" option defaults to true and only affects the order sound; the allocation
		// and message sounds always play.
		SharedPreferences sp = this.getSharedPreferences("pririmex.itskytruck_preferences", Context.MODE_WORLD_READABLE);
		boolean isNewOrder = sp.getBoolean("neworder", true);  
        try
        {
	    	// Stops and releases the previous player first, so a new sound cuts off the one still
	    	// playing.
	    	if(mp != null)
	    	{
	    		mp.stop();
	    		mp.release();
	    		mp = null;
	    	}
	    	
	    	switch(nIndex)
	    	{
	    	// With the option off, the method returns before playback, and the break after that
	    	// return is never reached.
	    	case DEFINE.SOUND_ORDER:
	    		if(isNewOrder)
	    			mp = MediaPlayer.create(this, R.raw.order);
	    		else
	    			return;
	    			break;
	    		
	    	case DEFINE.SOUND_BAECHA:
	    		mp = MediaPlayer.create(this, R.raw.directbaecha);
	    		break;
	    		
	    	case DEFINE.SOUND_MESSAGE:
	    		mp = MediaPlayer.create(this, R.raw.message);	    		
	    		break;
	    	}
	    	
	    	// An index that matches no case leaves the player null; the exception from this call
	    	// is then caught and logged.
	    	mp.setVolume(10, 10);
	    	mp.start();
        }
        catch(Exception e)
        {
        	Log.d("ERROR", "Play Sound Error");
        }
	}
	//*** ##### 사운드 재생#####
	
	public void PST_DORDER_DETAIL_NON_SEND(ORDER_ITEM oi)
	{
		try 
		{
			// Sub-type 170, carrying only the order's SEQNO; SocketRecv routes the 170 reply to
			// PST_DORDER_DETAIL_NON_RECV.
			SendPacket sPacket = new SendPacket();
			sPacket.AddType(101, 170);
			sPacket.AddString(oi.SEQNO);
			sPacket.AddRowDelimiter();
			sPacket.Commit();
			
			service.DataSend(sPacket, INTENT_FILTER);
		} 
		catch (Exception e) 
		{
			Log.d("ERROR", "PST_DORDER_DETAIL_NON");
		}
	}
	
	public void PST_DORDER_DETAIL_NON_RECV(RecvPacket rPacket)
	{
		SetStopOrder();
		
		String[] sData	 	= rPacket.COMMAND.split(DEFINE.DELIMITER);
		// A reply of exactly two fields is an error, whose text in the second field goes to
		// Util.NotifyMessage before polling resumes. Any other reply is passed whole to
		// OrderDetail, whose result restarts polling in onActivityResult.
		if(sData.length == 2)
		{
			Util.NotifyMessage(this, sData[1]);
			SetStartOrder();
			bRun				= false;
		}
		else
		{
	        Intent intent = new Intent(this, OrderDetail.class);
	        intent.putExtra("DATA", rPacket.COMMAND);	
	        startActivityForResult(intent, DEFINE.DLG_ORDER_DETAIL);
		}
	}
	
	/**
	 * Sub-type 997 acknowledges a message by its sequence number; failures are ignored.
	 */
	public void PST_MESSAGE_READ_SEND(String SeqNo)
	{
		try 
		{
			SendPacket sPacket = new SendPacket();
			sPacket.AddType(101, 997);
			sPacket.AddString(SeqNo);
			sPacket.AddRowDelimiter();
			sPacket.Commit();
			
			service.DataSend(sPacket, INTENT_FILTER);
		} 
		catch (Exception e) 
		{
		}
	}
	
	public void PST_MESSAGE_RECV(RecvPacket rPacket)
	{
		//오더수신글씨 안보이게
		((TextView)findViewById(R.id.tvOrderMsg)).setVisibility(TextView.INVISIBLE);
		
		//메세지처리
		String[] sMessage =  rPacket.COMMAND.split(DEFINE.DELIMITER);
		// Field 0 is the message's sequence number and field 1 its text. A reply with fewer than
		// two fields throws here before any dialog is shown.
		MsgNo = sMessage[0];
		playSound(DEFINE.SOUND_MESSAGE);
		new AlertDialog.Builder(Main.this)
		.setTitle("알림")
		.setMessage(sMessage[1])
		.setPositiveButton("확인", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				// Confirming acknowledges the message and resumes polling one second later.
				PST_MESSAGE_READ_SEND(MsgNo);
				SetReStartOrder(1000);
			}
		}).create().show();
	}
	
	//*** ##### GPS 수신#####
	public void SetGPSTimer()
	{
		// Called on every login reply, so it replaces any earlier GPS timer. The task runs at once
		// and then every 2000 ms on the timer thread.
		if(GPSTimer != null)
		{
			GPSTimer.cancel();
			GPSTimer = null;
		}
		
		GPSTimer = new Timer();
		final TimerTask GPSTask = new TimerTask() 
		{
			@Override
			public void run() 
			{
				//MapCybelix
				if(DATA.nMapType == 1)
				{
					// For map type 1, the last known fixes are read here on each tick. Because
					// GpsChanged writes zeros for a null fix, the GPS call's result always
					// replaces the network one, including when it is null.
					LocationManager lMgr	= (LocationManager) getSystemService(Context.LOCATION_SERVICE);  
					Main.this.GpsChanged(lMgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
					Main.this.GpsChanged(lMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER));
				}
				
				PST_GPS_DATA_SEND();
		        
		        handler.sendEmptyMessage(HANDLER_GPS_UPDATE);
			}
		};
		// The HANDLER_GPS_UPDATE message posted by each tick does nothing in the handler beyond
		// its empty check.
		GPSTimer.schedule(GPSTask, 0, 2000);
	}
	
	public void GpsChanged(Location location)
	{
		if(location != null)
		{
			double lon = location.getLongitude();
			double lat = location.getLatitude();
			// Degrees are multiplied by 360000 and truncated to int. Example: longitude 127.5
			// becomes 45900000, and latitude 37.25 becomes 13410000.
			DATA.nLon = (int)(lon * 360000); 		
			DATA.nLat = (int)(lat * 360000);		
		}
		else
		{
			DATA.nLat = 0;
			DATA.nLon = 0;
		}
	}	

    /**
     * Receives updates for the default map type and after the GPS setup screen; only location
     * changes are acted on.
     */
    private final LocationListener locationListener = new LocationListener()
    {
        public void onLocationChanged(Location location)
        {
        	GpsChanged(location);
        }
        public void onProviderDisabled(String provider)
        {
        }
        public void onProviderEnabled(String provider)
        {
        }
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
        }
    };
    
    //tts 설정
    public void settingTTS()
    {
    	// The start button's label doubles as the reading state: "화물읽기" means idle, and anything
    	// else means reading is armed. Arming only changes the labels; the next order reply sees
    	// the changed label and starts the reader thread.
    	if(!DATA.bInitTTS)
    	{
    		 Toast.makeText(Main.this, "TTS 설정을 확인 후 사용해주세요.", Toast.LENGTH_SHORT).show();
    	}
    	else
    	{
    		Button btnSpeakOrderMain = (Button)findViewById(R.id.btnTTSMain);
    		Button btnSpeakOrder = (Button)findViewById(R.id.btnTTSStart);
    		if(btnSpeakOrder.getText().toString().compareToIgnoreCase("화물읽기") == 0)
    		{
    			btnSpeakOrder.setBackgroundResource(R.drawable.m9_off);
    			btnSpeakOrderMain.setBackgroundResource(R.drawable.m9_off);
    			btnSpeakOrder.setText("화물읽기..");
    			btnSpeakOrderMain.setText("화물읽기..");
    			nTTSCount = 0;
    		}
    		else
    		{
    			// Stopping clears the thread reference, the engine, the queue and the loop flag,
    			// so a thread still running leaves its loop after the current order.
    			th = null;
    			
    			if(tts != null)
    				tts.stop();
    							
    			nTTSCount = 0;
    			bSpeakOrder = false;
    			SpeakOrderData = null;
    			btnSpeakOrder.setBackgroundResource(R.drawable.m9);
    			btnSpeakOrderMain.setBackgroundResource(R.drawable.m9);
    			btnSpeakOrderMain.setText("화물읽기");
    			btnSpeakOrder.setText("화물읽기");
    		}
    	}
    }
    //*** ##########로그인#######
	public void PST_LOGIN_RECV(RecvPacket rPacket)
	{
		// Runs for every login reply, so the GPS timer is restarted each time.
		SetGPSTimer();
		
		if(bLogin)
		{
			TextView tvOrderMsg = (TextView)findViewById(R.id.tvOrderMsg); 
			// On a repeated login reply, the order request is sent again only if the loading text
			// is still visible, meaning a sent request has had no reply yet.
			if(tvOrderMsg.getVisibility() == tvOrderMsg.VISIBLE)
				PST_ORDER_SEND(sDefault);
		}
		else
		{
			//로그인 다이얼로그 닫기
			if(progressDialog.isShowing())
				handler.sendEmptyMessage(HANDLER_PROGRESS_DISMISS);

			String[] sData	 	= rPacket.COMMAND.split(DEFINE.DELIMITER);
			// TYPE 105 marks a failed login. ERROR 100 asks for an update, ERROR 101 opens
			// registration, and anything else shows field 0 with the phone number and finishes on
			// OK.
			if(rPacket.TYPE == 105)
			{				
				//업데이트 요청 버전일경우
				if(rPacket.ERROR == 100)
				{
					new AlertDialog.Builder(Main.this)
	 				.setTitle("업데이트")
	 				.setMessage("새로운 프로그램이 발견되었습니다.\n업데이트를 수행합니다.")
	 				.setPositiveButton("확인", new DialogInterface.OnClickListener() 
	 				{
	 			    	@Override
	 			        public void onClick(DialogInterface dialog, int which) 
	 			    	{
	 			        	try
	 			        	{
		 			            Intent intent = new Intent(Intent.ACTION_VIEW);
		 			            intent.setData(Uri.parse(DEFINE.UPDATE_MARKET_URL));
		 			            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		 			            startActivity(intent);
		 			            
		 			            finish();
	 			        	}
	 			        	catch(Exception e)
	 			        	{
	 			        		Toast.makeText(getApplicationContext(), "Play 스토어를 찾을수없습니다.\n 문의 000)555-0100", Toast.LENGTH_SHORT).show();
	 			        		finish();
	 			        	}
	 			        }
	 				}).create().show();
				}
				else
				{
					String PhoneNumber = "USIM카드를 확인해주세요";
					
					//폰번호구하기
					try 
					{
				        TelephonyManager telMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				        String Line1Number = telMgr.getLine1Number().trim();
				        // A number starting with "+82" has that prefix replaced by "0", so
				        // "+82XXXX" becomes "0XXXX". Any exception while reading the number keeps
				        // the default text.
				        if(Line1Number.length() >= 3 && Line1Number.substring(0, 3).compareToIgnoreCase("+82") == 0)
				        	PhoneNumber = "0" + Line1Number.substring(3);
				        else
				        	PhoneNumber = Line1Number;
					} 
					catch (Exception e1) 
					{
					}
					
					//미등록 단말기
					if(rPacket.ERROR == 101)
					{
						Toast.makeText(this, "미등록 단말기입니다.", Toast.LENGTH_SHORT).show();
						Intent intent =new Intent(Main.this,LoginPage.class);
	        			startActivityForResult(intent, DEFINE.DLG_REGISTRATION);
					}
					//다른 오류의 경우
					else
					{
						new AlertDialog.Builder(Main.this)
		 				.setTitle("로그인 실패")
		 				.setMessage(sData[0] + "\n" + PhoneNumber)
		 				.setPositiveButton("OK", new DialogInterface.OnClickListener() 
		 				{
		 			    	@Override
		 			        public void onClick(DialogInterface dialog, int whichButton) 
		 			    	{
			            		finish();
		 			        }
		 				}).create().show();
					}
				}
			}
			else 
			{	
				//로그인
				bLogin = true;
				
	        	//사용자 정보 설정
				USERINFO userInfo 			= new USERINFO();
				// Field 2 is skipped. GPS_CYCLE arrives in seconds and is stored in ms, so "3"
				// gives 3000 and the fallback of 2 passed to Util.ParseInt gives 2000. ORDER_CYCLE
				// comes from the local "refresh" option rather than the reply, with 7000 ms as
				// default.
				userInfo.Car_No 			= sData[0];
				userInfo.Driver_Name		= sData[1];			
				userInfo.GPS_CYCLE 			= Util.ParseInt(sData[3], 2) * 1000;
				userInfo.CAR_TYPE			= sData[4];
				userInfo.CANCEL_TIME		= Util.ParseInt(sData[5], 30);
				userInfo.RIDER_ACC			= sData[6];
				userInfo.UPDATE_LINK		= sData[7];
				userInfo.CENTER_NAME		= sData[8];
				userInfo.CENTER_TELNO		= sData[9].trim();
				userInfo.MGM_TYPE			= sData[10].trim();	
				
				SharedPreferences sp = getSharedPreferences("pririmex.itskytruck_preferences", Context.MODE_WORLD_READABLE);
				String sRefresh = sp.getString("refresh", "7000");
				userInfo.ORDER_CYCLE		= Util.ParseInt(sRefresh, 7000);
				
				DATA.UserInfo.setUserInfo(userInfo);
				
				//라이더정산금액
				TextView tvRiderAcc 	= (TextView)findViewById(R.id.tvRiderAcc);
				tvRiderAcc.setText(DATA.UserInfo.RIDER_ACC);
				
				//오늘 정산금액 확인여부 조회
				SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd", Locale.KOREA);
				Date current = new Date();
				String currentTime = formatter.format(current);
			
				// The settlement button blinks once per calendar day: the first login of a day
				// starts the 500 ms loop and remembers the date in memory. The date is written to
				// preferences only when the day report screen is cancelled, so until then every
				// new start blinks again.
				if(RiderMoneyEnterTime.compareTo(currentTime) != 0)
				{
					//정산금액 버튼 깜박임 시작
					handler.sendEmptyMessageDelayed(HANDLER_RIDERMONEY_RENEW, 500);
			
			        RiderMoneyEnterTime = currentTime;
				}
				
		        // Map singletons are created at most once per activity. The default type asks both
		        // the network and GPS providers for updates with no minimum time or distance.
		        switch(DATA.nMapType)
		        {
		        case 1:
		        	//MapCybelix
		        	if(mapCybelix == null)
		        	{
		        		mapCybelix = MapCybelix.getInstance();
			        	mapCybelix.setInit(getApplicationContext());
			        	mapCybelix.StartMap();
		        	}
		        	break;
		        	
		        case 2:
		        	//MapINavi
		        	if(mapInavi == null)
		        	{
		        		mapInavi = MapINavi.getInstance();
			        	mapInavi.setInit(getApplicationContext(), "INAVI_APP_ID", "INAVI_APP_KEY");
			        	mapInavi.setBind();
		        	}
		        	break;
		        default:
		    		try 
		    		{
			        	LocationManager lMgr	= (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			        	lMgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
			        	lMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
					} 
		    		catch (Exception e) 
		    		{
					}
		    		break;
		        }
		        
		        // Only MGM_TYPE "1" makes PST_ORDER_SEND send the normal order request, so other
		        // accounts are sent to MenuPage and CarOrder; an OK result from MenuPage finishes
		        // this activity.
		        if(!userInfo.MGM_TYPE.equals("1"))
		        {
						Intent intent = new Intent(Main.this, MenuPage.class);
						startActivityForResult(intent, DEFINE.DLG_MGM_TYPE_GB);
						
						Intent intent1 = new Intent(this, CarOrder.class);
						startActivity(intent1);
		        }
		        
             	// BoardList always opens after login. Its OK result sends the first order and
             	// weight requests, and its cancel finishes the activity.
             	Intent intent = new Intent(this, BoardList.class);
        		startActivityForResult(intent, DEFINE.DLG_BOARD);
			}
		}
	}
	
	public void PST_CAR_WEIGHT_RECV(RecvPacket rPacket)
	{
		String[] sData	 	= rPacket.COMMAND.split(DEFINE.DELIMITER);	
        
		//수신된 톤수 목록에 없는 선택값 제거
        for(int i = 0;i < 4;i++)
        {
        	// Drops selected weights the reply no longer lists, leaving the all-weights marker
        	// alone. Example: a selection of {"1t","5t","",""} checked against a list holding "1t"
        	// and "2.5t" leaves {"1t","","",""}.
        	if((DATA.ArrSelectWeight[i].length() > 0) && (DATA.ArrSelectWeight[i].compareTo("(톤수)전체") != 0))
        	{
        		boolean bUse = false;
        		for(String str : sData)
        		{
        			if(str.compareTo(DATA.ArrSelectWeight[i]) == 0)
        			{
        				bUse = true;
        				break;
        			}
        		}
        		
        		if(!bUse)
        			DATA.ArrSelectWeight[i] = "";
        	}
        }
        
        int Count = 0;
        for(String str : DATA.ArrSelectWeight)
        {
        	if(str.length() > 0)
        		Count++;
        }
        
        // If nothing is left, slot 0 becomes the all-weights marker, so requests send "전체".
        if(Count <= 0)
        	DATA.ArrSelectWeight[0] = "(톤수)전체";
        
        //화물톤수
	    Button btnCarWeight = (Button) findViewById(R.id.btnCarWeight);
	    String sWeight = "";
	    if(DATA.ArrSelectWeight[0].compareTo("(톤수)전체") == 0)
	    {
	    	sWeight = "(톤수)전체";
	    }
	    else
	    {
		    for(int i = 0;i < 4;i++)
	    	{
	    		if(DATA.ArrSelectWeight[i].length() > 0)
	    		{
					if(i == 2)
						sWeight = sWeight.trim() + "\n";					    			
	    			sWeight += DATA.ArrSelectWeight[i] + " ";
	    		}
	    	}
	    }
	    btnCarWeight.setText(sWeight.trim() );
	    // Persists the pruned selection together with the rest of the filters.
	    setRegistry();   
	}

	//*** ##########화물정보#######
	public void PST_ORDER_RECV(RecvPacket rPacket)
	{		
		boolean position = true;
		int recvOrder = 0;
		// Replies are applied while polling is active or while a finger is on the list; otherwise
		// the whole reply is dropped and no new request is scheduled.
		if(bBaecha || !bTouch)
		{
			bSpeakOrder = false; 
			SpeakOrderData = null;
			
			try 
			{
				//새오더 수신 글씨 안보이게 설정
				((TextView)findViewById(R.id.tvOrderMsg)).setVisibility(TextView.INVISIBLE);
				
				// The last row is a summary: field 0 is the settlement amount, field 1 says
				// whether more pages exist ("0" means no), field 2 is the sequence to ask the next
				// page from, and field 3 is "1" for a page to append.
				String[] arrData 	= rPacket.COMMAND.split(DEFINE.ROW_DELIMITER);
				String[] sOrderInfo = arrData[arrData.length - 1].split(DEFINE.DELIMITER);
				
				//오더데이터가 없을경우
				if((rPacket.COMMAND.length() <= 0) || (rPacket.ERROR == 102))
				{
					// An empty result on the first page clears the list; on a later page, the rows
					// already shown are kept.
					if(sRastOrderSeq.compareTo("0") == 0)
					{
						sRastOrderSeq = "0";
						OrderData.clear();						
					}
				}
				else
				{
					// Counts the summary row too, so a page of 20 orders gives 21.
					recvOrder =  arrData.length;
					
					//오더정보
					if(sOrderInfo[3].compareTo("1") != 0)
					{			
						Log.i("TAG", "sOrderInfo2");
						// Any value other than "1" means a fresh first page: the list is replaced
						// and the scroll position is not restored.
						OrderData.clear();
						position = false;
					}
										
					for(int i = 0;i < arrData.length - 1;i++)
					{
						// Each order row must have at least 15 fields in this fixed order. A
						// shorter row throws, the rows added before it stay, and the catch below
						// restarts polling.
						String[] sData 			= arrData[i].split(DEFINE.DELIMITER);
						ORDER_ITEM oi 			= new ORDER_ITEM();
						int Index				= 0;
						oi.DISTANCE				= sData[Index++];
						oi.SEQNO 				= sData[Index++];
						oi.STATUS 				= sData[Index++];
						oi.START 				= sData[Index++];
						oi.DEST 				= sData[Index++];
						oi.MULTI_GBN 			= sData[Index++];
						oi.CAR_TYPE_NAME 		= sData[Index++];
						oi.WEIGHT 				= sData[Index++];
						oi.CAR_AMT 				= sData[Index++];
						oi.PACK_GBN 			= sData[Index++];
						oi.ALLOC_GBN 			= sData[Index++];
						oi.GOODS_NAME 			= sData[Index++];
						oi.ORDER_TIME 			= sData[Index++];
						oi.CAR_FEE_AMT 			= sData[Index++];
	    				oi.QT_TYPE				= sData[Index++];
						OrderData.add(oi);
					}
	    			
					if(sOrderInfo[1].compareTo("0") == 0)
					{
						bPageContinue = false;
						sRastOrderSeq = "0";	
					}
					else
					{
						// More pages exist: remember where the next page starts, and let the
						// scroll listener request it when the end is reached.
						sRastOrderSeq	= sOrderInfo[2];
						bPageContinue	= true;
					}
				}
				
				Button btnRiderMoney = (Button)findViewById(R.id.btnRiderMoney);
				btnRiderMoney.setText(Util.MoneyFormat(sOrderInfo[0]) + "원");			
				
				bNewOrder = false;
				
				// With no previous list, any order counts as new. Otherwise each SEQNO is looked
				// up in the sorted previous numbers, and a miss counts as new.
				if(BeforeSeq == null)
				{
				    if(OrderData.size() > 0)
				    {
				    	bNewOrder = true;
				    }
				}
				else if(BeforeSeq != null)
				{
						Arrays.sort(BeforeSeq);
						    			// In "new" mode the queue is rebuilt here and receives
						    			// only new orders; in other modes it is filled with the
						    			// whole list further down.
						    			if(DATA.sTTSType.compareTo("new") == 0)
						    			{
						    				SpeakOrderData = new ArrayList<ORDER_ITEM>();
						    			}
						for(int i = 0; i < OrderData.size();i++)
						{
								//이전 목록에 없는 오더는 신규
								if(Arrays.binarySearch(BeforeSeq, OrderData.get(i).SEQNO) < 0)
								{
									NewSpeakOrderData = new ORDER_ITEM();
									NewSpeakOrderData = OrderData.get(i);
									
										if(DATA.sTTSType.compareTo("new") == 0)
										{
											// Times are compared as HHmm numbers. Example: a
											// previous first row at "14:05" gives 1405, so a new
											// order at "14:07" (1407) is queued and one at "13:59"
											// (1359) is not. A time without ':' throws and ends
											// processing in the catch.
											String[] sBefortime = BeforeTime[0].toString().split(":");
											String sBTime = sBefortime[0] + sBefortime[1];
											int befortime = Integer.parseInt(sBTime);
											
											String[] sNowTime = OrderData.get(i).ORDER_TIME.toString().split(":");
											String sNTime = sNowTime[0]+sNowTime[1];
											int nowTime = Integer.parseInt(sNTime);
										
											if(nowTime >= befortime)
											{
												SpeakOrderData.add(NewSpeakOrderData); 
											}
										}
									
									bNewOrder = true;
									bIsFirstOrder = true;
									Log.d("PRIRIMEX", "NewSpeakOrderData:" + NewSpeakOrderData);
								}	
						}//새로운오더 검색 끝
					}
				
				//다이렉트 배차시
				if((OrderData.size() > 0) && (OrderData.get(0).STATUS.compareTo("11") == 0))
				{
					// A first row with STATUS "11" plays the allocation sound even when no new
					// order arrived, and it takes precedence over the new-order sound.
					playSound(DEFINE.SOUND_BAECHA);
				}
				else if(bNewOrder)
				{
					playSound(DEFINE.SOUND_ORDER);
				}
				
				//TTS 읽기 목록 설정
				if(OrderData.size() > 0)
				{	
					// The current list becomes the comparison set for the next reply. An empty
					// list sets it to null, so every order of the next reply counts as new.
					BeforeSeq = new String[OrderData.size()];
					for(int i = 0; i < OrderData.size(); i++)
					{
						BeforeSeq[i] = OrderData.get(i).SEQNO;
					}					
					if(DATA.sTTSType.compareTo("new") != 0)
					{   
						SpeakOrderData = new ArrayList<ORDER_ITEM>(OrderData);
					}
					
	    			BeforeTime = new String[OrderData.size()];
	    			BeforeTime[0] = OrderData.get(0).ORDER_TIME;
				}
				else
				{
					BeforeSeq = null;
					SpeakOrderData = null;
				}
				
				//TTS 읽기 시작
				Button btnTTSStart = (Button)findViewById(R.id.btnTTSStart);
				// The reader starts only when the TTS button is armed; see settingTTS.
				if(btnTTSStart.getText().toString().compareToIgnoreCase("화물읽기") != 0)
				{
					bSpeakOrder = true; 
					
					th = new Thread(new Runnable()
					{
						public void run() 
						{
							int i = 0;
							// In "all" mode a pass runs only when none is in progress, as tracked
							// by nTTSCount. Other modes start a pass on every reply, and
							// PST_ORDER_SEND has already stopped the previous one.
							if((DATA.sTTSType.compareTo("all") != 0) || (nTTSCount <= 0))
							{
								nTTSCount += 1;
								while((bSpeakOrder) && (SpeakOrderData != null) && (SpeakOrderData.size() > i))
								{
									ORDER_ITEM oi = SpeakOrderData.get(i++);

									// Only the part before the first '/' of the start and
									// destination is spoken.
									int nStartIndex = oi.START.indexOf("/");
									int nDestIndex	= oi.DEST.indexOf("/");
									String sStart;
									String sDest;
									
									if(nStartIndex < 0)
										sStart = oi.START;
									else
										sStart = oi.START.substring(0, nStartIndex);									
									
									if(nDestIndex < 0)
										sDest = oi.DEST;
									else
										sDest = oi.DEST.substring(0, nDestIndex);
									
									StringBuffer sTemp = new StringBuffer();
									// The weight has "t" replaced by "톤", and amounts lose their
									// commas. The fee is read only when it parses above zero after
									// commas and parentheses are removed, so "(1,500)" is read as
									// 1500 and "(0)" is skipped.
									sTemp.append(oi.WEIGHT.replace("t", "톤") + " ");
									sTemp.append(oi.CAR_TYPE_NAME + " ");
									sTemp.append(sStart + "에서 ");
									sTemp.append(sDest + " ");
									sTemp.append("운임 " + oi.CAR_AMT.replace(",","") + "원 ");

									if(Util.ParseInt(oi.CAR_FEE_AMT.replace(",","").replace("(", "").replace(")", ""), 0) > 0)
										sTemp.append("수수료 " + oi.CAR_FEE_AMT.replace(",","").replace("(", "").replace(")", "") + "원 ");
									
									try 
									{
										if(tts != null)
										{
											// The rate comes from the "tts" option, 0.8 if it is
											// missing or unparsable, and is read again for every
											// order. QUEUE_FLUSH drops anything the engine had not
											// yet spoken.
											SharedPreferences sp = getSharedPreferences("pririmex.itskytruck_preferences", Context.MODE_WORLD_READABLE);
											float fSpeechRate	= Util.ParseFloat(sp.getString("tts", "0.8"), 0.8f);
											tts.setSpeechRate(fSpeechRate);
											tts.speak(sTemp.toString(), TextToSpeech.QUEUE_FLUSH, null);
											Log.d("PRIRIMEX", "읽기내용" + sTemp);
										}
										
										// Polls every 10 ms until the engine falls silent, then
										// moves on to the next order. An emptied queue stops the
										// engine and ends the pass early.
										while(true)
										{
											if(!tts.isSpeaking())
											{
												//멈춘후 다음데이터를 읽는다
												break;
											}
											else if((bSpeakOrder) && (SpeakOrderData != null) && (SpeakOrderData.size() <= 0))
											{
												//읽기동작의 종료
												nTTSCount = 0;
												tts.stop();
												
												break;
											}
											Thread.sleep(10);
										}
										
									} catch (Exception e) 
									{
										Log.d("PRIRIMEX", "에러0" + e.getStackTrace());
									}
								}
								Log.d("PRIRIMEX", "엘스");
								// Reset after the pass, so the next "all" reply may start another.
								nTTSCount = 0;
							}
						}	
					});     
					if(th.isDaemon())
						th.stop();
					th.start();
				}       

				ListView OrderList = (ListView) findViewById(R.id.OrderList);
				// A new adapter is set on every reply; the line after restores the position for
				// appended pages.
				OrderList.setAdapter(new OrderAdapter(this, OrderData, OrderList.getHeight()/6));
				if(position ==true)
				{
					// Keeps the old rows in view after appending. Example: with 30 rows shown, a
					// page of 20 orders plus the summary arrives, the list grows to 50, and row 50
					// - 21 = 29, the last old row, goes to the top.
					OrderList.setSelectionFromTop(OrderData.size() - recvOrder, 0);
				}
				//페이징방식으로 새로고침한경우위해 flag변경
				bPageingOrderSend = false;
				// The next request is scheduled here only when no finger is on the list; otherwise
				// the touch-up handler schedules it.
				if(bTouch)
					SetStartOrder();	
			}
			catch (Exception e) 
			{
				Log.d("PRIRIMEX", "PRIRIMEX ORDER = " + e.getMessage());
				((TextView)findViewById(R.id.tvOrderMsg)).setVisibility(TextView.INVISIBLE);
				bPageingOrderSend = false;
				// A malformed reply still schedules the next request, so polling does not stop on
				// bad data.
				SetStartOrder();
			}
		}
	}
	
	//화물적재톤수 요청
	public void PST_CAR_WEIGHT_SEND()
	{
		// Sub-type 115 with no fields; the reply goes to PST_CAR_WEIGHT_RECV.
		try 
		{
			SendPacket sPacket = new SendPacket();
			sPacket.AddType(101, 115);
			sPacket.Commit();
			
			service.DataSend(sPacket, INTENT_FILTER);
		} 
		catch (Exception e) 
		{
		}
	}
	
	//예약접수
	public void PST_REG_ORDER_SEND(String sRastOrderSeq)
	{
		// Sent through the handler because this method is also reached from timer threads, and the
		// loading text must change on the UI thread.
		handler.sendEmptyMessage(HANDLER_ORDERMSG_VISIBLE);
		
		lTimeStart = System.currentTimeMillis();
		
		String sStartSido;
		if(DATA.ArrReservationSido[0].compareTo("(상차지)전체") == 0)
			sStartSido = "전체";
		else
			sStartSido = DATA.ArrReservationSido[0];
		
		String sWeight;
		if(DATA.ArrSelectWeight[0].compareTo("(톤수)전체") == 0)
			sWeight = "전체";
		else
			sWeight = DATA.ArrSelectWeight[0];		
		
		try 
		{
			// Uses the same sub-type and field layout as PST_ORDER_SEND, with these differences:
			// it uses the reservation areas, puts the reservation date after the page sequence,
			// sends a fixed "전체" destination with empty slots, and places reservation area slots 5
			// and 6 where the start and destination extras go.
			SendPacket sPacket = new SendPacket();
			sPacket.AddType(101, 175);
			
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
			// The parameter hides the field of the same name, so this is the value passed by the
			// caller, "0" for the first page.
			sPacket.AddString(sRastOrderSeq);
			sPacket.AddString(mEmptyOrderRegDate);
			//하차지
			sPacket.AddString("전체");
			sPacket.AddString("");
			sPacket.AddString("");
			sPacket.AddString("");
			sPacket.AddString(DATA.ArrReservationSido[4]);
			sPacket.AddString(DATA.ArrReservationSido[5]);
			sPacket.AddString("");
			sPacket.AddString("");
			sPacket.AddRowDelimiter();
			sPacket.Commit();
			
			service.DataSend(sPacket, INTENT_FILTER);
		} 
		catch (Exception e) 
		{
		}
	}
	
	/**
	 * Called both from the UI and from timer threads. Every call stops the reading loop, and it
	 * also stops the engine unless reading is in "all" mode. Reservation mode sends the
	 * reservation request, MGM_TYPE "1" sends the normal one, and otherwise nothing is sent.
	 */
	public void PST_ORDER_SEND(String sRastOrderSeq)
	{
		//호출시 항상 멈추기
		bSpeakOrder = false;
		
		if((tts != null) && (DATA.sTTSType.compareTo("all") != 0))
		{
			tts.stop();
		}
		
		//예약신청일때
		if(bOrderGBN)
		{
			PST_REG_ORDER_SEND(sRastOrderSeq);
		}
		//연락순/차량순에 따른 분기
		else if(DATA.UserInfo.MGM_TYPE.equals("1"))
		{
			handler.sendEmptyMessage(HANDLER_ORDERMSG_VISIBLE);
			
			// Recorded so that SetStartOrder can shorten the next delay by the time the reply
			// took.
			lTimeStart = System.currentTimeMillis();
			
			String sStartSido;
			if(DATA.ArrStartSido[0].compareTo("(상차지)전체") == 0)
				sStartSido = "전체";
			else
				sStartSido = DATA.ArrStartSido[0];
			
			String sDestSido;
			if(DATA.ArrDestSido[0].compareTo("(하차지)전체") == 0)
				sDestSido = "전체";
			else
				sDestSido = DATA.ArrDestSido[0];
			
			String sWeight;
			if(DATA.ArrSelectWeight[0].compareTo("(톤수)전체") == 0)
				sWeight = "전체";
			else
				sWeight = DATA.ArrSelectWeight[0];							
			
			try 
			{
				SendPacket sPacket = new SendPacket();
				sPacket.AddType(101, 175);
				
				sPacket.AddInt(1);
				sPacket.AddString(DATA.ArrSelectCarCode[0]);
				sPacket.AddString(DATA.ArrSelectCarCode[1]);
				sPacket.AddString(DATA.ArrSelectCarCode[2]);
				sPacket.AddString(DATA.ArrSelectCarCode[3]);
				sPacket.AddString(sStartSido);
				sPacket.AddString(DATA.ArrStartSido[1]);
				sPacket.AddString(DATA.ArrStartSido[2]);
				sPacket.AddString(DATA.ArrStartSido[3]);
				
				sPacket.AddInt(DATA.nDogHon); 
				sPacket.AddString(sWeight);
				sPacket.AddString(DATA.ArrSelectWeight[1]);
				sPacket.AddString(DATA.ArrSelectWeight[2]);
				sPacket.AddString(DATA.ArrSelectWeight[3]);
				// A first-page request also resets the stored paging sequence to the first-page
				// value.
				if(sRastOrderSeq.compareTo("0") != 0)
					sPacket.AddString(sRastOrderSeq);
				else
				{
					this.sRastOrderSeq = sDefault;
					sPacket.AddString(sDefault);
				}
				// An empty slot where the reservation request carries its date.
				sPacket.AddString("");
				sPacket.AddString(sDestSido);
				sPacket.AddString(DATA.ArrDestSido[1]);
				sPacket.AddString(DATA.ArrDestSido[2]);
				sPacket.AddString(DATA.ArrDestSido[3]);
				sPacket.AddString(DATA.ArrStartSido[4]);
				sPacket.AddString(DATA.ArrStartSido[5]);
				sPacket.AddString(DATA.ArrDestSido[4]);
				sPacket.AddString(DATA.ArrDestSido[5]);
				sPacket.AddRowDelimiter();
				sPacket.Commit();
				
				service.DataSend(sPacket, INTENT_FILTER);
			} 
			catch (Exception e) 
			{
			}	
		}
	}
	
	//배차요청
	public void PST_ALLOC_SEND(ORDER_ITEM oi)
	{
		try 
		{
			SendPacket sPacket = new SendPacket();
			// Sub-type 103, with the order's SEQNO, STATUS and QT_TYPE; the 103 reply goes to
			// PST_ALLOC_RECV.
			sPacket.AddType(101, 103);
			sPacket.AddString(oi.SEQNO);
			sPacket.AddString(oi.STATUS);
			sPacket.AddString(oi.QT_TYPE);
			sPacket.AddRowDelimiter();
			sPacket.Commit();
			
			service.DataSend(sPacket, INTENT_FILTER);
		} 
		catch (Exception e) 
		{
			Log.d("ERROR", "PST_ALLOC_SEND");
		}
	}
	
	public void PST_ALLOC_RECV(RecvPacket rPacket)
	{
		bRun = false;
		// Every 103 reply is passed to Util.NotifyMessage under a failure title, with its text
		// from field 1. bRun is cleared first so rows can be clicked again.
		Util.NotifyMessage(this, "배차 실패", rPacket.COMMAND.split(DEFINE.DELIMITER)[1]);
		
		//화물정보 셋
		SetStartOrder();
	}
	
	//지피에스 전송
	public void PST_GPS_DATA_SEND()
	{
		try 
		{
			SendPacket sPacket = new SendPacket();
			sPacket.AddType(106, 998);
			sPacket.Commit();
			
			// Type 106, sub-type 998, with no fields of its own. It is sent with an empty tag, so
			// no reply is routed to this activity, and failures are ignored on each 2000 ms tick.
			service.DataSend(sPacket, "");
		} 
		catch (Exception e) 
		{
		}
	}
	
	//화물상세정보
	public void PST_COMPLETE_DETAIL_RECV(RecvPacket rPacket)
	{
		SetStopOrder();
		
		String[] sData	 	= rPacket.COMMAND.split(DEFINE.DELIMITER);
		// Follows the same two-field error convention as the 170 reply; on success, the whole
		// reply goes to OrderDetail.
		if(sData.length == 2)
		{
			Util.NotifyMessage(this, "상세 조회 실패", sData[1]);
			bRun				= false;
			SetReStartOrder(0);
		}
		else
		{
	        Intent intent = new Intent(this, OrderDetail.class);
	        intent.putExtra("DATA", rPacket.COMMAND);	
	        startActivityForResult(intent, DEFINE.DLG_ORDER_DETAIL);
		}
	}
	
	//웹 배차등록
	public void PST_CAR_ORDER_INSERT_SEND()
	{
		try 
		{
			SendPacket sPacket = new SendPacket();
			sPacket.AddType(101, 110);
			sPacket.AddString("");
			sPacket.AddString("");
			sPacket.AddString("");
			sPacket.AddString("");
			sPacket.AddString("");
			sPacket.AddString("");
			sPacket.AddString("");
			sPacket.AddString("");
			sPacket.AddString("");
			sPacket.AddString("");
			sPacket.AddString("");
			sPacket.AddString("");
			sPacket.AddString("");
			sPacket.AddString("");
			sPacket.AddString("");
			sPacket.AddString("");
			sPacket.AddString("");
			sPacket.AddString("");
			sPacket.AddRowDelimiter();
			sPacket.Commit();
			
			service.DataSend(sPacket, INTENT_FILTER);
		} 
		catch (Exception e) 
		{
		}
	}
	
	//*** 안내 메세지 리스트
	public class AttendanceAdapter extends BaseAdapter
	{
		private Context context;
		private String Msg;
		private int RowSize;

	    public AttendanceAdapter(Context c, String sMsg, int nRowSize)
	    {
	    	context 	= c;
	    	Msg			= sMsg;
	    	RowSize 	= nRowSize;
	    }

	    public int getCount()
	    {
	    	return 10;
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
	        TextView v = (TextView)convertView;
	        int nColor;

	        if(v == null)
	        {
	        	v = new TextView(context);
	        }
	        
	        if(position % 2 == 0)
	        	nColor = Color.rgb(255, 255, 255);	//하얀색
	        else
	        	nColor = Color.rgb(240, 240, 240);	//회색
	        
	        //첫줄에만 메세지 표시
	        if(position <= 0)
	        {
	        	v.setText(Msg);
	        }
	        else
	        {
	        	v.setText("");
	        }
	        
	        v.setTextSize(20);
	        v.setPadding(5, 0, 0, 0);
	        v.setGravity(Gravity.CENTER_VERTICAL);	        
	        v.setTextColor(Color.BLACK);
	        v.setBackgroundColor(nColor);
	    	v.setMinimumHeight(RowSize);

	        return v;
	    }
	}
	
    //*** 리스트데이터
	public class ListDataQuick
	{
		public String sAlloc;
		public String sComplete;
		public String sEnd;
		public String sStart;
		public String sStatus;
	}
	
	//*** 로딩 리스트
	public class LodingAdapter extends BaseAdapter
	{
		private int Height = 300;
		private String LodingMsg;

	    public LodingAdapter(String sLodingMsg, int nHeight)
	    {
	    	LodingMsg	= sLodingMsg;
	    	Height		= nHeight;
	    }

	    public int getCount()
	    {
	    	return 1;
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
	        if(v == null)
	        {
	        	v = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loading, null);
	        }
	        
	        TextView tvLodingMsg = (TextView)v.findViewById(R.id.tvLodingMsg);
	        tvLodingMsg.setText(LodingMsg);
	        v.setMinimumHeight(Height);
	        return v;
	    }
	}

    //*** ##########화물리스트#######
	public class OrderAdapter extends BaseAdapter
	{
	    /**
	     * Draws OrderData rows in the horizontally scrolling layout. The count is padded to at
	     * least 10 so the list always shows 10 rows, and rows past the data draw an empty
	     * ORDER_ITEM.
	     */
	    private Context con;
	    private int RowSize;
	    private ArrayList<ORDER_ITEM> Data;
	    private int TouchDownX;
	    private int TouchDownY;	  

	    public OrderAdapter(Context c, ArrayList<ORDER_ITEM> data, int nRowSize)
	    {
	        con		= c;
	        Data	= data;
	    	RowSize 	= nRowSize;
	    	TouchDownX	= 0;
	    	TouchDownY	= 0;
	    }

	    public int getCount()
	    {
	    	// Example: 3 orders give 10 rows, 7 of them blank, while 25 orders give 25.
	    	if(Data.size() >= 10)
				return Data.size();
			else
				return 10;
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
	    	ORDER_ITEM order;
	        View v = convertView;
	   
	        if(v == null)
	        {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.ordersub, null);
	        }
			
	        if(position < Data.size())
	        {
	        	order = Data.get(position);
	        }
	        else
	        {
	        	order = new ORDER_ITEM();
	        }
	        
	        int ViewFontSize = DATA.nFontSize;
	        
	        //Addr
	        TextView view = (TextView)v.findViewById(R.id.tvAddr);		 
	        String Divider = "";
	        // The '/' between start and destination appears only when the destination has more
	        // than one character.
	        if(order.DEST.length() > 1)	       
	        	Divider= "/";
	        
	        // Colors are inserted as plain int values into font tags; the start, divider and
	        // destination each take their own color from DATA.
	        view.setText(Html.fromHtml("&nbsp;" + "<font color="+ DATA.nStartColor +">" + order.START+"</font>"+ "<font color="+ DATA.nEtcColor +">" + Divider + "</font>"+ "<font color="+ DATA.nDestColor +">" + order.DEST +"</font>"));
	        // The address, amount and fee use the font size plus 4, so the default 17 gives 21.
	        view.setTextSize(ViewFontSize + 4);	

		 	//MultiGBn
			TextView view1 = (TextView)v.findViewById(R.id.tvMultiGBN);
			view1.setText(order.MULTI_GBN);
			view1.setTextColor(DATA.nEtcColor);
			view1.setTextSize(ViewFontSize);
			
		 	//CAR_TYPE
			TextView view2 = (TextView)v.findViewById(R.id.tvCarKind);				
			view2.setText(order.CAR_TYPE_NAME);
			view2.setTextColor(DATA.nEtcColor);
			view2.setTextSize(ViewFontSize);
			
	        //WEIGHT
			TextView view3 = (TextView)v.findViewById(R.id.tvWeight);			
			view3.setText(order.WEIGHT);		
			view3.setTextColor(DATA.nEtcColor);
			view3.setTextSize(ViewFontSize);
			
			//GOODS
			TextView view4 = (TextView)v.findViewById(R.id.tvGoods);			
			view4.setText(order.GOODS_NAME);
			view4.setTextColor(DATA.nEtcColor);
			view4.setTextSize(ViewFontSize);
			
			//CAR_AMT
			TextView view5 = (TextView)v.findViewById(R.id.tvMoney);			
			view5.setText(order.CAR_AMT);
			view5.setTextColor(DATA.nMoneyColor);
			view5.setTextSize(ViewFontSize + 4);

			//FEE_AMT
			TextView view6 = (TextView)v.findViewById(R.id.tvFeeMoney);			
			view6.setText(order.CAR_FEE_AMT);
			view6.setTextColor(DATA.nFeeMoneyColor);
			view6.setTextSize(ViewFontSize + 4);
			
			//ORDER_TIME / DISTANCE
			TextView view7 = (TextView)v.findViewById(R.id.tvOrderTime);			
			view7.setText(order.ORDER_TIME + " / " + order.DISTANCE);
			view7.setTextColor(DATA.nEtcColor);
			view7.setTextSize(ViewFontSize); 	 
	           
			v.setBackgroundColor(DATA.nBackGroundColor);
	    	v.setMinimumHeight(10);
	    	
			WindowManager wm = (WindowManager) con.getSystemService(WINDOW_SERVICE);
			LinearLayout OtherLayout = (LinearLayout)v.findViewById(R.id.OtherLayout); 
			// The other-info block is one screen wide, while the address and goods blocks are
			// twice as wide; that extra width is what the horizontal scroll view scrolls through.
			OtherLayout.getLayoutParams().width =   wm.getDefaultDisplay().getWidth();
					
			LinearLayout AddrLayout = (LinearLayout)v.findViewById(R.id.AddrLayout);
			AddrLayout.getLayoutParams().width = 	    	wm.getDefaultDisplay().getWidth() * 2;
			
			LinearLayout GoodsLayout = (LinearLayout)v.findViewById(R.id.GoodsLayout);
			GoodsLayout.getLayoutParams().width = wm.getDefaultDisplay().getWidth() * 2;

	        return v;
	    }
	}
    //*** ##########화물리스트#######
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Back with the drawer closed asks before finishing; with the drawer open, it closes the
		// drawer. Menu toggles the drawer. onKeyDown swallows back, so only this up event acts.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{  
			if(!bSlidingDrawer)
			{
				new AlertDialog.Builder(Main.this)
			 	.setMessage("프로그램을 종료하시겠습니까?")
			 	.setPositiveButton("예", new DialogInterface.OnClickListener() 
			 	{
			    	@Override
			        public void onClick(DialogInterface dialog, int whichButton) 
			    	{
			            finish();
			        }
			 	})
			 	.setNegativeButton("아니요", new DialogInterface.OnClickListener() 
			 	{
			    	@Override
			        public void onClick(DialogInterface dialog, int whichButton) 
			    	{
			        }
			 	}).create().show();
				// Returning false here skips the super call for this key.
				return false;
			}   
			else
			{
				slidingDrawer.animateClose();
			}
	    }
		else if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			if(bSlidingDrawer)
				slidingDrawer.animateClose();
			else
				slidingDrawer.animateOpen();
		}
		return super.onKeyUp(keyCode, event);
	}
	
	//*** ##########백키#######
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is not passed on here, so the default handling does not finish the activity, and
		// onKeyUp decides instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{  
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
	//*** ##########백키#######
	
	private Handler handler = new Handler()
    {
        // Created on the UI thread, so messages posted from timer threads are handled there.
        @Override
        public void handleMessage(Message msg)
        {
        	switch(msg.what)
        	{
	        	case HANDLER_PROGRESS_DISMISS:
					// removeDialog drops the cached dialog, so the next showDialog for login, as
					// after GPS setup, builds a new one through onCreateDialog.
					progressDialog.dismiss();
					removeDialog(DEFINE.DIALOG_PROGRESS_SHOW_LOGIN);
					break;
					
				case HANDLER_GPS_UPDATE:
					if(DATA.nLon > 0 && DATA.nLat > 0)
					{
					}
					break;
					
				case HANDLER_ORDERMSG_VISIBLE:
					TextView tvOrderMsg = (TextView)findViewById(R.id.tvOrderMsg);
					tvOrderMsg.setText("오더 조회 중입니다.");
					tvOrderMsg.setVisibility(tvOrderMsg.VISIBLE);
					break;
					
				case HANDLER_CLOSE_RESET:
					bClose = false;
					break;
					
				//정산금액 버튼 색 깜박임
				case HANDLER_RIDERMONEY_RENEW:
			        {
			        	// Alternates the text between red and blue every 500 ms. The loop runs
			        	// until HANDLER_RIDERMONEY_RENEW is removed, either on destroy or when the
			        	// day report is cancelled.
			        	Button btn = (Button) findViewById(R.id.btnRiderMoney);
			    
			        	if(bRiderMoneyReNew)
			        	{
							btn.setTextColor(Color.rgb(255, 0, 0));
						}
			        	else
			        	{
							btn.setTextColor(Color.rgb(1, 0, 255));
						}
			        	
			        	bRiderMoneyReNew = !bRiderMoneyReNew;
			        	
			        	handler.sendEmptyMessageDelayed(HANDLER_RIDERMONEY_RENEW, 500);
			        }
					break;
					
				//새로고침 버튼 재사용 대기
				case HANDLER_REFRESH_ENABLE:
			        {
			        	Button btnListRefresh = (Button) findViewById(R.id.btnRefresh);						        	
			        	if(intRefreshTime > 0)
			        	{
			        		// Starting from 5, the button is disabled and shows 5, 4, 3, 2 and 1 a
			        		// second apart. The tick after 1 re-enables it, about five seconds
			        		// after the click.
			        		if(intRefreshTime >= 5){
			        			btnListRefresh.setEnabled(false);
			        		}
			        		
			        		btnListRefresh.setText("새로고침(" + intRefreshTime + ")");
			        		intRefreshTime--;	
				        	
				        	handler.sendEmptyMessageDelayed(HANDLER_REFRESH_ENABLE, 1000);
			        	}
			        	else if(intRefreshTime <=0)
			        	{
			        		btnListRefresh.setEnabled(true);
			        		btnListRefresh.setText("새로고침");
			        	}
			        }
					break;
        	}
        }
    };
	
	//*** ##########소켓수신#######
	public class SocketRecv extends BroadcastReceiver
	{
		/**
		 * The extras decide the action: ORDER_TIMER 1 starts polling and 2 stops it. Otherwise
		 * TTSSTOP stops reading, and without it the DATA packet is routed by its sub-type. A
		 * missing ORDER_TIMER reads as 0.
		 */
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(intent.getAction().equals(INTENT_FILTER))
			{
				Bundle incoming	= intent.getExtras();
				int nTimerGBN = incoming.getInt("ORDER_TIMER");
				if(nTimerGBN == 1)
				{
					SetStartOrder();
				}
				else if(nTimerGBN == 2)
				{
					SetStopOrder();
				}
				else
				{
					boolean isTTSStop			= incoming.getBoolean("TTSSTOP");
					if(isTTSStop)
					{
						if(DATA.bInitTTS)
						{
							if(tts != null)
							{
								th = null;
								tts.stop();
							}
							bSpeakOrder = false;
							SpeakOrderData = null;
							
							Button btnSpeakOrder = (Button)findViewById(R.id.btnTTSStart);
							btnSpeakOrder.setText("화물읽기");
						}
					}
					else
					{
				        RecvPacket rPacket = incoming.getParcelable("DATA");
				        // Sub-types not listed here are ignored.
				        switch (rPacket.SUB_TYPE) 
				    	{
				    	case 170:
				    		PST_DORDER_DETAIL_NON_RECV(rPacket);
				    		break;
				    		
					    	//로그인
				    	case 101:
				    		PST_LOGIN_RECV(rPacket);
				    		break;
				    		
				    	 //적재톤수
				    	case 115:           	
				    		PST_CAR_WEIGHT_RECV(rPacket);
				    		break;
				    	
				    	//화물상세정보
				    	case 106:
				    		PST_COMPLETE_DETAIL_RECV(rPacket); 
				    		break;
				    		
				    	//배차요청
				    	case 103:
				    		PST_ALLOC_RECV(rPacket);
				    		break;
				    		
				    	//오더리퀘스트
				    	case 175:
				    		PST_ORDER_RECV(rPacket);
				    		break;
				    		
				    	//pda recv
				    	case 110:
				    		//웹에서 배차 요청시
				    		String[] sData			= rPacket.COMMAND.split(DEFINE.DELIMITER);
				    		// Field 1 holds the notice text, and the reply is only shown.
				    		Util.NotifyMessage(Main.this, "알림", sData[1]);
				    		break;
					        
						//메세지 수신
				    	case 996:
				    		PST_MESSAGE_RECV(rPacket);
				    		break;
					    	
				    	//접속종료
				    	case 999:
				    		// Sub-type 999 ends the session; confirming finishes the activity.
				    		new AlertDialog.Builder(Main.this)
				 			.setTitle("접속종료")
				 			.setMessage(rPacket.GetRecvPacketMsg())
				 	 		.setNeutralButton("확인", new DialogInterface.OnClickListener()  
				 	 		{
				 				@Override
				 				public void onClick(DialogInterface dialog, int which) 
				 				{
									finish();
				 				}
				 			}).create().show();
				            break;
					    	}
					}
				}
			}
		}
	}
	//*** ##########소켓수신#######
	
    //ProgressDialog 생성
    @Override
    protected Dialog onCreateDialog(int id)
    {
        ProgressDialog dialog;
        switch(id)
        {
        	case DEFINE.DIALOG_PROGRESS_SHOW_LOGIN:
				// Stored in the field so PST_LOGIN_RECV and the handler can dismiss it. It is
				// cancelable, so back closes it without a login reply.
				progressDialog		= new ProgressDialog(this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("로그인중...");
				progressDialog.setCancelable(true);
				dialog				= progressDialog;
				break;
				
			default:
				dialog = null;
				break;
        }
        return dialog;
    }
    
    //결과 받기
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == RESULT_OK)
		{
			switch(requestCode)
			{
			// The board's OK result after login is where the first order list and the weight list
			// are requested.
			case DEFINE.DLG_BOARD :
				 bBaecha = true;
				 PST_ORDER_SEND("0");
				 PST_CAR_WEIGHT_SEND();
				break;	
				
			// MenuPage's OK result finishes this activity.
			case DEFINE.DLG_MGM_TYPE_GB:
				//메뉴페이지에서 종료명령인경우
				Main.this.finish();
				break;
				
			case DEFINE.DLG_MENU :
				SetStartOrder();
				break;
				
			case DEFINE.DLG_ORDER_DETAIL:
				bRun				= false;
				SetReStartOrder(0);
				break;
				
			// Request code 0 is shared by the rider information and settings screens, and both
			// only restart polling.
			case 0:
			case DEFINE.DLG_TEXT_SIZE:
				SetStartOrder();
				break;
				
			// The chosen car types are relabelled and saved before polling resumes.
			case DEFINE.DLG_CAR_TYPE:
				//화물차종
				Button btnCarType = (Button) findViewById(R.id.btnCarType);
		        String sCarType = "";
		        if(DATA.ArrSelectCarType[0].compareTo("(차종)전체") == 0)
		        {
		        	sCarType = "(차종)전체";
		        }
		        else
		        {
		            for(int i = 0;i < 4;i++)
		        	{
		        		if(DATA.ArrSelectCarType[i].length() > 0)
		        		{
							if(i == 2)
								sCarType = sCarType.trim() + "\n";
		        			sCarType += DATA.ArrSelectCarType[i] + " ";
		        		}
		        	}
		        }
		        btnCarType.setText(sCarType.trim());
		        
		        setRegistry();
		        SetStartOrder();
				break;
				
			case DEFINE.DLG_CAR_WEIGHT:    
				Button btnCarWeight = (Button) findViewById(R.id.btnCarWeight);
			    String sWeight = "";
			    if(DATA.ArrSelectWeight[0].compareTo("(톤수)전체") == 0)
			    {
			    	sWeight = "(톤수)전체";
			    }
			    else
			    {
				    for(int i = 0;i < 4;i++)
			    	{
			    		if(DATA.ArrSelectWeight[i].length() > 0)
			    		{		
			    			if(i == 2)
								sWeight = sWeight.trim() + "\n";
			    			sWeight += DATA.ArrSelectWeight[i] + " ";
			    		}
			    	}
			    }
				btnCarWeight.setText(sWeight.trim());
				setRegistry();
				SetStartOrder();
				break;

			case DEFINE.DLG_ORDER_INSERT:
				SetStartOrder();
				break;
				
			case DEFINE.DLG_DAY_REPORT:
				SetStartOrder();
				break;
				
				//*** ##상하차지선택### 
			case DEFINE.DLG_LOCATION:
				if(bOrderGBN)
				{
					// getStringExtra is called on data, so the reservation location screen must
					// return an intent along with OK.
					mEmptyOrderRegDate = data.getStringExtra("DATE");
				}
				else
				{
					//시도선택
		            String sloc = "";
		            if(DATA.ArrStartSido[0].compareTo("(상차지)전체") == 0)
		            {
		            	sloc = "(상차지)전체";
		            }
		            else
		            {
						for(int i = 0;i < DATA.AREA_COUNT;i++)
						{
							if(DATA.ArrStartSido[i].length() > 0)
							{
								if((i > 0))
									sloc = sloc.trim() + ",";
									
								sloc += DATA.ArrStartSido[i] + " ";
							}
						}
		            }
		            
		            Button btnLocationSelect = (Button)findViewById(R.id.btnLocationSelect);
		            btnLocationSelect.setText(sloc.trim());
				}
				
				// Saved in both modes before polling resumes.
				setRegistry();
        		
				SetStartOrder();
				break;
				//*** ##상하차지선택### 
				
			case DEFINE.DLG_REGISTRATION:
				try
				{
					// The registration screen's OK result is passed on to the service.
					service.Reg_completion();
				}
				catch(Exception e)
				{
				}
				break;
			}
		}
		else if(resultCode == RESULT_CANCELED)
		{
			if(requestCode == DEFINE.DLG_ORDER_DETAIL)
			{
				bRun				= false;
				SetReStartOrder(0);
			}
			else if(requestCode == DEFINE.DLG_DAY_REPORT)
			{
				// Saves today's date so later starts on the same day do not blink again, and stops
				// the current blink.
				setRiderMoneyEnterTimeRegistry(RiderMoneyEnterTime);
				handler.removeMessages(HANDLER_RIDERMONEY_RENEW);
				Button btn = (Button) findViewById(R.id.btnRiderMoney);
        		bRun				= false;
				SetStartOrder();
			} 
			else if(requestCode == DEFINE.DLG_GPS_SETUP)
			{   
				// After the GPS setup screen, the login sequence runs again: dialog, location
				// updates, service start and bind.
				showDialog(DEFINE.DIALOG_PROGRESS_SHOW_LOGIN);

	    		try 
	    		{
		        	LocationManager lMgr	= (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		        	lMgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		        	lMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
				} 
	    		catch (Exception e) 
	    		{
				}

			    Intent intent	= new Intent(this, SocketService.class);
			    startService(intent);
				
			    if(!bound) 
			    {
			        bindService(new Intent(this, SocketService.class), connection, Context.BIND_AUTO_CREATE);
			    }	
			}
			else
			{
				// Cancelling any of these screens finishes the activity.
				if(requestCode == DEFINE.DLG_BOARD)
				{
					Main.this.finish();
				}
				
				if(requestCode == DEFINE.DLG_REGISTRATION){
					
					Main.this.finish();
				}
				else if(requestCode == DEFINE.DLG_MENU){
					
					Main.this.finish();
				}
				else if(requestCode == DEFINE.DLG_SYSTEM_NOTICE){
					
					Main.this.finish();
				}
			}
		}
	}
	
	//Shared
    public void getRegistry()
    {
    	// Loads the preferences into DATA. SIDO1 to SIDO4 are read into both ArrSido and
    	// ArrStartSido, so the two start out equal. On any exception, every value is reset to its
    	// default instead. nDogHon and the coordinates are always reset.
    	try
    	{        	
        	DATA.nFontSize			= OptionFile.getInt("FontSize", 17);
        	DATA.nMapType       	= OptionFile.getInt("MapType", 0);
        	DATA.sSerialNumber    = OptionFile.getString("MapSerialNumber", "");
        	DATA.nListSize			= OptionFile.getInt("ListSize", 50);
        	DATA.nViewOrientation	= OptionFile.getInt("Orientation", 1);
        	
        	DATA.nSidoCount		= OptionFile.getInt("SIDOCOUNT", 0);
    		DATA.ArrSido[0]	 	= OptionFile.getString("SIDO1",		"(상차지)전체");
    		DATA.ArrSido[1]	 	= OptionFile.getString("SIDO2",		"");
    		DATA.ArrSido[2]	 	= OptionFile.getString("SIDO3",		"");
    		DATA.ArrSido[3]	 	= OptionFile.getString("SIDO4",		"");
    		
    		DATA.ArrSelectWeight[0]	 	= OptionFile.getString("WEIGHT1",		"(톤수)전체");
    		DATA.ArrSelectWeight[1]	 	= OptionFile.getString("WEIGHT2",		"");
    		DATA.ArrSelectWeight[2]	 	= OptionFile.getString("WEIGHT3",		"");
    		DATA.ArrSelectWeight[3]	 	= OptionFile.getString("WEIGHT4",		"");
    		
    		DATA.ArrSelectCarCode[0]	 	= OptionFile.getString("CARCODE1",		"00");
    		DATA.ArrSelectCarCode[1]	 	= OptionFile.getString("CARCODE2",		"");
    		DATA.ArrSelectCarCode[2]	 	= OptionFile.getString("CARCODE3",		"");
    		DATA.ArrSelectCarCode[3]	 	= OptionFile.getString("CARCODE4",		"");
    		
    		DATA.ArrSelectCarType[0]	 	= OptionFile.getString("CARTYPE1",		"(차종)전체");
    		DATA.ArrSelectCarType[1]	 	= OptionFile.getString("CARTYPE2",		"");
    		DATA.ArrSelectCarType[2]	 	= OptionFile.getString("CARTYPE3",		"");
    		DATA.ArrSelectCarType[3]	 	= OptionFile.getString("CARTYPE4",		"");
    		
    		DATA.nWeight		= OptionFile.getInt("WEIGHT", 0);
    		DATA.bUseTTS		= OptionFile.getBoolean("UseTTS", false);
    		
    		// The default "00000000" never equals a real date, so the first login starts the
    		// blink.
    		RiderMoneyEnterTime = OptionFile.getString("RIDERMONEYENTERTIME", "00000000");    		
    
    		//상하차지
        	DATA.nStartSidoCount		= OptionFile.getInt("SIDOCOUNT", 0);
    		// Uses the same keys as ArrSido above; setRegistry writes ArrStartSido last, so this
    		// array's values are the ones kept.
    		DATA.ArrStartSido[0]	 	= OptionFile.getString("SIDO1",		"(상차지)전체");
    		DATA.ArrStartSido[1]	 	= OptionFile.getString("SIDO2",		"");
    		DATA.ArrStartSido[2]	 	= OptionFile.getString("SIDO3",		"");
    		DATA.ArrStartSido[3]	 	= OptionFile.getString("SIDO4",		"");
    		DATA.ArrStartSido[4]	 	= OptionFile.getString("SIDO5",		"");
    		DATA.ArrStartSido[5]	 	= OptionFile.getString("SIDO6",		"");
    		
    		//상하차지
        	DATA.nDestSidoCount		= OptionFile.getInt("DSIDOCOUNT", 0);
    		DATA.ArrDestSido[0]	 	= OptionFile.getString("DSIDO1",		"(하차지)전체");
    		DATA.ArrDestSido[1]	 	= OptionFile.getString("DSIDO2",		"");
    		DATA.ArrDestSido[2]	 	= OptionFile.getString("DSIDO3",		"");
    		DATA.ArrDestSido[3]	 	= OptionFile.getString("DSIDO4",		"");
    		DATA.ArrDestSido[4]	 	= OptionFile.getString("DSIDO5",		"");
    		DATA.ArrDestSido[5]	 	= OptionFile.getString("DSIDO6",		"");
    		
    		DATA.ArrSelectWeight[0]	 	= OptionFile.getString("WEIGHT1",		"(톤수)전체");
    		DATA.ArrSelectWeight[1]	 	= OptionFile.getString("WEIGHT2",		"");
    		DATA.ArrSelectWeight[2]	 	= OptionFile.getString("WEIGHT3",		"");
    		DATA.ArrSelectWeight[3]	 	= OptionFile.getString("WEIGHT4",		"");
    		
    		DATA.ArrSelectCarCode[0]	 	= OptionFile.getString("CARCODE1",		"00");
    		DATA.ArrSelectCarCode[1]	 	= OptionFile.getString("CARCODE2",		"");
    		DATA.ArrSelectCarCode[2]	 	= OptionFile.getString("CARCODE3",		"");
    		DATA.ArrSelectCarCode[3]	 	= OptionFile.getString("CARCODE4",		"");
    		
    		DATA.ArrSelectCarType[0]	 	= OptionFile.getString("CARTYPE1",		"(차종)전체");
    		DATA.ArrSelectCarType[1]	 	= OptionFile.getString("CARTYPE2",		"");
    		DATA.ArrSelectCarType[2]	 	= OptionFile.getString("CARTYPE3",		"");
    		DATA.ArrSelectCarType[3]	 	= OptionFile.getString("CARTYPE4",		"");

	        //예약신청
        	DATA.nReservationSidoCount		= OptionFile.getInt("RSIDOCOUNT", 0);
    		DATA.ArrReservationSido[0]	 	= OptionFile.getString("RSIDO1", "(상차지)전체");
    		DATA.ArrReservationSido[1]	 	= OptionFile.getString("RSIDO2", "");
    		DATA.ArrReservationSido[2]	 	= OptionFile.getString("RSIDO3", "");
    		DATA.ArrReservationSido[3]	 	= OptionFile.getString("RSIDO4", "");
    		DATA.ArrReservationSido[4]	 	= OptionFile.getString("RSIDO5", "");
    		DATA.ArrReservationSido[5]	 	= OptionFile.getString("RSIDO6", "");
    		
	        DATA.nWeight					= OptionFile.getInt("WEIGHT", 0);	    		
    		
    		//색상
    		String sColorYello			= "#FFFF00";
    		String sColorBlue			= "#0000FF";
    		String sColorRed				= "#FF0000";
    		String sColorBlack			= "#000000";
    		String sColorWhite			= "#FFFFFF";
    		
    		DATA.nStartColor    		= OptionFile.getInt("StartColor", Color.parseColor(sColorYello));
    		DATA.nDestColor		    = OptionFile.getInt("DestColor", Color.parseColor(sColorBlue));
    		DATA.nMoneyColor	    	= OptionFile.getInt("MoneyColor", Color.parseColor(sColorYello));
    		DATA.nFeeMoneyColor 	= OptionFile.getInt("FeeMoneyColor", Color.parseColor(sColorRed));
    		DATA.nBackGroundColor  = OptionFile.getInt("BackGroundColor", Color.parseColor(sColorBlack));
    		DATA.nEtcColor  		= OptionFile.getInt("EtcColor", Color.parseColor(sColorWhite));
    		
    		// The TTS mode comes from the named preferences file, with "old" as default; the order
    		// code treats only "new" and "all" specially.
    		SharedPreferences sp = getSharedPreferences("pririmex.itskytruck_preferences", Context.MODE_WORLD_READABLE);
    		DATA.sTTSType = sp.getString("ttstype", "old");
        }
    	catch (Exception e)
    	{
    		DATA.nFontSize			= 17;
    		DATA.nMapType       	= 0;
    		DATA.sSerialNumber    = "";
    		DATA.nListSize			= 50;
        	DATA.nViewOrientation	= 1;
        	DATA.nSidoCount		= 0;
    		DATA.ArrSido[0]	 	= "(상차지)전체";
    		DATA.ArrSido[1]	 	= "";
    		DATA.ArrSido[2]	 	= "";
    		DATA.ArrSido[3]	 	= "";
    		DATA.ArrSelectWeight[0]	 	= "(톤수)전체";
    		DATA.ArrSelectWeight[1]	 	= "";
    		DATA.ArrSelectWeight[2]	 	= "";
    		DATA.ArrSelectWeight[3]	 	= "";
    		
    		DATA.ArrSelectCarCode[0]	 	= "00";
    		DATA.ArrSelectCarCode[1]	 	= "";
    		DATA.ArrSelectCarCode[2]	 	= "";
    		DATA.ArrSelectCarCode[3]	 	= "";
    		
    		DATA.ArrSelectCarType[0]	 	= "(차종)전체";
    		DATA.ArrSelectCarType[1]	 	= "";
    		DATA.ArrSelectCarType[2]	 	= "";
    		DATA.ArrSelectCarType[3]	 	= "";    
    		
    		DATA.nWeight		= 0;

    		DATA.bUseTTS		= false;

    		RiderMoneyEnterTime = "00000000";

        	DATA.nStartSidoCount		= 0;
    		DATA.ArrStartSido[0]	 	= "(상차지)전체";
    		DATA.ArrStartSido[1]	 	= "";
    		DATA.ArrStartSido[2]	 	= "";
    		DATA.ArrStartSido[3]	 	= "";
    		DATA.ArrStartSido[4]	 	= "";
    		DATA.ArrStartSido[5]	 	= "";
    		
        	DATA.nDestSidoCount		= 0;
    		DATA.ArrDestSido[0]	 	= "(하차지)전체";
    		DATA.ArrDestSido[1]	 	= "";
    		DATA.ArrDestSido[2]	 	= "";
    		DATA.ArrDestSido[3]	 	= "";
    		DATA.ArrDestSido[4]	 	= "";
    		DATA.ArrDestSido[5]	 	= "";
    		
    		DATA.ArrSelectWeight[0]	 	= "(톤수)전체";
    		DATA.ArrSelectWeight[1]	 	= "";
    		DATA.ArrSelectWeight[2]	 	= "";
    		DATA.ArrSelectWeight[3]	 	= "";
    		
    		DATA.ArrSelectCarCode[0]	 	= "00";
    		DATA.ArrSelectCarCode[1]	 	= "";
    		DATA.ArrSelectCarCode[2]	 	= "";
    		DATA.ArrSelectCarCode[3]	 	= "";
    		
    		DATA.ArrSelectCarType[0]	 	= "(차종)전체";
    		DATA.ArrSelectCarType[1]	 	= "";
    		DATA.ArrSelectCarType[2]	 	= "";
    		DATA.ArrSelectCarType[3]	 	= "";
       	
    		//예약신청
        	DATA.nReservationSidoCount		= 0;
    		DATA.ArrReservationSido[0]	 	= "(상차지)전체";
    		DATA.ArrReservationSido[1]	 	= "";
    		DATA.ArrReservationSido[2]	 	= "";
    		DATA.ArrReservationSido[3]	 	= "";
    		DATA.ArrReservationSido[4]	 	= "";
    		DATA.ArrReservationSido[5]	 	= "";
    		
	        DATA.nWeight					= 0;
    		
    		//색상
    		String sColorYello			= "#FFFF00";
    		String sColorBlue			= "#0000FF";
    		String sColorRed				= "#FF0000";
    		String sColorBlack			= "#000000";
    		String sColorWhite			= "#FFFFFF";
    		
    		DATA.nStartColor    		= Color.parseColor(sColorYello);
    		DATA.nDestColor		    = Color.parseColor(sColorBlue);
    		DATA.nMoneyColor	    	= Color.parseColor(sColorYello);
    		DATA.nFeeMoneyColor 	= Color.parseColor(sColorRed);
    		DATA.nBackGroundColor  = Color.parseColor(sColorBlack);
    		DATA.nEtcColor  		= Color.parseColor(sColorWhite);
    		
    		SharedPreferences sp = getSharedPreferences("pririmex.itskytruck_preferences", Context.MODE_WORLD_READABLE);
    		DATA.sTTSType = sp.getString("ttstype", "old");
    	}
    	// Runs after both branches, so the vehicle mode filter starts at 0 on every start.
    	DATA.nDogHon					= 0;		
    	DATA.nLon = 0;
    	DATA.nLat = 0;
    }
    
    /**
     * Writes the filters in one editor. SIDOCOUNT and SIDO1 to SIDO4 are put twice, first from
     * ArrSido and then from ArrStartSido, and within one editor the later put wins.
     */
    public void setRegistry()
    {
        SharedPreferences.Editor OptionData = OptionFile.edit(); 

        //상차지
        OptionData.putInt("SIDOCOUNT", DATA.nSidoCount);
        OptionData.putString("SIDO1",DATA.ArrSido[0]);
        OptionData.putString("SIDO2",DATA.ArrSido[1]);
        OptionData.putString("SIDO3",DATA.ArrSido[2]) ;
        OptionData.putString("SIDO4",DATA.ArrSido[3]);
        
        //화물적재톤수
        OptionData.putString("WEIGHT1", DATA.ArrSelectWeight[0]);
        OptionData.putString("WEIGHT2", DATA.ArrSelectWeight[1]);
        OptionData.putString("WEIGHT3", DATA.ArrSelectWeight[2]);
        OptionData.putString("WEIGHT4", DATA.ArrSelectWeight[3]);
    
        //화물적재차종
        OptionData.putString("CARCODE1", DATA.ArrSelectCarCode[0]);
        OptionData.putString("CARCODE2", DATA.ArrSelectCarCode[1]);
        OptionData.putString("CARCODE3", DATA.ArrSelectCarCode[2]);  
        OptionData.putString("CARCODE4", DATA.ArrSelectCarCode[3]);   
        
        //차량종류
        OptionData.putString("CARTYPE1", DATA.ArrSelectCarType[0]);
        OptionData.putString("CARTYPE2", DATA.ArrSelectCarType[1]);
        OptionData.putString("CARTYPE3", DATA.ArrSelectCarType[2]);  
        OptionData.putString("CARTYPE4", DATA.ArrSelectCarType[3]);   
        
        //톤수
        OptionData.putInt("WEIGHT", DATA.nWeight);

        //상하차지
        OptionData.putInt("SIDOCOUNT", DATA.nStartSidoCount);
        OptionData.putString("SIDO1",DATA.ArrStartSido[0]);
        OptionData.putString("SIDO2",DATA.ArrStartSido[1]);
        OptionData.putString("SIDO3",DATA.ArrStartSido[2]) ;
        OptionData.putString("SIDO4",DATA.ArrStartSido[3]);
        OptionData.putString("SIDO5",DATA.ArrStartSido[4]);
        OptionData.putString("SIDO6",DATA.ArrStartSido[5]);
        
        //상하차지
        OptionData.putInt("DSIDOCOUNT", DATA.nDestSidoCount);
        OptionData.putString("DSIDO1",DATA.ArrDestSido[0]);
        OptionData.putString("DSIDO2",DATA.ArrDestSido[1]);
        OptionData.putString("DSIDO3",DATA.ArrDestSido[2]) ;
        OptionData.putString("DSIDO4",DATA.ArrDestSido[3]);
        OptionData.putString("DSIDO5",DATA.ArrDestSido[4]);
        OptionData.putString("DSIDO6",DATA.ArrDestSido[5]);

        //화물적재톤수
        OptionData.putString("WEIGHT1", DATA.ArrSelectWeight[0]);
        OptionData.putString("WEIGHT2", DATA.ArrSelectWeight[1]);
        OptionData.putString("WEIGHT3", DATA.ArrSelectWeight[2]);
        OptionData.putString("WEIGHT4", DATA.ArrSelectWeight[3]);
        
        //화물적재차종
        OptionData.putString("CARCODE1", DATA.ArrSelectCarCode[0]);
        OptionData.putString("CARCODE2", DATA.ArrSelectCarCode[1]);
        OptionData.putString("CARCODE3", DATA.ArrSelectCarCode[2]);  
        OptionData.putString("CARCODE4", DATA.ArrSelectCarCode[3]);   
        
        //차량종류
        OptionData.putString("CARTYPE1", DATA.ArrSelectCarType[0]);
        OptionData.putString("CARTYPE2", DATA.ArrSelectCarType[1]);
        OptionData.putString("CARTYPE3", DATA.ArrSelectCarType[2]);  
        OptionData.putString("CARTYPE4", DATA.ArrSelectCarType[3]);   
        
        //톤수
        OptionData.putInt("WEIGHT", DATA.nWeight);
        
        //예약신청
        OptionData.putInt("RSIDOCOUNT", DATA.nReservationSidoCount);
        OptionData.putString("RSIDO1", DATA.ArrReservationSido[0]);
        OptionData.putString("RSIDO2", DATA.ArrReservationSido[1]);
        OptionData.putString("RSIDO3", DATA.ArrReservationSido[2]);  
        OptionData.putString("RSIDO4", DATA.ArrReservationSido[3]);  
        OptionData.putString("RSIDO5", DATA.ArrReservationSido[4]);  
        OptionData.putString("RSIDO6", DATA.ArrReservationSido[5]);  
        
        // commit writes synchronously on the calling thread.
        OptionData.commit();
	}
    
    /**
     * Called only when the day report screen is cancelled.
     */
    public void setRiderMoneyEnterTimeRegistry(String EnterTime)
    {
        SharedPreferences.Editor OptionData = OptionFile.edit(); 
        
        OptionData.putString("RIDERMONEYENTERTIME", EnterTime);

        OptionData.commit();
	}
    
    //***프로세스 종료
    public void requestKillProcess(final Context context)
    {
        if(Util.ParseInt(Build.VERSION.SDK, 7) < 8)
        {
            ActivityManager am = (ActivityManager)context.getSystemService(ACTIVITY_SERVICE);
            am.restartPackage(getPackageName());
        }
        else 
        {
            new Thread(new Runnable()
            {
                public void run()
                {
                	ActivityManager am = (ActivityManager)context.getSystemService(ACTIVITY_SERVICE);
                	String name = getApplicationInfo().processName;

                	while(true)
                	{
                		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
                		for(ActivityManager.RunningAppProcessInfo i : list) 
                		{
                			if(i.processName.equals(name)) 
                			{
                				//백그라운드로 내려간 경우 종료
                				if(i.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) 
                				{
                					am.restartPackage(getPackageName());
                					break;
                				}
                				else
                					Thread.yield();
                				break;
                			}
                		}
                	}
                }
            },
            "Process Killer").start();
        }
    }
    
  /**
   * Warns about weak Wi-Fi while the activity lives. It checks every 5 seconds on a background
   * thread and publishes the RSSI when it is below -70, which shows a toast on the UI thread;
   * onDestroy cancels the task.
   */
  private class WifiCheckRun extends  AsyncTask< String, Integer, Integer >
  {
	  private boolean bWifiCheckRun = true;	
	  
	  @Override
	  protected void onPreExecute() 
	  {
		  super.onPreExecute();
	  }

	  @Override
	  protected Integer doInBackground( String... strData)
	  {
		  //WIFI 수신율 감시
		  while(bWifiCheckRun && !isCancelled())
		  {
			  WifiManager WifiMgr = (WifiManager)getApplicationContext().getSystemService(WIFI_SERVICE);
			
			  if(WifiMgr.isWifiEnabled())
			  {
				  if(WifiMgr.getConnectionInfo().getRssi() < -70)
				  {
					  publishProgress(WifiMgr.getConnectionInfo().getRssi());
				  }
			  }
				
			  try 
			  {
				// An interrupt from cancel(true) is swallowed here; the loop condition then sees
				// isCancelled and ends.
				Thread.sleep(5000);  
			} 
			catch (Exception e) 
			{
			}
		}
		
		return 0;
	}
	
	@Override
	protected void onProgressUpdate( Integer... RequestData)
	{
		Toast.makeText(getApplicationContext(), "WIFI 수신율이 낮습니다.", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onPostExecute(Integer result) 
	{
	}
	
	@Override
	protected void onCancelled() {
		bWifiCheckRun = false;
		super.onCancelled();
	}   
  }
}
