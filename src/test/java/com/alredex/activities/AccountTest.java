package com.alredex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import com.alredex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends WithBackend {

	/**
	 * The login screen keeps the account in this preferences file under the keys us and ps.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("uspsw", Context.MODE_PRIVATE);
	}

	@Test
	public void logInKeepsTheAccountAndOpensTheMainScreen() throws Exception {
		logIn();
		assertEquals(STORE, app().getMap().get("storeID"));
		assertEquals(USER, prefs().getString("us", null));
		assertEquals(PASSWORD, prefs().getString("ps", null));
	}

	@Test
	public void logInRefusesAWrongPasswordAndSendsNothingForAnEmptyField() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.login_username, USER);
		type(login, R.id.login_password, "wrong");
		click(login, R.id.login_submit);
		// The wrong password is reported only after a background request, so the test waits for
		// the toast; no map is stored.
		waitForToast("用户名或密码错误，请重新输入！");
		assertNull(app().getMap());
		// Reading us with the default wu shows that the failed login wrote no user name.
		assertEquals("wu", prefs().getString("us", "wu"));

		// A blank password is refused on the spot: the toast is there without waiting, no progress
		// dialog is added and no screen is started.
		type(login, R.id.login_password, " ");
		int dialogs = ShadowDialog.getShownDialogs().size();
		click(login, R.id.login_submit);
		assertEquals("用户名、密码不允许留空！", ShadowToast.getTextOfLatestToast());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aSavedAccountLogsInByItself() throws Exception {
		// commit writes at once, so the saved account is in place before the login screen starts
		// and logs in with nothing typed.
		prefs().edit().putString("us", USER).putString("ps", PASSWORD).commit();
		next(start(LoginActivity.class, new Intent()), MainActivity.class);
		assertEquals(STORE, app().getMap().get("storeID"));
	}

	/** Asks for a reset code as the user would and returns the code the backend texted. */
	String getCode(ResetPwActivity reset, int codesBefore) throws Exception {
		click(reset, R.id.czmm_btn_getCode);
		// codesBefore is the number of codes already printed, so the new code sits at that index;
		// for example, the second request in a test passes 1 and reads codes().get(1).
		waitFor(() -> codes().size() > codesBefore);
		return codes().get(codesBefore);
	}

	List<String> codes() {
		List<String> codes = new ArrayList<String>();
		Matcher m = Pattern.compile("reset code for " + USER + ": (\\d+)").matcher(phone.toString());
		while (m.find()) {
			codes.add(m.group(1));
		}
		return codes;
	}

	void submitReset(ResetPwActivity reset, String code, String pw, String pw2) {
		type(reset, R.id.czmm_et_code, code);
		type(reset, R.id.czmm_et_xmm, pw);
		type(reset, R.id.czmm_et_xmm2, pw2);
		click(reset, R.id.czmm_iv_submit);
	}

	@Test
	public void resetAForgottenPasswordWithTheTextedCode() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.login_forgetPw);
		ResetPwActivity reset = next(login, ResetPwActivity.class);
		type(reset, R.id.czmm_et_username, USER);
		String code = getCode(reset, 0);
		waitForToast("验证码发送成功！");
		Button getCode = (Button) reset.findViewById(R.id.czmm_btn_getCode);
		// The label reaching 59s shows that the countdown started after a successful send, and the
		// button stays disabled while it runs.
		waitFor(() -> "59s".equals(getCode.getText().toString()));
		assertFalse(getCode.isEnabled());

		submitReset(reset, code, "654321", "654321");
		waitForToast("密码修改成功！");
		assertTrue(reset.isFinishing());
		// Logging in directly with the new password proves that the backend stored it.
		assertEquals("success", call("merchantLogin.do?method=login", "username", USER, "password", "654321")
				.getString("loginResult"));
	}

	@Test
	public void resetRefusesUnequalPasswordsAWrongCodeAndAnEmptyPhone() throws Exception {
		ResetPwActivity reset = start(ResetPwActivity.class, new Intent());
		click(reset, R.id.czmm_btn_getCode);
		assertEquals("请先输入手机号！", ShadowToast.getTextOfLatestToast());

		type(reset, R.id.czmm_et_username, USER);
		String code = getCode(reset, 0);
		submitReset(reset, code, "654321", "654322");
		// Unequal passwords are only rejected after a code has been sent.
		waitForToast("两次密码不一致，请修改并重新获取验证码！");
		submitReset(reset, code, "654321", "654321"); // that code is spent
		waitForToast("验证码错误，请重新获取！");
		assertFalse(reset.isFinishing());

		// once the countdown ends, the button asks for a new code again
		Button getCode = (Button) reset.findViewById(R.id.czmm_btn_getCode);
		waitFor(() -> !getCode.isEnabled());
		// Setting count to 1 moves the countdown close to its end, so the test does not wait out
		// the whole countdown.
		reset.count = 1;
		waitFor(() -> getCode.isEnabled() && "获取验证码".equals(getCode.getText().toString()));
		// Index 1 because one code has already been printed for this user in this test.
		submitReset(reset, getCode(reset, 1), "654321", "654321");
		waitForToast("密码修改成功！");
	}

	@Test
	public void aSecondTapOnGetCodeStartsNoSecondCountdown() throws Exception {
		ResetPwActivity reset = start(ResetPwActivity.class, new Intent());
		type(reset, R.id.czmm_et_username, USER);
		click(reset, R.id.czmm_btn_getCode);
		click(reset, R.id.czmm_btn_getCode);
		// Both taps happen before the looper runs. The count going from 60 to exactly 59 after one
		// tick shows that a single countdown is running, since two countdowns would take it lower.
		waitFor(() -> reset.count < 60);
		assertEquals(59, reset.count);
	}

	XgmmActivity openChangePassword() throws Exception {
		MainActivity main = logIn();
		click(main, R.id.index_menu_btn);
		// Checks that the menu button opened the menu before one of its entries is used.
		assertEquals(View.VISIBLE, main.findViewById(R.id.index_menu).getVisibility());
		click(main, R.id.index_menu_xgmm);
		return next(main, XgmmActivity.class);
	}

	void submitChange(XgmmActivity xgmm, String ymm, String xmm, String xmm2) {
		type(xgmm, R.id.xgmm_et_ymm, ymm);
		type(xgmm, R.id.xgmm_et_xmm, xmm);
		type(xgmm, R.id.xgmm_et_xmm2, xmm2);
		click(xgmm, R.id.xgmm_iv_submit);
	}

	@Test
	public void changePasswordFromTheMenu() throws Exception {
		XgmmActivity xgmm = openChangePassword();
		submitChange(xgmm, PASSWORD, "abcdef", "abcdef");
		waitForToast("密码修改成功！");
		assertTrue(xgmm.isFinishing());
		assertEquals("success", call("merchantLogin.do?method=login", "username", USER, "password", "abcdef")
				.getString("loginResult"));
	}

	@Test
	public void changePasswordRefusesAWrongOldPasswordEmptyFieldsAndUnequalNewOnes() throws Exception {
		XgmmActivity xgmm = openChangePassword();
		// A wrong old password is caught by the backend, so the test waits; empty and unequal
		// fields below are refused at once, without a request.
		submitChange(xgmm, "wrong", "abcdef", "abcdef");
		waitForToast("原密码错误，请重新输入！");
		submitChange(xgmm, PASSWORD, "", "abcdef");
		assertEquals("信息不完整，请填写完整再提交！", ShadowToast.getTextOfLatestToast());
		submitChange(xgmm, PASSWORD, "abcdef", "abcdeg");
		assertEquals("两次输入的新密码不一致，请重新输入！", ShadowToast.getTextOfLatestToast());
		assertFalse(xgmm.isFinishing());
	}

	@Test
	public void accountScreensSayWhenTheBackendIsOutOfReach() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.login_username, USER);
		type(login, R.id.login_password, PASSWORD);
		// whenOffline points requests at a closed port, so each step must fail with its screen's
		// own toast.
		whenOffline("网络错误，请重试！", () -> click(login, R.id.login_submit));

		ResetPwActivity reset = start(ResetPwActivity.class, new Intent());
		type(reset, R.id.czmm_et_username, USER);
		whenOffline("修改失败，请稍后再试！", () -> submitReset(reset, "123456", "654321", "654321"));
	}

	@Test
	public void logOutForgetsTheAccount() throws Exception {
		MainActivity main = logIn();
		click(main, R.id.index_menu_logout);
		assertNull(app().getMap());
		// Logging out writes wu in place of the user name rather than removing the key.
		assertEquals("wu", prefs().getString("us", null));
		assertTrue(main.isFinishing());
		LoginActivity login = next(main, LoginActivity.class);
		// One pass of the looper lets the new login screen finish starting; with the stored name
		// now wu it must not log in by itself.
		waitFor(() -> true);
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void exitFinishesEveryOpenScreen() throws Exception {
		XgmmActivity xgmm = openChangePassword();
		// A second main screen is started directly, so that the exit confirmed there must also
		// finish the change-password screen.
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.index_menu_exit);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> xgmm.isFinishing() && main.isFinishing());
	}
}
