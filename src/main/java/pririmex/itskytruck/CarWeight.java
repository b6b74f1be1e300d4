/*
 * Lets the user pick up to four tonnage values and stores them in DATA.ArrSelectWeight. Binding
 * SocketService triggers a request from onServiceConnected, and the reply returns as a broadcast
 * carrying a RecvPacket. Its COMMAND text is split into one value per row and shown in a checkable
 * list behind an "all" row at index 0, with marks taken from the earlier selection. Taps edit the
 * bCheck flags in the adapter's array, and OK copies the checked values back into DATA before
 * finishing.
 */
package pririmex.itskytruck;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.Toast;

public class CarWeight extends Activity 
{
	/**
	 * Rows meant to fill the list height: 5 in landscape and 9 in portrait, used to size each row
	 * when the list is built.
	 */
	private int RowCount = 9;
	private WeightInfo[] arrWeightInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Both branches load the same layout; only the locked orientation and the rows per screen
		// differ.
		if(DATA.nViewOrientation == 0)//가로
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setContentView(R.layout.carweight);
			RowCount = 5;
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.carweight);
			RowCount = 9;
		}
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		Button b = (Button)findViewById(R.id.btnOk);
		b.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) 
			{
				ListView list = (ListView)findViewById(R.id.CarWeightList);
				// Null until the reply has been shown, so OK does nothing before then.
				WeightAdapter WeightApt = (WeightAdapter)list.getAdapter();
				if(WeightApt != null)
				{
					WeightInfo[] Info = WeightApt.Data; 
					if(Info != null)
					{
						int iIndex = 0;
						// Checked values fill slots from 0 in list order; e.g. rows 1 and 4
						// checked put their values in slots 0 and 1.
						for(WeightInfo val : Info)
						{
							if( val.bCheck )
								DATA.ArrSelectWeight[iIndex++] = val.Weight;						
						}
						
						// Slots after the last filled one, up to index 3, are set to empty strings
						// so no stale value remains.
						for (int i=iIndex; i<4; i++)
							DATA.ArrSelectWeight[i] = "";
						
						Intent intent = getIntent();
						setResult(Activity.RESULT_OK,intent);
						finish();
					}
				}
			}
		});
		b = (Button)findViewById(R.id.btnClose);
		b.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) 
			{					
				// Close reports RESULT_OK without touching DATA, so the earlier selection stays.
				Intent intent = getIntent();
				setResult(Activity.RESULT_OK,intent);
				finish();
			}
		});
		
		// Sending waits for the connection; see onServiceConnected.
		if(!bound)
			bindService(new Intent(this, SocketService.class), connection, Context.BIND_AUTO_CREATE);
		
		//브로드캐스트 셋팅
        receiver = new SocketRecv();
        // Registered for INTENT_FILTER, the string passed to DataSend with the request, so its
        // reply is routed to this receiver.
        Util.RegisterReceiver(this, receiver, INTENT_FILTER);
	}
	
    private ISocketAidl service;
    private boolean bound;	                    
    private SocketRecv receiver;
    private final String INTENT_FILTER = "PRIRIMEX_ITSKYTRUCK_CARWEIGHT";
    
    public class SocketRecv extends BroadcastReceiver
    {
    	@Override
    	public void onReceive(Context context, Intent intent) 
    	{
    		if(intent.getAction().equals(INTENT_FILTER))
    		{    		
    			// The reply packet is the Parcelable extra stored under "DATA".
    			RecvPacket rPacket = intent.getExtras().getParcelable("DATA");
    			
    			switch (rPacket.SUB_TYPE) 
    			{
		    	    // Only sub type 115, the one the request sends, is handled.
		    	    case 115:
		    	    	PST_CAR_WEIGHT_RECV(rPacket);   			
		    		break;		    							    	    
    			}//end of switch
    		}	
    	}
    }

    public void PST_CAR_WEIGHT_SEND()
	{
		try 
		{
        	SendPacket sPacket = new SendPacket();
        	// Only the 101/115 header is added before Commit, and 115 is what the receiver
        	// matches.
        	sPacket.AddType(101, 115);//헤더
        	sPacket.Commit();
        	
           	// Exceptions, including one from a null service, are caught and ignored, leaving the
           	// list empty.
           	service.DataSend(sPacket, INTENT_FILTER);
		} 
		catch (Exception e) 
		{
		}
	}
	  
	private void PST_CAR_WEIGHT_RECV(RecvPacket rPacket)
	{
		String[] sData = rPacket.COMMAND.split(DEFINE.DELIMITER);
		
		// Unlike car types, each field is one row, so the size is fields + 1 for the "all" row;
		// e.g. 3 values give 4 rows.
		arrWeightInfo = new WeightInfo[sData.length + 1];
		
		//전체 추가	
		arrWeightInfo[0] = new WeightInfo();
		arrWeightInfo[0].Weight = "(톤수)전체";
		
		// The "all" row starts checked when its label was saved in the previous selection.
		for (String i : DATA.ArrSelectWeight)
		{
			if( i.compareTo("(톤수)전체") == 0 )
			{
				arrWeightInfo[0].bCheck = true;
				break;
			}
		}
				
		// i is incremented in the condition, so the body sees i = 1 to length-1 and row i takes
		// field i-1; with 4 rows, fields 0, 1 and 2.
		for (int i=0; i++ < arrWeightInfo.length - 1;)
		{
			arrWeightInfo[i] = new WeightInfo();
			
			// A row starts checked when its value equals a saved selection.
			for (String j : DATA.ArrSelectWeight)
			{
				if( j.compareTo(sData[i-1]) == 0 )
				{
					arrWeightInfo[i].bCheck = true;
					break;
				}
			}
			
			arrWeightInfo[i].Weight = sData[i-1];
		}

		ListView list = (ListView)findViewById(R.id.CarWeightList);
		// Minimum row height is the list's pixel height divided by RowCount; e.g. 600 pixels in
		// landscape gives 120-pixel rows.
		list.setAdapter(new WeightAdapter(this, arrWeightInfo, list.getHeight() / RowCount));
	}
	
	/**
	 * Renders the shared WeightInfo array and enforces the tap rules: either "all" or up to four
	 * specific values stay checked, and unchecking cannot leave nothing checked.
	 */
	public class WeightAdapter extends BaseAdapter 
	{
		private Context context;
		private WeightInfo[] Data;
		private int RowSize;

		public WeightAdapter(Context c, WeightInfo[] data, int nRowSize) 
		{
			context = c;
			Data = data;
			RowSize = nRowSize;
		}

		public int getCount() {
			return Data.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// A fresh view is created per call and convertView is not reused, so every redraw
			// reflects the current Data.
			CheckedTextView v = new CheckedTextView(context);
			if(position < Data.length)
			{
				v.setText(Data[position].Weight);
				v.setChecked(Data[position].bCheck);
			}
			// Position saved as text for the click handler to parse back.
			v.setTag(String.valueOf(position));
			v.setTextSize(20);
			v.setPadding(20,0,0,0);//padding(left, top, right, bottom)
			v.setGravity(Gravity.CENTER_VERTICAL);
			v.setTextColor(Color.WHITE);
			v.setMinimumHeight(RowSize);
			
			// Checkbox
			TypedArray a = context.getTheme().obtainStyledAttributes(new int[] {
		                    android.R.attr.listChoiceIndicatorMultiple });
		    // Uses the theme's multiple-choice indicator as the check-mark drawable; the
		    // TypedArray must be recycled once read.
		    if (a != null && a.length() > 0)
				v.setCheckMarkDrawable(a.getDrawable(0));
		    if (a != null) a.recycle();
			
			v.setOnClickListener(new OnClickListener()
			{		
				@Override
				public void onClick(View v) 
				{
				       if (v instanceof CheckedTextView) 
				       {
				    	   CheckedTextView j = (CheckedTextView)v;
				    	   int iIndex = Util.ParseInt(j.getTag().toString(), 0);
				    	   
				    	   if( iIndex < Data.length )
				    	   {
				    		   // The displayed state equals bCheck from the last draw, so a
				    		   // checked view means the tap should uncheck; the "all" row cannot
				    		   // be unchecked directly.
				    		   if( j.isChecked() )//체크를 해제하고자 할 때
				    		   {
				    			   if( iIndex > 0 )//전체가 아니면
				    			   {
				    				   // The tapped row is counted too; if it is the only one
				    				   // checked, "all" is checked before it is cleared, so the
				    				   // selection is never empty.
				    				   int iCount = 0;
				    				   for (WeightInfo w : Data)//아이템 선택된 갯수 조사
				    				   {
				    					   if( w.bCheck )
				    						   iCount++;
				    				   }
				    				   
				    				   //선택된 갯수가 1개면 무조건 전체 선택
				    				   if( iCount <= 1 )
				    				   {
				    					   Data[0].bCheck = true;
				    				   }
				    				   
				    				   Data[iIndex].bCheck = false;
				    			   }
				    		   }
				    		   else//체크를 하고자 할 때
				    		   {
				    			   if( iIndex != 0 )//only 전체가 아니면
				    			   {
				    				   // Clearing "all" first makes iCount the number of specific
				    				   // values already checked, so a fifth one is refused and
				    				   // shown a toast.
				    				   Data[0].bCheck = false;
				    				   
				    				   int iCount = 0;				    				   
				    				   for (WeightInfo w : Data)//아이템 선택된 갯수 조사
				    				   {
				    					   if( w.bCheck )
				    						   iCount++;
				    				   }
				    				   
				    				   //선택된 갯수가 4개 면 더 이상 선택 못함
				    				   if( iCount >= 4 )
				    				   {
				    					   Data[iIndex].bCheck = false;
				    					   Toast.makeText(context, "톤수 선택은 4개까지 가능합니다.", Toast.LENGTH_SHORT).show();
				    				   }
				    				   else
				    				   {
				    					   Data[iIndex].bCheck = true;
				    				   }
				    			   }
				    			   else
				    			   {
			    					   // Selecting "all" unchecks rows 1 to the last index, via
			    					   // the same increment-in-condition loop.
			    					   Data[iIndex].bCheck = true;
			    					   
									   for (int i=0; i++ < Data.length - 1;)
									   {
										   Data[i].bCheck = false;
									   }			    					   
				    			   }
				    		   }

				    		   ListView list = (ListView)findViewById(R.id.CarWeightList);
							   // Forces every row to be redrawn so its check mark matches Data.
							   list.invalidateViews();
				    	   }
				       }
				}
			});
			
			return v;
		}

	}
	
	@Override
	protected void onDestroy() 
	{
		// The receiver is unregistered along with unbinding so a late reply is not delivered here.
		bound = false;
		unbindService(connection);
		
		if(receiver != null)
			unregisterReceiver(receiver);
		
		super.onDestroy();
	}

	//서비스 바인딩
    private ServiceConnection connection = new ServiceConnection() {
       	
        @Override
        public void onServiceConnected(ComponentName className,IBinder iservice) 
        {
            // service must be set before PST_CAR_WEIGHT_SEND runs, which is why the request is
            // sent from here.
            service = ISocketAidl.Stub.asInterface(iservice);
            bound = true;
           	            
            PST_CAR_WEIGHT_SEND();
        }

        @Override
         public void onServiceDisconnected(ComponentName className) {
            service = null;
            bound = false;
        }
};
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		// Back is swallowed on key down and key up, so only the buttons close the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * One row: the displayed value, which is also saved on OK, and its check state.
	 */
	public class WeightInfo
	{
		public boolean bCheck = false;
		public String Weight = "";
	}
}
