/*
 * Builds the launcher screen: a ViewPager whose pages come from the fixed mSources array, one
 * ItemFragment per entry, and a TabLayout that mirrors those pages as tabs titled from each
 * source's title resource.
 */
package com.fenvator.trendinghunt.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.fenvator.trendinghunt.R;
import com.fenvator.trendinghunt.api.ApiService.Sort;
import com.fenvator.trendinghunt.ui.fragment.ItemFragment;
import com.fenvator.trendinghunt.utils.NewsSource;

/**
 * The launcher: one tab per {@link NewsSource}, each listed by an {@link ItemFragment}.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Each entry's array position is its page and tab position. getCount and getPageTitle read
     * this same array, so adding an entry adds both a page and its tab.
     */
    private final NewsSource[] mSources = {
            new NewsSource(R.string.source_tech, null, R.color.header_tech, R.string.url_tech,
                    NewsSource.VIEW_TYPE_NEWS, Sort.BOTH),
            new NewsSource(R.string.source_design, null, R.color.header_design,
                    R.string.url_design, NewsSource.VIEW_TYPE_INSPIRATION, Sort.POPULAR)
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter first looks for an existing fragment tagged
                // android:switcher:<pager id>:<position> and calls this only when none is found,
                // so a restored pager reuses its fragments.
                return ItemFragment.newInstance(mSources[position]);
            }

            @Override
            public int getCount() {
                return mSources.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(mSources[position].getTitleRes());
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }
}
