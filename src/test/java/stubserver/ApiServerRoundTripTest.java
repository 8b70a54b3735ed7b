/*
 * Runs a register, login and details sequence through a real ApiClient against the in-process API
 * server replacement. Each request is built with the packet classes, and each reply is read back
 * into a response object. The session id from the first call is reused by every later call. The
 * server state is reset first, so users left by earlier tests are gone.
 */
package stubserver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gartenix.aafoundation.model.User;
import com.gartenix.aafoundation.packet.SessionRequest;
import com.gartenix.aafoundation.packet.SessionResponse;
import com.gartenix.aafoundation.packet.UserDetailsRequest;
import com.gartenix.aafoundation.packet.UserDetailsResponse;
import com.gartenix.aafoundation.packet.UserLoginRequest;
import com.gartenix.aafoundation.packet.UserRegisterRequest;
import com.gartenix.aafoundation.packet.UserRegisterResponse;
import com.gartenix.fm.util.Md5Util;
import com.gartenix.http.ApiClient;
import com.gartenix.http.ResponseCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiServerRoundTripTest {

	private final ApiClient client = new ApiClient("http://radio.example/api/index");

	private JSONObject call(String json) throws InterruptedException {
		// A one-element array lets the anonymous callback hand the reply body back to this method.
		final String[] body = new String[1];
		client.postJson(json, new ResponseCallback() {
			@Override
			public void onResult(String content, int code) {
				body[0] = content;
			}
		}, 1);
		// Waits up to about five seconds; a reply that never came or is not JSON ends in an
		// AssertionError naming the request.
		for (int i = 0; i < 500 && body[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		try {
			return new JSONObject(body[0]);
		} catch (Exception e) {
			throw new AssertionError("no reply to " + json);
		}
	}

	@Test
	public void registeredUserLogsInAndComesBack() throws Exception {
		ApiServer.start().reset();
		SessionRequest session = new SessionRequest();
		session.setN("Session");
		session.setS("");
		SessionResponse sessionReply = new SessionResponse();
		sessionReply.valueFromDictionary(call(session.valueToDictionary(session)), sessionReply);
		String s = sessionReply.getS();

		UserRegisterRequest register = new UserRegisterRequest();
		register.setN("UserRegister");
		register.setS(s);
		User user = new User();
		user.setName("wanderer");
		user.setMobile("13912345678");
		user.setPassword(Md5Util.md5("secret1"));
		user.setSex("2");
		register.setUser(user);
		register.setSmscodeId("0");
		UserRegisterResponse registered = new UserRegisterResponse();
		registered.valueFromDictionary(call(register.valueToDictionary(register)), registered);
		// Registering also logs this session in on the server, and the password is sent as the MD5
		// hex of the plain text.
		assertEquals("0", registered.getStatus());

		UserLoginRequest login = new UserLoginRequest();
		login.setN("UserLogin");
		login.setS(s);
		login.setA("1");
		login.setName("13912345678");
		login.setPassword(Md5Util.md5("wrong-password"));
		// 1004 is the server's wrong-credentials status, and the mobile number is accepted as the
		// login name.
		assertEquals("1004", call(login.valueToDictionary(login)).getJSONObject("q").getString("status"));
		login.setPassword(Md5Util.md5("secret1"));
		assertEquals("0", call(login.valueToDictionary(login)).getJSONObject("q").getString("status"));

		UserDetailsRequest details = new UserDetailsRequest();
		details.setN("UserDetails");
		details.setS(s);
		UserDetailsResponse reply = new UserDetailsResponse();
		reply = (UserDetailsResponse) reply.valueFromDictionary(call(details.valueToDictionary(details)), reply);
		assertEquals("wanderer", reply.getUser().getName());
		assertEquals("2", reply.getUser().getSex());
	}
}
