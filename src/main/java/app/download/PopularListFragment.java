/*
 * Displays a list of popular songs from a chart chosen at creation time and reports the song the
 * user taps. onCreate picks the chart URL from a stored country setting, the device language or
 * the page type. PopularLoader then runs PopularFetchTask on a new thread, which writes loadStatus
 * and fetchedItems and posts a PopularDataCallback onto mainHandler. The callbacks copy the result
 * into items, which the adapter reads, and notify the adapter. Each bound row gets a
 * PopularItemClickListener that forwards the song to songListener, which is the host activity when
 * it implements OnSongSelectedListener.
 */
package app.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvetor.ten.mu.R;
import com.zenvetor.ten.mu.model.PopularModel;

import app.config.AppConfig;
import app.startup.list.TypedAdapter;

import java.util.ArrayList;
import java.util.List;

public class PopularListFragment extends BaseListFragment<PopularModel> {

    /**
     * Bound to the main looper so results from the fetch thread are handled on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * items backs the adapter. fetchedItems is written by the background fetch and read on the
     * main thread.
     */
    public final List<PopularModel> items = new ArrayList<>();
    public List<PopularModel> fetchedItems = new ArrayList<>();
    /**
     * Read from the arguments with default 1; the value 2 switches to the global chart.
     */
    public int pageType;

    public OnSongSelectedListener songListener;
    public DisplayImageOptions imageOptions;


    public String baseUrl;
    /**
     * Shared with PopularFetchTask: 3 means error, 2 means an empty list, and anything else
     * delivers fetchedItems; it is reset to 0 after each delivery.
     */
    public int loadStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be set when the fragment is created, or this call fails with a
        // NullPointerException.
        this.pageType = this.getArguments().getInt(AppConfig.listTypeKey, 1);
        this.setRetainInstance(true);

        String chartUrl, language = "";
        // The preferences file and the key share one name; the empty default means no country has
        // been stored.
        SharedPreferences pref = getActivity().getSharedPreferences(AppConfig.countryKey, Context.MODE_PRIVATE);
        chartUrl = pref.getString(AppConfig.countryKey, "");

        if ("".equals(chartUrl)) {
            Context context = getActivity();
            // Any failure reading the locale is ignored, leaving language empty so the universal
            // chart is used.
            try {
                language = context.getResources().getConfiguration().locale.getLanguage();
            } catch (Exception ex) {
            }
            // For example, language "ko" selects korChartsUrl, while "en" or an empty string
            // selects uniChartsUrl.
            if ("ko".equals(language)) {
                chartUrl = AppConfig.korChartsUrl;
            } else {
                chartUrl = AppConfig.uniChartsUrl;
            }
        }
        baseUrl = chartUrl;

        // Page type 2 overrides the country choice above.
        if (this.pageType == 2) {
            baseUrl = AppConfig.globalChartsUrl;
        }
        loadStatus = 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving the memory of
        // decoded images.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        this.imageOptions = builder.build();
        // The data source is bound to items, so the later addAll or clear plus
        // notifyDataSetChanged redraws the list.
        this.dataSource.setItems(this.items);
        this.adapter.notifyDataSetChanged();

        WindowManager windowManager = (WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetric = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetric);
        // The screen height in pixels is given to TweenCurve, which the refresh layout then uses
        // to convert its drag distance.
        float height = displayMetric.heightPixels;
        this.refreshLayout.setDragDistanceConverter(new TweenCurve(height));
    }

    @Override
    public TypedAdapter createDataSource() {
        return new PopularAdapter(this);
    }

    @Override
    public Loader createLoader() {
        // The adapter argument is null; the PopularLoader constructor does not use it.
        return this.new PopularLoader(null);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this.getActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement OnSongSelectedListener throws ClassCastException
            // here; it is logged and songListener stays null, so row clicks do nothing.
            this.songListener = (OnSongSelectedListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public class PopularAdapter extends TypedAdapter {
        public final PopularListFragment fragment;

        public PopularAdapter(PopularListFragment fragment) {
            this.fragment = fragment;
            // Registers the factory for PopularModel, so rows holding that type are built as
            // PopularViewHolder.
            this.register(PopularModel.class, this.new PopularViewHolderFactory(this));
        }

        public class PopularViewHolderFactory implements ViewHolderFactory<TypedViewHolder> {
            public final PopularAdapter adapter;

            public PopularViewHolderFactory(PopularAdapter adapter) {
                this.adapter = adapter;
            }

            @Override
            public TypedViewHolder create(ViewGroup parent) {
                return adapter.fragment.new PopularViewHolder(parent);
            }
        }
    }

    public class PopularViewHolder extends TypedAdapter.TypedViewHolder {
        public final PopularListFragment fragment = PopularListFragment.this;
        public final TextView songNameView;
        public final TextView singerView;
        public final ImageView iconView;
        public final RelativeLayout panelView;

        @Override
        public void bind(Object any, int position) {
            PopularModel model = (PopularModel) any;

            songNameView.setText(model.getSongName());
            singerView.setText(model.getSinger());

            ImageLoader.getInstance().displayImage(model.getImg(), this.iconView, PopularListFragment.this.imageOptions);

            // Colors cycle every six rows: position 7 gives 7 % 6 = 1, which selects "#1E646E".
            String pickColor = new String[]{"#023459", "#1E646E", "#002C2F", "#57233A", "#AE4951", "#504E63"}[position % 6];
            this.panelView.setBackgroundColor(Color.parseColor(pickColor));
            // A new listener is set on each bind, so a recycled row reports the model now bound to
            // it.
            this.itemView.setOnClickListener(new PopularItemClickListener(this, model));

        }

        public PopularViewHolder(ViewGroup parent) {
            // Passing parent with false applies the parent's layout parameters without attaching
            // the view, since RecyclerView attaches it itself.
            super(LayoutInflater.from(PopularListFragment.this.getActivity()).inflate(R.layout.simple_list_item, parent, false));
            this.songNameView = itemView.findViewById(R.id.songName);
            this.singerView = itemView.findViewById(R.id.singer);
            this.iconView = itemView.findViewById(R.id.icon);
            this.panelView = itemView.findViewById(R.id.content_panel);
        }
    }

    public class PopularLoader extends Loader {

        @Override
        public void onLoad() {
            // The first load appends to items and resets the loader state. Each load runs on its
            // own thread.
            PopularDataCallback initCallback = new PopularDataCallback() {
                @Override
                public void onLoaded(List<PopularModel> items) {
                    PopularListFragment.this.items.addAll(items);
                    PopularListFragment.this.adapter.notifyDataSetChanged();
                    PopularLoader.this.resetState();
                }

                @Override
                public void onError() {
                    PopularLoader.super.showError();
                }
            };
            new Thread(new PopularFetchTask(PopularListFragment.this, initCallback)).start();
        }

        @Override
        public void loadNext() {
            PopularDataCallback loadCallback = new PopularDataCallback() {
                @Override
                public void onLoaded(List<PopularModel> items) {
                    // Unlike onLoad, this replaces the list: items is cleared first, and a null
                    // result leaves it empty.
                    PopularListFragment.this.items.clear();
                    if (items != null) {
                        PopularListFragment.this.items.addAll(items);
                    }
                    PopularListFragment.this.adapter.notifyDataSetChanged();
                    PopularLoader.super.loadNext();
                }


                @Override
                public void onError() {
                    PopularLoader.super.showError();
                }
            };
            new Thread(new PopularFetchTask(PopularListFragment.this, loadCallback)).start();
        }

        public PopularLoader(PopularAdapter adapter) {

        }

    }
    /**
     * Invoked on the main thread by PopularFetchTask: onError for load status 3, onLoaded
     * otherwise.
     */
    public interface PopularDataCallback {
        void onLoaded(List<PopularModel> items);

        void onError();
    }
    /**
     * Implemented by the host activity; receives the singer and song name joined by a space.
     */
    public interface OnSongSelectedListener {
        void onSongPicked(String songName);
    }
}
