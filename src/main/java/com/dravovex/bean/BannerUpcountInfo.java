/*
 * Wraps one show-or-click count with the slot, app and dep ids it belongs to and turns it into the
 * JSON body for an upload; the constructor seeds the item list with that single item.
 */
package com.dravovex.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 上报给服务器的展示、点击次数
 */
public class BannerUpcountInfo {
    private String slotId;
    private String appId;
    private String depId;
    private ArrayList<BannerItem> items = new ArrayList<BannerItem>();

    public BannerUpcountInfo(String slotId, String appId, String depId, BannerItem item) {
        this.slotId = slotId;
        this.appId = appId;
        this.depId = depId;
        items.add(item);
    }

    /**
     * Writes one object per item, with count, adId, type and time, into an items array beside the
     * three ids; e.g. one show of ad "a1" gives items [{"count":1,"adId":"a1","type":1,"time":…}].
     */
    public String toJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (BannerItem item : items) {
            array.put(new JSONObject().put("count", item.count).put("adId", item.adId)
                    .put("type", item.type).put("time", item.time));
        }
        return new JSONObject().put("slotId", slotId).put("appId", appId)
                .put("depId", depId).put("items", array).toString();
    }

    /**
     * 一次计数，type 1为展示，2为点击
     */
    public static class BannerItem {
        private int count;
        private String adId;
        private int type;
        private long time;

        public void setCount(int count) {
            this.count = count;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
