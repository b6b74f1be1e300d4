/*
 * Holds a decoded reply's header fields and body text, and carries them between processes as a
 * Parcel. Every field starts as an empty string or zero.
 */
package pririmex.itskytruck;

import android.os.Parcel;
import android.os.Parcelable;

/** A reply packet as SocketService decodes it: the header fields and the body text. */
public class RecvPacket implements Parcelable
{
	public String HEAD = "";
	public int PACKET_SIZE = 0;
	public int TYPE = 0;
	public int SUB_TYPE = 0;
	public int ERROR = 0;
	public int NROW = 0;
	public int MSG_TYPE = 0;
	public String COMMAND = "";

	public RecvPacket() {}

	/** The body's fields joined by new lines, for a message dialog. */
	public String GetRecvPacketMsg()
	{
		// Row ends are dropped, field ends become new lines, and trim removes the last new line.
		// For example, with D as DELIMITER and R as ROW_DELIMITER, the body A D B D R gives
		// "A\nB".
		return COMMAND.replace(DEFINE.ROW_DELIMITER, "").replace(DEFINE.DELIMITER, "\n").trim();
	}

	public int describeContents() { return 0; }

	public void writeToParcel(Parcel dest, int flags)
	{
		// createFromParcel reads the fields in exactly this order, so adding or moving a field
		// means changing both methods.
		dest.writeString(HEAD);
		dest.writeInt(PACKET_SIZE);
		dest.writeInt(TYPE);
		dest.writeInt(SUB_TYPE);
		dest.writeInt(ERROR);
		dest.writeInt(NROW);
		dest.writeInt(MSG_TYPE);
		dest.writeString(COMMAND);
	}

	public static final Parcelable.Creator<RecvPacket> CREATOR = new Parcelable.Creator<RecvPacket>()
	{
		public RecvPacket createFromParcel(Parcel in)
		{
			RecvPacket p = new RecvPacket();
			p.HEAD = in.readString();
			p.PACKET_SIZE = in.readInt();
			p.TYPE = in.readInt();
			p.SUB_TYPE = in.readInt();
			p.ERROR = in.readInt();
			p.NROW = in.readInt();
			p.MSG_TYPE = in.readInt();
			p.COMMAND = in.readString();
			return p;
		}
		public RecvPacket[] newArray(int size) { return new RecvPacket[size]; }
	};
}
