/*
 * Main is the start screen. On create it installs a crash handler and stores the display width in
 * AppConfig. It loads the saved login state into AppConfig and records whether external storage is
 * mounted in FileManager. It then shows pages in a FlipViewController fed by MainPageAdapter. If
 * the device is online, a background thread fetches update info and posts a differing version
 * string to updateHandler, which shows an UpdateDialog on the UI thread. Back asks for
 * confirmation, and on yes the shared music state is cleared and the activity finishes.
 */
package concrete.happycook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.aphidmobile.flip.FlipViewController;
import com.apperhand.device.android.AndroidSDKProvider;

import concrete.happycook.config.AppConfig;
import concrete.happycook.dialog.MainPageAdapter;
import concrete.happycook.dialog.UpdateDialog;
import concrete.happycook.helper.CrashHandler;
import concrete.happycook.helper.DebugLogger;
import concrete.happycook.helper.JsonParser;
import concrete.happycook.tools.AppHelper;
import concrete.happycook.tools.FileManager;

import org.json.JSONObject;

public class Main extends Activity {

	private FlipViewController flipView;
	/**
	 * Replaced in doLoginChecking by a three-element array (id, username, display name) when login
	 * is enabled, or by null when it is not, so the initial two-slot array is never read.
	 */
	public String[] loginInfo = new String[2];
	public JsonParser jsonClient;
	public String version;
	public AppHelper appHelper;
	public UpdateDialog updateDialog;

	@SuppressLint("HandlerLeak")
	Handler updateHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);

			updateDialog = new UpdateDialog(Main.this, msg.obj.toString());
			updateDialog.show();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installed first, so an exception escaping later in onCreate, or from a thread with no
		// handler of its own, reaches CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this)); // set
																			// crash
																			// handler

		setTitle(getString(R.string.happycook));

		// Width in pixels of the default display, kept in a static AppConfig field.
		AppConfig.baseWidth = this.getWindowManager().getDefaultDisplay()
				.getWidth(); // get device width
		version = getString(R.string.version);

		AndroidSDKProvider.initSDK(this);

		// appHelper must exist before doLoginChecking runs, because that method reads
		// appHelper.context.
		appHelper = new AppHelper(this); // create helper
		jsonClient = new JsonParser();

		// initialize login information
		doLoginChecking();

		// check external storage availability
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Only MEDIA_MOUNTED counts as usable; any other state, read-only mounts included,
			// sets the flag to false.
			FileManager.useExternalStorage = true;
			DebugLogger.logEvent(appHelper.getClass());
		} else {
			FileManager.useExternalStorage = false;
			DebugLogger.logEvent(appHelper.getClass());
		}

		// initialize flip view container
		flipView = new FlipViewController(this);
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving the memory of the
		// flip animation bitmaps at the cost of transparency.
		flipView.setAnimationBitmapFormat(Bitmap.Config.RGB_565);
		flipView.setAdapter(new MainPageAdapter(this));
		setContentView(flipView);

		// check update
		if (appHelper.isConnected()) {
			// check update version
			new Thread(new Runnable() {
				// Runs off the UI thread because it does network I/O; it only talks to the UI
				// through updateHandler.
				public final void run() {
					try {
						JSONObject jo = jsonClient
								.requestJson(AppConfig
										.buildUrl(AppConfig.updateCheckerPath));
						DebugLogger.logEvent(getClass());
						// The success field is compared as the string "1". A null response or a
						// missing key throws, the catch below swallows it, and no dialog appears.
						if (jo.getString(getString(R.string.success)).equals(
								"1")) {
							// Any difference triggers the dialog, not only a newer version: a
							// server value of "1.2" against a local "1.3" still posts a message.
							if (!jo.getString(getString(R.string.version_j))
									.equals(version))
								updateHandler.sendMessage(updateHandler
										.obtainMessage(
												0,
												jo.getString(getString(R.string.version_j))));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

		}
	}

	/**
	 * Reads the private preferences file named by AppConfig.userType. Absent keys fall back to
	 * false or "", so a first run counts as logged out.
	 */
	private void doLoginChecking() {
		SharedPreferences prefs = appHelper.context.getSharedPreferences(
				AppConfig.userType, Context.MODE_PRIVATE);
		AppConfig.loginEnabled = prefs.getBoolean(appHelper.context.getString(R.string.login_j), false);
		loginInfo = AppConfig.loginEnabled ? new String[] {
				prefs.getString(appHelper.context.getString(R.string.id_user), ""),
				prefs.getString(appHelper.context.getString(R.string.username_j), ""),
				prefs.getString(appHelper.context.getString(R.string.display_name), "") }
				: null;

		// When logged out, only the display name is set, to the login label; userId and userEmail
		// keep whatever values they already held.
		if (loginInfo != null) {
			AppConfig.userId = loginInfo[0];
			AppConfig.userEmail = loginInfo[1];
			AppConfig.userDisplayName = loginInfo[2];
		} else
			AppConfig.userDisplayName = getString(R.string.login);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flip view gets its onResume and onPause calls in step with the activity's own
		// lifecycle.
		flipView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		flipView.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Reacting only to ACTION_DOWN keeps a single Back press from opening the dialog twice.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(getString(R.string.logout));
			dialog.setMessage(getString(R.string.logout_confirm));
			dialog.setPositiveButton(getString(R.string.yes),
					new AlertDialog.OnClickListener() {
						public final void onClick(
								DialogInterface dialoginterface, int i) {
							// The static music list and index are reset before finishing, because
							// static fields outlive this activity.
							AppConfig.musicList = null;
							AppConfig.selectedMusicIndex = -1;
							finish();
						}
					});
			// The empty listener relies on the button's default dismissal, leaving the activity
			// open.
			dialog.setNegativeButton(getString(R.string.no),
					new AlertDialog.OnClickListener() {
						public final void onClick(
								DialogInterface dialoginterface, int i) {
						}
					});
			dialog.show();
			// the dialog decides: Back itself must not close Main
			return true;
		}

		// Every key except Back gets the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
