/*
 * Builds a list of popular dishes. onCreate fetches a JSON array on a worker thread and posts each
 * element to addItemHandler, which inflates a row, fills it and appends it to listLayout on the UI
 * thread. failHandler ends the load by dismissing the loading dialog: what -1 also shows a
 * connection-failure toast, while what 0, sent by finishLoading, dismisses silently. Tapping a row
 * opens FoodDetail with that row's id, name, category and image URL as extras.
 */
package concrete.happycook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import concrete.happycook.config.AppConfig;
import concrete.happycook.dialog.LoadingDialog;
import concrete.happycook.helper.DebugLogger;
import concrete.happycook.helper.ImageLoaderHelper;
import concrete.happycook.helper.JsonParser;
import concrete.happycook.tools.AppHelper;

public class HotList extends Activity {
	public LinearLayout listLayout;
	public LoadingDialog loadingDialog;
	public JsonParser jsonClient;
	public AppHelper appUtils;
	public ImageLoaderHelper imageLoader;
	/**
	 * Request codes for the account and login screens started from onClick.
	 */
	public static int requestAccount = 1, requestLogin = 2;
	/**
	 * Static, so it is shared across instances; it is cleared when the back key leaves this
	 * screen.
	 */
	public static Drawable cachedBackground = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotlist);
		listLayout = (LinearLayout)findViewById(R.id.ll_addview);
		jsonClient = new JsonParser();
		appUtils = new AppHelper(this);
		imageLoader = new ImageLoaderHelper(this);
		loadingDialog = new LoadingDialog(this, getString(R.string.getting_data), getString(R.string.waiting));
		if(appUtils.isConnected()){
			loadingDialog.show();
			Thread loadingThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// A null result throws inside the try below and is reported like any other
					// failure, through failHandler with what -1.
					JSONObject result = jsonClient.requestJson(AppConfig.buildUrl(AppConfig.hotListPath));
					try {
						if (result.getInt(getString(R.string.success)) == 1) {
							DebugLogger.logEvent(getClass());
							JSONArray data = result
									.getJSONArray(getString(R.string.data));
							// Each element goes out as its own message, with what set to its index
							// and obj to the JSON object. All handlers were created on the UI
							// thread, so the messages are handled in the order sent, and every row
							// is added before the dismissal from finishLoading arrives.
							for (int i = 0; i < data.length(); i++) {
								JSONObject o = data.getJSONObject(i);
								addItemHandler.sendMessage(addItemHandler
										.obtainMessage(i, o));
							}
							finishLoading();
						} else {
							failHandler.sendEmptyMessage(-1);
						}
					} catch (Exception e) {
						failHandler.sendEmptyMessage(-1);
						e.printStackTrace();
					}
				}
			});
			loadingThread.start();
		}else{
			Toast toast = Toast.makeText(getBaseContext(),
					getString(R.string.no_connect), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * add item to list
	 */
	Handler addItemHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			final JSONObject o = (JSONObject) msg.obj;
			// The row is inflated without a parent, so the layout params from AppConfig are set
			// explicitly before it is added.
			View v = View.inflate(HotList.this, R.layout.item_hot_list, null);
			ImageButton ib = (ImageButton) v.findViewById(R.id.ib_image_large);
			Button bt = (Button) v.findViewById(R.id.bt_category);
			TextView tv = (TextView) v.findViewById(R.id.tv_name);
			ProgressBar pb = (ProgressBar) v.findViewById(R.id.pb);
			v.setLayoutParams(AppConfig.getLinearLayoutParams());
			try {
				final String id = o.getString(getString(R.string.id_j));
				final String name = o.getString(getString(R.string.name_j));
				final String category = o.getString(getString(R.string.category_j));
				final String image = o.getString(getString(R.string.image_j));
				tv.setText(name);
				// The category arrives as a string and is parsed to an integer to look up its
				// display name.
				bt.setText(appUtils.getCategoryName(Integer.valueOf(category)));
				imageLoader.loadImage(pb, ib, image);
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(getBaseContext(), FoodDetail.class);
						i.putExtra(getString(R.string.id_j), id);
						i.putExtra(getString(R.string.name_j), name);
						i.putExtra(getString(R.string.category_j), category);
						i.putExtra(getString(R.string.image_j), image);
						startActivity(i);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
			listLayout.addView(v);
		};
	};

	Handler failHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Dismisses on every message, so what 0 from finishLoading serves as the normal end of
			// loading.
			loadingDialog.dismiss();
			switch (msg.what) {
			case -1:
				Toast toast = Toast.makeText(getBaseContext(),
						getString(R.string.connection_fail), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			default:
				break;
			}
		};
	};

	public void onClick (View v){
		switch (v.getId()) {
		case R.id.fl_back:
			finish();
			break;
		case R.id.fl_login:
			// A logged-in user is sent to the account screen, anyone else to the login screen,
			// each under its own request code.
			if (AppConfig.loginEnabled){
				startActivityForResult(new Intent(getBaseContext(),
						AccountInformation.class), requestAccount);
			}else{
				startActivityForResult(new Intent(getBaseContext(), Login.class), requestLogin);
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Signals success by sending what 0 to failHandler, which only dismisses the dialog.
	 */
	public final void finishLoading (){
		failHandler.sendEmptyMessage(0);
		
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			cachedBackground = null;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
