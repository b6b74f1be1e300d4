/*
 * Runs SocketService over a real TCP connection to Host's server, binding it as Main does and
 * moving Robolectric's main-looper clock to fire its timers. After StartThread the service logs
 * in, broadcasts each received packet as PRIRIMEX_ITSKYTRUCK_MAIN, re-arms a 5 s watchdog that
 * logs in again when nothing arrives, and reports the position every ten minutes. Replies arrive
 * on the service's own threads while timers wait on the paused looper, so tests wait for
 * server-side evidence before moving the clock. One test listens on its own ServerSocket to send
 * exact bytes.
 */
package pririmex.itskytruck;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.SystemClock;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SocketServiceTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowLooper looper = shadowOf(getMainLooper());
	/**
	 * Set from the binder in onServiceConnected; tearDown stops the thread only if binding got
	 * that far.
	 */
	private ISocketAidl service;

	@After
	public void tearDown() throws Exception
	{
		if (service != null) service.StopThread();
		Host.stop();
	}

	/** Binds the service and starts its session as Main does, then waits for its login. */
	private void startSession() throws Exception
	{
		Host.start("01012345678", Host.RIDER);
		bindAndStart();
		loggedIn(1);
	}

	private void bindAndStart() throws Exception
	{
		app.bindService(new Intent(app, SocketService.class), new ServiceConnection()
		{
			public void onServiceConnected(ComponentName name, IBinder binder) { service = ISocketAidl.Stub.asInterface(binder); }
			public void onServiceDisconnected(ComponentName name) {}
		}, Context.BIND_AUTO_CREATE);
		// The connection callback runs only when the looper is idled, so service is null until
		// then and StartThread must come after.
		looper.idle();
		service.StartThread();
	}

	/** Waits for the n-th login reply to reach the service, which re-arms its watchdog right after; then the clock may move. */
	private void loggedIn(int n) throws Exception
	{
		// Both counts must reach n: the server saw the n-th login and the service broadcast the
		// n-th reply, after which it re-arms the watchdog.
		assertTrue(Host.waitFor(() -> Host.server.logins == n
			&& shadowOf(app).getBroadcastIntents().stream().filter(i -> "PRIRIMEX_ITSKYTRUCK_MAIN".equals(i.getAction())).count() == n));
		// The pause lets the receive thread finish that re-arm before any clock move, so the
		// watchdog isn't timed from a later clock.
		Thread.sleep(200);
	}

	@Test
	public void reportsThePositionEveryTenMinutesWithTheUseFlag() throws Exception
	{
		LocationManager lMgr = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Only the network provider is enabled, so the simulated fix is the one the service reads.
		shadowOf(lMgr).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		startSession();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLongitude(127.0);
		fix.setLatitude(37.5);
		shadowOf(lMgr).simulateLocation(fix);
		// Main's 106/998 heartbeat keeps the 5 s watchdog quiet while the clock moves on ten minutes, 4 s a beat.
		// The clock moves only once the watchdog stands 5 s from now beside the report, so a re-arm that the
		// receive thread timed before a move can't land after it.
		SendPacket beat = new SendPacket();
		beat.AddType(106, 998);
		beat.Commit();
		// The first report is due ten minutes on; 150 beats of 4 s reach exactly 600000 ms.
		long report = SystemClock.uptimeMillis() + 600000;
		for (int i = 0; i < 150; i++)
		{
			service.DataSend(beat, "");
			long watchdog = SystemClock.uptimeMillis() + 5000;
			// Only the watchdog and the report may be pending, earliest and latest, before the 4 s
			// move, so the watchdog, 5 s off, never fires.
			assertTrue(Host.waitFor(() -> looper.getNextScheduledTaskTime().toMillis() == Math.min(watchdog, report)
				&& looper.getLastScheduledTaskTime().toMillis() == Math.max(watchdog, report)));
			looper.idleFor(Duration.ofSeconds(4));
		}
		assertTrue(Host.waitFor(() -> Host.server.get("POSITION", 0, "01012345678") != null));
		// The report carries the phone, the fix's two coordinates in the service's own encoding,
		// and flag Y while the session runs.
		assertArrayEquals(new String[] {"01012345678", "45720000", "13500000", "Y"}, Host.server.get("POSITION", 0, "01012345678"));
		service.StopThread();
		looper.idleFor(Duration.ofMinutes(10));
		// After StopThread the next report, ten minutes on, overwrites the row with flag N.
		assertTrue(Host.waitFor(() -> Host.server.get("POSITION", 0, "01012345678")[3].equals("N")));
		// A single login in all shows the heartbeat kept the watchdog from reconnecting.
		assertEquals(1, Host.server.logins);
	}

	@Test
	public void logsInAgainAfterFiveSilentSecondsAndAfterTheServerCloses() throws Exception
	{
		startSession();
		// Five silent seconds fire the watchdog and bring a second login.
		looper.idleFor(Duration.ofSeconds(5));
		loggedIn(2);
		Host.server.closeConnections();
		// After the server closes the connection, a login follows once 5 s pass.
		looper.idleFor(Duration.ofSeconds(5));
		loggedIn(3);
	}

	@Test
	public void logsInWithAnEmptyNumberWhenThePhoneHasNone() throws Exception
	{
		Host.start(null, Host.RIDER);
		bindAndStart();
		// A null phone number still logs in; only the server's login count is checked.
		assertTrue(Host.waitFor(() -> Host.server.logins == 1));
	}

	@Test
	public void readsAHeaderThatComesInTwoPiecesAndASizeWithItsHighBitsSet() throws Exception
	{
		Host.start("01012345678", Host.RIDER);
		// Port 0 takes a free loopback port with a backlog of one, and the service is pointed
		// there before it starts.
		try (ServerSocket raw = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			DEFINE.SERVER_PORT = raw.getLocalPort();
			bindAndStart();
			Socket s = raw.accept();
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] head = new byte[28];
			in.readFully(head);
			// The header is 28 bytes with the total length as a big-endian int at offset 4, so the
			// login body is that length less 28.
			in.readFully(new byte[ByteBuffer.wrap(head).getInt(4) - 28]);	// the login
			byte[] body = new byte[40000];	// 40028 is 0x9C5C: its second byte has the high bit set
			Arrays.fill(body, (byte) 'a');
			ByteBuffer b = ByteBuffer.allocate(28 + body.length);
			// The reply header is the ASCII tag, the total length 40028, then five ints, of which
			// the test expects 101 as SUB_TYPE and -1 as ERROR.
			b.put("SISD".getBytes(StandardCharsets.US_ASCII)).putInt(28 + body.length).putInt(102).putInt(101).putInt(-1).putInt(1).putInt(0).put(body);
			OutputStream out = s.getOutputStream();
			// The first write stops 10 bytes in, inside the header, and the pause lets the service
			// read that part alone before the rest arrives.
			out.write(b.array(), 0, 10);
			out.flush();
			Thread.sleep(300);
			out.write(b.array(), 10, b.capacity() - 10);
			out.flush();
			assertTrue(Host.waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "PRIRIMEX_ITSKYTRUCK_MAIN".equals(i.getAction()))));
			RecvPacket p = shadowOf(app).getBroadcastIntents().stream().filter(i -> "PRIRIMEX_ITSKYTRUCK_MAIN".equals(i.getAction())).findFirst().get().getParcelableExtra("DATA");
			assertEquals(101, p.SUB_TYPE);
			assertEquals(-1, p.ERROR);
			// All 40000 body bytes arrive in COMMAND, so the size with 0x9C in it was taken as
			// 40028, not as a negative number.
			assertEquals(40000, p.COMMAND.length());
		}
	}

	@Test
	public void closesItsConnectionAndReportsNoMoreOnceDestroyed() throws Exception
	{
		Host.start("01012345678", Host.RIDER);
		ServiceController<SocketService> controller = Robolectric.buildService(SocketService.class).create();
		// The service is created through a controller and its binder registered for bindService,
		// so destroy() acts on the very instance the test bound.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SocketService.class), controller.get().onBind(null));
		bindAndStart();
		loggedIn(1);
		controller.destroy();
		// After destroy the server sees no connection.
		assertTrue(Host.waitFor(() -> Host.server.connected() == 0));
		looper.idleFor(Duration.ofMinutes(10));
		assertEquals(1, Host.server.logins);
		// Ten more minutes bring neither a new login nor any position report.
		assertTrue(Host.server.table("POSITION").isEmpty());
	}
}
