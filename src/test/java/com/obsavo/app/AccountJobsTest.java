/*
 * Drives the app's account screens end to end under Robolectric: sign-in by phone and SMS code,
 * WeChat and QQ sign-in through ShareSDK accounts set per test, the profile editor, account
 * security with binding and logout, the red-packet help and withdrawal flow, and the wallet. Each
 * test starts activities through Host, acts on their views, and checks toasts, started intents and
 * the values MainApplication stores under local.obsavo keys. setUp prepares the backend and
 * location permissions before any screen starts. tearDown resets Host and clears both ShareSDK
 * accounts. The helpers chain: enterCode fills the phone and code, signInWithCode finishes
 * LoginActivity and returns the stored user, and myTab opens the third tab on a fresh
 * HomeActivity.
 */
package com.obsavo.app;

import static com.obsavo.app.Host.click;
import static com.obsavo.app.Host.clickForToast;
import static com.obsavo.app.Host.text;
import static com.obsavo.app.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obsavo.app.redpacket.RedPacketHomePageActivity;
import com.obsavo.app.type.UserBean;
import com.obsavo.app.user.AccountActivity;
import com.obsavo.app.user.AccountReflectActivity;
import com.obsavo.app.user.AccountReflectHelpActivity;
import com.obsavo.app.user.AccountSetActivity;
import com.obsavo.app.user.BindPhoneActivity;
import com.obsavo.app.user.DetailBalanceActivity;
import com.obsavo.app.user.LoginActivity;
import com.obsavo.app.user.ManMachineVerificationActivity;
import com.obsavo.app.user.NewUserInfoActivity;
import com.obsavo.app.user.NewUserInfoEditActivity;
import com.obsavo.app.user.PersonalSetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Sign in, tab 3 and profile, account security (binding, logout), the red packet and the wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * The Robolectric application cast to MainApplication, so tests can read and write its stored
	 * preferences and user bean directly.
	 */
	private MainApplication app;

	@Before
	public void setUp() {
		// Host.backend() is called and its result dropped. The same call later hands out the SMS
		// code that the backend holds for a phone.
		Host.backend();
		app = (MainApplication) RuntimeEnvironment.getApplication();
		// Location permissions are granted before any activity starts, so a screen that checks
		// them on creation finds them held.
		Host.grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
	}

	@After
	public void tearDown() {
		// Host state is reset first. The ShareSDK accounts are then set back to nulls, because
		// they are set through a static call and would otherwise let the next test's WeChat or QQ
		// login succeed.
		Host.reset();
		ShareSDK.setAccount(Wechat.NAME, null, null, null);
		ShareSDK.setAccount(QQ.NAME, null, null, null);
	}

	/** Types the phone, asks for a code and types the code the phone received. */
	private static void enterCode(Activity screen, String phone) {
		// The send click must raise the code-sent toast. The code is read from the backend only
		// after that click, so it is the fresh code for this phone.
		type(screen, R.id.ed_tel, phone);
		assertEquals("验证码以发送到您手机上", clickForToast(screen, R.id.btn_send));
		type(screen, R.id.ed_pwd, Host.backend().smsCode(phone));
	}

	/** Signs in on LoginActivity with phone and SMS code (a new phone makes a new user). */
	private UserBean signInWithCode(String phone) {
		// A phone the backend has not seen signs up as a new user. Waiting for the screen to
		// finish marks a successful sign-in, and only then is the stored bean read.
		LoginActivity login = Host.start(new Intent(app, LoginActivity.class));
		enterCode(login, phone);
		click(login, R.id.btn_confirm);
		Host.until(login::isFinishing, 10);
		// Returns the UserBean the app stored under the login key. getBeanPrefernce is the name
		// the app declares.
		return app.getBeanPrefernce("local.obsavo.USERLOGIN");
	}

	private HomeActivity myTab() {
		// Child index 2 of the tab RadioGroup is the third tab. Idling the main looper lets the
		// tab switch and its fragment settle before callers inspect the screen.
		HomeActivity home = Host.start(new Intent(app, HomeActivity.class));
		((RadioGroup) home.findViewById(R.id.tabs_rg)).getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	// ---- sign in

	@Test
	public void signInFromTabThreeWithPhoneAndSmsCode() {
		HomeActivity home = myTab();
		assertTrue(Host.shows(home, "未登录"));
		click(home, R.id.rl_login);
		// peek, not get, leaves the intent queued, so Host.next on the next line can still start
		// LoginActivity from it.
		Intent asked = shadowOf(home).peekNextStartedActivity();
		assertTrue(asked.getBooleanExtra("isCollectEnter", false));
		LoginActivity login = Host.next(home);

		// Ten digits, one short of the 11 the valid number below has, so the send is refused with
		// the correct-phone toast.
		type(login, R.id.ed_tel, "1390000002");
		assertEquals("请输入正确的手机号", clickForToast(login, R.id.btn_send));
		type(login, R.id.ed_tel, "13900000022");
		assertEquals("验证码以发送到您手机上", clickForToast(login, R.id.btn_send));
		String code = Host.backend().smsCode("13900000022");
		assertNotNull(code);
		// After a successful send the button is disabled, so another code cannot be requested
		// straight away.
		assertFalse(login.findViewById(R.id.btn_send).isEnabled());

		// Confirm with the code field still empty gives the enter-correct-code toast.
		assertEquals("请输入正确的验证码", clickForToast(login, R.id.btn_confirm));
		// Picks a code that can never equal the real one: 0000 unless the real code is 0000, in
		// which case 1111.
		type(login, R.id.ed_pwd, code.equals("0000") ? "1111" : "0000");
		assertEquals("验证码错误", clickForToast(login, R.id.btn_confirm));
		// A wrong code leaves the screen open and stores no logged-in user.
		assertFalse(login.isFinishing());
		assertNull(app.getPreference("local.obsavo.USERLOGIN"));

		type(login, R.id.ed_pwd, code);
		click(login, R.id.btn_confirm);
		Host.until(login::isFinishing, 10);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		UserBean user = app.getBeanPrefernce("local.obsavo.USERLOGIN");
		assertEquals("13900000022", user.phone);
		// The stored token matches the bean's token. Login type 1 is what phone sign-in writes;
		// the WeChat and QQ tests below expect 3 and 2.
		assertEquals(user.token, app.getPreference("local.obsavo.token"));
		assertEquals("1", app.getPreference("local.obsavo.LOGINTYPE"));
		// When entered from tab 3, a successful sign-in starts no further screen and just
		// finishes.
		assertNull(shadowOf(login).getNextStartedActivity());
		// the event that LoginActivity posts makes tab 3 show the new user
		Host.until(() -> Host.shows(home, "用户0022"), 10);
	}

	@Test
	public void weChatSignInWithoutPhoneGoesThroughBindPhoneAndTheSlider() {
		// isCollectEnter is false here, unlike the tab-3 entry, which sets it to true.
		LoginActivity login = Host.start(new Intent(app, LoginActivity.class).putExtra("isCollectEnter", false));
		// The user-agreement checkbox gates third-party login: until it is ticked, the WeChat row
		// only shows a toast.
		assertEquals("请勾选同意隐私政策与注册协议", clickForToast(login, R.id.ll_weixin_login));
		((CheckBox) login.findViewById(R.id.cb_user_agreement)).setChecked(true);
		// With consent given but no com.tencent.mm package installed, WeChat login stops at the
		// install toast.
		assertEquals("请安装微信", clickForToast(login, R.id.ll_weixin_login));

		// Registering the package with the shadow PackageManager makes WeChat look installed to
		// the app.
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(weChat);
		// No ShareSDK WeChat account is set yet, so the authorisation ends with the
		// cancelled-login toast.
		assertEquals("取消第三方登录", clickForToast(login, R.id.img_login_wechat));

		// Setting the account makes the next WeChat authorisation succeed with this user id,
		// nickname and avatar URL.
		ShareSDK.setAccount(Wechat.NAME, "wx-uuid-22", "微信小周", "http://img.example/wx22.png");
		click(login, R.id.img_login_wechat);
		// The login answer arrives asynchronously, so the test waits until LoginActivity has
		// started BindPhoneActivity for a result. That screen receives type 2 and the WeChat user
		// id.
		Host.until(() -> shadowOf(login).peekNextStartedActivityForResult() != null, 10);
		ShadowActivity.IntentForResult toBind = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(BindPhoneActivity.class.getName(), toBind.intent.getComponent().getClassName());
		assertEquals("2", toBind.intent.getStringExtra("type"));
		assertEquals("wx-uuid-22", toBind.intent.getStringExtra("UserId"));
		BindPhoneActivity bind = Host.start(toBind.intent);

		// Confirm before any phone is typed is refused with the correct-phone toast.
		assertEquals("请输入正确的手机号", clickForToast(bind, R.id.btn_confirm));
		type(bind, R.id.ed_tel, "13900000122");
		// On this screen, asking for a code does not send one directly. It starts the slider check
		// for a result first.
		click(bind, R.id.btn_send);
		ShadowActivity.IntentForResult toSlider = shadowOf(bind).getNextStartedActivityForResult();
		assertEquals(ManMachineVerificationActivity.class.getName(), toSlider.intent.getComponent().getClassName());
		ManMachineVerificationActivity slider = Host.start(toSlider.intent);
		// what the slider page hands the app when the user has slid it to the end
		slider.new testJsInterface().getSlideData("{\"nc_token\":\"nc-1\",\"sessionid\":\"s-1\",\"sig\":\"sig-1\"}");
		Host.until(slider::isFinishing, 5);
		// The slider finishes with result code 2, the code the bind screen is handed below.
		assertEquals(2, shadowOf(slider).getResultCode());
		// Toasts are cleared first, so the wait below sees only the toast caused by delivering the
		// slider result.
		ShadowToast.reset();
		// receiveResult gives BindPhoneActivity the slider's result intent, as the framework would
		// after the slider finished. The code is sent only after this.
		shadowOf(bind).receiveResult(toSlider.intent, 2, shadowOf(slider).getResultIntent());
		Host.until(() -> ShadowToast.getTextOfLatestToast() != null, 10);
		assertEquals("验证码已发送到您手机上", ShadowToast.getTextOfLatestToast());

		type(bind, R.id.ed_pwd, Host.backend().smsCode("13900000122"));
		click(bind, R.id.btn_confirm);
		Host.until(bind::isFinishing, 10);
		// Binding finishes with result 2 and stores a user that carries both the new phone and the
		// WeChat nickname, with login type 3.
		assertEquals(2, shadowOf(bind).getResultCode());
		UserBean user = app.getBeanPrefernce("local.obsavo.USERLOGIN");
		assertEquals("13900000122", user.phone);
		assertEquals("微信小周", user.wx_nick);
		assertEquals("3", app.getPreference("local.obsavo.LOGINTYPE"));

		// Result 2 handed back to LoginActivity makes it finish and open NewUserInfoActivity,
		// which shows the WeChat nickname.
		shadowOf(login).receiveResult(toBind.intent, 2, null);
		assertTrue(login.isFinishing());
		NewUserInfoActivity info = Host.next(login);
		assertEquals("微信小周", text(info, R.id.tv_name));
	}

	@Test
	public void qqSignInOfABoundUserOpensTheRedPacketWhenEnteredFromItsLink() {
		// QQ is installed and its account is set before LoginActivity starts. The stored phone
		// 13800000003 below comes from the backend's record for this QQ id, so no bind screen
		// appears.
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(app.getPackageManager()).installPackage(qq);
		ShareSDK.setAccount(QQ.NAME, "qq-uuid-3", "老张QQ", "");
		// isRedPacketHelp marks entry from a red-packet link. After login the screen forwards to
		// RedPacketHomePageActivity with shareEnter set.
		LoginActivity login = Host.start(new Intent(app, LoginActivity.class)
				.putExtra("isRedPacketHelp", true).putExtra("isCollectEnter", false));
		click(login, R.id.img_login_qq);
		Host.until(login::isFinishing, 10);
		assertEquals("2", app.getPreference("local.obsavo.LOGINTYPE"));
		assertEquals("13800000003", app.getPreference("local.obsavo.phone"));
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(RedPacketHomePageActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("shareEnter", false));
	}

	// ---- tab 3 and profile

	@Test
	public void tabThreeOpensTheProfileEditorWhoseChangesTheBackendKeeps() throws Exception {
		signInWithCode("13900000023");
		HomeActivity home = myTab();
		assertTrue(Host.shows(home, "用户0023"));
		// The signature is not set in this test, yet tab 3 shows this text right after sign-up.
		assertTrue(Host.shows(home, "热爱旅行，快乐生活！"));
		click(home, R.id.rl_login);
		NewUserInfoEditActivity edit = Host.next(home);
		assertEquals("用户0023", text(edit, R.id.ed_name));

		// Twenty-one characters, one over the 20 named in the toast, so save is refused.
		type(edit, R.id.ed_name, "一二三四五六七八九十一二三四五六七八九十一");
		assertEquals("昵称不可以超过20字", clickForToast(edit, R.id.btn_confirm));

		// a picture from the album
		File picture = new File(app.getCacheDir(), "album.png");
		// Writes a real 40x40 PNG into the cache directory so the app has a decodable file to load
		// from the picked URI.
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		click(edit, R.id.cimg_avater);
		// The avatar tap opens an ACTION_GET_CONTENT picker for a result. The picture is returned
		// as a file URI in the result intent.
		ShadowActivity.IntentForResult album = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		ImageView avatar = edit.findViewById(R.id.cimg_avater);
		// The drawable from before the pick is kept so the wait below can detect the swap by
		// reference.
		Drawable before = avatar.getDrawable();
		shadowOf(edit).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Host.until(() -> avatar.getDrawable() != before, 10);

		type(edit, R.id.ed_name, "小周游世界");
		type(edit, R.id.ed_sign, "去看看海");
		// the user taps save again while the picture is still uploading
		Host.until(() -> {
			// Save is tapped repeatedly. While the upload runs, each tap only shows the uploading
			// toast, and the loop ends on the first other toast.
			String shown = clickForToast(edit, R.id.btn_confirm);
			return !"头像正在上传".equals(shown);
		}, 15);
		Host.until(edit::isFinishing, 10);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		UserBean user = app.getBeanPrefernce("local.obsavo.USERLOGIN");
		assertEquals("小周游世界", user.nickname);
		assertEquals("去看看海", user.sign);
		// The stored avatar is checked only for containing upload, with the URL itself as the
		// failure message.
		assertTrue(user.avatar, user.avatar.contains("upload"));

		// Freshly started screens must show the saved nickname and signature, both on the profile
		// page and on tab 3.
		NewUserInfoActivity info = Host.start(new Intent(app, NewUserInfoActivity.class));
		assertEquals("小周游世界", text(info, R.id.tv_name));
		assertEquals("去看看海", text(info, R.id.tv_sign));
		HomeActivity again = myTab();
		assertTrue(Host.shows(again, "小周游世界"));
		assertTrue(Host.shows(again, "去看看海"));
	}

	// ---- account security, binding, logout

	private static View row(Activity activity, int position) {
		// Scrolls the position into view and idles the looper so RecyclerView binds a holder
		// there. Otherwise findViewHolderForAdapterPosition can return null and the itemView
		// access would throw.
		RecyclerView list = activity.findViewById(R.id.rcy);
		list.scrollToPosition(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/**
	 * Puts the text on the system clipboard as plain text, where HomeActivity and the bind flow
	 * pick up copied red-packet links.
	 */
	private void clip(String text) {
		((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", text));
	}

	@Test
	public void accountSecurityBindsWeChatFinishingACopiedHelpThenLogsOut() {
		signInWithCode("13900000024");
		HomeActivity home = myTab();
		click(home, R.id.ll_set);
		PersonalSetActivity set = Host.next(home);
		click(set, R.id.ll_account_security);
		AccountSetActivity account = Host.next(set);
		// The phone is masked to its first 3 and last 4 digits, so 13900000024 shows as
		// 139****0024.
		assertEquals("139****0024", text(account, R.id.txt_phone_num));
		// Row 1 is QQ and row 2 is WeChat. Both are read through row so their holders are bound.
		assertEquals("QQ", ((TextView) row(account, 1).findViewById(R.id.tv_title)).getText().toString());
		TextView weChat = row(account, 2).findViewById(R.id.btn_bind);
		assertEquals("绑定", weChat.getText().toString());

		// Each bind attempt clears toasts and waits for a new one, because the result arrives
		// asynchronously.
		ShadowToast.reset();
		// With no WeChat account set, binding fails as a cancelled login.
		row(account, 2).performClick();
		Host.until(() -> ShadowToast.getTextOfLatestToast() != null, 10);
		assertEquals("取消第三方登录", ShadowToast.getTextOfLatestToast());

		// wx-uuid-2 is already held by another backend user, so binding it is refused.
		ShareSDK.setAccount(Wechat.NAME, "wx-uuid-2", "小李微信", "");
		ShadowToast.reset();
		row(account, 2).performClick();
		Host.until(() -> ShadowToast.getTextOfLatestToast() != null, 10);
		assertEquals("该账号已绑定其他用户", ShadowToast.getTextOfLatestToast());

		// With a copied red-packet link on the clipboard, a successful bind goes on to help that
		// packet. That is why success shows the help toast, the screen finishes and the stored
		// red-packet code ends up empty.
		clip("http://promo.example/red-packet?code=RP0002&host=redpacket-host.example");
		ShareSDK.setAccount(Wechat.NAME, "wx-uuid-24", "小周微信", "http://img.example/wx24.png");
		ShadowToast.reset();
		row(account, 2).performClick();
		Host.until(() -> ShadowToast.getTextOfLatestToast() != null, 10);
		assertEquals("助力成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已绑定", ((TextView) row(account, 2).findViewById(R.id.btn_bind)).getText().toString());
		assertTrue(account.isFinishing());
		UserBean bound = app.getBeanPrefernce("local.obsavo.USERLOGIN");
		assertEquals("小周微信", bound.wx_nick);
		assertEquals("", app.getPreference("local.obsavo.REDURLCODE"));

		// A new security screen shows the binding persisted. Logout then clears the user, empties
		// the token and returns to HomeActivity.
		AccountSetActivity again = Host.start(new Intent(app, AccountSetActivity.class));
		assertEquals("已绑定", ((TextView) row(again, 2).findViewById(R.id.btn_bind)).getText().toString());
		assertEquals("已退出登录", clickForToast(again, R.id.rl_logout));
		assertNull(app.getPreference("local.obsavo.USERLOGIN"));
		assertEquals("", app.getPreference("local.obsavo.token"));
		assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void settingsAskSignedOutUsersToSignInAndLogOutLocally() {
		// While signed out, account security opens LoginActivity instead of the security screen.
		PersonalSetActivity signedOut = Host.start(new Intent(app, PersonalSetActivity.class));
		click(signedOut, R.id.ll_account_security);
		Intent login = shadowOf(signedOut).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		Host.signIn("13800000003");
		PersonalSetActivity set = Host.start(new Intent(app, PersonalSetActivity.class));
		// btn_confirm on the settings screen logs out. It clears the stored user, empties USERID
		// and starts HomeActivity, after which tab 3 shows the signed-out state again.
		click(set, R.id.btn_confirm);
		assertNull(app.getPreference("local.obsavo.USERLOGIN"));
		assertEquals("", app.getPreference("local.obsavo.USERID"));
		assertEquals(HomeActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Host.shows(myTab(), "未登录"));
	}

	// ---- red packet

	private static boolean has(View view, String text) {
		// Depth-first search of the view tree for any TextView whose text contains the string. It
		// is used on dialog and fragment views rather than whole activities.
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (has(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static DialogFragment dialog(FragmentActivity activity, String tag) {
		// Idles first so a just-shown dialog fragment is committed. Returns null if no fragment
		// has the tag, and the cast fails if that fragment is not a DialogFragment.
		shadowOf(Looper.getMainLooper()).idle();
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Opens the app with a friend's copied red-packet link, as HomeActivity does. */
	private RedPacketHomePageActivity openCopiedLink(String code) {
		// The link is put on the clipboard before HomeActivity starts. The test waits for home to
		// forward to the red-packet page and clears toasts, so the caller sees only the page's own
		// toasts, and then starts that page.
		clip("http://promo.example/red-packet?code=" + code + "&host=redpacket-host.example");
		HomeActivity home = Host.start(new Intent(app, HomeActivity.class));
		Host.until(() -> shadowOf(home).peekNextStartedActivity() != null, 10);
		ShadowToast.reset();
		return Host.next(home);
	}

	@Test
	public void aFriendHelpsOnceThenTheOwnerWithdrawsAndSeesTheRecord() {
		Host.signIn("13800000002");
		RedPacketHomePageActivity friend = openCopiedLink("RP0001");
		Host.until(() -> ShadowToast.getTextOfLatestToast() != null, 10);
		// This user's first help of RP0001 succeeds.
		assertEquals("助力成功", ShadowToast.getTextOfLatestToast());
		// the friend's own packet, from the seed, lapses 24 hours after the server's start
		Host.until(() -> text(friend, R.id.tv_time).matches("2[0-3]:\\d\\d:\\d\\d 后失效"), 10);
		// Opening the same link again is refused as already helped.
		openCopiedLink("RP0001");
		Host.until(() -> ShadowToast.getTextOfLatestToast() != null, 10);
		assertEquals("您已经帮好友助力过了", ShadowToast.getTextOfLatestToast());

		// Switching to the packet owner, both helpers' names appear, and the amount reads 20.00,
		// the full sum the withdrawal dialog names.
		Host.signIn("13800000001");
		RedPacketHomePageActivity owner = Host.start(new Intent(app, RedPacketHomePageActivity.class));
		Host.until(() -> Host.shows(owner, "背包客小李"), 10);
		assertTrue(Host.shows(owner, "美食家老张"));
		assertEquals("¥20.00", text(owner, R.id.tv_money));
		assertEquals("提现到账户余额", text(owner, R.id.tv_share));

		// At the full amount the share button offers withdrawal, and its dialog is found by
		// fragment tag.
		click(owner, R.id.tv_share);
		DialogFragment withdrawal = dialog(owner, "redpacketWithdrawal");
		assertTrue(has(withdrawal.getView(), "已满20.00，确认转入账户"));
		ShadowToast.reset();
		withdrawal.getView().findViewById(R.id.tv_withdrawal).performClick();
		Host.until(() -> ShadowToast.getTextOfLatestToast() != null, 10);
		assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
		// a new packet follows, opened by the user
		Host.until(() -> "¥0.00".equals(text(owner, R.id.tv_money)), 10);
		assertEquals("今日已送出现金 ¥20.00", text(owner, R.id.tv_total_amount));
		assertTrue(owner.findViewById(R.id.fl_red_packet_animation).isShown());
		click(owner, R.id.img_open);
		Host.until(() -> !owner.findViewById(R.id.fl_red_packet_animation).isShown(), 5);

		// At 0.00 the withdrawal button opens the not-enough dialog, which states the whole 20.00
		// is missing. Its helper list fills in later, hence the wait.
		click(owner, R.id.tv_withdrawal);
		DialogFragment notEnough = dialog(owner, "redpacketWithdrawalNo");
		assertTrue(has(notEnough.getView(), "仅差20.00元"));
		Host.until(() -> has(notEnough.getView(), "北京的小**"), 10);
		notEnough.getView().findViewById(R.id.img_close).performClick();

		// The rules dialog holds two pages. The second page's text is checked only after switching
		// to it.
		click(owner, R.id.tv_rules);
		DialogFragment rules = dialog(owner, "redpacketRule");
		ViewPager pages = rules.getView().findViewById(R.id.vp_content);
		assertEquals(2, pages.getAdapter().getCount());
		assertTrue(has(rules.getView(), "红包规则"));
		pages.setCurrentItem(1);
		Host.until(() -> has(rules.getView(), "提现20.00元"), 10);
	}

	@Test
	public void helpingWithoutABoundWeChatAsksToBindIt() {
		signInWithCode("13900000025");
		// This phone-only user has no WeChat bound, so helping shows dialog2 asking to bind.
		// Confirm opens AccountSetActivity.
		RedPacketHomePageActivity page = openCopiedLink("RP0002");
		Host.until(() -> page.dialog2 != null && page.dialog2.isShowing(), 10);
		assertTrue(has(page.dialog2.getWindow().getDecorView(), "您的账号未绑定微信"));
		page.dialog2.findViewById(R.id.btn_confirm).performClick();
		assertEquals(AccountSetActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// Declining instead gives the gave-up toast and leaves the stored red-packet code empty.
		RedPacketHomePageActivity declined = openCopiedLink("RP0002");
		Host.until(() -> declined.dialog2 != null && declined.dialog2.isShowing(), 10);
		declined.dialog2.findViewById(R.id.btn_cancle).performClick();
		assertEquals("您已放弃为好友助力", ShadowToast.getTextOfLatestToast());
		assertEquals("", app.getPreference("local.obsavo.REDURLCODE"));
	}

	// ---- wallet

	@Test
	public void walletShowsTheBalanceItsDetailsAndWithdrawsToWeChat() {
		Host.signIn("13800000004");
		HomeActivity home = myTab();
		click(home, R.id.ll_account);
		AccountActivity wallet = Host.next(home);
		// The balance is filled in from the backend, so the test waits for 150.00.
		Host.until(() -> "150.00".equals(text(wallet, R.id.tv_account_balance)), 10);

		click(wallet, R.id.tv_check_details);
		DetailBalanceActivity details = Host.next(wallet);
		Host.until(() -> Host.shows(details, "酒店返现"), 10);
		assertTrue(Host.shows(details, "+30.00"));
		assertTrue(Host.shows(details, "余额：150.00"));

		click(wallet, R.id.tv_account_reflect);
		AccountReflectActivity withdraw = Host.next(wallet);
		assertEquals("可提现余额¥150.00", text(withdraw, R.id.tv_select_money));
		// The 200 option exceeds the 150.00 balance, so submission is refused and nothing starts.
		click(withdraw, R.id.tv_two_hundred);
		assertEquals("200", text(withdraw, R.id.tv_select_money));
		assertEquals("提现金额不能超过余额", clickForToast(withdraw, R.id.tv_account_reflect));
		assertNull(shadowOf(withdraw).getNextStartedActivity());
		// 100 fits within the balance, so submission shows the submitted toast and opens
		// AccountReflectHelpActivity.
		click(withdraw, R.id.tv_hundred);
		assertEquals("提现申请已提交", clickForToast(withdraw, R.id.tv_account_reflect));
		assertEquals(AccountReflectHelpActivity.class.getName(), shadowOf(withdraw).getNextStartedActivity().getComponent().getClassName());
		click(withdraw, R.id.tv_help);
		AccountReflectHelpActivity help = Host.next(withdraw);
		assertTrue(Host.shows(help, "提现金额不能超过可提现余额"));
		click(help, R.id.img_back);
		assertTrue(help.isFinishing());

		// After the withdrawal the balance is 150.00 minus 100.00, giving 50.00, and the details
		// list a -100.00 WeChat withdrawal still pending.
		AccountActivity back = Host.start(new Intent(app, AccountActivity.class));
		Host.until(() -> "50.00".equals(text(back, R.id.tv_account_balance)), 10);
		click(back, R.id.tv_check_details);
		DetailBalanceActivity after = Host.next(back);
		Host.until(() -> Host.shows(after, "微信提现"), 10);
		assertTrue(Host.shows(after, "-100.00"));
		assertTrue(Host.shows(after, "- 提现中"));
	}
}
