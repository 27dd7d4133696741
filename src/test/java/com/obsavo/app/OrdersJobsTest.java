/*
 * Drives the order, cash-back, invoice, address, coupon, settings and feedback screens end to end
 * under Robolectric, acting as a signed-in or signed-out user. Each test starts activities through
 * Host, clicks views, and checks toasts, started intents and the text the screens show. Most
 * checks wait through Host.until for the expected state instead of asserting at once, because the
 * screens fill in after their requests return. Results between screens are carried by hand:
 * forResult starts the activity a screen asked for, and answer hands that activity's result code
 * and intent back to the caller. setUp calls Host.backend before each test, and tearDown resets
 * Host and the payment flag, so sign-ins, grants and a paid PayTask do not reach the next test.
 */
package com.obsavo.app;

import static com.obsavo.app.Host.text;
import static com.obsavo.app.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obsavo.app.fashion.AddInvoiceHeaderActivity;
import com.obsavo.app.fashion.FashionOrderListActivity;
import com.obsavo.app.fashion.FashionOrderListDetailActivity;
import com.obsavo.app.fashion.InvoiceActivity;
import com.obsavo.app.traffic.CashbackListActivity;
import com.obsavo.app.traffic.TrafficCashBackActivity;
import com.obsavo.app.two.user.UserShareActivity;
import com.obsavo.app.user.AboutusActivity;
import com.obsavo.app.user.AddAdressActivity;
import com.obsavo.app.user.CouponActivity;
import com.obsavo.app.user.CouponDetailActivity;
import com.obsavo.app.user.DescActivity;
import com.obsavo.app.user.FeedbackActivity;
import com.obsavo.app.user.FeedbackListActivity;
import com.obsavo.app.user.LoginActivity;
import com.obsavo.app.user.NewUserInfoActivity;
import com.obsavo.app.user.PersonalSetActivity;
import com.obsavo.app.user.QuestionListActivity;
import com.obsavo.app.user.DeliveryAddressActivity;
import com.obsavo.app.user.FeedbackAgainActivity;
import com.obsavo.app.user.NewOrderListActivity;
import com.obsavo.app.webview.NormalWebviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Cash-back claims, orders, invoices and addresses, coupons, settings and support. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrdersJobsTest {
	/**
	 * The Robolectric application, cast to the app's own class; tests use it to build intents,
	 * read strings and the cache directory, and get the clipboard service.
	 */
	private MainApplication app;

	@Before
	public void setUp() {
		Host.backend();
		app = (MainApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Host is reset before the paid flag is cleared, so each test begins with payments
		// cancelled, as the unpaid-order checks expect.
		Host.reset();
		PayTask.setPaid(false);
	}

	/** The row of the list that shows the text, scrolling down to it. */
	private static View rowWith(RecyclerView list, String text) {
		// A one-element array lets the lambda, which may capture only effectively final locals,
		// hand the found row back out.
		View[] found = new View[1];
		Host.until(() -> {
			// Only the children currently laid out are searched. If none shows the text, the list
			// scrolls 200 px and the next pass looks again, so rows further down a long list are
			// reached in later passes.
			for (int i = 0; i < list.getChildCount(); i++) {
				if (shows(list.getChildAt(i), text)) {
					found[0] = list.getChildAt(i);
					return true;
				}
			}
			list.scrollBy(0, 200);
			return false;
		}, 10);
		// This is null only if Host.until returns without its condition ever holding.
		return found[0];
	}

	private static boolean shows(View view, String text) {
		// A substring match on a shown TextView. A hidden view never counts, which is what lets
		// the tests assert that a button or text has gone.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		// Depth-first search through child views; the first match ends it.
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (shows(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Answers the album pick that the activity asked for with a picture of the given colour. */
	private void pick(Activity activity, int color) throws Exception {
		// Takes the latest start-for-result off the shadow's queue. The assertion checks that the
		// activity asked for a content pick and not for something else.
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
		// A 40x30 bitmap of one colour, so each picked picture differs from the previous one.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		// Saved as PNG in the app cache directory so a file Uri can be returned as the pick's
		// data.
		File file = File.createTempFile("proof", ".png", app.getCacheDir());
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The result is delivered against the original request intent, as the framework would do
		// once a picker returns.
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	private static View row(RecyclerView list, int i) {
		// Waits until at least i+1 children are laid out; for example, row(list, 3) needs 4. The
		// child index is a layout position, so it matches the adapter position only while the list
		// is unscrolled.
		Host.until(() -> list.getChildCount() > i, 5);
		return list.getChildAt(i);
	}

	/** The latest popup's list, once it shows the text. */
	private static RecyclerView popupList(String text) {
		// The latest popup shown anywhere in the application, so the click that opens it must come
		// just before this call.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		RecyclerView list = popup.getContentView().findViewById(R.id.rcy);
		// Called for its wait: it returns once the text is shown, scrolling if needed.
		rowWith(list, text);
		return list;
	}

	/** Picks the regions level by level in the region popup, each once the level before has answered. */
	private static void pickRegion(String... names) {
		for (String name : names) {
			// The popup is taken before the click so the wait below can see that same popup close.
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			RecyclerView list = popupList(name);
			// Snapshot of the current level's names, used to notice when the list is refilled with
			// the next level.
			String before = names(list);
			rowWith(list, name).performClick();
			// A step is done once the popup closes (the last level) or the names have changed.
			// Clicking the next name earlier would hit a row of the old level.
			Host.until(() -> !popup.isShowing() || !names(list).equals(before), 10);
		}
	}

	private static String names(RecyclerView list) {
		StringBuilder names = new StringBuilder();
		// Assumes every laid-out row holds an atv_item TextView. Each label is followed by a
		// comma, so two lists with the same rows give equal strings.
		for (int i = 0; i < list.getChildCount(); i++) {
			names.append(((TextView) list.getChildAt(i).findViewById(R.id.atv_item)).getText()).append(',');
		}
		return names.toString();
	}

	/** Starts what the activity asked for with a result, and hands the result back to it. */
	private static <T extends Activity> T forResult(Activity from, ShadowActivity.IntentForResult[] asked) {
		// Peeks rather than takes, so the request stays queued until the line below removes it.
		Host.until(() -> shadowOf(from).peekNextStartedActivityForResult() != null, 5);
		asked[0] = shadowOf(from).getNextStartedActivityForResult();
		// The failure message names the activity that was expected to start something.
		assertNotNull(from.getClass().getSimpleName() + " started nothing", asked[0]);
		// The request is kept in asked[0] so that answer can later match the result to it.
		return Host.start(asked[0].intent);
	}

	private static void answer(Activity to, ShadowActivity.IntentForResult asked, Activity from) {
		Host.top(to);
		// Passes the callee's own result code and result intent back to the caller against the
		// original request. The callee must already have set its result, typically by finishing.
		shadowOf(to).receiveResult(asked.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		settle();
	}

	/** Lets the app's pending answers arrive, as a user waits for a screen to load. */
	private static void settle() {
		// A 300 ms wall-clock wait, checked through Host.until rather than a sleep. It asserts no
		// state; it only gives queued work time to run.
		long end = System.currentTimeMillis() + 300;
		Host.until(() -> System.currentTimeMillis() > end, 5);
	}

	private static void click(Activity activity, int id) {
		// Clearing toasts first means that a toast read after the click comes from this click
		// alone, and reads null if the click showed none.
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		// A condition that holds at once with a bound of 0, called only for the single Host.until
		// step it runs after the click.
		Host.until(() -> true, 0);
	}

	private static void toast(String text) {
		try {
			Host.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10);
		} catch (AssertionError e) {
			throw new AssertionError("toast " + ShadowToast.getTextOfLatestToast() + " instead of " + text);
		}
	}

	@Test
	public void cashBackClaimWithProofIsListedFollowedUpAndClosed() throws Exception {
		Host.signIn("13800000002");
		TrafficCashBackActivity claim = Host.start(new Intent(app, TrafficCashBackActivity.class));
		// Submitting with no picture is refused before anything is sent.
		click(claim, R.id.tv_submit);
		assertEquals("请上传返现凭证", ShadowToast.getTextOfLatestToast());

		// Red, then blue, brings the counter to 1/4 and then 2/4. Deleting row 1 (blue) drops it
		// back to 1/4, and green raises it to 2/4 again, so the claim goes out with two pictures.
		click(claim, R.id.rl_add_img);
		pick(claim, Color.RED);
		Host.until(() -> "图片(1/4)".equals(text(claim, R.id.tv_img_count)), 10);
		click(claim, R.id.rl_add_img);
		pick(claim, Color.BLUE);
		Host.until(() -> "图片(2/4)".equals(text(claim, R.id.tv_img_count)), 10);
		row(claim.findViewById(R.id.rcy_img), 1).findViewById(R.id.img_delete).performClick();
		Host.until(() -> "图片(1/4)".equals(text(claim, R.id.tv_img_count)), 10);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		click(claim, R.id.rl_add_img);
		pick(claim, Color.GREEN);
		Host.until(() -> "图片(2/4)".equals(text(claim, R.id.tv_img_count)), 10);

		type(claim, R.id.et_content, "高铁返现申请：订单 G1234");
		click(claim, R.id.tv_submit);
		toast("提交成功");
		assertTrue(claim.isFinishing());

		// A fresh claim screen is used to reach the list, because the first one has finished.
		TrafficCashBackActivity again = Host.start(new Intent(app, TrafficCashBackActivity.class));
		click(again, R.id.tv_my_feedback);
		CashbackListActivity list = Host.next(again);
		Host.until(() -> Host.shows(list, "高铁返现申请：订单 G1234"), 10);
		RecyclerView rows = list.findViewById(R.id.rcy);
		View first = row(rows, 0);
		// Two picture views in the row match the two pictures left after the delete.
		assertEquals(2, ((android.widget.LinearLayout) first.findViewById(R.id.ll_feedback_img)).getChildCount());

		first.findViewById(R.id.ll_feedback_again).performClick();
		// The follow-up form is started for result, and the test launches it itself.
		ShadowActivity.IntentForResult follow = shadowOf(list).getNextStartedActivityForResult();
		FeedbackAgainActivity more = Host.start(follow.intent);
		click(more, R.id.tv_submit);
		assertEquals("问题描述不能为空", ShadowToast.getTextOfLatestToast());
		type(more, R.id.et_content, "补充：车次 G1234 二等座");
		click(more, R.id.tv_submit);
		toast("提交成功");
		// The form reports success with result code 2. The list gets that code back by hand, with
		// no data, and then shows the added text.
		assertEquals(2, shadowOf(more).getResultCode());
		shadowOf(list).receiveResult(follow.intent, 2, null);
		Host.until(() -> Host.shows(list, "补充：车次 G1234 二等座"), 10);

		// Closing goes through a confirm dialog. Afterwards the row's label reads closed and its
		// follow-up button is GONE, so a closed claim cannot be followed up.
		row(rows, 0).findViewById(R.id.ll_feedback_close).performClick();
		list.dialog.findViewById(R.id.btn_confirm).performClick();
		toast("已关闭");
		Host.until(() -> "已关闭".equals(((TextView) row(rows, 0).findViewById(R.id.tv_close)).getText().toString()), 5);
		assertEquals(View.GONE, row(rows, 0).findViewById(R.id.ll_feedback_again).getVisibility());
	}

	@Test
	public void ordersOpenPerPlatformAndTheShopOrdersArePaidCancelledAndReceived() throws Exception {
		NewOrderListActivity signedOut = Host.start(new Intent(app, NewOrderListActivity.class));
		// Signed out, a platform row only toasts a sign-in request and starts nothing.
		row(signedOut.findViewById(R.id.rcy_order), 0).findViewById(R.id.rl_main).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(signedOut).getNextStartedActivity());

		Host.signIn("13800000003");
		// With CALL_PHONE granted, confirming a phone line starts ACTION_CALL directly, without a
		// permission request.
		Host.grant(Manifest.permission.CALL_PHONE);
		NewOrderListActivity orders = Host.start(new Intent(app, NewOrderListActivity.class));
		RecyclerView platforms = orders.findViewById(R.id.rcy_order);
		// Waits for four platform rows before any is clicked. Row 2 opens a web page, row 1's
		// contact opens a phone popup, and row 0 opens the shop orders.
		row(platforms, 3);
		row(platforms, 2).findViewById(R.id.rl_main).performClick();
		Intent web = shadowOf(orders).getNextStartedActivity();
		assertEquals(NormalWebviewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").endsWith("static/page/order2.html"));
		row(platforms, 1).findViewById(R.id.tv_contact).performClick();
		PopupWindow phones = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(phones.isShowing());
		ListView lines = phones.getContentView().findViewById(R.id.lv_phone);
		assertEquals(1, lines.getAdapter().getCount());
		// Clicks the main view of the row that the adapter builds for position 0, the popup's only
		// line.
		lines.getAdapter().getView(0, null, lines).findViewById(R.id.main).performClick();
		Host.until(() -> orders.dialog != null && orders.dialog.isShowing(), 5);
		orders.dialog.findViewById(R.id.btn_confirm).performClick();
		Intent call = shadowOf(orders).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-100-0001", call.getDataString());
		// The phone popup is dismissed once the call has started.
		assertFalse(phones.isShowing());

		row(platforms, 0).findViewById(R.id.rl_main).performClick();
		FashionOrderListActivity shop = Host.next(orders);
		RecyclerView list = shop.findViewById(R.id.rcy);
		// Waiting for this order first ensures the shop list has loaded before any row is acted
		// on.
		rowWith(list, "F202603150006");
		View cancel = rowWith(list, "F202604060004");
		assertTrue(shows(cancel, "待支付"));
		cancel.findViewById(R.id.tv_order_cancel).performClick();
		shop.dialog.findViewById(R.id.btn_confirm).performClick();
		toast("订单已取消");
		Host.until(() -> shows(rowWith(list, "F202604060004"), "已取消"), 10);
		// After a cancel the row shows the cancelled status and no pay button.
		assertFalse(rowWith(list, "F202604060004").findViewById(R.id.tv_order_pay).isShown());

		rowWith(list, "F202604050003").performClick();
		FashionOrderListDetailActivity unpaid = Host.next(shop);
		Host.until(() -> "待支付".equals(text(unpaid, R.id.tv_status)), 10);
		// Without the paid flag the payment is cancelled, shown by a toast, and the detail screen
		// finishes.
		click(unpaid, R.id.tv_order_pay);
		toast("取消支付");
		assertTrue(unpaid.isFinishing());
		PayTask.setPaid(true);
		// With PayTask.setPaid(true), orderId 3 is opened again and its payment goes through. A
		// third opening shows it paid, with the invoice button shown and the pay button hidden.
		FashionOrderListDetailActivity paying = Host.start(new Intent(app, FashionOrderListDetailActivity.class).putExtra("orderId", "3"));
		Host.until(() -> "待支付".equals(text(paying, R.id.tv_status)), 10);
		click(paying, R.id.tv_order_pay);
		Host.until(paying::isFinishing, 10);
		FashionOrderListDetailActivity paid = Host.start(new Intent(app, FashionOrderListDetailActivity.class).putExtra("orderId", "3"));
		Host.until(() -> "已支付".equals(text(paid, R.id.tv_status)), 10);
		assertTrue(paid.findViewById(R.id.tv_order_issue).isShown());
		assertFalse(paid.findViewById(R.id.tv_order_pay).isShown());

		rowWith(list, "F202603200005").performClick();
		FashionOrderListDetailActivity shipped = Host.next(shop);
		Host.until(() -> "已发货".equals(text(shipped, R.id.tv_status)), 10);
		assertEquals("顺丰速运:SF1000000005", text(shipped, R.id.tv_shipment_no));
		// Copy puts the order number, not the shipment number shown above it, on the clipboard.
		click(shipped, R.id.tv_order_copy);
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("F202603200005", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		click(shipped, R.id.tv_order_confirm);
		shipped.dialog.findViewById(R.id.btn_confirm).performClick();
		toast("已确认收货");
		Host.until(() -> "已完成".equals(text(shipped, R.id.tv_status)), 10);
		click(shipped, R.id.img_back);
		// Leaving with back after a change reports result code 5 to the order list.
		assertEquals(5, shadowOf(shipped).getResultCode());
	}

	@Test
	public void addressesAreAddedEditedAndDeletedWithOneDefault() throws Exception {
		Host.signIn("13800000002");
		ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
		DeliveryAddressActivity book = Host.start(new Intent(app, DeliveryAddressActivity.class));
		// The signed-in user starts with an empty address book, shown by the empty image.
		Host.until(() -> book.findViewById(R.id.img_list_empty).isShown(), 10);

		click(book, R.id.btn_add);
		AddAdressActivity add = forResult(book, asked);
		assertEquals("添加地址", text(add, R.id.tv_title));
		// Checks run in a fixed order: detailed address, then phone format (the 7-digit number is
		// refused), then the region. Each save reports only the first missing item.
		click(add, R.id.btn_save);
		assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_detailed_address, "深南大道200号");
		type(add, R.id.ed_contact_name, "李小背");
		type(add, R.id.ed_contact_phone, "1380000");
		click(add, R.id.btn_save);
		assertEquals("请正确填写手机号", ShadowToast.getTextOfLatestToast());
		type(add, R.id.ed_contact_phone, "13800000002");
		click(add, R.id.btn_save);
		toast("请输入收货地址");

		click(add, R.id.ll_select_address);
		// Province, city and district are picked in turn. The label then shows them joined with no
		// separator.
		pickRegion("广东省", "深圳市", "福田区");
		Host.until(() -> "广东省深圳市福田区".equals(text(add, R.id.tv_address)), 5);
		android.widget.GridView tags = add.findViewById(R.id.hg_address_tag);
		// The second address tag is chosen by clicking its item inside the grid.
		tags.getChildAt(1).findViewById(R.id.atv_item).performClick();
		click(add, R.id.btn_save);
		toast("添加成功");
		// The book gets the form's result and reloads, showing the region and street joined.
		answer(book, asked[0], add);
		RecyclerView rows = book.findViewById(R.id.rcy);
		rowWith(rows, "广东省深圳市福田区深南大道200号");

		click(book, R.id.btn_add);
		AddAdressActivity second = forResult(book, asked);
		click(second, R.id.ll_select_address);
		pickRegion("北京市", "北京市", "东城区");
		Host.until(() -> "北京市北京市东城区".equals(text(second, R.id.tv_address)), 5);
		type(second, R.id.et_detailed_address, "王府井大街1号");
		type(second, R.id.ed_contact_name, "李小背");
		type(second, R.id.ed_contact_phone, "13800000002");
		// Marks this second address as the default. The test then expects it at row 0, ahead of
		// the first one.
		click(second, R.id.ll_default);
		click(second, R.id.btn_save);
		toast("添加成功");
		answer(book, asked[0], second);
		Host.until(() -> shows(row(rows, 0), "王府井大街1号"), 10);
		rowWith(rows, "深南大道200号");

		rowWith(rows, "深南大道200号").findViewById(R.id.tv_edit).performClick();
		// The same form opens in edit mode, filled from the row, with the region kept.
		AddAdressActivity edit = forResult(book, asked);
		assertEquals("编辑地址", text(edit, R.id.tv_title));
		assertEquals("广东省深圳市福田区", text(edit, R.id.tv_address));
		type(edit, R.id.et_detailed_address, "深南大道300号");
		click(edit, R.id.btn_save);
		toast("修改成功");
		answer(book, asked[0], edit);
		rowWith(rows, "广东省深圳市福田区深南大道300号");

		// Row 0 is the default Beijing address; deleting it leaves only the first address.
		row(rows, 0).findViewById(R.id.tv_edit).performClick();
		AddAdressActivity remove = forResult(book, asked);
		click(remove, R.id.tv_delete);
		toast("删除成功");
		answer(book, asked[0], remove);
		Host.until(() -> !shows(rows, "王府井大街1号"), 10);
		assertTrue(shows(row(rows, 0), "深南大道300号"));
		row(rows, 0).findViewById(R.id.tv_edit).performClick();
		AddAdressActivity left = forResult(book, asked);
		// The check reads which drawable resource img_default was made from. It expects
		// address_sex_true on the only address left, so that address is now shown as the default.
		assertEquals(R.drawable.address_sex_true, shadowOf(left.findViewById(R.id.img_default).getBackground()).getCreatedFromResId());
	}

	@Test
	public void anInvoiceIsIssuedForAPaidOrderWithANewHeader() throws Exception {
		Host.signIn("13800000003");
		ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
		FashionOrderListActivity shop = Host.start(new Intent(app, FashionOrderListActivity.class));
		RecyclerView list = shop.findViewById(R.id.rcy);
		// The invoice button of the paid order F202603150006 starts the invoice screen for result.
		rowWith(list, "F202603150006").findViewById(R.id.tv_order_issue).performClick();
		InvoiceActivity invoice = forResult(shop, asked);
		Host.until(() -> "张大厨".equals(text(invoice, R.id.tv_name)), 10);
		Host.until(() -> "电子普通发票".equals(text(invoice, R.id.tv_invoice_type_name)), 10);
		// Submitting with no header chosen is refused.
		click(invoice, R.id.btn_add);
		assertEquals("请选择抬头", ShadowToast.getTextOfLatestToast());

		ShadowActivity.IntentForResult[] header = new ShadowActivity.IntentForResult[1];
		click(invoice, R.id.ll_invoice_header);
		PopupWindow headers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The header popup's own add button starts the header form, for result, from the invoice
		// screen.
		headers.getContentView().findViewById(R.id.btn_add).performClick();
		AddInvoiceHeaderActivity add = forResult(invoice, header);
		// Name is checked before tax id; each empty field gets its own toast.
		click(add, R.id.btn_confirm);
		assertEquals("抬头不能为空", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_invoice_header, "深圳美食文化有限公司");
		click(add, R.id.btn_confirm);
		assertEquals("税号不能为空", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_tax_id, "91440300MA5F000003");
		click(add, R.id.btn_confirm);
		toast("添加成功");
		answer(invoice, header[0], add);
		click(invoice, R.id.ll_invoice_header);
		// The new header is picked from the reopened popup, which lists it after the reload.
		rowWith(popupList("深圳美食文化有限公司"), "深圳美食文化有限公司").performClick();
		Host.until(() -> "深圳美食文化有限公司".equals(text(invoice, R.id.tv_invoice_header_name)), 5);

		click(invoice, R.id.ll_invoice_header);
		RecyclerView names = popupList("深圳美食文化有限公司");
		rowWith(names, "深圳美食文化有限公司").findViewById(R.id.tv_edit).performClick();
		AddInvoiceHeaderActivity edit = forResult(invoice, header);
		// The edit form is filled from the saved header, including its tax id.
		assertEquals("91440300MA5F000003", text(edit, R.id.et_tax_id));
		type(edit, R.id.et_invoice_header, "深圳美食文化股份有限公司");
		click(edit, R.id.btn_confirm);
		toast("修改成功");
		answer(invoice, header[0], edit);
		// the reloaded headers are picked from again
		Host.until(() -> "抬头名称".equals(text(invoice, R.id.tv_invoice_header_name)), 5);
		click(invoice, R.id.ll_invoice_header);
		rowWith(popupList("深圳美食文化股份有限公司"), "深圳美食文化股份有限公司").performClick();
		Host.until(() -> "深圳美食文化股份有限公司".equals(text(invoice, R.id.tv_invoice_header_name)), 5);
		// The renamed header keeps the tax id it was saved with.
		assertEquals("91440300MA5F000003", text(invoice, R.id.tv_tax));

		click(invoice, R.id.ll_invoice_type);
		rowWith(popupList("增值税专用发票"), "增值税专用发票").performClick();
		Host.until(() -> "增值税专用发票".equals(text(invoice, R.id.tv_invoice_type_name)), 5);

		ShadowActivity.IntentForResult[] where = new ShadowActivity.IntentForResult[1];
		click(invoice, R.id.ll_select_address);
		DeliveryAddressActivity book = forResult(invoice, where);
		// The address book is opened with isGoBack set, so a row click hands that address back and
		// finishes instead of opening the editor.
		assertTrue(book.getIntent().getBooleanExtra("isGoBack", false));
		rowWith(book.findViewById(R.id.rcy), "深南大道100号").performClick();
		assertTrue(book.isFinishing());
		answer(invoice, where[0], book);
		// The returned address is shown in full, with region and street joined.
		assertEquals("广东省深圳市福田区深南大道100号", text(invoice, R.id.tv_adress));

		click(invoice, R.id.btn_add);
		Host.until(invoice::isFinishing, 10);
		// A successful issue finishes the invoice screen with result code 4. The order list, once
		// given that result, toasts success and hides that order's invoice button.
		assertEquals(4, shadowOf(invoice).getResultCode());
		answer(shop, asked[0], invoice);
		toast("开票成功");
		Host.until(() -> !rowWith(list, "F202603150006").findViewById(R.id.tv_order_issue).isShown(), 10);
	}

	@Test
	public void couponCodesAreCopiedAndACouponOpensForUse() {
		// No sign-in is needed for the coupon list or its details.
		CouponActivity coupons = Host.start(new Intent(app, CouponActivity.class));
		RecyclerView list = coupons.findViewById(R.id.rcy);
		rowWith(list, "门票8折");
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		rowWith(list, "机票立减50").findViewById(R.id.btn_copy).performClick();
		assertEquals("已复制", ShadowToast.getTextOfLatestToast());
		// Copy puts only the code on the clipboard, not the coupon title.
		assertEquals("CODE002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		rowWith(list, "门票8折").findViewById(R.id.rl_main).performClick();
		CouponDetailActivity detail = Host.next(coupons);
		assertEquals("Klook  优惠码 CODE003", text(detail, R.id.txt_third_name_code));
		assertEquals("门票8折，全场通用", text(detail, R.id.txt_desc));
		click(detail, R.id.btn_copy);
		assertEquals("CODE003", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		click(detail, R.id.btn_confirm);
		// Confirm opens the coupon's page in the app's web view.
		Intent web = shadowOf(detail).getNextStartedActivity();
		assertEquals(NormalWebviewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").endsWith("static/page/coupon3.html"));
	}

	@Test
	public void settingsClearTheCacheCallServiceAndOpenTheSupportPages() throws Exception {
		PersonalSetActivity signedOut = Host.start(new Intent(app, PersonalSetActivity.class));
		// Signed out, feedback leads to the login screen instead.
		click(signedOut, R.id.ll_user_feedback);
		assertEquals(LoginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

		Host.signIn("13800000001");
		File cached = new File(app.getCacheDir(), "pictures.bin");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			// A 2 MiB file (2 × 1024 × 1024 = 2,097,152 bytes) in the cache directory. Both the
			// cache label and the clear dialog are expected to start with 2.0.
			out.write(new byte[2 * 1024 * 1024]);
		}
		PersonalSetActivity settings = Host.start(new Intent(app, PersonalSetActivity.class));
		assertTrue(text(settings, R.id.tv_cache).startsWith("2.0"));
		click(settings, R.id.ll_clear_cache);
		assertTrue(((TextView) settings.dialog.findViewById(R.id.tv_content)).getText().toString().startsWith("共有2.0"));
		settings.dialog.findViewById(R.id.btn_confirm).performClick();
		assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
		// Confirming the clear deletes the file itself, not just the label.
		assertFalse(cached.exists());

		click(settings, R.id.ll_contact);
		settings.dialog.findViewById(R.id.btn_confirm).performClick();
		// Without the permission, confirming the call only requests CALL_PHONE.
		assertEquals(Manifest.permission.CALL_PHONE, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
		// The denial is fed by hand with request code 2. The screen reuses its dialog with a
		// failure title, and confirming it must not start a call.
		settings.onRequestPermissionsResult(2, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals("权限请求失败", ((TextView) settings.dialog.findViewById(R.id.tv_title)).getText().toString());
		settings.dialog.findViewById(R.id.btn_confirm).performClick();
		// Empties the started-activity queue, failing if any queued intent is a call.
		for (Intent started; (started = shadowOf(settings).getNextStartedActivity()) != null; ) {
			assertFalse(Intent.ACTION_CALL.equals(started.getAction()));
		}
		Host.grant(Manifest.permission.CALL_PHONE);
		click(settings, R.id.ll_contact);
		settings.dialog.findViewById(R.id.btn_confirm).performClick();
		// Once the permission is granted, the call dials the number from the lohastel string
		// resource.
		assertEquals("tel:" + app.getString(R.string.lohastel), shadowOf(settings).getNextStartedActivity().getDataString());

		click(settings, R.id.ll_common_problem);
		QuestionListActivity questions = Host.next(settings);
		android.widget.ExpandableListView faq = questions.findViewById(R.id.elv_quest);
		Host.until(() -> Host.shows(questions, "如何提现？"), 10);
		assertFalse(Host.shows(questions, "余额满10元即可提现到微信。"));
		// Flat position 2 is clicked as a group. Its answer, hidden before, is then shown.
		faq.performItemClick(faq.getChildAt(2), 2, 2);
		assertTrue(Host.shows(questions, "余额满10元即可提现到微信。"));

		click(settings, R.id.ll_abous_obsavo);
		AboutusActivity about = Host.next(settings);
		Host.until(() -> Host.shows(about, "旅行指南：酒店比价、好物推荐。"), 10);
		assertTrue(Host.shows(about, "版本 "));
		click(settings, R.id.ll_disclaimer);
		DescActivity disclaimer = Host.next(settings);
		Host.until(() -> Host.shows(disclaimer, "请遵守法律法规"), 10);
		click(settings, R.id.ll_share);
		UserShareActivity share = Host.next(settings);
		assertTrue(Host.shows(share, "朋友圈"));
		// Only checks that choosing the share target runs without an exception.
		click(share, R.id.llayoutWeixin);
		click(settings, R.id.ll_delivery_address);
		assertEquals(DeliveryAddressActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackWithAPictureIsListedAndClosed() throws Exception {
		Host.signIn("13800000001");
		FeedbackActivity feedback = Host.start(new Intent(app, FeedbackActivity.class));
		click(feedback, R.id.tv_submit);
		assertEquals("问题描述不能为空", ShadowToast.getTextOfLatestToast());
		((android.widget.RadioButton) feedback.findViewById(R.id.rb_2)).setChecked(true);
		click(feedback, R.id.rl_add_img);
		pick(feedback, Color.YELLOW);
		Host.until(() -> "图片(1/4)".equals(text(feedback, R.id.tv_img_count)), 10);
		type(feedback, R.id.et_content, "上海酒店的价格比官网高");
		click(feedback, R.id.tv_submit);
		toast("反馈成功");
		assertTrue(feedback.isFinishing());

		FeedbackActivity again = Host.start(new Intent(app, FeedbackActivity.class));
		click(again, R.id.tv_my_feedback);
		FeedbackListActivity list = Host.next(again);
		RecyclerView rows = list.findViewById(R.id.rcy);
		View mine = rowWith(rows, "上海酒店的价格比官网高");
		assertEquals(1, ((android.widget.LinearLayout) mine.findViewById(R.id.ll_feedback_img)).getChildCount());
		rowWith(rows, "酒店价格不准确");
		assertFalse(shows(rows, "机票返现申请"));
		mine.findViewById(R.id.ll_feedback_close).performClick();
		list.dialog.findViewById(R.id.btn_confirm).performClick();
		toast("已关闭");
		Host.until(() -> "已关闭".equals(((TextView) rowWith(rows, "上海酒店的价格比官网高").findViewById(R.id.tv_close)).getText().toString()), 5);
	}

	@Test
	public void theMeTabAndTheUserCentreOpenTheseScreens() {
		Host.signIn("13800000001");
		// Location is granted so the home screen can start without asking for it.
		Host.grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		HomeActivity home = Host.start(new Intent(app, HomeActivity.class));
		android.widget.RadioGroup tabs = home.findViewById(R.id.tabs_rg);
		// The third tab shows the me page. The wait is for ll_set, because that view exists only
		// once the page is built.
		tabs.getChildAt(2).performClick();
		Host.until(() -> home.findViewById(R.id.ll_set) != null && home.findViewById(R.id.ll_set).isShown(), 10);
		// Clears what the home screen started on its own, so the loop reads only what each entry
		// starts.
		shadowOf(home).clearNextStartedActivities();
		// entries and screens are parallel arrays of 4; entry i must start screen i.
		int[] entries = {R.id.ll_cash_back, R.id.ll_order_query, R.id.ll_ardbag, R.id.ll_set};
		Class<?>[] screens = {TrafficCashBackActivity.class, NewOrderListActivity.class, CouponActivity.class, PersonalSetActivity.class};
		for (int i = 0; i < entries.length; i++) {
			click(home, entries[i]);
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}

		NewUserInfoActivity centre = Host.start(new Intent(app, NewUserInfoActivity.class));
		ListView menu = centre.findViewById(R.id.lv_my);
		// A null view is enough here: list items 1 and 2 start the order list and the coupon list.
		menu.performItemClick(null, 1, 1);
		assertEquals(NewOrderListActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		menu.performItemClick(null, 2, 2);
		assertEquals(CouponActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
	}
}
