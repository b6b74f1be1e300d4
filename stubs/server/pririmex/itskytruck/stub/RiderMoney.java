package pririmex.itskytruck.stub;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The rider's tabs and money: the empty-truck reservation list (102) and its detail (170), the
 * rider's info (120) and phone check (184), balance and transfer
 * (124, 125), the transfer log (126), completed orders (129) and the daily ledger (121).
 * Dates are yyyyMMdd; a range's ends are included.
 *
 * 102 (Main_EmptyOrderReg's 23 fields: car codes 1-4, start areas 5-8 and 19-20, 독차/혼적 9,
 *   weights 10-13, date 14): the ORDER rows open to the rider on that date that match, newest seq
 *   first, then a trailer row (balance, "0", "0", "0") as Main's list has. 170 (seq) answers the
 *   order's detail record (Orders.detail), or code and message when there is none.
 * RIDERINFO: 0 RIDER (phone)  1..9 the 120 reply's fields 0..8 (shown as they are)  10 TEL_CHECK
 *   (the reply's field 9: "N" = phone number not verified)  11 TELNO (the number on file). 184
 *   verifies it: TELNO equal to the rider's phone sets TEL_CHECK "Y" and answers "00", else "99"
 *   and a message.
 * BANKACC: 0 RIDER  1 BANK  2 ACC_NO  3 OWNER (no record = no account registered). 124 answers the
 *   rider's BALANCE AMOUNT (the one Main's list shows; "0" when absent), ACC_NO ("" when none),
 *   "BANK ACC_NO OWNER" and the rider's phone. 125 (phone, amount) lowers the BALANCE by the amount
 *   and adds a TRANSFER record, answering "00" and a message; with no account or an amount outside
 *   1..balance it answers TYPE 105, "99" and a message.
 * TRANSFER: 0 RIDER  1 DATE  2 MONEY  3 BANK  4 ACC_NO  5 NAME  6 INFO.
 *   126 (from, to) answers the rider's transfers in the range as flat groups of fields 1..6.
 * COMPORDER: what a completed ORDER (STATUS "40", RIDER the rider) adds to CompSuch's row, keyed
 *   by seq: 0 SEQNO  1 BAECHA_TIME  2 PICKUP_TIME  3 SHARE_GBN ("1" 자사, "3" 공유)  4 CAR_AMT_SUM
 *   5 PAY_GBN ("1", "3" hide the tax columns)  6 CREDIT ("Y"/"N")  7 TAX_GBN  8 TAX_PRT_DATE
 *   9 TAX_STATUS  10 TAX_STATUS_REM. 129 (share "%"/"1"/"3", from, to, credit "Y" = credit orders
 *   only) answers rows of 17 fields for the orders whose ORDER_DATE is in the range.
 * LEDGER: 0 RIDER  1 DATE  2 CHARGE_NAME  3 CUST_NAME  4 START (이월금)  5 IN  6 OUT  7 MEMO.
 *   121 (from, to) answers the rider's entries in the range by date as flat groups
 *   of 10 (three unused fields empty).
 */
public class RiderMoney
{
	static final Map<String, String> SHARE = Map.of("1", "자사", "3", "공유");

	static void register(DispatchServer s)
	{
		s.handlers.put(102, (c, type, rows) -> list(c, rows[0]));
		s.handlers.put(170, (c, type, rows) ->
		{
			String[] d = Orders.detail(s, rows[0][0]);
			c.reply(102, 0, d != null ? d : new String[] { "01", "오더 정보가 없습니다." });
		});
		s.handlers.put(120, (c, type, rows) ->
		{
			String[] r = s.get("RIDERINFO", 0, c.rider[0]);
			if (r != null) c.reply(102, 0, Arrays.copyOfRange(r, 1, 11));
		});
		s.handlers.put(184, (c, type, rows) ->
		{
			String[] r = s.get("RIDERINFO", 0, c.rider[0]);
			if (r == null || !r[11].equals(c.rider[0]))
			{
				c.reply(102, 0, "99", "등록된 전화번호와 다릅니다.");
				return;
			}
			r[10] = "Y";
			c.reply(102, 0, "00", "인증되었습니다.");
		});
		s.handlers.put(124, (c, type, rows) ->
		{
			String[] a = s.get("BANKACC", 0, c.rider[0]);
			c.reply(102, 0, balance(s, c.rider[0]), a == null ? "" : a[2], a == null ? "" : a[1] + " " + a[2] + " " + a[3], c.rider[0]);
		});
		s.handlers.put(125, (c, type, rows) -> transfer(c, rows[0]));
		s.handlers.put(126, (c, type, rows) ->
		{
			List<String[]> out = new ArrayList<>();
			for (String[] t : s.find("TRANSFER", 0, c.rider[0]))
				if (within(t[1], rows[0][0], rows[0][1])) out.add(Arrays.copyOfRange(t, 1, 7));
			c.reply(102, 0, DispatchServer.flat(out));
		});
		s.handlers.put(129, (c, type, rows) -> completed(c, rows[0]));
		s.handlers.put(121, (c, type, rows) ->
		{
			List<String[]> out = new ArrayList<>();
			for (String[] l : s.find("LEDGER", 0, c.rider[0]))
				if (within(l[1], rows[0][0], rows[0][1])) out.add(new String[] { "", "", l[1], "", l[2], l[3], l[4], l[5], l[6], l[7] });
			out.sort(Comparator.comparing((String[] l) -> l[2]));
			c.reply(102, 0, DispatchServer.flat(out));
		});
	}

	static boolean within(String date, String from, String to)
	{
		return date.compareTo(from) >= 0 && date.compareTo(to) <= 0;
	}

	static String balance(DispatchServer s, String rider)
	{
		String[] b = s.get("BALANCE", 0, rider);
		return b == null ? "0" : b[1];
	}

	/** 102: the reservation orders of the date asked for, as Orders.list matches them, all in one page. */
	static void list(DispatchServer.Conn c, String[] f) throws IOException
	{
		DispatchServer s = c.server();
		List<String[]> rows = new ArrayList<>();
		for (String[] r : s.table("ORDER"))
			if (Orders.open(r, c.rider) && Orders.on(r, f[14]) && Orders.in(r[16], f, "00", 1, 2, 3, 4)
				&& Orders.in(r[17], f, "전체", 5, 6, 7, 8, 19, 20) && (f[9].equals("0") || r[5].equals(Orders.DOGHON.get(f[9])))
				&& Orders.in(r[7], f, "전체", 10, 11, 12, 13))
				rows.add(Arrays.copyOf(r, 15));
		rows.sort(Comparator.comparingLong((String[] r) -> Long.parseLong(r[1])).reversed());
		rows.add(new String[] { balance(s, c.rider[0]), "0", "0", "0" });
		c.replyRows(102, 0, rows);
	}

	/** 125 (phone, amount): the transfer from the balance to the registered account. */
	static void transfer(DispatchServer.Conn c, String[] f) throws IOException
	{
		DispatchServer s = c.server();
		synchronized (s)
		{
			String[] a = s.get("BANKACC", 0, c.rider[0]), b = s.get("BALANCE", 0, c.rider[0]);
			long amount, left = b == null ? 0 : Long.parseLong(b[1]);
			try { amount = Long.parseLong(f[1].trim()); }
			catch (NumberFormatException e) { amount = 0; }
			if (a == null || amount < 1 || amount > left)
			{
				c.reply(105, 0, "99", a == null ? "입금계좌가 없습니다." : "출금 가능 금액을 넘었습니다.");
				return;
			}
			b[1] = String.valueOf(left - amount);
			s.add("TRANSFER", c.rider[0], LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE), String.valueOf(amount), a[1], a[2], a[3], "출금 요청");
		}
		c.reply(102, 0, "00", "출금 요청이 접수되었습니다.");
	}

	/** 129 (share, from, to, credit): the rider's completed orders in rows of 17 fields. */
	static void completed(DispatchServer.Conn c, String[] f) throws IOException
	{
		DispatchServer s = c.server();
		List<String[]> rows = new ArrayList<>();
		for (String[] r : s.find("ORDER", 19, c.rider[0]))
		{
			String[] m = s.get("COMPORDER", 0, r[1]);
			if (m == null || !r[2].equals("40") || !within(r[15], f[1], f[2]) || !(f[0].equals("%") || m[3].equals(f[0]))
				|| (f[3].equals("Y") && !m[6].equals("Y")))
				continue;
			rows.add(new String[] { r[1], Orders.STATUS.get("40"), m[1], m[2], r[3], r[4], SHARE.getOrDefault(m[3], m[3]), r[8], m[4],
				r[14], "", r[15], m[5], m[7], m[8], m[9], m[10] });
		}
		c.replyRows(102, 0, rows);
	}
}
