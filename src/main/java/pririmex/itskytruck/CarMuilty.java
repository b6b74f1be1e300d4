/*
 * Lets the user pick one of three modes and stores the choice in DATA.nDogHon. The buttons only
 * change the local nMuilyGBN and swap backgrounds, with m0_off marking the selected button. The
 * shared value is written only when OK is pressed, which then finishes with RESULT_OK. setRegistry
 * saves DATA.nDogHon to the default preferences under "MuiltyGBN".
 */
package pririmex.itskytruck;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;

public class CarMuilty extends Activity
{
	SharedPreferences			OptionFile;

	// 다꼰 구분 변수
	private int					nMuilyGBN;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectmuilty);

		// 일단 화면 켜짐 고정
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Clearing dim-behind and adding keep-screen-on keeps the display lit and undimmed while
		// this screen is open.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 옵션 파일 불러오기
		OptionFile = PreferenceManager.getDefaultSharedPreferences(this);

		Button btnAll = (Button)findViewById(R.id.btnAll);
		Button btnSingle = (Button)findViewById(R.id.btnSingle);
		Button btnMuilty = (Button)findViewById(R.id.btnMuilty);
		Button btnOk = (Button)findViewById(R.id.btnOk);

		nMuilyGBN = DATA.nDogHon;
		setBacktroundResource();

		btnAll.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				nMuilyGBN = 0;
				btnAll.setBackgroundResource(R.drawable.m0_off);
				btnSingle.setBackgroundResource(R.drawable.m0);
				btnMuilty.setBackgroundResource(R.drawable.m0);
			}
		});

		btnSingle.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				nMuilyGBN = 1;
				btnAll.setBackgroundResource(R.drawable.m0);
				btnSingle.setBackgroundResource(R.drawable.m0_off);
				btnMuilty.setBackgroundResource(R.drawable.m0);
			}
		});

		btnMuilty.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				nMuilyGBN = 5;
				btnAll.setBackgroundResource(R.drawable.m0);
				btnSingle.setBackgroundResource(R.drawable.m0);
				btnMuilty.setBackgroundResource(R.drawable.m0_off);

			}
		});

		btnOk.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				DATA.nDogHon = nMuilyGBN;

				Intent intent = getIntent();
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Highlights from DATA.nDogHon, not nMuilyGBN, so it reflects the stored value. 0 marks
	 * btnAll, 1 marks btnSingle, and any other value, 5 included, marks btnMuilty.
	 */
	public void setBacktroundResource()
	{
		Button btnAll = (Button)findViewById(R.id.btnAll);
		Button btnSingle = (Button)findViewById(R.id.btnSingle);
		Button btnMuilty = (Button)findViewById(R.id.btnMuilty);

		if(DATA.nDogHon == 0)
		{
			btnAll.setBackgroundResource(R.drawable.m0_off);
			btnSingle.setBackgroundResource(R.drawable.m0);
			btnMuilty.setBackgroundResource(R.drawable.m0);
		}
		else if(DATA.nDogHon == 1)
		{
			btnAll.setBackgroundResource(R.drawable.m0);
			btnSingle.setBackgroundResource(R.drawable.m0_off);
			btnMuilty.setBackgroundResource(R.drawable.m0);
		}
		else
		{
			btnAll.setBackgroundResource(R.drawable.m0);
			btnSingle.setBackgroundResource(R.drawable.m0);
			btnMuilty.setBackgroundResource(R.drawable.m0_off);
		}
	}

	public void setRegistry()
	{
		SharedPreferences.Editor OptionData;
		OptionData = OptionFile.edit();

		OptionData.putInt("MuiltyGBN", DATA.nDogHon);
		// commit writes the preference synchronously; its boolean result is ignored.
		OptionData.commit();
	}
}
