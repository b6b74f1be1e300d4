package pririmex.itskytruck.stub;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Main's orders: the live and reservation lists (175), taking an order (103), an order's detail
 * record (106) and the open orders by province (176).
 *
 * ORDER (laid out in DispatchServer's top comment) STATUS codes: "10" open; "11" open, sent straight
 * to the rider in its RIDER field; "20" allocated to RIDER, awaiting confirmation; "30" confirmed;
 * "40" completed. An order is open to a rider when its STATUS is "10" or "11" and its RIDER is "-"
 * or that rider. A live order has an ORDER_DATE up to today; a reservation order is asked for by
 * its ORDER_DATE.
 *
 * DETAIL: the fields of an order's detail record that its ORDER doesn't hold, keyed by seq. Field k
 * (from 1) goes to the record's index AT[k-1]; a field added here goes with an index added to AT.
 *   0 SEQNO   1 CUSTCODE   2 CENTER_NAME   3 CENTER_TELNO   4 COUNT   5 FORM   6 PAY_GBN   7 MEMO
 *   8 START_NAME (상차지명)   9 REQ_TELNO   10 START_TELNO   11 AUTO_CALL ("Y" = dial once confirmed)
 *   12 REQ_NAME   13 CENTER_CODE   14 CENTER_YN ("Y" = through a call centre)
 *   15 REG_GBN ("1" 업체, "3" 콜센터, "5" 의뢰자; must not be empty, it ends the record)
 *   then the stops that OrderDetail hands to CustomerDetail (loading: name 8, phone 10, address ORDER 3;
 *   unloading: address ORDER 4), LON/LAT in degrees × 360000 ("0" = none):
 *   16 START_CHARGE (담당자)   17 START_LOC   18 START_VIA (경유지)   19 START_TIME   20 START_LON
 *   21 START_LAT   22 DEST_NAME   23 DEST_CHARGE   24 DEST_TELNO   25 DEST_LOC   26 DEST_VIA
 *   27 DEST_TIME   28 DEST_LON   29 DEST_LAT
 *
 * BALANCE: 0 RIDER (phone)   1 AMOUNT (the list's summary row shows it; "0" when absent).
 */
public class Orders
{
	/** Orders a list page holds. */
	static final int PAGE = 10;
	/** The detail record's index of each DETAIL field from 1. */
	static final int[] AT = { 1, 3, 4, 10, 13, 14, 17, 19, 20, 22, 46, 48, 49, 50, 51,
		21, 24, 25, 26, 27, 28, 30, 31, 32, 33, 34, 35, 36, 37 };
	/** The detail record's status text of an ORDER STATUS; any other is "접수". */
	static final Map<String, String> STATUS = Map.of("20", "배차", "30", "확정", "40", "완료");
	/** MULTI_GBN of Main's 독차/혼적 code (0 asks for all). */
	static final Map<String, String> DOGHON = Map.of("1", "독차", "5", "혼적");
	/** The reservation screen's joined provinces and the START_SIDO names they stand for. */
	static final Map<String, List<String>> JOINED = Map.of("충청도", List.of("충남", "충북"),
		"경상도", List.of("경남", "경북"), "전라도", List.of("전남", "전북"));

	static void register(DispatchServer s)
	{
		s.handlers.put(175, (c, type, rows) -> list(c, rows[0]));
		s.handlers.put(103, (c, type, rows) -> take(c, rows[0]));
		s.handlers.put(106, (c, type, rows) -> sendDetail(c, rows[0][0]));
		s.handlers.put(176, (c, type, rows) -> counts(c, rows[0]));
	}

	/**
	 * The 52-field detail record of an order (OrderDetail's layout, notes D §1.4) from its ORDER and
	 * DETAIL records, or null when either is missing. [2] is the text of the ORDER's STATUS.
	 */
	public static String[] detail(DispatchServer s, String seq)
	{
		String[] o = s.get("ORDER", 1, seq), d = s.get("DETAIL", 0, seq);
		if (o == null || d == null) return null;
		String[] f = new String[52];
		Arrays.fill(f, "");
		f[0] = seq;
		f[2] = STATUS.getOrDefault(o[2], "접수");
		f[5] = o[6];
		f[6] = o[7];
		f[9] = o[11];
		f[12] = o[5];
		f[15] = o[8];
		f[16] = o[13];
		f[23] = o[3];
		f[29] = o[4];
		f[47] = o[14];
		for (int k = 1; k < d.length && k <= AT.length; k++) f[AT[k - 1]] = d[k];
		return f;
	}

	/** Sends the order's detail record on 106, or code and message when there is none. */
	public static void sendDetail(DispatchServer.Conn c, String seq) throws IOException
	{
		String[] d = detail(c.server(), seq);
		c.send(102, 106, 0, 1, DispatchServer.fields(d != null ? d : new String[] { "01", "오더 정보가 없습니다." }));
	}

	static boolean open(String[] r, String[] rider)
	{
		return (r[2].equals("10") || r[2].equals("11")) && (r[19].equals("-") || r[19].equals(rider[0]));
	}

	/** A live order (date "") has ORDER_DATE up to today; a reservation order has the date asked for. */
	static boolean on(String[] r, String date)
	{
		if (date.isEmpty()) return r[15].compareTo(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)) <= 0;
		return r[15].equals(date);
	}

	/** Whether value is among the request's fields at idx, or they ask for all (the marker, or none chosen). */
	static boolean in(String value, String[] f, String all, int... idx)
	{
		boolean none = true;
		for (int i : idx)
		{
			if (f[i].isEmpty()) continue;
			if (f[i].equals(all) || f[i].equals(value) || JOINED.getOrDefault(f[i], List.of()).contains(value)) return true;
			none = false;
		}
		return none;
	}

	/**
	 * 175 (Main's 24 fields, notes A §4.1): the orders open to the rider that match the car codes,
	 * start areas, 독차/혼적, weights, date and destination areas, newest seq first, a page of those
	 * below the last seq; then the summary row: balance, more ("1"/"0"), last seq, append ("1" when
	 * the request carried a last seq).
	 */
	static void list(DispatchServer.Conn c, String[] f) throws IOException
	{
		DispatchServer s = c.server();
		List<String[]> match = new ArrayList<>();
		for (String[] r : s.table("ORDER"))
			if (open(r, c.rider) && on(r, f[15]) && in(r[16], f, "00", 1, 2, 3, 4) && in(r[17], f, "전체", 5, 6, 7, 8, 20, 21)
				&& (f[9].equals("0") || r[5].equals(DOGHON.get(f[9]))) && in(r[7], f, "전체", 10, 11, 12, 13)
				&& in(r[18], f, "전체", 16, 17, 18, 19, 22, 23)
				&& (f[14].equals("0") || Long.parseLong(r[1]) < Long.parseLong(f[14])))
				match.add(r);
		match.sort(Comparator.comparingLong((String[] r) -> Long.parseLong(r[1])).reversed());
		List<String[]> rows = new ArrayList<>();
		for (String[] r : match.subList(0, Math.min(PAGE, match.size()))) rows.add(Arrays.copyOf(r, 15));
		boolean more = match.size() > PAGE;
		String[] balance = s.get("BALANCE", 0, c.rider[0]);
		rows.add(new String[] { balance == null ? "0" : balance[1], more ? "1" : "0",
			more ? match.get(PAGE - 1)[1] : "0", f[14].equals("0") ? "0" : "1" });
		c.replyRows(102, 0, rows);
	}

	/** 103 (seq, status, QT type): allocates the order to the rider while it is open to them and answers 106 with its detail record; else 103 with code and message. */
	static void take(DispatchServer.Conn c, String[] f) throws IOException
	{
		DispatchServer s = c.server();
		synchronized (s)
		{
			String[] r = s.get("ORDER", 1, f[0]);
			if (r == null || !open(r, c.rider))
			{
				c.reply(102, 0, "01", "이미 배차된 오더입니다.");
				return;
			}
			r[2] = "20";
			r[19] = c.rider[0];
		}
		sendDetail(c, f[0]);
	}

	/** 176 ("Y" and a date for reservations, else "N"): rows of START_SIDO and the count of the open orders there. */
	static void counts(DispatchServer.Conn c, String[] f) throws IOException
	{
		Map<String, Integer> n = new LinkedHashMap<>();
		for (String[] r : c.server().table("ORDER"))
			if (open(r, c.rider) && on(r, f[0].equals("Y") ? f[1] : "")) n.merge(r[17], 1, Integer::sum);
		List<String[]> rows = new ArrayList<>();
		n.forEach((k, v) -> rows.add(new String[] { k, String.valueOf(v) }));
		c.replyRows(102, 0, rows);
	}
}
