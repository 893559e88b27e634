/*
 * Holds a download URL, artist, title and cover URL as plain strings, null until set. Unlike the
 * SearchData setters, these store artist and title exactly as given, without ViewUtils.clean.
 */
package com.zenvetor.ten.mu.model;

public class ServerParsingData {
    public String downUrl;
    public String artist;
    public String title;
    public String coverUrl;

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
