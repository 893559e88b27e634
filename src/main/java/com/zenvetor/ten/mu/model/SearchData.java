/*
 * Holds one search result's title, artist, download URL, image URL, search text and position, all
 * mutable through public fields or setters.
 */
package com.zenvetor.ten.mu.model;

import common.ext.app.core.ViewUtils;

public class SearchData {
    public String title;
    public String artist;
    public String downUrl;
    public String imgUrl;
    public String searchText;
    /**
     * Starts at 0, and setPosition accepts any int.
     */
    public int position = 0;

    public String getTitle() {
        return title;
    }

    /**
     * Stores the title after passing it through ViewUtils.clean; only this setter applies that
     * step, so a direct write to the public title field keeps the raw string.
     */
    public void setTitle(String title) {
        this.title = ViewUtils.clean(title);
    }

    public String getArtist() {
        return artist;
    }

    /**
     * As in setTitle, the artist passes through ViewUtils.clean, which a direct field write
     * bypasses.
     */
    public void setArtist(String artist) {
        this.artist = ViewUtils.clean(artist);
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
