/*
 * Builds a four-tab screen in which each tab hosts its own Activity. On every tab switch it
 * broadcasts to Main_EmptyOrderReg whether that screen's tab is now the current one.
 */
package pririmex.itskytruck;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * Hosts the rider's screens as tabs. The empty-truck list polls only while its tab is shown.
 */
public class MainSubTab extends ActivityGroup
{
	private static final int TAB_EMPTY_ORDER = 1;
	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A value of 0 gives landscape; any other value gives portrait.
		if(DATA.nViewOrientation == 0)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(R.layout.mainsubtab);

		this.tabHost = (TabHost) this.findViewById(R.id.tabHost);
		// Tabs whose content is an Intent need the group's LocalActivityManager, and addTab fails
		// without this setup.
		this.tabHost.setup(this.getLocalActivityManager());

		// The order of these calls fixes the tab indexes, so the empty-order tab must stay second
		// to match TAB_EMPTY_ORDER.
		AddTab("내정보", R.drawable.subtab_selector_rider_info, RiderInformation.class);
		AddTab("공차예약", R.drawable.subtab_selector_rider_baecha_list, Main_EmptyOrderReg.class);
		AddTab("예치금", R.drawable.subtab_selector_rider_money, BankInfo.class);
		AddTab("콜센터", R.drawable.subtab_selector_rider_ccinfo, CallcenterInfo.class);

		// The listener is set after the tabs are added, so creating the screen sends no
		// ORDER_TIMER broadcast for the first tab.
		this.tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
		{
			public void onTabChanged(String tabId)
			{
				// 1 starts and 2 stops the list's order timer.
				Intent intent = new Intent(Main_EmptyOrderReg.INTENT_FILTER);
				intent.putExtra("ORDER_TIMER", tabHost.getCurrentTab() == TAB_EMPTY_ORDER ? 1 : 2);
				sendBroadcast(intent);
			}
		});
	}

	private void AddTab(String sTitle, int nDrawable, Class<?> cls)
	{
		TextView tabView = new TextView(this);
		tabView.setBackgroundResource(nDrawable);
		tabView.setGravity(Gravity.CENTER);
		tabView.setText(sTitle);
		// The title is also the tab's tag, so titles must be unique.
		this.tabHost.addTab(this.tabHost.newTabSpec(sTitle).setIndicator(tabView).setContent(new Intent(this, cls)));
	}
}
