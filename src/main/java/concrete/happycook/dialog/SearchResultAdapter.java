/*
 * Binds search result rows, where each row is a String[] of id, name, image and category, into the
 * item_food_category layout. Images load through ImageLoaderHelper. A click opens FoodDetail with
 * all four values taken from the row, so each result carries its own category. Binding the last
 * row makes the hosting SearchFood load more results into the same Vector.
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

import concrete.happycook.FoodDetail;
import concrete.happycook.R;
import concrete.happycook.SearchFood;
import concrete.happycook.config.AppConfig;
import concrete.happycook.helper.DebugLogger;
import concrete.happycook.helper.ImageLoaderHelper;

import java.util.Vector;

/**
 * @see 保存搜尋內容的Adapter
 */
public final class SearchResultAdapter extends BaseAdapter {

    public Context context;
    public Vector<String[]> items;
    public ImageLoaderHelper imageLoader;
    public SearchFood activity;

    /**
     * The context must be a SearchFood activity, because the cast below throws ClassCastException
     * for any other context.
     */
    public SearchResultAdapter(Context context, Vector<String[]> items) {
        super();
        this.context = context;
        this.items = items;
        imageLoader = new ImageLoaderHelper(context);
        activity = (SearchFood) context;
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
        DebugLogger.logEvent(getClass());

        LayoutInflater flater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused, and the name, image, layout params and listener are all set
        // again below.
        if (convertView == null) {
            convertView = flater.inflate(R.layout.item_food_category, null);
        }

        // Each row needs four entries, because index 3 is read as the dish's category.
        final String[] item = items.get(position);
        final String id = item[0];
        final String name = item[1];
        final String image = item[2];
        final String category = item[3];
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        ImageButton ibFood = (ImageButton) convertView.findViewById(R.id.ib_food);
        ProgressBar pbFood = (ProgressBar) convertView.findViewById(R.id.pb_food);
        tvName.setText(name);
        imageLoader.loadImage(pbFood, ibFood, image);
        // The shared list item layout params are applied on every bind, so recycled and new rows
        // have the same size.
        convertView.setLayoutParams(AppConfig.getListItemLayoutParams());

        // Replaced on every bind, so a recycled row opens the result it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FoodDetail.class);
                intent.putExtra(context.getString(R.string.id_j), id);
                intent.putExtra(context.getString(R.string.name_j), name);
                intent.putExtra(context.getString(R.string.category_j), category);
                intent.putExtra(context.getString(R.string.image_j), image);
                context.startActivity(intent);
            }
        });

        // Binding the last row asks for more results. With 10 rows, showing position 9 calls
        // loadFoods, and this happens again each time that row is bound.
        if (position == items.size() - 1) {
            DebugLogger.logStart(getClass());
            activity.loadFoods();
        }
        return convertView;
    }

}
