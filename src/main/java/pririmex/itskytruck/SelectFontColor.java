/*
 * Lets the user choose six colours for Main's order rows. The colours live in arrColor, loaded
 * from preferences or from the defaults. The colour buttons and the reset button change only that
 * copy and refresh the preview. Only OK writes all six to preferences and to DATA; Cancel and Back
 * discard the changes.
 */
package pririmex.itskytruck;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

/**
 * Colours of Main's order rows. Each button opens the colour grid for one colour; OK stores them.
 */
public class SelectFontColor extends Activity
{
	// Same order and defaults as Main.getRegistry (yellow, blue, yellow, red, black, white).
	private static final String[] ARR_KEY		= { "StartColor", "DestColor", "MoneyColor", "FeeMoneyColor", "BackGroundColor", "EtcColor" };
	private static final String[] ARR_DEFAULT	= { "#FFFF00", "#0000FF", "#FFFF00", "#FF0000", "#000000", "#FFFFFF" };
	private static final int[] ARR_BUTTON		= { R.id.btnStartColor, R.id.btnDestColor, R.id.btnMoneyColor, R.id.btnFeeMoneyColor, R.id.btnBackGroundColor, R.id.btnEtc };

	/**
	 * Indexed like ARR_KEY, ARR_DEFAULT and ARR_BUTTON, so all four arrays must keep the same
	 * length and order.
	 */
	private int[] arrColor = new int[ARR_KEY.length];
	private SharedPreferences OptionFile;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectfontcolor);

		OptionFile = PreferenceManager.getDefaultSharedPreferences(this);
		for(int i = 0;i < ARR_KEY.length;i++)
		{
			// A stored colour wins; otherwise the default hex string is parsed, so "#FF0000" gives
			// 0xFFFF0000.
			arrColor[i] = OptionFile.getInt(ARR_KEY[i], Color.parseColor(ARR_DEFAULT[i]));

			// A final copy of i, so each button's listener edits its own slot and not the loop's
			// last value.
			final int nIndex = i;
			findViewById(ARR_BUTTON[i]).setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					ShowColorPicker(nIndex);
				}
			});
		}
		SetPreview();

		findViewById(R.id.btnInit).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Reset refills only the working copy, so pressing Cancel afterwards leaves the
				// stored colours as they were.
				for(int i = 0;i < ARR_DEFAULT.length;i++)
					arrColor[i] = Color.parseColor(ARR_DEFAULT[i]);
				SetPreview();
			}
		});

		findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				SharedPreferences.Editor OptionData = OptionFile.edit();
				for(int i = 0;i < ARR_KEY.length;i++)
					OptionData.putInt(ARR_KEY[i], arrColor[i]);
				// commit writes synchronously, so the colours are stored before the screen closes.
				OptionData.commit();

				// DATA gets the same six values by ARR_KEY index: 0 start, 1 destination, 2 money,
				// 3 fee, 4 background, 5 other.
				DATA.nStartColor		= arrColor[0];
				DATA.nDestColor			= arrColor[1];
				DATA.nMoneyColor		= arrColor[2];
				DATA.nFeeMoneyColor		= arrColor[3];
				DATA.nBackGroundColor	= arrColor[4];
				DATA.nEtcColor			= arrColor[5];

				// Only OK returns RESULT_OK; Cancel and Back leave the default RESULT_CANCELED.
				setResult(RESULT_OK);
				finish();
			}
		});

		findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	//*** 미리보기 (Main의 오더 한 줄)
	private void SetPreview()
	{
		((TextView) findViewById(R.id.tvStartColor)).setTextColor(arrColor[0]);
		((TextView) findViewById(R.id.tvDestColor)).setTextColor(arrColor[1]);
		((TextView) findViewById(R.id.tvMoneyColor)).setTextColor(arrColor[2]);
		((TextView) findViewById(R.id.tvFeeColor)).setTextColor(arrColor[3]);
		findViewById(R.id.orderBackground).setBackgroundColor(arrColor[4]);
		((TextView) findViewById(R.id.tvEtc)).setTextColor(arrColor[5]);
	}

	private void ShowColorPicker(final int nIndex)
	{
		View view = getLayoutInflater().inflate(R.layout.color_picker, null);
		// Declared final so the grid's click handler can close the dialog after a pick.
		final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("색상 선택").setView(view).create();

		GridView gridViewColors = (GridView) view.findViewById(R.id.gridViewColors);
		gridViewColors.setAdapter(new ColorPickerAdapter(this));
		gridViewColors.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// The grid shows COLOR_LIST row by row.
				int nColumns = ColorPickerAdapter.COLOR_LIST[0].length;
				// The colour entries carry no '#', so it is added before parsing. With 8 colours
				// in a row, for example, position 10 reads row 1, column 2. Every row is assumed
				// to be as long as row 0.
				arrColor[nIndex] = Color.parseColor("#" + ColorPickerAdapter.COLOR_LIST[position / nColumns][position % nColumns]);
				SetPreview();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
