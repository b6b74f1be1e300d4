/*
 * Hosts DayReport1 as the single tab of a TabHost, running it through the ActivityGroup's local
 * activity manager. It sets the orientation from DATA.nViewOrientation and keeps the screen on.
 * The tab indicator is a custom label inflated from the tabwidget layout. The tab strip is 51
 * pixels high and a fifth of the display width wide. A tab-change listener resets the label's
 * background.
 */
package pririmex.itskytruck;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

public class DayReportTab extends ActivityGroup
{
	private TabHost tabHost;
	private TextView tabView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		if(DATA.nViewOrientation == 0)
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  
		}
		else
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		this.setContentView(R.layout.dayreporttab);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		this.tabHost = (TabHost) this.findViewById(R.id.tabHost);
		// setup must get the local activity manager before addTab is given Intent content;
		// otherwise the embedded activity cannot be started.
		this.tabHost.setup(this.getLocalActivityManager()); 
		
		View tab1 = ((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tabwidget, null);
		tabView1 = (TextView)tab1.findViewById(R.id.tvTitle); 
		tabView1.setBackgroundResource(R.drawable.dayreport_tab_off);
		tabView1.setText("적립금/상세");
		this.tabHost.addTab(this.tabHost.newTabSpec("적립금/상세")
				.setIndicator(tab1)
				.setContent(new Intent(this, DayReport1.class)));
		
		// LayoutParams sizes are in pixels, so the strip height does not scale with screen
		// density.
		tabHost.getTabWidget().getLayoutParams().height=51;
		tabHost.getTabWidget().getLayoutParams().width=this.getWindowManager().getDefaultDisplay().getWidth()/5;
		
		this.tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() 
		{
			public void onTabChanged(String tabId)
			{
				// There is only one tab, so every path sets the same off background.
				tabView1.setBackgroundResource(R.drawable.dayreport_tab_off);
				switch(tabHost.getCurrentTab())
				{
					case 0:
						tabView1.setBackgroundResource(R.drawable.dayreport_tab_off);
						break;
				}
			}
		});
	}
}
