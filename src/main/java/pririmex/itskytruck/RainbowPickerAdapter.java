/*
 * Supplies a grid with square swatches from a fixed list of 120 colours that the constructor
 * builds once. Each cell's background shows its colour, and the cell's id is set to its position.
 */
package pririmex.itskytruck;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class RainbowPickerAdapter extends BaseAdapter
{

	private Context context;
	private List<Integer> colorList = new ArrayList<Integer>();
	int colorGridColumnWidth;

	public RainbowPickerAdapter(Context context) 
	{
		this.context = context;
		colorGridColumnWidth = context.getResources( ).getInteger(R.integer.colorGridColumnWidth);
		// Each ramp takes 16 steps of 16: rising runs go 0 to 240 and falling runs 255 to 15, so
		// six ramps give 96 hues running red, yellow, green, cyan, blue, magenta and back toward
		// red.
		int step = 256 / 16;

		// build the array of colours to show user
		int red = 255, green = 0, blue = 0;
		for (green = 0; green <= 255; green += step) 
			colorList.add(Color.rgb(red, green, blue));
		green = 255;
		for (red = 255; red >= 0; red -= step) 
			colorList.add(Color.rgb(red, green, blue));
		red = 0;
		for (blue = 0; blue <= 255; blue += step) 
			colorList.add(Color.rgb(red, green, blue));
		blue = 255;
		for (green = 255; green >= 0; green -= step) 
			colorList.add(Color.rgb(red, green, blue));
		green = 0;
		for (red = 0; red <= 255; red += step) 
			colorList.add(Color.rgb(red, green, blue));
		red = 255;
		for (blue = 255; blue >= 0; blue -= step) 
			colorList.add(Color.rgb(red, green, blue));
		// Greys step down by 11 from 255 to 2, adding 24 entries.
		for ( int grey = 255; grey >= 0; grey -= 11 )
			colorList.add(Color.rgb(grey, grey, grey));
	}

	public int getCount() 
	{
		return colorList.size( );
	}

	public Object getItem(int position) 
	{
		// Items carry no object or row id; the colour index is available from the id that getView
		// gives each view.
		return null;
	}

	public long getItemId(int position) 
	{
		return 0;
	}

	// get a View that displays the data at the specified position in the data set.
	// Passed a view to use for displaying that position
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ImageView colorView;
		// A recycled view is reused as is, and only a new view gets the square layout sized by
		// colorGridColumnWidth.
		if (convertView == null)
		{
			colorView = new ImageView(context);
			colorView.setLayoutParams(new AbsListView.LayoutParams(colorGridColumnWidth, colorGridColumnWidth));
		}
		else
			colorView = (ImageView) convertView;
		colorView.setBackgroundColor(colorList.get(position));
		colorView.setId(position);
		return colorView;
	}
}
