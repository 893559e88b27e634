package app.download;

import androidx.viewpager.widget.ViewPager;

public class TabPageListener implements ViewPager.OnPageChangeListener {
    public final TabPagerFragment tabFragment;

    public TabPageListener(TabPagerFragment tabFragment) {
        this.tabFragment = tabFragment;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Only page selections are forwarded, to the activity's callback. Scroll events are
        // ignored.
        tabFragment.callback.onPageSelected(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
