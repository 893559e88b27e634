/*
 * Holds a singer, song name and image string for one entry, and implements CursorModel by
 * reporting that no further items follow.
 */
package com.zenvetor.ten.mu.model;

public class PopularModel implements CursorModel{
    public String singer;
    public String songName;
    public String img;

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Returns false for every instance, whatever its fields hold.
     */
    @Override
    public boolean hasMore() {
        return false;
    }
}
