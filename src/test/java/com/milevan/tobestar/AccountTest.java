/*
 * Robolectric tests that drive the login, registration and password-reset screens by clicks and
 * typed text against the backend that the base class runs. They then check what the app saved
 * through Utils and what the backend's store holds. Users are seeded straight into the store with
 * newUser, or onto the device with signIn. Screens are followed with started and open, and await
 * pumps the main looper until answers from background threads arrive.
 */
package com.milevan.tobestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.milevan.tobestar.activity.AgreementActivity;
import com.milevan.tobestar.activity.ChangeUserIconActivity;
import com.milevan.tobestar.activity.ClipLogoActivity;
import com.milevan.tobestar.activity.ForgetPasswordActivity;
import com.milevan.tobestar.activity.HomeActivity;
import com.milevan.tobestar.activity.LoginActivity;
import com.milevan.tobestar.activity.RegisterActivity;
import com.milevan.tobestar.activity.ResetPasswordActivity;
import com.milevan.tobestar.activity.SetPassWordActivity;
import com.milevan.tobestar.activity.UserBindActivity;
import com.milevan.tobestar.api.executor.AbstractHttpMethodExecutor;
import com.milevan.tobestar.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.Store;

/** Log in by phone or platform, register, reset a password. */
public class AccountTest extends AppTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Starts as a signed-out person does: the "me" tab on the home screen launches LoginActivity,
	 * which started finds among the intents the home screen fired and open then builds.
	 */
	private LoginActivity loginFromHome() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.bottom_panel_me).performClick();
		return open(started(home, LoginActivity.class));
	}

	@Test
	public void phoneLoginStoresSession() throws Exception {
		// newUser stores the md5 of 123456 as the password, so typing 123456 below is the correct
		// password.
		Store.User user = newUser("13800000001", "小明");
		final LoginActivity login = loginFromHome();
		type(login, R.id.login_phone_et, "13800000001");
		type(login, R.id.login_password_et, "123456");
		login.findViewById(R.id.login_btn).performClick();
		// The screen finishes only after the backend answers, so the asserts below read what the
		// completed login saved.
		await(login::isFinishing);
		assertEquals(user.token, Utils.getToken(app));
		assertEquals(user.id, Utils.getUserId(app));
		assertEquals("13800000001", Utils.getUserPhone(app));
		// The device keeps the same hashed value as the store, not the typed text.
		assertEquals(user.password, Utils.getPassword(app));
		assertTrue(Utils.getIsLogin(app));
	}

	@Test
	public void wrongPasswordShowsStandInMessage() throws Exception {
		newUser("13800000002", "小红");
		LoginActivity login = loginFromHome();
		type(login, R.id.login_phone_et, "13800000002");
		type(login, R.id.login_password_et, "654321");
		login.findViewById(R.id.login_btn).performClick();
		// A wrong password leaves the screen open and no session saved; the toast text is what
		// marks the answer's arrival.
		await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(Utils.getIsLogin(app));
	}

	@Test
	public void expiredTokenLogsInAgainAndResends() throws Exception {
		// Changing the token only in the store leaves the device holding the old one. The test
		// expects the bind screen's request to end with the phone shown and the new token saved.
		Store.User user = signIn(newUser("13800000003", "小刚"));
		user.token = "renewed";
		final UserBindActivity bind = Robolectric.buildActivity(UserBindActivity.class).setup().get();
		await(() -> "13800000003".equals(SettingsTest.row(bind, 0)));
		assertEquals("renewed", Utils.getToken(app));
	}

	@Test
	public void platformLoginRefusedSaysSo() throws Exception {
		LoginActivity login = loginFromHome();
		login.findViewById(R.id.login_weixin).performClick();
		// Idling runs the platform authorization attempt. The test expects a failure toast, an
		// open login screen and no user created.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("授权失败"));
		assertFalse(login.isFinishing());
		assertEquals(0, server.getStore().users.size());
	}

	@Test
	public void registerWithSmsCode() throws Exception {
		// Someone used the app on this device before and logged out.
		Store.User earlier = signIn(newUser("13800000009", "老用户"));
		earlier.logo = "http://img.example/old.jpg";
		// The earlier user is logged out and the first-run flag cleared. The final asserts check
		// that the new login and this flag survive a restart, and that the earlier user's logo in
		// the store is untouched.
		Utils.exit(app);
		Utils.setisFirstIn(app, false);
		LoginActivity login = loginFromHome();
		login.findViewById(R.id.login_register_tv).performClick();
		final RegisterActivity register = open(started(login, RegisterActivity.class));
		register.findViewById(R.id.user_agreement).performClick();
		AgreementActivity agreement = open(started(register, AgreementActivity.class));
		assertEquals("用户协议", text(agreement, R.id.screen_title));

		type(register, R.id.register_phone_et, "13900000001");
		register.findViewById(R.id.register_sendcode_btn).performClick();
		// Codes are keyed by phone and purpose joined with "|", and appear once the send request
		// has reached the backend.
		await(() -> server.getStore().smsCodes.containsKey("13900000001|regeditVerify"));
		type(register, R.id.register_code_et, server.getStore().smsCodes.get("13900000001|regeditVerify").code);
		register.findViewById(R.id.register_user_agreement_bt).performClick();
		// Comparing constant states checks which drawable resource is shown, not object identity.
		assertEquals(register.getDrawable(R.drawable.icon_agree).getConstantState(),
				register.findViewById(R.id.register_user_agreement_bt).getBackground().getConstantState());
		register.findViewById(R.id.register_nextstep_btn).performClick();
		await(register::isFinishing);
		final SetPassWordActivity setPassword = open(started(register, SetPassWordActivity.class));

		// The portrait: picked from the gallery, clipped, uploaded (to this test's stand-in).
		setPassword.findViewById(R.id.setpw_head_portrait).performClick();
		// Robolectric does not pass results between activities by itself, so each step of the
		// portrait flow hands its result code and intent back with receiveResult.
		Intent toIcon = started(setPassword, ChangeUserIconActivity.class);
		final ChangeUserIconActivity icon = open(toIcon);
		icon.findViewById(R.id.user_icon_button).performClick();
		Intent pick = shadowOf(icon).getNextStartedActivity();
		// The gallery pick answers with a file URI to the JPEG that picture() writes.
		shadowOf(icon).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		Intent toClip = started(icon, ClipLogoActivity.class);
		ClipLogoActivity clip = open(toClip);
		clip.findViewById(R.id.clip_ok).performClick();
		shadowOf(icon).receiveResult(toClip, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
		icon.findViewById(R.id.user_icon__save_button).performClick();
		await(icon::isFinishing);
		shadowOf(setPassword).receiveResult(toIcon, shadowOf(icon).getResultCode(), shadowOf(icon).getResultIntent());

		type(setPassword, R.id.setpw_password_et, "abcdef");
		type(setPassword, R.id.setpw_repeat_et, "abcdef");
		type(setPassword, R.id.setpw_username_et, "新人");
		setPassword.findViewById(R.id.setpw_finish_btn).performClick();
		await(setPassword::isFinishing);
		Store.User user = server.getStore().userByPhone("13900000001");
		assertNotNull(user);
		assertEquals("新人", user.nickName);
		// The store keeps the md5 of the password, computed here with the app's own Utils.getMd5.
		assertEquals(Utils.getMd5("abcdef"), user.password);
		// The logo URL starts with the endpoint. Stripping it and prefixing tobestar/ gives the
		// key under which the upload left its object.
		assertNotNull(server.getStore().objects.get("tobestar/" + user.logo.replace(System.getProperty(AbstractHttpMethodExecutor.ENDPOINT_SETTING), "")));
		assertEquals(user.id, Utils.getUserId(app));
		assertTrue(Utils.getIsLogin(app));
		assertEquals("http://img.example/old.jpg", earlier.logo);
		// The next start keeps the new user logged in and shows no guide.
		Robolectric.buildActivity(HomeActivity.class).setup();
		assertTrue(Utils.getIsLogin(app));
		assertFalse(Utils.getisFirstIn(app));
	}

	/** A picture in the device's storage, as the gallery hands one back. */
	private File picture() throws Exception {
		File file = new File(app.getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A blank 300x200 bitmap compressed at quality 90 gives a real JPEG for the clip
			// screen to decode.
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	@Test
	public void resetPasswordThenLogIn() throws Exception {
		Store.User user = newUser("13800000004", "小李");
		LoginActivity login = loginFromHome();
		login.findViewById(R.id.login_forget_tv).performClick();
		final ForgetPasswordActivity forget = open(started(login, ForgetPasswordActivity.class));
		type(forget, R.id.register_phone_et, "13800000004");
		forget.findViewById(R.id.register_sendcode_btn).performClick();
		// Resetting uses the retrievePassword purpose, so its key differs from registration's.
		await(() -> server.getStore().smsCodes.containsKey("13800000004|retrievePassword"));
		type(forget, R.id.register_code_et, server.getStore().smsCodes.get("13800000004|retrievePassword").code);
		forget.findViewById(R.id.register_nextstep_btn).performClick();
		await(forget::isFinishing);
		final ResetPasswordActivity reset = open(started(forget, ResetPasswordActivity.class));
		type(reset, R.id.resetpw_password_et, "newpass1");
		type(reset, R.id.resetpw_repeat_et, "newpass1");
		reset.findViewById(R.id.resetpw_finish_btn).performClick();
		await(reset::isFinishing);
		// The seeded user object is the one held in the store's map, so its password field shows
		// the reset directly.
		assertEquals(Utils.getMd5("newpass1"), user.password);

		// Logging in again with the new password shows that the backend accepts it.
		final LoginActivity again = loginFromHome();
		type(again, R.id.login_phone_et, "13800000004");
		type(again, R.id.login_password_et, "newpass1");
		again.findViewById(R.id.login_btn).performClick();
		await(again::isFinishing);
		assertEquals(user.token, Utils.getToken(app));
	}

	@Test
	public void wrongSmsCodeStopsRegistration() throws Exception {
		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.register_phone_et, "13900000002");
		register.findViewById(R.id.register_sendcode_btn).performClick();
		await(() -> server.getStore().smsCodes.containsKey("13900000002|regeditVerify"));
		String code = server.getStore().smsCodes.get("13900000002|regeditVerify").code;
		// Picks a code that differs from the one sent, whatever that code is.
		type(register, R.id.register_code_et, code.equals("1111") ? "2222" : "1111");
		register.findViewById(R.id.register_user_agreement_bt).performClick();
		register.findViewById(R.id.register_nextstep_btn).performClick();
		await(() -> "登录失败，检查验证码".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());
		// The rejected code leaves the screen open and no user created for the phone.
		assertEquals(null, server.getStore().userByPhone("13900000002"));
	}

	@Test
	public void agreementWithdrawnOnTheResetScreenShowsSoAndStopsIt() throws Exception {
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		// A single tap leaves the button showing the disagree drawable.
		forget.findViewById(R.id.register_user_agreement_bt).performClick();
		assertEquals(forget.getDrawable(R.drawable.icon_disagree).getConstantState(),
				forget.findViewById(R.id.register_user_agreement_bt).getBackground().getConstantState());
		forget.findViewById(R.id.register_nextstep_btn).performClick();
		// The toast is checked right after the click without await, so this check runs without any
		// answer from the backend.
		assertEquals("请确认用户协议", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unregisteredPhoneGetsNoResetCode() throws Exception {
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		type(forget, R.id.register_phone_et, "13900000003");
		forget.findViewById(R.id.register_sendcode_btn).performClick();
		await(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		// For an unknown phone the backend records no code and the screen shows the refusal as a
		// toast.
		assertTrue(server.getStore().smsCodes.isEmpty());
	}
}
