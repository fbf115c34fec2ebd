/*
 * Controls background music through a shared MusicManager and the static musicList and
 * selectedMusicIndex in AppConfig. Each musicList entry holds the display name at 0 and the data
 * source at 1. The listeners are chosen once in the constructor. With no song selected, every
 * control only shows a toast. With a song selected, the play or pause button gets the action that
 * matches the player's state at build time, and previous and next move through the list with
 * wraparound. The finish button dismisses the dialog and then calls loadMusicList.
 */
package concrete.happycook.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import concrete.happycook.R;
import concrete.happycook.config.AppConfig;
import concrete.happycook.tools.MusicManager;

import java.io.IOException;

/**
 * @see 設置本地音樂, 依據背景播放音樂而改變功能及顯示
 */
public final class MusicDialog extends Dialog {

	public Context context;
	public MusicManager musicPlayer;
	public TextView songName;

	public MusicDialog(Context context, MusicManager musicPlayer) {
		super(context);
		this.context = context;
		this.setTitle(this.context.getString(R.string.play_music));
		// The feature is requested before setContentView, which Android requires for window
		// features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.my_music_dialog);
		this.musicPlayer = musicPlayer;

		ImageView ivPlayPause = (ImageView) this.findViewById(R.id.iv_play_pause);
		ImageView ivPreview = (ImageView) this.findViewById(R.id.iv_preview);
		ImageView ivNext = (ImageView) this.findViewById(R.id.iv_next);
		songName = (TextView) this.findViewById(R.id.tv_name_song);

		// An index of -1 marks that no song is selected.
		if (AppConfig.selectedMusicIndex != -1) {// 已選歌曲
			songName.setText(AppConfig.musicList.get(AppConfig.selectedMusicIndex)[0]);
			// Selected state lets the song name scroll when its layout uses marquee ellipsizing.
			songName.setSelected(true);
			// isPlaying is read only while the dialog is built. Both actions dismiss the dialog,
			// so the icon never has to change while it is open.
			if (this.musicPlayer.mediaPlayer.isPlaying()) {
				ivPlayPause.setBackgroundResource(R.drawable.pause_song_selector);
				ivPlayPause.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// pausePosition keeps where the song paused, in milliseconds. A value of 0
						// means there is nothing to resume.
						musicPlayer.pausePosition = musicPlayer.mediaPlayer.getCurrentPosition();
						musicPlayer.mediaPlayer.pause();
						dismiss();
					}
				});
			} else {
				ivPlayPause.setBackgroundResource(R.drawable.play_song_selector);
				ivPlayPause.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (musicPlayer.pausePosition == 0) {
							try {
								// The old player is released and replaced, then prepared
								// synchronously and set to loop for the selected song.
								musicPlayer.mediaPlayer.release();
								musicPlayer.mediaPlayer = new MediaPlayer();
								musicPlayer.mediaPlayer.setDataSource(AppConfig.musicList.get(AppConfig.selectedMusicIndex)[1]);
								musicPlayer.mediaPlayer.prepare();
								musicPlayer.mediaPlayer.setLooping(true);
								musicPlayer.mediaPlayer.start();
							} catch (IllegalArgumentException e) {
								// Failures are only printed. The dialog is still dismissed and the
								// new player may be left unstarted.
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else {
							// A nonzero pausePosition means the same player was paused, so start
							// resumes it where it stopped.
							musicPlayer.mediaPlayer.start();
						}
						dismiss();
					}
				});
			}

			ivPreview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Going back from the first song wraps to the last one, so with 5 songs index
					// 0 becomes 4.
					if (AppConfig.selectedMusicIndex == 0) {
						AppConfig.selectedMusicIndex = AppConfig.musicList.size() - 1;
					} else {
						AppConfig.selectedMusicIndex -= 1;
					}
					// A playing track switches at once. Otherwise pausePosition is reset to 0, so
					// the next play builds a player for the new song instead of resuming the old
					// one.
					if (musicPlayer.mediaPlayer.isPlaying()) {
						try {
							musicPlayer.mediaPlayer.release();
							musicPlayer.mediaPlayer = new MediaPlayer();
							musicPlayer.mediaPlayer.setDataSource(AppConfig.musicList.get(AppConfig.selectedMusicIndex)[1]);
							musicPlayer.mediaPlayer.prepare();
							musicPlayer.mediaPlayer.setLooping(true);
							musicPlayer.mediaPlayer.start();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						musicPlayer.pausePosition = 0;
					}
					songName.setText(AppConfig.musicList.get(AppConfig.selectedMusicIndex)[0]);
				}
			});

			ivNext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Going forward from the last song wraps to the first one, so with 5 songs
					// index 4 becomes 0.
					if (AppConfig.selectedMusicIndex == AppConfig.musicList.size() - 1) {
						AppConfig.selectedMusicIndex = 0;
					} else {
						AppConfig.selectedMusicIndex += 1;
					}
					if (musicPlayer.mediaPlayer.isPlaying()) {
						try {
							musicPlayer.mediaPlayer.release();
							musicPlayer.mediaPlayer = new MediaPlayer();
							musicPlayer.mediaPlayer.setDataSource(AppConfig.musicList.get(AppConfig.selectedMusicIndex)[1]);
							musicPlayer.mediaPlayer.prepare();
							musicPlayer.mediaPlayer.setLooping(true);
							musicPlayer.mediaPlayer.start();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						musicPlayer.pausePosition = 0;
					}
					// The shown name follows the new index even if loading the track failed.
					songName.setText(AppConfig.musicList.get(AppConfig.selectedMusicIndex)[0]);
				}
			});
		} else {// 未選歌曲
			// With no selection, each control shows the same centered toast and leaves the player
			// untouched.
			ivPlayPause.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast toast = Toast.makeText(context, context.getString(R.string.music_unchoosed), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			});

			ivPreview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast toast = Toast.makeText(context, context.getString(R.string.music_unchoosed), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			});

			ivNext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast toast = Toast.makeText(context, context.getString(R.string.music_unchoosed), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			});
		}

		Button btFinish = (Button) this.findViewById(R.id.bt_choose_music);
		btFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed first, then the manager reloads its music list.
				dismiss();
				musicPlayer.loadMusicList();
			}
		});
	}

}
