/*
 * Shows the dishes of one category, whose id and name come from intent extras, in a list that
 * grows page by page. loadFoodPage runs each request on a worker thread. The parsed rows go to
 * itemsHandler, which appends them to foodItems and refreshes the adapter on the main thread.
 * dismissHandler closes the loading dialog. onCreate loads only the first page, and Back clears
 * the collected rows.
 */
package concrete.happycook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import concrete.happycook.config.AppConfig;
import concrete.happycook.dialog.FoodCategoryAdapter2;
import concrete.happycook.dialog.LoadingDialog;
import concrete.happycook.helper.JsonParser;
import concrete.happycook.tools.AppHelper;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoodCategory extends Activity {
	public String categoryName, categoryId = "";

	/**
	 * Both start at 1, so the first call passes the page check; each successful reply then sets
	 * totalPages from the server.
	 */
	public int totalPages = 1, currentPage = 1;

	public TextView titleView;

	public LoadingDialog loadingDialog;

	public ListView listView;

	public FoodCategoryAdapter2 foodListAdapter;

	public JsonParser jsonRequester;

	public AppHelper connectionChecker;

	public String query = "";

	/**
	 * Request codes for the login or account screens; onActivityResult only calls super.
	 */
	public static int requestAccountInfo = 1, requestLogin = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_category);

		jsonRequester = new JsonParser();

		/** Getting passed message from the intent */
		categoryId = getIntent().getStringExtra(getString(R.string.id_food));

		categoryName = getIntent().getStringExtra(getString(R.string.name_j));

		/** Adapter initialization */
		foodListAdapter = new FoodCategoryAdapter2(this, foodItems, categoryId);

		/** Retrieve objects from GUI */
		listView = (ListView) findViewById(R.id.lv);

		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(categoryName);

		connectionChecker = new AppHelper(this);

		/** Set the loadingDialog is ready */
		loadingDialog = new LoadingDialog(FoodCategory.this,
				getString(R.string.getting_data), getString(R.string.waiting));

		listView.setAdapter(foodListAdapter);

		loadFoodPage();
	}

	/**
	 * Rows of id, name and image, appended only on the main thread by itemsHandler.
	 */
	public Vector<String[]> foodItems = new Vector<String[]>();

	public final void loadFoodPage() {
		if (connectionChecker.isConnected()) {
			// For example, with total_page 3, pages 1 to 3 are fetched, and then currentPage is 4,
			// so the call only shows the done toast.
			if (currentPage <= totalPages) {
				final String url = AppConfig
						.buildUrl(AppConfig.categoryDetailPath)
						+ getString(R.string.id)
						+ categoryId
						+ "&"
						+ getString(R.string.page) + currentPage;
				loadingDialog.show();

				new Thread(new Runnable() {
					public void run() {
						try {
							// Waits 1.5 s before each request; an interruption is only logged and
							// the request still runs.
							Thread.sleep(1500);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}

						try {
							JSONObject json_data = jsonRequester
									.requestJson(url);
							if (json_data != null) {
								int json_success = json_data
										.getInt(getString(R.string.success));

								if (json_success == 1) {
									// Advanced only when success is 1, so a failed reply asks for
									// the same page next time.
									currentPage++;

									totalPages = json_data
											.getInt(getString(R.string.total_page));

									/** Json data array */
									JSONArray json_array = json_data
											.getJSONArray(getString(R.string.data));
									Vector<String[]> rows = new Vector<String[]>();

									for (int i = 0; i < json_array.length(); i++) {
										JSONObject item = json_array
												.getJSONObject(i);

										String item_id = item
												.getString(getString(R.string.id_j));
										String item_name = item
												.getString(getString(R.string.name_j));
										String item_image = item
												.getString(getString(R.string.image_j));
										// Three strings per row; unlike the menu screen, no
										// description is read.
										String[] itemValue = new String[] {
												item_id, item_name, item_image };
										rows.add(itemValue);
									}

									dismissLoading();

									/**
									 * send message to UI handler to make it
									 * refresh the list
									 */
									itemsHandler.sendMessage(itemsHandler.obtainMessage(0, rows));
								} else {
									dismissLoading();
								}
							} else {
								dismissLoading();
							}
						} catch (Exception e) {
							e.printStackTrace();
							dismissLoading();
						}
					}
				}).start();
			} else {
				Toast toast = Toast.makeText(getBaseContext(),
						getString(R.string.get_food_done), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else {
			Toast toast = Toast.makeText(getBaseContext(),
					getString(R.string.no_connect), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_back:
			finish();
			break;
		// Opens the account screen when loginEnabled is set, otherwise the login screen.
		case R.id.fl_username:
			if (AppConfig.loginEnabled) {
				Intent intent = new Intent(getBaseContext(),
						AccountInformation.class);
				startActivityForResult(intent, requestAccountInfo);
			} else {
				Intent intent = new Intent(getBaseContext(), Login.class);
				startActivityForResult(intent, requestLogin);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The handler of adapter for changing its item after thread job done: the page's rows
	 * (msg.obj) join foodItems here, on the main thread
	 */
	Handler itemsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			foodItems.addAll((Vector<String[]>) msg.obj);
			System.out.println("vt.size() = " + foodItems.size());
			foodListAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Handler for dismissing dialog after loading data
	 */
	Handler dismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loadingDialog.dismiss();
		}
	};

	/**
	 * Callable from worker threads, since the dismissal runs in dismissHandler on the main thread.
	 */
	public final void dismissLoading() {
		dismissHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	};

	/**
	 * On the Back key down it empties foodItems, then passes the key on to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				foodItems.removeAllElements();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
