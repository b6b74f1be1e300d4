package pririmex.itskytruck.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * A shipper's own orders: CarOrder (108 list, 109 detail), CarOrderDetailSky (177 insert, 178 update),
 * CarOrderDetail (133 insert, 134 update), both (132 regions, 128 cancel), CarOrderRiderInformation (161).
 * Orders belong to the logged-in user (OWNER is the RIDER phone). Replies with a message are "00", message;
 * an unknown order answers "01", message (the 2-field shape CarOrder shows as a failure).
 *
 * CARORDER: fields 0..26 are the order record as the detail screens read the 109 reply, then the keys.
 *   0 SEQ   3 START (address)   4 START_SIDO   5 START_GUNGU   6 START_DONG   8 START_TELNO   9 DEST
 *   10 DEST_SIDO   11 DEST_GUNGU   12 DEST_DONG   13 DEST_TELNO   14 GOODS ("floors/weight" for ladder/sky)
 *   15 CAR_CODE (a CARTYPE code, or "82" 사다리 / "84" 스카이)   16 WEIGHT   17 CHARGE_AMT   18 TAKE_AMT   19 MEMO
 *   20 STATUS ("30"/"40" are read-only on the screens; "10" when registered here, "취소" when cancelled)
 *   21 START_TIME   22 DEST_TIME   24 RIDER_CAR_CODE (a CARRIDER code, empty when none)   25 SYSTEM_GBN
 *   26 PAYMENT ("8" 인수증, "3" 착불)   (1, 2, 7, 23: no screen reads them)
 *   27 OWNER (phone)   28 ORDER_DATE (yyyyMMdd)   29 CUST_NAME   30 CAR_KIND (list text)   31 CAR_COUNT
 * REGION: 0 NAME (132 answers them flat).
 * CARRIDER: 0 CAR_CODE   1 NAME   2 TELNO   3 CAR_NO   4 CAR_TYPE   5 WEIGHT   6 TELNO2   7 TELNO3   8 MEMO
 *   (161 answers fields 1..8 for the order's own car code, nothing otherwise).
 */
public class CarOrders
{
	static void register(DispatchServer s)
	{
		s.handlers.put(132, (c, type, rows) -> c.reply(102, 0, DispatchServer.flat(s.table("REGION"))));
		s.handlers.put(108, (c, type, rows) ->
		{
			List<String> out = new ArrayList<>();
			for (String[] r : s.find("CARORDER", 27, c.rider[0]))
			{
				if (!r[28].equals(rows[0][0])) continue;
				String[] d = s.get("CARRIDER", 0, r[24]);
				out.addAll(Arrays.asList(r[0], r[20], r[29], r[8], r[3], r[9], r[30], r[17], r[18], r[24], d == null ? "-" : d[1]));
			}
			c.reply(102, 0, out.isEmpty() ? new String[] {""} : out.toArray(new String[0]));
		});
		s.handlers.put(109, (c, type, rows) ->
		{
			String[] r = order(s, c, rows[0][0]);
			if (r == null) c.reply(102, 1, "01", "오더가 없습니다.");
			else c.reply(102, 0, Arrays.copyOfRange(r, 0, 27));
		});
		s.handlers.put(177, (c, type, rows) ->
		{
			String[] r = set(added(s, c), rows[0], 3, 3, 4, 18, 8, 1, 14, 12, 15, 13, 17, 15, 18, 16, 19, 17, 31, 23);
			r[30] = r[15].equals("82") ? "사다리" : "스카이";
			c.reply(102, 0, "00", "오더가 등록되었습니다.");
		});
		s.handlers.put(133, (c, type, rows) ->
		{
			String[] r = set(added(s, c), rows[0], 3, 3, 4, 18, 8, 1, 9, 7, 13, 11, 14, 12, 15, 13, 16, 14, 17, 15, 18, 16, 19, 17, 21, 19, 22, 20, 26, 2);
			carKind(s, r);
			c.reply(102, 0, "00", "오더가 등록되었습니다.");
		});
		s.handlers.put(134, (c, type, rows) ->
		{
			String[] r = order(s, c, rows[0][0]);
			if (r == null) { c.reply(102, 1, "01", "오더가 없습니다."); return; }
			// 133's fields, two further on (after seq and status)
			set(r, rows[0], 3, 5, 4, 20, 8, 3, 9, 9, 13, 13, 14, 14, 15, 15, 16, 16, 17, 17, 18, 18, 19, 19, 21, 21, 22, 22, 26, 4);
			carKind(s, r);
			c.reply(102, 0, "00", "오더가 수정되었습니다.");
		});
		s.handlers.put(178, (c, type, rows) ->
		{
			String[] r = order(s, c, rows[0][0]);
			if (r == null) { c.reply(102, 1, "01", "오더가 없습니다."); return; }
			set(r, rows[0], 3, 5, 4, 20, 8, 3, 14, 14, 15, 15, 17, 17, 19, 19, 31, 25);
			r[30] = r[15].equals("82") ? "사다리" : "스카이";
			c.reply(102, 0, "00", "오더가 수정되었습니다.");
		});
		s.handlers.put(128, (c, type, rows) ->
		{
			String[] r = order(s, c, rows[0][0]);
			if (r == null) { c.reply(102, 1, "01", "오더가 없습니다."); return; }
			r[20] = "취소";
			c.reply(102, 0, "00", "오더가 취소되었습니다.");
		});
		s.handlers.put(161, (c, type, rows) ->
		{
			String[] r = rows[0].length > 1 ? order(s, c, rows[0][1]) : null;
			String[] d = r != null && r[24].equals(rows[0][0]) ? s.get("CARRIDER", 0, r[24]) : null;
			if (d != null) c.reply(102, 0, Arrays.copyOfRange(d, 1, 9));
		});
	}

	/** The logged-in user's order with this seq, or null. */
	private static String[] order(DispatchServer s, DispatchServer.Conn c, String seq)
	{
		for (String[] r : s.find("CARORDER", 0, seq))
			if (r[27].equals(c.rider[0])) return r;
		return null;
	}

	/** A new order of the logged-in user, dated today, with the next seq, stored. */
	private static synchronized String[] added(DispatchServer s, DispatchServer.Conn c)
	{
		int seq = 0;
		for (String[] r : s.table("CARORDER")) seq = Math.max(seq, Integer.parseInt(r[0]));
		String[] r = new String[32];
		Arrays.fill(r, "");
		r[0] = String.valueOf(seq + 1);
		r[20] = "10";
		r[27] = c.rider[0];
		r[28] = new SimpleDateFormat("yyyyMMdd").format(new Date());
		r[29] = c.rider[2];
		s.add("CARORDER", r);
		return r;
	}

	/** A general order's list text: the CARTYPE name of its car code, or the code itself. */
	private static void carKind(DispatchServer s, String[] r)
	{
		String[] t = s.get("CARTYPE", 0, r[15]);
		r[30] = t == null ? r[15] : t[1];
	}

	/** Copies request fields into the record: pairs of (record index, request index). */
	private static String[] set(String[] r, String[] f, int... pairs)
	{
		for (int i = 0; i < pairs.length; i += 2) r[pairs[i]] = f[pairs[i + 1]];
		return r;
	}
}
