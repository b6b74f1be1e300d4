package pririmex.itskytruck.stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * Working an order in OrderDetail: confirm (104), complete (105), cancel (123), the customer's
 * company (127, CompInfo), call centres (149 the rider's own, 160 by code; CallcenterInfo), a tax
 * invoice request (156) for a completed order that CompSuch lists (129, RiderMoney.java), and CustomerDetail's
 * signature upload (992 start, 993 the JPEG, 994 end, 995 record it).
 * An action on an order needs the order dispatched to the logged-in rider (ORDER RIDER) in the
 * right STATUS (Orders.java): 104 "20" to "30" (answers 106 with the new record), 105 "30" to
 * "40", 123 "20" or "30" back to open ("10", RIDER "-"); else it answers "01" and a message.
 *
 * CUSTOMER: 0 CUSTCODE   1 QT_TYPE   2 REG_NO   3 NAME   4 OWNER   5 ADDR   6 BUSS_TYPE   7 BUSS_ITEM
 *   8 TELNO   9 FAX (must not be empty); 127 (custcode, QT type) answers fields 2..9.
 * CALLCENTER: fields 0..17 are the reply as CallcenterInfo reads it: 2 CODE   5 NAME   6 ZIPCODE
 *   7 ADDR   8 TELNO   9 FAX   12 MANAGER   14 DIRECT_TELNO   17 GIS_YN (must not be empty);
 *   0, 1, 3, 4, 10, 11, 13, 15, 16 no screen reads. 160 (code) answers the centre with that CODE,
 *   149 the one whose NAME is the rider's CENTER_NAME.
 * TAXREQ: 0 SEQNO   1 KIND ("4" 세금계산서)   2 RIDER; 156 (kind, seq) adds one for the rider's
 *   completed order whose COMPORDER TAX_STATUS is "000" and sets it to "100", "발행요청".
 * SIGNFILE: 0 FILE_NAME ("S"/"E" + seq + ".jpg")   1 DATA (the JPEG bytes as ISO-8859-1 text)
 *   2 RIDER. 992 (file name) starts it for an order dispatched to the rider and answers on 993,
 *   else TYPE 105 on 993; 993 (the raw body) fills the rider's last started file; 994 answers 994.
 * SIGN: 0 SEQNO   1 KIND ("S" loading, "E" unloading)   2 FILE_NAME; 995 (seq, kind, file name)
 *   adds one when that file came and the stop has none yet, answering "00" and a message.
 */
public class OrderWork
{
	static void register(DispatchServer s)
	{
		s.handlers.put(104, (c, type, rows) ->
		{
			if (move(c, rows[0][0], "30", "20")) Orders.sendDetail(c, rows[0][0]);
			else c.reply(102, 1, "01", "확정할 수 없는 오더입니다.");
		});
		s.handlers.put(105, (c, type, rows) ->
		{
			if (move(c, rows[0][0], "40", "30")) c.reply(102, 0, "00", "오더가 완료되었습니다.");
			else c.reply(102, 1, "01", "완료할 수 없는 오더입니다.");
		});
		s.handlers.put(123, (c, type, rows) ->
		{
			if (move(c, rows[0][0], "10", "20", "30")) c.reply(102, 0, "00", "오더가 취소되었습니다.");
			else c.reply(102, 1, "01", "취소할 수 없는 오더입니다.");
		});
		s.handlers.put(127, (c, type, rows) ->
		{
			for (String[] r : s.find("CUSTOMER", 0, rows[0][0]))
				if (rows[0].length > 1 && r[1].equals(rows[0][1])) { c.reply(102, 0, Arrays.copyOfRange(r, 2, 10)); return; }
			c.reply(102, 1, "01", "업체 정보가 없습니다.");
		});
		s.handlers.put(149, (c, type, rows) -> centre(c, s.get("CALLCENTER", 5, c.rider[9])));
		s.handlers.put(160, (c, type, rows) -> centre(c, s.get("CALLCENTER", 2, rows[0][0])));
		s.handlers.put(156, (c, type, rows) ->
		{
			synchronized (s)
			{
				String[] o = s.get("ORDER", 1, rows[0][1]), t = s.get("COMPORDER", 0, rows[0][1]);
				if (o == null || t == null || !o[2].equals("40") || !o[19].equals(c.rider[0]) || !t[9].equals("000"))
				{
					c.reply(102, 1, "01", "발행 요청할 수 없는 오더입니다.");
					return;
				}
				s.add("TAXREQ", rows[0][1], rows[0][0], c.rider[0]);
				t[9] = "100";
				t[10] = "발행요청";
			}
			c.reply(102, 0, "00", "세금계산서 발행을 요청하였습니다.");
		});
		s.handlers.put(992, (c, type, rows) ->
		{
			String name = rows[0][0], seq = name.substring(1, name.length() - 4);
			String[] o = s.get("ORDER", 1, seq);
			if (o == null || !o[19].equals(c.rider[0]) || o[2].compareTo("20") < 0)
			{
				c.send(105, 993, 1, 1, DispatchServer.fields("01", "서명할 수 없는 오더입니다."));
				return;
			}
			s.table("SIGNFILE").removeIf(r -> r[0].equals(name));
			s.add("SIGNFILE", name, "", c.rider[0]);
			c.send(102, 993, 0, 1, DispatchServer.fields("00", name));
		});
		s.handlers.put(993, (c, type, rows) ->
		{
			List<String[]> files = s.find("SIGNFILE", 2, c.rider[0]);
			files.get(files.size() - 1)[1] = new String(c.body, StandardCharsets.ISO_8859_1);
			c.reply(102, 0, "00", String.valueOf(c.body.length));
		});
		s.handlers.put(994, (c, type, rows) -> c.reply(102, 0, "00", "전송완료"));
		s.handlers.put(995, (c, type, rows) ->
		{
			String[] f = rows[0], file = s.get("SIGNFILE", 0, f[2]);
			boolean signed = false;
			for (String[] r : s.find("SIGN", 0, f[0])) signed |= r[1].equals(f[1]);
			if (file == null || file[1].isEmpty() || signed) c.reply(102, 1, "01", "서명을 저장할 수 없습니다.");
			else
			{
				s.add("SIGN", f[0], f[1], f[2]);
				c.reply(102, 0, "00", "서명이 저장되었습니다.");
			}
		});
	}

	/** Sets the order's STATUS to `to` when it is dispatched to the rider in one of `from`; "10" also releases it. */
	static boolean move(DispatchServer.Conn c, String seq, String to, String... from)
	{
		synchronized (c.server())
		{
			String[] r = c.server().get("ORDER", 1, seq);
			if (r == null || !r[19].equals(c.rider[0]) || !Arrays.asList(from).contains(r[2])) return false;
			r[2] = to;
			if (to.equals("10")) r[19] = "-";
			return true;
		}
	}

	static void centre(DispatchServer.Conn c, String[] r) throws IOException
	{
		if (r == null) c.reply(102, 1, "01", "콜센터 정보가 없습니다.");
		else c.reply(102, 0, r);
	}
}
