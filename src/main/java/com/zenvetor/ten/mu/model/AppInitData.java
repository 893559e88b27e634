/*
 * Holds application start-up settings as a mutable bean: every field is public and also has a
 * getter and setter, so direct field writes and setter calls change the same state. Most string
 * fields start as empty strings rather than null, while strFilter, userAgent, appInstallKey,
 * countrys, parsingInfo and recomendContry start null. The only logic is getCountrysStrArray,
 * which flattens the country list into an array of names.
 */
package com.zenvetor.ten.mu.model;

import java.util.List;

public class AppInitData {
    public boolean isDebug;
    public boolean isFirstAd;
    public boolean isSecondAd;
    /**
     * Starts true, unlike the other boolean flags, which start false; with the accessor pair
     * isDownUrlCallOne()/setDownUrlCallOne, JavaBeans introspection names the property
     * downUrlCallOne rather than the field's name.
     */
    public boolean isDownUrlCallOne = true;
    public boolean isRecomend = false;
    /**
     * Null until set; getStrFilter returns this same array, so a caller that modifies the returned
     * array changes this object's state.
     */
    public String[] strFilter;
    public String userAgent;
    public String appInstallKey;
    /**
     * The empty-string defaults on these endpoints let callers test or concatenate them without a
     * null check until something replaces them; a null passed in later is stored as it is.
     */
    public String playerUrl = "";
    public String audioDownEndPoint = "";
    public String videoDownEndPoint = "";
    public String audioDownEndPointTwo = "";
    public String videoDownEndPointTwo = "";
    public String audioDownEndPointThree = "";
    /**
     * Null until set; getCountrysStrArray treats a null list as no countries.
     */
    public List<Countrys> countrys;
    /**
     * Holds the list reference as given, null until set; nothing here checks its size or contents.
     */
    public List<ParsingInfo> parsingInfo;
    public String recomendUrl = ""; //추천 주소
    public String recomendContry;
    public String recomendMent = ""; //추천 멘트
    public String initAd = "";
    public String banAd = "";
    public int appVersion = 1;
    public boolean isNewPakageVersion = false;
    public String newPakageVersionMent = "";
    public String newpakageUrl = "";
    /**
     * Starts at 30, and setTimeout accepts any int, including 0 or negative values, without
     * checking. ParsingInfo has its own timeout field that starts at 0, and nothing in either
     * class copies one into the other.
     */
    public int timeout = 30;

    public boolean isDownUrlCallOne() {
        return isDownUrlCallOne;
    }

    public void setDownUrlCallOne(boolean downUrlCallOne) {
        isDownUrlCallOne = downUrlCallOne;
    }

    public String getVideoDownEndPointTwo() {
        return videoDownEndPointTwo;
    }

    public void setVideoDownEndPointTwo(String videoDownEndPointTwo) {
        this.videoDownEndPointTwo = videoDownEndPointTwo;
    }

    public String getAudioDownEndPointTwo() {
        return audioDownEndPointTwo;
    }

    public void setAudioDownEndPointTwo(String audioDownEndPointTwo) {
        this.audioDownEndPointTwo = audioDownEndPointTwo;
    }

    public String getAudioDownEndPointThree() {
        return audioDownEndPointThree;
    }

    public void setAudioDownEndPointThree(String audioDownEndPointThree) {
        this.audioDownEndPointThree = audioDownEndPointThree;
    }

    public String getNewPakageVersionMent() {
        return newPakageVersionMent;
    }

    public void setNewPakageVersionMent(String newPakageVersionMent) {
        this.newPakageVersionMent = newPakageVersionMent;
    }

    public String getNewpakageUrl() {
        return newpakageUrl;
    }

    public void setNewpakageUrl(String newpakageUrl) {
        this.newpakageUrl = newpakageUrl;
    }

    public boolean isNewPakageVersion() {
        return isNewPakageVersion;
    }

    public void setNewPakageVersion(boolean newPakageVersion) {
        isNewPakageVersion = newPakageVersion;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public String getBanAd() {
        return banAd;
    }

    public void setBanAd(String banAd) {
        this.banAd = banAd;
    }

    public String getInitAd() {
        return initAd;
    }

    public void setInitAd(String initAd) {
        this.initAd = initAd;
    }

    public String getRecomendMent() {
        return recomendMent;
    }

    public void setRecomendMent(String recomendMent) {
        this.recomendMent = recomendMent;
    }

    public boolean isRecomend() {
        return isRecomend;
    }

    public void setRecomend(boolean recomend) {
        isRecomend = recomend;
    }

    public String getRecomendUrl() {
        return recomendUrl;
    }

    public void setRecomendUrl(String recomendUrl) {
        this.recomendUrl = recomendUrl;
    }

    public String getRecomendContry() {
        return recomendContry;
    }

    public void setRecomendContry(String recomendContry) {
        this.recomendContry = recomendContry;
    }

    public List<ParsingInfo> getParsingInfo() {
        return parsingInfo;
    }

    public void setParsingInfo(List<ParsingInfo> parsingInfo) {
        this.parsingInfo = parsingInfo;
    }

    public List<Countrys> getCountrys() {
        return countrys;
    }

    public void setCountrys(List<Countrys> countrys) {
        this.countrys = countrys;
    }

    public String[] getStrFilter() {
        return strFilter;
    }

    public void setStrFilter(String[] strFilter) {
        this.strFilter = strFilter;
    }

    public String getAudioDownEndPoint() {
        return audioDownEndPoint;
    }

    public void setAudioDownEndPoint(String audioDownEndPoint) {
        this.audioDownEndPoint = audioDownEndPoint;
    }

    public String getVideoDownEndPoint() {
        return videoDownEndPoint;
    }

    public void setVideoDownEndPoint(String videoDownEndPoint) {
        this.videoDownEndPoint = videoDownEndPoint;
    }

    public String getPlayerUrl() {
        return playerUrl;
    }

    public void setPlayerUrl(String playerUrl) {
        this.playerUrl = playerUrl;
    }

    public String getAppInstallKey() {
        return appInstallKey;
    }

    public void setAppInstallKey(String appInstallKey) {
        this.appInstallKey = appInstallKey;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public boolean isFirstAd() {
        return isFirstAd;
    }

    public void setFirstAd(boolean firstAd) {
        isFirstAd = firstAd;
    }

    public boolean isSecondAd() {
        return isSecondAd;
    }

    public void setSecondAd(boolean secondAd) {
        isSecondAd = secondAd;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Builds a new array of country names in list order by calling getCountry on each Countrys
     * entry; for entries whose country values are "KR" and "US" it returns {"KR", "US"}.
     */
    public String[] getCountrysStrArray() {
        // Returned as is when the list is null, so callers get an array rather than null; an empty
        // list also yields a zero-length array.
        String[] strings = new String[0];
        if (getCountrys() != null) {
            strings = new String[getCountrys().size()];
            for (int i = 0; i < getCountrys().size(); i++) {
                // An entry whose country is null leaves null in that slot, while a null entry in
                // the list throws NullPointerException here.
                strings[i] = getCountrys().get(i).getCountry();
            }
        }

        return strings;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
