package pririmex.itskytruck.stub;

/**
 * The rider's position report (106/991) that SocketService sends every ten minutes: longitude and
 * latitude (degrees × 360000) and the use flag. 991 answers nothing; no screen reads a reply.
 *
 * POSITION: the rider's last report, one record a rider.
 *   0 RIDER (phone)   1 LON   2 LAT   3 USE_FLAG ("Y" while the session runs, "N" after it stops)
 */
public class Position
{
	static void register(DispatchServer s)
	{
		s.handlers.put(991, (c, type, rows) ->
		{
			if (c.rider == null) return;
			synchronized (s)
			{
				s.table("POSITION").removeIf(r -> r[0].equals(c.rider[0]));
				s.add("POSITION", c.rider[0], rows[0][0], rows[0][1], rows[0][2]);
			}
		});
	}
}
