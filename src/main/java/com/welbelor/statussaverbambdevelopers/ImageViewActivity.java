/*
 * Shows the photo list held in Global.GlobalfilesList as a swipeable full-screen pager, opened at
 * the index passed in the "position" extra. Each page is an ImageView created when the pager asks
 * for that position. Glide fills it from the file at that index, and the view is removed from the
 * container when the page is destroyed. The global list must be set before this screen starts.
 * getCount and instantiateItem read it live on every call.
 */
package com.welbelor.statussaverbambdevelopers;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageViewActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (Global.GlobalfilesList == null)
        {
            // the app was started afresh under this screen: the tapped list is gone, so back to the lists
            finish();
            // Returning right after finish keeps the pager from being built on a null list, which
            // getCount would dereference at once.
            return;
        }
        setContentView(R.layout.activity_image_view);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new PagerAdapter()
        {
            @Override
            public int getCount()
            {
                return Global.GlobalfilesList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object)
            {
                // Each page's key object is its own ImageView, since instantiateItem returns the
                // view itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                ImageView imageView = new ImageView(ImageViewActivity.this);
                // Glide loads in the background, so the page can show nothing for a moment after
                // it is added.
                Glide.with(ImageViewActivity.this).load(Global.GlobalfilesList.get(position)).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object)
            {
                // Only the view is removed; nothing is cached per position, so swiping back builds
                // and loads a fresh ImageView.
                container.removeView((View) object);
            }
        });
        // open the pager at the photo that was tapped
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
