/*
 * Runs the app with the Orientation preference at 0. It checks that the board screen opened from
 * Main asks for landscape and fills its bulletin list from the stub's BOARD record. It then checks
 * that Main, given the board's OK, lists the one order from the records.
 */
package pririmex.itskytruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LandscapeTest
{
	private ActivityController<Main> main;
	private ActivityController<BoardList> board;

	@After
	public void tearDown() throws Exception
	{
		if (board != null) board.destroy();
		if (main != null) main.destroy();
		Host.stop();
	}

	@Test
	public void landscapeScreensShowTheirLayoutsAndRows() throws Exception
	{
		// commit writes synchronously, so the screens read 0 when they start.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("Orientation", 0).commit();
		Host.start("01012345678", Host.RIDER + MainOrdersTest.order(1001) + "BOARD\t7\t공지\tN\t2024-01-02\t관리자\t내용\n");
		main = Host.launchMain();
		Main m = main.get();
		Intent[] next = new Intent[1];
		assertTrue(Host.waitFor(() -> (next[0] = Host.next(m)) != null));
		// Robolectric only records the screen Main started, so the board is built here from that
		// intent.
		board = Robolectric.buildActivity(BoardList.class, next[0]).setup();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, board.get().getRequestedOrientation());
		ListView bulletins = board.get().findViewById(R.id.SharedList);
		assertTrue(Host.waitFor(() -> bulletins.getAdapter() != null && bulletins.getAdapter().getCount() > 0
			&& MainOrdersTest.text(bulletins.getAdapter().getView(0, null, bulletins), R.id.tvTitle).equals("공지")));

		// The last check waits on this: once the board's OK reaches Main, Main's list shows the
		// single order.
		shadowOf(m).receiveResult(next[0], Activity.RESULT_OK, null);
		assertTrue(Host.waitFor(() -> MainOrdersTest.goods(m).equals(List.of("화물1001"))));
	}
}
