/*
 * Test harness shared by the screen tests. start writes the records to a temp file, runs a
 * DispatchServer on them and points DEFINE at its address and port. It also fakes the phone's line
 * number and routes the bind for SocketService to a service Robolectric built, so the app talks to
 * the stub over a real socket. The waiting helpers pump the main looper while the server answers
 * on its own threads. stop must follow every test because server is static.
 */
package pririmex.itskytruck;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pririmex.itskytruck.stub.DispatchServer;

/** Does the host's part for the app under Robolectric: the stand-in server, the bound service, the launcher. */
public class Host
{
	/**
	 * Static so tests can add, update and push records on the running server; stop clears it
	 * again.
	 */
	public static DispatchServer server;

	/** A driver (MGM_TYPE "1") known by phone 01012345678, account "123450". */
	public static final String RIDER = "RIDER\t01012345678\t서울12가3456\t김기사\tR0001\t2\t카고\t30\t123450\t-\t중앙센터\t0215550100\t1\n";

	/** Starts the stand-in server on the given records and points the app at it, as a phone with this number. */
	public static DispatchServer start(String phone, String records) throws Exception
	{
		Path file = Files.createTempFile("records", ".txt");
		Files.write(file, records.getBytes(StandardCharsets.UTF_8));
		server = new DispatchServer(0, file);
		server.start();
		DEFINE.SERVER_IP = "127.0.0.1";
		// The port is read back from the server rather than fixed, so DEFINE follows whatever port
		// the server took.
		DEFINE.SERVER_PORT = server.getPort();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(phone);
		SocketService s = Robolectric.setupService(SocketService.class);
		// After this, binding SocketService delivers the binder of the service set up above, so
		// the app's bind reaches it.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SocketService.class), s.onBind(null));
		return server;
	}

	/** Launches Main as the launcher does. */
	public static ActivityController<Main> launchMain()
	{
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), Main.class));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		return Robolectric.buildActivity(Main.class, intent).setup();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// 200 rounds with a 50 ms sleep give the ten seconds. Idling before each check runs
		// whatever the server's threads posted to the main thread in the meantime.
		for (int i = 0; i < 200; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			Thread.sleep(50);
		}
		return false;
	}

	/** The next screen that this one started, or null. */
	public static Intent next(Activity activity)
	{
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The next screen of class c that this one started (others it started are passed over). */
	public static Intent next(Activity from, Class<?> c)
	{
		Intent i;
		while ((i = next(from)) != null && !i.getComponent().getClassName().equals(c.getName()));
		assertNotNull(i);
		return i;
	}

	/** Waits until the newest started screen is of class c and takes it (the started screens are one queue, newest first), or null. */
	public static Intent started(Activity from, Class<?> c) throws InterruptedException
	{
		Intent[] i = new Intent[1];
		// peek leaves the queue untouched while waiting, so the intent is taken only once it
		// matches. An array holds it because the lambda cannot assign a local.
		boolean ok = waitFor(() -> (i[0] = shadowOf(from).peekNextStartedActivity()) != null && i[0].getComponent().getClassName().equals(c.getName()));
		return ok ? shadowOf(from).getNextStartedActivity() : null;
	}

	public static void stop() throws Exception
	{
		if (server != null) server.close();
		server = null;
	}
}
