/*
 * Runs a paged RecyclerView list inside a pull-to-refresh layout, with full-view tips for the
 * loading, empty and failed states. onViewCreated takes the layout manager, data source and loader
 * from the subclass, wraps the data source in a HeaderFooterAdapter and calls startLoading.
 * startLoading and the scroll listener set the shared isLoading flag before they call the Loader.
 * The Loader's resetState clears that flag and hides the tips. loadNext and showError then choose
 * between the empty tip, a spinner footer, the end state and the error tip. stateView is cast to
 * LoadingFooter everywhere, so it must be set before the first load starts.
 */
package app.download;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.config.AppConfig;
import app.startup.list.FullSpanSizeLookup;
import app.startup.list.HeaderFooterAdapter;
import app.startup.list.TypedAdapter;
import app.tips.LoadingFooter;
import app.tips.LoadingMarker;
import app.tips.RetryClickListener;
import app.tips.TipsState;
import common.view.ViewUtils;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.zenvetor.ten.mu.R;
import com.zenvetor.ten.mu.model.CursorModel;

import java.util.List;

public abstract class BaseListFragment<MODEL extends CursorModel> extends Fragment {

    /**
     * Both listeners are final and made once, so onDestroyView removes the same scroll listener
     * instance that onViewCreated added.
     */
    public final RefreshListener refreshListener = new RefreshListener();
    public final LoadMoreScrollListener scrollListener = new LoadMoreScrollListener();
    public RecyclerView recyclerView;
    public RecyclerRefreshLayout refreshLayout;
    public LoadingMarker stateView;
    public boolean refreshEnabled = false;
    public HeaderFooterAdapter adapter;
    /**
     * This is null when createLoader returns null, and then startLoading and the scroll listener
     * start no load.
     */
    public BaseListFragment<MODEL>.Loader loader;
    public TypedAdapter<MODEL, ?> dataSource;
    /**
     * Set to true just before loadNext or onLoad is called and cleared by Loader.resetState, so
     * loads never overlap.
     */
    public boolean isLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_refresh_recycler_list_layout, container, false);
    }

    /**
     * With no rows, the failed and empty tips are hidden and the loading tip is shown. Its view
     * must be an ImageView holding an AnimationDrawable, or the casts throw. With rows present,
     * only the refresh spinner turns on, so the list stays visible.
     */
    public void startLoading() {
        if (dataSource.getItemCount() <= 0) {
            LoadingFooter footer = (LoadingFooter) stateView;
            ViewUtils.hideTips(footer.targetView, new TipsState[]{TipsState.EMPTY});
            ViewUtils.hideTips(footer.targetView, new TipsState[]{TipsState.LOADING_FAILED});
            ((AnimationDrawable) ((ImageView) ViewUtils.showTips(footer.targetView, TipsState.LOADING)).getDrawable()).start();
        } else {
            refreshLayout.setRefreshing(true);
        }
        // A call while isLoading is true still updates the indicators but does not call loadNext
        // again.
        if (loader != null) {
            if (!isLoading) {
                isLoading = true;
                loader.loadNext();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters here: startLoading at the end reads the data source, loader and stateView,
        // so all of them are created first.
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.addOnScrollListener(scrollListener);
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        // When the subclass returns null, the RecyclerView keeps whatever layout manager it
        // already has.
        if (layoutManager != null) {
            recyclerView.setLayoutManager(layoutManager);
        }
        dataSource = createDataSource();
        adapter = new HeaderFooterAdapter(
                dataSource);
        recyclerView.setAdapter(adapter);
        // header and footer views take the whole row in grid layouts
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            gridLayoutManager.setSpanSizeLookup(new FullSpanSizeLookup(adapter, gridLayoutManager));
        }
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            // A span size lookup only works with GridLayoutManager, so a staggered layout is
            // flagged on the adapter instead.
            adapter.staggered = true;
        }
        // getArguments must not be null here. A missing key reads as false, which leaves
        // pull-to-refresh disabled.
        refreshEnabled = getArguments().getBoolean(AppConfig.allowPullRefreshKey);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        if (refreshLayout != null) {
            if (refreshEnabled) {
                refreshLayout.setNestedScrollingEnabled(true);
                refreshLayout.setOnRefreshListener(refreshListener);
            } else {
                refreshLayout.setEnabled(false);
            }
        }
        loader = createLoader();
        stateView = new LoadingFooter(this);
        startLoading();
    }

    @Override
    public void onDestroyView() {
        recyclerView.removeOnScrollListener(scrollListener);
        super.onDestroyView();
    }

    public abstract RecyclerView.LayoutManager createLayoutManager();

    public abstract BaseListFragment<MODEL>.Loader createLoader();

    /**
     * Returned raw and stored as TypedAdapter<MODEL, ?>. Its items list is what the Loader reads
     * for emptiness and paging.
     */
    public abstract TypedAdapter createDataSource();

    /**
     * A pull goes through startLoading. With rows shown, it turns on the refresh spinner and calls
     * loadNext only when no load is running.
     */
    public class RefreshListener implements RecyclerRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            startLoading();
        }
    }

    public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        public LoadMoreScrollListener() {
            super();
        }

        // asks the loader for more once the last item is visible
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Takes the last attached child as the bottom row and compares its adapter position
            // with the last position. For example, with 20 rows, onLoad runs once the child at
            // position 19 is attached and hasMore is true.
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int itemCount;
            if (layoutManager.getChildCount() > 0) {
                int lastIndex = layoutManager.getChildCount() - 1;

                itemCount = layoutManager.getItemCount();
                int lastPosition = layoutManager.getPosition(layoutManager.getChildAt(lastIndex));
                if (lastPosition == itemCount - 1) {
                    if (isLoading)
                        return;
                    if (loader != null) {
                        // isLoading is set before onLoad, so scroll events during the load return
                        // early at the check above.
                        if (loader.hasMore() && !isLoading) {
                            isLoading = true;
                            loader.onLoad();
                        }
                    }
                }
            }
        }
    }

    public abstract class Loader {
        /**
         * The newest item carries whether another page exists. The data source must hold at least
         * one item, because getItem is called with the count minus one.
         */
        public boolean hasMore() {
            return ((CursorModel) dataSource.getItem(dataSource.getItemCount() - 1)).hasMore();
        }

        /**
         * Updates the indicators for the items the data source already holds. It starts with
         * resetState, which clears isLoading and hides every tip. It then shows the empty tip when
         * there are no items, adds a spinner footer while more pages exist, or marks the end with
         * loadingEnd.
         */
        public void loadNext() {
            resetState();
            List<MODEL> items = dataSource.items;
            boolean hasFooter = false;
            if (items == null || items.isEmpty()) {
                LoadingFooter footer = (LoadingFooter) stateView;
                ViewUtils.hideTips(footer.targetView, new TipsState[]{TipsState.LOADING});
                ViewUtils.showTips(footer.targetView, TipsState.EMPTY);
            } else {
                if (hasMore()) {
                    LoadingFooter footer = (LoadingFooter) stateView;
                    HeaderFooterAdapter footerAdapter = footer.fragment.adapter;
                    ImageView loadingView = footer.spinner;
                    // The footer is found by view identity: each fixed footer's view is compared
                    // with the spinner.
                    for (int index = 0; index < footerAdapter.footers.size(); index++) {
                        if (footerAdapter.footers.get(index).view == loadingView) {
                            hasFooter = true;
                            break;
                        }
                    }
                    // the loading footer is added only once
                    if (!hasFooter) {
                        ((AnimationDrawable) footer.spinner.getDrawable()).start();
                        if (loadingView == null) {
                            throw new IllegalArgumentException("the view to add must not be null!");
                        }
                        HeaderFooterAdapter.FixedItem item = new HeaderFooterAdapter.FixedItem();
                        item.view = loadingView;
                        // Each footer gets a distinct view type from its index, offset by 2048.
                        // The first footer added gets -2048 and the second gets -2047.
                        item.viewType = footerAdapter.footers.size() - 2048;
                        footerAdapter.footers.add(item);
                        footerAdapter.notifyDataSetChanged();
                    }
                } else {
                    ((LoadingFooter) stateView).loadingEnd();
                }
            }
        }

        /**
         * The scroll listener calls this to fetch the next page, and isLoading is already true
         * when it does.
         */
        public abstract void onLoad();

        /**
         * With no rows, the failed tip is shown with its retry button wired to a
         * RetryClickListener and its description set to the message. With rows present, a long
         * toast is shown instead, so the list stays in place.
         */
        public void showError() {
            resetState();
            boolean isEmpty = dataSource.getItemCount() <= 0;
            // The shown message is always this fixed text.
            LoadingFooter footer = (LoadingFooter) stateView;
            String message = "net error";
            if (isEmpty) {
                View tipsView = ViewUtils.showTips(footer.targetView, TipsState.LOADING_FAILED);
                tipsView.findViewById(R.id.retry_btn).setOnClickListener(new RetryClickListener(footer));
                if (!TextUtils.isEmpty(message)) {
                    ((TextView) tipsView.findViewById(R.id.description)).setText(message);
                }
            } else {
                Toast.makeText(footer.spinner.getContext(), message, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * loadNext and showError both run this first. It clears isLoading, stops the refresh
         * spinner and hides the three tips. It then calls loadingEnd when rows exist but the last
         * one reports no further page.
         */
        public void resetState() {
            isLoading = false;
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            ViewUtils.hideTips(((LoadingFooter) stateView).targetView, new TipsState[]{TipsState.LOADING_FAILED});
            ViewUtils.hideTips(((LoadingFooter) stateView).targetView, new TipsState[]{TipsState.EMPTY});
            ViewUtils.hideTips(((LoadingFooter) stateView).targetView, new TipsState[]{TipsState.LOADING});
            if (dataSource.items != null && dataSource.items.size() > 0) {
                if (!hasMore()) {
                    ((LoadingFooter) stateView).loadingEnd();
                }
            }
        }
    }
}
