/*
 * Drives the mobile tax-invoice screens from Main through Host's server, seeded by RECORDS with
 * two transport orders, the driver's business info, one buyer and two saved invoices, all dated
 * today. Screens are built from the Intents their parents started, kept in screens for teardown in
 * reverse order. Results are carried back by back(), which does by hand what the system does when
 * a started activity finishes. Checks read rows through the adapters and the server's tables,
 * polling with waitFor since replies come on other threads.
 */
package pririmex.itskytruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaxTest
{
	private static final String PHONE = "01012345678";
	/**
	 * Today in yyyyMMdd, computed once when the class loads; every seeded date uses it.
	 */
	private static final String DAY = new SimpleDateFormat("yyyyMMdd").format(new Date());
	/**
	 * Tab-separated rows after Host.RIDER: orders 900 (not issued) and 901 (issued), the driver's
	 * BIZINFO, buyer code 1 in COMPANY, and invoices 1 and 2 in TAX.
	 */
	private static final String RECORDS = Host.RIDER
		+ "TAXORDER\t" + PHONE + "\t900\t" + DAY + "\t" + DAY + "\t서울 강남구\t경기 수원시\t자사\t250000\t275000\t미발행\t\t\n"
		+ "TAXORDER\t" + PHONE + "\t901\t" + DAY + "\t" + DAY + "\t경기 성남시\t인천 남동구\t공유\t420000\t462000\t발행완료\t" + DAY + "\t" + DAY + "\n"
		+ "BIZINFO\t" + PHONE + "\t서울12가3456\t김기사\t123-45-67890\t운수업\t화물운송\t" + PHONE + "\t0215550101\tdriver@example.com\t서울 마포구\t004\t123-45-678901\t김기사\n"
		+ "COMPANY\t" + PHONE + "\t한국물산\t이대표\t220-81-12345\t도소매\t잡화\t0212345678\t0212345679\tbuyer@example.com\t서울 중구\t1\t\t\t\n"
		+ tax("1", 250000) + tax("2", 100000);
	/**
	 * MobileTax_CarDetail's fields in the order the add test fills them.
	 */
	private static final int[] FORM = {R.id.edtTaxCarNo, R.id.edtTaxDriverName, R.id.edtTaxCarBussRegNo, R.id.edtTaxCarBussType,
		R.id.edtTaxCarBussItem, R.id.edtTaxCarTelNo, R.id.edtTaxFax, R.id.edtTaxEmail, R.id.edtAddr};

	private ActivityController<Main> main;
	/**
	 * Every screen built by open(), destroyed last-first in tearDown; back() removes and destroys
	 * the one it ends.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<>();

	private static String tax(String no, int supp)
	{
		// Amounts follow from supp: VAT is supp / 10 and the total supp * 11 / 10, so 250000 gives
		// 25000 and 275000; the invoice number lands in column 3 of the stored row.
		return "TAX\t" + PHONE + "\tR0001\t\t" + no + "\t" + DAY + "\t한국물산\t운송료\t" + supp + "\t" + supp / 10 + "\t" + supp * 11 / 10
			+ "\t000\tN\t미발행\t1\tN\t\t" + DAY + "\t220-81-12345\t이대표\t도소매\t잡화\t서울 중구\tbuyer@example.com\t1\t\n";
	}

	@After
	public void tearDown() throws Exception
	{
		for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).destroy();
		if (main != null) main.destroy();
		Host.stop();
	}

	/** The launcher's Main logged in (it starts the service's connection). */
	private void login() throws Exception
	{
		Host.start(PHONE, RECORDS);
		main = Host.launchMain();
		TextView acc = main.get().findViewById(R.id.tvRiderAcc);
		// The account view fills once the login reply arrives.
		assertTrue(Host.waitFor(() -> acc.getText().length() > 0));
	}

	/** Main's btnDayReport opens the tax menu. */
	private MoblieTax_Menu menu() throws Exception
	{
		login();
		main.get().findViewById(R.id.btnDayReport).performClick();
		return next(main.get(), MoblieTax_Menu.class);
	}

	private <T extends Activity> T open(Class<T> c, Intent intent)
	{
		ActivityController<T> a = Robolectric.buildActivity(c, intent).setup();
		screens.add(a);
		// Idling runs whatever the new screen posted during setup.
		shadowOf(Looper.getMainLooper()).idle();
		return a.get();
	}

	/** Builds the next screen of class c that `from` started (others it started are passed over). */
	private <T extends Activity> T next(Activity from, Class<T> c)
	{
		return open(c, Host.next(from, c));
	}

	/** Hands a finished screen's result back to the screen that started it and ends it, as the system does. */
	private void back(Activity from, Activity to)
	{
		assertTrue(from.isFinishing());
		// receiveResult with the child's own Intent routes the result to the parent's
		// onActivityResult; the child is then destroyed and dropped from screens.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		for (int i = screens.size() - 1; i >= 0; i--)
			if (screens.get(i).get() == from) screens.remove(i).destroy();
	}

	private static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(ListView list, int position, int id)
	{
		// Null until a reply installs an adapter, so waitFor conditions stay false instead of
		// throwing.
		if (list.getAdapter() == null) return null;
		// A fresh row view is built from the adapter, so rows off screen can be read too.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id)
	{
		a.findViewById(id).performClick();
	}

	private static void toast(String text) throws Exception
	{
		// Polls because the toast may be shown from a reply handled later.
		assertTrue(Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())));
	}

	/** Picks an item of the row dialog or presses the confirm dialog's OK. */
	private static void choose(ListView list, int position, int item)
	{
		// The click opens a dialog: a row menu whose items are picked by index, or a confirm
		// dialog whose OK is pressed when item is negative.
		list.performItemClick(null, position, 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (item < 0) d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		else shadowOf(d).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void taxListRequestsAnInvoiceAndTakesTheRequestBack() throws Exception
	{
		login();
		CarTaxList tax = open(CarTaxList.class, new Intent(RuntimeEnvironment.getApplication(), CarTaxList.class));
		ListView list = tax.findViewById(R.id.TaxList);
		// Unchecked, the list shows only order 900; row 1 is blank, yet the adapter still holds 8
		// rows.
		assertTrue(Host.waitFor(() -> "미발행".equals(text(list, 0, R.id.tvTaxGBN))));
		// Order 900's total of 275000 is shown with a thousands comma.
		assertEquals("275,000", text(list, 0, R.id.tvCarAMTSum));
		assertEquals("", text(list, 1, R.id.tvTaxGBN));
		assertEquals(8, list.getAdapter().getCount());
		((CheckBox) tax.findViewById(R.id.ckPrtGBN)).setChecked(true);
		// Checking the box includes issued orders, so 901 appears as row 1.
		assertTrue(Host.waitFor(() -> "발행완료".equals(text(list, 1, R.id.tvTaxGBN))));

		// Confirming on an unissued order requests an invoice: the status changes and the server
		// stamps today in the order's column 10.
		choose(list, 0, -1);
		assertTrue(Host.waitFor(() -> "발행요청".equals(text(list, 0, R.id.tvTaxGBN))));
		assertEquals("발행 요청되었습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(DAY, Host.server.get("TAXORDER", 1, "900")[10]);

		// Confirming again on the requested order takes the request back and clears that column.
		choose(list, 0, -1);
		assertTrue(Host.waitFor(() -> "미발행".equals(text(list, 0, R.id.tvTaxGBN))));
		assertEquals("", Host.server.get("TAXORDER", 1, "900")[10]);
	}

	@Test
	public void driverBusinessInfoIsShownCheckedAndSaved() throws Exception
	{
		MoblieTax_Menu menu = menu();
		click(menu, R.id.btnCarinfo);
		MobileTax_CarDetail info = next(menu, MobileTax_CarDetail.class);
		// The form is filled from BIZINFO once its reply arrives.
		assertTrue(Host.waitFor(() -> text(info, R.id.edtAddr).equals("서울 마포구")));
		assertEquals("운수업", text(info, R.id.edtTaxCarBussType));

		((EditText) info.findViewById(R.id.edtTaxFax)).setText(" ");
		// A fax of one space blocks the save with a toast.
		click(info, R.id.bntTaxModify);
		assertEquals("팩스 등록후 저장이 가능합니다.", ShadowToast.getTextOfLatestToast());

		((EditText) info.findViewById(R.id.edtTaxFax)).setText("0215550199");
		// A real fax saves and finishes with RESULT_OK.
		click(info, R.id.bntTaxModify);
		assertTrue(Host.waitFor(info::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		// Column 7 holds the fax; columns 10 to 12, not on the form, keep their seeded values.
		assertEquals("0215550199", Host.server.get("BIZINFO", 0, PHONE)[7]);
		assertEquals("004 123-45-678901 김기사", String.join(" ", Arrays.copyOfRange(Host.server.get("BIZINFO", 0, PHONE), 10, 13)));
	}

	@Test
	public void buyersAreSearchedEditedAndAdded() throws Exception
	{
		MoblieTax_Menu menu = menu();
		click(menu, R.id.btnMobileTaxCompList);
		MobileTax_Comp_List buyers = next(menu, MobileTax_Comp_List.class);
		// Searching with every field empty is refused.
		click(buyers, R.id.btnTaxCompList_Such);
		assertEquals("한개 이상의 조건을 입력후 조회버튼을 눌러주세요.", ShadowToast.getTextOfLatestToast());

		((EditText) buyers.findViewById(R.id.edtTaxCompList_CompName)).setText("한국");
		click(buyers, R.id.btnTaxCompList_Such);
		ListView list = buyers.findViewById(R.id.TaxList);
		assertTrue(Host.waitFor(() -> "한국물산".equals(text(list, 0, R.id.tvCompName))));

		// Opening a buyer reuses MobileTax_CarDetail with relabelled fields, the name field
		// holding the buyer's representative.
		list.performItemClick(null, 0, 0);
		MobileTax_CarDetail edit = next(buyers, MobileTax_CarDetail.class);
		assertEquals("대표자명", text(edit, R.id.TextView03));
		assertEquals("이대표", text(edit, R.id.edtTaxDriverName));
		((EditText) edit.findViewById(R.id.edtTaxCarTelNo)).setText("0298765432");
		click(edit, R.id.bntTaxModify);
		assertTrue(Host.waitFor(edit::isFinishing));
		// Once the edit screen's result is handed back, the list reloads with the new phone.
		back(edit, buyers);
		assertTrue(Host.waitFor(() -> "0298765432".equals(text(list, 0, R.id.tvCompTelNo))));

		click(buyers, R.id.btnCompListAdd);
		MobileTax_CarDetail add = next(buyers, MobileTax_CarDetail.class);
		String[] v = {"한국운송", "박대표", "110-81-55555", "운수업", "화물", "0311234567", "0311234568", "b@example.com", "수원시"};
		// Values go into FORM's fields in the same order.
		for (int i = 0; i < FORM.length; i++) ((EditText) add.findViewById(FORM[i])).setText(v[i]);
		click(add, R.id.bntTaxModify);
		assertTrue(Host.waitFor(add::isFinishing));
		back(add, buyers);
		// The new buyer is listed second and gets code 2, the next after the seeded 1.
		assertTrue(Host.waitFor(() -> "한국운송".equals(text(list, 1, R.id.tvCompName))));
		assertEquals("2", Host.server.get("COMPANY", 1, "한국운송")[10]);

		// a search that finds none after one that filled more than a screen empties the list on screen
		for (int i = 0; i < 9; i++) Host.server.add("COMPANY", PHONE, "한국상사" + i, "", "", "", "", "", "", "", "", "1" + i, "", "", "");
		// Nine more buyers whose names contain the search text make 11 matches, more than a
		// screen.
		click(buyers, R.id.btnTaxCompList_Such);
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 11));
		((EditText) buyers.findViewById(R.id.edtTaxCompList_CompName)).setText("없는상호");
		click(buyers, R.id.btnTaxCompList_Such);
		// The no-match search leaves 9 adapter rows, the first without a name, so the rows on
		// screen are emptied rather than left from the last search.
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 9 && list.getChildCount() > 0
			&& ((TextView) list.getChildAt(0).findViewById(R.id.tvCompName)).getText().length() == 0));
	}

	@Test
	public void invoiceIsWrittenForTheChosenBuyerAndSaved() throws Exception
	{
		MoblieTax_Menu menu = menu();
		click(menu, R.id.btnTaxManagement);
		MobileTax_Main write = next(menu, MobileTax_Main.class);
		// The seller's business type and item come from BIZINFO.
		assertTrue(Host.waitFor(() -> text(write, R.id.tvCarBussType).equals("운수업")));
		assertEquals("화물운송", text(write, R.id.tvCarBussItem));

		click(write, R.id.btnCompList);
		MobileTax_Comp_List buyers = next(write, MobileTax_Comp_List.class);
		((EditText) buyers.findViewById(R.id.edtTaxCompList_CompRegNo)).setText("220-81");
		// A partial registration number finds the seeded buyer.
		click(buyers, R.id.btnTaxCompList_Such);
		ListView list = buyers.findViewById(R.id.TaxList);
		assertTrue(Host.waitFor(() -> "한국물산".equals(text(list, 0, R.id.tvCompName))));
		// Confirming a row picks that buyer and finishes the list, and back() fills the writing
		// screen with it.
		choose(list, 0, -1);
		back(buyers, write);
		assertEquals("한국물산", text(write, R.id.tvCompName));
		assertEquals("buyer@example.com", text(write, R.id.tvCompEmail));

		((EditText) write.findViewById(R.id.edtSuppAmt)).setText("120000");
		// VAT is a tenth of the supply amount: 120000 gives 12000, and the sum 132000.
		assertEquals("12000원", text(write, R.id.tvVatAmt));
		assertEquals("132000원", text(write, R.id.tvSum));

		String[] buyer = Host.server.get("COMPANY", 10, "1");
		// With buyer code 1 gone from the server, saving fails with a toast and the screen stays
		// open.
		Host.server.table("COMPANY").remove(buyer);
		click(write, R.id.btnSave);
		toast("거래처가 없습니다.");
		assertFalse(write.isFinishing());

		// Put back, the buyer lets the save go through.
		Host.server.add("COMPANY", buyer);
		click(write, R.id.btnSave);
		assertTrue(Host.waitFor(write::isFinishing));
		// The new invoice is number 3, after the seeded 1 and 2; columns 7, 8, 10 and 23 hold
		// supply, VAT, status 000 and buyer code 1.
		String[] t = Host.server.get("TAX", 3, "3");
		assertEquals("120000 12000 000 1", t[7] + " " + t[8] + " " + t[10] + " " + t[23]);
	}

	@Test
	public void savedInvoicesAreListedIssuedAndDeleted() throws Exception
	{
		MoblieTax_Menu menu = menu();
		click(menu, R.id.bntTaxPublishList);
		MoblieTax_PublishList saved = next(menu, MoblieTax_PublishList.class);
		ListView list = saved.findViewById(R.id.TaxList);
		// Both seeded invoices are listed; invoice 1's total is 275000.
		assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		assertEquals("275,000원", text(list, 0, R.id.tvSum));

		// Item 2 of the row dialog issues invoice 1: its status becomes SND and a FAX row goes to
		// the buyer's fax number.
		choose(list, 0, 2);
		assertTrue(Host.waitFor(() -> "발행".equals(text(list, 0, R.id.tvStatusREM))));
		assertEquals("SND", Host.server.get("TAX", 3, "1")[10]);
		assertEquals("0212345679", Host.server.get("FAX", 0, "1")[1]);

		// Item 3 deletes, but an issued invoice is refused and stays on the server.
		choose(list, 0, 3);
		toast("발행된 세금계산서는 삭제할 수 없습니다.");
		assertNotNull(Host.server.get("TAX", 3, "1"));

		// Invoice 2, not issued, is deleted and the list shrinks to one.
		choose(list, 1, 3);
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 1));
		assertNull(Host.server.get("TAX", 3, "2"));
	}

	@Test
	public void listedInvoiceIsEditedIssuedDeletedAndCopiedInTheWritingScreen() throws Exception
	{
		MoblieTax_Menu menu = menu();
		click(menu, R.id.bntTaxPublishList);
		MoblieTax_PublishList saved = next(menu, MoblieTax_PublishList.class);
		ListView list = saved.findViewById(R.id.TaxList);
		// Waiting on row 1 makes sure both invoices are loaded.
		assertTrue(Host.waitFor(() -> "한국물산".equals(text(list, 1, R.id.tvCompName))));

		// Item 1 opens invoice 1 in MobileTax_Main for editing.
		choose(list, 0, 1);
		MobileTax_Main edit = next(saved, MobileTax_Main.class);
		assertTrue(Host.waitFor(() -> text(edit, R.id.tvCarBussType).length() > 0));
		((EditText) edit.findViewById(R.id.edtSuppAmt)).setText("300000");
		click(edit, R.id.btnSave);
		assertTrue(Host.waitFor(edit::isFinishing));
		back(edit, saved);
		// Saving 300000 updates the listed row and keeps today's date in column 4.
		assertTrue(Host.waitFor(() -> "300,000원".equals(text(list, 0, R.id.tvSuppAmt))));
		assertEquals(DAY, Host.server.get("TAX", 3, "1")[4]);

		choose(list, 0, 1);
		MobileTax_Main issue = next(saved, MobileTax_Main.class);
		assertTrue(Host.waitFor(() -> text(issue, R.id.tvCarBussType).length() > 0));
		// Issuing from the writing screen marks invoice 1 SND without closing it; Close then ends
		// the screen.
		click(issue, R.id.btnPublication);
		toast("발행되었습니다.");
		assertEquals("SND", Host.server.get("TAX", 3, "1")[10]);
		click(issue, R.id.btnClose);
		back(issue, saved);

		// Row 1, invoice 2, is disused from its writing screen and drops from the list.
		choose(list, 1, 1);
		MobileTax_Main delete = next(saved, MobileTax_Main.class);
		assertTrue(Host.waitFor(() -> text(delete, R.id.tvCarBussType).length() > 0));
		click(delete, R.id.btnDisuse);
		assertTrue(Host.waitFor(delete::isFinishing));
		back(delete, saved);
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 1));

		// Item 0 copies invoice 1 into a new invoice; saved, it is stored as number 2 with the
		// edited supply 300000 and status 000.
		choose(list, 0, 0);
		MobileTax_Main copy = next(saved, MobileTax_Main.class);
		assertTrue(Host.waitFor(() -> text(copy, R.id.tvCarBussType).length() > 0));
		click(copy, R.id.btnSave);
		assertTrue(Host.waitFor(copy::isFinishing));
		back(copy, saved);
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 2));
		String[] t = Host.server.get("TAX", 3, "2");
		assertEquals("300000 000", t[7] + " " + t[10]);
	}
}
