/*
 * Feeds a fragment pager with one FoodDetailFragment per title, passing each its title, page index
 * and the shared MusicManager.
 */
package concrete.happycook.dialog;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import concrete.happycook.tools.MusicManager;

public final class CookPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Static, so each new adapter replaces the titles that every instance reads.
	 */
	public static String[] titles;
	public Context context;
	public int count;
	public MusicManager musicManager;

	public CookPagerAdapter(FragmentManager fm, Context context, String[] titles,
			MusicManager musicManager) {
		super(fm);
		this.context = context;
		CookPagerAdapter.titles = titles;
		this.count = CookPagerAdapter.titles.length;
		this.musicManager = musicManager;
	}

	@Override
	public Fragment getItem(int position) {
		// count equals titles.length, so the modulo leaves positions unchanged, e.g. position 4 of
		// 5 titles stays 4.
		return FoodDetailFragment.newInstance(titles[position % titles.length],
				context, position, musicManager);
	}

	@Override
	public int getCount() {
		return this.count;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position % titles.length];
	}
}
