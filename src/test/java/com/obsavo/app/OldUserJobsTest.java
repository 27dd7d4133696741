/*
 * Drives the old account screens end to end under Robolectric against the test backend: sign-up,
 * password and SMS sign-in, reset, QQ binding and phone changes, then the social profile, trips,
 * the my tab, settings and help. Most tests first blank the stored token to start signed out, then
 * sign in through the real screens with smsSignIn or the password form. Results are checked
 * through toasts, shown text and the application's stored preferences. The helpers find and tap
 * shown text as a user does, and Host.until waits for backend replies before anything is asserted.
 * State shared across screens lives in the preferences and the backend, and tearDown resets the
 * host and clears the QQ account.
 */
package com.obsavo.app;

import static com.obsavo.app.Host.click;
import static com.obsavo.app.Host.clickForToast;
import static com.obsavo.app.Host.text;
import static com.obsavo.app.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.byl.datepicker.wheelview.WheelView;
import com.mslibs.api.CallBack;
import com.obsavo.app.api.Api;
import com.obsavo.app.two.dynamic.ReportActivity;
import com.obsavo.app.two.dynamic.ReportSuccessActivity;
import com.obsavo.app.two.dynamic.UserHomePageActivity;
import com.obsavo.app.two.tab.TabMyActivity;
import com.obsavo.app.two.user.StrokeViewActivity;
import com.obsavo.app.two.user.UserBlackListActivity;
import com.obsavo.app.two.user.UserSettingActivity;
import com.obsavo.app.two.user.UserStrokeAddActivity;
import com.obsavo.app.two.user.UserStrokeListActivity;
import com.obsavo.app.user.FavListActivity;
import com.obsavo.app.user.OrderListActivity;
import com.obsavo.app.user.UserAccountsActivity;
import com.obsavo.app.user.UserChangePhoneActivity;
import com.obsavo.app.user.UserChangePwdActivity;
import com.obsavo.app.user.UserInfoEditActivity;
import com.obsavo.app.user.UserResetPwdActivity;
import com.obsavo.app.user.UserSigninActivity2;
import com.obsavo.app.user.UserSigninActivity3;
import com.obsavo.app.user.UserSignupActivity;
import com.obsavo.app.user.thirdlogin.UserChangeNewPhoneActivity;
import com.obsavo.app.user.thirdlogin.UserPhoneBindActivity;
import com.obsavo.app.user.thirdlogin.UserSetPwdActivity;
import com.obsavo.app.user.thirdlogin.UserVerifyCurrentPhoneActivity;
import com.obsavo.app.util.Code;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

/** Old sign-in, sign-up, reset and third-party binding; the social profile; trips, settings and help. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OldUserJobsTest {
	/**
	 * The running application, fetched again in each setUp; its preferences and isLogged are what
	 * most assertions read.
	 */
	private MainApplication app;

	@Before
	public void setUp() {
		// another sandbox's Host may have pointed the app at its own backend since
		System.setProperty("obsavo.backend", Host.backend().url());
		// Cast to MainApplication for setPreference, getPreference and isLogged, which the tests
		// use throughout.
		app = (MainApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		Host.reset();
		// Clears the QQ account that two tests hand to ShareSDK, so a later QQ login does not see
		// it.
		ShareSDK.setAccount(QQ.NAME, null, null, null);
	}





	/** Types the phone, asks for a code and types the code the phone received. */
	private static void code(Activity screen, String phone) {
		// The toast check confirms the send went through before the backend is asked for the code
		// it recorded for this phone.
		type(screen, R.id.editPhone, phone);
		assertEquals("验证码已发送", clickForToast(screen, R.id.textGetcode));
		type(screen, R.id.editCode, Host.backend().smsCode(phone));
	}

	// ---- old sign-in, sign-up, reset, third-party binding

	@Test
	public void signUpResetThePasswordAndSignInWithIt() {
		UserSigninActivity2 signin = Host.start(new Intent(app, UserSigninActivity2.class));
		click(signin, R.id.btnsignup);
		UserSignupActivity signup = Host.next(signin);
		String phone = "13700000361";
		type(signup, R.id.editTel, phone);
		assertEquals("验证码已发送", clickForToast(signup, R.id.textGetcode));
		// After a successful send the get-code button stays disabled.
		assertFalse(signup.findViewById(R.id.textGetcode).isEnabled());
		type(signup, R.id.editCode, Host.backend().smsCode(phone));
		type(signup, R.id.editpsw, "abcdef");
		type(signup, R.id.editrpsw, "abcdef");
		// With phone, code and both passwords filled, the nickname is the first missing field
		// reported, ahead of the image code.
		assertEquals("请输入昵称", clickForToast(signup, R.id.btnSignup));
		type(signup, R.id.editNick, "旅人甲");
		assertTrue(signup.findViewById(R.id.llayoutImageCode).isShown());
		type(signup, R.id.editImageCode, "????");
		assertEquals("请输入正确的图形验证码", clickForToast(signup, R.id.btnSignup));
		// Code.getInstance() holds the image code the screen drew, so the right value can be typed
		// without reading the picture.
		type(signup, R.id.editImageCode, Code.getInstance().getCode());
		click(signup, R.id.btngirl);
		assertEquals("注册成功！", clickForToast(signup, R.id.btnSignup));
		assertTrue(signup.isFinishing());
		// Sign-up stores the phone and user id; the id is kept to prove the later password sign-in
		// reaches the same account.
		assertEquals(phone, app.getPreference("local.obsavo.phone"));
		String userId = app.getPreference("local.obsavo.USERID");

		click(signin, R.id.btnfotget);
		UserResetPwdActivity reset = Host.next(signin);
		code(reset, phone);
		type(reset, R.id.editPwd, "12345");
		// Five characters are refused: the reset needs at least six.
		assertEquals("登录密码位数至少6位", clickForToast(reset, R.id.btnResetpwd));
		type(reset, R.id.editPwd, "654321");
		type(reset, R.id.editPwdAgain, "654320");
		assertEquals("两次输入的密码不一致，请重新输入！", clickForToast(reset, R.id.btnResetpwd));
		type(reset, R.id.editPwdAgain, "654321");
		assertEquals("密码已重置", clickForToast(reset, R.id.btnResetpwd));
		assertTrue(reset.isFinishing());

		// A blank token signs out, so the next sign-in form starts fresh and prefills the stored
		// phone.
		app.setPreference("local.obsavo.token", "");
		UserSigninActivity2 again = Host.start(new Intent(app, UserSigninActivity2.class));
		assertEquals(phone, text(again, R.id.edit_name));
		assertEquals("密码不能为空！", clickForToast(again, R.id.btnSignin));
		type(again, R.id.edit_psw, "abcdef");
		// The sign-up password no longer works once the reset has replaced it.
		assertEquals("密码错误", clickForToast(again, R.id.btnSignin));
		type(again, R.id.edit_psw, "654321");
		click(again, R.id.btnSignin);
		// Sign-in answers asynchronously; the form finishes itself on success.
		Host.until(again::isFinishing, 10);
		assertTrue(app.isLogged());
		assertEquals(app.getPreference("local.obsavo.USERID"), userId);
	}

	/** Signs the phone in on UserSigninActivity3 with an SMS code (a new phone makes a new user). */
	private UserSigninActivity3 smsSignIn(String phone) {
		UserSigninActivity3 signin = Host.start(new Intent(app, UserSigninActivity3.class));
		sms(signin, phone);
		type(signin, R.id.et_pwd, Host.backend().smsCode(phone));
		// The code the backend sent is typed as the password field's value on this screen.
		click(signin, R.id.tv_sign_in);
		Host.until(signin::isFinishing, 10);
		return signin;
	}

	/** Asks UserSigninActivity3 for a code: the button counts down while the code is on its way. */
	private static void sms(UserSigninActivity3 signin, String phone) {
		type(signin, R.id.et_count, phone);
		click(signin, R.id.tv_send);
		// Waits for both the backend to hold a code and the button to show its countdown text.
		Host.until(() -> Host.backend().smsCode(phone) != null && text(signin, R.id.tv_send).startsWith("重发("), 10);
		// During the countdown the button cannot be tapped again.
		assertFalse(signin.findViewById(R.id.tv_send).isClickable());
	}

	private void install(String pkg) {
		// A bare PackageInfo is enough for the shadow package manager to report the package as
		// installed.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	@Test
	public void smsSignInChecksPhoneAndCode() {
		// No stored phone, so the form starts with an empty number.
		app.setPreference("local.obsavo.phone", "");
		UserSigninActivity3 signin = Host.start(new Intent(app, UserSigninActivity3.class));
		assertEquals("电话号码不可以为空", clickForToast(signin, R.id.tv_send));
		assertEquals("电话号码和验证码不可以为空", clickForToast(signin, R.id.tv_sign_in));
		sms(signin, "13700000362");
		// Always a wrong code: if the backend's code is "0000" it types "1111", otherwise "0000".
		type(signin, R.id.et_pwd, "0000".equals(Host.backend().smsCode("13700000362")) ? "1111" : "0000");
		assertEquals("验证码错误", clickForToast(signin, R.id.tv_sign_in));
		// A refused code leaves the app signed out.
		assertFalse(app.isLogged());

		smsSignIn("13700000362");
		assertTrue(app.isLogged());
		assertEquals("13700000362", app.getPreference("local.obsavo.phone"));
	}

	@Test
	public void qqSignInBindsAPhoneAndSetsAPassword() {
		app.setPreference("local.obsavo.token", "");
		install("com.tencent.mobileqq");
		UserSigninActivity2 signin = Host.start(new Intent(app, UserSigninActivity2.class));
		// Sets the account ShareSDK hands back for QQ: uuid qq-363 and its nickname, which later
		// shows on the accounts screen.
		ShareSDK.setAccount(QQ.NAME, "qq-363", "QQ旅人", "");
		click(signin, R.id.btnQQLogin);
		// peek leaves the intent queued, so Host.next can still take the started bind screen.
		Host.until(() -> shadowOf(signin).peekNextStartedActivity() != null, 10);
		Intent toBind = shadowOf(signin).peekNextStartedActivity();
		assertEquals(1, toBind.getIntExtra("bind_type", 0));
		assertEquals("qq-363", toBind.getStringExtra("uuid"));
		// The sign-in form finishes itself once it passes the QQ user on to binding.
		assertTrue(signin.isFinishing());
		UserPhoneBindActivity bind = Host.next(signin);

		type(bind, R.id.editPhone, "13800000001");
		click(bind, R.id.textGetcode);
		// This number makes the screen show its second dialog instead of sending a code; btnSure2
		// closes it.
		Host.until(() -> bind.findViewById(R.id.llayoutDialog2).isShown(), 10);
		click(bind, R.id.btnSure2);
		// The code field is emptied, so binding the new number is refused for the missing code.
		type(bind, R.id.editCode, "");
		type(bind, R.id.editPhone, "13700000363");
		assertEquals("请输入验证码", clickForToast(bind, R.id.btnBind));
		code(bind, "13700000363");
		assertEquals("手机号绑定成功！", clickForToast(bind, R.id.btnBind));
		UserSetPwdActivity setPwd = Host.next(bind);

		type(setPwd, R.id.editPwd, "qwerty");
		type(setPwd, R.id.editRPwd, "qwertz");
		assertEquals("两次输入的密码不一致，请重新输入！", clickForToast(setPwd, R.id.btnSub));
		type(setPwd, R.id.editRPwd, "qwerty");
		assertEquals("密码设置成功", clickForToast(setPwd, R.id.btnSub));
		// Setting the password does not sign in; the sign-in form opened next must be used with
		// the new password.
		assertFalse(app.isLogged());
		UserSigninActivity2 again = Host.next(setPwd);
		type(again, R.id.edit_name, "13700000363");
		type(again, R.id.edit_psw, "qwerty");
		click(again, R.id.btnSignin);
		Host.until(again::isFinishing, 10);
		assertTrue(app.isLogged());

		UserAccountsActivity accounts = Host.start(new Intent(app, UserAccountsActivity.class));
		Host.until(() -> accounts.findViewById(R.id.mScrollView).isShown(), 10);
		// The QQ bind text is only the failure message; the button must read "解绑" because this
		// account came in through QQ.
		assertEquals(text(accounts, R.id.textQQBind), "解绑", text(accounts, R.id.btnQQBind));
		click(accounts, R.id.llayoutUpdatepwd);
		UserChangePwdActivity changePwd = Host.next(accounts);
		type(changePwd, R.id.editOld, "qwerty");
		type(changePwd, R.id.editPwd, "qwerty");
		type(changePwd, R.id.editPwdAgain, "qwerty");
		// A new password equal to the old one is refused before the old one is checked, even
		// though it is correct here.
		assertEquals("新密码与旧密码一致！请重新输入", clickForToast(changePwd, R.id.btnSub));
		type(changePwd, R.id.editOld, "wrong1");
		type(changePwd, R.id.editPwd, "asdfgh");
		type(changePwd, R.id.editPwdAgain, "asdfgh");
		// Matching new passwords but a wrong old one: the backend's refusal.
		assertEquals("原密码错误", clickForToast(changePwd, R.id.btnSub));
		type(changePwd, R.id.editOld, "qwerty");
		assertEquals("密码修改成功", clickForToast(changePwd, R.id.btnSub));
		assertTrue(changePwd.isFinishing());

		click(accounts, R.id.llayoutPhone);
		UserChangePhoneActivity changePhone = Host.next(accounts);
		type(changePhone, R.id.editPhone, "13800000003");
		click(changePhone, R.id.textGetcode);
		// This number brings up the screen's dialog; cancelling it lets a different phone go
		// through the code flow.
		Host.until(() -> changePhone.findViewById(R.id.llayoutDialog).isShown(), 10);
		click(changePhone, R.id.btnCancel);
		code(changePhone, "13700000366");
		// The change also needs the login password, set earlier in this test.
		assertEquals("请填写登录密码！", clickForToast(changePhone, R.id.btnSub));
		type(changePhone, R.id.editPwd, "asdfgh");
		assertEquals("手机号修改成功", clickForToast(changePhone, R.id.btnSub));
		// The stored phone follows the change.
		assertEquals("13700000366", app.getPreference("local.obsavo.phone"));
	}

	@Test
	public void accountsBindQqAndChangeThePhone() {
		app.setPreference("local.obsavo.token", "");
		smsSignIn("13700000364");
		install("com.tencent.mobileqq");
		ShareSDK.setAccount(QQ.NAME, "qq-364", "QQ小四", "");
		UserAccountsActivity accounts = Host.start(new Intent(app, UserAccountsActivity.class));
		Host.until(() -> accounts.findViewById(R.id.mScrollView).isShown(), 10);
		// SMS sign-in binds the phone it used.
		assertEquals("已绑定 13700000364", text(accounts, R.id.textPhoneBind));
		assertEquals("绑定", text(accounts, R.id.btnQQBind));
		// Binding uses the QQ account set just above; the button then flips to unbind.
		assertEquals("绑定成功", clickForToast(accounts, R.id.btnQQBind));
		Host.until(() -> "解绑".equals(text(accounts, R.id.btnQQBind)), 10);
		assertEquals("已绑定 QQ小四", text(accounts, R.id.textQQBind));
		click(accounts, R.id.btnQQBind);
		// Unbinding first asks for confirmation in the screen's own dialog.
		assertTrue(accounts.findViewById(R.id.llayoutDialog).isShown());
		assertEquals("解绑成功", clickForToast(accounts, R.id.btnSure));
		Host.until(() -> "绑定".equals(text(accounts, R.id.btnQQBind)), 10);

		assertEquals("修改", text(accounts, R.id.btnPhoneBind));
		click(accounts, R.id.btnPhoneBind);
		UserVerifyCurrentPhoneActivity verify = Host.next(accounts);
		type(verify, R.id.editPhone, "13700000365");
		// A number other than the bound one is refused before any code is sent.
		assertEquals("请输入当前绑定的手机号", clickForToast(verify, R.id.textGetcode));
		code(verify, "13700000364");
		assertEquals("验证成功", clickForToast(verify, R.id.btnBind));
		UserChangeNewPhoneActivity change = Host.next(verify);
		type(change, R.id.editPhone, "13800000002");
		click(change, R.id.textGetcode);
		Host.until(() -> change.findViewById(R.id.llayoutDialog).isShown(), 10);
		// This number brings up the dialog; btnSure closes it before the new number's code flow.
		click(change, R.id.btnSure);
		code(change, "13700000365");
		click(change, R.id.btnBind);
		Host.until(change::isFinishing, 10);
		// The stored phone is the new one once the change screen finishes.
		assertEquals("13700000365", app.getPreference("local.obsavo.phone"));
		Host.top(accounts);
		// The accounts screen reads the account again on resume, which is what makes the new
		// number show.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(accounts);
		Host.until(() -> "已绑定 13700000365".equals(text(accounts, R.id.textPhoneBind)), 10);
	}

	// ---- social profile and account

	private UserHomePageActivity homePage(String userId) {
		UserHomePageActivity page = Host.start(new Intent(app, UserHomePageActivity.class).putExtra("user_id", userId));
		// Waits for the follow button, which appears only once the page has loaded the user.
		row(page, R.id.btnSub);
		return page;
	}

	/** A list's row views are views of the activity's window once the list has laid them out. */
	private static View row(Activity activity, int id) {
		// findViewById returns null until the list's rows are laid out, hence the wait.
		Host.until(() -> activity.findViewById(id) != null, 10);
		return activity.findViewById(id);
	}

	/** The shown TextView that holds exactly the text, or null. */
	private static TextView find(View view, String text) {
		// A hidden view hides all its children too; only an exact text match counts.
		if (!view.isShown()) return null;
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Taps the shown text (a list row, a menu entry) as the user does. */
	private static void tap(Activity activity, String text) {
		Host.until(() -> find(activity.getWindow().getDecorView(), text) != null, 10);
		// The matched TextView itself gets the click, not a listening ancestor.
		find(activity.getWindow().getDecorView(), text).performClick();
		// Runs what the click posted on the main looper before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void profileFollowsReportsAndBlocksOtherUsers() {
		app.setPreference("local.obsavo.token", "");
		smsSignIn("13700000371");
		TabMyActivity my = Host.start(new Intent(app, TabMyActivity.class).putExtra("type", 1));
		// The backend's default nickname ends with the phone's last four digits: 13700000371 gives
		// 用户0371.
		assertEquals("用户0371", ((TextView) row(my, R.id.textNick)).getText().toString());
		// Count labels put the word and the number on two lines.
		assertEquals("关注\n0", text(my, R.id.textFollow));

		UserHomePageActivity li = homePage("2");
		assertTrue(Host.shows(li, "背包客小李"));
		assertEquals("关注", text(li, R.id.btnSub));
		assertEquals("关注成功", clickForToast(li, R.id.btnSub));
		Host.until(() -> "取消关注".equals(text(li, R.id.btnSub)), 10);
		UserHomePageActivity zhang = homePage("3");
		assertEquals("关注成功", clickForToast(zhang, R.id.btnSub));

		// The fans list is opened for user 2, and it shows the signed-in user after the follow
		// above.
		click(li, R.id.textFun);
		assertEquals("2", shadowOf(li).peekNextStartedActivity().getStringExtra("user_id"));
		Activity fans = Host.next(li);
		Host.until(() -> Host.shows(fans, "用户0371"), 10);

		// The signed-in user's follows list holds both users followed above.
		click(my, R.id.textFollow);
		Activity follows = Host.next(my);
		Host.until(() -> Host.shows(follows, "美食家老张"), 10);
		assertTrue(Host.shows(follows, "背包客小李"));
		// Tapping the button again unfollows; its toast is the same text as the button label.
		assertEquals("取消关注", clickForToast(li, R.id.btnSub));
		Host.until(() -> "关注".equals(text(li, R.id.btnSub)), 10);

		// The right navbar picture opens the report and blacklist menu.
		zhang.getRightPic().performClick();
		assertTrue(zhang.findViewById(R.id.layoutReport).isShown());
		click(zhang, R.id.btnReport);
		assertEquals("3", shadowOf(zhang).peekNextStartedActivity().getStringExtra("id"));
		ReportActivity report = Host.next(zhang);
		Host.until(() -> Host.shows(report, "人身攻击"), 10);
		click(report, R.id.textNotice);
		Activity notice = Host.next(report);
		Host.until(() -> Host.shows(notice, "24小时内处理"), 10);
		// Submitting with no report type picked is refused.
		assertEquals("请选择举报类型", clickForToast(report, R.id.navbar_right));
		tap(report, "人身攻击");
		click(report, R.id.navbar_right);
		Host.until(report::isFinishing, 10);
		// A report ends the report screen and opens the success page.
		assertEquals(ReportSuccessActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());

		zhang.getRightPic().performClick();
		click(zhang, R.id.btnBlacklist);
		assertTrue(zhang.findViewById(R.id.llayoutDialog).isShown());
		assertEquals("已拉入黑名单", clickForToast(zhang, R.id.btnSure));
		// Blacklisting closes the user's page.
		assertTrue(zhang.isFinishing());

		UserBlackListActivity black = Host.start(new Intent(app, UserBlackListActivity.class));
		Host.until(() -> Host.shows(black, "美食家老张"), 10);
		// Edit mode: the right button reads "完成" and each row gets its remove button.
		click(black, R.id.navbar_right);
		assertEquals("完成", text(black, R.id.navbar_right));
		Host.until(() -> row(black, R.id.imageCancal).isShown(), 10);
		click(black, R.id.imageCancal);
		Host.until(() -> !Host.shows(black, "美食家老张"), 10);
	}

	// ---- trips, settings, help

	/** Taps the row (the ancestor with that id) that shows the text. */
	private static void tapRow(Activity activity, String text, int rowId) {
		// Waits for the text, then walks up from it to the ancestor whose id is the row's id,
		// which gets the click.
		Host.until(() -> find(activity.getWindow().getDecorView(), text) != null, 10);
		View v = find(activity.getWindow().getDecorView(), text);
		while (v.getId() != rowId) v = (View) v.getParent();
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void collect(String id) {
		// A one-element array, as the callback can only change state that the waiting lambda can
		// read through a final reference.
		boolean[] done = new boolean[1];
		new Api(new CallBack() {
			@Override
			public void onSuccess(String data) {
				done[0] = true;
			}
		}, app).collect(id, 1, "39.9", "116.4");
		Host.until(() -> done[0], 10);
	}

	@Test
	public void tripIsAddedFromFavouritesEditedAndDeleted() {
		app.setPreference("local.obsavo.token", "");
		smsSignIn("13700000381");
		// Items 1 and 2 show as the two dishes picked below.
		collect("1");
		collect("2");
		UserStrokeListActivity trips = Host.start(new Intent(app, UserStrokeListActivity.class));
		click(trips, R.id.btnAdd);
		UserStrokeAddActivity add = Host.next(trips);
		// The name is checked before the destinations.
		assertEquals("请填写名称", clickForToast(add, R.id.btnSub));
		type(add, R.id.editName, "周末美食");
		assertEquals("请添加目的地", clickForToast(add, R.id.btnSub));
		click(add, R.id.llayoutAdd);
		com.obsavo.app.two.user.FavListActivity favs = Host.next(add);
		tapRow(favs, "老北京炸酱面", R.id.llayout_food);
		tapRow(favs, "海底捞火锅", R.id.llayout_food);
		// The right navbar button confirms the picks and closes the favourites list.
		click(favs, R.id.navbar_right);
		assertTrue(favs.isFinishing());
		assertTrue(Host.shows(add, "老北京炸酱面"));
		assertTrue(Host.shows(add, "海底捞火锅"));
		click(add, R.id.btnSub);
		Host.until(add::isFinishing, 10);
		// The name view itself carries the row's click, so the walk stops at it.
		tapRow(trips, "周末美食", R.id.textName);
		StrokeViewActivity view = Host.next(trips);
		Host.until(() -> Host.shows(view, "海底捞火锅"), 10);
		assertTrue(Host.shows(view, "老北京炸酱面"));

		click(view, R.id.btnSub);
		// The edit screen opens with the trip's current name.
		UserStrokeAddActivity edit = Host.next(view);
		assertEquals("周末美食", text(edit, R.id.editName));
		type(edit, R.id.editName, "周末吃火锅");
		click(edit, R.id.navbar_right);
		assertEquals("完成", text(edit, R.id.navbar_right));
		// The first stop's name and time are kept to find and compare it after edits.
		View first = ((ViewGroup) edit.findViewById(R.id.llayoutAddress)).getChildAt(0);
		String gone = ((TextView) first.findViewById(R.id.textName)).getText().toString();
		String time = ((TextView) first.findViewById(R.id.textTime)).getText().toString();
		// 确定 without turning a wheel keeps the stop's own time
		first.findViewById(R.id.llayoutTime).performClick();
		click(edit, R.id.btnSure);
		// The stop is read again, as confirming may rebuild the stop list.
		first = ((ViewGroup) edit.findViewById(R.id.llayoutAddress)).getChildAt(0);
		assertEquals(gone, ((TextView) first.findViewById(R.id.textName)).getText().toString());
		assertEquals(time, ((TextView) first.findViewById(R.id.textTime)).getText().toString());
		first.findViewById(R.id.llayoutTime).performClick();
		WheelView day = edit.findViewById(R.id.day);
		Host.until(() -> day.getHeight() > 0, 5);
		// The wheel shows seven rows, so a seventh of its height is one row: at 700 px a row is
		// 100, the drag going from y 300 to y 200.
		float item = day.getHeight() / 7f;
		day.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 3 * item, 0));
		// Dragging up by one row moves the day by one.
		day.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 2 * item, 0));
		click(edit, R.id.btnSure);
		assertFalse(day.isShown());
		// Stops are looked up by name, since the changed time may reorder them.
		ViewGroup stops = edit.findViewById(R.id.llayoutAddress);
		for (int i = 0; i < stops.getChildCount(); i++) {
			View stop = stops.getChildAt(i);
			if (gone.equals(((TextView) stop.findViewById(R.id.textName)).getText().toString())) {
				assertFalse(time.equals(((TextView) stop.findViewById(R.id.textTime)).getText().toString()));
				first = stop;
			}
		}
		// Removes the stop whose time was changed.
		first.findViewById(R.id.imageCancal).performClick();
		assertFalse(Host.shows(edit, gone));
		click(edit, R.id.btnSub);
		Host.until(edit::isFinishing, 10);
		// Saving finishes the edit; the trip view and the list both show the new name.
		Host.until(() -> Host.shows(view, "周末吃火锅"), 10);
		assertFalse(Host.shows(view, gone));
		Host.until(() -> Host.shows(trips, "周末吃火锅"), 10);

		click(view, R.id.btnDel);
		// Deleting asks first in the screen's own dialog.
		assertTrue(view.findViewById(R.id.llayoutSigin).isShown());
		click(view, R.id.btnSure2);
		Host.until(view::isFinishing, 10);
		assertTrue(ShadowToast.showedToast("删除成功"));
		Host.until(() -> !Host.shows(trips, "周末吃火锅"), 10);
	}

	@Test
	public void myTabShowsMessagesOrdersFavouritesAndEditsTheProfile() throws Exception {
		app.setPreference("local.obsavo.token", "");
		smsSignIn("13700000372");
		collect("1");
		collect("3");
		TabMyActivity my = Host.start(new Intent(app, TabMyActivity.class));
		row(my, R.id.textNick);
		// The two items collected above make the favourite count.
		assertEquals("收藏\n2", text(my, R.id.textFav));
		assertFalse(my.findViewById(R.id.llayoutDialog).isShown());

		click(my, R.id.btnMsg);
		Activity msgs = Host.next(my);
		Host.until(() -> Host.shows(msgs, "红包活动开始"), 10);
		assertTrue(Host.shows(msgs, "欢迎使用"));

		click(my, R.id.textLook);
		OrderListActivity orders = Host.next(my);
		assertFalse(orders.findViewById(R.id.textError).isShown());
		// The flight orders row opens a web page for that order type, while the orders screen
		// stays open.
		tapRow(orders, "机票订单", R.id.llayoutAll);
		Intent web = shadowOf(orders).getNextStartedActivity();
		assertEquals(WebviewActivity3.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").endsWith("static/page/otype2.html"));
		assertTrue(Host.shows(orders, "酒店订单"));

		click(my, R.id.textFav);
		FavListActivity favs = Host.next(my);
		Host.until(() -> Host.shows(favs, "外滩西餐厅"), 10);
		assertTrue(Host.shows(favs, "老北京炸酱面"));
		click(favs, R.id.navbar_right);
		assertTrue(favs.findViewById(R.id.llayoutDialog).isShown());
		// The right button clears the favourites after its confirm dialog.
		assertEquals("清空成功", clickForToast(favs, R.id.btnSure));
		Host.until(() -> !Host.shows(favs, "外滩西餐厅"), 10);

		click(my, R.id.ImageIcon);
		// The social profile editor in the two.user package, not the account editor used further
		// down.
		com.obsavo.app.two.user.UserInfoEditActivity edit = Host.next(my);
		Host.until(() -> edit.findViewById(R.id.mScrollView).isShown(), 10);
		assertEquals("用户0372", text(edit, R.id.edit_name));
		type(edit, R.id.edit_name, "");
		assertEquals("请填写账户昵称！", clickForToast(edit, R.id.navbar_right));
		type(edit, R.id.edit_name, "山野行者");
		type(edit, R.id.editContent, "走遍名山");
		click(edit, R.id.btngirl);
		// The chosen gender button is drawn with a fill different from the other's.
		assertNotEquals(Host.fill(edit, R.id.btnboy), Host.fill(edit, R.id.btngirl)); // the chosen gender shows
		click(edit, R.id.navbar_right);
		Host.until(edit::isFinishing, 10);
		Host.until(() -> "山野行者".equals(text(my, R.id.textNick)), 10);
		assertEquals("走遍名山", text(my, R.id.textSign));

		com.obsavo.app.two.user.UserInfoEditActivity avatar = Host.start(new Intent(app, com.obsavo.app.two.user.UserInfoEditActivity.class));
		click(avatar, R.id.ImageView_user);
		// The dialog's negative button asks the album for a picture.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult album = shadowOf(avatar).getNextStartedActivityForResult();
		// A small solid PNG in the cache stands as the picked picture.
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		File file = File.createTempFile("avatar", ".png", app.getCacheDir());
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Earlier toasts are dropped so only the save's own toast can pass the wait.
		ShadowToast.reset();
		// The album's answer is delivered to the request the screen made, with the file's URI as
		// data.
		shadowOf(avatar).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Host.until(() -> ShadowToast.showedToast("头像保存成功！"), 10);

		UserAccountsActivity accounts = Host.start(new Intent(app, UserAccountsActivity.class));
		Host.until(() -> accounts.findViewById(R.id.mScrollView).isShown(), 10);
		// The accounts screen opens the old profile editor, which reads the nickname saved on the
		// new one.
		click(accounts, R.id.llayoutUpdate);
		UserInfoEditActivity oldEdit = Host.next(accounts);
		Host.until(() -> "山野行者".equals(text(oldEdit, R.id.edit_name)), 10);
		type(oldEdit, R.id.edit_name, "");
		assertEquals("请填写账户昵称！", clickForToast(oldEdit, R.id.btnSub));
		type(oldEdit, R.id.edit_name, "山野旅人");
		assertEquals("保存成功", clickForToast(oldEdit, R.id.btnSub));
		Host.until(() -> "山野旅人".equals(text(my, R.id.textNick)), 10);
	}

	@Test
	public void settingsHideTripsAndOpenHelpCareersAndContact() {
		app.setPreference("local.obsavo.token", "");
		smsSignIn("13700000382");
		// The first user's id is kept so a second user can visit that profile at the end.
		String me = app.getPreference("local.obsavo.USERID");
		TabMyActivity my = Host.start(new Intent(app, TabMyActivity.class));
		row(my, R.id.textNick);
		my.getRightPic().performClick();
		Intent asked = shadowOf(my).peekNextStartedActivity();
		// Settings is asked with trips public, as the selected open button then shows.
		assertEquals(1, asked.getIntExtra("is_open", 0));
		UserSettingActivity settings = Host.next(my);
		assertTrue(settings.findViewById(R.id.btnOpen).isSelected());
		// Tapping the open button makes trips private and unselects it.
		assertEquals("行程不公开", clickForToast(settings, R.id.btnOpen));
		assertFalse(settings.findViewById(R.id.btnOpen).isSelected());

		click(settings, R.id.llayoutHelp);
		Activity help = Host.next(settings);
		// A help row opens its answer as HTML data loaded into a web view.
		tapRow(help, "忘记密码", R.id.llayoutAll);
		Activity answer = Host.next(help);
		Host.until(() -> shadowOf((WebView) answer.findViewById(R.id.webview)).getLastLoadData() != null, 10);
		assertTrue(shadowOf((WebView) answer.findViewById(R.id.webview)).getLastLoadData().data.contains("在登录页点击忘记密码"));

		click(settings, R.id.llayoutCareers);
		Activity careers = Host.next(settings);
		Host.until(() -> shadowOf((WebView) careers.findViewById(R.id.webview)).getLastLoadData() != null, 10);
		assertTrue(shadowOf((WebView) careers.findViewById(R.id.webview)).getLastLoadData().data.contains("招聘 Android 工程师"));

		click(settings, R.id.llayoutCornect);
		Activity contact = Host.next(settings);
		// The contact screen fills its phone and email from the backend.
		Host.until(() -> "400-000-0000".equals(text(contact, R.id.textTel)), 10);
		assertEquals("service@app.example", text(contact, R.id.textEmail));
		click(contact, R.id.textTel);
		assertTrue(Host.shows(contact, "是否拨打电话400-000-0000"));
		// The screen's own confirm first, then the system dialog's positive button; only then is
		// the dial intent started.
		click(contact, R.id.btnSure);
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The call starts as a tel: URI of the shown number.
		assertEquals("tel:400-000-0000", shadowOf(contact).getNextStartedActivity().getDataString());

		// A second user signs in to view the first one's profile.
		smsSignIn("13700000383");
		UserHomePageActivity other = homePage(me);
		// The first user's trips were made private in settings above, so they are refused here.
		assertEquals("行程没有公开，不能查看", clickForToast(other, R.id.textStroke));
	}
}
