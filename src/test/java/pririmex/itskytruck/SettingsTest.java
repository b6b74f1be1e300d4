/*
 * Drives Main's settings screens against the server Host starts and checks that each choice
 * reaches the default SharedPreferences, DATA's static fields and what Main does next. Every test
 * begins with login(), which also counts the server's 175 requests. Screens are opened through
 * open(), which clicks a button of Main and builds the started activity from the very Intent Main
 * sent, so a result can be handed back to Main with receiveResult on that Intent. tap and pick
 * work the preference list and its dialogs, idling the main looper after each because Robolectric
 * runs posted work only then.
 */
package pririmex.itskytruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import pririmex.itskytruck.stub.DispatchServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	/**
	 * Main's controller, kept so tearDown can destroy it; it is still null when a test fails
	 * before launch.
	 */
	private ActivityController<Main> main;
	/**
	 * board is the Intent Main started right after login and last the one open() caught most
	 * recently; receiveResult needs that same Intent to route a result back to Main.
	 */
	private Intent board, last;
	/**
	 * Incremented on the server's thread, hence atomic; tests compare it before and after a
	 * settings change to see Main poll again.
	 */
	private final AtomicInteger orders = new AtomicInteger();

	@After
	public void tearDown() throws Exception
	{
		// tearDown also runs after a failed test, so main may still be null here.
		if (main != null) main.destroy();
		Host.stop();
	}

	/** Main logged in (its BoardList left open); the TTS engine reports ready; the server counts order requests (175). */
	private Main login() throws Exception
	{
		DispatchServer s = Host.start("01012345678", Host.RIDER);
		// The existing 175 handler, if any, is kept and called after counting, so replies stay as
		// Host set them.
		DispatchServer.Handler h = s.handlers.get(175);
		s.handlers.put(175, (c, t, r) -> { orders.incrementAndGet(); if (h != null) h.handle(c, t, r); });
		main = Host.launchMain();
		Main m = main.get();
		// Login is over once the account view is filled; waitFor polls because the reply comes on
		// another thread.
		assertTrue(Host.waitFor(() -> ((TextView) m.findViewById(R.id.tvRiderAcc)).length() > 0));
		// Main opens its board list after login; the Intent is kept so a test can answer it and
		// let Main go on.
		board = Host.next(m);
		// The speech engine's init callback is fired by hand with SUCCESS so Main sees the engine
		// as ready.
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return m;
	}

	/** Taps one of Main's buttons and builds the screen it starts with that very Intent. */
	private <T extends Activity> T open(Activity from, int button, Class<T> screen)
	{
		from.findViewById(button).performClick();
		// Host.next gives the Intent the click started; building the screen from it keeps
		// getIntent() equal to what receiveResult later hands back.
		last = Host.next(from);
		return Robolectric.buildActivity(screen, last).setup().get();
	}

	/** Taps a preference's row in the settings list. */
	private static void tap(PreferenceActivity a, String key)
	{
		ListView l = a.getListView();
		// Rows are matched by identity with the Preference object, so a key absent from the list
		// taps nothing.
		for (int i = 0; i < l.getCount(); i++)
			if (l.getItemAtPosition(i) == a.findPreference(key)) l.performItemClick(null, i, i);
		// Idling runs the click's posted work, such as showing the dialog that pick reads next.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a list preference and picks an entry in its dialog. */
	static void pick(PreferenceActivity a, String key, int item)
	{
		tap(a, key);
		// item is the entry's position in the dialog, e.g. position 0 of refresh stores 3000 in
		// the first test.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Option option(Main m)
	{
		// The option screen is reached through the settings entry move_option_activity, so Option
		// is built from the Intent that tap made SettingPreference start.
		SettingPreference p = open(m, R.id.btnSetting, SettingPreference.class);
		tap(p, "move_option_activity");
		return Robolectric.buildActivity(Option.class, Host.next(p)).setup().get();
	}

	private static Spinner select(Activity a, int id, int position)
	{
		Spinner s = a.findViewById(id);
		s.setSelection(position);
		// The selection listener runs only once the looper is idled; Option may reset the choice
		// there, as the refusal test expects.
		shadowOf(Looper.getMainLooper()).idle();
		return s;
	}

	private static void install(String pkg)
	{
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		// An empty PackageInfo with just the name is enough for a lookup by package name to find
		// it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
	}

	private static String notice()
	{
		// Option shows its refusals in an AlertDialog, read here by its message.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static SharedPreferences prefs()
	{
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** A row of Main's order list, as Main's own adapter makes it. */
	private static View row(Main m)
	{
		// An adapter over an empty list suffices: getView(0) builds one row with Main's current
		// font size and colours, which is all the tests read.
		return m.new OrderAdapter(m, new ArrayList<ORDER_ITEM>(), 0).getView(0, null, null);
	}

	@Test
	public void preferencesSetOrderCycleScreenSoundSpeechAndVolume() throws Exception
	{
		Main m = login();
		// Answering the board Intent with RESULT_OK lets Main go on and start requesting orders.
		shadowOf(m).receiveResult(board, Activity.RESULT_OK, null);
		// Waits for the first order request, so a count above 1 later shows a second poll.
		assertTrue(Host.waitFor(() -> orders.get() > 0));
		SettingPreference p = open(m, R.id.btnSetting, SettingPreference.class);
		// Entry 0 of refresh stores "3000", entry 4 of tts "1.5" and entry 1 of ttstype "new", as
		// asserted below.
		pick(p, "refresh", 0);
		// A tap on a checkbox preference flips it; screenoff and neworder start on, so each ends
		// false.
		tap(p, "screenoff");
		tap(p, "neworder");
		pick(p, "tts", 4);
		pick(p, "ttstype", 1);
		AudioManager audio = (AudioManager) m.getSystemService(Context.AUDIO_SERVICE);
		// The seek-bar row is built straight from its Preference; its value text must first show
		// the current music volume, and moving the bar to 5 writes valumerate and the volume at
		// once, with no save step.
		View v = p.findPreference("valumerate").getView(null, p.getListView());
		assertEquals(String.valueOf(audio.getStreamVolume(AudioManager.STREAM_MUSIC)), ((TextView) v.findViewById(R.id.seekBarPrefValue)).getText().toString());
		((SeekBar) ((ViewGroup) v.findViewById(R.id.seekBarPrefBarContainer)).getChildAt(0)).setProgress(5);
		// All choices are already stored before the screen closes.
		SharedPreferences sp = prefs();
		assertEquals("3000", sp.getString("refresh", ""));
		assertFalse(sp.getBoolean("screenoff", true));
		assertFalse(sp.getBoolean("neworder", true));
		assertEquals("1.5", sp.getString("tts", ""));
		assertEquals("new", sp.getString("ttstype", ""));
		// DATA.sTTSType follows the preference as soon as it changes.
		assertEquals("new", DATA.sTTSType);
		assertEquals(5, sp.getInt("valumerate", 0));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		p.finish();
		// Passing the settings screen's result code to Main makes it reload the cycle, 3000 ms
		// here, and request orders again.
		shadowOf(m).receiveResult(last, shadowOf(p).getResultCode(), null);
		assertEquals(3000, DATA.UserInfo.ORDER_CYCLE);
		assertTrue(Host.waitFor(() -> orders.get() > 1));
		p = open(m, R.id.btnSetting, SettingPreference.class);
		// Reopened after screenoff was turned off, the screen no longer keeps the display on.
		assertEquals(0, p.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void textSizeFromMainSizesTheOrderRows() throws Exception
	{
		Main m = login();
		SelectFontSize s = open(m, R.id.btnTextSize, SelectFontSize.class);
		// The size button saves and finishes with RESULT_OK at once, with no confirm step.
		s.findViewById(R.id.btnSize29).performClick();
		assertTrue(s.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		shadowOf(m).receiveResult(last, Activity.RESULT_OK, null);
		assertEquals(29, prefs().getInt("FontSize", 0));
		View r = row(m);
		// The address line is drawn 4 larger than the chosen size, 29 + 4 = 33, while the weight
		// uses the size itself.
		assertEquals(33f, ((TextView) r.findViewById(R.id.tvAddr)).getTextSize(), 0);
		assertEquals(29f, ((TextView) r.findViewById(R.id.tvWeight)).getTextSize(), 0);
	}

	@Test
	public void textColourPickedOnTheGridShowsInPreviewAndOrderRows() throws Exception
	{
		Main m = login();
		SelectFontColor s = open(m, R.id.btnTextColor, SelectFontColor.class);
		s.findViewById(R.id.btnMoneyColor).performClick();
		GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridViewColors);
		// The colour of grid cell 21 is read from the adapter's own cell, so the test holds
		// whatever palette the grid has.
		int colour = ((ColorDrawable) grid.getAdapter().getView(21, null, grid).getBackground()).getColor();
		grid.performItemClick(null, 21, 21);
		assertEquals(colour, ((TextView) s.findViewById(R.id.tvMoneyColor)).getCurrentTextColor());
		s.findViewById(R.id.btnOk).performClick();
		// OK finishes SelectFontColor; its result code goes to Main, which then reads MoneyColor
		// for its rows.
		shadowOf(m).receiveResult(last, shadowOf(s).getResultCode(), null);
		assertEquals(colour, prefs().getInt("MoneyColor", 0));
		assertEquals(colour, ((TextView) row(m).findViewById(R.id.tvMoney)).getCurrentTextColor());
	}

	@Test
	public void colourDefaultsComeBackWithInit() throws Exception
	{
		Main m = login();
		SelectFontColor s = open(m, R.id.btnTextColor, SelectFontColor.class);
		s.findViewById(R.id.btnBackGroundColor).performClick();
		GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridViewColors);
		// Cell 0 is picked first so Init has a change to undo.
		grid.performItemClick(null, 0, 0);
		s.findViewById(R.id.btnInit).performClick();
		s.findViewById(R.id.btnOk).performClick();
		shadowOf(m).receiveResult(last, shadowOf(s).getResultCode(), null);
		// Init brings the background back to opaque black, 0xFF000000, both in the stored
		// preference and in Main's rows.
		assertEquals(0xFF000000, prefs().getInt("BackGroundColor", 0));
		assertEquals(0xFF000000, ((ColorDrawable) row(m).getBackground()).getColor());
	}

	@Test
	public void optionFromSettingsStoresWhatMainReadsAndRestoresDefaults() throws Exception
	{
		// A listed model, both map packages installed and a Korean voice make every choice below
		// allowed.
		ShadowBuild.setModel("SHW-M250S");
		install("com.thinkware.i3dlite");
		install("com.thinkware.i3dlite.solution");
		ShadowTextToSpeech.addLanguageAvailability(Locale.KOREA);
		Main m = login();
		Option o = option(m);
		select(o, R.id.spMap, 2);
		// Map type 2 is the one that shows the serial-number row.
		assertEquals(View.VISIBLE, o.findViewById(R.id.SerialLayout).getVisibility());
		((EditText) o.findViewById(R.id.edtSerialNumber)).setText("ab12");
		// Font spinner position 4 is size 29, as DATA.nFontSize shows after reload.
		select(o, R.id.spFontSize, 4);
		((CheckBox) o.findViewById(R.id.ckUseTTS)).setChecked(true);
		o.findViewById(R.id.btnOk).performClick();
		assertEquals("설정을 적용하려면 프로그램을 재시작 해주세요.", ShadowToast.getTextOfLatestToast());
		// Saving only shows a restart toast; DATA is refreshed here by calling Main's getRegistry
		// directly.
		m.getRegistry();
		assertEquals(29, DATA.nFontSize);
		assertEquals(2, DATA.nMapType);
		// The serial is stored in upper case: ab12 becomes AB12.
		assertEquals("AB12", DATA.sSerialNumber);
		assertTrue(DATA.bUseTTS);
		o = option(m);
		// Reopened, the spinner shows the saved size as the item text "29".
		assertEquals("29", ((Spinner) o.findViewById(R.id.spFontSize)).getSelectedItem());
		// Default resets font size to 17, map type to 0 and speech to off.
		o.findViewById(R.id.btnSetDefault).performClick();
		m.getRegistry();
		assertEquals(17, DATA.nFontSize);
		assertEquals(0, DATA.nMapType);
		assertFalse(DATA.bUseTTS);
	}

	@Test
	public void optionRefusesAMapAppOnAModelNotListedOrNotInstalled() throws Exception
	{
		ShadowBuild.setModel("Pixel 8");
		Option o = option(login());
		// On a model not in Option's list any map choice falls back to position 0 with a notice.
		assertEquals(0, select(o, R.id.spMap, 1).getSelectedItemPosition());
		assertEquals("지원 되지 않는 단말기 입니다.", notice());
		ShadowBuild.setModel("SHW-M250S");
		// A listed model still refuses map 2 while its app isn't installed.
		assertEquals(0, select(o, R.id.spMap, 2).getSelectedItemPosition());
		assertEquals("아이나비 설치 후 사용해주세요.", notice());
	}

	@Test
	public void optionAsksForTheINaviSerialAndRefusesSpeechWithoutTts() throws Exception
	{
		ShadowBuild.setModel("SHW-M250S");
		install("com.thinkware.i3dlite");
		Option o = option(login());
		CheckBox tts = o.findViewById(R.id.ckUseTTS);
		// With no Korean voice added to ShadowTextToSpeech, checking speech shows a toast and
		// unchecks the box.
		tts.setChecked(true);
		assertEquals("한국어 음성출력을 지원하지 않는 단말기 입니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(tts.isChecked());
		select(o, R.id.spMap, 2);
		// OK with map 2 and an empty serial shows a notice and writes nothing, so MapType stays
		// absent.
		o.findViewById(R.id.btnOk).performClick();
		assertEquals("아이나비의 시리얼번호를 입력해주세요.", notice());
		assertFalse(prefs().contains("MapType"));
	}
}
