package pririmex.itskytruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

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
	}
}
