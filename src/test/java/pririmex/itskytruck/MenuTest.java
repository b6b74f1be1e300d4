/*
 * Drives the driver menu through Robolectric against the Host stub server. Each test logs Main in
 * with a rider record whose MGM_TYPE is rewritten to "2", picks the MenuPage Intent out of those
 * Main starts, and builds the menu from it. Every controller goes into screens so tearDown can
 * destroy them newest first before stopping Host. One test follows the menu's call button, volume
 * bar, screen buttons and two-press close back into Main. The other opens the message box and
 * checks its rows, its padding, the release of its binding and the read marking on the server.
 */
package pririmex.itskytruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The menu that Main opens after the login for a driver whose MGM_TYPE is not "1", and its message box. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
	/**
	 * Every controller a test builds, in creation order, so that tearDown can destroy them in
	 * reverse.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<>();
	/**
	 * Kept so the close test can hand the menu's result back to this Main.
	 */
	private ActivityController<Main> main;
	/**
	 * The Intent Main used to start the menu; the close test passes it back as the request when
	 * delivering the menu's result.
	 */
	private Intent menuIntent;

	@After
	public void tearDown() throws Exception
	{
		// Newest first, so a screen goes before the one that started it; Host is stopped only
		// after every screen is destroyed.
		for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).destroy();
		Host.stop();
	}

	/** Logs in as Host.RIDER with MGM_TYPE "2" and opens the menu with the Intent that Main started. */
	private MenuPage menu(String records) throws Exception
	{
		// String.replace swaps every tab-one-newline in Host.RIDER for tab-two-newline, which is
		// how MGM_TYPE becomes "2"; the extra records follow the rider text.
		Host.start("01012345678", Host.RIDER.replace("\t1\n", "\t2\n") + records);
		screens.add(main = Host.launchMain());
		TextView tvRiderAcc = main.get().findViewById(R.id.tvRiderAcc);
		// The account text fills in only after the login answer arrives, so the Intent search
		// below runs after Main has started its screens.
		assertTrue(Host.waitFor(() -> tvRiderAcc.getText().length() > 0));
		// Main starts MenuPage, CarOrder and BoardList at once
		do menuIntent = Host.next(main.get());
		while (menuIntent != null && !menuIntent.getComponent().getClassName().equals(MenuPage.class.getName()));
		// Null means Host.next ran out of started Intents before reaching a MenuPage one.
		assertNotNull(menuIntent);
		// The menu is built from the very Intent Main started, so its result can later be
		// delivered against that request.
		return open(Robolectric.buildActivity(MenuPage.class, menuIntent));
	}

	private <T extends Activity> T open(ActivityController<T> c)
	{
		// Registered before setup, so tearDown still destroys the controller if setup throws.
		screens.add(c);
		return c.setup().get();
	}

	/** What a message row shows: date, title, check. */
	static String row(ListView list, int i)
	{
		// getChildAt counts only laid-out children, so i must be a shown position; a padding row
		// gives three empty texts, i.e. just the two joining spaces.
		View v = list.getChildAt(i);
		return ((TextView) v.findViewById(R.id.tvDate)).getText() + " " + ((TextView) v.findViewById(R.id.tvTitle)).getText()
			+ " " + ((TextView) v.findViewById(R.id.tvCheck)).getText();
	}

	/**
	 * The centre button's label carries the number the call Intent dials, and SeekBar progress 3
	 * must reach the music stream volume. Each listed button must be visible and start its class,
	 * and Main must finish once it receives the menu's result after the second close press.
	 */
	@Test
	public void menuCallsTheCentreSetsTheVolumeOpensEachScreenAndClosesOnASecondPress() throws Exception
	{
		MenuPage menu = menu("");
		Button btnCenterCall = menu.findViewById(R.id.btnCenterCall);
		assertEquals("중앙센터\n0215550100", btnCenterCall.getText().toString());
		btnCenterCall.performClick();
		Intent call = Host.next(menu);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0215550100", call.getDataString());

		((SeekBar) menu.findViewById(R.id.SoundBar)).setProgress(3);
		assertEquals(3, ((AudioManager) menu.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

		// Parallel arrays: index i pairs a button with the Activity its click must start, so both
		// need the same length and order.
		int[] buttons = { R.id.btnDayReport, R.id.btnCompSuch, R.id.btnOrderAdd, R.id.btnBoard, R.id.btnMessageBox, R.id.btnMoneyOutput, R.id.btnDriverInfo, R.id.btnOption, R.id.btnTax };
		Class<?>[] opens = { DayReportTab.class, CompSuch.class, CarOrder.class, BoardList.class, MessageList.class, BankInfo.class, RiderInformation.class, SettingPreference.class, CarTaxList.class };
		for (int i = 0; i < buttons.length; i++)
		{
			assertEquals(View.VISIBLE, menu.findViewById(buttons[i]).getVisibility());
			menu.findViewById(buttons[i]).performClick();
			assertEquals(opens[i].getName(), Host.next(menu).getComponent().getClassName());
		}

		Button btnClose = menu.findViewById(R.id.btnClose);
		assertEquals("프로그램 종료", btnClose.getText().toString());
		btnClose.performClick();
		assertEquals("한번 더 누르면 종료됩니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isFinishing());
		btnClose.performClick();
		assertTrue(menu.isFinishing());
		// The finished menu's result code and Intent are delivered to Main by hand through its
		// shadow, with the Intent that started the menu as the request.
		shadowOf(main.get()).receiveResult(menuIntent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
		assertTrue(main.get().isFinishing());
	}

	/**
	 * Of three MESSAGE records the third has another phone and must not be listed. A read message
	 * opens unchanged; an unread one is marked read on the server and the list is fetched again.
	 */
	@Test
	public void messageBoxListsThisRidersMessagesAndMarksAnUnreadOneReadWhenOpened() throws Exception
	{
		MenuPage menu = menu("MESSAGE\t1\t01012345678\t배차 안내\t2024-01-02\t미확인\t내일 오전 상차 일정을 확인해주세요.\n"
			+ "MESSAGE\t2\t01012345678\t정산 안내\t2024-01-01\t읽음\t정산이 끝났습니다.\n"
			+ "MESSAGE\t3\t01099998888\t다른 기사\t2024-01-01\t미확인\t-\n");
		menu.findViewById(R.id.btnMessageBox).performClick();
		MessageList messages = open(Robolectric.buildActivity(MessageList.class, Host.next(menu)));
		ListView list = messages.findViewById(R.id.SharedList);
		// More than two children means the padding row after the two real messages is laid out
		// too.
		assertTrue(Host.waitFor(() -> list.getChildCount() > 2));
		assertEquals("2024-01-02 배차 안내 미확인", row(list, 0));
		assertEquals("2024-01-01 정산 안내 읽음", row(list, 1));
		// Padding row: empty date, title and check leave only the two spaces; the other rider's
		// message takes no row.
		assertEquals("  ", row(list, 2));
		// Two real rows plus eight blank ones make the ten the adapter reports.
		assertEquals(10, list.getAdapter().getCount());
		// a message box closed before its service connects lets its binding go
		int bindings = shadowOf(messages.getApplication()).getBoundServiceConnections().size();
		menu.findViewById(R.id.btnMessageBox).performClick();
		Robolectric.buildActivity(MessageList.class, Host.next(menu)).create().destroy();
		assertEquals(bindings, shadowOf(messages.getApplication()).getBoundServiceConnections().size());

		// a read message only opens
		list.performItemClick(list.getChildAt(1), 1, 0);
		// Host.started yields the MessageDetail Intent the list click started.
		MessageDetail detail = open(Robolectric.buildActivity(MessageDetail.class, Host.started(messages, MessageDetail.class)));
		assertEquals("정산 안내", ((TextView) detail.findViewById(R.id.tvContentTitle)).getText().toString());
		assertEquals("2024-01-01", ((TextView) detail.findViewById(R.id.tvDate)).getText().toString());
		// The writer shown comes from none of the record's fields.
		assertEquals("중앙센터", ((TextView) detail.findViewById(R.id.tvWriter)).getText().toString());
		assertEquals("정산이 끝났습니다.", ((TextView) detail.findViewById(R.id.edtContent)).getText().toString());

		// an unread one opens, is marked read, and the list is asked again
		list.performItemClick(list.getChildAt(0), 0, 0);
		detail = open(Robolectric.buildActivity(MessageDetail.class, Host.started(messages, MessageDetail.class)));
		// The first row ends with the read mark only after the list has been fetched again from
		// the server.
		assertTrue(Host.waitFor(() -> row(list, 0).endsWith(" 확인")));
		assertEquals("배차 안내", ((TextView) detail.findViewById(R.id.tvContentTitle)).getText().toString());
		// Field 4 of message 1 on the server now holds the read mark, while message 2 keeps the
		// value it had.
		assertEquals("확인", Host.server.get("MESSAGE", 0, "1")[4]);
		assertEquals("2024-01-01 정산 안내 읽음", row(list, 1));
		assertEquals("읽음", Host.server.get("MESSAGE", 0, "2")[4]);
		assertFalse(BoardTest.notified());
	}
}
