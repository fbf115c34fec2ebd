/*
 * Shows one dish's detail screen. onCreate reads the id, name, category and image URL from the
 * launching Intent, fetches the dish's HTML content on a worker thread and hands it to
 * contentHandler, which loads the image and renders the text on the UI thread. At the same time,
 * loadMarkState queries FoodDatabase for the id, and markHandler switches the mark button between
 * its unmarked and marked look. Saving an unmarked dish goes through saveFood, whose thread writes
 * the row and the image; saveHandler then reruns loadMarkState so the button flips to marked. The
 * content field is shared across these threads and stays null until the fetch succeeds.
 */
package concrete.happycook;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import concrete.happycook.config.AppConfig;
import concrete.happycook.database.FoodDatabase;
import concrete.happycook.dialog.LoadingDialog;
import concrete.happycook.dialog.MusicDialog;
import concrete.happycook.helper.DebugLogger;
import concrete.happycook.helper.ImageLoaderHelper;
import concrete.happycook.helper.JsonParser;
import concrete.happycook.tools.AppHelper;
import concrete.happycook.tools.MusicManager;

public class FoodDetail extends Activity{
	public FrameLayout markLayout;
	public ImageButton imageButton;
	public TextView titleView;
	public TextView contentView;
	public ProgressBar progressBar;
	public Button markButton;
	public String content;
	public String foodId;
	public String foodName;
	public String category;
	public String imageUrl;
	public JsonParser jsonClient;
	public ImageLoaderHelper imageLoader;
	public int codeMarked = 1;
	public int codeUnmarked = 2;
	public AppHelper appUtils;
	public MusicManager soundPlayer;
	public MusicDialog musicDialog;
	public LoadingDialog loadingDialog;
	/**
	 * Display width in pixels, set in onCreate and used only to size the image.
	 */
	public int screenWidth = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_detail);
		foodId = getIntent().getStringExtra(getString(R.string.id_j));
		foodName = getIntent().getStringExtra(getString(R.string.name_j));
		category = getIntent().getStringExtra(getString(R.string.category_j));
		imageUrl = getIntent().getStringExtra(getString(R.string.image_j));
		titleView = (TextView)findViewById(R.id.title);
		titleView.setSelected(true);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// The image button becomes a square 28 pixels narrower than the screen; for example, a
		// 720-pixel-wide display gives a 692 x 692 image.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth - 28, screenWidth -28);
		DebugLogger.logEvent(getClass());
		jsonClient = new JsonParser();
		imageLoader = new ImageLoaderHelper(getBaseContext());
		appUtils = new AppHelper(getBaseContext());
		soundPlayer = new MusicManager(this);
		imageButton = (ImageButton)findViewById(R.id.ib_image);
		contentView = (TextView)findViewById(R.id.tv);
		progressBar = (ProgressBar)findViewById(R.id.pb);
		markButton = (Button)findViewById(R.id.bt_mark);
		markLayout = (FrameLayout)findViewById(R.id.fl_mark);
		imageButton.setLayoutParams(layoutParams);
		titleView.setText(foodName);
		loadingDialog = new LoadingDialog(this, getString(R.string.save_data), getString(R.string.waiting));
		// The saved-state check starts even when offline; the else branch below then closes the
		// screen.
		loadMarkState();
		if (appUtils.isConnected()) {
			Thread loadingThread = new Thread(new Runnable() {
				public void run() {
					try {
						// The URL is the detail path, then the id resource string, then the food
						// id. Content is kept only when the reply's success field equals 1;
						// otherwise the text view is never filled.
						String urlStr = AppConfig.buildUrl(AppConfig.foodDetailPath)
								+ getString(R.string.id) + foodId;
						JSONObject result = jsonClient.requestJson(urlStr);
						if ((result != null && (result.getInt(getString(R.string.success)) == 1))) {
							content = result.getString(getString(R.string.content_j));
							DebugLogger.logEvent(getClass());
							// Views may only be touched on the UI thread, so the result is posted
							// to contentHandler rather than set here.
							contentHandler.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			loadingThread.start();
		} else {
			Toast toast = Toast.makeText(getBaseContext(),
					getString(R.string.no_connect), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			finish();
		}
	}

	/**
	 * load the image and show the content text
	 */
	Handler contentHandler = new Handler() {

		// Runs on the UI thread after content has been set. It starts the image download into
		// imageButton, with progressBar as the indicator, and renders content as HTML.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			imageLoader.loadImage(progressBar, imageButton, imageUrl);
			contentView.setText(Html.fromHtml(content));
		};
	};

	/**
	 * check food is saved, change layout depends on its situation
	 */
	public final void loadMarkState() {
		// Queries on a worker thread and reports through markHandler: what 0 when no row exists
		// for foodId, 1 when one does.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				FoodDatabase database = new FoodDatabase(getBaseContext());
				Cursor c = database.queryFoodById(foodId);
				if (!c.moveToFirst()) {
					markHandler.sendEmptyMessage(0);
				} else {
					markHandler.sendEmptyMessage(1);
				}
				// The cursor and the database are closed whichever message was sent.
				c.close();
				database.closeDatabase();
			}
		});
		thread.start();
	}

	Handler markHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each state replaces the click listener on markLayout, so repeated calls leave only
			// the latest behaviour in place.
			switch (msg.what) {
			case 0:
				markButton.setBackgroundResource(R.drawable.unmark);
				markLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Nothing is saved before the content has arrived.
						if (AppConfig.userId != null && content != null) {
							saveFood();
						} else {
							// The toast names the condition that failed; being logged out takes
							// precedence over content that is still loading.
							Toast toast = Toast.makeText(getApplicationContext(), getString(
									AppConfig.userId == null ? R.string.login_to_save_data : R.string.waiting), Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show(); 
						}
					}
				});
				break;
			case 1:
				// Already saved: tapping only repeats the save-success toast instead of inserting
				// again.
				markButton.setBackgroundResource(R.drawable.marked);
				markLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Toast toast = Toast.makeText(getApplicationContext(),
								getString(R.string.save_success), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show(); 
					}
				});
				break;
			default:
				break;
			}
		};
	};

	/**
	 * add this food to favorite
	 */
	public final void saveFood() {
		// The picture is taken from imageButton's drawing cache on the UI thread before the worker
		// starts, so the worker receives a ready bitmap.
		imageButton.buildDrawingCache();
		final Bitmap bitmap = imageButton.getDrawingCache();
		loadingDialog.show();
		Thread saveThread = new Thread(new Runnable() {

			@Override
			public void run() {
				FoodDatabase database = new FoodDatabase(getBaseContext());
				// The row stores the id, name, category and HTML content; the bitmap is written
				// separately by appUtils.saveImage under the food id.
				database.insertFood(foodId, foodName, category, content);
				database.closeDatabase();
				appUtils.saveImage(bitmap, foodId);
				saveHandler.sendEmptyMessage(0);
			}
		});
		saveThread.start();
	}

	Handler saveHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loadingDialog.dismiss();
			Toast toast = Toast.makeText(getApplicationContext(),
					getString(R.string.save_success), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			// Re-reading the saved state turns the button to marked and swaps in the toast-only
			// listener.
			loadMarkState();
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handles the back and music buttons by view id; back stops any music before closing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_back:
			soundPlayer.stopMusic();
			finish();
			break;
		case R.id.fl_music:
			musicDialog = new MusicDialog(this, soundPlayer);
			musicDialog.show();
			break;
		default:
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Music is stopped before finishing, and the key event is still passed on to the
		// superclass afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			soundPlayer.stopMusic();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
