/*
 * MyFoodDetail shows one food from the launching intent's id, name and HTML content extras. The
 * image is loaded on a background thread with AppHelper.loadBitmap(foodId) and handed to
 * imageHandler, which sets it on the image button. A music button opens a MusicDialog around this
 * screen's MusicManager. Both exit paths stop the music before finishing.
 */
package concrete.happycook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import concrete.happycook.dialog.MusicDialog;
import concrete.happycook.helper.DebugLogger;
import concrete.happycook.tools.AppHelper;
import concrete.happycook.tools.MusicManager;

@SuppressLint("HandlerLeak")
public class MyFoodDetail extends Activity {

	public AppHelper appHelper;
	public TextView titleView, contentView;
	public ImageButton imageButton;
	public MusicDialog musicDialog;
	public String foodId, foodName, foodContent;
	public static int j = 1, k = 2;
	public MusicManager musicPlayer;
	/**
	 * Display width in pixels, set in onCreate and used to size the square image.
	 */
	public int screenWidth = 0;

	Handler imageHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bitmap bitmap = (Bitmap) msg.obj;
			imageButton.setImageBitmap(bitmap);
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_food_detail);

		foodId = getIntent().getStringExtra(getString(R.string.id_j));
		foodName = getIntent().getStringExtra(getString(R.string.name_j));
		foodContent = getIntent().getStringExtra(getString(R.string.content_j));
		titleView = (TextView) findViewById(R.id.title);
		imageButton = (ImageButton) findViewById(R.id.ib_image);
		contentView = (TextView) findViewById(R.id.tv);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// Square side is the width minus 28 px; for example, a 480 px display gives a 452 by 452
		// image.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth - 7 * 4,
				screenWidth - 7 * 4);
		musicPlayer = new MusicManager(this);

		DebugLogger.logEvent(getClass());

		appHelper = new AppHelper(this.getBaseContext());

		imageButton.setLayoutParams(layoutParams);
		// A TextView scrolls as a marquee only while selected, if its layout enables marquee.
		titleView.setSelected(true);
		titleView.setText(foodName);
		// Html.fromHtml turns the HTML markup in the content extra into styled text.
		contentView.setText(Html.fromHtml(foodContent));

		// load bitmap
		/* Implement asynchronously load image */
		new Thread(new Runnable() {
			public final void run() {
				// The bitmap travels in msg.obj so that setImageBitmap runs on the UI thread.
				Bitmap bitmap = appHelper.loadBitmap(foodId);
				imageHandler.sendMessage(imageHandler.obtainMessage(0, bitmap));
			}
		}).start();

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_back:
			// Music is stopped before finishing here and on Back alike.
			musicPlayer.stopMusic();
			finish();
			break;
		case R.id.fl_music:
			// A new dialog is created on each click, all sharing the same musicPlayer.
			musicDialog = new MusicDialog(this, musicPlayer);
			musicDialog.show();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// super.onKeyDown still runs afterward, so the default Back handling follows this
			// finish.
			musicPlayer.stopMusic();
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
