/*
 * Tests the request layer without screens. It covers an encryption round trip, an unknown API path
 * that yields null plus a toast, and a request that cannot connect.
 */
package cn.cyvero.QstApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.cyvero.QstApp.encrypt.EncryptUtil;
import cn.cyvero.QstApp.utils.NetDataDealUtils;
import cn.cyvero.QstApp.utils.NetworkHandle;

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
		// Built but not set up: the activity only serves as the context that dealResult shows its
		// toast through.
		activity = Robolectric.buildActivity(MainActivity.class).get();
	}

	@Test
	public void encryptedTextDecryptsToTheSame() throws Exception {
		String text = "{\"content\":\"课程讨论 ok\"}";
		String sealed = EncryptUtil.encryptInfo(text);
		assertEquals(text, EncryptUtil.decryptInfo(sealed));
		// Decrypting only the last 32 characters of the sealed text must give an empty string and
		// not throw.
		assertEquals("", EncryptUtil.decryptInfo(sealed.substring(sealed.length() - 32)));
	}

	@Test
	public void refusedRequestGivesNullWithTheAppsMessage() throws Exception {
		// An unknown path still returns a body. It is dealResult that turns the refusal into null
		// and a toast.
		String body = NetworkHandle.requestBypost("/no/such/path", new String[] {}, new String[] {});
		assertNull(NetDataDealUtils.dealResult(activity, body));
		assertEquals("请求失败(请求接口未找到!)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedRequestGivesNull() {
		// With the HTTP proxy port at 1, the request is expected to fail to connect, so
		// requestBypost returns null instead of throwing.
		System.setProperty("http.proxyPort", "1");
		assertNull(NetworkHandle.requestBypost("/course", new String[] {}, new String[] {}));
	}
}
