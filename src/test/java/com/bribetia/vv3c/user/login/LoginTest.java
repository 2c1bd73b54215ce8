/*
 * Robolectric tests of sign-in and account creation against the stub server, each starting from a
 * logged-out session. They cover phone registration through a texted code, password login with a
 * wrong and a right password, and a password reset. Weibo sign-in goes through SsoHandler's test
 * account, and WeChat sign-in through the exported WXEntryActivity. Helpers read users and sent
 * codes straight from the server state, so each step is checked both on the server and in
 * SessionUtil.
 */
package com.bribetia.vv3c.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bribetia.stubserver.StubServer;
import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.utils.SessionUtil;
import com.bribetia.vv3c.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Clears the Weibo test account after every test, so only the Weibo test sees one.
	 */
	@After
	public void noWeiboAccount() {
		SsoHandler.setTestAccount(null, null, null);
	}

	private static UserLoginAct loginScreen() throws Exception {
		// A null userid leaves the session logged out, so the login screen opens ready to sign in.
		AppRunner.session("seeduuid10001", "10001", null);
		StubServer.start();
		return (UserLoginAct) AppRunner.start(UserLoginAct.class, new Intent());
	}

	/**
	 * Matches a user by phone or by account, under the state lock, and gives null if none matches.
	 */
	private static StubServer.User user(String phone) {
		StubServer.State state = StubServer.start().state();
		synchronized (state) {
			for (StubServer.User u : state.users) {
				if (phone.equals(u.phone) || phone.equals(u.account)) {
					return u;
				}
			}
		}
		return null;
	}

	private static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	/**
	 * Waits until the server has recorded a code for that phone, then returns it as a user would
	 * read it from the text message.
	 */
	private static String code(String phone) throws Exception {
		AppRunner.idleUntil(() -> StubServer.start().state().codes.containsKey(phone));
		return StubServer.start().state().codes.get(phone);
	}

	@Test
	public void registerANewPhoneThroughTheCodeStepAndLandLoggedIn() throws Exception {
		UserLoginAct login = loginScreen();
		login.findViewById(R.id.TVRegedit).performClick();
		Activity phoneStep = AppRunner.follow(login);
		type(phoneStep, R.id.evPhone, "13900000009");
		phoneStep.findViewById(R.id.btnNext).performClick();
		Activity codeStep = AppRunner.follow(phoneStep);
		// The code must have been sent by the phone step, so it is read after that step's Next.
		type(codeStep, R.id.evCode, code("13900000009"));
		AppRunner.idle(100);
		codeStep.findViewById(R.id.btnNext).performClick();
		Activity pwdStep = AppRunner.follow(codeStep);
		type(pwdStep, R.id.evCode, "abc123");
		pwdStep.findViewById(R.id.btnNext).performClick();
		SessionUtil session = SessionUtil.getInstance(login);
		// Registration is done once the server holds a user with this phone and the session is
		// logged in.
		AppRunner.idleUntil(() -> user("13900000009") != null && !session.isNotLogin());

		assertEquals(user("13900000009").userid, session.getUserid());
		// The last step of registration opens the registration-success screen.
		assertTrue(AppRunner.follow(pwdStep) instanceof UserRegeditOKAct);
	}

	@Test
	public void passwordLoginAndAWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
		UserLoginAct login = loginScreen();
		type(login, R.id.userNameEV, "13800000001");
		type(login, R.id.pwdEV, "wrong1");
		login.findViewById(R.id.btnLogin).performClick();
		// The toast carries the server's own error text.
		AppRunner.idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(SessionUtil.getInstance(login).isNotLogin());

		type(login, R.id.pwdEV, "123456");
		login.findViewById(R.id.btnLogin).performClick();
		AppRunner.idleUntil(login::isFinishing);
		// The right password logs in the seeded user 10001 and closes the login screen.
		assertEquals("10001", SessionUtil.getInstance(login).getUserid());
	}

	@Test
	public void forgotPasswordSetsANewOneThatThenLogsIn() throws Exception {
		UserLoginAct login = loginScreen();
		login.findViewById(R.id.TVFrogetPwd).performClick();
		Activity forgot = AppRunner.follow(login);
		type(forgot, R.id.evPhone, "13800000002");
		StubServer.State state = StubServer.start().state();
		StubServer.User second;
		// Makes sure a user with this phone exists before a code is requested, adding user 10099
		// if needed, so the reset has an account to change.
		synchronized (state) {
			second = user("13800000002");
			if (second == null) {
				// a user with that phone, registered through the app
				second = new StubServer.User();
				second.userid = "10099";
				second.phone = "13800000002";
				second.password = "old123";
				state.users.add(second);
			}
		}
		// Tapping the countdown control asks the server to send a code to the typed phone.
		forgot.findViewById(R.id.TVCount).performClick();
		type(forgot, R.id.evCode, code("13800000002"));
		AppRunner.idle(500);
		forgot.findViewById(R.id.btnNext).performClick();
		Activity pwd = AppRunner.follow(forgot);
		type(pwd, R.id.evCode, "new456");
		// The new password is typed twice, and both fields must hold it.
		type(pwd, R.id.evCode1, "new456");
		pwd.findViewById(R.id.btnNext).performClick();
		AppRunner.idleUntil(() -> "密码修改成功!".equals(ShadowToast.getTextOfLatestToast()));

		// A fresh login screen with a logged-out session proves the new password works on its own.
		UserLoginAct again = loginScreen();
		type(again, R.id.userNameEV, "13800000002");
		type(again, R.id.pwdEV, "new456");
		again.findViewById(R.id.btnLogin).performClick();
		AppRunner.idleUntil(again::isFinishing);
		assertEquals(second.userid, SessionUtil.getInstance(again).getUserid());
	}

	@Test
	public void weiboLoginThroughTheStandInReachesLogin2AndLogsIn() throws Exception {
		// SsoHandler answers with this uid, nickname and avatar instead of a real Weibo sign-in.
		SsoHandler.setTestAccount("7700001", "微博网友", "http://api.example:8001/img/home.png");
		UserLoginAct login = loginScreen();
		login.findViewById(R.id.wbLogin).performClick();
		AppRunner.idleUntil(() -> user("7700001") != null && !SessionUtil.getInstance(login).isNotLogin());

		StubServer.User u = user("7700001");
		// Weibo sign-ins are stored with logintype 2, keyed by the Weibo uid as account or phone.
		assertEquals(2, u.logintype);
		assertEquals("微博网友", u.nickname);
		assertNotNull(u.userid);
		assertEquals(u.userid, SessionUtil.getInstance(login).getUserid());
	}

	/** WeChat starts the exported screen by its name with the sign-in answer; the login screen then resumes. */
	private static void weChatAnswers(ActivityController<UserLoginAct> login, String code) {
		// Addresses WXEntryActivity by class name with a sign-in response of type 1, as WeChat
		// would.
		Intent answer = new Intent().setClassName(login.get(), "com.bribetia.vv3c.wxapi.WXEntryActivity")
				.putExtra("resp_type", 1).putExtra("resp_code", code);
		// WeChat can only reach the screen if it is exported.
		assertTrue(login.get().getPackageManager().resolveActivity(answer, 0).activityInfo.exported);
		assertTrue(AppRunner.start(WXEntryActivity.class, answer).isFinishing());
		// WXEntryActivity finishes at once after storing the code in the session.
		assertEquals(code, SessionUtil.getInstance(login.get()).getWXCode());
		// Pausing and resuming the login screen makes it take up the stored code, which is then
		// cleared.
		login.pause().resume();
		assertNull(SessionUtil.getInstance(login.get()).getWXCode());
	}

	@Test
	public void weChatsAnswerWithAKnownCodeSignsThatAccountInThroughLogin2() throws Exception {
		// Only prepares the logged-out session and stub server. The login screen used here is
		// built by a controller, so it can be paused and resumed.
		loginScreen();
		int users = StubServer.start().state().users.size();
		StubServer.WxAccount account = StubServer.start().state().wxAccounts.get(0);
		ActivityController<UserLoginAct> login = Robolectric.buildActivity(UserLoginAct.class).setup();
		login.get().findViewById(R.id.wxLogin).performClick();
		// With no WeChat installed, the WeChat button only shows this toast.
		assertEquals("无法打开微信, 请确认已安装微信", ShadowToast.getTextOfLatestToast());
		SessionUtil session = SessionUtil.getInstance(login.get());
		try {
			// an unknown code signs nobody in
			weChatAnswers(login, "nosuchcode");
			weChatAnswers(login, "wxcode01");
			// The known code signs in the account's openid as a new user with logintype 1, and
			// adds exactly one user.
			AppRunner.idleUntil(() -> user(account.openid) != null && user(account.openid).userid.equals(session.getUserid()));
			StubServer.User u = user(account.openid);
			assertEquals(1, u.logintype);
			assertEquals(account.nickname, u.nickname);
			assertEquals(u.userid, session.getUserid());
			assertEquals(users + 1, StubServer.start().state().users.size());

			// the next sign-in of the account, with the new code WeChat gives, is the same user
			session.setUserid(null);
			// The server account now expects the new code WeChat would hand out.
			account.code = "wxcode02";
			weChatAnswers(login, "wxcode02");
			AppRunner.idleUntil(() -> u.userid.equals(session.getUserid()));
			// The same user signs in again, and no new user is added.
			assertEquals(users + 1, StubServer.start().state().users.size());
		} finally {
			// Puts back the account's first code in the server state, so later reads of this
			// account see it again.
			account.code = "wxcode01";
		}
	}
}
