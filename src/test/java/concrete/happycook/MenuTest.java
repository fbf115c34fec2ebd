/*
 * Covers building a menu: ChooseCategory needs ticked categories, CreateMenu shows one row per
 * chosen category, a row opens a paged dialog of that category's dishes, and a menu with every row
 * filled leads to CookPager with one page per dish. chooseSoupsAndStirFried is the shared path,
 * checking the empty-choice toast and then ticking categories 13 and 1. The picked dishes are read
 * from chosenFoods, one entry per row, holding id in column 0, name in 1 and HTML content in 3.
 */
package concrete.happycook;

import static concrete.happycook.AccountTest.loggedIn;
import static concrete.happycook.BrowseTest.bindLast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import concrete.happycook.database.FoodDatabase;
import concrete.happycook.dialog.MusicDialog;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MenuTest extends AppTestCase {

	CreateMenu chooseSoupsAndStirFried() throws Exception {
		Main main = start(Main.class, null);
		click(main, R.id.fl_create_menu);
		ChooseCategory choose = follow(main, ChooseCategory.class);
		click(choose, R.id.fl_continous);
		// Continuing with nothing ticked toasts and starts no activity.
		assertEquals(choose.getString(R.string.choose_food_notify2), toast());
		assertNull(shadowOf(choose).peekNextStartedActivity());

		((CheckBox) choose.findViewById(R.id.cb13)).setChecked(true);
		((CheckBox) choose.findViewById(R.id.cb1)).setChecked(true);
		click(choose, R.id.fl_continous);
		return follow(choose, CreateMenu.class);
	}

	static View row(CreateMenu menu, int index) {
		return menu.itemContainer.getChildAt(index);
	}

	@Test
	public void chosenCategoriesGetARowEachAndADishIsPickedFromThePagedDialog() throws Exception {
		CreateMenu menu = chooseSoupsAndStirFried();
		assertEquals(2, menu.itemContainer.getChildCount());
		// Rows follow category order, cat_1 before cat_13, not the order the boxes were ticked;
		// the soup row gets the soup icon.
		assertEquals(menu.getString(R.string.cat_1), text(row(menu, 0), R.id.tv_name));
		assertEquals(menu.getString(R.string.cat_13), text(row(menu, 1), R.id.tv_name));
		ImageButton icon = (ImageButton) row(menu, 1).findViewById(R.id.ib_food);
		assertEquals(R.drawable.soup, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// Continuing while a row has no dish toasts choose_food_notify and starts nothing.
		click(menu, R.id.fl_continous);
		assertEquals(menu.getString(R.string.choose_food_notify), toast());
		assertNull(shadowOf(menu).peekNextStartedActivity());

		row(menu, 0).performClick();
		// Category 1's first page holds 5 dishes; category 13 holds only 2, counted once the
		// loading dialog has closed.
		waitFor(() -> menu.listView.getAdapter().getCount() == 5);
		menu.foodDialog.cancel();
		row(menu, 1).performClick();
		assertListInStepWhenPosted(menu.listView, menu.dismissHandler);
		waitFor(() -> !menu.loadingDialog.isShowing());
		assertEquals(2, menu.listView.getAdapter().getCount());
		menu.foodDialog.cancel();

		row(menu, 0).performClick();
		assertTrue(menu.foodDialog.isShowing());
		waitFor(() -> menu.listView.getAdapter().getCount() == 5);
		bindLast(menu.listView);
		waitFor(() -> menu.listView.getAdapter().getCount() == 7);
		// Position 5 is the first dish of the second page; picking it closes the dialog and puts
		// its name in row 0 and its id in chosenFoods.
		menu.listView.getAdapter().getView(5, null, menu.listView).performClick();
		assertFalse(menu.foodDialog.isShowing());
		assertEquals("Fried noodles with beef", text(row(menu, 0), R.id.tv_name));
		assertEquals("6", menu.chosenFoods[0][0]);

		// Row 1 still has no dish, so continuing is refused again.
		click(menu, R.id.fl_continous);
		assertEquals(menu.getString(R.string.choose_food_notify), toast());
	}

	@Test
	public void randomMenuFillsEveryRowAndCookPagerShowsAPagePerDish() throws Exception {
		CreateMenu menu = chooseSoupsAndStirFried();
		// Random creation fills every row; the wait ends when row 1's label changes from the
		// category name to a dish.
		click(menu, R.id.fl_create_random);
		waitFor(() -> menu.chosenFoods[1][0] != null
				&& !text(row(menu, 1), R.id.tv_name).equals(menu.getString(R.string.cat_13)));
		String soup = menu.chosenFoods[1][1];
		// Category 13 has only these two soups, so the pick must be one of them.
		assertTrue(soup.equals("Crab and corn soup") || soup.equals("Pumpkin soup"));
		assertEquals(soup, text(row(menu, 1), R.id.tv_name));
		assertEquals(menu.chosenFoods[0][1], text(row(menu, 0), R.id.tv_name));

		click(menu, R.id.fl_continous);
		CookPager cook = follow(menu, CookPager.class);
		assertEquals(2, cook.pager.getAdapter().getCount());
		Map<String, View> pages = new HashMap<String, View>();
		// Pages are keyed by title so the checks do not depend on page order.
		for (int i = 0; i < cook.pager.getChildCount(); i++) {
			View page = cook.pager.getChildAt(i);
			pages.put(text(page, R.id.title), page);
		}
		View soupPage = pages.get(soup);
		assertEquals(Html.fromHtml(menu.chosenFoods[1][3]).toString(), text(soupPage, R.id.tv));
		assertTrue(pages.containsKey(menu.chosenFoods[0][1]));
		waitFor(() -> ((ImageButton) soupPage.findViewById(R.id.ib_image)).getDrawable() != null);

		// The mark listener appears only once the page is ready; before login it toasts,
		// afterwards it saves the soup under category 13.
		waitFor(() -> soupPage.findViewById(R.id.fl_mark).hasOnClickListeners());
		soupPage.findViewById(R.id.fl_mark).performClick();
		assertEquals(cook.getString(R.string.login_to_save_data), toast());
		loggedIn();
		soupPage.findViewById(R.id.fl_mark).performClick();
		waitForToast(cook.getString(R.string.save_success));
		FoodDatabase database = new FoodDatabase(cook);
		Cursor saved = database.queryFoodById(menu.chosenFoods[1][0]);
		assertTrue(saved.moveToFirst());
		assertEquals("13", saved.getString(2));
		saved.close();
		database.closeDatabase();

		// The music button opens a MusicDialog, and back then finishes CookPager.
		soupPage.findViewById(R.id.fl_music).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof MusicDialog);
		cook.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(cook.isFinishing());
	}
}
