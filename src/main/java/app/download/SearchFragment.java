/*
 * Shows search results for a query in a ListView, loading them page by page through SearchTask.
 * The first task tries each non-skipped ParsingInfo source in turn and keeps the first one that
 * returns results. Later tasks ask the source recorded in the last result's position for its next
 * page. onPostExecute appends each page to results and sets isLoading and page, so onScroll starts
 * another task only when that source reports more. Tapping a row with a download URL opens a
 * PreviewDialog.
 */
package app.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.config.AppConfig;
import app.parser.SearchParser;
import app.preview.PreviewDialog;
import app.startup.list.SearchResultAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zenvetor.ten.mu.MainActivity;
import com.zenvetor.ten.mu.R;
import com.zenvetor.ten.mu.model.ParsingInfo;
import com.zenvetor.ten.mu.model.SearchData;

import java.util.ArrayList;
import java.util.Iterator;

public class SearchFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    public View footerView;
    public InterstitialAd adHelper;
    public LinearLayout contentLayout;
    public LinearLayout emptyLayout;
    public ListView listView;
    public DownloadCallback callback;
    public Context context;
    public String query;
    public Toolbar toolbar;
    public SearchData selectedItem;
    /**
     * Grows by one page per successful task and is the same list the adapter shows.
     */
    public ArrayList<SearchData> results = new ArrayList();
    public SearchResultAdapter resultAdapter;
    public ProgressBar progressBar;
    /**
     * Starts as true, so onScroll starts nothing until a page reports that more exist. It stays
     * true after the last page.
     */
    public boolean isLoading;
    /**
     * At 0, SearchTask runs the first search over all sources. Each page whose source reports more
     * adds one.
     */
    public int page;

    public SearchFragment() {
        super();
        resultAdapter = null;
        isLoading = true;
        page = 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the context does not implement DownloadCallback, the error is only printed and
            // callback stays null. That null is then handed to the dialog and the adapter.
            this.callback = (DownloadCallback) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.search_fragment_layout, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        context = getContext();
        // getArguments must not be null. A missing query reads as the empty string, which then
        // also becomes the toolbar title.
        query = getArguments().getString(AppConfig.searchNameKey, "");
        contentLayout = view.findViewById(R.id.linearLayout2);
        emptyLayout = view.findViewById(R.id.emptyLayout);
        toolbar = view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(query);
        }
        listView = view.findViewById(R.id.listView);
        progressBar = view.findViewById(R.id.progress);
        // Inflated once and reused. onPreExecute adds it under the list while a later page loads,
        // and onPostExecute removes it.
        footerView = getLayoutInflater().inflate(R.layout.search_footer, null, false);
        listView.setOnItemClickListener(this);
        adHelper = new InterstitialAd(context);
        // The ad is requested only when initData asks for it. Otherwise adHelper is created but
        // never loaded.
        if (MainActivity.initData.isSecondAd()) {
            adHelper.setAdUnitId(MainActivity.initData.getInitAd());
            AdRequest request = new AdRequest.Builder().build();
            adHelper.loadAd(request);
            adHelper.setAdListener(new SearchAdListener(this));
        }
        new SearchTask().execute(new String[0]);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The footer comes after the data rows, so position indexes results directly.
        selectedItem = results.get(position);
        String downUrl = selectedItem.getDownUrl();
        String message = selectedItem.getArtist() + " " + selectedItem.getTitle();
        // Rows without a download URL ignore the tap.
        if (downUrl != null && !downUrl.equals("")) {
            PreviewDialog previewDialog = new PreviewDialog(context, downUrl, message, callback, (MainActivity) getActivity());
            previewDialog.setCanceledOnTouchOutside(false);
            previewDialog.show();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True once the last row is in view. For example, with 20 rows and 8 visible, this holds
        // from first visible item 12 on. This listener is registered only after the first page
        // arrives.
        if (firstVisibleItem >= totalItemCount - visibleItemCount && totalItemCount != 0 && !isLoading) {
            new SearchTask().execute(new String[0]);
        }
    }

    /**
     * Implemented by the host activity, which onAttach casts. It is handed on to the preview
     * dialog and the result adapter.
     */
    public interface DownloadCallback {
        public void onDownload(String url, String fileName);
    }

    public class SearchTask extends AsyncTask<String, Integer, ArrayList<SearchData>> {

        @Override
        public void onPostExecute(ArrayList<SearchData> arrayList) {
            if (resultAdapter == null) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                // For a later page, the footer added in onPreExecute is taken away again.
                listView.removeFooterView(footerView);
            }
            if (arrayList != null && arrayList.size() > 0) {
                contentLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                // The last result's position is an index into the ParsingInfo list, and that
                // source's isMore decides whether paging continues. When it says no, isLoading
                // stays true and no further task starts.
                int position = arrayList.get(arrayList.size() - 1).getPosition();
                if (MainActivity.initData.getParsingInfo().get(position).isMore()) {
                    isLoading = false;
                    page++;
                } else {
                    isLoading = true;
                }
                results.addAll(arrayList);
                // On the first page, the adapter is made around the shared results list. Only then
                // is the scroll listener set, so scrolling before data arrives starts no task.
                if (resultAdapter == null) {
                    resultAdapter = new SearchResultAdapter(context, results, callback);
                    listView.setAdapter(resultAdapter);
                    listView.setOnScrollListener(SearchFragment.this);
                    return;
                }
                resultAdapter.results = results;
                resultAdapter.notifyDataSetChanged();
                return;
            }
            // A null or empty page ends paging. The empty layout replaces the content only while
            // page is 0, so an empty later page keeps the list already shown.
            isLoading = true;
            if (page == 0) {
                contentLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPreExecute() {
            // Set before the task is handed on, so a scroll callback that comes again waits.
            isLoading = true;
            if (resultAdapter == null) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                // Not selectable, so a tap on the footer is no item click.
                listView.addFooterView(footerView, null, false);
            }
            super.onPreExecute();
        }

        /**
         * Runs off the main thread and reads the fragment's page, query and results fields.
         */
        @Override
        public ArrayList<SearchData> doInBackground(String... strings) {
            ArrayList<SearchData> results = new ArrayList<>();
            try {
                isLoading = true;
                SearchParser parser = new SearchParser();
                if (page == 0) {
                    String query = SearchFragment.this.query;
                    int page = SearchFragment.this.page;
                    parser.keyword = query;
                    ArrayList<SearchData> found = new ArrayList<>();
                    Iterator<ParsingInfo> iterator = MainActivity.initData.getParsingInfo().iterator();
                    // index counts every source, skipped ones included. So it matches the source's
                    // place in the ParsingInfo list and is passed to parse as the position.
                    int index = 0;
                    // the first source that returns results wins
                    while (iterator.hasNext()) {
                        ParsingInfo info = iterator.next();
                        if (!info.isSkip()) {
                            found = parser.parse(query, page, info, index, false);
                            if (found.size() > 0) {
                                return found;
                            }
                        }
                        index++;
                    }
                    return found;
                }
                // page rises above 0 only after a non-empty page was added, so results has a last
                // item to read here.
                if (SearchFragment.this.results != null) {
                    SearchData lastItem = SearchFragment.this.results.get(SearchFragment.this.results.size() - 1);
                    String query = lastItem.getSearchText();
                    int page = SearchFragment.this.page;
                    int position = lastItem.getPosition();
                    parser.keyword = query;
                    try {
                        ParsingInfo info = parser.data.getParsingInfo().get(position);
                        // The page requested is the source's nextAdd offset plus page. For
                        // example, with nextAdd 1 and page 1, page 2 is requested.
                        results = parser.parse(query, info.getNextAdd() + page, info, position, true);
                    } catch (Exception e) {
                        // A failed lookup or parse gives an empty list, which onPostExecute treats
                        // as the end of paging.
                        e.printStackTrace();
                        results = new ArrayList<>();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }
    }
}
