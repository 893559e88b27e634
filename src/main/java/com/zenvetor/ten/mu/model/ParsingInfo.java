/*
 * Carries one parsing configuration as a plain mutable bean with public fields and getter/setter
 * pairs, and has no behaviour of its own. Seven independent string slots, parsingSearch1 through
 * parsingSearch7, sit alongside endpoint and URL strings, request settings (method, postParam,
 * userAgent, timeout) and several int selectors. Only isMore, isMusicEncoding, parsingSelectType
 * and returnParsingType have explicit defaults, and each of those matches the Java default; every
 * other field also starts as null, 0 or false.
 */
package com.zenvetor.ten.mu.model;

public class ParsingInfo {
    /**
     * The seven parsingSearch strings are stored independently; nothing in this class orders them
     * or requires later ones to be set when earlier ones are, so any of them may be null.
     */
    public String parsingSearch1; //파싱 단계
    public String parsingSearch2;
    public String parsingSearch3;
    public String parsingSearch4;
    public String parsingSearch5;
    public String parsingSearch6;
    public String parsingSearch7;
    public String searchEndPoint; // 검색 URL
    public String searchMoreUrl; // 검색 MOre URL
    public String downEndPoint;
    public String coverEndPoint;
    /**
     * The accessors of these boolean flags drop the is prefix (isSkip()/setSkip, isMore()/setMore,
     * isMusicEncoding()/setMusicEncoding), so JavaBeans introspection sees properties named skip,
     * more and musicEncoding.
     */
    public boolean isSkip; //넘김 처리
    public boolean isMore = false; //더보기 여부
    public boolean isMusicEncoding = false; //노래 엔코딩 처리
    /**
     * Separate from AppInitData.userAgent; each instance keeps its own value, null unless set.
     */
    public String userAgent;
    /**
     * Plain int, 0 unless set; no range check is applied.
     */
    public int nextAdd;
    /**
     * Starts at 0, unlike AppInitData.timeout, which starts at 30; the two fields are independent.
     */
    public int timeout; //타이머

    /**
     * method, jsonSite, returnType and parsingType are raw ints with no constants or validation
     * here, so any value, including 0 from an unset field, is stored and returned unchanged.
     */
    public int method;
    /**
     * Null unless set and stored exactly as given.
     */
    public String postParam;
    public int jsonSite;

    /**
     * Explicitly 0, the same as an unset int, so an instance built without calling
     * setParsingSelectType or setReturnParsingType reads 0 for both.
     */
    public int parsingSelectType = 0;
    public int returnParsingType = 0;
    /**
     * These three server-related strings are each null unless set, and the class does not require
     * them to be set together.
     */
    public String selectServerParsing;
    public String serverParsingUrl;
    public String serverJsonUrl;
    public int returnType;
    public int parsingType;

    public boolean isMusicEncoding() {
        return isMusicEncoding;
    }

    public void setMusicEncoding(boolean musicEncoding) {
        isMusicEncoding = musicEncoding;
    }

    public boolean isSkip() {
        return isSkip;
    }

    public void setSkip(boolean skip) {
        isSkip = skip;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public String getPostParam() {
        return postParam;
    }

    public void setPostParam(String postParam) {
        this.postParam = postParam;
    }

    public int getJsonSite() {
        return jsonSite;
    }

    public void setJsonSite(int jsonSite) {
        this.jsonSite = jsonSite;
    }

    public int getReturnType() {
        return returnType;
    }

    public void setReturnType(int returnType) {
        this.returnType = returnType;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getSearchMoreUrl() {
        return searchMoreUrl;
    }

    public void setSearchMoreUrl(String searchMoreUrl) {
        this.searchMoreUrl = searchMoreUrl;
    }

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        isMore = more;
    }

    public String getCoverEndPoint() {
        return coverEndPoint;
    }

    public void setCoverEndPoint(String coverEndPoint) {
        this.coverEndPoint = coverEndPoint;
    }

    public String getDownEndPoint() {
        return downEndPoint;
    }

    public void setDownEndPoint(String downEndPoint) {
        this.downEndPoint = downEndPoint;
    }

    public int getNextAdd() {
        return nextAdd;
    }

    public void setNextAdd(int nextAdd) {
        this.nextAdd = nextAdd;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getParsingSearch5() {
        return parsingSearch5;
    }

    public void setParsingSearch5(String parsingSearch5) {
        this.parsingSearch5 = parsingSearch5;
    }

    public String getParsingSearch6() {
        return parsingSearch6;
    }

    public void setParsingSearch6(String parsingSearch6) {
        this.parsingSearch6 = parsingSearch6;
    }

    public String getParsingSearch7() {
        return parsingSearch7;
    }

    public void setParsingSearch7(String parsingSearch7) {
        this.parsingSearch7 = parsingSearch7;
    }

    public String getSelectServerParsing() {
        return selectServerParsing;
    }

    public void setSelectServerParsing(String selectServerParsing) {
        this.selectServerParsing = selectServerParsing;
    }

    public String getServerParsingUrl() {
        return serverParsingUrl;
    }

    public void setServerParsingUrl(String serverParsingUrl) {
        this.serverParsingUrl = serverParsingUrl;
    }

    public String getServerJsonUrl() {
        return serverJsonUrl;
    }

    public void setServerJsonUrl(String serverJsonUrl) {
        this.serverJsonUrl = serverJsonUrl;
    }

    public int getParsingType() {
        return parsingType;
    }

    public void setParsingType(int parsingType) {
        this.parsingType = parsingType;
    }

    public int getParsingSelectType() {
        return parsingSelectType;
    }

    public void setParsingSelectType(int parsingSelectType) {
        this.parsingSelectType = parsingSelectType;
    }

    public int getReturnParsingType() {
        return returnParsingType;
    }

    public void setReturnParsingType(int returnParsingType) {
        this.returnParsingType = returnParsingType;
    }

    public String getParsingSearch1() {
        return parsingSearch1;
    }

    public void setParsingSearch1(String parsingSearch1) {
        this.parsingSearch1 = parsingSearch1;
    }

    public String getParsingSearch2() {
        return parsingSearch2;
    }

    public void setParsingSearch2(String parsingSearch2) {
        this.parsingSearch2 = parsingSearch2;
    }

    public String getParsingSearch3() {
        return parsingSearch3;
    }

    public void setParsingSearch3(String parsingSearch3) {
        this.parsingSearch3 = parsingSearch3;
    }

    public String getParsingSearch4() {
        return parsingSearch4;
    }

    public void setParsingSearch4(String parsingSearch4) {
        this.parsingSearch4 = parsingSearch4;
    }

    public String getSearchEndPoint() {
        return searchEndPoint;
    }

    public void setSearchEndPoint(String searchEndPoint) {
        this.searchEndPoint = searchEndPoint;
    }
}
