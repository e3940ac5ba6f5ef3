/*
 * Holds ten values recorded for one ad (view width and height, response, ready, show and click
 * times, and the touch down and up coordinates), all kept as strings. They are fixed by the
 * constructor; the class has getters only, and no method changes them afterwards.
 */
package com.dravovex.bean;

public class CallBackInfo {

    private String __WIDTH__;
    private String __HEIGHT__;
    private String __RESPONSE_TIME__;
    private String __READY_TIME__;
    private String __SHOW_TIME__;
    private String __CLICK_TIME__;
    private String __DOWN_X__;
    private String __DOWN_Y__;
    private String __UP_X__;
    private String __UP_Y__;

    /**
     * All ten parameters are Strings in a single positional order, so swapping two, such as
     * __DOWN_X__ and __DOWN_Y__, compiles and silently stores each value under the wrong name;
     * null is accepted for any of them.
     */
    public CallBackInfo(String __WIDTH__, String __HEIGHT__, String __RESPONSE_TIME__, String __READY_TIME__, String __SHOW_TIME__, String __CLICK_TIME__, String __DOWN_X__, String __DOWN_Y__, String __UP_X__, String __UP_Y__) {
        this.__WIDTH__ = __WIDTH__;
        this.__HEIGHT__ = __HEIGHT__;
        this.__RESPONSE_TIME__ = __RESPONSE_TIME__;
        this.__READY_TIME__ = __READY_TIME__;
        this.__SHOW_TIME__ = __SHOW_TIME__;
        this.__CLICK_TIME__ = __CLICK_TIME__;
        this.__DOWN_X__ = __DOWN_X__;
        this.__DOWN_Y__ = __DOWN_Y__;
        this.__UP_X__ = __UP_X__;
        this.__UP_Y__ = __UP_Y__;
    }

    public String get__WIDTH__() {
        return __WIDTH__;
    }

    public String get__HEIGHT__() {
        return __HEIGHT__;
    }

    public String get__RESPONSE_TIME__() {
        return __RESPONSE_TIME__;
    }

    public String get__READY_TIME__() {
        return __READY_TIME__;
    }

    public String get__SHOW_TIME__() {
        return __SHOW_TIME__;
    }

    public String get__CLICK_TIME__() {
        return __CLICK_TIME__;
    }

    public String get__DOWN_X__() {
        return __DOWN_X__;
    }

    public String get__DOWN_Y__() {
        return __DOWN_Y__;
    }

    public String get__UP_X__() {
        return __UP_X__;
    }

    public String get__UP_Y__() {
        return __UP_Y__;
    }
}
