/*
 * Declares hasMore for implementations; PopularModel implements it by returning false.
 */
package com.zenvetor.ten.mu.model;

public interface CursorModel {
    public boolean hasMore();
}
