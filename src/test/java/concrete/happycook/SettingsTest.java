/*
 * Checks three parts of the main screen. The update dialog appears only once the API reports a
 * newer version, and its button opens the store. The settings screen shows the version and its
 * mail, store and fan-page links. Back on Main asks before closing and clears the music state only
 * on Yes. Intents are read back one at a time from Robolectric's queue of started activities, so
 * each assertion takes the intent from the click just before it.
 */
package concrete.happycook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import concrete.happycook.config.AppConfig;
import concrete.happycook.dialog.UpdateDialog;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends AppTestCase {

	@Test
	public void updateDialogNamesANewerVersionAndOpensTheStore() throws Exception {
		Main same = start(Main.class, null);
		// Nothing can be waited for when no dialog should appear, so the test waits 1500 ms of
		// wall time and then checks that none was created.
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertNull(same.updateDialog);

		// The API is restarted reporting "2.0", and a fresh Main is started against it.
		api.stop();
		startApi("2.0");
		Main main = start(Main.class, null);
		waitFor(() -> main.updateDialog != null);
		UpdateDialog dialog = main.updateDialog;
		assertTrue(dialog.isShowing());
		// The expected text is update_available followed directly by "2.0", with no separator.
		assertEquals(main.getString(R.string.update_available) + "2.0", text(dialog.getWindow().getDecorView(), R.id.tv_version));
		dialog.findViewById(R.id.bt_update).performClick();
		assertFalse(dialog.isShowing());
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(main.getString(R.string.market_url), store.getDataString());
	}

	@Test
	public void settingsShowsTheVersionAndOpensItsLinks() throws Exception {
		Main main = start(Main.class, null);
		click(main, R.id.fl_information);
		Setting setting = follow(main, Setting.class);
		assertEquals("Version 1.0", text(setting, R.id.tv_version));

		click(setting, R.id.bt_contact_us);
		Intent chooser = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual mail intent in EXTRA_INTENT, so the mail fields are
		// checked on that inner intent.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals(setting.getString(R.string.mail_to), mail.getDataString());
		assertEquals(setting.getString(R.string.mail_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// The two arrays are parallel: `buttons[i]` must open `links[i]`, for example
		// bt_facebook_fanpage opens facebook_fanpage_url.
		int[] buttons = { R.id.bt_more_app, R.id.bt_facebook_fanpage, R.id.bt_google_play };
		int[] links = { R.string.market_url_more_app, R.string.facebook_fanpage_url, R.string.market_url };
		for (int i = 0; i < buttons.length; i++) {
			click(setting, buttons[i]);
			Intent link = shadowOf(setting).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, link.getAction());
			assertEquals(setting.getString(links[i]), link.getDataString());
		}
		click(setting, R.id.fl_back);
		assertTrue(setting.isFinishing());
	}

	static void pressBack(Main main) {
		// Android's Activity acts on back at the key-up that follows its key-down, so both events
		// are sent.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backOnMainAsksThenYesForgetsTheMusicAndCloses() throws Exception {
		Main main = start(Main.class, null);
		// A non-null list and index 0 are set so that No can be seen to keep them, and Yes to
		// reset them to null and -1.
		AppConfig.musicList = new ArrayList<String[]>();
		AppConfig.selectedMusicIndex = 0;

		pressBack(main);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.logout_confirm), shadowOf(confirm).getMessage().toString());
		click(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(main.isFinishing());
		assertEquals(0, AppConfig.selectedMusicIndex);

		pressBack(main);
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(main.isFinishing());
		assertNull(AppConfig.musicList);
		assertEquals(-1, AppConfig.selectedMusicIndex);
	}
}
