/*
 * Searches foods by keyword and category against a paged JSON endpoint and lists the results.
 * startSearch normalises and URL-encodes the typed keyword, resets paging and the shared foods
 * vector, then calls loadFoods, which builds the request URL and fetches one page on a worker
 * thread. The worker never touches views: it posts the page's rows to fetchHandler and a refresh
 * request to resultHandler, both handled on the main thread. The spinner only changes categoryId,
 * which takes effect at the next request, while currentPage, totalPages and hasMore carry paging
 * state between loadFoods calls.
 */
package concrete.happycook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import concrete.happycook.config.AppConfig;
import concrete.happycook.dialog.LoadingDialog;
import concrete.happycook.dialog.SearchResultAdapter;
import concrete.happycook.helper.DebugLogger;
import concrete.happycook.helper.JsonParser;
import concrete.happycook.tools.AppHelper;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFood extends Activity {
	public AppHelper appTools;

	// -- main components object
	public EditText searchBox;
	public ListView listView;
	public TextView totalResultText;
	public Spinner categorySpinner;

	// -- dialog component object
	public LoadingDialog loadingDialog;

	// -- adapter object
	public SearchResultAdapter foodAdapter;
	public ArrayAdapter<CharSequence> categoryAdapter;

	// -- api object
	public JsonParser apiClient;

	// -- other object
	public int currentPage = 1;
	/**
	 * currentPage is the next page to request; totalPages starts at 1 so the first request passes
	 * the page check, then the server's total_page replaces it.
	 */
	public int totalPages = 1;
	/**
	 * "-1" is the first entry of categoryIds and is used until the spinner reports a selection.
	 */
	public String categoryId = "-1";
	/**
	 * The same vector is handed to foodAdapter in onCreate, so changing it and calling
	 * notifyDataSetChanged is what updates the list.
	 */
	public Vector<String[]> foods = new Vector<String[]>();
	/**
	 * Holds the collapsed, URL-encoded form, ready to append to the request URL as is.
	 */
	public String keyword = "";
	public int totalRows = 0;
	/**
	 * Lets the all-loaded toast in loadFoods show once per search; startSearch sets it back to
	 * true.
	 */
	public boolean hasMore = true;
	public int accountRequestCode = 1;
	public int loginRequestCode = 2;
	/**
	 * Indexed by spinner position, so position 0 maps to "-1" and position 3 to "3".
	 */
	public String[] categoryIds = { "-1", "1", "2", "3", "4", "7", "8", "9", "10", "13", "14", "15", "16" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_food);

		// -- initial components object
		searchBox = (EditText) findViewById(R.id.et_search_box);
		appTools = new AppHelper(this);
		foodAdapter = new SearchResultAdapter(this, foods);
		listView = (ListView) findViewById(R.id.lv);
		totalResultText = (TextView) findViewById(R.id.tv_total_result);
		categorySpinner = (Spinner) findViewById(R.id.sp);
		categoryAdapter = ArrayAdapter.createFromResource(this, R.array.food_arrays, android.R.layout.simple_spinner_item);
		apiClient = new JsonParser();

		// -- force keyboard
		InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);

		// -- handle enter key
		searchBox.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the down event of Enter starts a search, so one key press does not search
				// twice.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						startSearch();
						break;
					}
				}
				// Returning false leaves the key event to the default handling after the search
				// starts.
				return false;
			}

		});

		listView.setAdapter(foodAdapter);

		// -- initial loading dialog
		loadingDialog = new LoadingDialog(this, getString(R.string.getting_data), getString(R.string.waiting));

		// -- initial food category spinner
		categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		categorySpinner.setAdapter(categoryAdapter);

		// -- set spinner selected action
		categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// getChildAt(0) is the spinner's shown item view, recoloured white on each
				// selection.
				int pos = arg0.getSelectedItemPosition();
				((TextView) arg0.getChildAt(0)).setTextColor(Color.WHITE);

				// The new category is only stored; results already shown are not reloaded until
				// the next request.
				categoryId = categoryIds[pos];

				DebugLogger.logEvent(getClass());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * The search frame hides the keyboard itself, because startSearch only hides it when the
	 * keyword is not blank.
	 */
	public void onClick(View v) {
		InputMethodManager inputManager;
		switch (v.getId()) {
		case R.id.fl_search:
			inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
			startSearch();
			break;
		case R.id.fl_login:

			// With AppConfig.loginEnabled set, the account screen opens with request code 1;
			// otherwise the login screen opens with code 2.
			if (AppConfig.loginEnabled)
				startActivityForResult(new Intent(getBaseContext(), AccountInformation.class), accountRequestCode);
			else
				startActivityForResult(new Intent(getBaseContext(), Login.class), loginRequestCode);

			break;
		}
	}

	public final void startSearch() {
		String keyword = searchBox.getText().toString();

		// A keyword of only spaces counts as empty and gets the invalid-keyword toast instead of a
		// request.
		if (!keyword.trim().equals("")) {

			this.keyword = searchBox.getText().toString();
			// Runs of spaces collapse to one, then the keyword is URL-encoded for the query string,
			// each space as %20, e.g. "fried   rice & egg" becomes "fried%20rice%20%26%20egg".
			while (this.keyword.contains("  "))
				this.keyword = this.keyword.replaceAll("  ", " ");
			this.keyword = AppHelper.urlEncode(this.keyword).replace("+", "%20");
			InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);

			// Clearing the old results and resetting paging lets loadFoods start again from page 1
			// for the new keyword.
			foods.removeAllElements();
			foodAdapter.notifyDataSetChanged();

			currentPage = 1;
			totalPages = 1;
			hasMore = true;

			loadFoods();

		} else {
			Toast toast = Toast.makeText(getBaseContext(), getString(R.string.invalid_keyword), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	// -- loads the next result page in the background
	public final void loadFoods() {
		// Three outcomes: no connection shows a toast, a page within range is fetched in the
		// background, and a page past the last shows the all-loaded toast at most once.
		if (appTools.isConnected()) {
			if (currentPage <= totalPages) {
				// The query carries the keyword, category id and page number, each after a
				// parameter name from string resources; with currentPage 1 the URL ends in the
				// page parameter followed by 1.
				final String url = AppConfig.buildUrl(AppConfig.searchFoodPath) + getString(R.string.keyword) + keyword + "&" + getString(R.string.category)
						+ categoryId + "&" + getString(R.string.page_j) + currentPage;

				DebugLogger.logEvent(getClass());

				loadingDialog.show();

				new Thread(new Runnable() {
					public void run() {
						try {
							// The worker waits 1.5 seconds while the loading dialog is already
							// showing; an interrupt is only logged and the request still runs.
							Thread.sleep(1500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						try {
							JSONObject json = apiClient.requestJson(url);

							if (json != null) {

								// Paging advances only when the success field is 1. Example:
								// total_page 3 after page 1 leaves currentPage 2; after page 3 it
								// is 4, so the next loadFoods call fails the page check.
								if (json.getInt(getString(R.string.success)) == 1) {

									totalRows = json.getInt(getString(R.string.total_row));

									currentPage++;
									totalPages = json.getInt(getString(R.string.total_page));

									JSONArray data = json.getJSONArray(getString(R.string.data));
									Vector<String[]> rows = new Vector<String[]>();
									for (int i = 0; i < data.length(); i++) {
										JSONObject item = data.getJSONObject(i);
										// Each row is id, name, image URL, category and a null
										// fifth slot; a missing key throws and lands in the catch
										// below.
										String[] food = { item.getString(getString(R.string.id_j)), item.getString(getString(R.string.name_j)),
												item.getString(getString(R.string.image_j)), item.getString(getString(R.string.category_j)), null };
										rows.add(food);
									}

									// Every path, including the failure branches below, goes
									// through updateResultText, so the dialog is always dismissed
									// and the count refreshed.
									updateResultText();

									// The rows join the list's data on the main thread, with the refresh.
									fetchHandler.sendMessage(fetchHandler.obtainMessage(0, rows));
								} else {
									updateResultText();
								}

							} else {
								updateResultText();
							}

						} catch (Exception e) {
							e.printStackTrace();
							// Any network or parse exception still dismisses the dialog through
							// updateResultText.
							updateResultText();
						}
					}

				}).start();
			} else {
				if (hasMore) {
					Toast toast = Toast.makeText(getBaseContext(), getString(R.string.get_food_done), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					hasMore = false;
				}
			}
		} else {
			Toast toast = Toast.makeText(getBaseContext(), getString(R.string.no_connect), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may add the page's rows (msg.obj)
	 * and notify the adapter.
	 */
	Handler fetchHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			foods.addAll((Vector<String[]>) msg.obj);
			foodAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Callable from the worker thread, because the view changes happen in resultHandler on the
	 * main thread.
	 */
	public final void updateResultText() {
		resultHandler.sendEmptyMessage(0);
	}

	/**
	 * Shows the row count and dismisses the loading dialog. It is reached on success, on a failed
	 * or null response and on an exception.
	 */
	Handler resultHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			totalResultText.setText(totalRows + " " + getString(R.string.result));
			loadingDialog.dismiss();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The loading dialog is dismissed before finish so it is not left open on a finishing
		// activity, and the result rows are cleared.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

			if (loadingDialog.isShowing())
				loadingDialog.dismiss();

			foods.removeAllElements();
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only passes the result on to Activity; neither request code gets special handling here.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
