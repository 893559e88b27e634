/*
 * Holds one search result with a title, two audio URL slots, two video URL slots, an upload
 * string, a searchType int, a videoId and a nextToken, all mutable through public fields or
 * setters. No field is initialized, so the strings start null and searchType starts at 0.
 */
package com.zenvetor.ten.mu.model;

public class SearchModel {
    public String title;
    public String audioUrl;
    public String audioUrl2;
    public String vedioUrl;
    public String vedioUrl2;
    public String uploadData;
    /**
     * Plain int with no validation or constants here; any value is stored.
     */
    public int searchType;
    public String videoId;
    public String nextToken;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getNextToken() {
        return nextToken;
    }

    public void setNextToken(String nextToken) {
        this.nextToken = nextToken;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Stores the title unchanged, unlike SearchData.setTitle, which passes it through
     * ViewUtils.clean first.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getAudioUrl2() {
        return audioUrl2;
    }

    public void setAudioUrl2(String audioUrl2) {
        this.audioUrl2 = audioUrl2;
    }

    public String getVedioUrl() {
        return vedioUrl;
    }

    public void setVedioUrl(String vedioUrl) {
        this.vedioUrl = vedioUrl;
    }

    public String getVedioUrl2() {
        return vedioUrl2;
    }

    public void setVedioUrl2(String vedioUrl2) {
        this.vedioUrl2 = vedioUrl2;
    }

    public String getUploadData() {
        return uploadData;
    }

    public void setUploadData(String uploadData) {
        this.uploadData = uploadData;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }
}
