/*
 * Robolectric tests of the account flows: login, registration, password recovery, profile, logout,
 * logged-out navigation and session expiry. Each test drives the activities by typing and
 * clicking, then checks toasts, stored preferences and started activities. Each test begins with
 * TestSupport.server(). Form checks that need no server are asserted straight after the click;
 * waitFor is used wherever an answer arrives later. getNextStartedActivity takes one entry off the
 * shadow's queue, so each call reads the next screen started.
 */
package cn.cyvero.QstApp;

import static cn.cyvero.QstApp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyvero.QstApp.a2_user.LoginActivity;
import cn.cyvero.QstApp.a2_user.MyCourseActivity;
import cn.cyvero.QstApp.a2_user.MyDiscussActivity;
import cn.cyvero.QstApp.a2_user.MyNoteActivity;
import cn.cyvero.QstApp.a2_user.RegisterActivity;
import cn.cyvero.QstApp.a2_user.RetrievePasswordActivity;
import cn.cyvero.QstApp.a2_user.UserInfoActivity;
import cn.cyvero.QstApp.utils.NetworkHandle;
import cn.cyvero.QstApp.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void start() throws Exception {
		TestSupport.server();
	}

	/**
	 * Replaces the field's text; the activity reads it when the button is handled.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Waits until the latest toast matches, for replies that arrive after the click has returned.
	 */
	private static void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loginSavesTheSessionAndTheUserTabShowsTheName() throws Exception {
		TestSupport.registerUser("login@example.org", "小明");
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.name_edit, "login@example.org");
		type(login, R.id.password_edit, "secret");
		login.findViewById(R.id.login_btn).performClick();
		// The login screen finishing marks a successful login.
		waitFor(login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(SPUtils.getToken().length() > 0);
		assertEquals("小明", SPUtils.getSPdata(Constant.SP_USER_NAME_KEY, ""));
		// A fresh main screen reads the stored name, which shows the session outlives the login
		// screen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("小明", ((TextView) main.findViewById(R.id.name_text)).getText().toString());
	}

	@Test
	public void loginChecksItsFieldsAndRefusesAWrongPassword() throws Exception {
		TestSupport.registerUser("wrong@example.org", "小明");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.onLoginClick(null);
		// Field checks toast synchronously, so no wait is needed until the server answers the
		// wrong password.
		assertEquals("请填写邮箱！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.name_edit, "wrong@example.org");
		login.onLoginClick(null);
		assertEquals("请填写密码！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.password_edit, "guess");
		login.onLoginClick(null);
		waitForToast("用户名或密码错误");
		// A refused login stores no token and leaves the screen open.
		assertEquals("", SPUtils.getToken());
		assertTrue(!login.isFinishing());
	}

	/**
	 * A new activity each time, so fields from an earlier attempt do not carry over.
	 */
	private RegisterActivity fillRegistration(String email, String repeat) {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.eamil_et, email);
		type(register, R.id.name_et, "新同学");
		type(register, R.id.password_et, "secret");
		type(register, R.id.repassword_et, repeat);
		return register;
	}

	@Test
	public void registrationChecksTheFormInOrder() {
		RegisterActivity register = fillRegistration("", "secret");
		register.onSubmitClick(null);
		assertEquals("请填写邮箱", ShadowToast.getTextOfLatestToast());
		register = fillRegistration("form@example.org", "other");
		register.onSubmitClick(null);
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		register = fillRegistration("form@example.org", "secret");
		register.onSubmitClick(null);
		assertEquals("您必须接受本服务条款", ShadowToast.getTextOfLatestToast());
		((CheckBox) register.findViewById(R.id.check_left)).setChecked(true);
		register.onSubmitClick(null);
		assertEquals("您必须遵守本诚信准则", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void validFormRegistersAndAUsedEmailIsRefused() throws Exception {
		// The same email is sent twice: accepted the first time, refused the second.
		for (String expected : new String[] { "请登录邮箱激活", "该邮箱已被注册" }) {
			RegisterActivity register = fillRegistration("new@example.org", "secret");
			((CheckBox) register.findViewById(R.id.check_left)).setChecked(true);
			((CheckBox) register.findViewById(R.id.check_right)).setChecked(true);
			register.onSubmitClick(null);
			waitForToast(expected);
		}
		// The new account can log in straight away.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.name_edit, "new@example.org");
		type(login, R.id.password_edit, "secret");
		login.onLoginClick(null);
		waitFor(login::isFinishing);
	}

	@Test
	public void termsLinkOpensTheWebPageWithItsTitle() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.findViewById(R.id.tos_text).performClick();
		// The terms link opens the web screen with the page address as its url extra.
		Intent intent = shadowOf(register).getNextStartedActivity();
		assertEquals(GeneralWebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://demo.courses.example/mobile_api/v1/register/tos", intent.getStringExtra("url"));
		// The web screen built from that intent shows the title and loads exactly the url extra.
		GeneralWebActivity web = Robolectric.buildActivity(GeneralWebActivity.class, intent).setup().get();
		assertEquals("服务条款", ((TextView) web.findViewById(R.id.top_text)).getText().toString());
		assertEquals(intent.getStringExtra("url"), shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void forgotPasswordMailsKnownEmailsOnly() throws Exception {
		TestSupport.registerUser("forgot@example.org", "小明");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.onForgetPassClick(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's button opens the password recovery screen.
		dialog.findViewById(R.id.retrieve_pass_text_btn).performClick();
		assertEquals(RetrievePasswordActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		RetrievePasswordActivity retrieve = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
		type(retrieve, R.id.email_edit, "nobody@example.org");
		// An unknown email is refused and a registered one is mailed, both by server reply.
		retrieve.onSubmitClick(null);
		waitForToast("邮箱不存在，请检查确认");
		type(retrieve, R.id.email_edit, "forgot@example.org");
		retrieve.onSubmitClick(null);
		waitForToast("邮件已发送，请及时查收");
	}

	@Test
	public void profileShowsTheUserAndLogoutEndsTheSession() throws Exception {
		// Keeps the token to try it again after logout.
		String token = TestSupport.loginNewUser("profile@example.org").getString("token");
		final UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		final TextView email = (TextView) info.findViewById(R.id.email_text);
		// The profile fills in asynchronously, so the test waits for the email.
		waitFor(() -> email.getText().length() > 0);
		assertEquals("profile@example.org", email.getText().toString());
		assertEquals("保密", ((TextView) info.findViewById(R.id.sex_text)).getText().toString());
		info.onLogoutClick(null);
		waitFor(info::isFinishing);
		assertEquals("", SPUtils.getToken());
		// Putting the old token back and asking for the profile returns a 401 code, so logout
		// ended the session on the server, not only on the device.
		SPUtils.setSPdata(Constant.SP_TOKEN_KEY, token);
		assertTrue(NetworkHandle.requestBypost("/account/profile", new String[] {}, new String[] {})
				.contains("\"401\""));
		// Clears the restored data so the main screen starts logged out and shows an empty name.
		SPUtils.clearUserInfo();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("", ((TextView) main.findViewById(R.id.name_text)).getText().toString());
	}

	@Test
	public void userRowsOpenLoginWhileLoggedOut() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int row : new int[] { R.id.usre_info_layout, R.id.layout_my_course, R.id.layout_my_discuss,
				R.id.layout_my_note }) {
			// Each user row started the login screen while logged out.
			main.findViewById(row).performClick();
			assertEquals(LoginActivity.class.getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// Nothing more is queued, so no click started a second screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void expiredSessionOnAScreenClearsTheUserAndOpensLogin() throws Exception {
		TestSupport.loginNewUser("expired@example.org");
		// Replaces the stored token with one the server does not accept, while the rest of the
		// stored user stays.
		SPUtils.setSPdata(Constant.SP_TOKEN_KEY, "ended-session");
		final UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		waitForToast("登录状态失效，请重新登录");
		// The screen's first request clears the stored user id, opens login and finishes itself.
		assertEquals("", SPUtils.getUserID());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		assertTrue(info.isFinishing());
	}
}
