/*
 * Shows one received message read-only: it takes a RecvPacket from the launching Intent's "DATA"
 * extra, splits its COMMAND at DEFINE.DELIMITER and fills the date, writer, title and body views
 * from fields 1 to 4. The back key is consumed on both down and up, so only the close button
 * leaves, with RESULT_OK.
 */
package pririmex.itskytruck;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class MessageDetail extends Activity 
{
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        if(  DATA.nViewOrientation == 0)
        {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
        {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.messagedetail);
        
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  //화면 꺼짐 방지
        
        Intent intent=getIntent();
    	// A missing extra yields null and the next line throws NullPointerException.
    	RecvPacket rPacket=(RecvPacket)intent.getParcelableExtra("DATA");
    	// split treats the delimiter as a regex and drops trailing empty fields, so fewer than 5
    	// fields, including an empty final body, throws ArrayIndexOutOfBoundsException below;
    	// field 0 is never shown.
    	String sBulletin[]=rPacket.COMMAND.split(DEFINE.DELIMITER);	
    		
    	TextView tvName=(TextView)findViewById(R.id.tvWriter);
		TextView tvDate=(TextView)findViewById(R.id.tvDate);
		TextView tvContentTitle=(TextView)findViewById(R.id.tvContentTitle);
		tvContentTitle.setText(sBulletin[3]);
		tvName.setText(sBulletin[2]);
    	tvDate.setText(sBulletin[1]);
    	
    	// Stripping carriage returns turns CRLF line endings into plain newlines.
    	sBulletin[4]=sBulletin[4].replace("\r", "");
    	EditText editWord=(EditText)findViewById(R.id.edtContent);
    	editWord.setText(sBulletin[4]);
    	// Not focusable, so the text cannot be edited.
    	editWord.setFocusable(false);
    	
    	Button btnClose=(Button)findViewById(R.id.btnClose);
    	btnClose.setOnClickListener(new Button.OnClickListener() 
		{
			public void onClick(View arg0) 
			{
				Intent siMap	= getIntent();
				setResult(RESULT_OK, siMap);
				finish();
			}
		});
	}
}
