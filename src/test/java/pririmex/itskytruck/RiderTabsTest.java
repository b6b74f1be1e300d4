/*
 * Drives MainSubTab and the screens its tabs host. tabs logs in, wraps the server's 102 handler so
 * that every list request's arrival time goes into asked, and opens MainSubTab from Main's Intent.
 * tab switches the TabHost and builds the chosen screen from the content Intent of that tab's
 * spec; open records every built screen so that tearDown destroys them before Main. The list test
 * times its polls against DATA.UserInfo.ORDER_CYCLE using those timestamps, and the other tests
 * check view text, played sounds and server rows.
 */
package pririmex.itskytruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import pririmex.itskytruck.stub.DispatchServer;

/** MainSubTab, which Main's btnRiderInformation opens, and the screens it hosts: the empty-truck list, the rider's info, the call centre. */
@RunWith(RobolectricTestRunner.class)
public class RiderTabsTest
{
	/**
	 * Eight-digit dates; the reservation list shows open orders dated TOMORROW and leaves out
	 * those dated TODAY.
	 */
	static final String TODAY = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
	static final String TOMORROW = LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);

	private ActivityController<Main> main;
	private final List<ActivityController<?>> screens = new ArrayList<>();
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	/** When each 102 request reached the server. */
	private final List<Long> asked = new CopyOnWriteArrayList<>();
	/**
	 * Set by tabs, and switched by tab(i) and by tests directly.
	 */
	private TabHost tabHost;

	@Before
	public void setUp()
	{
		// Short sounds, and a record of every MediaPlayer, so sounds() can list what was played.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	@After
	public void tearDown() throws Exception
	{
		// Newest first, then Main, so no screen outlives the one that started it.
		for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).destroy();
		if (main != null) main.destroy();
		Host.stop();
	}

	/** An ORDER of that date (RIDER "-" when open to all) with its DETAIL; its goods are "화물<seq>". */
	static String order(int seq, String status, String date, String rider)
	{
		// Status in column 2, an amount of seq followed by 000 (2001 gives 2001000), the date in
		// column 15 and the rider in column 19.
		return "ORDER\t10km\t" + seq + "\t" + status + "\t서울 시내/상차\t경기 시내/하차\t독차\t카고\t5t\t" + seq + "000\t1\t1\t화물" + seq
			+ "\t09:00\t0\t1\t" + date + "\t01\t서울\t경기\t" + rider + "\n"
			+ "DETAIL\t" + seq + "\tC1\t중앙센터\t0215550100\t3\t박스\t인수증\t-\t상차처\t0215550111\t0215550112\tN\t이담당\tCC01\tN\t1\n";
	}

	/** Logs in as Host.RIDER and opens MainSubTab with the Intent of Main's btnRiderInformation. */
	private void tabs(String records) throws Exception
	{
		Host.start("01012345678", Host.RIDER + records);
		// Wraps the original handler, so replies are unchanged but each request's arrival time is
		// recorded first.
		DispatchServer.Handler list = Host.server.handlers.get(102);
		Host.server.handlers.put(102, (c, type, rows) -> { asked.add(System.currentTimeMillis()); list.handle(c, type, rows); });
		main = Host.launchMain();
		TextView acc = main.get().findViewById(R.id.tvRiderAcc);
		// A filled account text shows that login has finished before the info button is pressed.
		assertTrue(Host.waitFor(() -> acc.getText().length() > 0));
		main.get().findViewById(R.id.btnRiderInformation).performClick();
		tabHost = open(MainSubTab.class, Host.next(main.get(), MainSubTab.class)).findViewById(R.id.tabHost);
	}

	private <T extends Activity> T open(Class<T> c, Intent intent)
	{
		ActivityController<T> a = Robolectric.buildActivity(c, intent).setup();
		screens.add(a);
		return a.get();
	}

	/** Shows tab i: the Intent of its content. */
	private Intent tab(int i)
	{
		tabHost.setCurrentTab(i);
		// Reads the content Intent through the shadow of the current tab spec, without running the
		// screen.
		return shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
	}

	/** Shows tab i and runs its screen with the tab's Intent, as the tab host would. */
	private <T extends Activity> T tab(int i, Class<T> c)
	{
		Intent intent = tab(i);
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return open(c, intent);
	}

	static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

	/** The goods of the list's rows, top first. */
	static List<String> goods(Main_EmptyOrderReg a)
	{
		ListView list = a.findViewById(R.id.OrderList);
		List<String> out = new ArrayList<>();
		// The null check in the loop condition returns an empty list until the adapter exists, so
		// waitFor can poll this.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvGoods)).getText().toString());
		return out;
	}

	private List<Integer> sounds()
	{
		List<Integer> out = new ArrayList<>();
		// The source resource of each player, in creation order.
		for (ShadowMediaPlayer p : players) out.add(p.getSourceResId());
		return out;
	}

	static AlertDialog dialog() { return ShadowAlertDialog.getLatestAlertDialog(); }

	@Test
	public void subTabHostsTheRiderScreensAndTheListPollsOnlyWhileItsTabIsShown() throws Exception
	{
		tabs(order(2001, "10", TOMORROW, "-"));
		Class<?>[] hosted = { RiderInformation.class, Main_EmptyOrderReg.class, BankInfo.class, CallcenterInfo.class };
		// Checks each tab's content Intent without running its screen.
		for (int i = 0; i < hosted.length; i++) assertEquals(hosted[i].getName(), tab(i).getComponent().getClassName());
		Main_EmptyOrderReg list = tab(1, Main_EmptyOrderReg.class);
		assertTrue(Host.waitFor(() -> goods(list).equals(List.of("화물2001"))));
		// Opening the list asks the server exactly once.
		assertEquals(1, asked.size());

		// leaving the tab stops the poll that the reply armed
		tabHost.setCurrentTab(0);
		// Waits one ORDER_CYCLE plus 500 ms past the first request; a poll left running would have
		// sent a second request by then.
		assertTrue(Host.waitFor(() -> System.currentTimeMillis() > asked.get(0) + DATA.UserInfo.ORDER_CYCLE + 500));
		assertEquals(1, asked.size());
		// showing it again polls at once, as a cycle has passed
		tabHost.setCurrentTab(1);
		// More than a cycle has passed, so showing the tab again asks the server once more.
		assertTrue(Host.waitFor(() -> asked.size() == 2));
	}

	@Test
	public void reservationListShowsTomorrowsOpenOrdersRefreshesAndOpensTheDetail() throws Exception
	{
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("refresh", "3000").commit();
		// 2002 is dated today and 2003 is held by another rider at status 20, so only 2001 is
		// listed.
		tabs(order(2001, "10", TOMORROW, "-") + order(2002, "10", TODAY, "-") + order(2003, "20", TOMORROW, "01099998888"));
		Main_EmptyOrderReg list = tab(1, Main_EmptyOrderReg.class);
		assertTrue(Host.waitFor(() -> goods(list).equals(List.of("화물2001"))));
		assertEquals(List.of(R.raw.order), sounds());

		// Adds 2004's ORDER and DETAIL rows to the running server, with the tag as table name;
		// split with -1 keeps trailing empty fields.
		for (String line : order(2004, "10", TOMORROW, "-").split("\n"))
		{
			String[] f = line.split("\t", -1);
			Host.server.add(f[0], Arrays.copyOfRange(f, 1, f.length));
		}
		list.findViewById(R.id.btnListRefresh).performClick();
		assertTrue(Host.waitFor(() -> goods(list).equals(List.of("화물2004", "화물2001"))));
		// After a refresh the button is disabled and its label carries a count of 5.
		assertEquals("새로고침(5)", text(list, R.id.btnListRefresh));
		assertFalse(list.findViewById(R.id.btnListRefresh).isEnabled());
		assertEquals(List.of(R.raw.order, R.raw.order), sounds());

		list.findViewById(R.id.btnLocationSelect).performClick();
		Intent location = Host.next(list, ReservationOrderLocation.class);
		// The location picker gets the list's date, tomorrow, as DATE.
		assertEquals(TOMORROW, location.getStringExtra("DATE"));

		ListView rows = list.findViewById(R.id.OrderList);
		rows.performItemClick(null, 1, 0);
		Intent detail = Host.started(list, OrderDetail.class);
		String[] record = detail.getStringExtra("DATA").split("\u0018");
		assertEquals("2001", record[0]);
		assertEquals("화물2001", record[9]);
		int n = asked.size();
		// Handing back a cancelled result is what resumes the list.
		shadowOf(list).receiveResult(detail, Activity.RESULT_CANCELED, null);
		// the list, stopped while the detail was open, asks again once it closes
		assertTrue(Host.waitFor(() -> asked.size() > n && goods(list).equals(List.of("화물2004", "화물2001"))));

		// an order gone from the server answers its message
		Host.server.table("ORDER").removeIf(r -> r[1].equals("2004"));
		rows.performItemClick(null, 0, 0);
		assertTrue(Host.waitFor(() -> dialog() != null && "오더 정보가 없습니다.".equals(String.valueOf(shadowOf(dialog()).getMessage()))));
	}

	@Test
	public void riderInformationShowsTheRiderAndVerifiesThePhoneNumber() throws Exception
	{
		// The RIDERINFO row is looked up by the phone in column 0, and column 10 holds N until the
		// number is verified.
		tabs("RIDERINFO\t01012345678\t김기사\t01012345678\t서울12가3456\t5t\t카고\t중앙센터\t2024-01-02\t국민 123-45\tR0001\tN\t01012345678\n");
		RiderInformation info = tab(0, RiderInformation.class);
		assertTrue(Host.waitFor(() -> text(info, R.id.tvContent1).equals("김기사")));
		// Car type and weight are shown together as "type / weight".
		assertEquals("01012345678 R0001 서울12가3456 카고 / 5t 중앙센터 2024-01-02 국민 123-45", text(info, R.id.tvContent2) + " "
			+ text(info, R.id.tvContent3) + " " + text(info, R.id.tvContent4) + " " + text(info, R.id.tvContent5) + " "
			+ text(info, R.id.tvContent6) + " " + text(info, R.id.tvContent7) + " " + text(info, R.id.tvContent8));
		View check = info.findViewById(R.id.number_check);
		assertEquals(View.VISIBLE, check.getVisibility());

		// Verifying hides the check button, opens the completion dialog and writes Y into column
		// 10.
		check.performClick();
		assertTrue(Host.waitFor(() -> dialog() != null && check.getVisibility() == View.GONE));
		assertEquals("인증 완료", String.valueOf(shadowOf(dialog()).getTitle()));
		assertEquals("Y", Host.server.get("RIDERINFO", 0, "01012345678")[10]);
	}

	@Test
	public void callCentreTabShowsTheRidersCentre() throws Exception
	{
		// CC02 is listed first, so the tab has to pick the rider's centre CC01 instead of the
		// first row.
		tabs("CALLCENTER\t-\t-\tCC02\t-\t-\t남부센터\t48000\t부산 중구\t0515550100\t0515550108\t-\t-\t김남부\t-\t0515550109\t-\t-\tN\n"
			+ "CALLCENTER\t-\t-\tCC01\t-\t-\t중앙센터\t04524\t서울 중구 세종대로 1\t0215550100\t0215550108\t-\t-\t오센터장\t-\t0215550109\t-\t-\tY\n");
		CallcenterInfo cc = tab(3, CallcenterInfo.class);
		assertTrue(Host.waitFor(() -> text(cc, R.id.tvContent2).equals("중앙센터")));
		int[] ids = { R.id.tvContent1, R.id.tvContent3, R.id.tvContent4, R.id.tvContent5, R.id.tvContent6, R.id.tvContent7, R.id.tvContent9, R.id.tvContent10 };
		List<String> shown = new ArrayList<>();
		for (int id : ids) shown.add(text(cc, id));
		// Shown in order: code, manager, manager's phone, postcode, address, phone, fax and the
		// Y/N flag.
		assertEquals(List.of("CC01", "오센터장", "0215550109", "04524", "서울 중구 세종대로 1", "0215550100", "0215550108", "Y"), shown);
	}
}
