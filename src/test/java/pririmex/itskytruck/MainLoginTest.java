/*
 * Launches Main as a known phone and waits until the account from the RIDER record shows. It then
 * checks that, once Main is destroyed, a fresh AsyncTask still completes within ten seconds.
 */
package pririmex.itskytruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainLoginTest
{
	private ActivityController<Main> main;

	@After
	public void tearDown() throws Exception
	{
		if (main != null) main.destroy();
		Host.stop();
	}

	@Test
	public void launcherLogsInThroughTheServiceAndShowsTheRiderAccount() throws Exception
	{
		Host.start("01012345678", Host.RIDER);
		main = Host.launchMain();
		TextView tvRiderAcc = main.get().findViewById(R.id.tvRiderAcc);
		assertTrue(Host.waitFor(() -> tvRiderAcc.getText().length() > 0));
		assertEquals("123450", tvRiderAcc.getText().toString());

		// once Main is gone its WIFI watch ends, so the app's next background task runs
		main.destroy();
		main = null;
		// AsyncTask's default executor runs tasks one at a time, so this get would time out if
		// Main's watch task were still running.
		assertEquals(Integer.valueOf(1), new AsyncTask<Void, Void, Integer>()
		{
			protected Integer doInBackground(Void... v) { return 1; }
		}.execute().get(10, TimeUnit.SECONDS));
	}
}
