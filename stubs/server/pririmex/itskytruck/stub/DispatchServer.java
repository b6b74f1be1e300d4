// Stand-in for the dispatch server (the real one can't be had): answers the app from a records file.
package pririmex.itskytruck.stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the dispatch server that the app talks to through SocketService. The real server
 * can't be had; this is not a copy of it. It is written from the app's own code: it speaks the
 * framing SocketService reads and SendPacket writes, and answers from the records it is given.
 *
 * Framing: "SISD" then six 4-byte big-endian ints (packet size with the 28-byte header, type,
 * subtype, error, row count, message type), then the body in EUC-KR. Each field ends with 0x18,
 * each row with 0x19. A reply carries the request's subtype.
 *
 * Records: a text file (UTF-8), one record a line, tab-separated: the table name, then the fields.
 * Blank lines and lines starting with # are skipped. Fields below are counted from 0 after the
 * table name. Handlers change the records in memory only.
 *
 * RIDER: the logged-in rider; fields 1..11 are the login reply as Main's PST_LOGIN_RECV reads it.
 *   0 PHONE (login id)   1 CAR_NO   2 DRIVER_NAME   3 RIDER_CODE (login field 2, Main reads none)
 *   4 GPS_CYCLE seconds   5 CAR_TYPE   6 CANCEL_TIME seconds   7 RIDER_ACC   8 UPDATE_LINK
 *   9 CENTER_NAME   10 CENTER_TELNO   11 MGM_TYPE ("1" = order-list driver; must not be empty)
 *
 * ORDER: fields 0..14 are a row of Main's order list (PST_ORDER_RECV) in its order, then the keys.
 *   0 DISTANCE   1 SEQNO   2 STATUS ("11" = sent straight to this rider)   3 START   4 DEST
 *   5 MULTI_GBN   6 CAR_TYPE_NAME   7 WEIGHT   8 CAR_AMT   9 PACK_GBN   10 ALLOC_GBN   11 GOODS_NAME
 *   12 ORDER_TIME (HH:mm)   13 CAR_FEE_AMT   14 QT_TYPE
 *   15 ORDER_DATE (yyyyMMdd)   16 CAR_CODE   17 START_SIDO   18 DEST_SIDO
 *   19 RIDER (phone of the rider it is dispatched to, "-" when none)
 *
 * CARTYPE: 0 CODE  1 NAME (answers 114 as flat code/name pairs).  WEIGHT: 0 NAME (answers 115, flat).
 * MESSAGE: 0 SEQ  1 RIDER (phone)  2 TITLE  3 DATE  4 READ ("미확인" until 997 marks it "확인")  5 CONTENT.
 *   997 (seq) answers nothing, as MessageList reads any 997 reply as an empty search.
 */
public class DispatchServer
{
	public static final Charset CHARSET = Charset.forName("EUC-KR");
	public static final byte DELIMITER = 0x18;
	public static final byte ROW_DELIMITER = 0x19;
	public static final String VERSION = "10001";

	/** One handler a request subtype; it answers through the connection's reply helpers. */
	public interface Handler
	{
		void handle(Conn c, int type, String[][] rows) throws IOException;
	}

	public final Map<Integer, Handler> handlers = new ConcurrentHashMap<>();
	private final Map<String, List<String[]>> records = new LinkedHashMap<>();
	private final List<Conn> conns = new CopyOnWriteArrayList<>();
	private final ServerSocket server;
	public volatile int logins;	// login requests (101) received, for tests that watch the session

	public DispatchServer(int port, Path file) throws IOException
	{
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8))
		{
			if (line.isEmpty() || line.startsWith("#")) continue;
			String[] f = line.split("\t", -1);
			add(f[0], Arrays.copyOfRange(f, 1, f.length));
		}
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		handlers.put(101, this::login);
		handlers.put(998, (c, type, rows) -> c.send(106, 998, 0, 0, new byte[0]));
		handlers.put(114, (c, type, rows) -> c.reply(102, 0, flat(table("CARTYPE"))));
		handlers.put(115, (c, type, rows) -> c.reply(102, 0, flat(table("WEIGHT"))));
		handlers.put(997, (c, type, rows) -> update("MESSAGE", 0, rows[0][0], 4, "확인"));
		// each area's handlers
		Register.register(this);
		Position.register(this);
		CarOrders.register(this);
		Tax.register(this);
		Board.register(this);
		Orders.register(this);
		RiderMoney.register(this);
		OrderWork.register(this);
	}

	/** All fields of the records, in order, as one flat row. */
	public static String[] flat(List<String[]> records)
	{
		List<String> out = new ArrayList<>();
		for (String[] r : records) out.addAll(Arrays.asList(r));
		return out.toArray(new String[0]);
	}

	public void start()
	{
		Thread t = new Thread(() ->
		{
			try
			{
				while (true)
				{
					Conn c = new Conn(server.accept());
					conns.add(c);
					Thread ct = new Thread(c, "DispatchServer-conn");
					ct.setDaemon(true);
					ct.start();
				}
			}
			catch (IOException e) {}
		}, "DispatchServer-accept");
		t.setDaemon(true);
		t.start();
	}

	public int getPort() { return server.getLocalPort(); }

	public void close() throws IOException
	{
		server.close();
		closeConnections();
	}

	/** Client connections open now. */
	public int connected() { return conns.size(); }

	/** Closes every client connection, as a server does that drops its clients; it goes on listening. */
	public void closeConnections()
	{
		for (Conn c : conns) c.close();
	}

	/** Sends a packet (error 0, the fields as one flat row) to every connected client. */
	public void push(int type, int subType, String... fields)
	{
		for (Conn c : conns)
		{
			try { c.send(type, subType, 0, 1, fields(fields)); }
			catch (IOException e) { System.err.println("DispatchServer push: " + e); }
		}
	}

	// ---- records ----

	/** The live list of a table's records (created when absent); changes made to it stay. */
	public synchronized List<String[]> table(String name)
	{
		return records.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
	}

	/** Records of a table whose field at index equals value. */
	public synchronized List<String[]> find(String name, int index, String value)
	{
		List<String[]> out = new ArrayList<>();
		for (String[] r : table(name))
			if (index < r.length && r[index].equals(value)) out.add(r);
		return out;
	}

	/** The first record whose field at index equals value, or null. */
	public synchronized String[] get(String name, int index, String value)
	{
		List<String[]> l = find(name, index, value);
		return l.isEmpty() ? null : l.get(0);
	}

	public synchronized void add(String name, String... fields)
	{
		table(name).add(fields);
	}

	/** Sets field `index` to value in every record whose field keyIndex equals key; returns the count. */
	public synchronized int update(String name, int keyIndex, String key, int index, String value)
	{
		List<String[]> l = find(name, keyIndex, key);
		for (String[] r : l) r[index] = value;
		return l.size();
	}

	// ---- framing ----

	/** Each field followed by 0x18 (one flat row, no row delimiter). */
	public static byte[] fields(String... fields)
	{
		StringBuilder sb = new StringBuilder();
		for (String f : fields) sb.append(f).append((char)DELIMITER);
		return sb.toString().getBytes(CHARSET);
	}

	/** Each row's fields followed by 0x18, each row followed by 0x19. */
	public static byte[] rows(List<String[]> rows)
	{
		StringBuilder sb = new StringBuilder();
		for (String[] r : rows)
		{
			for (String f : r) sb.append(f).append((char)DELIMITER);
			sb.append((char)ROW_DELIMITER);
		}
		return sb.toString().getBytes(CHARSET);
	}

	/** Rows split on 0x19, fields on 0x18; the empty piece after the last delimiter is dropped. */
	static String[][] parse(byte[] body)
	{
		List<String[]> rows = new ArrayList<>();
		for (String row : pieces(new String(body, CHARSET), (char)ROW_DELIMITER))
			rows.add(pieces(row, (char)DELIMITER).toArray(new String[0]));
		return rows.toArray(new String[0][]);
	}

	private static List<String> pieces(String s, char d)
	{
		List<String> l = new ArrayList<>(Arrays.asList(s.split(String.valueOf(d), -1)));
		if (l.get(l.size() - 1).isEmpty()) l.remove(l.size() - 1);
		return l;
	}

	// ---- login ----

	/** 101/101: phone, group, version, PDA type, "Y". */
	private void login(Conn c, int type, String[][] rows) throws IOException
	{
		logins++;
		String[] f = rows.length > 0 ? rows[0] : new String[0];
		if (f.length < 3 || !f[2].equals(VERSION))
		{
			c.reply(105, 100, "버전이 다릅니다.");
			return;
		}
		String[] r = get("RIDER", 0, f[0]);
		if (r == null)
		{
			c.reply(105, 101, "미등록 단말기입니다.");
			return;
		}
		c.rider = r;
		c.reply(102, 0, Arrays.copyOfRange(r, 1, 12));
	}

	/** One client connection: reads requests, dispatches them on subtype, answers. */
	public class Conn implements Runnable
	{
		private final Socket socket;
		/** The logged-in rider's RIDER record, null before login. */
		public String[] rider;
		/** Subtype and raw body of the request being handled (the body for undelimited packets). */
		public int subType;
		public byte[] body;

		Conn(Socket socket) { this.socket = socket; }

		public DispatchServer server() { return DispatchServer.this; }

		public void run()
		{
			try
			{
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] head = new byte[28];
				while (true)
				{
					in.readFully(head);
					ByteBuffer h = ByteBuffer.wrap(head);
					if (!new String(head, 0, 4, StandardCharsets.US_ASCII).equals("SISD"))
						throw new IOException("bad tag");
					h.position(4);
					int size = h.getInt(), type = h.getInt();
					subType = h.getInt();
					body = new byte[size - 28];
					in.readFully(body);
					Handler hd = handlers.get(subType);
					if (hd == null) System.err.println("DispatchServer: no handler for " + type + "/" + subType);
					else hd.handle(this, type, subType == 993 ? new String[0][] : parse(body));
				}
			}
			catch (IOException e) {}
			finally { close(); }
		}

		/** A flat reply (fields, no row delimiter) on the request's subtype. */
		public void reply(int type, int error, String... fields) throws IOException
		{
			send(type, subType, error, fields.length > 0 ? 1 : 0, fields(fields));
		}

		/** A reply in rows (each ending with 0x19) on the request's subtype. */
		public void replyRows(int type, int error, List<String[]> rows) throws IOException
		{
			send(type, subType, error, rows.size(), rows(rows));
		}

		public synchronized void send(int type, int sub, int error, int nRow, byte[] body) throws IOException
		{
			ByteBuffer b = ByteBuffer.allocate(28 + body.length);
			b.put("SISD".getBytes(StandardCharsets.US_ASCII)).putInt(28 + body.length).putInt(type)
				.putInt(sub).putInt(error).putInt(nRow).putInt(0).put(body);
			OutputStream out = socket.getOutputStream();
			out.write(b.array());
			out.flush();
		}

		void close()
		{
			conns.remove(this);
			try { socket.close(); } catch (IOException e) {}
		}
	}
}
