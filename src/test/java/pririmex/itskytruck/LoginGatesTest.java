/*
 * Drives Main from launch through the gates that can stop a login, against the stub server or a
 * local HTTP server. An unknown phone goes through LoginPage, Agreement and TruckRegistration. A
 * VERSION record brings the update dialog, a REFUSED record shows the server's text, and notice
 * pages open SystemNotice. Robolectric only records the screens each activity starts, so the tests
 * build each next screen from its intent. They hand results back by hand, innermost screen first.
 */
package pririmex.itskytruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pririmex.itskytruck.stub.DispatchServer;

/** The login gates from the launcher: registration of an unknown phone, forced update, refused login, system notice. */
@RunWith(RobolectricTestRunner.class)
public class LoginGatesTest
{
	/**
	 * No RIDER record carries this phone, so launching with it gives the unregistered toast.
	 */
	private static final String NEW = "01077770001";
	/**
	 * Groups the registration screen's spinners load. The two WEIGHTGROUP rows are the count of 2
	 * waited for below.
	 */
	private static final String GROUPS = "CARGROUP\t3000\t82\t사다리\nCARGROUP\t3000\t84\t스카이\nWEIGHTGROUP\t3000\t1t\nWEIGHTGROUP\t3000\t5t\n";
	private ActivityController<Main> main;
	private HttpServer web;
	/**
	 * Kept so each finished screen's result can be handed back to the screen that started it.
	 */
	private Intent toLogin, toAgreement, toRegistration;
	private Activity login;
	private Agreement agreement;

	@After
	public void tearDown() throws Exception
	{
		if (main != null) main.destroy();
		if (web != null) web.stop(0);
		Host.stop();
	}

	/** From the launcher with an unknown phone to the screen that Agreement's next opens (null when it opens none). */
	private TruckRegistration toRegistration(int boxes) throws Exception
	{
		Host.start(NEW, Host.RIDER + GROUPS);
		main = Host.launchMain();
		assertTrue(Host.waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null));
		assertEquals("미등록 단말기입니다.", ShadowToast.getTextOfLatestToast());
		toLogin = Host.next(main.get());
		login = Robolectric.buildActivity(LoginPage.class, toLogin).setup().get();
		login.findViewById(R.id.bntLoginPage).performClick();
		toAgreement = Host.next(login);
		agreement = Robolectric.buildActivity(Agreement.class, toAgreement).setup().get();
		int[] ids = { R.id.ckAgreement, R.id.ckAgreement1, R.id.ckAgreement2, R.id.ckAgreement3 };
		// boxes says how many of the four agreement boxes are ticked, in order. Fewer than four
		// leaves the next button opening nothing.
		for (int i = 0; i < boxes; i++) ((CheckBox) agreement.findViewById(ids[i])).setChecked(true);
		agreement.findViewById(R.id.bntAgreementNext).performClick();
		toRegistration = Host.next(agreement);
		// Agreement started no screen, which is what happens when not every box is ticked.
		if (toRegistration == null) return null;
		TruckRegistration reg = Robolectric.buildActivity(TruckRegistration.class, toRegistration).setup().get();
		Spinner weights = reg.findViewById(R.id.spRegCarWeight);
		// The spinner fills from the server asynchronously, so the test waits for both weight rows
		// before typing.
		assertTrue(Host.waitFor(() -> weights.getCount() == 2));
		((EditText) reg.findViewById(R.id.edtRegCarNum)).setText("경기34나5678");
		return reg;
	}

	/** Hands a finished screen's result to the screen that started it, as the system does. */
	private static void back(Activity caller, Intent request, Activity done)
	{
		// Passes on exactly the result code and data the finished screen set.
		shadowOf(caller).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	@Test
	public void unknownPhoneRegistersAndLogsInAgain() throws Exception
	{
		TruckRegistration reg = toRegistration(4);
		((EditText) reg.findViewById(R.id.edtRegName)).setText("이기사");
		reg.findViewById(R.id.bntRistration).performClick();
		assertTrue(Host.waitFor(reg::isFinishing));
		assertEquals("등록되었습니다.", ShadowToast.getTextOfLatestToast());
		// The new RIDER record is found by phone in field 0. Fields 1 and 2 hold the car number
		// and the name that were entered.
		String[] rider = Host.server.get("RIDER", 0, NEW);
		assertEquals("경기34나5678", rider[1]);
		assertEquals("이기사", rider[2]);
		// Results travel innermost first, from registration to agreement to login to Main, as the
		// back stack would unwind.
		back(agreement, toRegistration, reg);
		back(login, toAgreement, agreement);
		back(main.get(), toLogin, login);
		assertTrue(Host.waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null));
		// Once the chain completes, Main logs in again with the now known phone, opens the board
		// and stays open.
		assertEquals(BoardList.class.getName(), Host.next(main.get()).getComponent().getClassName());
		assertFalse(main.get().isFinishing());
	}

	@Test
	public void emptyNameOrKnownPhoneKeepsTheRegistrationOpen() throws Exception
	{
		TruckRegistration reg = toRegistration(4);
		reg.findViewById(R.id.bntRistration).performClick();
		assertEquals("이름을 입력해주세요.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reg).getDialogById(0));
		// A RIDER record for the same phone, added now, makes the second attempt hit the server's
		// duplicate check. Only that one record exists afterwards.
		Host.server.add("RIDER", NEW, "경기00가0000", "박기사", "", "", "84", "", "", "", "", "", "1");
		((EditText) reg.findViewById(R.id.edtRegName)).setText("이기사");
		reg.findViewById(R.id.bntRistration).performClick();
		assertTrue(Host.waitFor(() -> "이미 등록된 전화번호입니다.".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(reg.isFinishing());
		assertEquals(1, Host.server.find("RIDER", 0, NEW).size());

		// with no answer in 3 s the registration reports the failure and ends
		Host.server.handlers.put(157, (c, type, rows) -> {});
		reg.findViewById(R.id.bntRistration).performClick();
		// idleFor moves the main looper's clock 3 s ahead, so the timeout fires without a real
		// wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		answer("회원가입 실패", "인터넷상태를 확인해 주세요. 프로그램을 종료합니다.");
		assertTrue(reg.isFinishing());
	}

	@Test
	public void agreementNeedsEveryBoxAndItsCloseEndsTheApp() throws Exception
	{
		assertNull(toRegistration(3));
		assertTrue(((TextView) agreement.findViewById(R.id.tvAgreementContent)).getText().toString().startsWith("서비스 이용약관\n"));
		assertEquals("필수항목을 동의(체크)해주세요.", ShadowToast.getTextOfLatestToast());
		agreement.findViewById(R.id.bntAgreementClose).performClick();
		// Close ends Agreement with a result that, passed along, makes LoginPage and then Main
		// finish too.
		back(login, toAgreement, agreement);
		assertTrue(login.isFinishing());
		back(main.get(), toLogin, login);
		assertTrue(main.get().isFinishing());
	}

	/** Waits for the dialog with this title, checks its message when one is given, and presses its button. */
	private void answer(String title, String message) throws Exception
	{
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
			&& title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString())));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (message != null) assertEquals(message, shadowOf(d).getMessage().toString());
		// Pressing the positive button and then idling lets the dialog's action run before the
		// caller checks its effect.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void otherVersionIsSentToTheUpdate() throws Exception
	{
		// The VERSION record makes login show the update dialog. Pressing its button opens the
		// app's market page and finishes Main.
		Host.start("01012345678", Host.RIDER + "VERSION\t10002\n");
		main = Host.launchMain();
		answer("업데이트", null);
		Intent market = Host.next(main.get());
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=pririmex.itskytruck", market.getDataString());
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void refusedLoginShowsTheServerTextAndCloses() throws Exception
	{
		Host.start("01055550199", "REFUSED\t01055550199\t사용이 중지된 단말기입니다.\n");
		main = Host.launchMain();
		// The dialog shows the refusal text from the record, then a line break and the phone
		// number.
		answer("로그인 실패", "사용이 중지된 단말기입니다.\n01055550199");
		assertTrue(main.get().isFinishing());
	}

	/** Posts a notice page on 127.0.0.1:80 (notice.example and support.example in the test hosts file). */
	private void post(String page) throws Exception
	{
		web = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		// Any request under page gets status 200 with no body. The server is stopped in tearDown.
		web.createContext(page, ex -> { ex.sendResponseHeaders(200, -1); ex.close(); });
		web.start();
	}

	/** Opens the SystemNotice that the caller started, checks its page, closes it and hands its result back. */
	private void showNotice(Activity caller, String notice, String url)
	{
		Intent toNotice = Host.next(caller);
		assertEquals(notice, toNotice.getStringExtra("NOTICE"));
		SystemNotice sn = Robolectric.buildActivity(SystemNotice.class, toNotice).setup().get();
		// Only the URL loaded into the WebView is checked, since the served page is empty.
		assertEquals(url, shadowOf((WebView) sn.findViewById(R.id.webView)).getLastLoadedUrl());
		sn.findViewById(R.id.btnOk).performClick();
		back(caller, toNotice, sn);
	}

	@Test
	public void systemNoticeStopsTheApp() throws Exception
	{
		// Host.start is not called here; only the system page is served, and closing the SYSTEM
		// notice ends the app.
		post("/pda_system.html");
		main = Host.launchMain();
		showNotice(main.get(), "SYSTEM", "http://support.example/pda_system.html");
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void popupNoticeShowsOverTheBoardThenReloadsIt() throws Exception
	{
		post("/pda_popup.html");
		DispatchServer server = Host.start("01012345678", Host.RIDER);
		AtomicInteger lists = new AtomicInteger();
		// The handler keyed 142 only counts requests. The counts show the board loaded its list
		// once before the notice and once more after it closed.
		server.handlers.put(142, (c, type, rows) -> lists.incrementAndGet());
		main = Host.launchMain();
		assertTrue(Host.waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null));
		BoardList board = Robolectric.buildActivity(BoardList.class, Host.next(main.get())).setup().get();
		assertTrue(Host.waitFor(() -> lists.get() == 1));
		// The NOMAL notice is started by the board, not by Main.
		showNotice(board, "NOMAL", "http://support.example/pda_popup.html");
		assertTrue(Host.waitFor(() -> lists.get() == 2));
	}
}
