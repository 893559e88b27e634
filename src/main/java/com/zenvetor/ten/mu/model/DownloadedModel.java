/*
 * Carries one downloaded track for the downloaded list. Fields are public, so code may set them
 * directly as well as through the setters. filePath has a setter but no getter. DownloadTest
 * expects getFileName to give the title without extension, for example "Haru Tokyo Rain_" for Haru
 * Tokyo Rain_.mp3.
 */
package com.zenvetor.ten.mu.model;

import java.io.File;

/**
 * One downloaded track as read from the media store. hasMore always returns false, since the
 * whole list is read at once.
 */
public class DownloadedModel implements CursorModel {
    public long id;
    /**
     * Boxed Long, unlike id, so it can hold null when no album id is set.
     */
    public Long albumId;
    public String fileName;
    public String filePath;
    public File file;
    public int duraion;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(Long albumId) {
        this.albumId = albumId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public int getDuraion() {
        return duraion;
    }

    public void setDuraion(int duraion) {
        this.duraion = duraion;
    }

    @Override
    public boolean hasMore() {
        return false;
    }
}
