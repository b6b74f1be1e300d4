/*
 * Shows one order stop's customer details taken from the launching intent, offers call, route and
 * map buttons, and uploads a drawn customer signature through the bound SocketService. The upload
 * is a chain driven by replies. Saving sends a 992 request with the file name. Each 993 reply then
 * sends either the whole image or, once the image has gone, a 994 completion. A 994 reply closes
 * the pad and sends the 995 database update, and the 995 reply shows the result and ends the
 * screen. Every packet names this screen's broadcast action, so the replies come back to
 * SocketRecv.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class CustomerDetail extends Activity {

	/**
	 * Null until onServiceConnected runs; each DataSend call sits in a try block, so a send made
	 * before binding ends in its catch.
	 */
	private ISocketAidl service = null;
	private boolean bound = false;
	private SocketRecv receiver;
	
	private MapCybelix mapCybelix;
	private MapINavi  mapINavi;
	
	/**
	 * Order coordinates from the LON and LAT extras; 0 means absent, and the route and position
	 * buttons act only when both are above 0.
	 */
	private int nLon = 0;
	private int nLat = 0;
	
    private AlertDialog SignDialog;
    private SignView signView = null;
   
    /**
     * Signature bytes for the current upload, replaced on each save; imageIndex equals their
     * length once the image packet has been sent, which is how the 993 handler tells its two steps
     * apart.
     */
    private byte[] imageStore = new byte[1];   
    private int imageIndex = 0;   
    private Button btnSignSave;
    
    /**
     * Set by the sign button to "S" + order number + ".jpg" for a loading stop, or "E" for an
     * unloading stop; its first character is also sent as its own field in the 995 update.
     */
    private String sFileName = "";
	private String sOrderNum = "";
	/**
	 * True, the default when the START extra is absent, for a loading stop and false for an
	 * unloading stop; it picks the field titles, the file prefix and whether a successful sign can
	 * return true.
	 */
	private boolean bStart   = true;
	
	/**
	 * Kept as a field because the dialog button reads it after onReceive returns; it holds the
	 * latest 995 reply.
	 */
	private String sResult[];
    
	/**
	 * The receiver registration and every DataSend call use this action, e.g.
	 * "PRIRIMEX_ITSKYTRUCK_CUSTOMERDETAIL".
	 */
	private final String INTENT_FILTER = DEFINE.INTENT_HEAD + "CUSTOMERDETAIL";
	   
    public class SocketRecv extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(intent.getAction().equals(INTENT_FILTER))
            {
            	// Replies are read as a RecvPacket under DATA; sub types other than 993, 994 and
            	// 995 are ignored.
            	RecvPacket rPacket = intent.getExtras().getParcelable("DATA");
    	   		switch(rPacket.SUB_TYPE)
    			{
    	   			case 993: /* Sign 전송*/
    	   				// TYPE 105 marks a failed step, so the save button is enabled again and
    	   				// the user can retry from the start.
    	   				if ( rPacket.TYPE == 105 ) {
    	   					btnSignSave.setEnabled(true);
    	   					Util.NotifyMessage(CustomerDetail.this, "알림", "업로드 실패하였습니다. 재 시도해 주세요");
    	   					break;
    	   				}
    	   				// Example with a 4,000-byte image: on the first 993 reply imageIndex is 0,
    	   				// so the code below sets it to 4000 and sends the image; on the second
    	   				// reply 4000 equals the length, so only the 994 completion is sent. An
    	   				// empty image matches at once and goes straight to 994.
    	   				if ( imageIndex == imageStore.length ) {
    	   					try {
    	   						SendPacket sPacket = new SendPacket();
    	   						sPacket.AddType(101, 994);

    	   						sPacket.Commit();					
    	   						service.DataSend(sPacket, INTENT_FILTER);
    	   						break;
    	   					} catch (Exception e) {
    	   					}
    	   				}
    	   				// Whole image not sent yet, or the completion packet failed: send the image data
    	   				try {
    	   					// Marked as sent before the send, so the next 993 reply moves on to
    	   					// 994 even if this send throws.
    	   					imageIndex = imageStore.length;
    	   						SendPacket sPacket = new SendPacket();
    	   						sPacket.AddType(101, 993);

    	   						sPacket.Commit(imageStore);					
    	   						service.DataSend(sPacket, INTENT_FILTER);
    	   				} catch (Exception e) {
    	   				}
						break;

    	   			// The server confirmed the upload: close the pad, then record the signature
    	   			// file against the order.
    	   			case 994: /*Sign 서명 성공*/
    	   				SignDialog.cancel();
    	   				SignDialog.dismiss();    	
    	   				PST_UPDATE_SIGN_SEND(sFileName);
    	   				break;
    	   				
    	   			case 995: /* Sign DB 반영*/
    	   				// COMMAND is split on DEFINE.DELIMITER into a result code at index 0 and a
    	   				// message at index 1.
    	   				sResult = rPacket.COMMAND.split(DEFINE.DELIMITER);
    	   				
						new AlertDialog.Builder(CustomerDetail.this)
						.setTitle("사인완료")
						.setMessage(sResult[1])
						.setNeutralButton("확인", new DialogInterface.OnClickListener() {										
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only code "00" on an unloading stop returns true; a loading-stop
								// sign returns false even when it succeeds.
								if ( sResult[0].trim().compareTo("00") == 0 && bStart == false )							
									finish(true);
								else
									finish(false);
								
							}
						})
						.create().show();
						
						break;
    	   		}
            }
        }
    }
    
    
    /**
     * The binding to SocketService; a disconnect clears service, so later sends fall into their
     * catch blocks.
     */
    private ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder iservice)
        {
        	service = ISocketAidl.Stub.asInterface(iservice);
        	bound = true;
        }

        public void onServiceDisconnected(ComponentName className)
        {
        	service = null;    	
        	bound = false;    	
        }
    };   
    
    /**
     * Sends the 995 update as one row: the order number, the file's first character (S or E), then
     * the full file name; its reply is handled by case 995.
     */
    public void PST_UPDATE_SIGN_SEND(String sSignFileName)
	{	
		try { 			

			SendPacket sPacket = new SendPacket();
			sPacket.AddType(101, 995);

			sPacket.AddString(sOrderNum);
			sPacket.AddString(sSignFileName.charAt(0) + "");
			sPacket.AddString(sSignFileName);
			
			sPacket.AddRowDelimiter();
			sPacket.Commit();					
			service.DataSend(sPacket, INTENT_FILTER);
		}catch (Exception e) { 
		}		
	}
    
    /**
     * Always returns RESULT_OK; the SIGN extra, added to the launching intent itself, carries
     * whether signing succeeded.
     */
    public void finish(boolean result)
    {
        Intent intent = getIntent();
        intent.putExtra("SIGN", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// 0, the default, selects landscape; any other value selects portrait.
    	if ( DATA.nViewOrientation == 0 )
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	else {
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}
    	setContentView(R.layout.customerdetail);
	
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        	        
    	Intent intent = getIntent();
	
    	bStart   		= intent.getBooleanExtra("START", true);    	
    	sOrderNum		= intent.getStringExtra("SEQNO");    	
    	String sCustName= intent.getStringExtra("CUSTNAME");
    	String sCharge  = intent.getStringExtra("CHARGE");
    	String sTelNo   = intent.getStringExtra("TELNO");
    	String sAddr 	= intent.getStringExtra("Addr");
    	String sLoc 	= intent.getStringExtra("Loc");
    	String sIndication = intent.getStringExtra("Indication");
    	String sTime   	= intent.getStringExtra("Time");
    	nLon  			= intent.getIntExtra("LON", 0);
    	nLat   			= intent.getIntExtra("LAT", 0);
    	
    	TextView tvCustName = (TextView)findViewById(R.id.tvCustName);
    	tvCustName.setText(sCustName);
    	
    	TextView tvCharge   = (TextView)findViewById(R.id.tvCharge);
    	tvCharge.setText(sCharge);
    	
    	TextView tvTelNo    = (TextView)findViewById(R.id.tvTelNo);
    	tvTelNo.setText(sTelNo);    	
    	
    	TextView tvAddr    = (TextView)findViewById(R.id.tvAddr);
    	tvAddr.setText(sAddr);    	
    	
    	TextView tvLoc    = (TextView)findViewById(R.id.tvLoc);
    	tvLoc.setText(sLoc);    	
    	
    	TextView tvIndication    = (TextView)findViewById(R.id.tvIndication);
    	tvIndication.setText(sIndication);    	
    	
    	TextView tvTime    = (TextView)findViewById(R.id.tvTime);
    	tvTime.setText(sTime);    	
    	
    	TextView tvTitle 	= (TextView)findViewById(R.id.tvIndicationTitle);
    	if ( bStart )
    		tvTitle.setText("상차경유지");
    	else
    		tvTitle.setText("하차경유지");
    	
    	tvTitle 	= (TextView)findViewById(R.id.tvTimeTitle);
    	if ( bStart )
    		tvTitle.setText("상차시간");
    	else
    		tvTitle.setText("하차시간");
    	
    	Button btnTel = (Button)findViewById(R.id.btnTel);
    	btnTel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TextView tvTelNo    = (TextView)findViewById(R.id.tvTelNo);
				// Numbers shorter than 7 characters are ignored; ACTION_CALL places the call
				// directly instead of opening the dialer.
				if (tvTelNo.getText().toString().length() >= 7) {
					Uri number = Uri.parse("tel:" + tvTelNo.getText().toString() );
					Intent intent = new Intent(Intent.ACTION_CALL, number);
					startActivity(intent);
				}
			}   		
    	});
    	
    	// Only map types 1 and 2 have a route feature, so any other type disables the route
    	// button, while the position button falls back to the googleMap screen.
    	boolean bMap = true;
    	switch (DATA.nMapType) {
    		case 1:
    			mapCybelix = MapCybelix.getInstance();
    			break;
    		case 2:
    			mapINavi = MapINavi.getInstance();
    			break;
    		default:
    			bMap = false;
    	}
    	
    	Button btnRoute = (Button)findViewById(R.id.btnRoute);
    	btnRoute.setEnabled(bMap);
    	btnRoute.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ( nLon > 0 && nLat > 0 ) {					
					switch (DATA.nMapType) {
		    		case 1:
		    			if ( mapCybelix != null )
		    				mapCybelix.runRoute(nLon, nLat);
		    			break;
		    		case 2:
		    			if ( mapINavi != null )
		    				mapINavi.runRoute(nLon, nLat);
		    			break;
					}	
				} else
					Toast.makeText(CustomerDetail.this, "좌표가 없습니다", Toast.LENGTH_SHORT).show();				
			}   		
    	});
    	
    	Button btnPosition = (Button)findViewById(R.id.btnPosition);
    	btnPosition.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if ( nLon > 0 && nLat > 0 ) {					
					switch (DATA.nMapType) {
		    		case 1:
		    			if ( mapCybelix != null )
		    				mapCybelix.runPosition(nLon, nLat);
		    			break;
		    		case 2:
		    			if ( mapINavi != null )
		    				mapINavi.runPosition(nLon, nLat);
		    			break;
		    		default:
		    			// Both coordinates go through Util.toGoogleLocation before being passed to
		    			// googleMap.
		    			int Lon = Util.toGoogleLocation(nLon);
		    			int Lat = Util.toGoogleLocation(nLat);
		    			Intent intent = new Intent(CustomerDetail.this, googleMap.class);
		    			intent.putExtra("LON", Lon);
		    			intent.putExtra("LAT", Lat);		    			
		    			startActivity(intent);
					}	
				} else
					Toast.makeText(CustomerDetail.this, "좌표가 없습니다", Toast.LENGTH_SHORT).show();

			}   		
    	});
    	
    	Button btnCustSign = (Button)findViewById(R.id.btnSign);
    	btnCustSign.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// The file name is rebuilt on each tap, so it always matches bStart.
				if (bStart)
					sFileName = "S" + sOrderNum + ".jpg";
				else
					sFileName = "E" + sOrderNum + ".jpg";
				
				SignDlg();				
			}   
		});
    	
    	Button btnClose = (Button)findViewById(R.id.btnClose);
    	btnClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish(false);
			}   			
    	});
    	
		// Binding completes asynchronously, so service stays null until onServiceConnected runs.
		if ( bound == false ) {
			bindService(new Intent(CustomerDetail.this, SocketService.class), 
						connection, 
						Context.BIND_AUTO_CREATE);
		}
	   
		receiver = new SocketRecv();
		Util.RegisterReceiver(this, receiver, INTENT_FILTER);
    }
    
    protected void onDestroy() {
    	super.onDestroy();   	
   
    	bound = false;
    	// Pairs with the bind and the receiver registration in onCreate.
    	unbindService(connection);
    	   
    	if (receiver != null) 
    		unregisterReceiver(receiver);
    }
    
    public void SignDlg() {    	
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View view = inflater.inflate(R.layout.sign, null);

    	LinearLayout SignLayout = (LinearLayout) view.findViewById(R.id.SignLayout);
        // The division comes first: an 800-pixel-high, 1280-pixel-wide display gives a height of
        // (800/5)*3 = 480 and a width of (1280/5)*4 = 1024.
        SignLayout.getLayoutParams().height = (getWindowManager().getDefaultDisplay().getHeight() / 5) * 3;
        SignLayout.getLayoutParams().width = (getWindowManager().getDefaultDisplay().getWidth() / 5) * 4;
         
        signView = (SignView) view.findViewById(R.id.tvSign);
        signView.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {

				float iPointX = event.getX();
				float iPointY = event.getY();
				
				// DOWN starts a new stroke at the touch point and MOVE extends it; other actions
				// are ignored.
				switch (event.getAction()) {

					// New Point
				case MotionEvent.ACTION_DOWN: 
					signView.SignStart(iPointX, iPointY);						
					break;
	
					// Add Point
				case MotionEvent.ACTION_MOVE: 
					signView.SignDraw(iPointX, iPointY);
					break;
				}

				return false;
			}
		});
            
        btnSignSave = (Button) view.findViewById(R.id.btnSignSave);        
        btnSignSave.setOnClickListener(new OnClickListener() {      	
			public void onClick(View v) {
				// Save does nothing until something has been drawn.
				if (signView.isSignDraw()) {
					new AlertDialog.Builder(CustomerDetail.this)
	                .setMessage("저장하시겠습니까?")
	                .setPositiveButton("예", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {
	                    	// Disabled for the whole upload so a second tap cannot start a
	                    	// parallel chain. It is enabled again only on a 105 failure or a failed send.
	                    	btnSignSave.setEnabled(false);
	                		imageStore = signView.GetSignData();    
	    		
	        				try {
	        					imageIndex 	  = 0;    								
	        					
	        					SendPacket sPacket = new SendPacket();
	        					// The 992 request carries only the file name; the image itself
	        					// follows on the first 993 reply.
	        					sPacket.AddType(101, 992);
	        					
	        					sPacket.AddString(sFileName);
	        					
	            				sPacket.AddRowDelimiter();
	            				sPacket.Commit();					
	            				service.DataSend(sPacket, INTENT_FILTER);
	        				} catch (Exception e) {
	        					btnSignSave.setEnabled(true);
	        				}
	                    }
	                })
	                .setNegativeButton("아니요", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {

	                    }
	                })
	                .create().show();	
				}
			}   		
		}); 
        
        Button btnClear = (Button) view.findViewById(R.id.btnClear);
        btnClear.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				signView.Clear();
			}   		
		}); 
        
        Button btnClose = (Button) view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Closes the pad without uploading; the detail screen stays open.
				SignDialog.cancel();
				SignDialog.dismiss(); 			
			}   		
		});
        
        SignDialog = new AlertDialog
						.Builder(this)
						.setView(view)
						.create();
        SignDialog.show();
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	// Back is consumed on key down and key up alike, so the screen is left only through Close
    	// or the sign result dialog.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		return true;
    	}

    	return super.onKeyUp(keyCode, event);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
     	   return true;
     	}

    	return super.onKeyDown(keyCode, event);
    }
    
    
}
