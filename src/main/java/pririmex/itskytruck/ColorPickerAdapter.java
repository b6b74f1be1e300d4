/*
 * Builds a grid adapter of square colour swatches from the fixed hex table COLOR_LIST. The
 * constructor flattens the table row by row into colorList as colour ints, and getView paints one
 * view per position with that colour, so position p shows COLOR_LIST[p / 6][p % 6].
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

/**
 * Adapter that shows one square colour swatch per entry of COLOR_LIST
 */
public class ColorPickerAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * Swatch side length from an integer resource, used as both the width and the height of each
	 * view's layout params.
	 */
	int colorGridColumnWidth;
	public static String[][] COLOR_LIST = {
		{ "FF0000", "AC2B16", "CC3A21", "E66550", "EFA093","F6C5BE" },
		{ "FF5E00", "CF8933", "EAA041","FFBC6B", "FFD6A2", "FFE6C7" },
		{ "FFE400", "D5AE49", "F2C960","FCDA83" ,"FCE8B3", "FEF1D1" },
		{ "1DDB16", "0B804B", "149E60","44B984", "89D3B2", "B9E4D0" },
		{ "006F00", "2A9C68", "3DC789","68DFA9", "A0EAC9", "C6F3DE" },
		{ "0100FF", "285BAC", "3C78D8","6D9EEB", "A4C2F4", "C9DAF8" },
		{ "5F00FF", "653E9B", "8E63CE","B694E8", "D0BCF1", "E4D7F5" },
		{ "660058", "B65775", "E07798","F7A7C0", "FBC8D9", "FCDEE8" },
		{ "000000", "434343", "666666","999999", "CCCCCC", "EFEFEF" }
		};
	
	/**
	 * The constructor fills this with 9 rows of 6, giving 54 entries, which is the count getCount
	 * reports.
	 */
	private List<Integer> colorList = new ArrayList<Integer>();

	public ColorPickerAdapter(Context context)
	{
		this.context = context;
		this.colorGridColumnWidth = context.getResources()
				.getInteger(R.integer.colorGridColumnWidth);
	    colorList = new ArrayList<Integer>();
	    for(int i=0;i<COLOR_LIST.length;i++){
	    	for(int j=0;j<COLOR_LIST[i].length;j++){
	    		// Color.parseColor needs the leading '#'; six hex digits give a fully opaque
	    		// colour.
	    		colorList.add(Color.parseColor("#"+COLOR_LIST[i][j]));
	    	}
	    }
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView imageView;
		// Recycled views keep the size set when they were created; only the colour and id are
		// updated.
		if (convertView == null)
		{
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					colorGridColumnWidth, colorGridColumnWidth));
		}
		else
		{
			imageView = (ImageView) convertView;
		}
		int color = colorList.get(position);
		imageView.setBackgroundColor(color);
		// The view id is set to its position so the position can be read back from the view.
		imageView.setId(position);
		return imageView;
	}

	public int getCount()
	{
		return colorList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

}
