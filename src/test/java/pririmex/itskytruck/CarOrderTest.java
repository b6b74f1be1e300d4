/*
 * Tests the shipper's order screens end to end with Robolectric, against the server that Host
 * runs. The records give the logged-in phone three orders, two dated today and one on an older
 * date, plus region, car type, weight and driver lists. Each test logs in, picks the CarOrder
 * screen out of what Main starts and waits for today's rows. Tapping a row or an add button starts
 * a detail screen, which the test builds from that Intent, fills in and saves. confirm then hands
 * the screen's result back to CarOrder, and the test checks both the refreshed list and the row
 * stored on the server.
 */
package pririmex.itskytruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A shipper's own orders: CarOrder as Main starts it after a login with MGM_TYPE "2", and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class CarOrderTest
{
	private static final String PHONE = "01012345678";
	/**
	 * Taken from the clock when the class loads, so the first two orders always fall on the day
	 * the list opens with.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());
	/**
	 * Changing the rider line's last field from 1 to 2 makes this a shipper login. The region, car
	 * type, weight and driver records fill the screens' spinners and the driver view. C001 is the
	 * driver assigned to order 2002.
	 */
	private static final String RECORDS = Host.RIDER.replace("\t1\n", "\t2\n")
		+ order("2001", "82", "10", "", TODAY) + order("2002", "84", "30", "C001", TODAY) + order("2003", "02", "10", "", "20240102")
		+ "REGION\t서울\nREGION\t경기\nCARTYPE\t01\t카고\nCARTYPE\t02\t윙바디\nWEIGHT\t1t\nWEIGHT\t5t\n"
		+ "CARRIDER\tC001\t박기사\t010-2222-3333\t서울34나5678\t사다리\t1t\t010-4444-5555\t02-555-6666\t\n";

	private ActivityController<Main> main;
	private CarOrder carOrder;

	/** A CARORDER line of the logged-in user: start "서울 송파구 <seq>", 5층/300kg, 5t, charge 150000. */
	private static String order(String seq, String code, String status, String car, String date)
	{
		// Each record has 32 fields, blank unless set. The indexes the tests read are: 0 seq, 3
		// start, 4 region, 8 phone, 14 goods text, 15 car code, 16 tonnage, 17 charge, 18 fee, 19
		// memo, 20 status, 24 driver code, 27 owner's phone and 28 date. Codes 82 and 84 open the
		// sky form, and 02 opens the general form.
		String[] r = new String[32];
		Arrays.fill(r, "");
		r[0] = seq; r[3] = "서울 송파구 " + seq; r[4] = "서울"; r[8] = "0212345678"; r[14] = "5층/300kg"; r[15] = code; r[16] = "5t";
		r[17] = "150000"; r[18] = "15000"; r[19] = "메모"; r[20] = status; r[24] = car; r[27] = PHONE; r[28] = date; r[29] = "이화주";
		return "CARORDER\t" + String.join("\t", r) + "\n";
	}

	@After
	public void tearDown() throws Exception
	{
		// main is null when the test failed before Main was launched.
		if (main != null) main.destroy();
		Host.stop();
	}

	/** Logs in as a shipper through the launcher, opens the CarOrder that Main starts and waits for today's list. */
	private ListView carOrder() throws Exception
	{
		Host.start(PHONE, RECORDS);
		main = Host.launchMain();
		// Main may start other screens first, so started skips ahead to the CarOrder Intent.
		carOrder = Robolectric.buildActivity(CarOrder.class, started(main.get(), CarOrder.class)).setup().get();
		ListView list = carOrder.findViewById(R.id.CarOrderList);
		// The first row's start text appears once the list reply has arrived.
		assertTrue(Host.waitFor(() -> row(list, 0, R.id.tvStart).length() > 0));
		return list;
	}

	private static String row(ListView list, int i, int id)
	{
		// Rows are built through the adapter, so rows that are not laid out can be read too.
		// Before the adapter exists a row reads as empty, which lets waitFor keep polling.
		return list.getAdapter() == null ? "" : ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	/** The next screen of this class that the activity started (others are passed over). */
	private static Intent started(Activity a, Class<?> k) throws InterruptedException
	{
		Intent[] found = new Intent[1];
		Host.waitFor(() ->
		{
			// Takes the started Intents one by one, dropping the others, until one targets k.
			// waitFor repeats this because a screen may start k only after a server reply. If none
			// turns up in time, the method returns null.
			for (Intent i; found[0] == null && (i = Host.next(a)) != null; )
				if (i.getComponent().getClassName().equals(k.getName())) found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	/** Taps a row of the list and opens the detail screen that CarOrder starts, filled from the 109 reply. */
	private CarOrderDetailSky open(ListView list, int i) throws Exception
	{
		// No view is needed; CarOrder chooses the detail screen from the tapped row's order.
		list.performItemClick(null, i, 0);
		CarOrderDetailSky sky = Robolectric.buildActivity(CarOrderDetailSky.class, started(carOrder, CarOrderDetailSky.class)).setup().get();
		EditText start = sky.findViewById(R.id.edtStart);
		// The start field fills once the order's detail reply arrives.
		assertTrue(Host.waitFor(() -> start.getText().length() > 0));
		return sky;
	}

	/** Waits for the screen's message, confirms it and hands the screen's result back to CarOrder. */
	private void confirm(Activity a, String message) throws Exception
	{
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
			&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
		// The neutral button dismisses the message, and the screen then finishes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertTrue(Host.waitFor(a::isFinishing));
		// Results are not routed automatically, so the screen's own start Intent is given as the
		// request when its result is passed to CarOrder.
		shadowOf(carOrder).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}

	private static void type(Activity a, int id, String text)
	{
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void listsTodaysOrdersThenThoseOfAPickedDateAndEditsAGeneralOneInItsOwnForm() throws Exception
	{
		ListView list = carOrder();
		// Row 1 is order 2002: its charge gets thousands separators, and the driver name comes
		// from C001's CARRIDER record. Row 2 is blank because the older order is not listed for
		// today.
		assertEquals("서울 송파구 2002", row(list, 1, R.id.tvStart));
		assertEquals("150,000", row(list, 1, R.id.tvCharge_AMT));
		assertEquals("박기사", row(list, 1, R.id.tvCarName));
		assertEquals("", row(list, 2, R.id.tvStart));

		carOrder.findViewById(R.id.tvDateFrom).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so this picks the older order's date, and the list then
		// holds that order alone.
		picker.updateDate(2024, 0, 2);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(() -> row(list, 0, R.id.tvStart).equals("서울 송파구 2003")));
		assertEquals("", row(list, 1, R.id.tvStart));
		// The date label shows the picked day with dashes.
		assertEquals("2024-01-02", ((TextView) carOrder.findViewById(R.id.tvDateFrom)).getText().toString());

		list.performItemClick(null, 0, 0);
		// Order 2003 has code 02, so CarOrder opens the general form and not the sky form.
		CarOrderDetail detail = Robolectric.buildActivity(CarOrderDetail.class, started(carOrder, CarOrderDetail.class)).setup().get();
		EditText start = detail.findViewById(R.id.edtStart);
		assertTrue(Host.waitFor(() -> start.getText().length() > 0));
		// The spinners are preset from the order: code 02 selects the second car type, and tonnage
		// 5t selects the matching weight.
		assertEquals("윙바디 5t", ((Spinner) detail.findViewById(R.id.spCarName)).getSelectedItem() + " "
			+ ((Spinner) detail.findViewById(R.id.spWeight)).getSelectedItem());
		type(detail, R.id.edtCharge_AMT, "180000");
		detail.findViewById(R.id.btnSave).performClick();
		confirm(detail, "오더가 수정되었습니다.");
		assertTrue(Host.waitFor(() -> row(list, 0, R.id.tvCharge_AMT).equals("180,000")));
		// The car kind is shown by name, looked up from the code.
		assertEquals("윙바디", row(list, 0, R.id.tvCarKind));
		String[] r = Host.server.get("CARORDER", 0, "2003");
		// Only the charge changed; the goods text, code and tonnage are sent back as they were.
		assertEquals(Arrays.asList("5층/300kg", "02", "5t", "180000"), Arrays.asList(r[14], r[15], r[16], r[17]));
	}

	@Test
	public void opensAConfirmedOrderReadOnlyAndAMissingOneAsAFailure() throws Exception
	{
		ListView list = carOrder();
		// Order 2002 has a driver and status 30, so it opens read-only, with save hidden and the
		// start field not focusable. Its goods text "5층/300kg" is split at the slash into the two
		// spinners, and code 84 checks the sky radio button.
		CarOrderDetailSky sky = open(list, 1);
		assertEquals("서울 송파구 2002", ((EditText) sky.findViewById(R.id.edtStart)).getText().toString());
		assertEquals("서울", ((Spinner) sky.findViewById(R.id.spStartHeaderSido)).getSelectedItem());
		assertEquals("5층", ((Spinner) sky.findViewById(R.id.spHightValue)).getSelectedItem());
		assertEquals("300kg", ((Spinner) sky.findViewById(R.id.spGoodsWeight)).getSelectedItem());
		assertTrue(((RadioButton) sky.findViewById(R.id.rdbSky)).isChecked());
		assertEquals(View.INVISIBLE, sky.findViewById(R.id.btnSave).getVisibility());
		assertFalse(sky.findViewById(R.id.edtStart).isFocusable());

		// With the table empty, the detail request finds nothing, and the list shows a failure
		// dialog instead of opening a screen.
		Host.server.table("CARORDER").clear();
		list.performItemClick(null, 0, 0);
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
			&& "상세 조회 실패".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()))));
		assertEquals("오더가 없습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void registersASkyOrderAndListsIt() throws Exception
	{
		ListView list = carOrder();
		carOrder.findViewById(R.id.btnSkyOrderAdd).performClick();
		CarOrderDetailSky sky = Robolectric.buildActivity(CarOrderDetailSky.class, started(carOrder, CarOrderDetailSky.class)).setup().get();
		Spinner sido = sky.findViewById(R.id.spStartHeaderSido);
		// Waits until the region spinner is filled from the server's reply.
		assertTrue(Host.waitFor(() -> sido.getCount() == 3));
		sky.findViewById(R.id.btnSave).performClick();
		// Saving with an empty start field is stopped with a toast, and nothing is sent.
		assertEquals("상차지를 입력해주세요.", ShadowToast.getTextOfLatestToast());

		type(sky, R.id.edtStart, "서울 강남구 역삼동 1");
		type(sky, R.id.edtCharge_AMT, "50000");
		type(sky, R.id.edtMemo, "엘리베이터 없음");
		// Index 1 of the region spinner is 서울. The height and weight picks at indexes 2 and 4 are
		// joined with a slash into field 14 as "3층/1톤".
		sido.setSelection(1);
		((Spinner) sky.findViewById(R.id.spHightValue)).setSelection(2);
		((Spinner) sky.findViewById(R.id.spGoodsWeight)).setSelection(4);
		((Spinner) sky.findViewById(R.id.spCarValue)).setSelection(1);
		((RadioButton) sky.findViewById(R.id.rdbSky)).setChecked(true);
		sky.findViewById(R.id.btnSave).performClick();
		confirm(sky, "오더가 등록되었습니다.");
		// The new order is dated today, so it joins the list as the third row.
		assertTrue(Host.waitFor(() -> row(list, 2, R.id.tvStart).equals("서울 강남구 역삼동 1")));
		assertEquals("스카이", row(list, 2, R.id.tvCarKind));

		// The new order is stored as a fourth order with the next seq, 2004.
		assertEquals(4, Host.server.table("CARORDER").size());
		String[] r = Host.server.get("CARORDER", 0, "2004");
		// The stored row holds the region, the device's phone, the joined goods text and the sky
		// code 84. It also holds the charge, a fee of a tenth of it (50000 gives 5000), the memo,
		// status 10 and 2 in the last field.
		assertEquals(Arrays.asList("서울", PHONE, "3층/1톤", "84", "50000", "5000", "엘리베이터 없음", "10", "2"),
			Arrays.asList(r[4], r[8], r[14], r[15], r[17], r[18], r[19], r[20], r[31]));
	}

	@Test
	public void editsAnOpenOrderThenCancelsIt() throws Exception
	{
		ListView list = carOrder();
		CarOrderDetailSky sky = open(list, 0);
		// For an existing open order, the save button reads as an edit button.
		assertEquals("수정", ((TextView) sky.findViewById(R.id.btnSave)).getText().toString());
		type(sky, R.id.edtCharge_AMT, "200000");
		type(sky, R.id.edtMemo, "주차 가능");
		sky.findViewById(R.id.btnSave).performClick();
		confirm(sky, "오더가 수정되었습니다.");
		assertTrue(Host.waitFor(() -> row(list, 0, R.id.tvCharge_AMT).equals("200,000")));
		String[] r = Host.server.get("CARORDER", 0, "2001");
		// Fields the form did not touch keep their old values.
		assertEquals(Arrays.asList("200000", "주차 가능", "5층/300kg", "82"), Arrays.asList(r[17], r[19], r[14], r[15]));

		sky = open(list, 0);
		// An open order offers cancel; after the cancel, the list shows the cancelled status.
		assertEquals(View.VISIBLE, sky.findViewById(R.id.btnOrderCancel).getVisibility());
		sky.findViewById(R.id.btnOrderCancel).performClick();
		confirm(sky, "오더가 취소되었습니다.");
		assertTrue(Host.waitFor(() -> row(list, 0, R.id.tvStatus).equals("취소")));
		assertEquals("취소", r[20]);
	}

	@Test
	public void registersAGeneralOrder() throws Exception
	{
		ListView list = carOrder();
		carOrder.findViewById(R.id.btnOrderAdd).performClick();
		CarOrderDetail detail = Robolectric.buildActivity(CarOrderDetail.class, started(carOrder, CarOrderDetail.class)).setup().get();
		Spinner car = detail.findViewById(R.id.spCarName);
		// The car spinner holds the two CARTYPE names once the reply arrives.
		assertTrue(Host.waitFor(() -> car.getCount() == 2));
		((Spinner) detail.findViewById(R.id.spStartHeaderSido)).setSelection(2);
		type(detail, R.id.edtStart, "경기 수원시 팔달구 1");
		type(detail, R.id.edtDest, "인천 남동구 2");
		type(detail, R.id.edtGoodsName, "철근");
		type(detail, R.id.edtCharge_AMT, "300000");
		car.setSelection(1);
		((Spinner) detail.findViewById(R.id.spWeight)).setSelection(1);
		((Spinner) detail.findViewById(R.id.spPayment)).setSelection(1);
		detail.findViewById(R.id.btnSave).performClick();
		confirm(detail, "오더가 등록되었습니다.");
		assertTrue(Host.waitFor(() -> row(list, 2, R.id.tvCarKind).equals("윙바디")));

		String[] r = Host.server.get("CARORDER", 0, "2004");
		// The selection indexes map as follows: region 2 to 경기, car 1 to code 02, weight 1 to 5t,
		// and payment 1 to "3" in field 26. Field 14 holds the goods name and field 27 the
		// device's phone.
		assertEquals(Arrays.asList("경기 수원시 팔달구 1", "경기", "인천 남동구 2", "철근", "02", "5t", "300000", "3", PHONE),
			Arrays.asList(r[3], r[4], r[9], r[14], r[15], r[16], r[17], r[26], r[27]));
	}

	@Test
	public void showsTheAssignedDriverAndCallsHim() throws Exception
	{
		ListView list = carOrder();
		// a phone that reports no line number opens the order as well
		shadowOf((TelephonyManager) list.getContext().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(null);
		CarOrderDetailSky sky = open(list, 1);
		sky.findViewById(R.id.bntRiderInfo).performClick();
		// The driver screen is the next one the sky form started.
		CarOrderRiderInformation info = Robolectric.buildActivity(CarOrderRiderInformation.class, Host.next(sky)).setup().get();
		TextView name = info.findViewById(R.id.tvBaechaContent1);
		assertTrue(Host.waitFor(() -> name.getText().length() > 0));
		assertEquals("박기사", name.getText().toString());
		assertEquals("서울34나5678", ((TextView) info.findViewById(R.id.tvBaechaContent3)).getText().toString());
		// The driver record's last field is empty, so this label is blank.
		assertEquals("", ((TextView) info.findViewById(R.id.tvBaechaContent9)).getText().toString());
		// The second call button dials the record's second mobile number with its dashes removed,
		// as the tel: URI checked below shows.
		info.findViewById(R.id.bntBaechaCall2).performClick();
		Intent call = Host.next(info);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01044445555", call.getData().toString());
	}
}
