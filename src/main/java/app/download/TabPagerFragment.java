/*
 * Hosts child list fragments in a ViewPager with a TabLayout. onViewCreated takes the host
 * activity as the page-selection callback and builds one TabInfo per MainTabFragment.TabPage
 * through initPages. It gives these to a TabPagerAdapter, which creates each page from its class
 * and arguments under the child fragment manager. The tab layout takes its titles from the
 * adapter, and a TabPageListener passes every page selection on to the activity.
 */
package app.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ParcelFormatException;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.config.AppConfig;

import com.google.android.material.tabs.TabLayout;
import com.zenvetor.ten.mu.R;

import java.util.ArrayList;

public abstract class TabPagerFragment extends Fragment {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public PageSelectedListener callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_tabpager_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The host activity must implement PageSelectedListener, or this cast throws.
        callback = (PageSelectedListener) getActivity();
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        }
        viewPager.setAdapter(new TabPagerAdapter<TabInfo>(initPages()));
        // The offscreen limit equals the page count, so every page is kept alive once it has been
        // created.
        viewPager.setOffscreenPageLimit(viewPager.getAdapter().getCount());
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new TabPageListener(this));
    }

    /**
     * Builds one tab per TabPage constant, in declaration order. Each tab gets its list type from
     * the constant's position and has pull-to-refresh allowed, which BaseListFragment reads from
     * allowPullRefreshKey.
     */
    protected ArrayList<TabInfo> initPages() {
        ArrayList<TabInfo> tabs = new ArrayList<>();
        Context context = getActivity();
        for (MainTabFragment.TabPage tabPage : MainTabFragment.TabPage.values()) {
            Bundle bundle = new Bundle();
            bundle.putInt(AppConfig.listTypeKey, tabPage.position);
            bundle.putBoolean(AppConfig.allowPullRefreshKey, true);
            tabs.add(new TabInfo(context.getString(tabPage.titleRes), tabPage.fragmentClass, bundle));
        }
        return tabs;
    }

    public TabPagerAdapter<?> getPagerAdapter() {
        return (TabPagerAdapter<?>) viewPager.getAdapter();
    }

    public class TabPagerAdapter<T extends TabInfo> extends FragmentPagerAdapter {

        public ArrayList<T> pages = new ArrayList<>();
        public final ArrayList<Fragment> pageFragments = new ArrayList<>();

        public TabPagerAdapter(ArrayList<T> tabs) {
            // Using the child fragment manager ties the page fragments to this fragment's
            // lifecycle.
            super(getChildFragmentManager());
            this.pages = tabs;
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the manager holds no fragment for this position. The page class is
            // created by name with the tab's arguments.
            return Fragment.instantiate(getActivity(), pages.get(position).fragmentClass.getName(), pages.get(position).args);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Kept by position, whether the fragment is new or restored by the fragment manager.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Pads with nulls up to the position. For example, a first call for position 2 gives
            // [null, null, fragment].
            while (pageFragments.size() <= position) {
                pageFragments.add(null);
            }
            pageFragments.set(position, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pages.get(position).title;
        }

        /**
         * Returns the live list itself, in which positions not yet instantiated hold null.
         */
        public ArrayList<Fragment> getPages() {
            return pageFragments;
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }

    public interface PageSelectedListener {
        void onPageSelected(int position);
    }

    /**
     * Describes one tab and can be written to a Parcel. The parcel constructor reads the title,
     * arguments and class name in the order writeToParcel writes them.
     */
    public static final class TabInfo implements Parcelable {

        public static final Creator<TabInfo> CREATOR = new Creator<TabInfo>() {
            @Override
            public TabInfo createFromParcel(Parcel parcel) {
                return new TabInfo(parcel, null);
            }

            @Override
            public TabInfo[] newArray(int size) {
                return new TabInfo[size];
            }
        };

        public final Bundle args;
        public final Class<?> fragmentClass;
        public final String title;

        public TabInfo(Parcel parcel, TabPageListener pageListener) {
            try {
                this.title = parcel.readString();
                this.args = parcel.readBundle();
                // The class is loaded with TabInfo's own class loader, and any read or load
                // failure becomes a ParcelFormatException.
                this.fragmentClass = getClass().getClassLoader().loadClass(parcel.readString());
            } catch (Exception e) {
                throw new ParcelFormatException();
            }
        }

        public TabInfo(String title, Class<? extends Fragment> fragmentClass, Bundle args) {
            this.title = title;
            this.args = args;
            this.fragmentClass = fragmentClass;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(title);
            parcel.writeBundle(args);
            parcel.writeString(fragmentClass.getCanonicalName());
        }
    }
}
