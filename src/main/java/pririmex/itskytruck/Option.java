/*
 * Shows a settings screen that loads the shared DATA values into spinners and a check box, lets
 * the user change map type, screen orientation, font size and speech output, and writes them back
 * to DATA and the default SharedPreferences through setRegistry. onCreate wires every listener
 * before it calls setContent, so the initial map selection made there is checked by the map
 * listener like a user choice. Choosing map position 2 depends on the device model and on
 * installed packages, and applying it may start AccumulateTask, which downloads a package file to
 * external storage and opens the system installer. The back key is swallowed, so the screen is
 * left only through its buttons and dialogs.
 */
package pririmex.itskytruck;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Option extends Activity
{

	/**
	 * Default shared preferences; assigned in onCreate before any button exists to call
	 * setRegistry, which writes through it.
	 */
	SharedPreferences OptionFile;

	//뒤로가기 키는 무시한다.
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Consuming the back key on both up and down means the activity closes only through the
		// close, apply or default buttons or the download dialog's cancel choice.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Orientation follows the stored setting: 0 means landscape and any other value portrait,
        // the same positions the ViewType spinner saves on apply.
        if(DATA.nViewOrientation == 0)
		{
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.option);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
        
		//------------------------------------------------------------------
		//	지도타입 설정 (루센/아이나비)
		//------------------------------------------------------------------
		Spinner spMap = (Spinner) findViewById(R.id.spMap);
		// Spinner positions are stored as-is in DATA.nMapType, so the item order in StringMap
		// defines the meaning of 0, 1 and 2.
		ArrayAdapter<CharSequence> ArrMapType = ArrayAdapter.createFromResource(this, R.array.StringMap, android.R.layout.simple_spinner_item);
		ArrMapType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMap.setAdapter(ArrMapType);
        spMap.setPrompt("맵 타입을 선택하세요.\n(취소:뒤로가기)");
        spMap.setPadding(15, 0, 0, 0);
   		spMap.setOnItemSelectedListener(new OnItemSelectedListener()
		{
   			// Runs for every selection, including the one setContent makes. Positions 1 and 2 are
   			// kept only when Build.MODEL matches an entry of the model list case-insensitively and
   			// the needed package is installed; otherwise a notice appears and the spinner is reset
   			// to 0, which re-enters this listener through case 0.
   			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
   			{
   				boolean bInit = false;
   				Spinner spMap = (Spinner) findViewById(R.id.spMap);
   				LinearLayout SerialLayout = (LinearLayout) findViewById(R.id.SerialLayout);
   				switch(pos)
   				{
   				case 0:
					// 8 is View.GONE, so the serial number row is hidden for every position except
					// 2.
					SerialLayout.setVisibility(8);
					break;
   					
   				case 1:	//CYBELIX MAP
					SerialLayout.setVisibility(8);
   					for(String SupportDeviceName : MapCybelix.ARRUSEROUSEN)
   					{
   						if(Build.MODEL.compareToIgnoreCase(SupportDeviceName) == 0)
   						{
   							bInit = true;
   							break;
   						}
   					}
   					if(bInit == true)
   					{
   						if(Util.isInstall(Option.this, MapCybelix.CYBELIX_PACKAGENAME) == false)
   						{
   							Util.NotifyMessage(Option.this, "알림", "루센맵 설치 후 사용해주세요.");
   							spMap.setSelection(0);
   						}
   					}
   					else
   					{
   						Util.NotifyMessage(Option.this, "알림", "지원 되지 않는 단말기 입니다.");
   						spMap.setSelection(0);
   					}
   					break;
   					
   				case 2:	//INAVI MAP
   					bInit = false;
   					for(String SupportDeviceName : MapINavi.ARRUSEINAVI)
   					{
   						if(Build.MODEL.compareToIgnoreCase(SupportDeviceName) == 0)
   						{
   							bInit = true;
   							break;
   						}
   					}
   					if(bInit == true)
   					{
   						if(Util.isInstall(Option.this, "com.thinkware.i3dlite"))
   						{
   							EditText edtSerialNumber = (EditText) findViewById(R.id.edtSerialNumber);
   							// 0 is View.VISIBLE: the serial row appears only while no serial is
   							// stored; once one exists it is prefilled and the row stays hidden, so
   							// it is not edited from here.
   							if(DATA.sSerialNumber.length() <= 0)
   							{
   								SerialLayout.setVisibility(0);
   							}
   							else
   							{
								SerialLayout.setVisibility(8);
   								edtSerialNumber.setText(DATA.sSerialNumber);
   							}
   						}
   						else
   						{
   							Util.NotifyMessage(Option.this, "알림", "아이나비 설치 후 사용해주세요.");
   							spMap.setSelection(0);
   						}
   					}
   					else
   					{
   						Util.NotifyMessage(Option.this, "알림", "지원 되지 않는 단말기 입니다.");
   						spMap.setSelection(0);
   					}
   					break;
   				default:
					SerialLayout.setVisibility(8);
   					break;
   				}
   			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		

		//------------------------------------------------------------------
		//	보기 타입 설정 (가로보기/세로보기)
		//------------------------------------------------------------------
   		Spinner spOrientation = (Spinner) findViewById(R.id.spOrientation);
		ArrayAdapter<CharSequence> ArrViewType = ArrayAdapter.createFromResource(this, R.array.ViewType, android.R.layout.simple_spinner_item);
		ArrViewType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spOrientation.setAdapter(ArrViewType);
        spOrientation.setPrompt("화면 모드를 선택하세요.\n(취소:뒤로가기)");
        spOrientation.setPadding(15, 0, 0, 0);
        
		//------------------------------------------------------------------
		//	글자 크기 설정
		//------------------------------------------------------------------
		Spinner spFontSize = (Spinner) findViewById(R.id.spFontSize);
		ArrayAdapter<CharSequence> ArrFontSize = ArrayAdapter.createFromResource(this, R.array.FontSize, android.R.layout.simple_spinner_item);
		ArrFontSize.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spFontSize.setAdapter(ArrFontSize);
        spFontSize.setPrompt("글자 크기를 선택하세요.\n(취소:뒤로가기)");
        spFontSize.setPadding(15, 0, 0, 0);
		
        OptionFile = PreferenceManager.getDefaultSharedPreferences(this);
        
        CheckBox ckUseTTS = (CheckBox) findViewById(R.id.ckUseTTS);
        ckUseTTS.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Turning speech on is refused when DATA.bInitTTS is false; the forced uncheck
				// re-enters this listener with false and does nothing more.
				if(isChecked == true)
				{
					if(DATA.bInitTTS == false)
					{
						Toast.makeText(Option.this, "한국어 음성출력을 지원하지 않는 단말기 입니다.", Toast.LENGTH_SHORT).show();
						CheckBox ckUseTTS = (CheckBox) findViewById(R.id.ckUseTTS);
						ckUseTTS.setChecked(false);
					}
				}
			}
		});

		
		
        //기본값을 셋팅한다.
		Button btnInit = (Button) findViewById(R.id.btnSetDefault);
		btnInit.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
		        // Resets DATA in memory, persists it and closes with RESULT_OK. nListSize has no
		        // widget on this screen, so this button is the only place here that changes it.
		        DATA.nFontSize		= 17;		//글자 크기
		        DATA.nMapType		= 0;		//맵 타입 (1:루센맵	, 2:아이나비	)
		        DATA.nListSize		= 50;		//리스트 크기
		        DATA.nViewOrientation = 1;		//화면 모드 (0:가로보기,1:세로보기)
		        DATA.bUseTTS 		= false;	//음성출력 사용 유무
		        setRegistry();
				Toast.makeText(Option.this, "기본설정을 적용했습니다.", Toast.LENGTH_SHORT).show();
				Option.this.setResult(RESULT_OK);
				Option.this.finish();
			}
		});

		//시스템 설정을 변경한다.
		Button btnApply = (Button) findViewById(R.id.btnOk);
		btnApply.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				EditText edtSerialNumber = (EditText) findViewById(R.id.edtSerialNumber);
				Spinner spMap = (Spinner) findViewById(R.id.spMap);
				Spinner spOrientation = (Spinner) findViewById(R.id.spOrientation);
				Spinner spFontSize = (Spinner) findViewById(R.id.spFontSize);
				
				// An empty serial (after trimming) blocks applying map 2: nothing is stored and
				// the screen stays open.
				if(spMap.getSelectedItemPosition() == 2 && edtSerialNumber.getText().toString().trim().length() <= 0)
				{
					Util.NotifyMessage(Option.this, "알림", "아이나비의 시리얼번호를 입력해주세요.");
				}
				else
				{
					// The field's trimmed, upper-cased text replaces DATA.sSerialNumber for every
					// map type, not only for position 2.
					DATA.sSerialNumber = edtSerialNumber.getText().toString().trim().toUpperCase();
					DATA.nMapType = spMap.getSelectedItemPosition();
					DATA.nViewOrientation = spOrientation.getSelectedItemPosition();
					// Font size is read from the selected label's text; 17 is passed to
					// Util.ParseInt as its second argument, the same value the default button
					// uses.
					DATA.nFontSize = Util.ParseInt(spFontSize.getSelectedItem().toString(), 17);
					CheckBox ckUseTTS = (CheckBox) findViewById(R.id.ckUseTTS);
					DATA.bUseTTS = ckUseTTS.isChecked();
					
					if(DATA.nMapType == 2)
					{
						// Map 2 also needs a second package. Without it DATA has already been
						// changed in memory, but setRegistry is not called on this path, so
						// nothing is persisted until the user applies again.
						if(Util.isInstall(Option.this, "com.thinkware.i3dlite.solution") == false)
						{
							AlertDialog builder = null;
							final CharSequence strDialogBody = 	"아이나비를 사용하기 위해서는 연동 파일 다운로드 및 설치가 필요합니다\r\n" +
																"다운로드 하시겠습니까?";
							builder = new AlertDialog.Builder(Option.this).setTitle("아이나비 연동 파일").setMessage(strDialogBody).setPositiveButton("다운로드", 
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									try
									{
										File SDCardRoot = Environment.getExternalStorageDirectory();
										File apkFile = new File(SDCardRoot, "INAVI3D_ALO_SolutionPlugIn.apk");
										// An earlier copy is removed first so the download writes
										// a fresh file under the same name.
										if(apkFile.isFile())
										{
											apkFile.delete();
										}
										// doInBackground does not read the 100 passed here; the
										// URL and file name come from the constructor.
										new AccumulateTask("https://downloads.example/iNaviSolution/INAVI3D_ALO_SolutionPlugIn.apk","INAVI3D_ALO_SolutionPlugIn.apk").execute(100);
									}
									catch(Exception e) {}
								}
							}).setNegativeButton("취소", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									// Declining the download closes the screen without saving.
									Option.this.finish();
								}
							}).create();
							builder.show();
						}
						else
						{
							// Settings are saved at once, but the message tells the user that a
							// restart is needed for them to take effect.
							setRegistry();
							Toast.makeText(Option.this, "설정을 적용하려면 프로그램을 재시작 해주세요.", Toast.LENGTH_SHORT).show();
							Option.this.finish();
						}
					}
					else
					{
						setRegistry();
						Toast.makeText(Option.this, "설정을 적용하려면 프로그램을 재시작 해주세요.", Toast.LENGTH_SHORT).show();
						Option.this.finish();
					}
				}
			}
		});
		
		//Activity 닫기
		Button btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Option.this.finish();
			}
		});
		
		//------------------------------------------------------------------
		//	현재 설정된 시스템 설정을 화면에 표시한다.
		//------------------------------------------------------------------
		setContent();
	}
	
	
    //------------------------------------------------------------------
    //	현재 설정된 시스템 설정을 화면에 표시한다.
    //------------------------------------------------------------------
	public void setContent()
	{
		Spinner spMap = (Spinner) findViewById(R.id.spMap);
		Spinner spOrientation = (Spinner) findViewById(R.id.spOrientation);
		Spinner spFontSize = (Spinner) findViewById(R.id.spFontSize);

		// Selecting the stored position fires the map listener, which re-runs the model and
		// package checks and may reset the spinner to 0.
		spMap.setSelection(DATA.nMapType);
		if(DATA.nMapType == 2)
		{
	   		LinearLayout SerialLayout = (LinearLayout) findViewById(R.id.SerialLayout);
			EditText edtSerialNumber = (EditText) findViewById(R.id.edtSerialNumber);
			if(DATA.sSerialNumber.length() <= 0)
			{
				SerialLayout.setVisibility(0);
			}
			else
			{
				SerialLayout.setVisibility(8);
				edtSerialNumber.setText(DATA.sSerialNumber);
			}
		}
		spOrientation.setSelection(DATA.nViewOrientation);
		// The font spinner is matched by label: the stored number is turned into text and looked
		// up in the adapter, so 17 selects the item whose label is "17".
		spFontSize.setSelection(((ArrayAdapter<CharSequence>) spFontSize.getAdapter()).getPosition(String.valueOf(DATA.nFontSize)));
		CheckBox ckUseTTS = (CheckBox) findViewById(R.id.ckUseTTS);
		ckUseTTS.setChecked(DATA.bUseTTS);
	}

    //------------------------------------------------------------------
    //	시스템 설정 변경
    //------------------------------------------------------------------
	public void setRegistry()
	{
		// Writes every DATA setting under fixed keys and commits synchronously, so the values are
		// stored before the calling button finishes the activity.
		SharedPreferences.Editor OptionData = OptionFile.edit();
		OptionData.putInt("FontSize"	,DATA.nFontSize);
		OptionData.putInt("MapType"		,DATA.nMapType);
		OptionData.putString("MapSerialNumber", DATA.sSerialNumber);
		OptionData.putInt("ListSize"	,DATA.nListSize);
		OptionData.putInt("Orientation"	,DATA.nViewOrientation);
		OptionData.putBoolean("UseTTS"	,DATA.bUseTTS);
		OptionData.commit();
	}

	/**
	 * Downloads strUrl into strFilName on external storage while a horizontal progress dialog is
	 * shown, then hands the file to the package installer.
	 */
	public class AccumulateTask extends AsyncTask<Integer, Integer, Integer>
	{
		private ProgressDialog mProgress;
		private int mValue;
		private String strUrl = "";
		private String strFilName = "";
		protected AccumulateTask(String sUrl,String sName)
		{
			strUrl = sUrl;
			strFilName = sName;
		}
		
		@Override
		protected void onPreExecute()
		{
			mValue = 0;
			mProgress = new ProgressDialog(Option.this);
			mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgress.setTitle("업데이트");
			mProgress.setMessage("다운로드중입니다. 다운로드가  완료되면 \n(열기버튼 및 설치버튼)을 눌러 설치해주세요.");
			// The dialog cannot be dismissed by touch or back; its only way out is the cancel
			// button, which calls cancel(true) to interrupt the background work.
			mProgress.setCancelable(false);
			mProgress.setProgress(0);
			mProgress.setButton("취소", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					cancel(true);
				}

			});
			mProgress.show();
		}

		@Override
		protected Integer doInBackground(Integer... params)
		{
			// onPreExecute sets mValue to 0, so this first increment gives 1 and the download
			// branch runs exactly once.
			++mValue;
			if(mValue <= 100 )
			{
				try
				{
					URL url = new URL(strUrl);

					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setRequestMethod("GET");
					urlConnection.setDoInput(true);
					urlConnection.connect();

					File SDCardRoot = Environment.getExternalStorageDirectory();
					File file = new File(SDCardRoot, strFilName);

					FileOutputStream fileOutput = new FileOutputStream(file);
					InputStream inputStream = urlConnection.getInputStream();

					// Progress is the percentage of getContentLength bytes received; e.g. 512000
					// of 1024000 bytes publishes 50.
					int totalSize = urlConnection.getContentLength();
					int downloadedSize = 0;

					byte[] buffer = new byte[1024];
					int bufferLength = 0;

					// read returns -1 at the end of the stream, which ends the loop.
					while((bufferLength=inputStream.read(buffer)) > 0)
					{
						fileOutput.write(buffer, 0, bufferLength);
						downloadedSize += bufferLength;
						publishProgress((int)(downloadedSize*100/totalSize));
					}
					fileOutput.close();

					Thread.sleep(10);
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
				catch(MalformedURLException e)
				{
					e.printStackTrace();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
			// After the transfer the bar is set to mValue, which is 1 at this point.
			publishProgress(mValue);
			mProgress.dismiss();

			//다운로드한 apk 설치 화면을 띄운다.
			File SDCardRoot = Environment.getExternalStorageDirectory();
			File apkFile = new File(SDCardRoot, strFilName);
			// Runs after the try block whatever its outcome; NEW_TASK lets the installer start as
			// its own task, and the file is passed as a file Uri with the package archive MIME
			// type.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(apkFile),"application/vnd.android.package-archive");
			startActivity(intent);

			return mValue;
		}

		@Override
		protected void onProgressUpdate(Integer... progress)
		{
			// Runs on the UI thread with each value published from doInBackground.
			mProgress.setProgress(progress[0]);
		}

		

		@Override
		protected void onPostExecute(Integer result)
		{
			removeDialog(0);
			return;
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}
	}
}
