/*
 * The store screen is a toolbar over a ViewPager with linked tabs. StorePagerAdapter creates one
 * fragment per entry of TITLES. The TabLayout takes its labels from getPageTitle, so the titles
 * and pages stay in step through the shared array. The toolbar's up arrow closes the screen.
 */
package com.welreza.bookstore.home;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.amazingreader.quanbenmianfeixiaoshuo.R;
import com.welreza.bookstore.home2.BookOrderFragment;
import com.welreza.bookstore.kind.ClassicFragment;
import com.welreza.bookstore.ranking.RankingFragment;
import com.welreza.recommend.RecommendFragment;

/**
 * The book store: one tab each for recommend, topics, ranking and categories.
 */
public class BookStoreHome extends AppCompatActivity {

	/**
	 * The order must match getItem's switch: 0 is RecommendFragment, 1 BookOrderFragment, 2
	 * RankingFragment, 3 ClassicFragment. The array's length sets both the page count and the
	 * offscreen limit.
	 */
	static final String[] TITLES = {"推荐", "专题", "排行", "分类"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookstore_home);
		Toolbar toolbar = (Toolbar) findViewById(R.id.book_store_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ViewPager viewPager = (ViewPager) findViewById(R.id.book_store_viewpager);
		viewPager.setAdapter(new StorePagerAdapter(getSupportFragmentManager()));
		// A limit of length minus one (3 here) keeps all four pages alive, so switching tabs does
		// not recreate them.
		viewPager.setOffscreenPageLimit(TITLES.length - 1);
		TabLayout tabLayout = (TabLayout) findViewById(R.id.book_store_tab_layout);
		// Builds one tab per page and labels it from getPageTitle.
		tabLayout.setupWithViewPager(viewPager);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow finishes this activity and returns to the screen below.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	static class StorePagerAdapter extends FragmentPagerAdapter {

		StorePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				return new RecommendFragment();
			case 1:
				return new BookOrderFragment();
			case 2:
				return new RankingFragment();
			// Catches position 3 and any other index.
			default:
				return new ClassicFragment();
			}
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}
	}
}
