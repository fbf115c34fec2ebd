/*
 * Shows one food of CookPager.foodItems, chosen by page position, and lets a logged-in user save
 * it offline. onCreateView fills the title, a square image and the HTML detail, then
 * refreshMarkState checks the database on a worker thread and posts to markStateHandler, which
 * sets the mark button's look and click action. saveFood writes the row and image on another
 * thread and posts to saveHandler, which refreshes the mark state so the button turns marked. The
 * hosting context must be a CookPager.
 */
package concrete.happycook.dialog;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import concrete.happycook.CookPager;
import concrete.happycook.R;
import concrete.happycook.config.AppConfig;
import concrete.happycook.database.FoodDatabase;
import concrete.happycook.helper.ImageLoaderHelper;
import concrete.happycook.tools.AppHelper;
import concrete.happycook.tools.MusicManager;

import java.util.HashMap;

public final class FoodDetailFragment extends Fragment {

	public AppHelper appHelper;
	public ImageLoaderHelper imageLoader;
	public int position;
	public String content;
	public Context context;
	public CookPager pager;
	public int markedState = 1, unmarkedState = 2;
	public LoadingDialog loadingDialog;
	public MusicManager musicManager;
	public MusicDialog musicDialog;

	public ImageButton foodImage;
	public Button markButton;
	public FrameLayout markLayout;

	/**
	 * Values are stored straight in fields, not in an arguments bundle; the cast to CookPager
	 * throws if the context is another activity.
	 */
	public static FoodDetailFragment newInstance(String content, Context context, int page, MusicManager musicManager) {
		FoodDetailFragment fragment = new FoodDetailFragment();
		fragment.content = content;
		fragment.context = context;
		fragment.position = page;
		fragment.appHelper = new AppHelper(context);
		fragment.imageLoader = new ImageLoaderHelper(context);
		fragment.pager = (CookPager) context;
		fragment.loadingDialog = new LoadingDialog(context, context.getString(R.string.save_data), context.getString(R.string.waiting));
		fragment.musicManager = musicManager;

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The key must match the one written in onSaveInstanceState, or content is not restored.
		if ((savedInstanceState != null) && savedInstanceState.containsKey("CookPagerFragmentt:Content"))
			content = savedInstanceState.getString("CookPagerFragmentt:Content");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result = View.inflate(context, R.layout.food_detail, null);

		FrameLayout flBack = (FrameLayout) result.findViewById(R.id.fl_back);
		FrameLayout flMusic = (FrameLayout) result.findViewById(R.id.fl_music);
		markButton = (Button) result.findViewById(R.id.bt_mark);
		markLayout = (FrameLayout) result.findViewById(R.id.fl_mark);
		foodImage = (ImageButton) result.findViewById(R.id.ib_image);
		ProgressBar pb = (ProgressBar) result.findViewById(R.id.pb);
		TextView name = (TextView) result.findViewById(R.id.title);
		TextView detail = (TextView) result.findViewById(R.id.tv);

		// Row columns used here: 0 id, 1 name, 2 image URL, 3 detail HTML.
		String nameString = CookPager.foodItems[position][1];
		String imageUrl = CookPager.foodItems[position][2];
		String detailString = CookPager.foodItems[position][3];

		name.setText(nameString);
		name.setSelected(true);

		// The image is square at screen width minus 20 pixels, e.g. 700 by 700 on a 720 wide
		// display.
		int sw = pager.getWindowManager().getDefaultDisplay().getWidth();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sw - 20, sw - 20);
		foodImage.setLayoutParams(params);

		imageLoader.loadImage(pb, foodImage, imageUrl);

		detail.setText(Html.fromHtml(detailString));

		flBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Music stops before the pager activity finishes.
				musicManager.stopMusic();
				pager.finish();
			}
		});

		flMusic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new dialog is built on every tap, sharing the fragment's MusicManager.
				musicDialog = new MusicDialog(context, musicManager);
				musicDialog.show();
			}

		});

		refreshMarkState(markLayout, markButton);

		return result;
	}

	/**
	 * msg.obj carries the button and frame under string-resource keys; msg.what 0 means no saved
	 * row and 1 a saved row.
	 */
	Handler markStateHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			HashMap<String, Object> components = (HashMap<String, Object>) msg.obj;
			final Button button = (Button) components.get(context.getString(R.string.bt_j));
			FrameLayout layout = (FrameLayout) components.get(context.getString(R.string.fl_j));

			switch (msg.what) {
			case 0:
				// Unsaved: a tap saves only when AppConfig.userId is set, otherwise a toast asks
				// the user to log in.
				button.setBackgroundResource(R.drawable.unmark);

				layout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (AppConfig.userId != null) {
							saveFood();
						} else {
							Toast toast = Toast.makeText(context, context.getString(R.string.login_to_save_data), Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
				});

				break;
			case 1:
				// Saved: a tap only repeats the save-success toast, so the food is not inserted
				// again from here.
				button.setBackgroundResource(R.drawable.marked);

				layout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Toast toast = Toast.makeText(context, context.getString(R.string.save_success), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				});

				break;
			}
		}
	};

	/**
	 * Reached after the insert and image save; the dismiss pairs with the show in saveFood.
	 */
	Handler saveHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loadingDialog.dismiss();

			Toast toast = Toast.makeText(context, context.getString(R.string.save_success), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

			refreshMarkState(markLayout, markButton);
		}
	};

	/**
	 * Queries by the food id in column 0; an empty cursor sends what 0, any row sends 1. Cursor
	 * and database close after the message is sent.
	 */
	public void refreshMarkState(final FrameLayout markLayout, final Button markButton) {
		new Thread(new Runnable() {
			public void run() {
				FoodDatabase fd = new FoodDatabase(context);
				Cursor cs = fd.queryFoodById(CookPager.foodItems[position][0]);

				HashMap<String, Object> components = new HashMap<String, Object>();
				components.put(context.getString(R.string.bt_j), markButton);
				components.put(context.getString(R.string.fl_j), markLayout);

				if (!cs.moveToFirst())
					markStateHandler.sendMessage(markStateHandler.obtainMessage(0, components));
				else
					markStateHandler.sendMessage(markStateHandler.obtainMessage(1, components));

				cs.close();
				fd.closeDatabase();
			}
		}).start();
	}

	public void saveFood() {

		// The bitmap is taken from the view's drawing cache here, on the thread handling the
		// click, before the worker starts.
		foodImage.buildDrawingCache();
		final Bitmap bitmap = foodImage.getDrawingCache();

		loadingDialog.show();

		new Thread(new Runnable() {
			public void run() {
				FoodDatabase fd = new FoodDatabase(context);
				// Stores id, name, the category id from CookPager.categoryIds and the detail. The
				// image is then saved under the food id.
				fd.insertFood(CookPager.foodItems[position][0], CookPager.foodItems[position][1], CookPager.categoryIds[position], CookPager.foodItems[position][3]);
				fd.closeDatabase();

				appHelper.saveImage(bitmap, CookPager.foodItems[position][0]);
				// Sent only after both the database row and the image are written.
				saveHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The same key is read back in onCreate.
		outState.putString("CookPagerFragmentt:Content", content);
	}
}
