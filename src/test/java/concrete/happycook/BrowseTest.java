/*
 * Exercises browsing against the RecipesApi server started by AppTestCase: category lists and
 * search results load page by page, the hot list shows category names for dish category ids, and
 * FoodDetail loads content and image and saves a dish when marked. Paging is driven by bindLast,
 * which asks the adapter for the last row as scrolling would, after which waitFor lets the worker
 * threads finish. openDetail builds FoodDetail's intent directly. The counts, pages of 5 with 7
 * dishes in all, reflect the server's data.
 */
package concrete.happycook;

import static concrete.happycook.AccountTest.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import concrete.happycook.config.AppConfig;
import concrete.happycook.database.FoodDatabase;

import org.junit.Test;

public class BrowseTest extends AppTestCase {

	/** Binds the list's last row, as the list does when it is scrolled into view. */
	static View bindLast(ListView list) {
		// Binding the last position is what asks for the next page: with 5 rows loaded this binds
		// index 4, and once all 7 are in, another bind only toasts get_food_done.
		int last = list.getAdapter().getCount() - 1;
		return list.getAdapter().getView(last, null, list);
	}

	static FoodDetail openDetail(String id, String name, String category) {
		Intent intent = new Intent().putExtra("id", id).putExtra("name", name).putExtra("category", category)
				.putExtra("image", String.valueOf(AppConfig.baseUrl).replace("api/", "images/red.png"));
		return start(FoodDetail.class, intent);
	}

	static int markResource(Button mark) {
		// Tells marked from unmarked by the drawable resource the button's background was created
		// from.
		return shadowOf(mark.getBackground()).getCreatedFromResId();
	}

	@Test
	public void categoryListLoadsPageByPageAndARowOpensTheDetail() throws Exception {
		Main main = start(Main.class, null);
		click(main, R.id.bt_1);
		FoodCategory category = follow(main, FoodCategory.class);
		assertEquals(main.getString(R.string.cat_1), text(category, R.id.tv_title));
		// Checked when the worker has posted to dismissHandler but before the looper runs it, so
		// the ListView's count must already match its adapter.
		assertListInStepWhenPosted(category.listView, category.dismissHandler);
		waitFor(() -> category.listView.getAdapter().getCount() == 5);

		bindLast(category.listView);
		waitFor(() -> category.listView.getAdapter().getCount() == 7);
		// Seven dishes at five per page give two pages, so a further bind loads nothing and only
		// toasts.
		assertEquals(2, category.totalPages);
		bindLast(category.listView);
		assertEquals(main.getString(R.string.get_food_done), toast());

		// The seventh row is the dish whose title and steps are checked next.
		bindLast(category.listView).performClick();
		FoodDetail detail = follow(category, FoodDetail.class);
		assertEquals("Tofu with tomato", text(detail, R.id.title));
		waitFor(() -> text(detail, R.id.tv).contains("Fry tofu cubes"));
		waitFor(() -> detail.imageButton.getDrawable() != null);
		// The progress bar is gone once the image is drawn.
		assertEquals(View.GONE, detail.progressBar.getVisibility());
	}

	@Test
	public void offlineCategoryAndDetailToastAndTheDetailCloses() throws Exception {
		offline();
		// Offline, the category screen toasts no_connect and loads no items; the detail screen
		// toasts the same and finishes.
		FoodCategory category = start(FoodCategory.class, new Intent().putExtra("id_food", "1").putExtra("name", "x"));
		assertEquals(category.getString(R.string.no_connect), toast());
		assertEquals(0, category.foodItems.size());
		FoodDetail detail = openDetail("1", "Beef with broccoli", "1");
		assertEquals(detail.getString(R.string.no_connect), toast());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void markSavesTheDishWhenLoggedInAndToastsWhenNot() throws Exception {
		// Logged out, marking only toasts login_to_save_data.
		FoodDetail loggedOut = openDetail("9", "Beef with watercress", "2");
		waitFor(() -> markResource(loggedOut.markButton) == R.drawable.unmark);
		loggedOut.markLayout.performClick();
		assertEquals(loggedOut.getString(R.string.login_to_save_data), toast());

		loggedIn();
		// For an id with no dish, marking while logged in toasts waiting instead of saving.
		FoodDetail unknown = openDetail("99", "No such dish", "2");
		waitFor(() -> markResource(unknown.markButton) == R.drawable.unmark);
		unknown.markLayout.performClick();
		assertEquals(unknown.getString(R.string.waiting), toast());
		FoodDetail detail = openDetail("9", "Beef with watercress", "2");
		// Marking waits for the content so there is something to save; the button then turns to
		// the marked drawable.
		waitFor(() -> detail.content != null && markResource(detail.markButton) == R.drawable.unmark);
		detail.markLayout.performClick();
		waitFor(() -> markResource(detail.markButton) == R.drawable.marked);

		FoodDatabase database = new FoodDatabase(detail);
		// The saved row holds name, category id and HTML content in columns 1 to 3.
		Cursor saved = database.queryFoodById("9");
		assertTrue(saved.moveToFirst());
		assertEquals("Beef with watercress", saved.getString(1));
		assertEquals("2", saved.getString(2));
		assertTrue(saved.getString(3).contains("watercress"));
		saved.close();
		database.closeDatabase();
		// The dish's image is also kept in a file keyed by its id, which loadBitmap decodes.
		assertTrue(detail.appUtils.loadBitmap("9") != null);

		// Reopening the same dish shows it marked from the saved row.
		FoodDetail reopened = openDetail("9", "Beef with watercress", "2");
		waitFor(() -> markResource(reopened.markButton) == R.drawable.marked);
	}

	@Test
	public void hotListShowsCategoryNamesAndARowOpensTheDetail() throws Exception {
		Main main = start(Main.class, null);
		click(main, R.id.fl_hot_list);
		HotList hot = follow(main, HotList.class);
		// Six children are expected; rows 1 and 5 show the category names for ids 2 and 15.
		waitFor(() -> hot.listLayout.getChildCount() == 6);
		LinearLayout rows = hot.listLayout;
		assertEquals("Beef with watercress", text(rows.getChildAt(1), R.id.tv_name));
		assertEquals(main.getString(R.string.cat_2), text(rows.getChildAt(1), R.id.bt_category));
		assertEquals(main.getString(R.string.cat_15), text(rows.getChildAt(5), R.id.bt_category));

		rows.getChildAt(1).performClick();
		FoodDetail detail = follow(hot, FoodDetail.class);
		// The row's dish id and category id reach FoodDetail through its intent.
		assertEquals("9", detail.foodId);
		assertEquals("2", detail.category);
	}

	@Test
	public void searchListsMatchesPageByPageWithTheirCount() throws Exception {
		Main main = start(Main.class, null);
		click(main, R.id.fl_search);
		SearchFood search = follow(main, SearchFood.class);
		// An empty box and a box of only spaces both toast invalid_keyword.
		click(search, R.id.fl_search);
		assertEquals(search.getString(R.string.invalid_keyword), toast());
		type(search, R.id.et_search_box, "   ");
		click(search, R.id.fl_search);
		assertEquals(search.getString(R.string.invalid_keyword), toast());

		// Spinner item 1 filters to one category; the keyword keeps its capitals and doubled
		// space, and exactly one dish, Tofu with tomato, is reported.
		search.categorySpinner.setSelection(1);
		type(search, R.id.et_search_box, "WITH  t");
		click(search, R.id.fl_search);
		assertListInStepWhenPosted(search.listView, search.resultHandler);
		waitFor(() -> text(search, R.id.tv_total_result).equals("1 " + search.getString(R.string.result)));
		assertEquals(1, search.foods.size());
		assertEquals("Tofu with tomato", search.foods.get(0)[1]);
		// This keyword with an ampersand yields a total of 0.
		type(search, R.id.et_search_box, "tofu & tomato");
		click(search, R.id.fl_search);
		waitFor(() -> text(search, R.id.tv_total_result).equals("0 " + search.getString(R.string.result)));

		// The filter is still on item 1: the total reads 7 while foods holds only the first page
		// of 5 until bindLast loads the rest.
		type(search, R.id.et_search_box, "with");
		click(search, R.id.fl_search);
		waitFor(() -> text(search, R.id.tv_total_result).equals("7 " + search.getString(R.string.result)));
		assertEquals(5, search.foods.size());
		bindLast(search.listView);
		waitFor(() -> search.foods.size() == 7);
		bindLast(search.listView);
		assertEquals(search.getString(R.string.get_food_done), toast());

		bindLast(search.listView).performClick();
		FoodDetail detail = follow(search, FoodDetail.class);
		assertEquals("7", detail.foodId);
		assertEquals("1", detail.category);
	}
}
