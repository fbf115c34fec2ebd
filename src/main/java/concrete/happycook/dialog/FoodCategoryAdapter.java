/*
 * Lists the foods of one category as name-and-image rows for the CreateMenu activity. A row tap
 * hands its position and image to CreateMenu.assignFood along with the view and group index given
 * at construction, and binding the last row asks CreateMenu for the next page of this category.
 */
package concrete.happycook.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import concrete.happycook.CreateMenu;
import concrete.happycook.R;
import concrete.happycook.config.AppConfig;
import concrete.happycook.helper.DebugLogger;
import concrete.happycook.helper.ImageLoaderHelper;

import java.util.Vector;

public final class FoodCategoryAdapter extends BaseAdapter {
	public Context context;
	public Vector<String[]> items;

	public ImageLoaderHelper imageLoader;
	public CreateMenu createMenu;
	public String categoryId;
	public View view;
	public int groupIndex;

	public FoodCategoryAdapter(Context context, Vector<String[]> items, String categoryId, View view, int groupIndex) {
		this.context = context;
		this.items = items;
		this.imageLoader = new ImageLoaderHelper(this.context);
		// The context must be a CreateMenu, or this cast throws ClassCastException.
		createMenu = (CreateMenu) context;
		this.categoryId = categoryId;
		this.view = view;
		this.groupIndex = groupIndex;
	}

	public int getCount() {
		return items.size();
	}

	/**
	 * Returns null here and id 0 below for every row; rows are read from items directly.
	 */
	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		DebugLogger.logStart(getClass());

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Recycled rows are reused; only a null convertView is inflated.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.item_food_category, null);

		String[] food = items.get(position);
		// Column 1 is the name and column 2 the image URL.
		String name = food[1], imageUrl = food[2];

		TextView foodName = (TextView) convertView.findViewById(R.id.tv_name);
		final ImageButton foodImage = (ImageButton) convertView.findViewById(R.id.ib_food);
		ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.pb_food);

		foodName.setText(name);
		imageLoader.loadImage(progress, foodImage, imageUrl);

		convertView.setLayoutParams(AppConfig.getListItemLayoutParams());

		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				createMenu.assignFood(view, groupIndex, position, foodImage.getDrawable());
			}
		});

		// Example: with 10 items, binding position 9 calls loadFoodPage with this adapter's
		// category id.
		if (position == items.size() - 1) {
			DebugLogger.logStart(getClass());
			createMenu.loadFoodPage(this.categoryId);
		}

		return convertView;
	}
}
