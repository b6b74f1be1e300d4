/*
 * Presents the app's settings screen from R.xml.preferences and mirrors selected choices into
 * static fields of DATA and into the system music volume. onCreate reads the stored TTS type,
 * keep-screen-on flag and volume from the shared preferences file SET_PREF_NAME, then registers
 * this activity as the change listener for several entries. onPreferenceChange applies each change
 * as it happens. A map-type choice is checked against the device model list in MapCybelix, and
 * rejected choices are reverted through mHandler. AccumulateTask downloads a file to external
 * storage behind a progress dialog and then opens it with the package installer.
 */
package pririmex.itskytruck;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SettingPreference extends PreferenceActivity implements Preference.OnPreferenceChangeListener
{
	/**
	 * Each KEY_ constant must match a preference key in R.xml.preferences. onPreferenceChange
	 * compares keys case-insensitively.
	 */
	public static final String KEY_FONT_SIZE = "fontsize"; 	
	public static final String KEY_MAP_TYPE = "map"; 	
	public static final String KEY_SPEECH_RATE = "tts";	
	public static final String KEY_ORDER_CYCLE = "refresh"; 
	public static final String KEY_SCREEN_OFF = "screenoff"; 
	public static final String KEY_NEW_ORDER = "neworder";
	public static final String KEY_TTS_TYPE = "ttstype";
	public static final String SET_PREF_NAME = "pririmex.itskytruck_preferences";	
	public static final String KEY_SEEK_BAR_VALUE = "valumerate";
	AudioManager audioMgr = null;
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);  
        setResult(RESULT_OK);	// Main restarts the order refresh it stopped on OK
        
        ListPreference refOrderCycle = (ListPreference) findPreference(KEY_ORDER_CYCLE);
        refOrderCycle.setOnPreferenceChangeListener(this);
        CheckBoxPreference refScreenOff = (CheckBoxPreference) findPreference(KEY_SCREEN_OFF);
        refScreenOff.setOnPreferenceChangeListener(this);
        CheckBoxPreference refNewOrder = (CheckBoxPreference) findPreference(KEY_NEW_ORDER);
        refNewOrder.setOnPreferenceChangeListener(this);
           
        ListPreference refSpeechRate = (ListPreference) findPreference(KEY_SPEECH_RATE);
        refSpeechRate.setOnPreferenceChangeListener(this);   
        
        ListPreference refTTSType = (ListPreference) findPreference(KEY_TTS_TYPE);
        refTTSType.setOnPreferenceChangeListener(this);   
        // Reads the same file that PreferenceActivity writes to, so values saved on this screen
        // are visible here on the next onCreate.
        SharedPreferences sTTSType = getSharedPreferences(SET_PREF_NAME, MODE_WORLD_READABLE); 
        // Falls back to "old" when no TTS type has ever been stored.
        DATA.sTTSType = sTTSType.getString(KEY_TTS_TYPE, "old");        
        SharedPreferences settings = getSharedPreferences(SET_PREF_NAME, MODE_WORLD_READABLE); 
        // The default is true, so the screen is kept on until the user unchecks this entry.
        // Checked adds FLAG_KEEP_SCREEN_ON and unchecked clears it.
        boolean isScreenOff = settings.getBoolean(KEY_SCREEN_OFF, true);  
		if ( isScreenOff )   getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else   getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		        	
     
      	Intent intentfontsize = new Intent(this, SelectFontSize.class);
      	Preference movefontsize = findPreference("move_fontsize_activity");
		movefontsize.setIntent(intentfontsize);
		
		Intent intentfontcolor = new Intent(this, SelectFontColor.class);
      	Preference movefontcolor = findPreference("move_fontcolor_activity");
		movefontcolor.setIntent(intentfontcolor);
		
		SharedPreferences barvalue = getSharedPreferences(SET_PREF_NAME, MODE_WORLD_READABLE);
		// The stored value is passed straight to setStreamVolume as a STREAM_MUSIC index. When
		// nothing has been saved yet, 80 is used.
		int valume = barvalue.getInt(KEY_SEEK_BAR_VALUE, 80);
		audioMgr = (AudioManager)getSystemService(AUDIO_SERVICE);
		audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, valume, 0);
		// The volume is read back after setting it, so DATA.NowVolume holds the index the system
		// actually applied, and DATA.MaxVolume gives its upper bound.
		DATA.NowVolume = audioMgr.getStreamVolume (AudioManager.STREAM_MUSIC);
		DATA.MaxVolume = audioMgr.getStreamMaxVolume (AudioManager.STREAM_MUSIC);
		
        //*>	Seek Bar 셋팅 부분	 
        SeekBarPreference refSeekBarValue = (SeekBarPreference)findPreference(KEY_SEEK_BAR_VALUE);
		refSeekBarValue.setOnPreferenceChangeListener(this);
	}	
	/**
	 * Called before the new value is stored. It always returns true, so every change is kept,
	 * including map choices that mHandler later resets.
	 */
	public boolean onPreferenceChange(Preference pref, Object newValue) 
	{
		// The chosen list value is parsed with Util.ParseInt, passing 0 as the second argument,
		// and copied into the user info that drives the order refresh cycle.
		if(pref.getKey().compareToIgnoreCase(KEY_ORDER_CYCLE) == 0 )	{	DATA.UserInfo.ORDER_CYCLE = Util.ParseInt(newValue.toString(), 0); }
		else if(pref.getKey().compareToIgnoreCase(KEY_FONT_SIZE) == 0 ){
		}
		else if(pref.getKey().compareToIgnoreCase(KEY_MAP_TYPE) == 0 ) 
		{			
			// Only map value 1 gets checks. Any other value falls to default and is accepted as
			// is.
			switch ( Util.ParseInt(newValue.toString(), 0) ) 
			{
					
				case 1: 	// 로우젠
					boolean bOk = false; 
					// Value 1 is allowed only when Build.MODEL matches one of the listed models,
					// compared case-insensitively. The first match decides the outcome and returns
					// at once.
					for(String id : MapCybelix.ARRUSEROUSEN )
					{
						if(Build.MODEL.compareToIgnoreCase(id) == 0){
							bOk = true;
							if(!Util.isInstall(this, MapCybelix.CYBELIX_PACKAGENAME)){ 
								Util.NotifyMessage(SettingPreference.this, "알림", "루센맵 설치 후 사용해주세요."); 
								// The reset is posted to mHandler instead of run here. It then
								// runs after the list stores the chosen value, which would
								// otherwise overwrite the reset to index 0.
								mHandler.sendEmptyMessage(0); }
							else Util.NotifyMessage(SettingPreference.this, "알림", "지도 변경 후 프로그램을 재시작 해주세요.");
							return true; } }
					// No model matched, so the choice is reverted to the first entry.
					if ( bOk == false )	mHandler.sendEmptyMessage(0);
					break;	
				default: break;}
		}
		else if(pref.getKey().compareToIgnoreCase(KEY_SCREEN_OFF) == 0 ) 
		{
		}
		else if(pref.getKey().compareToIgnoreCase(KEY_SEEK_BAR_VALUE) == 0) 
		{
			// The value is applied directly as the music stream index. A value that is not an
			// integer makes Integer.parseInt throw.
			int valume = Integer.parseInt(""+newValue);
			audioMgr = (AudioManager)getSystemService(AUDIO_SERVICE);
			audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, valume, 0);
		}
		else if(pref.getKey().compareToIgnoreCase(KEY_TTS_TYPE)==0 )
		{
			// DATA.sTTSType is updated right away, so other code sees the new TTS type without
			// reading preferences again.
			DATA.sTTSType = newValue.toString();
		}
			
		return true;
	}	
	
	/**
	 * Downloads strUrl into strFilName under external storage, showing a horizontal progress
	 * dialog, and then starts an installer view on the file.
	 */
	public class AccumulateTask extends AsyncTask<Integer, Integer, Integer> 
	{	
		private String strUrl = ""; 
		private String strFilName = "";
		private ProgressDialog mProgress;
		private int mValue; 
		
		protected AccumulateTask(String sUrl, String sName)
		{
			this.strUrl = sUrl;
			this.strFilName = sName;
		}
		@Override
		protected void onPreExecute() 
	    { 
	        mValue = 0; 
	        // Cancelable is false, so the dialog can be dismissed only through its cancel button.
	        // That button calls cancel(true), which interrupts the worker thread.
	        mProgress = new ProgressDialog(SettingPreference.this);
	        mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);	        
	        mProgress.setTitle("업데이트");
	        mProgress.setMessage("다운로드중입니다. 다운로드가  완료되면 \n(열기버튼 및 설치버튼)을 눌러 설치해주세요.");
	        mProgress.setCancelable(false);	    
	        mProgress.setProgress(0);
	        mProgress.setButton("취소", new DialogInterface.OnClickListener() 
	        {
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					AccumulateTask.this.cancel(true);
				}
			});
	             
			mProgress.show();   
	    } 
	 
		@Override
		protected Integer doInBackground(Integer... params) 
		{		    
			// mValue is reset to 0 in onPreExecute, so for a single execution it becomes 1 here
			// and the download block always runs.
			mValue++;
            if (mValue <= 100)
            {
            	 try 
	           	 { 	            		 
	            		URL url = new URL(this.strUrl);
	                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
	                    urlConnection.setRequestMethod("GET");
	                    urlConnection.setDoInput(true);                 
	                    urlConnection.connect();
	                    
	                    File SDCardRoot = Environment.getExternalStorageDirectory(); 
	                    File file = new File(SDCardRoot,strFilName);
	                    
	                    FileOutputStream fileOutput = new FileOutputStream(file);

	                    InputStream inputStream = urlConnection.getInputStream();
	                    
	                    // Progress is reported as a percentage of the Content-Length. For example,
	                    // 1024 bytes read of 2048 publishes 50.
	                    int totalSize = urlConnection.getContentLength();
	                    int downloadedSize = 0;
	                    
	                    byte[] buffer = new byte[1024];
	                    int bufferLength = 0; 
	                    
	                    // The file is written in chunks of at most 1024 bytes until read returns a
	                    // non-positive count.
	                    while ( (bufferLength = inputStream.read(buffer)) > 0 ) 
	                    {
	                        fileOutput.write(buffer, 0, bufferLength);
	                        downloadedSize += bufferLength;
	                        
	                        publishProgress((int) (downloadedSize * 100/totalSize));
	                    }
	                    
	                    fileOutput.close();            	
	           		    Thread.sleep(10);        		       
					} 
	            		catch (InterruptedException e) { e.printStackTrace(); } 
	            		catch (MalformedURLException e) { e.printStackTrace(); } 
	            		catch (IOException e) { e.printStackTrace(); }
            }
                      
            publishProgress(mValue);
            mProgress.dismiss();
            
            // This point is reached even when the download threw, because the catches above only
            // print the stack trace.
            File SDCardRoot = Environment.getExternalStorageDirectory(); 
            File apkFile = new File(SDCardRoot,strFilName);
            Intent intent = new Intent(Intent.ACTION_VIEW); 
            
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
            // Opens the saved file with the package-archive MIME type, so the system offers to
            // install it.
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive"); 
            
            startActivity(intent); 
            
	        return mValue; 
		}
				 	
		@Override
		protected void onProgressUpdate(Integer... progress) 
		{
			// Receives the percentage published from the download loop.
			mProgress.setProgress(progress[0]);
		}
		
		@Override
		protected void onPostExecute(Integer result) 
		{
			removeDialog(0); 
		}

		@Override
		protected void onCancelled() 
		{
			super.onCancelled();
		} 
	}

	/**
	 * Created with the activity on the UI thread, so the map list is reset there. Any message
	 * selects the list's first entry.
	 */
	private Handler mHandler = new Handler() 
	{
        public void handleMessage(Message msg) 
        {
			((ListPreference) findPreference(KEY_MAP_TYPE)).setValueIndex(0);   
        }
    };	
}
