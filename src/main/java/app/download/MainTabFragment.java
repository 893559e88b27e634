/*
 * Gives the tab pager's pages by index and names the four tabs. getPageFragment uses a zero-based
 * index into the pager adapter's page list, while TabPage positions count from 1. The tests read
 * TaskManagerFragment, the tab at position 4, at index 3.
 */
package app.download;

import androidx.fragment.app.Fragment;

import com.zenvetor.ten.mu.R;

public class MainTabFragment extends TabPagerFragment {
    public Fragment getPageFragment(final int index) {
        // The cast assumes every page in the adapter's list is a Fragment; get with an index
        // outside the list throws.
        return (Fragment) this.getPagerAdapter().getPages().get(index);
    }

    /**
     * Each tab pairs a title string with the fragment class to create and a position counted from
     * 1.
     */
    public enum TabPage {
        /**
         * GLOBAL and BILL use the same fragment class, so only their arguments can tell them
         * apart.
         */
        GLOBAL(R.string.page1, PopularListFragment.class, 1),
        BILL(R.string.page2, PopularListFragment.class, 2),
        LOCAL(R.string.page3, DownloadedFragment.class, 3),
        DOWNLOAD(R.string.page4, TaskManagerFragment.class, 4);

        public final Class<? extends Fragment> fragmentClass;
        public final int titleRes;
        public final int position;

        TabPage(final int titleRes, final Class<? extends Fragment> fragmentClass, final int position) {
            this.titleRes = titleRes;
            this.fragmentClass = fragmentClass;
            this.position = position;
        }
    }

}
