/*
 * Drives JsBridge with JSON strings under Robolectric and reads its replies from a queue that the
 * sender fills, so toasts and replies can both be checked. The toast test pins the 2500/2499
 * duration threshold and checks that the reply waits until the toast is gone. The error test
 * checks which failures are answered and which are dropped silently.
 */
package app.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
	private final BlockingQueue<JsMessage> sent = new LinkedBlockingQueue<JsMessage>();
	private final JsBridge bridge = new JsBridge(RuntimeEnvironment.getApplication(), sent::add);

	/**
	 * Builds a request with clientId web1, bundleName ui and the given func; param is inserted
	 * raw, so it may be a non-object.
	 */
	private static String call(String func, String param) {
		return "{\"clientId\":\"web1\",\"bundleName\":\"ui\",\"func\":\"" + func + "\",\"param\":" + param + "}";
	}

	private JsMessage next() throws InterruptedException {
		// Waits up to 5 seconds and returns null on timeout.
		return sent.poll(5, TimeUnit.SECONDS);
	}

	@Test
	public void toastIsShownAndAnsweredToTheSameClient() throws Exception {
		bridge.dispatchMessage(call("toast", "{\"content\":\"hello\",\"duration\":2500}"));
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		// answered once the toast has gone, not while it shows
		assertNull(sent.poll(3000, TimeUnit.MILLISECONDS));
		// The reply carries the caller's clientId and toastCallBack "true".
		JsMessage back = next();
		assertEquals("web1", back.getClientId());
		assertEquals("true", back.getParams().get("toastCallBack"));

		bridge.dispatchMessage(call("toast", "{\"content\":\"short\",\"duration\":2499}"));
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		assertEquals("web1", next().getClientId());
	}

	@Test
	public void errorsAreAnsweredOnlyWhenTheClientIdIsKnown() throws Exception {
		bridge.dispatchMessage(call("", "{}"));
		JsMessage error = next();
		assertEquals("web1", error.getClientId());
		assertEquals(JsErrorCode.INVALID_PARAMETER.ordinal(), error.getParams().getInt("error"));

		// "param" is not an object: fails after the client id was read
		bridge.dispatchMessage(call("toast", "\"x\""));
		error = next();
		assertEquals("web1", error.getClientId());
		assertEquals(JsErrorCode.RUNTIME_ERROR.ordinal(), error.getParams().getInt("error"));

		// No reply and no toast when clientId is missing or empty, or when the text isn't JSON.
		bridge.dispatchMessage("{\"func\":\"toast\",\"param\":{}}");
		bridge.dispatchMessage("{\"clientId\":\"\",\"func\":\"\",\"param\":{}}");
		bridge.dispatchMessage("not json");
		assertNull(sent.poll(200, TimeUnit.MILLISECONDS));
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
