/*
 * Passes each ViewPager page selection to the owning TabPagerFragment's callback, the host
 * activity. Scroll progress and scroll state changes are ignored.
 */
package app.download;

import androidx.viewpager.widget.ViewPager;

public class TabPageListener implements ViewPager.OnPageChangeListener {
    public final TabPagerFragment tabFragment;

    public TabPageListener(TabPagerFragment tabFragment) {
        this.tabFragment = tabFragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        tabFragment.callback.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
