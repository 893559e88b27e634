/*
 * Passes a clicked chart row to the fragment's song listener as one string, the singer and song
 * name joined by a space, so singer "A" and song "B" give "A B"; with no listener the click does
 * nothing.
 */
package app.download;

import android.view.View;

import com.zenvetor.ten.mu.model.PopularModel;

public class PopularItemClickListener implements View.OnClickListener {
    public final PopularListFragment.PopularViewHolder holder;
    public final PopularModel model;

    public PopularItemClickListener(PopularListFragment.PopularViewHolder holder, PopularModel model) {
        this.holder = holder;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        PopularListFragment.OnSongSelectedListener listener = holder.fragment.songListener;

        if (listener != null) {
            String songName = model.getSinger() + " " + model.getSongName();
            listener.onSongPicked(songName);
        }
    }

}
