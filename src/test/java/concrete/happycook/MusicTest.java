/*
 * Tests MyFoodDetail's music: the song list is built from mp3 files on external storage, choosing
 * one plays it looped through detail.musicPlayer, and the dialog's controls pause, resume and step
 * through the list with wraparound. Before each test three mp3 files and one text file are created
 * and registered with ShadowMediaPlayer so the player can prepare them, and a MyFoodDetail is
 * opened with fixed extras. The list found is kept in AppConfig.musicList, which AppTestCase
 * clears before each test.
 */
package concrete.happycook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import concrete.happycook.config.AppConfig;
import concrete.happycook.dialog.MusicDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class MusicTest extends AppTestCase {
	File songA, songB, songC;

	/** The device's part: mp3 files on external storage that its media player can play. */
	@Before
	public void putSongsOnStorage() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		// The expected order a song, b song, c differs from the order the files are made, and a
		// song sits in a subfolder.
		songB = new File(root, "b song.mp3");
		songA = new File(root, "music/a song.mp3");
		songC = new File(root, "c.mp3");
		// notes.txt is made too but must not be listed, as only three rows are expected.
		for (File file : new File[] { songA, songB, songC, new File(root, "notes.txt") }) {
			file.getParentFile().mkdirs();
			file.createNewFile();
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
	}

	MyFoodDetail detail;

	MusicDialog openMusic() {
		click(detail, R.id.fl_music);
		return (MusicDialog) ShadowDialog.getLatestDialog();
	}

	MediaPlayer player() {
		return detail.musicPlayer.mediaPlayer;
	}

	/** Opens the song list from the music dialog and returns it once it is filled. */
	LinearLayout chooseMusic() throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		click(openMusic().findViewById(R.id.bt_choose_music));
		// The list dialog may appear only after scanning, so the wait is for a new latest dialog
		// that holds ll_add.
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.ll_add) != null);
		return (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.ll_add);
	}

	@Before
	public void openDetail() {
		detail = start(MyFoodDetail.class, new Intent().putExtra("id", "1").putExtra("name", "Beef").putExtra("content", "<b>Beef</b>"));
	}

	@Test
	public void chosenSongPlaysLoopedAndBackStopsIt() throws Exception {
		LinearLayout songs = chooseMusic();
		assertEquals(3, songs.getChildCount());
		assertEquals("a song", text(songs.getChildAt(0), R.id.tv_text));
		assertEquals("b song", text(songs.getChildAt(1), R.id.tv_text));
		assertEquals("c", text(songs.getChildAt(2), R.id.tv_text));
		// Kept to compare by identity: opening the chooser again reuses this list rather than
		// building a new one.
		ArrayList<String[]> found = AppConfig.musicList;

		Dialog list = ShadowDialog.getLatestDialog();
		// Clicking the second row closes the list and plays b song looped, with a toast of
		// play_song followed by the song name.
		click(songs.getChildAt(1).findViewById(R.id.tv_text));
		assertFalse(list.isShowing());
		assertTrue(player().isPlaying());
		assertTrue(player().isLooping());
		assertEquals(DataSource.toDataSource(songB.getPath()), shadowOf(player()).getDataSource());
		assertEquals(detail.getString(R.string.play_song) + "b song", toast());

		chooseMusic();
		assertSame(found, AppConfig.musicList);

		// Back on the detail stops playback as well as finishing.
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(player().isPlaying());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void pauseResumesAndPreviousAndNextWrapAround() throws Exception {
		// Starting from b song at index 1, next goes to c, next again wraps to a song, and
		// iv_preview wraps back to c.
		click(chooseMusic().getChildAt(1).findViewById(R.id.tv_text));
		MusicDialog dialog = openMusic();
		assertEquals("b song", text(dialog.getWindow().getDecorView(), R.id.tv_name_song));
		// The second toggle is clicked on a newly opened dialog and resumes playback.
		click(dialog.findViewById(R.id.iv_play_pause));
		assertFalse(player().isPlaying());
		click(openMusic().findViewById(R.id.iv_play_pause));
		assertTrue(player().isPlaying());

		dialog = openMusic();
		click(dialog.findViewById(R.id.iv_next));
		assertEquals("c", text(dialog.getWindow().getDecorView(), R.id.tv_name_song));
		assertEquals(DataSource.toDataSource(songC.getPath()), shadowOf(player()).getDataSource());
		click(dialog.findViewById(R.id.iv_next));
		assertEquals("a song", text(dialog.getWindow().getDecorView(), R.id.tv_name_song));
		assertEquals(DataSource.toDataSource(songA.getPath()), shadowOf(player()).getDataSource());
		click(dialog.findViewById(R.id.iv_preview));
		assertEquals("c", text(dialog.getWindow().getDecorView(), R.id.tv_name_song));
		assertEquals(DataSource.toDataSource(songC.getPath()), shadowOf(player()).getDataSource());
		assertTrue(player().isPlaying());
	}

	@Test
	public void withoutStorageTheSongListIsEmptyAndSaysSo() throws Exception {
		// Deletes everything under external storage, deepest paths first so each folder is empty
		// when removed; the list is then empty and the toast reads Access denied.
		Files.walk(Environment.getExternalStorageDirectory().toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile)
				.forEach(File::delete);
		assertEquals(0, chooseMusic().getChildCount());
		assertEquals("Access denied", toast());
	}

	@Test
	public void withNoSongChosenEachControlToasts() {
		MusicDialog dialog = openMusic();
		// With no song chosen, each control adds exactly one toast, music_unchoosed, and nothing
		// plays.
		int[] controls = { R.id.iv_play_pause, R.id.iv_preview, R.id.iv_next };
		for (int i = 0; i < controls.length; i++) {
			click(dialog.findViewById(controls[i]));
			assertEquals(i + 1, ShadowToast.shownToastCount());
			assertEquals(detail.getString(R.string.music_unchoosed), toast());
		}
		assertFalse(player().isPlaying());
	}
}
