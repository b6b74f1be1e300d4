/*
 * Builds a request packet step by step. AddType sets the header codes, then calls to AddString,
 * AddInt and AddRowDelimiter fill the body, and Commit puts the header in front. Only the
 * committed bytes travel in a Parcel.
 */
package pririmex.itskytruck;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * A request packet: "SISD", then six big-endian ints (packet size with the 28-byte header,
 * type, subtype, error, row count, message type) and the body. Each field ends with
 * DEFINE.DELIMITER, each row with DEFINE.ROW_DELIMITER; text goes out in ksc5601.
 */
public class SendPacket implements Parcelable
{
	private int TYPE = 0;
	private int SUB_TYPE = 0;
	private int NROW = 0;
	/**
	 * The body grows here until Commit. Data stays empty until then, so before Commit both GetData
	 * and the Parcel carry nothing.
	 */
	private ByteArrayOutputStream Body = new ByteArrayOutputStream();
	private byte[] Data = new byte[0];

	public SendPacket() {}

	public void AddType(int nType, int nSubType)
	{
		TYPE = nType;
		SUB_TYPE = nSubType;
	}

	public void AddString(String sData)
	{
		try { Body.write(sData.getBytes("ksc5601")); }
		catch(Exception e) {}
		// Only the first character of DELIMITER is written, as a single byte.
		Body.write(DEFINE.DELIMITER.charAt(0));
	}

	public void AddInt(int nData)
	{
		AddString(String.valueOf(nData));
	}

	public void AddRowDelimiter()
	{
		Body.write(DEFINE.ROW_DELIMITER.charAt(0));
		NROW++;
	}

	public void Commit()
	{
		Commit(Body.toByteArray());
	}

	public void Commit(byte[] bBody)
	{
		ByteBuffer buf = ByteBuffer.allocate(28 + bBody.length);
		// The error and message-type fields always go out as 0. A 10-byte body gives a size field
		// of 38, which GetPacketSize also returns after this.
		buf.put("SISD".getBytes()).putInt(28 + bBody.length).putInt(TYPE).putInt(SUB_TYPE).putInt(0).putInt(NROW).putInt(0);
		buf.put(bBody);
		Data = buf.array();
	}

	public byte[] GetData() { return Data; }

	public int GetPacketSize() { return Data.length; }

	public int describeContents() { return 0; }

	public void writeToParcel(Parcel dest, int flags)
	{
		// Only Data crosses the Parcel. A packet rebuilt by CREATOR has type, subtype and row
		// count 0 and an empty body, so calling Commit on it would replace Data with a bare
		// header.
		dest.writeByteArray(Data);
	}

	public static final Parcelable.Creator<SendPacket> CREATOR = new Parcelable.Creator<SendPacket>()
	{
		public SendPacket createFromParcel(Parcel in)
		{
			SendPacket p = new SendPacket();
			p.Data = in.createByteArray();
			return p;
		}
		public SendPacket[] newArray(int size) { return new SendPacket[size]; }
	};
}
