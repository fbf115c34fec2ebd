/*
 * MyFood lists every saved food. A background thread reads all rows through
 * FoodDatabase.queryAllFood and copies the first four columns of each into foodRows. It then
 * closes the cursor and database and signals adapterHandler, which builds a HotListAdapter on the
 * UI thread and attaches it to the list.
 */
package concrete.happycook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import concrete.happycook.database.FoodDatabase;
import concrete.happycook.dialog.HotListAdapter;
import concrete.happycook.tools.AppHelper;

import java.util.Vector;

@SuppressLint("HandlerLeak")
public class MyFood extends Activity {

	public ListView listView;
	/**
	 * Static, so it outlives this activity instance; it is assigned once loading finishes and set
	 * back to null on Back.
	 */
	public static HotListAdapter foodAdapter;
	public AppHelper helper;
	public Cursor cursor;
	/**
	 * Written only by the loader thread before it sends its message, so the adapter is built from
	 * the complete set of rows.
	 */
	public Vector<String[]> foodRows;
	
	Handler adapterHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
		
			foodAdapter = new HotListAdapter(MyFood.this, foodRows);
			listView.setAdapter(foodAdapter);
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_food);

		listView = (ListView) findViewById(R.id.lv);

		helper = new AppHelper(this);
		
		foodRows = new Vector<String[]>();
		
		/* Implement asynchronously load data */
		new Thread(new Runnable() {
			public final void run() {
				FoodDatabase foodDb = new FoodDatabase(MyFood.this);

				cursor = foodDb.queryAllFood();
				String[] strings;

				// An empty result makes moveToFirst return false; foodRows then stays empty and an
				// empty adapter is still attached.
				if (cursor.moveToFirst()) {
					do {
						// Columns are taken by position 0 to 3, so their meaning follows the
						// column order of queryAllFood.
						strings = new String[] {
								cursor.getString(0), cursor.getString(1),
								cursor.getString(2), cursor.getString(3) };

						foodRows.add(strings);
					} while (cursor.moveToNext());
				}

				cursor.close();
				foodDb.closeDatabase();
				
				// The message carries no data and what=0 is ignored; the rows reach the handler
				// through the foodRows field.
				adapterHandler.sendEmptyMessage(0);
			}
		}).start();
	}


	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_back:
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Only the static adapter is cleared here; returning super's result lets Back close
			// the screen as usual.
			foodAdapter = null;
		}

		return super.onKeyDown(keyCode, event);
	}

}
