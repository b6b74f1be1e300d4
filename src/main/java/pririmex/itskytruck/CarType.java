/*
 * Lets the user pick up to four vehicle types and stores the choice in the shared DATA arrays.
 * Once the bound SocketService connects, a request goes out, and its reply comes back as a
 * broadcast on this activity's action string. The reply text is split into code/name pairs and
 * shown in a checkable list, behind an extra "all" row at index 0, with marks taken from
 * DATA.ArrSelectCarType. Taps edit the bCheck flags in the adapter's array, and the OK button
 * copies the checked rows into DATA.ArrSelectCarCode and DATA.ArrSelectCarType before finishing.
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

public class CarType extends Activity 
{
	/**
	 * Number of rows meant to fill the list's height: onCreate sets 5 in landscape and 9 in
	 * portrait, and the list height is divided by it to get each row's minimum height.
	 */
	private int RowCount = 9;
	private CarTypeInfo[] arrCarTypeInfo = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Orientation follows the shared DATA setting; both branches load the same layout and
		// differ only in the locked orientation and the rows per screen.
		if(DATA.nViewOrientation == 0)//가로
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setContentView(R.layout.cartype);
			RowCount = 5;
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.cartype);
			RowCount = 9;
		}
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		Button b = (Button)findViewById(R.id.btnOk);
		b.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) 
			{
				// The adapter exists only after the reply has arrived, so tapping OK before then
				// does nothing and leaves DATA unchanged.
				ListView list = (ListView)findViewById(R.id.CarTypeList);
				CarTypeAdapter cartypeApt = (CarTypeAdapter)list.getAdapter();
				if( (cartypeApt != null) )
				{
					CarTypeInfo[] Info = cartypeApt.Data; 
					if(Info != null)
					{
						int iIndex = 0;
						// Checked rows are packed into slots from 0 in list order; e.g. with rows
						// 2 and 5 checked, slots 0 and 1 get their code and name.
						for(CarTypeInfo val : Info)
						{
							if( val.bCheck )
							{
								DATA.ArrSelectCarCode[iIndex] = val.CarCode;
								DATA.ArrSelectCarType[iIndex++] = val.CarType;
							}
						}

						// Remaining slots up to index 3 are blanked so no earlier selection
						// survives; in the example above, slots 2 and 3 become empty strings.
						for (int i=iIndex; i<4; i++)
						{
							DATA.ArrSelectCarCode[i] = "";
							DATA.ArrSelectCarType[i] = "";
						}
						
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
				// Close also reports RESULT_OK but writes nothing, so DATA keeps the previous
				// selection.
				Intent intent = getIntent();
				setResult(Activity.RESULT_OK,intent);
				finish();
			}
		});
		
		// No data is requested here: the request is sent from onServiceConnected once the binding
		// completes.
		if(!bound)
			bindService(new Intent(this, SocketService.class), connection, Context.BIND_AUTO_CREATE);
		
		//브로드캐스트 셋팅
        receiver = new SocketRecv();
        // The receiver listens for INTENT_FILTER, the same string handed to DataSend, so the reply
        // to this screen's request arrives here.
        Util.RegisterReceiver(this, receiver, INTENT_FILTER);
	}
	
    private ISocketAidl service;
    private boolean bound;	                    
    private SocketRecv receiver;
    private final String INTENT_FILTER = "PRIRIMEX_ITSKYTRUCK_CARTYPE";
    
    public class SocketRecv extends BroadcastReceiver
    {
    	@Override
    	public void onReceive(Context context, Intent intent) 
    	{
    		if(intent.getAction().equals(INTENT_FILTER))
    		{    		
    			// The reply packet travels as a Parcelable extra under the key "DATA".
    			RecvPacket rPacket = intent.getExtras().getParcelable("DATA");
    			
    			switch (rPacket.SUB_TYPE) 
    			{
    				// Only sub type 114 is handled, the same one the request sends. Other sub
    				// types are ignored.
    				case 114:
    					PST_CAR_TYPE_RECV(rPacket);    			
    				break;
    			}//end of switch
    		}	
    	}
    }
	  
	private void PST_CAR_TYPE_SEND()
	{
		try
		{
        	SendPacket sPacket = new SendPacket();
        	// Only the header type pair is added before Commit; 114 is the sub type the receiver
        	// dispatches on.
        	sPacket.AddType(101, 114);//헤더
        	sPacket.Commit();
        	
           	// Any exception here, including one from a null service, is caught and dropped, and
           	// then no list is built.
           	service.DataSend(sPacket, INTENT_FILTER);
		}
		catch (Exception e)
		{
		}
	}
	
	private void PST_CAR_TYPE_RECV(RecvPacket rPacket)
	{
		
		// COMMAND holds codes and names alternately, separated by DEFINE.DELIMITER.
		String[] sData = rPacket.COMMAND.split(DEFINE.DELIMITER);
		
		// One row per pair plus the "all" row; e.g. 6 fields give 6/2+1 = 4 rows, while 5 fields
		// give 3 rows and the last field is not shown.
		arrCarTypeInfo = new CarTypeInfo[sData.length / 2 + 1];
		
		//전체 추가	
		arrCarTypeInfo[0] = new CarTypeInfo();
		arrCarTypeInfo[0].CarCode = "00";
		arrCarTypeInfo[0].CarType = "(차종)전체";

		// The "all" row starts checked if its label is among the previously selected types.
		for (String i : DATA.ArrSelectCarType)
		{
			if( i.compareTo("(차종)전체") == 0 )
			{
				arrCarTypeInfo[0].bCheck = true;
				break;
			}
		}
				
		// The increment sits in the condition, so the body runs with i from 1 to length-1 and row
		// i reads fields (i-1)*2 and (i-1)*2+1; with 4 rows, i = 1, 2, 3 read fields 0-1, 2-3 and
		// 4-5.
		for (int i=0; i++ < arrCarTypeInfo.length - 1;)
		{
			arrCarTypeInfo[i] = new CarTypeInfo();
			arrCarTypeInfo[i].CarCode = sData[(i-1)*2];
			arrCarTypeInfo[i].CarType = sData[(i-1)*2+1];
			
			// Earlier selections are matched by name, not by code.
			for (String s : DATA.ArrSelectCarType)
			{
				if( s.compareTo(arrCarTypeInfo[i].CarType) == 0 )
				{
					arrCarTypeInfo[i].bCheck = true;
					break;
				}
			}
		}

		ListView list = (ListView)findViewById(R.id.CarTypeList);
		// Row height is the list's current pixel height divided by RowCount; e.g. a 900-pixel list
		// in portrait gives 100-pixel rows.
		list.setAdapter(new CarTypeAdapter(this, arrCarTypeInfo, list.getHeight() / RowCount));
	}
	
	/**
	 * Draws the shared CarTypeInfo array and applies the tap rules: a tap leaves either the "all"
	 * row or up to four specific types checked, and unchecking never empties the selection.
	 */
	public class CarTypeAdapter extends BaseAdapter 
	{
		private Context context;
		private CarTypeInfo[] Data;
		private int RowSize;

		public CarTypeAdapter(Context c, CarTypeInfo[] data, int nRowSize) 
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
			// A new view is built on every call and convertView is ignored, so after
			// invalidateViews each row is drawn fresh from Data.
			CheckedTextView v = new CheckedTextView(context);
			if(position < Data.length)
			{
				v.setText(Data[position].CarType);
				v.setChecked(Data[position].bCheck);
			}
			// The position is stored as text in the tag so the click handler can parse it back and
			// find its row.
			v.setTag(String.valueOf(position));
			v.setTextSize(20);
			v.setPadding(20,0,0,0);//padding(left, top, right, bottom)
			v.setGravity(Gravity.CENTER_VERTICAL);
			v.setTextColor(Color.WHITE);
			v.setMinimumHeight(RowSize);
			
			// Checkbox
			TypedArray a = context.getTheme().obtainStyledAttributes(new int[] {
		                    android.R.attr.listChoiceIndicatorMultiple });
		    // The theme's listChoiceIndicatorMultiple attribute supplies the platform
		    // multiple-choice check box as the check mark, and the TypedArray is recycled after
		    // use as Android requires.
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
				    		   // isChecked reflects bCheck as of the last draw, so this branch
				    		   // handles unchecking; tapping the already checked "all" row changes
				    		   // nothing.
				    		   if( j.isChecked() )//체크를 해제하고자 할 때
				    		   {
				    			   if( iIndex > 0 )//전체가 아니면
				    			   {
				    				   // The count includes the tapped row; e.g. if only row 3 is
				    				   // checked, iCount is 1, so "all" is checked and row 3 is
				    				   // cleared.
				    				   int iCount = 0;
				    				   for (CarTypeInfo w : Data)//아이템 선택된 갯수 조사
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
				    				   // The "all" row is cleared before counting, so iCount is
				    				   // the number of specific rows already checked: with 3
				    				   // checked the tap makes 4, and with 4 the tap is refused
				    				   // with a toast.
				    				   Data[0].bCheck = false;
				    				   
				    				   int iCount = 0;				    				   
				    				   for (CarTypeInfo w : Data)//아이템 선택된 갯수 조사
				    				   {
				    					   if( w.bCheck )
				    						   iCount++;
				    				   }
				    				   
				    				   //선택된 갯수가 4개 면 더 이상 선택 못함
				    				   if( iCount >= 4 )
				    				   {
				    					   Data[iIndex].bCheck = false;
				    					   Toast.makeText(context, "차종 선택은 4개까지 가능합니다.", Toast.LENGTH_SHORT).show();
				    				   }
				    				   else
				    				   {
				    					   Data[iIndex].bCheck = true;
				    				   }
				    			   }
				    			   else
				    			   {
			    					   // Checking "all" clears every specific row; the loop's
			    					   // increment in the condition runs i from 1 to the last
			    					   // index.
			    					   Data[iIndex].bCheck = true;
			    					   
									   for (int i=0; i++ < Data.length - 1;)
									   {
										   Data[i].bCheck = false;
									   }			    					   
				    			   }
				    		   }

				    		   ListView list = (ListView)findViewById(R.id.CarTypeList);
							   // Redraws the rows so each check mark is rebuilt from the updated
							   // Data.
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
		// Unbinding and unregistering here stop any further reply from reaching this finished
		// activity.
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
            // The request needs service to be set, so it is sent only after this conversion.
            service = ISocketAidl.Stub.asInterface(iservice);
            bound = true;
           	            
            PST_CAR_TYPE_SEND();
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
		// Back is consumed on both key down and key up, so the screen closes only through its OK
		// or Close buttons.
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
	 * One list row: its code and display name from the reply, plus bCheck, which the adapter edits
	 * and the OK button reads.
	 */
	public class CarTypeInfo
	{
		public boolean bCheck = false;
		public String CarCode = "";
		public String CarType = "";
	}

}//end of class
