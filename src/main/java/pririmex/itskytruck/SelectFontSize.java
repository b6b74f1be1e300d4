/*
 * Shows ten size buttons; tapping one stores that size under "FontSize", sets DATA.nFontSize and
 * closes the screen.
 */
package pririmex.itskytruck;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

public class SelectFontSize extends Activity
{
	/**
	 * Paired by index with ARR_BUTTON, so the third button stores 23; both arrays must keep the
	 * same length and order.
	 */
	private static final int[] ARR_SIZE = { 17, 20, 23, 26, 29, 31, 34, 37, 40, 43 };
	private static final int[] ARR_BUTTON = { R.id.btnSize17, R.id.btnSize20, R.id.btnSize23, R.id.btnSize26, R.id.btnSize29,
											  R.id.btnSize31, R.id.btnSize34, R.id.btnSize37, R.id.btnSize40, R.id.btnSize43 };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectfontsize);

		// Main stops its order refresh before opening this screen and restarts it only on OK,
		// so leaving by Back returns OK as well.
		setResult(RESULT_OK);

		for(int i = 0;i < ARR_BUTTON.length;i++)
		{
			final int nSize = ARR_SIZE[i];
			findViewById(ARR_BUTTON[i]).setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					SharedPreferences.Editor OptionData = PreferenceManager.getDefaultSharedPreferences(SelectFontSize.this).edit();
					OptionData.putInt("FontSize", nSize);
					OptionData.commit();
					// DATA is set along with the stored value, so code that reads DATA sees the
					// new size at once.
					DATA.nFontSize = nSize;
					finish();
				}
			});
		}
	}
}
