/*
 * Carries one download task's id, name, url and path between the task table and the task list.
 * toContentValues turns it into the column map used to write a row.
 */
package com.zenvetor.ten.mu.model;

import android.content.ContentValues;

/**
 * One stored download task, a row of table tasksmanger. hasMore always returns false, since the
 * whole table is read at once.
 */
public class TaskManagerModel implements CursorModel {
    public int id;
    public String name;
    public String url;
    public String path;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The keys are the column names, and DownloadTest queries the id column of tasksmanger by
     * them. id is written as well, so the row keeps the id held here.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("url", url);
        values.put("path", path);
        return values;
    }

    @Override
    public boolean hasMore() {
        return false;
    }
}
