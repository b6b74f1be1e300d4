/*
 * Static helpers for number, date and money text, user messages, receiver registration and package
 * checks.
 */
package pririmex.itskytruck;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.Toast;

import java.text.DecimalFormat;

/** Small helpers shared by the screens. */
public class Util
{
	/** Swaps the byte order of an int (network order to host order and back). */
	public static int htonl(int n) { return Integer.reverseBytes(n); }

	/**
	 * Zero-padded: 99 gives "0099" here, and getDay(5) gives "05".
	 */
	public static String getYear(int nYear) { return String.format("%04d", nYear); }

	/** Takes Calendar's 0-based month and gives the month as "MM" (January is "01"). */
	public static String getMonth(int nMonth) { return String.format("%02d", nMonth + 1); }

	public static String getDay(int nDay) { return String.format("%02d", nDay); }

	public static int ParseInt(String s, int nDefault)
	{
		// Spaces around the number are allowed; null, empty or non-numeric text gives nDefault.
		try { return Integer.parseInt(s.trim()); }
		catch(Exception e) { return nDefault; }
	}

	public static float ParseFloat(String s, float fDefault)
	{
		try { return Float.parseFloat(s.trim()); }
		catch(Exception e) { return fDefault; }
	}

	/** "1234567" gives "1,234,567"; text that is not a number comes back as it is. */
	public static String MoneyFormat(String s)
	{
		// The text is parsed as a long, so amounts beyond the int range still format. Decimals
		// such as "12.5" and null come back unchanged.
		try { return new DecimalFormat("#,##0").format(Long.parseLong(s.trim())); }
		catch(Exception e) { return s; }
	}

	/** "yyyyMMdd" gives "yyyy-MM-dd"; anything shorter comes back as it is. */
	public static String DateFormat(String s)
	{
		if(s == null || s.length() < 8) return s;
		// Characters after the eighth are dropped, so "12345678" gives "1234-56-78".
		return s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6, 8);
	}

	public static void NotifyMessage(Context context, String sMsg)
	{
		NotifyMessage(context, "알림", sMsg);
	}

	/** A dialog with an OK button on a screen; a toast where the context is no screen. */
	public static void NotifyMessage(Context context, String sTitle, String sMsg)
	{
		// A dialog needs an Activity's window. Other contexts, such as a service, get a long toast
		// instead, and the title is not shown.
		if(context instanceof Activity)
			new AlertDialog.Builder(context).setTitle(sTitle).setMessage(sMsg).setPositiveButton("확인", null).show();
		else
			Toast.makeText(context, sMsg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Registers a screen's receiver for its own action. From API 33 it is registered not exported,
	 * so only the app's own broadcasts (the service's replies) reach it.
	 */
	public static void RegisterReceiver(Context context, BroadcastReceiver receiver, String action)
	{
		// Older releases take no export flag, so the plain overload is used there.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
		else
			context.registerReceiver(receiver, new IntentFilter(action));
	}

	public static boolean isInstall(Context context, String sPackage)
	{
		// Flags 0 asks for basic package info only; an unknown package throws, which gives false.
		try { context.getPackageManager().getPackageInfo(sPackage, 0); return true; }
		catch(Exception e) { return false; }
	}

	/** Degrees x 360000, as the app keeps coordinates, to the microdegrees that a map point takes. */
	public static int toGoogleLocation(int n) { return (int)((long)n * 1000000L / 360000L); }
}
