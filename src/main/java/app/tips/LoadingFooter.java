/*
 * Builds a padded, full-width spinner view for a list fragment and later takes it back out of that
 * fragment's header/footer adapter. The constructor copies the fragment's list and refresh layout
 * and reads its activity and resources, so the fragment must already be attached. loadingEnd finds
 * the footer by view identity.
 */
package app.tips;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.download.BaseListFragment;
import app.startup.list.HeaderFooterAdapter;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.zenvetor.ten.mu.R;

import android.util.TypedValue;

public class LoadingFooter implements LoadingMarker {

    public final BaseListFragment<?> fragment;
    public final RecyclerView targetView;
    public final RecyclerRefreshLayout refreshLayout;
    public final ImageView spinner;

    public LoadingFooter(BaseListFragment<?> fragment) {
        this.fragment = fragment;
        this.targetView = fragment.recyclerView;
        this.refreshLayout = fragment.refreshLayout;

        spinner = new ImageView(fragment.getActivity());
        spinner.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        spinner.setImageResource(R.drawable.spinner);
        // The dip value scales with screen density; at density 3.0, 10 dip is 30 pixels, cast down
        // to an int.
        int paddingSpinner = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, this.fragment.getResources().getDisplayMetrics());
        spinner.setPadding(0, paddingSpinner, 0, paddingSpinner);
        // The spinner spans the full list width.
        spinner.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, fragment.getResources().getDisplayMetrics())));
    }

    public void loadingEnd() {
        HeaderFooterAdapter footerAdapter = fragment.adapter;
        // Only the first footer holding this exact spinner is removed. If none matches, the
        // adapter is not changed or notified.
        for (int i = 0; i < footerAdapter.footers.size(); i++) {
            if (footerAdapter.footers.get(i).view == spinner) {
                footerAdapter.footers.remove(i);
                footerAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
