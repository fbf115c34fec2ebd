/*
 * Binds rows of a food category list, where each row is a String[] holding id, name and image.
 * Each bind shows the name and hands the image to ImageLoaderHelper. A click on a row opens
 * FoodDetail with the row's values and the category id this adapter was built with. Binding the
 * last row makes the hosting FoodCategory load another page, so the list grows as the user
 * scrolls.
 */
package concrete.happycook.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import concrete.happycook.FoodCategory;
import concrete.happycook.FoodDetail;
import concrete.happycook.R;
import concrete.happycook.config.AppConfig;
import concrete.happycook.helper.DebugLogger;
import concrete.happycook.helper.ImageLoaderHelper;

import java.util.Vector;

/**
 * @see 食譜分類的Adapter, <br>
 *      顯示到最後項時, 加載更多
 */
public final class FoodCategoryAdapter2 extends BaseAdapter {

    public Context context;
    /**
     * The Vector the caller passed in, not a copy, so rows the activity appends to it show up
     * after a data set change. Each element needs at least three entries: id at 0, name at 1,
     * image at 2.
     */
    public Vector<String[]> items;
    public ImageLoaderHelper imageLoader;
    public FoodCategory activity;
    public String categoryId;

    /**
     * The context must be a FoodCategory activity, because the cast below throws
     * ClassCastException for any other context.
     */
    public FoodCategoryAdapter2(Context context, Vector<String[]> items, String selectedCategory) {
        this.context = context;
        this.items = items;
        imageLoader = new ImageLoaderHelper(context);
        activity = (FoodCategory) context;
        categoryId = selectedCategory;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) { return null; }

    @Override
    public long getItemId(int position) { return 0; }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DebugLogger.logStart(getClass());

        LayoutInflater flater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as it is, and every field shown below is set again on each
        // bind, so it shows only the current item.
        if (convertView == null) {
            convertView = flater.inflate(R.layout.item_food_category, null);
        }

        final String[] item = items.get(position);
        final String id = item[0];
        final String name = item[1];
        final String image = item[2];
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        ImageButton ibFood = (ImageButton) convertView.findViewById(R.id.ib_food);
        ProgressBar pbFood = (ProgressBar) convertView.findViewById(R.id.pb_food);
        tvName.setText(name);
        imageLoader.loadImage(pbFood, ibFood, image);
        convertView.setLayoutParams(AppConfig.getListItemLayoutParams());

        // The listener is replaced on every bind, so a recycled row opens the dish it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FoodDetail.class);
                intent.putExtra(context.getString(R.string.id_j), id);
                intent.putExtra(context.getString(R.string.name_j), name);
                intent.putExtra(context.getString(R.string.category_j), categoryId);
                intent.putExtra(context.getString(R.string.image_j), image);
                context.startActivity(intent);
            }
        });

        // With 20 rows, binding position 19 calls loadFoodPage, and it does so again each time
        // that row is bound.
        if (position == items.size() - 1) {
            DebugLogger.logStart(getClass());
            activity.loadFoodPage();
        }
        return convertView;
    }

}
