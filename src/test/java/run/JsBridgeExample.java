/*
 * Prints a transcript of four JSON calls passed to JsBridge.dispatchMessage: a toast with content
 * and duration, an empty func, a toast with no param and a toast with no clientId. It asserts
 * nothing, so the output is all there is to read. For each message dispatch prints it, idles the
 * main looper so a posted toast appears, prints any new toast with its length, then waits up to
 * one second for the reply the bridge hands to the sender given at construction.
 */
package run;

import android.os.Looper;
import android.widget.Toast;

import app.jsbridge.JsBridge;
import app.jsbridge.JsMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** A web page's calls going through JsBridge: a toast, an empty func, a bad call, one with no client id. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeExample {
	/**
	 * Filled by the sender lambda the bridge is built with; dispatch takes one reply from it per
	 * message.
	 */
	private final BlockingQueue<JsMessage> sent = new LinkedBlockingQueue<JsMessage>();

	private void dispatch(JsBridge bridge, String json) throws InterruptedException {
		System.out.println("JS -> bridge: " + json);
		// The count before dispatching tells whether this message showed a new toast.
		int toasts = ShadowToast.shownToastCount();
		bridge.dispatchMessage(json);
		shadowOf(Looper.getMainLooper()).idle();
		if (ShadowToast.shownToastCount() > toasts)
			System.out.println("   toast shown: \"" + ShadowToast.getTextOfLatestToast() + "\" "
					+ (ShadowToast.getLatestToast().getDuration() == Toast.LENGTH_LONG ? "(long)" : "(short)"));
		// poll returns null after one second with no reply, printed as no answer.
		JsMessage back = sent.poll(1, TimeUnit.SECONDS);
		System.out.println(back == null ? "   bridge -> JS: (no answer)"
				: "   bridge -> JS: client " + back.getClientId() + " " + back.getParams());
	}

	@Test
	public void run() throws Exception {
		JsBridge bridge = new JsBridge(RuntimeEnvironment.getApplication(), message -> sent.add(message));
		// Duration 3000 is printed as long or short according to the toast the bridge makes.
		dispatch(bridge, "{\"clientId\":\"page1\",\"bundleName\":\"ui\",\"func\":\"toast\",\"param\":{\"content\":\"Welcome back\",\"duration\":3000}}");
		dispatch(bridge, "{\"clientId\":\"page1\",\"bundleName\":\"ui\",\"func\":\"\",\"param\":{}}");
		dispatch(bridge, "{\"clientId\":\"page1\",\"bundleName\":\"ui\",\"func\":\"toast\"}");
		// No clientId, so the reply, if any, shows which client the bridge names.
		dispatch(bridge, "{\"bundleName\":\"ui\",\"func\":\"toast\",\"param\":{}}");
		System.out.println("(error codes: 1 = INVALID_PARAMETER, 2 = RUNTIME_ERROR)");
	}
}
