/*
 * Takes the second registration screen through its checks in the order they fire: the phone
 * format, the SMS code request, the code match, and then the password's presence, length and
 * confirmation. The server's refusal of a taken account keeps the screen open, while a success
 * stores the account, sends the password in the request body, saves the login to preferences and
 * closes the screen. A second test shows that typing an already-registered phone disables both
 * buttons, and that the agreement link opens its screen.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.AppTestBase;
import cn.velnorex.mobile.owner.util.UtilPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityRegister2Test extends AppTestBase {

	/**
	 * An 11-digit number that the backend does not hold as a user; the second test uses a
	 * different, registered number.
	 */
	private static final String PHONE = "13912345678";

	@Test
	public void registersWithTheSmsCodeAndSavesTheAccount() throws Exception {
		ActivityRegister2 a = Robolectric.buildActivity(ActivityRegister2.class).setup().get();
		EditText phone = a.findViewById(R.id.et_telephone);
		EditText code = a.findViewById(R.id.et_valid_code);
		EditText pwd = a.findViewById(R.id.et_password);
		TextView send = a.findViewById(R.id.tv_validcode);
		phone.setText("1391234");
		send.performClick();
		// Seven digits fail the format check, which sets an error on the phone field instead of
		// sending a code.
		assertEquals("输入手机号格式不正确！", String.valueOf(phone.getError()));
		phone.setText(PHONE);
		// Both buttons enable only after the screen has handled the full number, so the test waits
		// rather than clicking at once.
		waitFor(() -> send.isEnabled() && a.findViewById(R.id.btn_register).isEnabled());
		send.performClick();
		// The sent code is stored in the backend's smsCodes table, and the send label turns into a
		// countdown ending in "秒后重发".
		waitFor(() -> backend.first("smsCodes", "tele", PHONE) != null && send.getText().toString().endsWith("秒后重发"));
		String sms = backend.first("smsCodes", "tele", PHONE).get("code").getAsString();

		// The wrong code always differs from the real one: if the SMS code is 000000 it is 111111,
		// otherwise it is 000000.
		code.setText(sms.equals("000000") ? "111111" : "000000");
		a.findViewById(R.id.btn_register).performClick();
		assertEquals("输入验证码错误！", String.valueOf(code.getError()));
		code.setText(sms);
		// the code's answer may still be on its way: retry until the form gets past the code check
		waitFor(() -> {
			// Clearing the old error first means a null error after the click shows that this
			// click passed the code check.
			code.setError(null);
			a.findViewById(R.id.btn_register).performClick();
			return code.getError() == null;
		});
		// Once the code matches, the next check to fail is the empty password.
		assertEquals("密码不能为空！", String.valueOf(pwd.getError()));
		pwd.setText("123");
		a.findViewById(R.id.btn_register).performClick();
		assertEquals("密码位数不能低于6！", String.valueOf(pwd.getError()));
		pwd.setText("654321");
		a.<EditText>findViewById(R.id.et_config_pwd).setText("654320");
		a.findViewById(R.id.btn_register).performClick();
		assertEquals("密码跟确认密码不匹配！", String.valueOf(a.<EditText>findViewById(R.id.et_config_pwd).getError()));
		// None of the failed attempts stored a user.
		assertNull(backend.first("users", "account", PHONE));

		a.<EditText>findViewById(R.id.et_config_pwd).setText("654321");
		JsonObject taken = new JsonObject();// the phone registered meanwhile: the server refuses
		taken.addProperty("account", PHONE);
		// The taken account goes straight into the backend's users table, so the server-side check
		// refuses while the screen's own checks pass.
		backend.table("users").add(taken);
		a.findViewById(R.id.btn_register).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("该帐号已注册，注册失败", shadowOf(refused).getMessage().toString());
		refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Dismissing the refusal leaves the screen open, so the user can try again.
		assertFalse(a.isFinishing());

		backend.table("users").remove(taken);
		a.findViewById(R.id.btn_register).performClick();
		// The wait is for a dialog object other than the refusal, so the old dialog cannot satisfy
		// it.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != refused);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("注册成功\n帐号:" + PHONE, shadowOf(dialog).getMessage().toString());
		assertEquals("654321", backend.first("users", "account", PHONE).get("password").getAsString());
		// reduce keeps the last matching request, which is the successful attempt rather than the
		// refused one.
		String sent = backend.requests.stream().filter(r -> r.contains("/registerUser.do")).reduce((x, y) -> y).get();
		assertTrue(sent, sent.startsWith("POST ") && !sent.contains("654321"));// the password goes in the body
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the success dialog finishes the screen and saves the account and password
		// under the userName and password preferences.
		waitFor(a::isFinishing);
		assertEquals(PHONE, UtilPreference.getStringValue(context, "userName"));
		assertEquals("654321", UtilPreference.getStringValue(context, "password"));
	}

	@Test
	public void aRegisteredPhoneIsRefusedAndTheAgreementOpens() throws Exception {
		ActivityRegister2 a = Robolectric.buildActivity(ActivityRegister2.class).setup().get();
		EditText phone = a.findViewById(R.id.et_telephone);
		phone.setText("13800000001");
		// Typing alone starts the already-registered check; no button is clicked.
		waitFor(() -> phone.getError() != null);
		assertEquals("该帐号已注册不能再注册！", phone.getError().toString());
		assertFalse(a.findViewById(R.id.btn_register).isEnabled());
		assertFalse(a.findViewById(R.id.tv_validcode).isEnabled());

		a.findViewById(R.id.tv_read_agreement).performClick();
		// The agreement link opens ActivityAgreement.
		assertEquals(ActivityAgreement.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
