/*
 * Supplies the two fixed pages of the main screen, built from the main and main2 layouts. Each
 * page links six food buttons to FoodCategory with a category id string and a name from
 * food_arrays. Both pages also wire the same tiles: login or account, hot list, create menu,
 * settings and search. A view is tagged with the page it was built for and reused only for that
 * page. The login tile starts activities for a result with accountRequest or loginRequest, so Main
 * receives those codes in its result callback.
 */
package concrete.happycook.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import concrete.happycook.AccountInformation;
import concrete.happycook.ChooseCategory;
import concrete.happycook.FoodCategory;
import concrete.happycook.HotList;
import concrete.happycook.Login;
import concrete.happycook.Main;
import concrete.happycook.R;
import concrete.happycook.SearchFood;
import concrete.happycook.Setting;
import concrete.happycook.config.AppConfig;
import concrete.happycook.helper.DebugLogger;
import concrete.happycook.helper.ImageLoaderHelper;

import java.util.Vector;

/**
 * @see 主頁面的Adapter, 點擊食物.
 */
public final class MainPageAdapter extends BaseAdapter {

    /**
     * These are request codes for startActivityForResult. They are public, static and not final,
     * so a change at runtime changes the codes Main receives.
     */
    public static int accountRequest = 1;
    public static int loginRequest = 2;

    private LayoutInflater inflater;

    public Context context;
    public Vector<String> entries = new Vector<String>();
    private int pageIndex = 1;
    public ImageLoaderHelper imageLoader;
    public Main activity;
    /**
     * Indexes 1 to 12 are read below, so food_arrays needs at least 13 entries. Index 0 is not
     * used by these pages.
     */
    public String[] foodNames;

    public MainPageAdapter(Context context) {
        super();
        inflater = LayoutInflater.from(context);
        imageLoader = new ImageLoaderHelper(context);
        this.context = context;
        // The context must be a Main activity, because the cast throws ClassCastException for any
        // other context.
        this.activity = (Main) this.context;
        this.foodNames = this.context.getResources().getStringArray(R.array.food_arrays);
    }

    @Override
    public int getCount() {
        // Always two pages, one for each case of the switch in getView.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        // The item is the page index itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DebugLogger.logEvent(getClass());

        // Pages are built and bound only when no view of this page is supplied (the tag holds the
        // page a view was built for). A supplied view of this page is returned unchanged, with the
        // listeners it already has.
        if (convertView == null || !Integer.valueOf(position).equals(convertView.getTag())) {
            switch (position) {
                case 0:
                    convertView = inflater.inflate(R.layout.main, null);
                    // Category ids and name indexes differ after the fourth button. For example,
                    // id "7" pairs with foodNames[5] and id "8" with foodNames[6].
                    bindFoodButtons(convertView, R.id.ib_1, R.id.bt_1, "1", this.foodNames[1]);
                    bindFoodButtons(convertView, R.id.ib_2, R.id.bt_2, "2", this.foodNames[2]);
                    bindFoodButtons(convertView, R.id.ib_3, R.id.bt_3, "3", this.foodNames[3]);
                    bindFoodButtons(convertView, R.id.ib_4, R.id.bt_4, "4", this.foodNames[4]);
                    bindFoodButtons(convertView, R.id.ib_7, R.id.bt_7, "7", this.foodNames[5]);
                    bindFoodButtons(convertView, R.id.ib_8, R.id.bt_8, "8", this.foodNames[6]);
                    FrameLayout flInformation = (FrameLayout) convertView.findViewById(R.id.fl_information);
                    FrameLayout flLogin = (FrameLayout) convertView.findViewById(R.id.fl_login);
                    bindLoginButton(flLogin);
                    FrameLayout flHotList = (FrameLayout) convertView.findViewById(R.id.fl_hot_list);
                    FrameLayout flCreateMenu = (FrameLayout) convertView.findViewById(R.id.fl_create_menu);
                    FrameLayout flSearch = (FrameLayout) convertView.findViewById(R.id.fl_search);
                    bindHotListButtons(flHotList, flCreateMenu);
                    bindSettingButton(flInformation);
                    bindSearchButton(flSearch);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.main2, null);
                    // Page 1 uses category ids 9, 10, 13, 14, 15 and 16 with foodNames[7] to
                    // foodNames[12].
                    bindFoodButtons(convertView, R.id.ib_9, R.id.bt_9, "9", this.foodNames[7]);
                    bindFoodButtons(convertView, R.id.ib_10, R.id.bt_10, "10", this.foodNames[8]);
                    bindFoodButtons(convertView, R.id.ib_13, R.id.bt_13, "13", this.foodNames[9]);
                    bindFoodButtons(convertView, R.id.ib_14, R.id.bt_14, "14", this.foodNames[10]);
                    bindFoodButtons(convertView, R.id.ib_15, R.id.bt_15, "15", this.foodNames[11]);
                    bindFoodButtons(convertView, R.id.ib_16, R.id.bt_16, "16", this.foodNames[12]);
                    // These variables are declared in case 0 and are in scope here because they
                    // share the switch block, but they get fresh values on this path.
                    flInformation = (FrameLayout) convertView.findViewById(R.id.fl_information);
                    FrameLayout flLogin2 = (FrameLayout) convertView.findViewById(R.id.fl_login);
                    bindLoginButton(flLogin2);
                    flHotList = (FrameLayout) convertView.findViewById(R.id.fl_hot_list);
                    flCreateMenu = (FrameLayout) convertView.findViewById(R.id.fl_create_menu);
                    flSearch = (FrameLayout) convertView.findViewById(R.id.fl_search);
                    bindHotListButtons(flHotList, flCreateMenu);
                    bindSettingButton(flInformation);
                    bindSearchButton(flSearch);
                    break;
            }
            // The tag is set after binding, so a later call that passes this view for the same
            // page returns it without rebuilding it.
            convertView.setTag(position);
        }
        return convertView;
    }

    /**
     * @see 進入設置
     */
    private void bindSettingButton(FrameLayout flInformation) {
        flInformation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Setting.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * @see 進入搜尋食譜
     */
    private void bindSearchButton(FrameLayout flSearch) {
        flSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(context, SearchFood.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * @see 進入食譜分類
     */
    private void bindFoodButtons(final View convertView, int imageButtonId, int buttonId,
                                 final String id, final String name) {
        // The image button and the text button get identical listeners, so either one opens the
        // same category.
        final ImageButton ibFood = (ImageButton) convertView.findViewById(imageButtonId);
        ibFood.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FoodCategory.class);
                // The id goes under the id_food key, while the name goes under name_j.
                intent.putExtra(context.getString(R.string.id_food), id);
                intent.putExtra(context.getString(R.string.name_j), name);
                context.startActivity(intent);

            }
        });

        Button btFood = (Button) convertView.findViewById(buttonId);
        btFood.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FoodCategory.class);
                intent.putExtra(context.getString(R.string.id_food), id);
                intent.putExtra(context.getString(R.string.name_j), name);
                context.startActivity(intent);

            }
        });
    }

    /**
     * @see 進入登入或帳戶資料
     */
    private void bindLoginButton(FrameLayout flLogin) {
        flLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // loginEnabled is read at click time, so a page built earlier still follows the
                // current setting.
                if (AppConfig.loginEnabled) {
                    final Intent intent = new Intent(context, AccountInformation.class);
                    activity.startActivityForResult(intent, accountRequest);
                } else {
                    Intent intent = new Intent(context, Login.class);
                    activity.startActivityForResult(intent, loginRequest);
                }
            }
        });
    }

    /**
     * @see 進入熱門列表
     * @see 進入選擇分類(建立菜單)
     */
    private void bindHotListButtons(FrameLayout flHotList, FrameLayout flCreateMenu) {
        flHotList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HotList.class);
                // activity is the same object as context, cast to Main.
                activity.startActivity(intent);
            }
        });

        flCreateMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChooseCategory.class);
                activity.startActivity(intent);
            }
        });
    }

}
