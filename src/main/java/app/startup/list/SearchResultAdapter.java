/*
 * ListView adapter for search results: each row shows a SearchData's title and artist on a
 * background color cycled by position, and loads the cover through Universal Image Loader or falls
 * back to a default drawable. Tapping the download button passes the entry's download URL and an
 * "artist title" file name to the DownloadCallback. Rows are recycled through a ViewHolder kept in
 * the view's tag.
 */
package app.startup.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.download.SearchFragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.zenvetor.ten.mu.MainActivity;
import com.zenvetor.ten.mu.R;
import com.zenvetor.ten.mu.model.SearchData;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {

    public Context context;
    public DisplayImageOptions imageOptions;
    public ArrayList<SearchData> results;
    public SearchFragment.DownloadCallback downloadListener;

    public SearchResultAdapter(Context context, ArrayList<SearchData> results, SearchFragment.DownloadCallback downloadListener) {
        // Built once per adapter, with memory and disk caching, EXIF orientation and RGB_565,
        // which uses two bytes per pixel instead of ARGB_8888's four.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        imageOptions = builder.build();
        this.context = context;
        this.results = results;
        this.downloadListener = downloadListener;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int index) {
        return results.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Picked by index % 6, so row 7 gets colors[1].
        String[] colors = {"#023459", "#1E646E", "#002C2F", "#57233A", "#AE4951", "#504E63"};
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_element, null);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.songName);
            holder.artist = convertView.findViewById(R.id.singer);
            holder.cover = convertView.findViewById(R.id.icon);
            holder.contentPanel = convertView.findViewById(R.id.content_panel);
            holder.downButton = convertView.findViewById(R.id.downBtn);
            // The tag keeps the holder, so recycled views skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SearchData entry = results.get(index);

        // A null entry leaves a recycled view's previous content in place.
        if (null != entry) {
            holder.contentPanel.setBackgroundColor(Color.parseColor(colors[index % 6]));
            // When the shared initData has debug on, the entry's position is prefixed to the
            // title, so initData must be set before rows are drawn.
            String title = MainActivity.initData.isDebug() ? entry.getPosition() + "" : "";
            holder.title.setText(title + entry.getTitle());
            // The listener reads the entry from this tag, so it always uses the entry of the
            // button's latest binding.
            holder.downButton.setTag(entry);

            holder.downButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchData entry = (SearchData) v.getTag();
                    // 执行下载
                    String url = entry.getDownUrl();
                    String fileName = entry.getArtist() + " " + entry.getTitle();
                    downloadListener.onDownload(url, fileName);
                }
            });

            holder.artist.setText(entry.getArtist());

            // An empty or null image URL falls back to the default drawable.
            if (!"".equals(entry.getImgUrl()) && null != entry.getImgUrl()) {
                // Universal Image Loader requires its singleton to be initialized before
                // displayImage is called.
                ImageLoader.getInstance().displayImage(entry.getImgUrl(), holder.cover, imageOptions);
            } else {
                holder.cover.setImageResource(R.drawable.audio_default);
            }
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView title;
        public TextView artist;
        public ImageView cover;
        public ImageView downButton;
        public RelativeLayout contentPanel;
    }
}
