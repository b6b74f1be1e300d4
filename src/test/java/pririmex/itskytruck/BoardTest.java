/*
 * Drives the bulletin board end to end with Robolectric, against the DispatchServer that Host
 * runs. Each test logs in through Main, takes the BoardList Intent that Main started, builds that
 * screen from it and waits for its rows. Results between screens are handed over by hand with
 * receiveResult, which lets the tests check both the board's own result and what Main does with
 * it. Every screen built is kept in screens and destroyed after the test, newest first, before the
 * server stops.
 */
package pririmex.itskytruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ListView;
import android.widget.TextView;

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

import pririmex.itskytruck.stub.DispatchServer;

/** The bulletin board that Main opens after the login (10003), with its mandatory-read gate. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest
{
	/**
	 * The fields after the tag are seq, title, a Y/N flag, date, writer and body. Bulletin 2 is
	 * marked Y and confirmed only by another car, so it counts as unread for the logged-in rider;
	 * bulletin 1 is marked N.
	 */
	static final String BOARD = "BOARD\t1\t운행 안내\tN\t2024-01-02\t관리자\t연휴 운행 안내입니다.\n"
		+ "BOARD\t2\t안전수칙\tY\t2024-01-03\t센터장\t적재물 고정을 확인하세요.\n"
		+ "BOARDCONF\t2\t경기34나5678\n";

	private final List<ActivityController<?>> screens = new ArrayList<>();
	private ActivityController<Main> main;
	private Intent boardIntent;

	@After
	public void tearDown() throws Exception
	{
		for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).destroy();
		Host.stop();
	}

	/** Logs in as Host.RIDER and opens the board with the Intent that Main started; waits for its list. */
	private BoardList board(String records) throws Exception
	{
		// Host.RIDER supplies the account the login finds, and the board records follow it.
		Host.start("01012345678", Host.RIDER + records);
		screens.add(main = Host.launchMain());
		TextView tvRiderAcc = main.get().findViewById(R.id.tvRiderAcc);
		// A filled rider account field shows that the login reply was handled; after that Main
		// starts the board.
		assertTrue(Host.waitFor(() -> tvRiderAcc.getText().length() > 0));
		boardIntent = Host.next(main.get());
		// The board must be the first screen Main starts after the login.
		assertEquals(BoardList.class.getName(), boardIntent.getComponent().getClassName());
		BoardList board = open(Robolectric.buildActivity(BoardList.class, boardIntent));
		ListView list = board.findViewById(R.id.SharedList);
		// The rows arrive from the server after setup, so the test polls until the adapter is set
		// and rows are laid out.
		assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0));
		return board;
	}

	private <T extends Activity> T open(ActivityController<T> c)
	{
		screens.add(c);
		// setup runs create, start and resume, as a real launch would.
		return c.setup().get();
	}

	/** What a row shows: seq and title, and "(red)" when the title is drawn red. */
	static String row(ListView list, int i)
	{
		TextView title = list.getChildAt(i).findViewById(R.id.tvTitle);
		// Red is read from a ForegroundColorSpan on the title, not from the view's text colour.
		// Plain text, or text with no span, counts as not red, and only the first span is checked.
		ForegroundColorSpan[] colour = title.getText() instanceof Spanned ? ((Spanned) title.getText()).getSpans(0, title.length(), ForegroundColorSpan.class) : new ForegroundColorSpan[0];
		// Opaque red as an ARGB int.
		boolean red = colour.length > 0 && colour[0].getForegroundColor() == 0xffff0000;
		return ((TextView) list.getChildAt(i).findViewById(R.id.tvSeqNo)).getText() + " " + title.getText() + (red ? " (red)" : "");
	}

	/** Whether a screen showed the "검색 결과가 없습니다." notice. */
	static boolean notified()
	{
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && "검색 결과가 없습니다.".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) return true;
		return false;
	}

	@Test
	public void boardShowsEachBulletinAndThisCarsUnconfirmedOnesInRed() throws Exception
	{
		ListView list = board(BOARD).findViewById(R.id.SharedList);
		assertEquals("1 운행 안내", row(list, 0));
		assertEquals("2 안전수칙 (red)", row(list, 1));
		// The list pads with blank rows; a blank row reads as an empty seq, a space and an empty
		// title.
		assertEquals(" ", row(list, 2));
	}

	@Test
	public void openingABulletinShowsItAndConfirmsItForThisCar() throws Exception
	{
		BoardList board = board(BOARD);
		ListView list = board.findViewById(R.id.SharedList);
		// Position 1 is the red bulletin 2.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent detailIntent = Host.started(board, BoardDetail.class);
		BoardDetail detail = open(Robolectric.buildActivity(BoardDetail.class, detailIntent));
		assertEquals("안전수칙", ((TextView) detail.findViewById(R.id.tvContentTitle)).getText().toString());
		assertEquals("2024-01-03", ((TextView) detail.findViewById(R.id.tvDate)).getText().toString());
		assertEquals("센터장", ((TextView) detail.findViewById(R.id.tvWriter)).getText().toString());
		assertEquals("적재물 고정을 확인하세요.", ((TextView) detail.findViewById(R.id.edtContent)).getText().toString());
		// Opening the detail sends a confirmation, so bulletin 2 then has two BOARDCONF rows. The
		// new row's second field is the rider's car number.
		assertTrue(Host.waitFor(() -> Host.server.find("BOARDCONF", 0, "2").size() == 2));
		assertEquals("서울12가3456", Host.server.find("BOARDCONF", 0, "2").get(1)[1]);

		detail.findViewById(R.id.btnClose).performClick();
		assertTrue(detail.isFinishing());
		// BoardDetail's result is passed to the board by hand. The board then reloads, and
		// bulletin 2 is no longer red.
		shadowOf(board).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertTrue(Host.waitFor(() -> row(list, 1).equals("2 안전수칙")));
		// The reload must not show the no-results notice.
		assertFalse(notified());
	}

	@Test
	public void closingWithAllConfirmedReturnsOkAndMainAsksForTheOrderList() throws Exception
	{
		// An extra BOARDCONF for the rider's car leaves nothing red, so the board may close.
		BoardList board = board(BOARD + "BOARDCONF\t2\t서울12가3456\n");
		// the order list request (175) as the server receives it, answered as before
		AtomicInteger asked = new AtomicInteger();
		DispatchServer.Handler orders = Host.server.handlers.get(175);
		// Wraps the order-list handler (type 175) to count requests while passing each one to the
		// old handler, so the replies stay the same. When no handler was registered, requests are
		// only counted.
		Host.server.handlers.put(175, (c, type, rows) -> { asked.incrementAndGet(); if (orders != null) orders.handle(c, type, rows); });
		board.findViewById(R.id.btnClose).performClick();
		assertTrue(board.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(board).getResultCode());
		// The board itself asks for nothing; the order-list request must wait until Main gets
		// RESULT_OK.
		assertEquals(0, asked.get());
		shadowOf(main.get()).receiveResult(boardIntent, Activity.RESULT_OK, shadowOf(board).getResultIntent());
		assertTrue(Host.waitFor(() -> asked.get() > 0));
		assertFalse(main.get().isFinishing());
	}

	@Test
	public void aRedBulletinLeftKeepsTheBoardOpenOrEndsTheApp() throws Exception
	{
		BoardList board = board(BOARD);
		board.findViewById(R.id.btnClose).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("빨간색 글을 모두 확인한 후 닫기가 가능합니다", shadowOf(dialog).getMessage().toString());
		// The positive button only dismisses the warning, and the board stays open.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper's pending work so the dismissal takes effect before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(board.isFinishing());

		board.findViewById(R.id.btnClose).performClick();
		// The neutral button closes the board with RESULT_CANCELED even though a red bulletin
		// remains, and Main finishes when it receives that result.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(board.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(board).getResultCode());
		shadowOf(main.get()).receiveResult(boardIntent, Activity.RESULT_CANCELED, shadowOf(board).getResultIntent());
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void anEmptyBoardShowsBlankRowsAndCloses() throws Exception
	{
		// With no board records, the list shows only blank rows, no notice appears and the board
		// closes with RESULT_OK.
		BoardList board = board("");
		ListView list = board.findViewById(R.id.SharedList);
		assertEquals(" ", row(list, 0));
		assertFalse(notified());
		board.findViewById(R.id.btnClose).performClick();
		assertTrue(board.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(board).getResultCode());
	}
}
