package concrete.happycook;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import concrete.happycook.dialog.CookPagerAdapter;
import concrete.happycook.tools.MusicManager;

public class CookPager extends FragmentActivity{
	/**
	 * Must be set before this activity starts. onCreate reads foodItems.length, which throws on
	 * null, and one page is made per row.
	 */
	public static String[][] foodItems = null;

	public CookPagerAdapter pagerAdapter;
	public MusicManager musicManager;

	/**
	 * So LUONG PAGE DA TAO
	 */
	public int pageCount;

	/**
	 * CHA CUA GIAO DIEN
	 */
	public ViewPager pager;

	public static String[] categoryIds = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cookpager);
		pageCount = foodItems.length;
		musicManager = new MusicManager(CookPager.this);
		pagerAdapter = new CookPagerAdapter(getSupportFragmentManager(),
				this,createPageTitles(pageCount), musicManager);
		// Set up ViewPager and backing adapter
		pager = (ViewPager) findViewById(R.id.myfivepanelpager);
		pager.setAdapter(pagerAdapter);
	}

	/**
	 * 
	 * TAO RA TEN CUA CAC PAGE.
	 *
	 */
	private  String[] createPageTitles(int count) {
		// Titles are the R.string.food text, a space and a 1-based number. For count 3 that is
		// "<food> 1", "<food> 2", "<food> 3".
		String[] temp = new String[count];
		for (int x = 0; x < count; x++) {
			temp[x] = getString(R.string.food) +" "+ (x+1);
		}

		return temp;
	}

	// xử lý sự kiện khi nhấn nút quay lại
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handle the back button
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction()==KeyEvent.ACTION_DOWN)) {
			//stop music
			musicManager.stopMusic();
			// Only a back key-down stops the music and finishes; the event is still passed on to
			// the default handler.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
