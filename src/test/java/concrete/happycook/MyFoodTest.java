/*
 * Drives the saved-dishes screen (MyFood) from both ends. One test marks a dish on its detail
 * screen and then, after `offline()`, finds it in the list and in its saved detail. The other puts
 * two dishes straight into FoodDatabase and checks that deleting asks first, with No keeping the
 * dish and Yes removing it from the list and from storage. `openMyFood` is the shared way into the
 * screen, and `stored` reads the database directly.
 */
package concrete.happycook;

import static concrete.happycook.AccountTest.loggedIn;
import static concrete.happycook.BrowseTest.markResource;
import static concrete.happycook.BrowseTest.openDetail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.Cursor;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;

import concrete.happycook.database.FoodDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MyFoodTest extends AppTestCase {

	static MyFood openMyFood() throws Exception {
		AccountInformation account = start(AccountInformation.class, null);
		click(account, R.id.bt_my_food);
		MyFood myFood = follow(account, MyFood.class);
		// MyFood.foodAdapter is static and can still hold a previous screen's adapter, so it must
		// also be the adapter of this screen's listView before counts read from it mean anything.
		waitFor(() -> MyFood.foodAdapter != null && myFood.listView.getAdapter() == MyFood.foodAdapter);
		return myFood;
	}

	@Test
	public void savedDishIsListedAndOpensWithItsSavedContentAndImageOffline() throws Exception {
		loggedIn();
		FoodDetail detail = openDetail("9", "Beef with watercress", "2");
		// The dish is marked only once content, image and the unmarked icon have appeared, because
		// `detail.content` is compared at the end and must not be null for Html.fromHtml.
		waitFor(() -> detail.content != null && detail.imageButton.getDrawable() != null
				&& markResource(detail.markButton) == R.drawable.unmark);
		detail.markLayout.performClick();
		waitFor(() -> markResource(detail.markButton) == R.drawable.marked);

		// Everything below runs under `offline()`, so the row, its image and the saved detail have
		// to come from what was stored when the dish was marked.
		offline();
		MyFood myFood = openMyFood();
		assertEquals(1, MyFood.foodAdapter.getCount());
		View row = MyFood.foodAdapter.getView(0, null, myFood.listView);
		assertEquals("Beef with watercress", text(row, R.id.tv_name));
		// The category "2" passed to `openDetail` is expected to show as the string resource
		// cat_2.
		assertEquals(myFood.getString(R.string.cat_2), text(row, R.id.bt_category));
		ImageButton image = (ImageButton) row.findViewById(R.id.ib_image_large);
		waitFor(() -> image.getDrawable() != null);

		click(row);
		MyFoodDetail saved = follow(myFood, MyFoodDetail.class);
		assertEquals("Beef with watercress", text(saved, R.id.title));
		// The saved detail shows the rendered text, so the HTML content is converted to plain text
		// before comparing.
		assertEquals(Html.fromHtml(detail.content).toString(), text(saved, R.id.tv));
		waitFor(() -> saved.imageButton.getDrawable() != null);
	}

	@Test
	public void deleteAsksAndYesRemovesTheDishWhileNoKeepsIt() throws Exception {
		loggedIn();
		FoodDatabase database = new FoodDatabase(RuntimeEnvironment.getApplication());
		database.insertFood("1", "Beef with broccoli", "1", "<b>Beef</b>");
		database.insertFood("28", "Sour fish broth", "16", "<b>Broth</b>");
		database.closeDatabase();

		MyFood myFood = openMyFood();
		assertEquals(2, MyFood.foodAdapter.getCount());
		// This one row view, for position 0, is reused for both delete clicks, so the No case
		// leaves the same dish in place for the Yes case.
		View row = MyFood.foodAdapter.getView(0, null, myFood.listView);
		click(row.findViewById(R.id.bt_delete));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
		assertEquals(2, MyFood.foodAdapter.getCount());

		click(row.findViewById(R.id.bt_delete));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(1, MyFood.foodAdapter.getCount());
		// Index 1 of a row holds the name, so "Sour fish broth" left at position 0 means row 0 was
		// "Beef with broccoli", id "1".
		assertEquals("Sour fish broth", myFood.foodRows.get(0)[1]);

		// Storage is polled through `waitFor` rather than asserted at once, since the list
		// shrinking does not by itself show the row left the database.
		waitFor(() -> !stored("1"));
		assertTrue(stored("28"));
		// Reopening the screen shows the deletion lasts beyond the adapter's in-memory rows.
		openMyFood();
		assertEquals(1, MyFood.foodAdapter.getCount());
	}

	static boolean stored(String id) {
		FoodDatabase database = new FoodDatabase(RuntimeEnvironment.getApplication());
		Cursor food = database.queryFoodById(id);
		// `moveToFirst` is false on an empty cursor, so the result is true only when a row with
		// that id exists.
		boolean found = food.moveToFirst();
		food.close();
		database.closeDatabase();
		return found;
	}
}
