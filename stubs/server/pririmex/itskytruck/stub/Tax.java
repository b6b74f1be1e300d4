package pririmex.itskytruck.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import pririmex.itskytruck.stub.DispatchServer.Conn;

/**
 * Tax invoices: CarTaxList's list of completed orders (130) and its issue requests (131); the rider's
 * own business info (147, 148 JobGbn 1); the buyers (150, 148 JobGbn 2 edit / 3 add); the mobile tax
 * invoices (152 save, 153 issue, 154 delete, 155 list). Every record belongs to a rider (field 0, the
 * phone) and only the logged-in rider's are seen. Results answer code ("00" done, "01" refused) and message.
 *
 * TAXORDER: 0 RIDER  then 130's row: 1 SEQNO  2 ORDER_DATE (yyyyMMdd)  3 COMP_DATE  4 START  5 DEST
 *   6 SHARE_GBN  7 CAR_AMT  8 CAR_AMT_SUM  9 TAX_GBN ("미발행", "발행요청")  10 REQUEST_DATE  11 TAX_DATE (issued).
 *   130 (Y/N, from, to) lists ORDER_DATE in from..to, the issued ones only with "Y". 131 (job, seq): job 1
 *   requests a "미발행" order's invoice, job 3 takes back a request not yet issued.
 * BIZINFO: 0 RIDER  1 NAME  2 OWNER  3 REG_NO  4 BUSS_TYPE  5 BUSS_ITEM  6 TEL  7 FAX  8 EMAIL  9 ADDR
 *   10 BANK_CODE  11 BANK_ACC  12 ACC_OWNER. 147 answers 1..12 as MobileTax_CarDetail reads them.
 * COMPANY: 0 RIDER  then 150's row: 1 NAME  2 OWNER  3 REG_NO  4 BUSS_TYPE  5 BUSS_ITEM  6 TEL  7 FAX
 *   8 EMAIL  9 ADDR  10 CODE  11 BANK_CODE  12 BANK_ACC  13 ACC_OWNER. 150 ("1", name, reg no, tel, "%")
 *   lists those holding each given key.
 * TAX: 0 RIDER  then 155's row: 1 MCODE  2 CCCODE  3 TAX_NO  4 TAX_DATE (yyyyMMdd)  5 COMP_NAME  6 MEMO
 *   7 SUPP_AMT  8 VAT_AMT  9 TOT_AMT  10 STATUS ("000" saved, "SND" issued)  11 ETAX_YN  12 STATUS_REM
 *   13 PRT_GBN  14 PRT_YN  15 PRT_DATE  16 ISRT_DATE  17 COMP_REG_NO  18 COMP_OWNER  19 COMP_BUSS_TYPE
 *   20 COMP_BUSS_ITEM  21 COMP_ADDR  22 COMP_EMAIL  23 COMP_CODE  24 ORDER_NO. 152 (mode 1 new / 2 edit /
 *   4 new and issue, tax no, date, PRT_GBN, "S", memo, supply, VAT, buyer code) takes the buyer's fields
 *   from COMPANY; 153 (job, tax no) issues a saved one; 154 (mode, tax no) deletes a saved one (an issued
 *   one stays); 155 ("1", from, to, "S") lists TAX_DATE in from..to.
 * FAX: 0 TAX_NO  1 FAX: the buyer's fax an issued invoice is sent to.
 */
public class Tax
{
	static void register(DispatchServer s)
	{
		s.handlers.put(130, (c, type, rows) ->
		{
			List<String[]> out = new ArrayList<>();
			for (String[] r : mine(c, "TAXORDER"))
				if (in(r[2], rows[0][1], rows[0][2]) && (rows[0][0].equals("Y") || r[11].isEmpty())) out.add(row(r));
			c.replyRows(102, 0, out);
		});
		s.handlers.put(131, (c, type, rows) ->
		{
			String[] r = mine(c, "TAXORDER", 1, rows[0][1]);
			boolean issue = rows[0][0].equals("1");
			boolean ok = r != null && (issue ? r[9].equals("미발행") : rows[0][0].equals("3") && !r[9].equals("미발행") && r[11].isEmpty());
			if (ok) set(r, 9, issue ? "발행요청" : "미발행", issue ? today() : "");
			c.reply(102, 0, ok ? "00" : "01", !ok ? "요청할 수 없는 오더입니다." : issue ? "발행 요청되었습니다." : "발행 요청이 취소되었습니다.");
		});
		s.handlers.put(147, (c, type, rows) ->
		{
			String[] r = mine(c, "BIZINFO", 0, c.rider[0]);
			if (r == null) Arrays.fill(r = new String[13], "");
			c.reply(102, 0, row(r));
		});
		s.handlers.put(148, (c, type, rows) ->
		{
			String[] f = rows[0];
			String[] v = {c.rider[0], f[2], f[3], f[4], f[5], f[6], f[8], f[9], f[10], f[7]};
			String[] r = f[0].equals("1") ? mine(c, "BIZINFO", 0, c.rider[0]) : f[0].equals("2") ? mine(c, "COMPANY", 10, f[1]) : null;
			if (r == null && f[0].equals("2"))
			{
				c.reply(102, 0, "01", "거래처가 없습니다.");
				return;
			}
			if (r == null) s.add(f[0].equals("1") ? "BIZINFO" : "COMPANY", r = new String[f[0].equals("1") ? 13 : 14]);
			System.arraycopy(v, 0, r, 0, v.length);
			System.arraycopy(f, 11, r, r.length - 3, 3);
			if (f[0].equals("3")) r[10] = next(s.table("COMPANY"), 10);
			c.reply(102, 0, "00", "저장되었습니다.");
		});
		s.handlers.put(150, (c, type, rows) ->
		{
			List<String[]> out = new ArrayList<>();
			for (String[] r : mine(c, "COMPANY"))
				if (r[1].contains(rows[0][1].trim()) && r[3].contains(rows[0][2].trim()) && r[6].contains(rows[0][3].trim())) out.add(row(r));
			c.replyRows(102, 0, out);
		});
		s.handlers.put(152, (c, type, rows) ->
		{
			String[] f = rows[0];
			String[] co = mine(c, "COMPANY", 10, f[8]);
			String[] t = f[0].equals("2") ? mine(c, "TAX", 3, f[1]) : null;
			if (co == null || f[0].equals("2") && (t == null || !t[10].equals("000")))
			{
				c.reply(102, 0, "01", co == null ? "거래처가 없습니다." : "미발행 세금계산서만 수정할 수 있습니다.");
				return;
			}
			if (t == null)
			{
				Arrays.fill(t = new String[25], "");
				t[0] = c.rider[0];
				t[1] = c.rider[3];
				t[3] = next(s.table("TAX"), 3);
				set(t, 10, "000", "N", "미발행");
				t[16] = today();
				s.add("TAX", t);
			}
			set(t, 4, f[2], co[1], f[5], f[6], f[7], "" + (Long.parseLong(f[6]) + Long.parseLong(f[7])));
			t[13] = f[3];
			set(t, 17, co[3], co[2], co[4], co[5], co[9], co[8], co[10]);
			if (f[0].equals("4")) issue(c, t);
			c.reply(102, 0, "00", f[0].equals("4") ? "발행되었습니다." : "저장되었습니다.");
		});
		s.handlers.put(153, (c, type, rows) ->
		{
			String[] t = mine(c, "TAX", 3, rows[0][1]);
			boolean ok = t != null && t[10].equals("000");
			if (ok) issue(c, t);
			c.reply(102, 0, ok ? "00" : "01", ok ? "발행되었습니다." : "발행할 수 없는 세금계산서입니다.");
		});
		s.handlers.put(154, (c, type, rows) ->
		{
			String[] t = mine(c, "TAX", 3, rows[0][1]);
			boolean ok = t != null && t[10].equals("000") && s.table("TAX").remove(t);
			c.reply(102, 0, ok ? "00" : "01", ok ? "삭제되었습니다." : "발행된 세금계산서는 삭제할 수 없습니다.");
		});
		s.handlers.put(155, (c, type, rows) ->
		{
			List<String[]> out = new ArrayList<>();
			for (String[] r : mine(c, "TAX"))
				if (in(r[4], rows[0][1], rows[0][2])) out.add(row(r));
			c.replyRows(102, 0, out);
		});
	}

	/** The logged-in rider's records of a table. */
	static List<String[]> mine(Conn c, String table)
	{
		return c.server().find(table, 0, c.rider[0]);
	}

	/** The logged-in rider's record whose field index equals value, or null. */
	static String[] mine(Conn c, String table, int index, String value)
	{
		for (String[] r : mine(c, table))
			if (r[index].equals(value)) return r;
		return null;
	}

	/** Fields 1.. of a record. */
	static String[] row(String[] r)
	{
		return Arrays.copyOfRange(r, 1, r.length);
	}

	static void set(String[] r, int from, String... values)
	{
		System.arraycopy(values, 0, r, from, values.length);
	}

	static boolean in(String date, String from, String to)
	{
		return date.compareTo(from) >= 0 && date.compareTo(to) <= 0;
	}

	static String today()
	{
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/** One more than the largest number in field index of the table. */
	static String next(List<String[]> table, int index)
	{
		long n = 0;
		for (String[] r : table)
			if (r[index] != null && r[index].matches("\\d+")) n = Math.max(n, Long.parseLong(r[index]));
		return "" + (n + 1);
	}

	/** Issues a saved invoice and records the fax it goes to (the buyer's). */
	static void issue(Conn c, String[] t)
	{
		String[] co = mine(c, "COMPANY", 10, t[23]);
		set(t, 10, "SND", "N", "발행");
		set(t, 14, "Y", today());
		c.server().add("FAX", t[3], co == null ? "" : co[7]);
	}
}
