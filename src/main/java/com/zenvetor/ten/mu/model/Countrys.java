/*
 * Pairs two strings, country and countryCd, both null until set; AppInitData.getCountrysStrArray
 * reads only the country field of each entry.
 */
package com.zenvetor.ten.mu.model;

public class Countrys {
    public String country;
    public String countryCd;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCd() {
        return countryCd;
    }

    public void setCountryCd(String countryCd) {
        this.countryCd = countryCd;
    }
}
