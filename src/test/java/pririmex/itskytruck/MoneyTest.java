/*
 * Tests the rider's money screens end to end against the Host stub: login rewrites Host.RIDER's
 * MGM_TYPE, screens are opened from the Intents that Main, MenuPage or BankInfo start, and
 * assertions read both views and server rows. Shared helpers wrap the mechanics: count intercepts
 * one request subtype, rows flattens a list's adapter rows to strings with padding dropped, pick
 * drives a date dialog and dialog waits for an alert's text. menu is cached, so a second bank()
 * call reuses one login and one MenuPage. tearDown destroys screens newest first, then Main, then
 * stops Host.
 */
package pririmex.itskytruck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pririmex.itskytruck.stub.DispatchServer;

/** The rider's money: balance and transfer (BankInfo), the transfer log (AMTSuch), completed orders (CompSuch), the daily ledger (DayReportTab). */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest
{
	static final String PHONE = "01012345678";
	/**
	 * Records are built relative to the real current date, so the default ranges hold on whatever
	 * day the tests run.
	 */
	static final LocalDate NOW = LocalDate.now();
	/**
	 * BASIC_ISO_DATE gives eight digits, year then month then day, with no separators.
	 */
	static final String TODAY = day(NOW);
	/**
	 * A BANKACC record: phone, bank, account number, holder.
	 */
	static final String ACCOUNT = "BANKACC\t" + PHONE + "\t국민\t123-45-678901\t김기사\n";

	/**
	 * Held apart from screens so tearDown destroys it after them; null-checked since a failing
	 * login can leave it unset.
	 */
	private ActivityController<Main> main;
	private final List<ActivityController<?>> screens = new ArrayList<>();
	/**
	 * Set by the first bank() call; later calls click btnMoneyOutput on the same menu without
	 * logging in again.
	 */
	private MenuPage menu;

	@After
	public void tearDown() throws Exception
	{
		for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).destroy();
		if (main != null) main.destroy();
		Host.stop();
	}

	static String day(LocalDate d) { return d.format(DateTimeFormatter.BASIC_ISO_DATE); }

	/** Logs in as Host.RIDER with this MGM_TYPE. */
	private Main login(String mgm, String records) throws Exception
	{
		// Every tab-one-newline in Host.RIDER becomes tab, mgm, newline, which sets MGM_TYPE; the
		// records follow the rider text.
		Host.start(PHONE, Host.RIDER.replace("\t1\n", "\t" + mgm + "\n") + records);
		main = Host.launchMain();
		TextView acc = main.get().findViewById(R.id.tvRiderAcc);
		assertTrue(Host.waitFor(() -> acc.getText().length() > 0));
		return main.get();
	}

	private <T extends Activity> T open(Class<T> c, Intent intent)
	{
		// Unlike MenuTest's open, the controller is added only after setup succeeds.
		ActivityController<T> a = Robolectric.buildActivity(c, intent).setup();
		screens.add(a);
		return a.get();
	}

	/** BankInfo from the menu that Main opens for a driver whose MGM_TYPE is not "1". */
	private BankInfo bank(String records) throws Exception
	{
		// Main starts several screens, so the MenuPage Intent is picked out by class.
		if (menu == null) menu = open(MenuPage.class, Host.next(login("2", records), MenuPage.class));
		menu.findViewById(R.id.btnMoneyOutput).performClick();
		return open(BankInfo.class, Host.next(menu, BankInfo.class));
	}

	/** Counts the requests of this subtype that reach the server. */
	static AtomicInteger count(int sub)
	{
		AtomicInteger n = new AtomicInteger();
		// h is read before put, so each request of sub is counted and then handed unchanged to the
		// former handler, and the server still answers; a second count on the same sub chains the
		// counters.
		DispatchServer.Handler h = Host.server.handlers.get(sub);
		Host.server.handlers.put(sub, (c, type, rows) -> { n.incrementAndGet(); h.handle(c, type, rows); });
		return n;
	}

	/** The rows a list shows (blank padding rows left out), each as its views' texts. */
	static List<String> rows(ListView list, int... ids)
	{
		List<String> out = new ArrayList<>();
		// Walks the adapter rather than the laid-out children, so every row counts; getView with a
		// null convertView builds a fresh row each time.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
		{
			View v = list.getAdapter().getView(i, null, list);
			StringBuilder sb = new StringBuilder();
			for (int id : ids) sb.append(' ').append(((TextView) v.findViewById(id)).getText());
			// Each text gets a leading space; a blank total means every view was empty, a padding
			// row, and substring(1) drops the first space.
			if (!sb.toString().isBlank()) out.add(sb.substring(1));
		}
		return out;
	}

	/** Picks this date in the date dialog that the view opens. */
	static void pick(Activity a, int id, LocalDate date)
	{
		a.findViewById(id).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0 and LocalDate's from 1, hence the minus one.
		d.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the queued main-looper work so the picked date is handled before the caller checks.
		idle(0);
	}

	/**
	 * Advances the paused main looper by ms and runs the tasks due within it; idle(0) runs only
	 * what is due now.
	 */
	static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

	static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

	/** The latest dialog, once it shows this message. */
	static AlertDialog dialog(String message) throws InterruptedException
	{
		// Waits for this message, since an earlier dialog can still be the latest; String.valueOf
		// turns a missing message into "null" instead of throwing.
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
			&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void bankInfoShowsTheBalanceAndTransfersToTheAccount() throws Exception
	{
		// A balance of 50000 and an account: the screen shows both and the phone, btnAMTSuch
		// starts AMTSuch, and a transfer is booked on the server.
		BankInfo bank = bank("BALANCE\t" + PHONE + "\t50000\n" + ACCOUNT);
		assertTrue(Host.waitFor(() -> text(bank, R.id.tvRemainAMT).equals("50000")));
		assertEquals("국민 123-45-678901 김기사", text(bank, R.id.tvBankACC));
		assertEquals(PHONE, text(bank, R.id.edtTelNo));
		bank.findViewById(R.id.btnAMTSuch).performClick();
		assertEquals(AMTSuch.class.getName(), Host.next(bank).getComponent().getClassName());

		((EditText) bank.findViewById(R.id.edtMoney)).setText("30000");
		bank.findViewById(R.id.btnTransAMT).performClick();
		AlertDialog d = dialog("출금 요청이 접수되었습니다.");
		// 50000 minus the 30000 transferred leaves 20000.
		assertEquals("20000", Host.server.get("BALANCE", 0, PHONE)[1]);
		// The TRANSFER row holds phone, today, amount, the account's three fields and the status
		// text.
		assertArrayEquals(new String[] { PHONE, TODAY, "30000", "국민", "123-45-678901", "김기사", "출금 요청" }, Host.server.get("TRANSFER", 0, PHONE));
		// The neutral button of the confirmation finishes BankInfo once the looper has run.
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle(0);
		assertTrue(bank.isFinishing());
	}

	@Test
	public void transferNeedsARegisteredAccountAndAnAmountWithinTheBalance() throws Exception
	{
		BankInfo bank = bank("BALANCE\t" + PHONE + "\t50000\n");
		// Counts subtype 125 requests; both refused attempts below must leave it at zero.
		AtomicInteger sent = count(125);
		assertTrue(Host.waitFor(() -> text(bank, R.id.tvRemainAMT).equals("50000")));
		((EditText) bank.findViewById(R.id.edtMoney)).setText("1000");
		bank.findViewById(R.id.btnTransAMT).performClick();
		// With no BANKACC record the transfer is refused with a dialog.
		dialog("입금계좌를 등록하신후 사용하세요.");

		Host.server.add("BANKACC", PHONE, "국민", "123-45-678901", "김기사");
		// Reuses the cached menu, so the account added to the server is read on reopening without
		// a new login.
		BankInfo again = bank("");
		assertTrue(Host.waitFor(() -> text(again, R.id.tvBankACC).length() > 0));
		((EditText) again.findViewById(R.id.edtMoney)).setText("50001");
		again.findViewById(R.id.btnTransAMT).performClick();
		dialog("금액(1~50000)을 정확히 입력해주세요.");
		assertEquals(0, sent.get());
		assertEquals("50000", Host.server.get("BALANCE", 0, PHONE)[1]);
	}

	@Test
	public void transferLogListsTheTransfersOfTheDates() throws Exception
	{
		// Ten days back lies outside the default range, so this transfer shows only after the from
		// date moves back 30 days.
		String older = day(NOW.minusDays(10));
		BankInfo bank = bank(ACCOUNT + "TRANSFER\t" + PHONE + "\t" + TODAY + "\t30000\t국민\t123-45-678901\t김기사\t출금 요청\n"
			+ "TRANSFER\t" + PHONE + "\t" + older + "\t20000\t국민\t123-45-678901\t김기사\t\n"
			+ "TRANSFER\t01099998888\t" + TODAY + "\t1000\t신한\t110-1\t박기사\t출금 요청\n");
		bank.findViewById(R.id.btnAMTSuch).performClick();
		AMTSuch log = open(AMTSuch.class, Host.next(bank));
		ListView list = log.findViewById(R.id.AMTList);
		int[] ids = { R.id.tvDate, R.id.tvMoney, R.id.tvBank, R.id.tvAMTNumber, R.id.tvName, R.id.tvInformation };
		// Only this phone's transfer of today is in the default range; the amount gets thousands
		// separators, 30000 becoming 30,000.
		assertTrue(Host.waitFor(() -> rows(list, ids).equals(List.of(TODAY + " 30,000 국민 123-45-678901 김기사 출금 요청"))));
		// One real row padded to ten.
		assertEquals(10, list.getAdapter().getCount());
		pick(log, R.id.tvDateFrom, NOW.minusDays(30));
		// The older transfer has an empty status, so its row ends in a space.
		assertTrue(Host.waitFor(() -> rows(list, ids).equals(List.of(TODAY + " 30,000 국민 123-45-678901 김기사 출금 요청",
			older + " 20,000 국민 123-45-678901 김기사 "))));
	}

	/** A completed-or-not ORDER of the rider with its DETAIL and COMPORDER (share code, credit flag). */
	static String comp(int seq, String status, LocalDate date, String share, String credit)
	{
		// COMPORDER fields after seq: two times, share code, sum, pay type, credit flag, then the
		// tax code, date, status and status text that CompSuch hands to OrderDetail.
		return RiderTabsTest.order(seq, status, day(date), PHONE)
			+ "COMPORDER\t" + seq + "\t09:10\t10:00\t" + share + "\t3300000\t2\t" + credit + "\t1\t" + TODAY + "\t000\t미발행\n";
	}

	@Test
	public void completedOrdersListTheRangeAndOpenTheDetailWithTheTaxColumns() throws Exception
	{
		// 3003 has status 30 and 3004 lies ten days back, so neither is listed by default; 3005's
		// replace sets pay type 1 instead of 2.
		Main m = login("1", comp(3001, "40", NOW, "1", "N") + comp(3002, "40", NOW.minusDays(2), "3", "Y")
			+ comp(3003, "30", NOW, "1", "N") + comp(3004, "40", NOW.minusDays(10), "1", "N")
			+ comp(3005, "40", NOW.minusDays(1), "1", "N").replace("\t3300000\t2\t", "\t3300000\t1\t"));
		// Main opens no menu for MGM_TYPE "1", the only type that shows btnCompSuch: the menu is run on its own
		MenuPage menu = open(MenuPage.class, new Intent(m, MenuPage.class));
		menu.findViewById(R.id.btnCompSuch).performClick();
		CompSuch comp = open(CompSuch.class, Host.next(menu, CompSuch.class));
		ListView list = comp.findViewById(R.id.CompList);
		int[] ids = { R.id.tvDate, R.id.tvStatus, R.id.tvShareGBN, R.id.tvCarAMT, R.id.tvCarAMTSum, R.id.tvTaxStatusRem };
		// Rows come in seq order (3001, 3002, 3005), not by date; share code 1 and 3 show
		// different labels, and 3005's pay type 1 leaves the tax text empty.
		assertTrue(Host.waitFor(() -> rows(list, ids).equals(List.of(TODAY + " 완료 자사 3,001,000 3,300,000 미발행",
			day(NOW.minusDays(2)) + " 완료 공유 3,002,000 3,300,000 미발행", day(NOW.minusDays(1)) + " 완료 자사 3,005,000 3,300,000 "))));
		// pay type 1 shows no tax columns, also in a row view that showed them before
		View reused = list.getAdapter().getView(2, list.getAdapter().getView(0, null, list), list);
		assertEquals("", ((TextView) reused.findViewById(R.id.tvTaxStatusRem)).getText().toString());
		// The credit box leaves only 3002, the one order with credit flag Y.
		comp.findViewById(R.id.ckCredit).performClick();
		assertTrue(Host.waitFor(() -> rows(list, ids).size() == 1 && rows(list, ids).get(0).contains("공유")));

		// a range over 3 months is refused
		String from = text(comp, R.id.tvDateFrom);
		// Four months back exceeds the three-month limit, so a toast is shown and the from date
		// stays as it was.
		pick(comp, R.id.tvDateFrom, NOW.minusMonths(4));
		assertEquals("3개월 미만으로만 조회가 가능합니다", ShadowToast.getTextOfLatestToast());
		assertEquals(from, text(comp, R.id.tvDateFrom));

		// After the credit filter, position 0 is order 3002.
		list.performItemClick(null, 0, 0);
		Intent detail = Host.started(comp, OrderDetail.class);
		assertEquals("3002", detail.getStringExtra("DATA").split("\u0018")[0]);
		// The four tax extras come from the COMPORDER fields after the credit flag.
		assertEquals("1 " + TODAY + " 000 미발행", detail.getStringExtra("TAXGBN") + " " + detail.getStringExtra("TAXPRTDATE") + " "
			+ detail.getStringExtra("TAXSTATUS") + " " + detail.getStringExtra("TAXSTATUSREM"));
	}

	static String ledger(LocalDate date, String in, String out, String memo)
	{
		// LEDGER fields: phone, date, two names, a zero field, amount in, amount out, memo.
		return "LEDGER\t" + PHONE + "\t" + day(date) + "\t중앙센터\t한빛철강\t0\t" + in + "\t" + out + "\t" + memo + "\n";
	}

	/** Main's btnRiderMoney opens DayReportTab; its tab's DayReport1 is run with the tab's Intent (handbook). */
	private DayReport1 ledger(Main m, DayReportTab[] tab) throws Exception
	{
		// The ledger is reached from Main's btnRiderMoney, not from the menu.
		m.findViewById(R.id.btnRiderMoney).performClick();
		tab[0] = open(DayReportTab.class, Host.next(m, DayReportTab.class));
		TabHost th = tab[0].findViewById(R.id.tabHost);
		// The tab tagged here hosts DayReport1; its content Intent is taken from the tab spec and
		// run as its own controller.
		return open(DayReport1.class, shadowOf(shadowOf(th).getSpecByTag("적립금/상세")).getContentAsIntent());
	}

	@Test
	public void ledgerShowsTheWeekWithARunningBalanceAndClosingStopsTheMoneyBlinkForTheDay() throws Exception
	{
		Main m = login("1", ledger(NOW.minusDays(2), "100000", "0", "입금") + ledger(NOW.minusDays(1), "0", "30000", "출금")
			+ ledger(NOW.minusDays(20), "5000", "0", "이월"));
		Button money = m.findViewById(R.id.btnRiderMoney);
		int color = money.getCurrentTextColor();
		idle(500);
		// Half a second later the text colour has changed: the money button blinks.
		assertNotEquals(color, money.getCurrentTextColor());

		DayReportTab[] tab = new DayReportTab[1];
		DayReport1 report = ledger(m, tab);
		ListView list = report.findViewById(R.id.transferlist);
		int[] ids = { R.id.tvNo, R.id.tvDate, R.id.tvIn, R.id.tvOut, R.id.tvSum, R.id.tvMemo };
		String d2 = day(NOW.minusDays(2)), d1 = day(NOW.minusDays(1));
		// The default range holds the last week: 100,000 in gives a balance of 100,000, then
		// 30,000 out leaves 70,000; the entry 20 days back stays out.
		assertTrue(Host.waitFor(() -> rows(list, ids).equals(List.of("1 " + d2 + " 100,000 0 100,000 입금", "2 " + d1 + " 0 30,000 70,000 출금"))));
		pick(report, R.id.tvDateFrom, NOW.minusDays(30));
		// With the older entry first, balances run 5,000, then 5,000 + 100,000 = 105,000, then
		// 105,000 − 30,000 = 75,000.
		assertTrue(Host.waitFor(() -> rows(list, ids).equals(List.of("1 " + day(NOW.minusDays(20)) + " 5,000 0 5,000 이월",
			"2 " + d2 + " 100,000 0 105,000 입금", "3 " + d1 + " 0 30,000 75,000 출금"))));
		Host.server.add("LEDGER", PHONE, TODAY, "중앙센터", "한빛철강", "0", "0", "5000", "");
		// btnSearch fetches the same range again and so picks up the entry just added.
		report.findViewById(R.id.btnSearch).performClick();
		// 75,000 − 5,000 = 70,000; the empty memo leaves a trailing space.
		assertTrue(Host.waitFor(() -> rows(list, ids).size() == 4 && rows(list, ids).get(3).equals("4 " + TODAY + " 0 5,000 70,000 ")));

		// closing the ledger closes its tab host (the system's part for a hosted screen), whose CANCELED result stops the blinking for today
		report.findViewById(R.id.btnClose).performClick();
		assertTrue(report.isFinishing());
		// Hands the finished ledger to its tab host so the host ends with its own result.
		tab[0].finishFromChild(report);
		// The tab host's result goes to Main against the Intent that started it.
		shadowOf(m).receiveResult(tab[0].getIntent(), shadowOf(tab[0]).getResultCode(), shadowOf(tab[0]).getResultIntent());
		color = money.getCurrentTextColor();
		idle(1000);
		// After a second with no change in colour, the blinking has stopped.
		assertEquals(color, money.getCurrentTextColor());
		// Today's date is stored under RIDERMONEYENTERTIME.
		assertEquals(TODAY, PreferenceManager.getDefaultSharedPreferences(m).getString("RIDERMONEYENTERTIME", ""));
	}

	@Test
	public void aLedgerRangeWithoutEntriesShowsAnEmptyList() throws Exception
	{
		// The only entry, 20 days back, lies outside the default range.
		Main m = login("1", ledger(NOW.minusDays(20), "5000", "0", "이월"));
		DayReport1 report = ledger(m, new DayReportTab[1]);
		ListView list = report.findViewById(R.id.transferlist);
		assertTrue(Host.waitFor(() -> list.getAdapter() != null));
		assertEquals(List.of(), rows(list, R.id.tvNo, R.id.tvDate, R.id.tvMemo));
		// An empty range still leaves ten blank padding rows.
		assertEquals(10, list.getAdapter().getCount());
	}
}
