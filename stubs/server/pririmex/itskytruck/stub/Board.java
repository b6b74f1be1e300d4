package pririmex.itskytruck.stub;

import java.util.ArrayList;
import java.util.List;

/**
 * Bulletin board (BoardList, BoardDetail) and message box (MessageList) handlers of the stand-in
 * dispatch server. Every reply is one flat row, as these screens split only on 0x18.
 *
 * BOARD: 0 SEQ  1 TITLE  2 CONF_YN ("Y" = each car must confirm it)  3 DATE  4 WRITER  5 CONTENT.
 * BOARDCONF: 0 SEQ  1 CAR_NO (the car that confirmed that bulletin; added by 144).
 *   142 answers each bulletin as seq, title, CONF_YN, date (BoardList skips it), CAR_CONF_YN
 *   ("Y" when this car is in BOARDCONF for it, else "N").
 *   143 (seq) answers title, date, writer, content, CONF_YN (unused), seq.
 *   144 (seq) records that this car confirmed it and answers nothing (BoardDetail ignores the
 *   reply; one arriving after BoardList asked again would show there as an empty search).
 * MESSAGE (layout in DispatchServer): 118 answers this rider's messages as seq, title, date, READ;
 *   119 (seq) answers seq, date, sender (the rider's centre), title, content.
 * A detail whose seq has no record answers nothing: the screens open it without a check.
 */
public class Board
{
	static void register(DispatchServer s)
	{
		s.handlers.put(142, (c, type, rows) ->
		{
			List<String> out = new ArrayList<>();
			for (String[] b : s.table("BOARD"))
			{
				boolean conf = false;
				for (String[] f : s.find("BOARDCONF", 0, b[0])) conf |= f[1].equals(c.rider[1]);
				out.add(b[0]); out.add(b[1]); out.add(b[2]); out.add(b[3]); out.add(conf ? "Y" : "N");
			}
			c.reply(102, 0, out.toArray(new String[0]));
		});
		s.handlers.put(143, (c, type, rows) ->
		{
			String[] b = s.get("BOARD", 0, rows[0][0]);
			if (b != null) c.reply(102, 0, b[1], b[3], b[4], b[5], b[2], b[0]);
		});
		s.handlers.put(144, (c, type, rows) ->
		{
			for (String[] f : s.find("BOARDCONF", 0, rows[0][0])) if (f[1].equals(c.rider[1])) return;
			s.add("BOARDCONF", rows[0][0], c.rider[1]);
		});
		s.handlers.put(118, (c, type, rows) ->
		{
			List<String> out = new ArrayList<>();
			for (String[] m : s.find("MESSAGE", 1, c.rider[0]))
			{
				out.add(m[0]); out.add(m[2]); out.add(m[3]); out.add(m[4]);
			}
			c.reply(102, 0, out.toArray(new String[0]));
		});
		s.handlers.put(119, (c, type, rows) ->
		{
			for (String[] m : s.find("MESSAGE", 1, c.rider[0]))
				if (m[0].equals(rows[0][0])) c.reply(102, 0, m[0], m[3], c.rider[9], m[2], m[5]);
		});
	}
}
