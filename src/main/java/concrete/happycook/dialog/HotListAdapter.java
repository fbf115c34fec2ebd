/*
 * Lists the dishes saved as "my food", where each row is a String[] of id, name, category number
 * and content. Each bind sizes the row from the screen width, fills the category name and dish
 * name, and tags the image button with the dish id. It then starts a thread that loads the bitmap
 * and posts it to imageHandler, which sets the image only if the tag still matches. A row click
 * opens MyFoodDetail. The delete button asks for confirmation, deletes the dish from FoodDatabase
 * on another thread, removes the row from items, and refreshes the adapter held in
 * MyFood.foodAdapter.
 */
package concrete.happycook.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import concrete.happycook.MyFood;
import concrete.happycook.MyFoodDetail;
import concrete.happycook.R;
import concrete.happycook.database.FoodDatabase;
import concrete.happycook.helper.DebugLogger;
import concrete.happycook.tools.AppHelper;

import java.util.HashMap;
import java.util.Vector;

/**
 * @see 保存"我的食譜"列表的Adapter
 */
public final class HotListAdapter extends BaseAdapter {

    /**
     * Read only in the constructor. Each row is this wide and half as tall, so a 1080 pixel wide
     * screen gives 1080 x 540 rows.
     */
    public int screenWidth;

    public Context context;
    public Vector<String[]> items;
    public AppHelper appHelper;
    public MyFood activity;

    /**
     * The Handler is created on the thread that builds the adapter, so setImageBitmap runs there
     * rather than on the loader thread. msg.obj is a map keyed by the ib_j, bm_j and id_j strings.
     */
    Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            HashMap<String, Object> itemMap = (HashMap<String, Object>) msg.obj;
            ImageButton ibImage = (ImageButton) itemMap.get(context.getString(R.string.ib_j));
            Bitmap bm = (Bitmap) itemMap.get(context.getString(R.string.bm_j));
            // A recycled row shows only the image of the dish it is bound to now.
            if (itemMap.get(context.getString(R.string.id_j)).equals(ibImage.getTag()))
                ibImage.setImageBitmap(bm);
        }

    };

    /**
     * The context must be a MyFood activity, because the cast below throws ClassCastException for
     * any other context.
     */
    public HotListAdapter(Context context, Vector<String[]> items) {
        this.context = context;
        this.items = items;
        appHelper = new AppHelper(context);
        activity = (MyFood) context;
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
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
        DebugLogger.logStop(getClass());

        LayoutInflater flater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = flater.inflate(R.layout.item_hot_list, null);
        }

        final String[] item = items.get(position);
        final ImageButton ibImage = (ImageButton) convertView.findViewById(R.id.ib_image_large);
        final Button btCategory = (Button) convertView.findViewById(R.id.bt_category);
        final TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        final Button btDelete = (Button) convertView.findViewById(R.id.bt_delete);
        // New layout params are set on every bind, so recycled rows keep the width to height ratio
        // of 2:1.
        AbsListView.LayoutParams para = new AbsListView.LayoutParams(
                screenWidth, screenWidth / 2);
        convertView.setLayoutParams(para);

        // item[2] must be a decimal integer string, otherwise Integer.valueOf throws
        // NumberFormatException.
        btCategory.setText(appHelper.getCategoryName(Integer.valueOf(item[2])));
        // The tag is set before the loader thread starts, so imageHandler compares the loaded id
        // with the dish this row shows now.
        ibImage.setTag(item[0]);
        tvName.setText(item[1]);

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //進入MyFoodDetail
                Intent intent = new Intent(context, MyFoodDetail.class);
                intent.putExtra(context.getString(R.string.id_j), item[0]);
                intent.putExtra(context.getString(R.string.name_j), item[1]);
                intent.putExtra(context.getString(R.string.content_j), item[3]);
                context.startActivity(intent);
            }
        });

        // Clickability and visibility are set again on each bind, so a recycled row always shows a
        // working delete button.
        btDelete.setClickable(true);
        btDelete.setVisibility(View.VISIBLE);
        btDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //刪除食譜(修改數據庫)
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.delete_food));
                builder.setMessage(context.getString(R.string.delete_food_confirm));
                builder.setPositiveButton(context.getString(R.string.yes),
                        new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // deleteFood returns at once and the database delete runs on its own
                        // thread. The list row is removed without waiting for it.
                        deleteFood(item[0]);
                        // Removes by the position captured when this row was bound.
                        items.remove(position);
                        // Refreshes the adapter stored in MyFood.foodAdapter, not this instance
                        // directly.
                        MyFood.foodAdapter.notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton(context.getString(R.string.no), null);
                builder.show();
            }
        });

        // A new thread is started on every bind, so scrolling back over a row loads its bitmap
        // again.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Bitmap bm = appHelper.loadBitmap(item[0]);
                HashMap<String, Object> itemMap = new HashMap<String, Object>();
                itemMap.put(context.getString(R.string.bm_j), bm);
                itemMap.put(context.getString(R.string.ib_j), ibImage);
                itemMap.put(context.getString(R.string.id_j), item[0]);
                // what is 0. The map travels as msg.obj to imageHandler on the thread that created
                // the adapter.
                Message msg = imageHandler.obtainMessage(0, itemMap);
                imageHandler.sendMessage(msg);
            }
        }).start();
        return convertView;
    }

    /**
     * Opens, uses and closes its own FoodDatabase on a new thread.
     */
    public void deleteFood(final String foodId) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                FoodDatabase fdb = new FoodDatabase(context);
                fdb.deleteFood(foodId);
                fdb.closeDatabase();
            }
        }).start();
    }

}
