/*
 * Builds a menu with one row per category, taken from the JSON strings in the launching intent,
 * and lets the user pick one dish for each row. Tapping a row opens a dialog whose list is filled
 * page by page from the server on worker threads. Each page's rows reach foodItems through
 * refreshHandler, and the loading dialog is closed through dismissHandler, so views and data
 * change only on the main thread. assignFood records a pick for a row. The random option instead
 * fills every row at once through itemHandler. Continue hands chosenFoods and categoryIds to
 * CookPager once every row has a dish.
 */
package concrete.happycook;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import concrete.happycook.config.AppConfig;
import concrete.happycook.dialog.FoodCategoryAdapter;
import concrete.happycook.dialog.LoadingDialog;
import concrete.happycook.helper.ImageLoaderHelper;
import concrete.happycook.helper.JsonParser;
import concrete.happycook.tools.AppHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateMenu extends Activity {

	/** VARIABLE DECLARATION */

	public LinearLayout itemContainer;

	/**
	 * Shown before each server request and closed only through dismissLoading, so every worker
	 * path ends by calling it.
	 */
	public LoadingDialog loadingDialog;

	public JsonParser jsonRequester;

	public FrameLayout loginLayout;

	/** The dish chosen for each row */
	public String[][] chosenFoods;

	/**
	 * Category id for each row, at the same index as chosenFoods; the random menu request joins
	 * them with commas.
	 */
	public String[] categoryIds;

	/**
	 * Request codes passed to startActivityForResult; onActivityResult only calls super, so
	 * results are not read.
	 */
	public static int requestAccountInfo = 1, requestLogin = 2;

	/** Connection checker */
	public AppHelper connectionChecker;

	public FoodCategoryAdapter foodPickAdapter;

	public Dialog foodDialog;

	public ListView listView;

	public ImageLoaderHelper imageLoader;

	/**
	 * currentPage is the next page to request and totalPages comes from the last response. For
	 * example, after page 1 returns total_page 2, currentPage is 2; after page 2 it is 3 > 2, so
	 * loadFoodPage shows the done toast instead.
	 */
	public int currentPage, totalPages;

	public ArrayList<String> selectedItems;

	/**
	 * Screen size in pixels; it sets the dialog list to full width and two thirds of the height,
	 * e.g. 480x800 gives a 480x533 list.
	 */
	public int displayWidth = 0, displayHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_menu);

		/** Assignment */
		selectedItems = getIntent().getStringArrayListExtra(
				getString(R.string.list));

		itemContainer = (LinearLayout) findViewById(R.id.ll_add);

		loginLayout = (FrameLayout) findViewById(R.id.fl_login);

		/** Checking connection */
		connectionChecker = new AppHelper(this);

		/** JSON REQUESTER */
		jsonRequester = new JsonParser();

		/** Create food list */
		chosenFoods = new String[selectedItems.size()][4];
		// Each chosenFoods row holds id, name, image and description, and stays null until a dish
		// is picked; allFoodChosen tests index 0 of it.
		categoryIds = new String[selectedItems.size()];

		/** Dialog display properties */
		displayWidth = getWindowManager().getDefaultDisplay().getWidth();
		displayHeight = getWindowManager().getDefaultDisplay().getHeight();

		/** Image Loader Initialization */
		imageLoader = new ImageLoaderHelper(this.getBaseContext());

		/** Set the loadingDialog is ready */
		loadingDialog = new LoadingDialog(CreateMenu.this,
				getString(R.string.getting_data), getString(R.string.waiting));

		// Each entry is a JSON object string holding an id and a name. Index i is shared by
		// categoryIds, chosenFoods and the child order of itemContainer, and itemHandler relies on
		// that through getChildAt.
		for (int i = 0; i < selectedItems.size(); i++) {
			// If the JSON fails to parse, name stays empty and categoryIds[i] stays null.
			String name = "", id = "";

			try {
				JSONObject temp = new JSONObject(selectedItems.get(i));
				id = temp.getString(getResources().getString(R.string.id_j));
				name = temp.getString(getResources().getString(R.string.name_j));
				categoryIds[i] = id;
			} catch (JSONException e) {
				e.printStackTrace();
			}

			View itemView = View.inflate(this.getBaseContext(),
					R.layout.item_temp, null);
			ImageButton foodIcon;
			TextView nameText;
			foodIcon = (ImageButton) itemView.findViewById(R.id.ib_food);
			nameText = (TextView) itemView.findViewById(R.id.tv_name);
			int drawableid = 0;
			// Picks the row icon from the category id; ids not listed leave drawableid at 0.
			switch (Integer.valueOf(id)) {
			case 1:
				drawableid = R.drawable.xao;
				break;
			case 2:
				drawableid = R.drawable.tron;
				break;
			case 3:
				drawableid = R.drawable.chien;
				break;
			case 4:
				drawableid = R.drawable.douong;
				break;
			case 7:
				drawableid = R.drawable.banhnuong;
				break;
			case 8:
				drawableid = R.drawable.hap;
				break;
			case 9:
				drawableid = R.drawable.kho;
				break;
			case 10:
				drawableid = R.drawable.goi;
				break;
			case 13:
				drawableid = R.drawable.soup;
				break;
			case 14:
				drawableid = R.drawable.xot;
				break;
			case 15:
				drawableid = R.drawable.diemtam;
				break;
			case 16:
				drawableid = R.drawable.canh;
				break;
			default:
				break;
			}
			foodIcon.setImageResource(drawableid);
			nameText.setText(name);

			// Final copies so the anonymous listener can capture this row's id and index.
			final String item_id = id;
			final int item_position = i;
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					// Reset so every opening of the dialog starts again from page 1 of the tapped
					// category, with no dishes left from a dialog that was closed another way than
					// Back.
					currentPage = 1;
					totalPages = 1;
					foodItems.removeAllElements();
					// A new adapter for each tap gets the tapped row view v and its index, the
					// same pair that assignFood takes as item and custom_position.
					foodPickAdapter = new FoodCategoryAdapter(
							CreateMenu.this, foodItems, item_id, v,
							item_position);

					listView.setAdapter(foodPickAdapter);
					foodDialog.show();

					// Requests only the first page here; later pages come only from further calls
					// to loadFoodPage with the same id.
					loadFoodPage(item_id);

					/** Editing the dialog onKey event */
					foodDialog.setOnKeyListener(new Dialog.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								if (event.getAction() == KeyEvent.ACTION_DOWN) {
									foodItems.removeAllElements();
								}
							}
							return false;
						}
					});
				}
			});

			itemView.setLayoutParams(AppConfig.getLinearLayoutParams());
			itemContainer.addView(itemView);
		}

		/** Initialize foodDialog */
		foodDialog = new Dialog(CreateMenu.this);
		foodDialog.setTitle(getString(R.string.choose_menu));
		foodDialog.setContentView(R.layout.dialog_custom);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(displayWidth,
				(displayHeight * 2) / 3);

		listView = (ListView) foodDialog.findViewById(R.id.lv);
		listView.setLayoutParams(params);

		/**
		 * Login layout
		 */
		loginLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// loginEnabled decides whether the account screen or the login screen opens.
				if (AppConfig.loginEnabled) {
					Intent intent = new Intent(getBaseContext(),
							AccountInformation.class);
					startActivityForResult(intent, requestAccountInfo);
				} else {
					Intent intent = new Intent(getBaseContext(), Login.class);
					startActivityForResult(intent, requestLogin);
				}
			}
		});

	}

	/**
	 * The adapter's data. The loading threads hand their rows to refreshHandler, so it changes on
	 * the main thread only.
	 */
	public Vector<String[]> foodItems = new Vector<String[]>();

	/**
	 * Needs a connection and currentPage <= totalPages, otherwise it only shows a toast. The URL
	 * joins the create-menu path, the category id and currentPage. A worker thread waits 1 s, then
	 * requests the URL and parses the response. Only success == 1 advances the page. Each data
	 * entry becomes a 4-string row, and the rows are posted to refreshHandler. Every outcome,
	 * including exceptions, posts a dismissal of the loading dialog.
	 */
	public final void loadFoodPage(final String id) {
		if (connectionChecker.isConnected()) {
			if (currentPage <= totalPages) {
				final String url = AppConfig.buildUrl(AppConfig.createMenuPath)
						+ getString(R.string.id) + id + "&"
						+ getString(R.string.page) + currentPage;
				loadingDialog.show();
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(1000);
							JSONObject json_data = jsonRequester
									.requestJson(url);
							if (json_data != null) {
								int json_success = json_data
										.getInt(getString(R.string.success));

								if (json_success == 1) {
									// Advanced only when success is 1; any other reply leaves the
									// same page to be requested again.
									currentPage++;
									totalPages = json_data
											.getInt(getString(R.string.total_page));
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
										String item_desc = item
												.getString(getString(R.string.content_j));

										// Row layout: 0 id, 1 name, 2 image, 3 description.
										// assignFood reads index 1 and itemHandler reads 1 and 2.
										String[] itemValue = new String[] {
												item_id, item_name, item_image,
												item_desc };
										rows.add(itemValue);
									}

									// Both the dismissal and the rows go through main-thread
									// handlers, so the worker never touches views.
									dismissLoading();

									/**
									 * send message to UI handler to make it
									 * refresh the list
									 */
									refreshHandler.sendMessage(refreshHandler.obtainMessage(0, rows));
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

	/**
	 * Posts to dismissHandler so the dialog is dismissed on the main thread; safe to call from
	 * worker threads.
	 */
	public final void dismissLoading() {
		dismissHandler.sendEmptyMessage(0);
	}

	/**
	 * The handler of dialog for dismissing it after threading
	 */
	Handler dismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loadingDialog.dismiss();
		}
	};

	/**
	 * The handler of adapter for refreshing its items after threading: the page's rows (msg.obj)
	 * join foodItems here
	 */
	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			foodItems.addAll((Vector<String[]>) msg.obj);
			foodPickAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Sets the row's icon to chosenImage and stores the foodItems entry at chosen_position as that
	 * row's dish, showing its name. It then clears the list and closes the dialog, so the next tap
	 * starts empty.
	 */
	public final void assignFood(View item, int custom_position,
			int chosen_position, Drawable chosenImage) {
		ImageButton imButton = (ImageButton) item.findViewById(R.id.ib_food);
		TextView foodName = (TextView) item.findViewById(R.id.tv_name);

		imButton.setImageDrawable(chosenImage);

		// Stores the same array reference taken from foodItems, not a copy.
		chosenFoods[custom_position] = foodItems.get(chosen_position);
		foodName.setText(chosenFoods[custom_position][1]);

		foodItems.removeAllElements();

		if (foodDialog.isShowing()) {
			foodDialog.dismiss();
		}
	}

	/**
	 * True only when every row has an id at index 0; with zero rows it returns true.
	 */
	private boolean allFoodChosen() {
		boolean state = true;

		for (int i = 0; i < chosenFoods.length; i++) {
			if (chosenFoods[i][0] == null) {
				state = false;
				break;
			}
		}
		return state;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_back:
			finish();
			break;
		case R.id.fl_continous:

			if (allFoodChosen()) {
				// The arrays go to CookPager through its static fields, not as intent extras, and
				// are set before the activity starts.
				CookPager.foodItems = null;
				CookPager.categoryIds = null;

				Intent intent = new Intent(getBaseContext(), CookPager.class);
				CookPager.foodItems = chosenFoods;
				CookPager.categoryIds = categoryIds;
				startActivity(intent);
			} else {
				Toast toast = Toast.makeText(CreateMenu.this,
						getString(R.string.choose_food_notify),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
		case R.id.fl_create_random:
			if (connectionChecker.isConnected()) {
				loadingDialog.show();

				new Thread(new Runnable() {

					@Override
					public void run() {
						String temp_id = "";
						// Joins the ids with commas, e.g. {"1","3","7"} gives "1,3,7".
						for (int i = 0; i < categoryIds.length - 1; i++) {
							temp_id += categoryIds[i] + ",";
						}
						temp_id += categoryIds[categoryIds.length - 1];

						try {
							String url = AppConfig
									.buildUrl(AppConfig.randomMenuPath)
									+ getString(R.string.list_id) + temp_id;
							JSONObject json_data = jsonRequester
									.requestJson(url);

							if (json_data != null) {
								if (json_data.getInt(getString(R.string.success)) == 1) {
									// assign foodItems
									JSONArray json_array = json_data
											.getJSONArray(getString(R.string.data));

									// Response entry i fills row i, so the reply order must match
									// the joined id order. Message what = i makes itemHandler
									// redraw that row.
									for (int i = 0; i < json_array.length(); i++) {
										JSONObject item = json_array
												.getJSONObject(i);

										String item_id = item
												.getString(getString(R.string.id_j));
										String item_name = item
												.getString(getString(R.string.name_j));
										String item_image = item
												.getString(getString(R.string.image_j));
										String item_desc = item
												.getString(getString(R.string.content_j));

										String[] itemValue = new String[] {
												item_id, item_name, item_image,
												item_desc };
										chosenFoods[i] = itemValue;

										itemHandler.sendEmptyMessage(i);
									}
									dismissLoading();
								} else {
									dismissLoading();
								}
							} else {
								dismissLoading();
							}
						} catch (Exception e) {
							dismissLoading();
							e.printStackTrace();
						}
					}
				}).start();
			} else {
				// no connect notification
				Toast toast = Toast.makeText(getBaseContext(),
						getString(R.string.no_connect), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * msg.what is the row index. It loads the image URL at index 2 into the row's button, with its
	 * progress bar, and shows the name at index 1.
	 */
	Handler itemHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int position = msg.what;
			View item = itemContainer.getChildAt(position);
			ImageButton ibutton = (ImageButton) item
					.findViewById(R.id.ib_food);
			TextView name = (TextView) item.findViewById(R.id.tv_name);
			ProgressBar progressBar = (ProgressBar) item
					.findViewById(R.id.pb_food);

			imageLoader.loadImage(progressBar, ibutton, chosenFoods[position][2]);
			name.setText(chosenFoods[position][1]);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	};

}
