/*
 * Shows the main menu screen: each button opens another activity, one calls the center's phone
 * number, a slider sets the music stream volume and a close button leaves the menu. The result is
 * preset to RESULT_OK in onCreate and changed only when the board screen comes back cancelled. For
 * users whose DATA.UserInfo.MGM_TYPE is not "1", closing needs two presses within 3 seconds,
 * tracked by bClose and a Timer that clears it; the back key is swallowed on key-up.
 */
package pririmex.itskytruck;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class MenuPage extends Activity  {
	
	/**
	 * Set by the first close press and cleared by the timer thread 3000 ms later; a press while it
	 * is true finishes the activity.
	 */
	boolean bClose = false;
	/**
	 * Kept so a pending clear can be cancelled on each new press and in onDestroy.
	 */
	private Timer closeTimer = null;

	@Override
	protected void onDestroy() {
		// Cancelling stops a pending closeCancel from running after the activity is gone.
		if (closeTimer != null) closeTimer.cancel();
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        // 0 selects landscape; any other value selects portrait.
        if(  DATA.nViewOrientation == 0)
        {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
        {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.menu);
		
        Intent siMap	= getIntent();
		// Returns the launching Intent with RESULT_OK unless a later path sets another result
		// before finishing.
		setResult(RESULT_OK, siMap);
        
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  //화면 꺼짐 방지
        
        Button btnCenterCall = (Button) findViewById(R.id.btnCenterCall);
        // Name and number are shown on two lines of the button.
        btnCenterCall.setText(DATA.UserInfo.CENTER_NAME+"\n"+DATA.UserInfo.CENTER_TELNO);
        btnCenterCall.setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v)
			{
				 // Numbers shorter than 7 characters are ignored; ACTION_CALL dials directly and
				 // needs the CALL_PHONE permission, otherwise startActivity throws
				 // SecurityException.
				 if( DATA.UserInfo.CENTER_TELNO.length()>=7 )
				 {
					Uri uriTel = Uri.parse("tel:"+DATA.UserInfo.CENTER_TELNO);
					Intent callIntent = new Intent(Intent.ACTION_CALL, uriTel);
					startActivity(callIntent);
				 }
			}
		});
        
        Button btnDayReport = (Button) findViewById(R.id.btnDayReport);
        btnDayReport.setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v)
			{
			    Intent intent = new Intent(MenuPage.this, DayReportTab.class);
			    startActivity(intent);
			}
		});
        
        Button btnCompSuch = (Button) findViewById(R.id.btnCompSuch);
        btnCompSuch.setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v)
			{
			    Intent intent = new Intent(MenuPage.this, CompSuch.class);
			    startActivity(intent);
			}
        });

        Button btnOrderAdd = (Button) findViewById(R.id.btnOrderAdd);
        btnOrderAdd.setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v)
			{
			    Intent intent = new Intent(MenuPage.this, CarOrder.class);
			    startActivity(intent);
			}
        });
        
        Button btnBoard = (Button) findViewById(R.id.btnBoard);
        btnBoard.setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v)
			{
			    Intent intent = new Intent(MenuPage.this, BoardList.class);
			    // Request code DLG_MENU_BOARD must match the case in onActivityResult.
			    startActivityForResult(intent, DEFINE.DLG_MENU_BOARD);
			}
        });

        Button btnMessageBox = (Button) findViewById(R.id.btnMessageBox);
        btnMessageBox.setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v)
			{
			    Intent intent = new Intent(MenuPage.this, MessageList.class);
			    startActivity(intent);
			}
        });
        
        Button btnMoneyOutput = (Button) findViewById(R.id.btnMoneyOutput);
        btnMoneyOutput.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
			    Intent intent = new Intent(MenuPage.this, BankInfo.class);
			    startActivity(intent);
			}
		});
        
        Button btnDriverInfo = (Button) findViewById(R.id.btnDriverInfo);
        btnDriverInfo.setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v)
			{
			    Intent intent = new Intent(MenuPage.this, RiderInformation.class);
			    startActivity(intent);
			}
        });
        
        Button btnOption = (Button) findViewById(R.id.btnOption);
        btnOption.setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v)
			{
			    Intent intent = new Intent(MenuPage.this, SettingPreference.class);
			    startActivity(intent);
			}
        });
        
        Button btnTax = (Button) findViewById(R.id.btnTax);
        btnTax.setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v)
			{
			    Intent intent = new Intent(MenuPage.this, CarTaxList.class);
			    startActivity(intent);
			}
        });
        
        Button btnClose = (Button) findViewById(R.id.btnClose);
        // Only users whose type is "1" keep the layout's label.
        if( !DATA.UserInfo.MGM_TYPE.equals("1") )
        	btnClose.setText("프로그램 종료");
        btnClose.setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v)
			{
				// Trace: the first press shows the toast, bClose is false so nothing closes, then
				// SetCloseTimer sets it; a second press within 3 s finds it true and finishes. The
				// toast shows on the second press too.
				if( !DATA.UserInfo.MGM_TYPE.equals("1") )
				{
					Toast.makeText(MenuPage.this, "한번 더 누르면 종료됩니다.",Toast.LENGTH_SHORT).show();
					if( bClose ) finish();
					// Each press restarts the 3 s window, so presses spaced under 3 s apart keep
					// it open.
					SetCloseTimer();
				}
				else
				{
					Intent siMap	= getIntent();
					setResult(RESULT_OK, siMap);
					// Type "1" closes at once with RESULT_OK.
					finish();
				}
			}
		});
        
        AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int NowVolume = audioMgr.getStreamVolume (AudioManager.STREAM_MUSIC);
        int MaxVolume = audioMgr.getStreamMaxVolume (AudioManager.STREAM_MUSIC);
        
        SeekBar SoundBar = (SeekBar)findViewById(R.id.SoundBar);
        SoundBar.setMax(MaxVolume);
        SoundBar.setProgress(NowVolume);
        // Attached after setProgress, so the initial value does not trigger a volume change.
        SoundBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
        {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser)
			{
				AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		        // Flag 0 changes the volume without showing system UI or playing a sound; any
		        // progress change, by touch or by code, goes through here.
		        audioMgr.setStreamVolume (AudioManager.STREAM_MUSIC,progress,0);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}
	
	// 종료 확인 타이머 
	public void SetCloseTimer()
	{
		if( !bClose )
		{
			bClose = true;
		}
		
		int closeStopTime =3000;	//종료 확인 대기 시간
		// A new Timer is created per press, the previous one released. Its task clears bClose on
		// the timer thread.
		if (closeTimer != null) closeTimer.cancel();
		closeTimer = new Timer();
		TimerTask CloseTask = new TimerTask()
		{
				@Override
				public void run() { closeCancel(); }
		};
		// The task fires once, 3000 ms after this press, on the timer's own thread.
		closeTimer.schedule(CloseTask,closeStopTime);
	}
	
	// 종료 확인 해제
	public void closeCancel()
	{
		if( bClose )
		{
			// Runs on the timer thread, so bClose is written off the UI thread.
			bClose = false;
		}
	}
	
	public boolean onKeyUp(int keyCode,KeyEvent event)
	{
		if(keyCode==KeyEvent.KEYCODE_BACK	)
		{
			// Consuming the back key-up stops the default back handling, so back never leaves the
			// menu.
			return true;
		}
		else
		{
			return super.onKeyUp(keyCode, event);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{	
		switch(requestCode)
		{
			case DEFINE.DLG_MENU_BOARD:
				// A cancelled board closes this menu too and passes CANCELED up. Any other result
				// keeps the menu open.
				if(resultCode==RESULT_CANCELED)
				{
					Intent siMap	= getIntent();
					setResult(RESULT_CANCELED, siMap);
					finish();
				}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
