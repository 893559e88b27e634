/*
 * Holds one string named photo_1200, null until set, with a getter and setter.
 */
package com.zenvetor.ten.mu.model;

public class AppleAlbumThumb {
    public String photo_1200;

    public String getPhoto_1200() {
        return photo_1200;
    }

    public void setPhoto_1200(String photo_1200) {
        this.photo_1200 = photo_1200;
    }
}
