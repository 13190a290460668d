/*
 * Sets up the main screen as a tabbed ViewPager. Its page count and titles come from the
 * page_titles string array. The pages are the recent photos, recent videos and all photos
 * fragments, in that order. FragmentPagerAdapter keeps the fragments it has made in the fragment
 * manager, so getItem builds each one only when no fragment for that position exists yet.
 */
package com.welbelor.statussaverbambdevelopers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.welbelor.statussaverbambdevelopers.Fragment.PhotoFragment;
import com.welbelor.statussaverbambdevelopers.Fragment.RecentPhotoFragment;
import com.welbelor.statussaverbambdevelopers.Fragment.RecentVedioFragment;

public class MainActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final String[] titles = getResources().getStringArray(R.array.page_titles);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager())
        {
            @Override
            public Fragment getItem(int position)
            {
                // Any position past 1 gives the all-photos fragment, so a longer titles array
                // would repeat that page rather than fail.
                if (position == 0)
                    return new RecentPhotoFragment();
                else if (position == 1)
                    return new RecentVedioFragment();
                else
                    return new PhotoFragment();
            }

            @Override
            public int getCount()
            {
                // The count follows the titles array, so the array and the branches in getItem
                // must be kept in step.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position)
            {
                return titles[position];
            }
        });
    }
}
