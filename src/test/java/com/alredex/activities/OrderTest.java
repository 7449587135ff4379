package com.alredex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alredex.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderTest extends WithBackend {

	/**
	 * Waits until the list has an adapter reporting exactly rows items, so callers can wait for a
	 * load or a page append by count; a count that never matches fails after the ten-second
	 * timeout.
	 */
	static ListView list(Activity screen, int id, int rows) throws Exception {
		ListView list = (ListView) screen.findViewById(id);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	static void confirmDialog() {
		// Takes the latest alert dialog to be the one the preceding click opened.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	static int icon(Activity screen, int id) {
		// Returns the resource id that the image's drawable was created from, so tests compare it
		// with R.drawable ids.
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static void search(MainActivity main, String code) {
		type(main, R.id.index_et_scode, code);
		click(main, R.id.index_btn_search);
	}

	@Test
	public void aServiceCodeOpensItsOrder() throws Exception {
		MainActivity main = logIn();
		// Each seeded code leads to a different detail screen, which receives the order id in its
		// intent.
		search(main, "80000001");
		XcDetailActivity wash = next(main, XcDetailActivity.class);
		assertEquals("XC1001", wash.getIntent().getStringExtra("orderID"));
		search(main, "90000002");
		ByDetailActivity booking = next(main, ByDetailActivity.class);
		assertEquals("BY2002", booking.getIntent().getStringExtra("orderID"));
	}

	@Test
	public void anUnknownCodeGivesAToastAndAnEmptyOneDoesNothing() throws Exception {
		MainActivity main = logIn();
		search(main, "80000099");
		waitForToast("服务密码不存在，请确认后再试！");
		int dialogs = ShadowDialog.getShownDialogs().size();
		// A blank code sends nothing: no progress dialog opens and no screen starts.
		search(main, "  ");
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void carWashOrdersComeInPages() throws Exception {
		MainActivity main = logIn();
		click(main, R.id.index_iv_xc);
		XcListActivity xc = next(main, XcListActivity.class);
		// The adapter count includes the footer row, so 11 means ten orders plus the footer at
		// position 10. Clicking the footer loads the next page, and 13 means two more orders
		// arrived, after which the footer says there are no more.
		ListView list = list(xc, R.id.xclist_listview, 11);
		assertEquals("点击加载下一页", text(xc, R.id.loadmore));
		list.performItemClick(null, 10, 10);
		list(xc, R.id.xclist_listview, 13);
		assertEquals("没有更多了", text(xc, R.id.loadmore));
		list.performItemClick(null, 0, 0);
		assertEquals("XC1001", next(xc, XcDetailActivity.class).getIntent().getStringExtra("orderID"));
	}

	@Test
	public void confirmingACarWashReloadsItAsFinished() throws Exception {
		XcDetailActivity wash = start(XcDetailActivity.class, new Intent().putExtra("orderID", "XC1001"));
		// The order loads in the background, so the test waits for the status before reading other
		// fields.
		waitFor(() -> "未完工".equals(text(wash, R.id.xc_tv_status)));
		assertEquals("普通洗车", text(wash, R.id.xc_tv_xcType));
		click(wash, R.id.xc_btn_confirm);
		confirmDialog();
		// Confirming reloads the order; the changed status and the hidden confirm button show that
		// the reload happened.
		waitFor(() -> "已完工".equals(text(wash, R.id.xc_tv_status)));
		assertEquals("确认成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, wash.findViewById(R.id.xc_btn_confirm).getVisibility());
	}

	ByListActivity openBookings(MainActivity main, int firstTab, int secondTab) throws Exception {
		click(main, R.id.index_iv_by);
		ByListActivity bookings = next(main, ByListActivity.class);
		// Both tabs' lists are filled when the screen opens, so both counts are awaited before the
		// screen is returned.
		list(bookings, R.id.bylist_listview01, firstTab);
		list(bookings, R.id.bylist_listview02, secondTab);
		return bookings;
	}

	@Test
	public void bookingsAreSplitByStatusIntoTwoTabs() throws Exception {
		ByListActivity bookings = openBookings(logIn(), 2, 2);
		// Only the first tab's content shows until the tab host switches; this relies on the real
		// tab code that WithBackend's shadows let run.
		assertEquals(View.GONE, bookings.findViewById(R.id.tab02).getVisibility());
		bookings.getTabHost().setCurrentTab(1);
		assertEquals(View.VISIBLE, bookings.findViewById(R.id.tab02).getVisibility());
		ListView second = (ListView) bookings.findViewById(R.id.bylist_listview02);
		// Asks the adapter for row 0 with no recycled view, so the fields it binds can be read
		// directly.
		assertEquals("本田 雅阁 2016款", text(second.getAdapter().getView(0, null, second), R.id.item_bylist_bookingCar));
		second.performItemClick(null, 1, 1);
		assertEquals("BY2004", next(bookings, ByDetailActivity.class).getIntent().getStringExtra("orderID"));

		// Store 1002 has no bookings: the first list loads empty and the progress dialog is no
		// longer showing.
		ByListActivity none = start(ByListActivity.class, new Intent().putExtra("storeID", "1002"));
		list(none, R.id.bylist_listview01, 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static ByDetailActivity booking(String orderID) throws Exception {
		ByDetailActivity detail = start(ByDetailActivity.class, new Intent().putExtra("orderID", orderID));
		// The booking car field is filled by the background load, so a non-empty value marks the
		// load as done.
		waitFor(() -> text(detail, R.id.by_tv_bookingCar).length() > 0);
		return detail;
	}

	@Test
	public void aBookingShowsItsItemsAndHidesTheEmptyOnes() throws Exception {
		ByDetailActivity first = booking("BY2001");
		assertEquals("35000.0公里", text(first, R.id.by_tv_mileage));
		assertEquals("560.0元", text(first, R.id.by_tv_totalPrice));
		assertEquals("阳光汽车服务中心", text(first, R.id.by_tv_storeID));
		assertEquals("13912345678  张先生", text(first, R.id.by_tv_contacter));
		// The first booking's oil field ends with ";\n", while the second booking's single entry
		// has neither. An empty filter hides its row, and for the oil filter its divider line too.
		// A contact with no name keeps the two separating spaces.
		assertEquals("嘉实多极护 5W-30*4;\n", text(first, R.id.by_tv_jiyou));
		assertEquals("曼牌 W712", text(first, R.id.by_tv_jilv));
		assertEquals(View.GONE, first.findViewById(R.id.by_lo_konglv).getVisibility());
		// The deep maintenance area gets one child view per item: two for BY2001 and none for
		// BY2002.
		assertEquals(2, ((LinearLayout) first.findViewById(R.id.by_lo_deepMtc)).getChildCount());
		// The action button's label depends on the booking's state: BY2001 offers to confirm
		// completion, BY2003 offers a check report.
		assertEquals("确认完工", text(first, R.id.by_btn_yes));

		ByDetailActivity second = booking("BY2002");
		assertEquals("13700000002  ", text(second, R.id.by_tv_contacter));
		assertEquals("美孚1号 0W-40*4", text(second, R.id.by_tv_jiyou));
		assertEquals(View.GONE, second.findViewById(R.id.by_lo_jilv).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.jl_line).getVisibility());
		assertEquals("马勒 LX1566", text(second, R.id.by_tv_konglv));
		assertEquals(0, ((LinearLayout) second.findViewById(R.id.by_lo_deepMtc)).getChildCount());
	}

	@Test
	public void confirmingABookingMovesItToTheSecondTab() throws Exception {
		MainActivity main = logIn();
		ListView first = (ListView) openBookings(main, 2, 2).findViewById(R.id.bylist_listview01);
		first.performItemClick(null, 0, 0);
		// The list view's context is the bookings screen, which is the activity that starts the
		// detail.
		ByDetailActivity detail = next((Activity) first.getContext(), ByDetailActivity.class);
		waitFor(() -> "确认完工".equals(text(detail, R.id.by_btn_yes)));
		click(detail, R.id.by_btn_yes);
		confirmDialog();
		waitForToast("确认成功！");
		assertTrue(detail.isFinishing());
		// A fresh bookings screen now shows 1 and 3 rows where there were 2 and 2, so the
		// confirmed booking moved to the second tab.
		openBookings(main, 1, 3);
	}

	@Test
	public void writeACheckReportForAFinishedBooking() throws Exception {
		ByDetailActivity detail = booking("BY2003");
		assertEquals("填写检测报告", text(detail, R.id.by_btn_yes));
		click(detail, R.id.by_btn_yes);
		CheckReportAddActivity form = next(detail, CheckReportAddActivity.class);
		Intent formIntent = form.getIntent();
		assertEquals("C1003", formIntent.getStringExtra("checkedCar"));
		type(form, R.id.crAdd_et_hphm, "粤A88888");
		type(form, R.id.crAdd_et_elseGoods, "雨伞");
		// ktxt_1 is clicked and then ktxt_0, so the later choice wins and the report shows the
		// kulian icon for that system.
		for (int id : new int[] {R.id.gender_1, R.id.carGoods_cb_beitai, R.id.carGoods_cb_tcg, R.id.wyss_1,
				R.id.ktxt_1, R.id.ktxt_0, R.id.dpxt_1}) {
			click(form, id);
		}
		click(form, R.id.crAdd_btn_submit);
		waitForToast("添加成功！");
		assertTrue(form.isFinishing());

		CheckReportListActivity reports = start(CheckReportListActivity.class,
				new Intent().putExtra("storeID", STORE));
		// The new report is at position 0 of the list.
		list(reports, R.id.checkReportList_listview, 3).performItemClick(null, 0, 0);
		CheckReportDetailActivity report = next(reports, CheckReportDetailActivity.class);
		assertEquals("粤A88888", text(report, R.id.crDetail_tv_hphm));
		assertEquals("男", text(report, R.id.crDetail_tv_gender));
		assertEquals("735.0", text(report, R.id.crDetail_tv_price));
		assertEquals("雨伞", text(report, R.id.carGoods_iv_qtwp));
		assertEquals(R.drawable.fx_yes, icon(report, R.id.carGoods_iv_tcg));
		assertEquals(R.drawable.fx_no, icon(report, R.id.carGoods_iv_qjd));
		assertEquals(R.drawable.kulian, icon(report, R.id.checkReportDetail_iv_ktxt));
		assertEquals(R.drawable.xiaolian, icon(report, R.id.checkReportDetail_iv_dpxt));

		// Submitting the same intent again is refused as a duplicate report.
		CheckReportAddActivity again = start(CheckReportAddActivity.class, formIntent);
		click(again, R.id.crAdd_btn_submit);
		waitForToast("存在相同的检测报告，请重新输入！");
	}

	@Test
	public void readTheCheckReports() throws Exception {
		MainActivity main = logIn();
		click(main, R.id.index_iv_jc);
		CheckReportListActivity reports = next(main, CheckReportListActivity.class);
		ListView list = list(reports, R.id.checkReportList_listview, 2);
		assertEquals("没有更多了", text(reports, R.id.loadmore));
		assertEquals("粤B12345", text(list.getAdapter().getView(0, null, list), R.id.item_checkReport_hphm));
		list.performItemClick(null, 0, 0);
		CheckReportDetailActivity report = next(reports, CheckReportDetailActivity.class);
		assertEquals("C1004", text(report, R.id.crDetail_tv_checkedCar));
		assertEquals("无", text(report, R.id.carGoods_iv_qtwp));
		int[] goods = {R.id.carGoods_iv_beitai, R.id.carGoods_iv_qjd, R.id.carGoods_iv_banshou,
				R.id.carGoods_iv_tianxian, R.id.carGoods_iv_sjjsp, R.id.carGoods_iv_tcg, R.id.carGoods_iv_xjz};
		int[] systems = {R.id.checkReportDetail_iv_wyss, R.id.checkReportDetail_iv_ktxt,
				R.id.checkReportDetail_iv_xsxt, R.id.checkReportDetail_iv_dlxt, R.id.checkReportDetail_iv_zdxt,
				R.id.checkReportDetail_iv_qjxt, R.id.checkReportDetail_iv_dgxt, R.id.checkReportDetail_iv_ybxt,
				R.id.checkReportDetail_iv_zxxt, R.id.checkReportDetail_iv_dpxt};
		StringBuilder shown = new StringBuilder();
		for (int id : goods) {
			// Each image becomes 1 or 0, or 9 for any other drawable, so one string comparison
			// checks all seventeen images; for example, a goods image showing fx_no adds 0.
			shown.append(icon(report, id) == R.drawable.fx_yes ? 1 : icon(report, id) == R.drawable.fx_no ? 0 : 9);
		}
		for (int id : systems) {
			shown.append(icon(report, id) == R.drawable.xiaolian ? 1 : icon(report, id) == R.drawable.kulian ? 0 : 9);
		}
		// Seven goods digits come first, then ten system digits, in the order of the arrays above.
		assertEquals("1101101" + "1111011110", shown.toString());
	}

	@Test
	public void orderScreensSayWhenTheBackendIsOutOfReach() throws Exception {
		MainActivity main = logIn();
		// Both a search and the opening of the bookings list fail with the network toast while the
		// server is out of reach.
		whenOffline("网络错误，请重试！", () -> search(main, "80000001"));
		whenOffline("网络错误，请重试！", () -> {
			click(main, R.id.index_iv_by);
			next(main, ByListActivity.class);
		});
		click(main, R.id.index_iv_xc);
		XcListActivity xc = next(main, XcListActivity.class);
		ListView list = list(xc, R.id.xclist_listview, 11);
		whenOffline("网络错误，请重试！", () -> list.performItemClick(null, 10, 10));
		// Clicking the footer again once the server is back loads the page that the failed click
		// missed.
		list.performItemClick(null, 10, 10);
		list(xc, R.id.xclist_listview, 13); // online again, the footer loads the next page

		XcDetailActivity wash = start(XcDetailActivity.class, new Intent().putExtra("orderID", "XC1001"));
		waitFor(() -> "未完工".equals(text(wash, R.id.xc_tv_status)));
		click(wash, R.id.xc_btn_confirm);
		// the confirmation fails, and so does the reload after it
		whenOffline("网络错误，请重试！", OrderTest::confirmDialog);

		click(booking("BY2001"), R.id.by_btn_yes);
		// A failed booking confirmation has its own toast, distinct from the car wash one.
		whenOffline("确认失败，请重试！", OrderTest::confirmDialog);

		ByDetailActivity finished = booking("BY2003");
		click(finished, R.id.by_btn_yes);
		CheckReportAddActivity form = next(finished, CheckReportAddActivity.class);
		// A check report submitted offline fails with the add-failure toast and the form stays
		// open.
		whenOffline("添加失败，请重试！", () -> click(form, R.id.crAdd_btn_submit));

		click(main, R.id.index_iv_sr);
		IncomeCountActivity income = next(main, IncomeCountActivity.class);
		whenOffline("网络错误，请重试！", () -> click(income, R.id.btn_qb));
	}

	@Test
	public void incomeFiguresFollowTheChosenPeriod() throws Exception {
		MainActivity main = logIn();
		click(main, R.id.index_iv_sr);
		IncomeCountActivity income = next(main, IncomeCountActivity.class);
		int[] buttons = {R.id.btn_jt, R.id.btn_bz, R.id.btn_by, R.id.btn_qb};
		String[] periods = {"jt", "bz", "by", "qb"};
		// Goes from the last period button to the first, so each click moves the highlight off the
		// previous button. Each round asks the backend directly for the same period and compares
		// all four figures.
		for (int i = 3; i >= 0; i--) {
			click(income, buttons[i]);
			JSONObject expected = call("income.do?method=getIncomeCount", "storeID", STORE, "condition", periods[i]);
			assertEquals(expected.getString("zgyd"), text(income, R.id.tv_zgyd));
			assertEquals(expected.getString("xcds"), text(income, R.id.tv_xcds));
			assertEquals(expected.getString("byds"), text(income, R.id.tv_byds));
			assertEquals(expected.getString("bysr"), text(income, R.id.tv_bysr));
			for (int b = 0; b < 4; b++) {
				int background = ((ColorDrawable) income.findViewById(buttons[b]).getBackground()).getColor();
				// Only the chosen button has the colour 0xffdf3b4f; the other three are opaque
				// white.
				assertEquals(b == i ? 0xffdf3b4f : 0xffffffff, background);
			}
		}
	}
}
