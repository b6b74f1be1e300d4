/*
 * Exercises Main's order list after a full login against the stub server. start logs in with
 * chosen preferences and returns OK from the board. Tests then add or change records on the live
 * server and check what Main does: the rows it shows, the sounds it plays, the picker screens it
 * opens and the server pushes it reacts to. Robolectric records started screens but does not run
 * them, so helpers run those screens from their intents and return their results by hand. Dates
 * are computed from today, so the live and reservation tabs see current and future orders.
 */
package pririmex.itskytruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainOrdersTest
{
	/**
	 * BASIC_ISO_DATE gives yyyyMMdd, the date form the ORDER records carry.
	 */
	static final String TODAY = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
	static final String TOMORROW = LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
	/**
	 * Kept as a LocalDate because the reservation test also feeds its year, month and day to the
	 * DatePickerDialog.
	 */
	static final LocalDate LATER = LocalDate.now().plusDays(2);

	private ActivityController<Main> main;
	private final List<ActivityController<?>> screens = new ArrayList<>();
	/**
	 * Every MediaPlayer created adds its shadow here, so lastSound reads the resource of the
	 * newest one.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void setUp()
	{
		// Gives every source a 100 ms duration with no preparation delay, so the app's players can
		// prepare and play under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	@After
	public void tearDown() throws Exception
	{
		for (ActivityController<?> c : screens) c.destroy();
		if (main != null) main.destroy();
		Host.stop();
	}

	/** An ORDER open to all, with its DETAIL: goods "화물<seq>", time 10:<seq%60>. */
	static String order(int seq, String status, String from, String to, String multi, String code, String weight, String date)
	{
		// Builds one tab-separated ORDER line and its DETAIL line. Distance is seq % 100 km, the
		// price is seq followed by ",000", and the time is 10:seq%60. So order(1002) gives 2km,
		// 1002,000 and 10:42, which the first test reads back from the row. Code 01 names the car
		// 카고; any other code gives 윙바디.
		return "ORDER\t" + seq % 100 + "km\t" + seq + "\t" + status + "\t" + from + " 시내/상차\t" + to + " 시내/하차\t" + multi + "\t"
			+ (code.equals("01") ? "카고" : "윙바디") + "\t" + weight + "\t" + seq + ",000\t1\t1\t화물" + seq + "\t"
			+ String.format("10:%02d", seq % 60) + "\t0\t1\t" + date + "\t" + code + "\t" + from + "\t" + to + "\t-\n"
			+ "DETAIL\t" + seq + "\tC1\t중앙센터\t0215550100\t3\t박스\t인수증\t-\t상차처\t0215550111\t0215550112\tN\t이담당\tCC01\tN\t1\n";
	}

	/**
	 * Defaults are status 10, 서울 to 경기, 독차, code 01, 5t, dated today.
	 */
	static String order(int seq) { return order(seq, "10", "서울", "경기", "독차", "01", "5t", TODAY); }

	/** Logs in as Host.RIDER with these preferences (key, value pairs) and closes the login board with OK. */
	private Main start(String records, String... prefs) throws Exception
	{
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		// prefs must hold an even number of items; each pair is stored as a string preference
		// before launch.
		for (int i = 0; i < prefs.length; i += 2) e.putString(prefs[i], prefs[i + 1]);
		e.commit();
		Host.start("01012345678", Host.RIDER + records);
		main = Host.launchMain();
		Main m = main.get();
		Intent[] board = new Intent[1];
		assertTrue(Host.waitFor(() -> (board[0] = Host.next(m)) != null));
		assertEquals(BoardList.class.getName(), board[0].getComponent().getClassName());
		// Answers the board's start with OK without running the board, after which Main lists the
		// orders.
		shadowOf(m).receiveResult(board[0], Activity.RESULT_OK, null);
		return m;
	}

	/** The goods of the rows Main's list shows, top first. */
	static List<String> goods(Main m)
	{
		ListView list = m.findViewById(R.id.OrderList);
		List<String> out = new ArrayList<>();
		// An adapter that is not yet set gives an empty list. Rows whose goods text is empty are
		// left out, so only order rows count.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
		{
			String g = text(list.getAdapter().getView(i, null, list), R.id.tvGoods);
			if (!g.isEmpty()) out.add(g);
		}
		return out;
	}

	static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

	private boolean shows(Main m, String... goods) throws InterruptedException
	{
		// Waits, up to Host.waitFor's ten seconds, for exactly this sequence, so extra or
		// reordered rows fail.
		return Host.waitFor(() -> goods(m).equals(List.of(goods)));
	}

	/**
	 * Throws an index error when no player has been created yet.
	 */
	private int lastSound() { return players.get(players.size() - 1).getSourceResId(); }

	private static void click(Activity a, int id) { a.findViewById(id).performClick(); }

	private static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

	private static AlertDialog dialog() { return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog(); }

	/** The latest dialog, once it shows this message. */
	private static AlertDialog dialog(String message) throws InterruptedException
	{
		// String.valueOf turns a missing message into "null" instead of throwing.
		assertTrue(Host.waitFor(() -> dialog() != null && message.equals(String.valueOf(shadowOf(dialog()).getMessage()))));
		return dialog();
	}

	/** Runs the screen that `from` started last, with its Intent, as the system would. */
	private <T extends Activity> T open(Activity from, Class<T> type)
	{
		// Only the first queued intent is taken, and it must be for type. The built screen is
		// destroyed in tearDown.
		Intent intent = Host.next(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		screens.add(c);
		return c.get();
	}

	/** Hands a finished screen's result back to the screen that started it. */
	private static void back(Activity from, Activity screen)
	{
		// The screen must already be finishing, so a button that failed to close it is caught
		// here.
		assertTrue(screen.isFinishing());
		shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Adds record lines to the running server, as another client's work would. */
	private static void add(String lines)
	{
		for (String l : lines.split("\n"))
		{
			// The -1 limit keeps empty fields, so column positions match the record layout.
			String[] f = l.split("\t", -1);
			// Field 0 names the table; the rest become the row.
			Host.server.add(f[0], Arrays.copyOfRange(f, 1, f.length));
		}
	}

	/**
	 * ORDER rows are looked up by column 1, the sequence, because column 0 holds the distance.
	 * Other tables are looked up by column 0.
	 */
	private static String[] record(String table, String seq) { return Host.server.get(table, table.equals("ORDER") ? 1 : 0, seq); }

	@Test
	public void liveListShowsOrdersAndRefreshesOnTheButton() throws Exception
	{
		// Order 1003 has status 20 and is left out of the list; the higher sequence comes first.
		Main m = start(order(1001) + order(1002, "11", "경기", "부산", "혼적", "02", "11t", TODAY)
			+ order(1003, "20", "서울", "경기", "독차", "01", "5t", TODAY), "refresh", "30000");
		assertTrue(shows(m, "화물1002", "화물1001"));
		ListView list = m.findViewById(R.id.OrderList);
		View row = list.getAdapter().getView(0, null, list);
		// Row 0 is order 1002. The address starts with a no-break space and joins the two place
		// texts with a slash.
		assertEquals("\u00a0경기 시내/상차/부산 시내/하차", text(row, R.id.tvAddr));
		assertEquals("혼적 윙바디 11t 1002,000 0 10:42 / 2km", text(row, R.id.tvMultiGBN) + " " + text(row, R.id.tvCarKind) + " "
			+ text(row, R.id.tvWeight) + " " + text(row, R.id.tvMoney) + " " + text(row, R.id.tvFeeMoney) + " " + text(row, R.id.tvOrderTime));
		// The first list plays directbaecha; the later refresh that brings a new order plays
		// order.
		assertEquals(R.raw.directbaecha, lastSound());

		add(order(1004));
		Button refresh = m.findViewById(R.id.btnRefresh);
		refresh.performClick();
		// idle(0) runs what the click posted without moving the clock, so the button already shows
		// 5 and is disabled.
		idle(0);
		assertEquals("새로고침(5)", refresh.getText().toString());
		assertFalse(refresh.isEnabled());
		assertTrue(shows(m, "화물1004", "화물1002", "화물1001"));
		assertEquals(R.raw.order, lastSound());
		// Five seconds later the countdown has ended, and the button is back to its plain label
		// and enabled.
		idle(5000);
		assertEquals("새로고침", refresh.getText().toString());
		assertTrue(refresh.isEnabled());
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageWhenTheSummaryRowSaysMore() throws Exception
	{
		// The BALANCE record sets the amount on btnRiderMoney, shown with a thousands separator
		// and 원.
		StringBuilder records = new StringBuilder("BALANCE\t01012345678\t52000\n");
		for (int seq = 1001; seq <= 1012; seq++) records.append(order(seq));
		Main m = start(records.toString(), "refresh", "30000");
		// Of the 12 orders, only 10 arrive in the first page, newest first.
		assertTrue(Host.waitFor(() -> goods(m).size() == 10));
		assertEquals("화물1012", goods(m).get(0));
		assertEquals("52,000원", ((Button) m.findViewById(R.id.btnRiderMoney)).getText().toString());
		ListView list = m.findViewById(R.id.OrderList);
		// Selecting row 9 reaches the end of the first page, which loads the next one; the three
		// oldest orders are appended below.
		list.setSelection(9);
		assertTrue(Host.waitFor(() -> goods(m).size() == 12));
		assertEquals(List.of("화물1003", "화물1002", "화물1001"), goods(m).subList(9, 12));
	}

	@Test
	public void tappingAnOpenOrderAllocatesItAndOpensItsDetailAndATakenOneFails() throws Exception
	{
		Main m = start(order(1001) + order(1002), "refresh", "30000");
		assertTrue(shows(m, "화물1002", "화물1001"));
		// The menu key toggles the drawer, as the drawer test shows. Idling a second lets it
		// settle before the tap.
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		idle(1000);
		ListView list = m.findViewById(R.id.OrderList);
		// Position 1 is order 1001, the older of the two.
		list.performItemClick(null, 1, 0);
		Intent[] detail = new Intent[1];
		assertTrue(Host.waitFor(() -> (detail[0] = Host.next(m)) != null));
		assertEquals(OrderDetail.class.getName(), detail[0].getComponent().getClassName());
		String[] d = detail[0].getStringExtra("DATA").split("\u0018");
		assertEquals("1001 배차 카고 5t 화물1001 서울 시내/상차 1", d[0] + " " + d[2] + " " + d[5] + " " + d[6] + " " + d[9] + " " + d[23] + " " + d[51]);
		// The allocation is visible on the server: column 2 becomes 20 and column 19 holds this
		// phone.
		assertEquals("20 01012345678", record("ORDER", "1001")[2] + " " + record("ORDER", "1001")[19]);
		ActivityController<OrderDetail> od = Robolectric.buildActivity(OrderDetail.class, detail[0]).setup();
		screens.add(od);
		assertEquals("배차", ((TextView) od.get().findViewById(R.id.tvStatus)).getText().toString());
		shadowOf(m).receiveResult(detail[0], Activity.RESULT_OK, null);

		// Another phone takes 1002 directly on the server, so the app's request must be refused
		// and the owner must stay unchanged.
		Host.server.update("ORDER", 1, "1002", 19, "01099998888");
		Host.server.update("ORDER", 1, "1002", 2, "20");
		list.performItemClick(null, 0, 0);
		assertEquals("배차 실패", shadowOf(dialog("이미 배차된 오더입니다.")).getTitle().toString());
		assertEquals("01099998888", record("ORDER", "1002")[19]);
	}

	/** Taps the picker rows (CheckedTextViews) with these labels. */
	private static void tap(ListView list, String... labels)
	{
		// Each label is compared with every row and clicked when equal. An absent label does
		// nothing, and a label on two rows clicks both.
		for (String l : labels)
			for (int i = 0; i < list.getAdapter().getCount(); i++)
			{
				CheckedTextView v = (CheckedTextView) list.getAdapter().getView(i, null, list);
				if (v.getText().toString().equals(l)) v.performClick();
			}
	}

	private static List<String> checked(ListView list)
	{
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			CheckedTextView v = (CheckedTextView) list.getAdapter().getView(i, null, list);
			if (v.isChecked()) out.add(v.getText().toString());
		}
		return out;
	}

	@Test
	public void carTypeWeightAndDogHonFilterTheNextList() throws Exception
	{
		// The stored weights preselect 25t and 11t. The list then leaves out 1002, the only 5t
		// order, and the weight button shows 11t.
		Main m = start("CARTYPE\t01\t카고\nCARTYPE\t02\t윙바디\nWEIGHT\t5t\nWEIGHT\t11t\n"
			+ order(1002, "10", "서울", "경기", "독차", "02", "5t", TODAY) + order(1003, "10", "서울", "경기", "독차", "02", "11t", TODAY)
			+ order(1004, "10", "서울", "경기", "혼적", "02", "11t", TODAY) + order(1005, "10", "서울", "경기", "혼적", "01", "11t", TODAY),
			"refresh", "3000", "WEIGHT1", "25t", "WEIGHT2", "11t");
		Button weight = m.findViewById(R.id.btnCarWeight);
		assertTrue(shows(m, "화물1005", "화물1004", "화물1003"));
		assertTrue(Host.waitFor(() -> weight.getText().toString().equals("11t")));

		click(m, R.id.btnCarType);
		CarType type = open(m, CarType.class);
		ListView types = type.findViewById(R.id.CarTypeList);
		assertTrue(Host.waitFor(() -> types.getAdapter() != null));
		tap(types, "윙바디");
		click(type, R.id.btnOk);
		back(m, type);
		assertEquals("윙바디", ((Button) m.findViewById(R.id.btnCarType)).getText().toString());
		// Choosing only 윙바디 drops 1005, the one 카고 order.
		assertTrue(shows(m, "화물1004", "화물1003"));

		click(m, R.id.btnDogHon);
		// One click sets 독차, which drops the 혼적 order 1004.
		assertEquals("독차", ((Button) m.findViewById(R.id.btnDogHon)).getText().toString());
		assertTrue(shows(m, "화물1003"));

		click(m, R.id.btnCarWeight);
		CarWeight cw = open(m, CarWeight.class);
		ListView weights = cw.findViewById(R.id.CarWeightList);
		assertTrue(Host.waitFor(() -> weights.getAdapter() != null));
		// The picker opens with the current choice checked. Tapping 5t adds it and tapping 11t
		// removes it, which leaves 5t and so only 1002.
		assertEquals(List.of("11t"), checked(weights));
		tap(weights, "5t", "11t");
		click(cw, R.id.btnOk);
		back(m, cw);
		assertEquals("5t", weight.getText().toString());
		assertTrue(shows(m, "화물1002"));
	}

	@Test
	public void pickersTakeFourChoicesAtMostAndFallBackToAll() throws Exception
	{
		Main m = start("CARTYPE\t01\t카고\nCARTYPE\t02\t윙바디\nCARTYPE\t03\t탑\nCARTYPE\t04\t냉동\nCARTYPE\t05\t트레일러\n"
			+ "WEIGHT\t1t\nWEIGHT\t5t\nWEIGHT\t11t\nWEIGHT\t18t\nWEIGHT\t25t\n");
		click(m, R.id.btnCarType);
		CarType type = open(m, CarType.class);
		ListView types = type.findViewById(R.id.CarTypeList);
		assertTrue(Host.waitFor(() -> types.getAdapter() != null));
		tap(types, "카고", "윙바디", "탑", "냉동", "트레일러");
		// The fifth tap is refused with a toast, and four rows stay checked.
		assertEquals("차종 선택은 4개까지 가능합니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("카고", "윙바디", "탑", "냉동"), checked(types));
		// Unticking all four falls back to the (차종)전체 row being checked.
		tap(types, "카고", "윙바디", "탑", "냉동");
		assertEquals(List.of("(차종)전체"), checked(types));
		click(type, R.id.btnOk);
		back(m, type);
		assertEquals("(차종)전체", ((Button) m.findViewById(R.id.btnCarType)).getText().toString());

		click(m, R.id.btnCarWeight);
		CarWeight cw = open(m, CarWeight.class);
		ListView weights = cw.findViewById(R.id.CarWeightList);
		assertTrue(Host.waitFor(() -> weights.getAdapter() != null));
		tap(weights, "1t", "5t", "11t", "18t", "25t");
		assertEquals("톤수 선택은 4개까지 가능합니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("1t", "5t", "11t", "18t"), checked(weights));
		tap(weights, "1t", "5t", "11t", "18t");
		assertEquals(List.of("(톤수)전체"), checked(weights));
	}

	/** Taps the picker's province buttons with these tags. */
	private static void tapArea(Activity a, String... tags)
	{
		for (String t : tags) a.getWindow().getDecorView().findViewWithTag(t).performClick();
	}

	@Test
	public void areaPickerAndDogHonScreenFilterTheNextList() throws Exception
	{
		Main m = start(order(1001) + order(1002, "10", "서울", "부산", "독차", "01", "5t", TODAY)
			+ order(1003, "10", "서울", "부산", "혼적", "01", "5t", TODAY) + order(1004, "10", "인천", "부산", "독차", "01", "5t", TODAY),
			"refresh", "3000");
		assertTrue(shows(m, "화물1004", "화물1003", "화물1002", "화물1001"));
		click(m, R.id.btnLocationSelect);
		OrderLocation2 loc = open(m, OrderLocation2.class);
		// The origin is picked first; btnDest switches the province buttons to the destination
		// before 부산 is tapped.
		tapArea(loc, "서울");
		click(loc, R.id.btnDest);
		tapArea(loc, "부산");
		click(loc, R.id.btnMulityGBN);
		// CarMuilty is started by the area picker, so it is taken from loc's queue, not Main's.
		CarMuilty multi = open(loc, CarMuilty.class);
		click(multi, R.id.btnSingle);
		click(multi, R.id.btnOk);
		assertTrue(multi.isFinishing());
		click(loc, R.id.btnApply);
		back(m, loc);
		assertEquals("서울", ((Button) m.findViewById(R.id.btnLocationSelect)).getText().toString());
		// With origin 서울, destination 부산 and 독차, only 1002 of the four orders passes.
		assertTrue(shows(m, "화물1002"));
	}

	@Test
	public void reservationTabListsTheChosenDateAndRegions() throws Exception
	{
		String later = LATER.format(DateTimeFormatter.BASIC_ISO_DATE);
		Main m = start(order(1001) + order(1002, "10", "서울", "부산", "독차", "01", "5t", TOMORROW)
			+ order(1003, "10", "충남", "부산", "독차", "01", "5t", TOMORROW) + order(1004, "10", "충북", "부산", "독차", "01", "5t", later)
			+ order(1005, "10", "충남", "부산", "독차", "01", "5t", later) + order(1006, "10", "서울", "부산", "독차", "01", "5t", later),
			"refresh", "3000");
		assertTrue(shows(m, "화물1001"));
		// The reservation tab starts on tomorrow's orders, which leaves out today's 1001.
		click(m, R.id.btnRegOrder);
		assertTrue(shows(m, "화물1003", "화물1002"));

		click(m, R.id.btnLocationSelect);
		ReservationOrderLocation loc = open(m, ReservationOrderLocation.class);
		Button all = loc.findViewById(R.id.btnAllArea);
		// The buttons show counts per region for the chosen date: two orders tomorrow, one of them
		// in 충남 and so under 충청도.
		assertTrue(Host.waitFor(() -> all.getText().toString().equals("전국(2)")));
		assertEquals("충청도(1)", ((Button) loc.findViewById(R.id.btnChoongCheongDo)).getText().toString());
		click(loc, R.id.btnDate);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from zero, hence the minus one.
		date.updateDate(LATER.getYear(), LATER.getMonthValue() - 1, LATER.getDayOfMonth());
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(() -> all.getText().toString().equals("전국(3)")));
		// LATER has three orders. 충북 and 충남 both count under 충청도, and 서울 is counted separately.
		assertEquals("충청도(2) 서울(1)", ((Button) loc.findViewById(R.id.btnChoongCheongDo)).getText() + " "
			+ ((Button) loc.findViewById(R.id.btnSeoul)).getText());
		tapArea(loc, "충청도");
		click(loc, R.id.btnApply);
		back(m, loc);
		// Picking 충청도 keeps 1005 and 1004 from LATER and drops the 서울 order 1006.
		assertTrue(shows(m, "화물1005", "화물1004"));

		click(m, R.id.btnTruckInfo);
		// btnTruckInfo returns to the live tab, which still shows only today's order.
		assertTrue(shows(m, "화물1001"));
	}

	@Test
	public void readingAloudSpeaksTheNewOrdersAndStops() throws Exception
	{
		// The Korean locale is made available and onInit is called by hand, so the app's speech
		// engine counts as ready.
		ShadowTextToSpeech.addLanguageAvailability(Locale.KOREA);
		Main m = start(order(1001), "refresh", "3000");
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertTrue(shows(m, "화물1001"));
		// new orders only, chosen in the settings while a list is shown
		click(m, R.id.btnSetting);
		SettingPreference p = open(m, SettingPreference.class);
		SettingsTest.pick(p, "ttstype", 1);
		p.finish();
		back(m, p);
		click(m, R.id.btnTTSStart);
		assertEquals("화물읽기.. 화물읽기..", ((Button) m.findViewById(R.id.btnTTSStart)).getText() + " " + ((Button) m.findViewById(R.id.btnTTSMain)).getText());
		add(order(1002, "10", "경기", "부산", "혼적", "02", "11t", TODAY));
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		assertTrue(Host.waitFor(() -> !tts.getSpokenTextList().isEmpty()));
		// Only 1002, added after reading started, is spoken: the weight in 톤, the car type, both
		// places, and the price as the digits 1002000.
		assertEquals(List.of("11톤 윙바디 경기 시내에서 부산 시내 운임 1002000원 "), tts.getSpokenTextList());

		// btnTTSMain stops the reading, and both buttons lose their trailing dots.
		click(m, R.id.btnTTSMain);
		assertEquals("화물읽기 화물읽기", ((Button) m.findViewById(R.id.btnTTSStart)).getText() + " " + ((Button) m.findViewById(R.id.btnTTSMain)).getText());
	}

	@Test
	public void serverPushesShowAMessageANoticeAndTheClose() throws Exception
	{
		Main m = start("MESSAGE\t7\t01012345678\t안내\t2024-01-02\t미확인\t내일 상차\n", "refresh", "30000");
		assertTrue(Host.waitFor(() -> ((Button) m.findViewById(R.id.btnRiderMoney)).getText().toString().equals("0원")));
		// The push carries codes 102 and 996, then the MESSAGE sequence and text. Main shows it in
		// an 알림 dialog and plays the message sound.
		Host.server.push(102, 996, "7", "내일 상차");
		assertEquals("알림", shadowOf(dialog("내일 상차")).getTitle().toString());
		assertEquals(R.raw.message, lastSound());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the dialog sets the MESSAGE record's column 4 to 확인 on the server.
		assertTrue(Host.waitFor(() -> record("MESSAGE", "7")[4].equals("확인")));

		Host.server.push(102, 110, "0", "웹 배차 요청");
		assertEquals("알림", shadowOf(dialog("웹 배차 요청")).getTitle().toString());

		// The 999 push shows a 접속종료 dialog, and its neutral button finishes Main.
		Host.server.push(102, 999, "관리자 종료");
		assertEquals("접속종료", shadowOf(dialog("관리자 종료")).getTitle().toString());
		dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle(0);
		assertTrue(m.isFinishing());
	}

	@Test
	public void aPushWhileAnotherScreenSentLastMissesMain() throws Exception
	{
		Main m = start("CARTYPE\t01\t카고\nMESSAGE\t7\t01012345678\t안내\t2024-01-02\t미확인\t첫째\n"
			+ "MESSAGE\t8\t01012345678\t안내\t2024-01-02\t미확인\t둘째\n", "refresh", "3000");
		assertTrue(Host.waitFor(() -> ((Button) m.findViewById(R.id.btnRiderMoney)).getText().toString().equals("0원")));
		click(m, R.id.btnCarType);
		CarType type = open(m, CarType.class);
		ListView types = type.findViewById(R.id.CarTypeList);
		assertTrue(Host.waitFor(() -> types.getAdapter() != null));
		// Pushed while CarType is the screen last started. The checks below show Main never
		// displays this message and its record stays 미확인.
		Host.server.push(102, 996, "7", "첫째");
		click(type, R.id.btnOk);
		back(m, type);
		add(order(1001));
		assertTrue(shows(m, "화물1001"));
		// A push after CarType has returned reaches Main as usual.
		Host.server.push(102, 996, "8", "둘째");
		dialog("둘째");
		for (Dialog d : ShadowAlertDialog.getShownDialogs())
			assertFalse(d instanceof AlertDialog && "첫째".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())));
		assertEquals("미확인", record("MESSAGE", "7")[4]);
	}

	@Test
	public void drawerOpensAndClosesAndBackAsksBeforeQuitting() throws Exception
	{
		Main m = start("", "refresh", "30000");
		Button slide = m.findViewById(R.id.slideButton);
		assertEquals("메뉴내리기 ▼", slide.getText().toString());
		// The menu key, the slide button and the back key each toggle the drawer label. Idling a
		// second after each lets the change settle before the label is read.
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		idle(1000);
		assertEquals("메뉴보기 ▲", slide.getText().toString());
		slide.performClick();
		idle(1000);
		assertEquals("메뉴내리기 ▼", slide.getText().toString());
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(1000);
		assertEquals("메뉴보기 ▲", slide.getText().toString());

		// With the label at 메뉴보기, this second back press asks to quit instead of toggling;
		// confirming finishes Main.
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		dialog("프로그램을 종료하시겠습니까?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(m.isFinishing());
		// Destroying Main stops SocketService, which shows up as the next stopped service.
		main.destroy();
		main = null;
		assertEquals(SocketService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}
}
