/*
 * Pairs a status string with a list of XyzData entries; both start null, and the list is stored
 * and returned by reference.
 */
package com.zenvetor.ten.mu.model;

import java.util.List;

public class XyzDatas {
    public String status;
    public List<XyzData> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<XyzData> getData() {
        return data;
    }

    public void setData(List<XyzData> data) {
        this.data = data;
    }
}
