/*
 * Sets screen behaviour common to activities built on it: volume keys adjust the music stream, and
 * the "screenoff" preference sets or clears keep-screen-on. When the activity is embedded in a
 * parent, Back is forwarded to that parent.
 */
package pririmex.itskytruck;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.WindowManager;

public class InitActivity extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		//////////////////////////////볼륨 버튼 컨트롤
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		//////////////////////////////미사용 시 화면 꺼짐
		SharedPreferences prefs = getSharedPreferences("pririmex.itskytruck_preferences", MODE_WORLD_READABLE);
		// The default is true, so with no stored value the screen is kept on. Only an explicit
		// false clears the flag.
		boolean isScreenOff = prefs.getBoolean("screenoff", true);		//화면 꺼짐 설정
		
		if(isScreenOff == true)
		{
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		else
		{
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	@Override   
	public void onBackPressed()
	{
		// An embedded activity has a parent. Forwarding Back lets the host activity decide what
		// happens.
		if(getParent() != null)
		{
			getParent().onBackPressed();
		}
		else
		{
			super.onBackPressed();
		}
	}
}
