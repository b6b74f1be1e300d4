/*
 * Runs the app once on the records in stubs/records.txt and prints what it shows. It is a smoke
 * run rather than a check: it asserts nothing and prints an unanswered login or board as text.
 */
package pririmex.itskytruck;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The README's start: the app against the stand-in server on stubs/records.txt, printing what Main shows after the login and the board it opens. */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void run() throws Exception
	{
		String records = new String(Files.readAllBytes(Paths.get("stubs/records.txt")), StandardCharsets.UTF_8);
		// The phone is the second tab-separated field of the first RIDER line; get() throws if the
		// file has none.
		String phone = records.lines().filter(l -> l.startsWith("RIDER\t")).findFirst().get().split("\t")[1];
		Host.start(phone, records);
		ActivityController<Main> main = Host.launchMain();
		TextView tvRiderAcc = main.get().findViewById(R.id.tvRiderAcc);
		// A filled account view marks a finished login; the result is only printed, so a missing
		// reply doesn't fail the run.
		boolean loggedIn = Host.waitFor(() -> tvRiderAcc.getText().length() > 0);
		System.out.println("== Main (phone " + phone + ", login " + (loggedIn ? "done" : "not answered") + ")");
		print(main.get().getWindow().getDecorView());
		Intent next = Host.next(main.get());
		// Host.next gives the Intent Main started, or null, which is printed as none.
		System.out.println("== next screen: " + (next == null ? "none" : next.getComponent().getClassName()));
		if (next != null && next.getComponent().getClassName().equals(BoardList.class.getName()))
		{
			ActivityController<BoardList> board = Robolectric.buildActivity(BoardList.class, next).setup();
			ListView list = board.get().findViewById(R.id.SharedList);
			// The board counts as listed once the list has an adapter and at least one child view.
			boolean listed = Host.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
			System.out.println("== BoardList (board " + (listed ? "listed" : "not answered") + ")");
			print(board.get().getWindow().getDecorView());
			board.destroy();
		}
		main.destroy();
		Host.stop();
	}

	private static void print(View v)
	{
		// Only visible views with text are printed, prefixed by their resource entry name when
		// they have an id.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0)
			System.out.println((v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId()) + ": ") + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}
}
