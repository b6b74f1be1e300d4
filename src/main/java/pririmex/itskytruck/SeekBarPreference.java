/*
 * A settings entry whose value is an int, shown as a SeekBar next to the number. onCreateView
 * builds the bar once per view, and onBindView loads the current value into it. Each move of the
 * bar is offered to the change listener and, if accepted, stored with persistInt.
 */
package pririmex.itskytruck;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A preference that stores an int from 0 to android:max, picked on a SeekBar.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener
{
	private static final String ANDROIDNS = "http://schemas.android.com/apk/res/android";

	private int mMaxValue;
	private int mCurrentValue;
	private TextView mStatusText;

	public SeekBarPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Read from android:max on the preference's XML, or 100 when that is absent; the bar then
		// ranges from 0 to this value.
		mMaxValue = attrs.getAttributeIntValue(ANDROIDNS, "max", 100);
	}

	@Override
	protected View onCreateView(ViewGroup parent)
	{
		View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.seek_bar_preference, parent, false);

		// The bar is created in code and added as the container's first child. onBindView finds it
		// again as child 0, so nothing may come before it in the container.
		SeekBar seekBar = new SeekBar(getContext());
		seekBar.setMax(mMaxValue);
		((ViewGroup) view.findViewById(R.id.seekBarPrefBarContainer)).addView(seekBar, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return view;
	}

	@Override
	protected void onBindView(View view)
	{
		super.onBindView(view);

		mStatusText = (TextView) view.findViewById(R.id.seekBarPrefValue);
		mStatusText.setText(String.valueOf(mCurrentValue));

		SeekBar seekBar = (SeekBar) ((ViewGroup) view.findViewById(R.id.seekBarPrefBarContainer)).getChildAt(0);
		// The listener is detached while the stored value is loaded, so binding does not call
		// onProgressChanged and offer or store the value again.
		seekBar.setOnSeekBarChangeListener(null);
		seekBar.setProgress(mCurrentValue);
		seekBar.setOnSeekBarChangeListener(this);
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// A change listener that returns false rejects the value, and the bar jumps back to the
		// last accepted one.
		if(!callChangeListener(progress))
		{
			seekBar.setProgress(mCurrentValue);
			return;
		}
		mCurrentValue = progress;
		mStatusText.setText(String.valueOf(progress));
		persistInt(progress);
	}

	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index)
	{
		// Reads android:defaultValue as an int, or 0 when it cannot be read as one.
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
	{
		if(restoreValue)
		{
			// mCurrentValue serves as the fallback when nothing has been stored yet.
			mCurrentValue = getPersistedInt(mCurrentValue);
		}
		else
		{
			mCurrentValue = (Integer) defaultValue;
			// The default is written at once, so later restores find a stored value.
			persistInt(mCurrentValue);
		}
	}
}
