package concrete.happycook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import concrete.happycook.config.AppConfig;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import recipesapi.RecipesApi;

/** Runs the recipes API stand-in for each test and points the app at it through AppConfig.baseUrl. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected RecipesApi api;
	private Thread.UncaughtExceptionHandler crashHandler;

	@Before
	public void startApi() throws Exception {
		crashHandler = Thread.getDefaultUncaughtExceptionHandler();
		startApi("1.0");
		AppConfig.loginEnabled = false;
		AppConfig.userId = AppConfig.userEmail = AppConfig.userDisplayName = null;
		AppConfig.musicList = null;
		AppConfig.selectedMusicIndex = -1;
	}

	@After
	public void stopApi() {
		api.stop();
		// Main installs CrashHandler, which ends the process: keep it out of the next test.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
	}

	/** Runs the stand-in with the given newest version and points the app at it. */
	protected void startApi(String newestVersion) throws Exception {
		api = new RecipesApi(0, newestVersion, new File("stubs/api"));
		AppConfig.baseUrl = ("http://127.0.0.1:" + api.port() + "/api/").toCharArray();
	}

	/** Runs the main looper until the condition holds, while the app's worker threads run. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Waits, without running the main looper, until a worker thread has posted to the handler:
	 * the list must still agree with its adapter's data then, as it is laid out at any moment.
	 */
	protected static void assertListInStepWhenPosted(ListView list, Handler handler) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!handler.hasMessages(0)) {
			org.junit.Assert.assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		org.junit.Assert.assertEquals(list.getCount(), list.getAdapter().getCount());
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the activity that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	protected static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	protected static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
