/*
 * Finds audio files on external storage and lets the user pick one to play on a loop.
 * loadMusicList shows a loading dialog, then on a worker thread it either scans storage
 * recursively and sorts the result into AppConfig.musicList, or reuses a list already stored.
 * Either way it then messages updateHandler. The handler runs on the thread that created this
 * object: it dismisses the loading dialog and opens a dialog with one row per song. Tapping a row
 * records its index and swaps mediaPlayer for a new looping player on that file.
 */
package concrete.happycook.tools;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import concrete.happycook.R;
import concrete.happycook.config.AppConfig;
import concrete.happycook.dialog.LoadingDialog;
import concrete.happycook.helper.DebugLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Có nhiệm vụ quét các file nhạc trong thiết bị và cho phép người dùng lựa chọn
 * bài hát
 * 
 */
@SuppressLint("HandlerLeak")
public final class MusicManager
{
  public LoadingDialog loadingDialog;
  public int           pausePosition = 0;
  public MediaPlayer   mediaPlayer;
  public Context       context = null;

  /**
   * Needs a thread with a Looper, normally the main thread, because the updateHandler field uses
   * the no-argument Handler constructor, which binds to the current thread's Looper.
   */
  public MusicManager(Context context) {
    this.context = context;
    loadingDialog = new LoadingDialog(context,
        context.getString(R.string.loading_music),
        context.getString(R.string.waiting));
    mediaPlayer = new MediaPlayer();
  }

  public final void loadMusicList()
  {

    if(AppConfig.musicList == null)
    {
      final ArrayList<String[]> musicFiles = new ArrayList<String[]>();
      final File root = Environment.getExternalStorageDirectory();
      loadingDialog.show();

      new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          scanMusicFiles(musicFiles, root);

          // Sắp xếp danh sách theo thứ tự tên
          if(musicFiles.size() != 0)
          {
            String[] a_file;
            String[] b_file;
            // Each position i is compared with every later j, and whenever the name at i sorts
            // after the name at j, the two swap through remove/add pairs. Tracing b, a: i=0, j=1
            // takes a, removes it, inserts b at 1, removes b at 0 and inserts a at 0, giving a, b.
            // compareTo is case-sensitive, so capitalised names come first.
            for(int i = 0; i < musicFiles.size(); i++)
            {
              for(int j = i; j < musicFiles.size(); j++)
              {
                a_file = musicFiles.get(i);
                b_file = musicFiles.get(j);
                if(a_file[0].compareTo(b_file[0]) > 0)
                {
                  a_file = musicFiles.get(j);
                  musicFiles.remove(j);
                  musicFiles.add(j, musicFiles.get(i));
                  musicFiles.remove(i);
                  musicFiles.add(i, a_file);
                }
              }
            }
          }

          // Stored before the message is sent, so handleMessage finds the sorted list.
          AppConfig.musicList = musicFiles;
          updateHandler.sendEmptyMessage(0);
        }
      }).start();

    }
    else
    {
      loadingDialog.show();
      // Even with a cached list the message comes from another thread, so handleMessage runs later
      // on the handler's thread, after loadMusicList has returned.
      new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          updateHandler.sendEmptyMessage(0);
        }
      }).start();
    }
  }

  /**
   * Walks depth-first: a directory recurses into each child, and a file is kept when the text
   * after its last dot equals the music_file_extends string, as the entry {name without that
   * extension, path}.
   */
  public final void scanMusicFiles(ArrayList<String[]> music_files, File root)
  {
    if(!root.exists())
    {
      // The scan runs on a worker thread: the toast is shown on the main thread
      updateHandler.post(new Runnable()
      {
        @Override
        public void run()
        {
          Toast.makeText(context, "Access denied", Toast.LENGTH_SHORT)
              .show();
        }
      });
    }

    else
    {
      // listFiles returns null for a directory that cannot be read, so such a directory is skipped
      // instead of failing the scan.
      if(root.isDirectory() && root.listFiles() != null)
      {
        // Nếu là thư mục thì tiếp tục tìm kiếm các thư mục con theo cách đệ
        // quy
        File[] allFiles = root.listFiles();
        for(File file : allFiles)
        {
          scanMusicFiles(music_files, file);
        }
      }

      // Kiểm tra file type
      if(root.isFile())
      {
        String filename = null;
        try
        {
          filename = root.getName();
          // Splits on literal dots: song.live.ext gives song, live, ext, and only the last part is
          // tested. A name with no dot gives one part, the whole name.
          String[] parts = filename.split("\\.");

          if(parts[parts.length - 1].equals(context
              .getString(R.string.music_file_extends)))
          {
            // Bỏ phần đuôi file và thêm vào mảng
            music_files.add(new String[]
              {
                  filename.replace("."
                              + context
                                  .getString(R.string.music_file_extends),
                          ""), root.getPath()
              });
          }
        }
        catch(Exception e)
        {
          // A failure on one file is only printed, and the scan goes on with the rest.
          e.printStackTrace();

        }
      }
    }
  }

  public final void stopMusic()
  {
    if(mediaPlayer.isPlaying())
    {
      mediaPlayer.stop();
    }
  }

  Handler updateHandler = new Handler()
                        {
                          @Override
                          public void handleMessage(Message msg)
                          {
                            super.handleMessage(msg);
                            // A new Dialog is built for every message, so each loadMusicList call
                            // shows a fresh list built from AppConfig.musicList.
                            final Dialog load_music_dialog = new Dialog(
                                context);
                            load_music_dialog.setTitle(context
                                .getString(R.string.choose_music_confirm));
                            load_music_dialog
                                .setContentView(R.layout.load_all_music);
                            final LinearLayout ll_add = (LinearLayout) load_music_dialog
                                .findViewById(R.id.ll_add);
                            loadingDialog.dismiss();
                            load_music_dialog.show();

                            for(int i = 0; i < AppConfig.musicList.size(); i++)
                            {
                              final String[] song_detail = AppConfig.musicList
                                  .get(i);

                              View view_item = View.inflate(context,
                                  R.layout.item_textview, null);
                              TextView textview_item = (TextView) view_item
                                  .findViewById(R.id.tv_text);
                              // Copied into a final local so the listener captures this row's
                              // index and not the loop variable.
                              final int local_index = i;
                              textview_item
                                  .setOnClickListener(new View.OnClickListener()
                                  {
                                    @Override
                                    public void onClick(View v)
                                    {
                                      // Người dùng lựa chọn bài hát ở đây
                                      final String SONG_NAME = song_detail[0];
                                      final String SONG_LOCAL_PATH = song_detail[1];

                                      // Set before playback is tried, so the index stays set even
                                      // if the file fails to open.
                                      AppConfig.selectedMusicIndex = local_index;
                                      // Thử mở và nghe thử nội dung file âm
                                      // nhạc
                                      DebugLogger.logStart(getClass());
                                      try
                                      {
                                        // Releasing the old player stops any song already playing
                                        // before a new one replaces it. prepare is synchronous, so
                                        // the file is read on the handler's thread.
                                        mediaPlayer.release();
                                        mediaPlayer = new MediaPlayer();
                                        mediaPlayer
                                            .setDataSource(SONG_LOCAL_PATH);
                                        mediaPlayer.prepare();
                                        mediaPlayer.setLooping(true);
                                        mediaPlayer.start();
                                        Toast mToast = Toast
                                            .makeText(
                                                context,
                                                context
                                                    .getString(R.string.play_song)
                                                    + SONG_NAME,
                                                Toast.LENGTH_SHORT);
                                        mToast.setGravity(Gravity.CENTER, 0, 0);
                                        mToast.show();
                                      }
                                      catch(IllegalArgumentException e)
                                      {
                                        e.printStackTrace();
                                      }
                                      catch(IllegalStateException e)
                                      {
                                        e.printStackTrace();
                                      }
                                      catch(IOException e)
                                      {
                                        e.printStackTrace();
                                      }

                                      // Placed after the try/catch, so the dialog closes whether
                                      // or not the song started.
                                      load_music_dialog.dismiss();
                                    }
                                  });
                              textview_item.setText(song_detail[0]);
                              ll_add.addView(view_item);
                            }

                          }
                        };
}
