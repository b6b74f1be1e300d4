/*
 * Drives OrderDetail and the screens it opens through Robolectric against Host's dispatch server.
 * Each test logs in with start, which seeds the server records and closes the login board, and
 * then take or confirmed opens the top order of Main's list. A started screen never runs by
 * itself: open pulls the next Intent an activity started and builds the screen from it, and back
 * destroys a finished screen and hands its result to the opener, so tests call them in that order.
 * Assertions read view text, dialogs, toasts, dialled Intents and the server's tables, and
 * tearDown destroys every screen, newest first, before stopping Host.
 */
package pririmex.itskytruck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cybelix.service.ICitusSIService;
import com.cybelix.service.ICitusSIServiceCallBack;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.thinkware.i3dlite.solution.request_plugin;
import com.thinkware.i3dlite.solution.solutionCallback;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** OrderDetail from Main's list (and CompSuch), with its stops, signatures, company and centre info, navigation and map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OrderDetailTest.TargetEight.class)
public class OrderDetailTest
{
	/** The platform lets an app below target 21 (this one is 8) bind an implicit service intent; Robolectric refuses it. */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class TargetEight extends ShadowContextImpl
	{
		/**
		 * An empty body lets every Intent through, so a bind made by action alone reaches the
		 * service a test registered.
		 */
		@Override
		protected void validateServiceIntent(Intent service) {}
	}

	/**
	 * Eight digits for year, month and day with no separators, the same form as the date field of
	 * an ORDER record.
	 */
	static final String TODAY = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
	/**
	 * Two tab-separated CALLCENTER rows, CC00 and CC02, each ending in a Y or N flag; CC02 is the
	 * centre that order()'s DETAIL rows name, so centre calls and CallcenterInfo resolve to its
	 * row.
	 */
	static final String CENTRES = "CALLCENTER\t-\t-\tCC00\t-\t-\t중앙센터\t04520\t서울 중구 1\t0215550100\t0215550109\t-\t-\t강센터장\t-\t0215550101\t-\t-\tY\n"
		+ "CALLCENTER\t-\t-\tCC02\t-\t-\t동부센터\t05510\t서울 송파구 2\t0215559000\t0215559009\t-\t-\t이센터장\t-\t0215559001\t-\t-\tN\n";

	/**
	 * Kept apart from screens so tearDown destroys it after everything it started.
	 */
	private ActivityController<Main> main;
	/**
	 * Every activity built by open or by a test, in start order; back removes a screen when it
	 * closes.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<>();
	/**
	 * Filled by the create listener from setUp, so the newest player is always the last element.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp()
	{
		// Each sound reports 100 ms, which ends well within a one-second tick unless a test
		// replaces the provider.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	@After
	public void tearDown() throws Exception
	{
		// Newest first, so a screen is destroyed before the one that opened it.
		for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).destroy();
		if (main != null) main.destroy();
		Host.stop();
	}

	/** An open ORDER and its DETAIL: centre order (Y/N), registration kind, auto call, the loading stop's LON/LAT; the unloading stop has none. */
	static String order(int seq, String centre, String reg, String autoCall, String lon, String lat)
	{
		// After the tag, the ORDER row holds the order number in column 1, the status in column 2
		// (10 here) and the rider in column 19 ("-" when unheld), which record() and the server
		// updates index. DETAIL's 0215550111 is the requester's phone, and 0215550112 is the
		// number the loading stop and the auto call dial.
		return "ORDER\t5km\t" + seq + "\t10\t서울 중구/상차\t경기 수원/하차\t독차\t카고\t5t\t250000\t1\t1\t철근\t09:30\t25000\t1\t20240102\t01\t서울\t경기\t-\n"
			+ "DETAIL\t" + seq + "\tC" + seq + "\t동부센터\t0215559000\t10\t파렛트\t인수증\t지게차 있음\t한빛철강\t0215550111\t0215550112\t" + autoCall
			+ "\t이담당\tCC02\t" + centre + "\t" + reg + "\t김상차\t역삼역\t없음\t09:30\t" + lon + "\t" + lat + "\t수원자재\t박하차\t0315550113\t팔달문\t없음\t14:00\t0\t0\n";
	}

	/**
	 * Divided by 360000, LON 45813600 gives 127.26 and LAT 13515120 gives 37.542, the E6 centre
	 * 127260000, 37542000 that the map test expects.
	 */
	static String order(int seq) { return order(seq, "N", "1", "N", "45813600", "13515120"); }

	/** Logs in as Host.RIDER with this map type and closes the login board with OK. */
	private Main start(String records, int mapType) throws Exception
	{
		// The tests use MapType 0 for the built-in map, 1 for Cybelix and 2 for iNavi; commit
		// writes synchronously, so the values are stored before Main launches.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("MapType", mapType).putString("MapSerialNumber", "SN-1")
			.putString("refresh", "3000").commit();
		// Records not already headed by a RIDER row get Host.RIDER put in front, so a test that
		// passes its own changed RIDER line keeps it.
		Host.start("01012345678", records.startsWith("RIDER") ? records : Host.RIDER + records);
		main = Host.launchMain();
		Main m = main.get();
		// The login board is the first screen Main starts, and answering it with RESULT_OK lets
		// Main go on to its list.
		Intent board = next(m);
		assertEquals(BoardList.class.getName(), board.getComponent().getClassName());
		shadowOf(m).receiveResult(board, Activity.RESULT_OK, null);
		return m;
	}

	private Main start(String records) throws Exception { return start(records, 0); }

	private static Intent next(Activity a) throws InterruptedException
	{
		// The one-element array carries the Intent out of the lambda, which cannot assign a local
		// variable.
		Intent[] i = new Intent[1];
		assertTrue(Host.waitFor(() -> (i[0] = Host.next(a)) != null));
		return i[0];
	}

	/** Runs the screen that `from` started last, with its Intent, as the system would. */
	private <T extends Activity> T open(Activity from, Class<T> type) throws InterruptedException
	{
		Intent intent = next(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup runs create, start, resume and visible, so the screen is showing before the test
		// touches it.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		screens.add(c);
		return c.get();
	}

	/** Destroys a finished screen and hands its result back to the screen that started it. */
	private void back(Activity from, Activity screen)
	{
		// Fails when the screen never called finish, so a button that did nothing shows up here.
		assertTrue(screen.isFinishing());
		// destroy returns the controller, never null, so the && only makes removeIf destroy the
		// matching controller as it removes it.
		screens.removeIf(c -> c.get() == screen && c.destroy() != null);
		// The screen's own Intent is the request that the opener's shadow matches, so the opener's
		// onActivityResult runs with the screen's result code and data.
		shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Takes the top order of Main's list (103) and opens its detail. */
	private OrderDetail take(Main m) throws Exception
	{
		ListView list = m.findViewById(R.id.OrderList);
		// The adapter can exist before its rows carry data, so this waits until row 0 has its
		// goods text.
		assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
			&& !text(list.getAdapter().getView(0, null, list), R.id.tvGoods).isEmpty()));
		// A MENU key-up is sent only while the slide button's label starts with 메뉴내리기; the second
		// of idle time after it runs posted main-looper work before the row is clicked.
		if (text(m, R.id.slideButton).startsWith("메뉴내리기")) m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		idle(1000);
		// Clicks row 0 with a null view; Main then starts OrderDetail, which open builds from that
		// Intent.
		list.performItemClick(null, 0, 0);
		return open(m, OrderDetail.class);
	}

	/** Takes the top order and confirms it (104). */
	private OrderDetail confirmed(Main m) throws Exception
	{
		OrderDetail od = take(m);
		click(od, R.id.btnAlloc);
		// Confirming is asynchronous, and the status text changing to 확정 shows that the server
		// accepted it.
		assertTrue(Host.waitFor(() -> text(od, R.id.tvStatus).equals("확정")));
		return od;
	}

	static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

	static String text(Activity a, int... ids)
	{
		StringBuilder sb = new StringBuilder();
		// Joins the texts of the given views with single spaces, so one assertEquals checks many
		// fields in their order.
		for (int id : ids) sb.append(sb.length() > 0 ? " " : "").append(((TextView) a.findViewById(id)).getText());
		return sb.toString();
	}

	private static void click(Activity a, int id) { a.findViewById(id).performClick(); }

	/**
	 * Advances the main looper's clock and runs every task due within ms; idle(0) runs only what
	 * is already due.
	 */
	private static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

	private static AlertDialog dialog() { return ShadowAlertDialog.getLatestAlertDialog(); }

	/** The latest dialog, once it shows this message. */
	private static AlertDialog dialog(String message) throws InterruptedException
	{
		// String.valueOf turns a CharSequence into a String and turns null into "null" instead of
		// throwing, so the check can run before a message exists.
		assertTrue(Host.waitFor(() -> dialog() != null && message.equals(String.valueOf(shadowOf(dialog()).getMessage()))));
		return dialog();
	}

	/**
	 * ORDER rows are looked up by their order number in column 1, and every other table by column
	 * 0.
	 */
	private static String[] record(String table, String key) { return Host.server.get(table, table.equals("ORDER") ? 1 : 0, key); }

	/** The number the next started Intent dials. */
	private static String dialled(Activity a) throws InterruptedException
	{
		Intent call = next(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// For the dialled Uri the scheme-specific part is the bare number.
		return call.getData().getSchemeSpecificPart();
	}

	/** Draws a stroke on the stop's signature pad and saves it ("예"). */
	private static AlertDialog sign(CustomerDetail cd) throws InterruptedException
	{
		click(cd, R.id.btnSign);
		AlertDialog pad = dialog();
		SignView view = pad.findViewById(R.id.tvSign);
		long t = SystemClock.uptimeMillis();
		// A down at (10,10) and a move to (60,40) give the pad one line segment, so the saved
		// signature is not blank.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 40, 0));
		// The pad must be laid out first, because createBitmap rejects a zero width or height.
		idle(0);
		// the system draws the pad
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		// Save asks for confirmation first, and its positive button starts the upload.
		pad.findViewById(R.id.btnSignSave).performClick();
		dialog("저장하시겠습니까?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return pad;
	}

	@Test
	public void aTakenOrderShowsItsDetailAndConfirmingInTheCountdownConfirmsItAndDials() throws Exception
	{
		// a sound longer than a tick is still playing at the next one
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		// Auto call Y with coordinates 0, 0; the 30-second countdown comes from the RIDER record.
		OrderDetail od = take(start(order(1001, "N", "1", "Y", "0", "0")));
		// The two * are the requester's name and phone, which stay masked until the order is
		// confirmed; the amounts show grouping commas.
		assertEquals("배차 * * 카고 5t 철근 10 서울 중구/상차 경기 수원/하차 독차 파렛트 인수증 250,000 25,000 지게차 있음",
			text(od, R.id.tvStatus, R.id.tvCenterName, R.id.tvCenterTel, R.id.tvCarType, R.id.tvWeight, R.id.tvKind, R.id.tvCount,
				R.id.tvStart, R.id.tvDest, R.id.tvDogHon, R.id.tvForm, R.id.tvPayGBN, R.id.tvChargeAMT, R.id.tvTakeAMT, R.id.tvMemo));
		// The label counts down by one for each second of main-looper time.
		assertEquals("확정(30)", text(od, R.id.btnAlloc));
		idle(1000);
		assertEquals("확정(29)", text(od, R.id.btnAlloc));
		ShadowMediaPlayer sound = players.get(players.size() - 1);
		assertEquals(R.raw.alloc, sound.getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());
		// With EMULATE, a call that the player's state forbids moves it to the error state, so the
		// STARTED check after the next tick shows that tick made no such call.
		sound.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);	// a call out of state errors, as on a device
		idle(1000);
		assertEquals("확정(28)", text(od, R.id.btnAlloc));
		assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());

		click(od, R.id.btnAlloc);
		assertTrue(Host.waitFor(() -> text(od, R.id.tvStatus).equals("확정")));
		// Status 30 is what the server holds for a confirmed order.
		assertEquals("30", record("ORDER", "1001")[2]);
		// After confirming, the title changes and the requester's real name and phone replace the
		// mask; with auto call Y the loading stop's number is dialled at once.
		assertEquals("의뢰자명 이담당 0215550111", text(od, R.id.tvCenterTitle, R.id.tvCenterName, R.id.tvCenterTel));
		assertEquals(View.VISIBLE, od.findViewById(R.id.CompLayout).getVisibility());
		assertEquals("0215550112", dialled(od));
	}

	@Test
	public void aRefusedConfirmShowsWhyAndCloses() throws Exception
	{
		OrderDetail od = take(start(order(1001)));
		// Column 19 gets another rider's number, so the server refuses this rider's confirm.
		Host.server.update("ORDER", 1, "1001", 19, "01099998888");
		click(od, R.id.btnAlloc);
		AlertDialog d = dialog("확정할 수 없는 오더입니다.");
		assertEquals("오더 확정 실패", shadowOf(d).getTitle().toString());
		// Pressing the neutral button finishes OrderDetail.
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle(0);
		assertTrue(od.isFinishing());
	}

	@Test
	public void theCountdownReachingZeroCancelsTheOrder() throws Exception
	{
		// Replacing the RIDER record's 30 with 3 gives a 3-second countdown: it reads 1 after 2 s
		// and reaches 0 one second later.
		OrderDetail od = take(start(Host.RIDER.replace("\t30\t", "\t3\t") + order(1001)));
		idle(2000);
		assertEquals("확정(1)", text(od, R.id.btnAlloc));
		idle(1000);
		assertTrue(Host.waitFor(od::isFinishing));
		// The order is released: status back to 10 and rider column back to "-".
		assertEquals("10 -", record("ORDER", "1001")[2] + " " + record("ORDER", "1001")[19]);
	}

	@Test
	public void cancelReleasesTheOrderBackToTheList() throws Exception
	{
		Main m = start(order(1001));
		OrderDetail od = take(m);
		// Taking the order alone already moves it to status 20 on the server.
		assertEquals("20", record("ORDER", "1001")[2]);
		click(od, R.id.btnCancel);
		assertTrue(Host.waitFor(od::isFinishing));
		assertEquals("10 -", record("ORDER", "1001")[2] + " " + record("ORDER", "1001")[19]);
		// Once back has delivered OrderDetail's result, Main's list must show the released order
		// again.
		back(m, od);
		ListView list = m.findViewById(R.id.OrderList);
		assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
			&& text(list.getAdapter().getView(0, null, list), R.id.tvGoods).equals("철근")));
	}

	@Test
	public void theStopsOpenCustomerDetailAndTheSignedUnloadingStopCompletesTheOrder() throws Exception
	{
		OrderDetail od = confirmed(start(order(1001)));
		// Tapping the loading address opens that stop's CustomerDetail.
		click(od, R.id.tvStart);
		CustomerDetail cd = open(od, CustomerDetail.class);
		assertEquals("한빛철강 김상차 0215550112 서울 중구/상차 역삼역 상차경유지 없음 상차시간 09:30", text(cd, R.id.tvCustName, R.id.tvCharge,
			R.id.tvTelNo, R.id.tvAddr, R.id.tvLoc, R.id.tvIndicationTitle, R.id.tvIndication, R.id.tvTimeTitle, R.id.tvTime));
		click(cd, R.id.btnTel);
		assertEquals("0215550112", dialled(cd));
		sign(cd);
		AlertDialog done = dialog("서명이 저장되었습니다.");
		assertEquals("사인완료", shadowOf(done).getTitle().toString());
		// The SIGN row holds the order number, S and a file name made of S and the order number,
		// and the image bytes go into SIGNFILE under that name.
		assertArrayEquals(new String[] { "1001", "S", "S1001.jpg" }, record("SIGN", "1001"));
		// ISO-8859-1 maps each char to one byte, so this counts the stored file's bytes, which
		// must not be zero.
		assertTrue(record("SIGNFILE", "S1001.jpg")[1].getBytes(StandardCharsets.ISO_8859_1).length > 0);
		done.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle(0);
		// The loading stop returns SIGN false, and the unloading stop below returns true.
		assertFalse(shadowOf(cd).getResultIntent().getBooleanExtra("SIGN", true));
		back(od, cd);

		click(od, R.id.tvDest);
		CustomerDetail dest = open(od, CustomerDetail.class);
		assertEquals("수원자재 경기 수원/하차 하차시간 14:00", text(dest, R.id.tvCustName, R.id.tvAddr, R.id.tvTimeTitle, R.id.tvTime));
		sign(dest);
		dialog("서명이 저장되었습니다.").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle(0);
		assertTrue(shadowOf(dest).getResultIntent().getBooleanExtra("SIGN", false));
		back(od, dest);
		// The true result makes OrderDetail complete the order, which moves it to status 40.
		AlertDialog comp = dialog("오더가 완료되었습니다.");
		assertEquals("오더 완료 40", shadowOf(comp).getTitle() + " " + record("ORDER", "1001")[2]);
		comp.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle(0);
		assertTrue(od.isFinishing());
	}

	@Test
	public void aFailedUploadCanBeSavedAgainAndAStopSignedAlreadyIsRefused() throws Exception
	{
		// Seeds a SIGN row of kind E for the order before the unloading stop is signed.
		OrderDetail od = confirmed(start(order(1001) + "SIGN\t1001\tE\tE0.jpg\n"));
		click(od, R.id.tvDest);
		CustomerDetail cd = open(od, CustomerDetail.class);
		// Another rider in column 19 makes the upload fail, and the pad stays open with Save
		// enabled for a retry.
		Host.server.update("ORDER", 1, "1001", 19, "01099998888");
		AlertDialog pad = sign(cd);
		dialog("업로드 실패하였습니다. 재 시도해 주세요");
		assertTrue(pad.findViewById(R.id.btnSignSave).isEnabled());

		// With the rider restored, the upload reaches the server, and the server refuses it
		// because the order already has its SIGN row.
		Host.server.update("ORDER", 1, "1001", 19, "01012345678");
		pad.findViewById(R.id.btnSignSave).performClick();
		dialog("저장하시겠습니까?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		dialog("서명을 저장할 수 없습니다.").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle(0);
		// The refused signature reports SIGN false to OrderDetail.
		assertFalse(shadowOf(cd).getResultIntent().getBooleanExtra("SIGN", true));
	}

	@Test
	public void completeReportsTheDeliveryAndCloses() throws Exception
	{
		OrderDetail od = confirmed(start(order(1001)));
		// btnComplete finishes the order without any signature, and the server then holds status
		// 40.
		click(od, R.id.btnComplete);
		dialog("오더가 완료되었습니다.").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle(0);
		assertTrue(od.isFinishing());
		assertEquals("40", record("ORDER", "1001")[2]);
	}

	@Test
	public void companyAndCallCentreInfoAndTheirCalls() throws Exception
	{
		// Two centre orders with registration kinds 3 and 1, and one plain order; CUSTOMER rows
		// exist only for C1002 and C1000, the codes that DETAIL's third column builds from the
		// order number.
		Main m = start(order(1001, "Y", "3", "N", "0", "0") + order(1002, "Y", "1", "N", "0", "0") + order(1000) + CENTRES
			+ "CUSTOMER\tC1002\t1\t214-81-11111\t한빛철강\t한대표\t서울 강남구 1\t제조\t철강\t0215550112\t0215550119\n"
			+ "CUSTOMER\tC1000\t1\t214-81-11111\t한빛철강\t한대표\t서울 강남구 1\t제조\t철강\t0215550112\t0215550119\n");
		OrderDetail od = confirmed(m);
		// The centre call dials CC02's main number, the centre phone that the DETAIL row carries.
		click(od, R.id.btnCenterCall);
		assertEquals("0215559000", dialled(od));
		click(od, R.id.btnCompInfo);
		CompInfo ci = open(od, CompInfo.class);
		// CompInfo loads its data after it opens, and the owner's name appearing shows that the
		// load has finished.
		assertTrue(Host.waitFor(() -> text(ci, R.id.tvOwner).equals("한대표")));
		assertEquals("한빛철강 214-81-11111 서울 강남구 1 제조 철강 0215550112 0215550119 동부센터", text(ci, R.id.tvCompName, R.id.tvRegNo,
			R.id.tvAddr, R.id.tvBussType, R.id.tvBussItem, R.id.tvTelNo, R.id.tvFaxNo, R.id.tvCallCenterName));
		click(ci, R.id.btnTel);
		assertEquals("0215550112", dialled(ci));
		click(ci, R.id.btnCallCenterTel);
		assertEquals("0215559000", dialled(ci));
		click(od, R.id.btnClose);
		back(m, od);

		OrderDetail centre = confirmed(m);
		assertEquals("콜센터명 동부센터", text(centre, R.id.tvCenterTitle, R.id.tvCenterName));
		click(centre, R.id.btnCompInfo);
		CallcenterInfo cc = open(centre, CallcenterInfo.class);
		// CallcenterInfo gets the centre code from the DETAIL row as its CCCODE extra.
		assertEquals("CC02", cc.getIntent().getStringExtra("CCCODE"));
		assertTrue(Host.waitFor(() -> text(cc, R.id.tvContent2).equals("동부센터")));
		assertEquals("CC02 이센터장 0215559001 05510 서울 송파구 2 0215559000 0215559009 N", text(cc, R.id.tvContent1, R.id.tvContent3,
			R.id.tvContent4, R.id.tvContent5, R.id.tvContent6, R.id.tvContent7, R.id.tvContent9, R.id.tvContent10));
		((TextView) cc.findViewById(R.id.tvContent2)).setText("");
		// A pause and resume after blanking a field proves that resuming loads the centre again.
		screens.get(screens.size() - 1).pause().resume();
		assertTrue(Host.waitFor(() -> text(cc, R.id.tvContent2).length() > 0));
		assertEquals("동부센터", text(cc, R.id.tvContent2));
		click(centre, R.id.btnClose);
		back(m, centre);

		// an order not taken through a call centre: the loading stop's name and phone
		OrderDetail plain = confirmed(m);
		click(plain, R.id.btnCompInfo);
		CompInfo pi = open(plain, CompInfo.class);
		assertTrue(Host.waitFor(() -> text(pi, R.id.tvOwner).equals("한대표")));
		assertEquals("한빛철강 0215550112", text(pi, R.id.tvCompName, R.id.tvTelNo));
		click(pi, R.id.btnTel);
		assertEquals("0215550112", dialled(pi));
	}

	@Test
	public void aCompletedOrderOpenedFromCompSuchRequestsItsTaxInvoice() throws Exception
	{
		// A finished order (status 40) dated today and held by this rider, with a COMPORDER row
		// whose tax state is 미발행, so CompSuch lists it.
		start("ORDER\t5km\t1005\t40\t서울 중구/상차\t경기 고양/하차\t독차\t카고\t5t\t300000\t1\t1\t잡화\t08:30\t0\t1\t" + TODAY + "\t01\t서울\t경기\t01012345678\n"
			+ "DETAIL\t1005\tC1005\t중앙센터\t0215550100\t5\t박스\t인수증\t-\t한국물산\t0215550151\t0212345678\tN\t이대표\tCC00\tN\t1\n"
			+ "COMPORDER\t1005\t08:35\t09:10\t1\t330000\t인수증\tN\t4\t-\t000\t미발행\n");
		// CompSuch is built straight from an Intent instead of from Main, and its list must hold
		// exactly the one completed order.
		ActivityController<CompSuch> c = Robolectric.buildActivity(CompSuch.class, new Intent(app, CompSuch.class)).setup();
		screens.add(c);
		CompSuch cs = c.get();
		ListView list = cs.findViewById(R.id.CompList);
		assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
		list.performItemClick(null, 0, 0);
		// a tap before the screen's service connects sends nothing and leaves the request open
		ActivityController<OrderDetail> d = Robolectric.buildActivity(OrderDetail.class, next(cs)).create();
		screens.add(d);
		OrderDetail od = d.get();
		// Clicked after create and before start.
		od.findViewById(R.id.btnPublish).performClick();
		// The remaining lifecycle steps and the idle after them let the service connection arrive.
		d.start().postCreate(null).resume().visible();
		shadowOf(Looper.getMainLooper()).idle();
		// The early tap left the request open: the tax state is still 미발행 and the publish button
		// is still visible.
		assertEquals("완료 미발행", text(od, R.id.tvStatus, R.id.tvTaxStatus));
		assertEquals(View.VISIBLE, od.findViewById(R.id.btnPublish).getVisibility());
		click(od, R.id.btnPublish);
		assertTrue(Host.waitFor(() -> "세금계산서 발행을 요청하였습니다.".equals(ShadowToast.getTextOfLatestToast())));
		// The TAXREQ row holds the order number, the 4 from the COMPORDER row and the rider's
		// phone.
		assertArrayEquals(new String[] { "1005", "4", "01012345678" }, record("TAXREQ", "1005"));
		click(od, R.id.btnClose);
		back(cs, od);
		// Back on CompSuch, the row's tax remark has changed to 발행요청.
		assertTrue(Host.waitFor(() -> text(list.getAdapter().getView(0, null, list), R.id.tvTaxStatusRem).equals("발행요청")));
	}

	/** Stand-in for the Cybelix SI service: keeps the messages it is sent. */
	static class Cybelix extends ICitusSIService.Stub
	{
		/**
		 * ids and data share indexes: data.get(k) was sent with ids.get(k).
		 */
		final List<Integer> ids = new ArrayList<>();
		final List<byte[]> data = new ArrayList<>();
		ICitusSIServiceCallBack callback;

		public void registerCallback(ICitusSIServiceCallBack cb) { callback = cb; }
		/**
		 * Clears the callback whatever it is passed.
		 */
		public void unregisterCallback(ICitusSIServiceCallBack cb) { callback = null; }
		public void SendMessage(int id, byte[] d) { ids.add(id); data.add(d); }
	}

	@Test
	public void cybelixStartsAfterLoginAndTakesTheStopsRouteAndPosition() throws Exception
	{
		Cybelix navi = new Cybelix();
		// Maps the Cybelix action to this class, so the app's implicit bind reaches it.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent("com.cybelix.service.CybelixSIService"),
			new ComponentName("com.cybelix.app", "com.cybelix.service.CybelixSIService"), navi);
		OrderDetail od = confirmed(start(order(1001), 1));
		// With MapType 1, login also launches the Cybelix app's activity.
		assertEquals("com.cybelix.app.cybelix", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertNotNull(navi.callback);
		click(od, R.id.tvStart);
		CustomerDetail cd = open(od, CustomerDetail.class);
		click(cd, R.id.btnRoute);
		click(cd, R.id.btnPosition);
		// Expected payload: 32 little-endian bytes, the first two ints being order()'s LON and LAT
		// each divided by 360000 and multiplied by 0x384000, e.g. 127.26 × 3686400 = 469131264;
		// the remaining bytes stay zero.
		ByteBuffer point = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN)
			.putInt((int)(45813600 / 360000d * 0x384000)).putInt((int)(13515120 / 360000d * 0x384000));
		// Route sends 200 and then position sends 202, both carrying the same point.
		assertEquals(List.of(200, 202), navi.ids);
		assertArrayEquals(point.array(), navi.data.get(0));
		assertArrayEquals(point.array(), navi.data.get(1));
	}

	/** Stand-in for the iNavi plug-in: keeps what it is sent and refuses the serial (302, expired). */
	static class INavi extends request_plugin.Stub
	{
		String serial;
		final List<Intent> intents = new ArrayList<>();
		boolean gps;

		/**
		 * Reports no serial, so the serial that reaches Register is SN-1 from the preferences.
		 */
		public String GetSerialNumber(String agencyId, String solutionId) { return ""; }
		public int RegisterSolutionResponseCallBack(solutionCallback cb, String agencyId, String solutionId, String serialNumber)
		{
			serial = serialNumber;
			return 302;
		}
		public void UnRegisterSolutionResponseCallBack(solutionCallback cb) {}
		public void DeliverIntent(Intent i) { intents.add(i); }
		public void SetIsUseGPS(boolean use) { gps = use; }
		public void DoINaviClose() {}
	}

	@Test
	public void iNaviRefusingTheSerialKeepsTheMapClosed() throws Exception
	{
		INavi navi = new INavi();
		// Registers this class for the plug-in action, on a component naming request_plugin.
		Intent bind = new Intent(app, request_plugin.class).setAction("com.thinkware.i3dlite.plugin.solution");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), navi);
		Main m = start(order(1001), 2);
		assertTrue(Host.waitFor(() -> navi.serial != null));
		assertEquals("SN-1", navi.serial);
		assertTrue(Host.waitFor(() -> ("아이나비 오류 = 만료된 시리얼번호, 고객사에 문의하세요").equals(ShadowToast.getTextOfLatestToast())));
		// After the refusal the app's stored serial is cleared.
		assertEquals("", DATA.sSerialNumber);
		// the refused plug-in takes no route or position either
		OrderDetail od = confirmed(m);
		click(od, R.id.tvStart);
		CustomerDetail cd = open(od, CustomerDetail.class);
		click(cd, R.id.btnRoute);
		click(cd, R.id.btnPosition);
		// Nothing reaches DeliverIntent and GPS stays off, so the refused plug-in is never asked
		// to route or locate.
		assertTrue(navi.intents.isEmpty());
		assertFalse(navi.gps);
	}

	@Test
	public void withoutNavigationThePositionOpensTheMapAndAStopWithoutCoordinatesSaysSo() throws Exception
	{
		OrderDetail od = confirmed(start(order(1001)));
		click(od, R.id.tvDest);
		CustomerDetail dest = open(od, CustomerDetail.class);
		// The unloading stop's coordinates are 0, 0, so route is disabled and position only shows
		// a toast, starting nothing.
		assertFalse(dest.findViewById(R.id.btnRoute).isEnabled());
		click(dest, R.id.btnPosition);
		assertEquals("좌표가 없습니다", ShadowToast.getTextOfLatestToast());
		assertNull(Host.next(dest));

		click(od, R.id.tvStart);
		CustomerDetail cd = open(od, CustomerDetail.class);
		click(cd, R.id.btnPosition);
		// With MapType 0 and no navigation, position opens googleMap on the loading stop.
		googleMap map = open(cd, googleMap.class);
		MapView view = map.findViewById(R.id.mapview);
		// Both the map centre and the overlay's first item sit at the loading stop, in E6 units.
		assertEquals("37542000 127260000 37542000", view.getMapCenter().getLatitudeE6() + " " + view.getMapCenter().getLongitudeE6()
			+ " " + ((ItemizedOverlay<?>) view.getOverlays().get(0)).getItem(0).getPoint().getLatitudeE6());
		// Zoom goes up to 2; the second of two zoom-outs stops at 1 and shows the minimum-zoom
		// toast instead of going lower.
		click(map, R.id.btnZoomIn);
		assertEquals(2, view.getZoomLevel());
		click(map, R.id.btnZoomOut);
		click(map, R.id.btnZoomOut);
		assertEquals(1, view.getZoomLevel());
		assertEquals("최소 줌 레벨에 도달했습니다.", ShadowToast.getTextOfLatestToast());
		// Moving the centre away and pressing my-location brings it back to the stop's longitude.
		view.getController().setCenter(new GeoPoint(0, 0));
		click(map, R.id.btnMyLocation);
		assertEquals(127260000, view.getMapCenter().getLongitudeE6());
	}
}
