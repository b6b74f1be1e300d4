package pririmex.itskytruck.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Login gates: device registration (TruckRegistration), another app version, a refused login.
 *
 * CARGROUP: 0 GROUP  1 CODE  2 NAME (137 answers the request's group as flat code/name pairs).
 * WEIGHTGROUP: 0 GROUP  1 NAME (138 answers the request's group as flat weight labels).
 * 157 (group, name, id, phone, car no, car type code, weight, business no, business name, 4 empty,
 *   floors) adds a RIDER record (phone, car no, name, id, car type code, MGM_TYPE "1"; the fields the
 *   request does not carry are empty) and answers "00" and a message; a phone already in RIDER
 *   answers "01" and a message.
 * VERSION: 0 VERSION, the current app version when it is not DispatchServer.VERSION: a login with
 *   another version answers TYPE 105 / ERROR 100 (PE_INVALID_VERSION).
 * REFUSED: 0 PHONE  1 MESSAGE. A login from that phone answers TYPE 105 / ERROR 107 (PE_ERROR)
 *   with the message. Any other login goes on as DispatchServer answers it.
 */
public class Register
{
	static void register(DispatchServer s)
	{
		s.handlers.put(137, (c, type, rows) -> c.reply(102, 0, group(s, "CARGROUP", rows[0][0])));
		s.handlers.put(138, (c, type, rows) -> c.reply(102, 0, group(s, "WEIGHTGROUP", rows[0][0])));
		s.handlers.put(157, (c, type, rows) ->
		{
			String[] f = rows[0];
			if (s.get("RIDER", 0, f[3]) != null)
			{
				c.reply(102, 0, "01", "이미 등록된 전화번호입니다.");
				return;
			}
			s.add("RIDER", f[3], f[4], f[1], f[2], "", f[5], "", "", "", "", "", "1");
			c.reply(102, 0, "00", "등록되었습니다.");
		});
		DispatchServer.Handler login = s.handlers.get(101);
		s.handlers.put(101, (c, type, rows) ->
		{
			String[] f = rows.length > 0 ? rows[0] : new String[0];
			String[] r = f.length > 0 ? s.get("REFUSED", 0, f[0]) : null;
			List<String[]> v = s.table("VERSION");
			if (f.length > 2 && !v.isEmpty() && !v.get(0)[0].equals(f[2])) c.reply(105, 100, "버전이 다릅니다.");
			else if (r != null) c.reply(105, 107, r[1]);
			else login.handle(c, type, rows);
		});
	}

	/** The group's records without the group field, as one flat row. */
	private static String[] group(DispatchServer s, String table, String group)
	{
		List<String[]> l = new ArrayList<>();
		for (String[] r : s.find(table, 0, group)) l.add(Arrays.copyOfRange(r, 1, r.length));
		return DispatchServer.flat(l);
	}
}
