package cn.cyvero.QstApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.cyvero.QstApp.encrypt.EncryptUtil;
import cn.cyvero.QstApp.utils.NetDataDealUtils;
import cn.cyvero.QstApp.utils.NetworkHandle;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
	private MainActivity activity;

	@Before
	public void start() throws Exception {
		TestSupport.server();
		activity = Robolectric.buildActivity(MainActivity.class).get();
	}

	@Test
	public void encryptedTextDecryptsToTheSame() throws Exception {
		String text = "{\"content\":\"课程讨论 ok\"}";
		String sealed = EncryptUtil.encryptInfo(text);
		assertEquals(text, EncryptUtil.decryptInfo(sealed));
		assertEquals("", EncryptUtil.decryptInfo(sealed.substring(sealed.length() - 32)));
	}

	@Test
	public void requestReachesTheServerWithItsFields() throws Exception {
		String body = NetworkHandle.requestBypost("/course",
				new String[] { "category_id", "request_count", "last_id" }, new Object[] { "2", 5, "0" });
		JSONArray courses = new JSONArray(NetDataDealUtils.dealResult(activity, body));
		assertEquals(5, courses.length());
		assertEquals("9", courses.getJSONObject(0).getString("course_id"));
	}

	@Test
	public void serverReadsTheStoredToken() throws Exception {
		TestSupport.loginNewUser("token@example.org");
		String body = NetworkHandle.requestBypost("/account/profile", new String[] {}, new String[] {});
		JSONObject profile = new JSONObject(NetDataDealUtils.dealResult(activity, body));
		assertEquals("token@example.org", profile.getString("email"));
	}

	@Test
	public void refusedRequestGivesNullWithTheAppsMessage() throws Exception {
		String body = NetworkHandle.requestBypost("/no/such/path", new String[] {}, new String[] {});
		assertNull(NetDataDealUtils.dealResult(activity, body));
		assertEquals("请求失败(请求接口未找到!)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedRequestGivesNull() {
		System.setProperty("http.proxyPort", "1");
		assertNull(NetworkHandle.requestBypost("/course", new String[] {}, new String[] {}));
	}
}
