/*
 * Checks the launch path: Welcome shows Version 1.0 and then starts Main, whose flipper shows one
 * page of category buttons at a time. fling sends a horizontal swipe that moves between the pages,
 * and a button on the second page starts FoodCategory with its category id and name as extras.
 */
package concrete.happycook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class LaunchTest extends AppTestCase {

	@Test
	public void welcomeShowsVersionThenMainFlipsBetweenBothPages() throws Exception {
		Welcome welcome = start(Welcome.class, null);
		assertEquals("Version 1.0", ((TextView) welcome.findViewById(R.id.tv_version)).getText().toString());

		Main main = follow(welcome, Main.class);
		View flip = main.findViewById(android.R.id.content);
		assertNotNull(main.findViewById(R.id.bt_1));
		// Only the first page is in the hierarchy at start: bt_1 is found and bt_9 is not.
		assertNull(main.findViewById(R.id.bt_9));

		fling(flip, 300, 20);
		assertNotNull(main.findViewById(R.id.bt_9));
		assertNull(main.findViewById(R.id.bt_1));
		click(main, R.id.ib_16);
		Intent category = shadowOf(main).getNextStartedActivity();
		assertEquals(FoodCategory.class.getName(), category.getComponent().getClassName());
		assertEquals("16", category.getStringExtra("id_food"));
		assertEquals(main.getString(R.string.cat_16), category.getStringExtra("name"));

		fling(flip, 20, 300);
		assertNotNull(main.findViewById(R.id.bt_1));
	}

	/**
	 * Sends down, move and up along y=100 within 40 ms; fromX above toX swipes to the second page,
	 * the reverse swipes back.
	 */
	static void fling(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 100, 0));
	}
}
