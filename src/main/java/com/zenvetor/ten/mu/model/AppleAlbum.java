/*
 * Holds a single AppleAlbumThumb reference, null until set.
 */
package com.zenvetor.ten.mu.model;

public class AppleAlbum {
    public AppleAlbumThumb thumb;

    public AppleAlbumThumb getThumb() {
        return thumb;
    }

    public void setThumb(AppleAlbumThumb thumb) {
        this.thumb = thumb;
    }
}
