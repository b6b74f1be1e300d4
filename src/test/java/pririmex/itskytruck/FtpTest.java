/*
 * Checks Ftp against an in-memory FakeFtpServer. serve builds a server with one account rooted at
 * "/" and an empty root directory. Each test then drives Ftp's Connect, putData, getData and
 * DisConnect, and tearDown stops the server after every test. The upload is compared byte for byte
 * with the fake file system's entry, and the download is read back from the path getData returns.
 */
package pririmex.itskytruck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/** Ftp against an FTP server on loopback port 21 (ftp.example maps to 127.0.0.1 in the test hosts file). */
public class FtpTest
{
	/**
	 * JUnit builds a new FtpTest for each test method, so every test gets its own server and file
	 * system.
	 */
	private final FakeFtpServer server = new FakeFtpServer();
	private final UnixFakeFileSystem files = new UnixFakeFileSystem();

	/**
	 * Must run before any Ftp call. The given password is the only one the account accepts, which
	 * is how a test forces a refused login.
	 */
	private void serve(String password)
	{
		server.setServerControlPort(21);
		server.addUserAccount(new UserAccount("FTP_USER", password, "/"));
		files.add(new DirectoryEntry("/"));
		server.setFileSystem(files);
		server.start();
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	@Test
	public void storesInBinaryAndFetchesToSdcard() throws Exception
	{
		serve("FTP_PASSWORD");
		Ftp ftp = new Ftp();
		assertTrue(ftp.Connect());
		byte[] image = {(byte) 0xff, (byte) 0xd8, 13, 10, 0, 10};
		assertTrue(ftp.putData(image, "sign.jpg"));
		assertArrayEquals(image, ((FileEntry) files.getEntry("/sign.jpg")).createInputStream().readAllBytes());
		ftp.DisConnect();
		assertFalse(ftp.client.isConnected());
		Ftp again = new Ftp();	// a new session, which starts in the ASCII type
		assertTrue(again.Connect());
		File sdcard = new File("/sdcard");
		// mkdir returns false when /sdcard already exists, so made records whether the finally
		// block should remove the directory again.
		boolean made = sdcard.mkdir();	// the device's storage, which the host lacks
		try
		{
			assertEquals("/sdcard/sign.jpg", again.getData("/sign.jpg"));
			// Every byte of the download is compared, so a transfer that changed any byte on the
			// way down would fail here.
			assertArrayEquals(image, Files.readAllBytes(new File("/sdcard/sign.jpg").toPath()));
		}
		finally
		{
			new File("/sdcard/sign.jpg").delete();
			if (made) sdcard.delete();
		}
	}

	@Test
	public void aRefusedLoginFailsConnect()
	{
		serve("another");
		assertFalse(new Ftp().Connect());
	}
}
