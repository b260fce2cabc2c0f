/*
 * Builds the status screen from a two-page pager, filled by an inline adapter, with a tab strip
 * bound to it. The static field is set before the layout and the pages are attached.
 */
package com.selvivo.superstatussaver;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selvivo.superstatussaver.ui.main.PlaceholderFragment;
import com.selvivo.superstatussaver.ui.main.PlaceholderFragmentPictures;

/**
 * The statuses: an images tab and a videos tab.
 */
public class TabStatusActivity extends AppCompatActivity {

    /**
     * Set to this activity when it is created; the tabs show their progress dialog and start the
     * viewers on it.
     */
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_tab_status);

        ViewPager viewPager = findViewById(R.id.view_pager);
        // Both pages are built when the pager first lays out, because ViewPager keeps one page on
        // either side of the current one by default. With only two pages, neither waits for its
        // tab to be chosen.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? PlaceholderFragmentPictures.newInstance() : PlaceholderFragment.newInstance();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab_images : R.string.tab_videos);
            }
        });
        TabLayout tabs = findViewById(R.id.tabs);
        // The tab strip takes its labels from the getPageTitle of the adapter set above.
        tabs.setupWithViewPager(viewPager);
    }
}
