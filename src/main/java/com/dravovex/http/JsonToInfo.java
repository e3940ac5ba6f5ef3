/*
 * Turns the text of an ad server reply into an AdResponseInfo bean holding one nested AdInfo and a
 * list of BannerInfo entries. JsonToAdInfoObj parses the whole text into a JSONObject and copies
 * each known top-level key onto the response. It then builds the AdInfo from the "adInfo" object
 * and one BannerInfo per element of the "ads" array. Each key is copied only when present, so
 * absent keys leave the bean's defaults. A JSONException anywhere discards all the work done and
 * yields null, as does null or empty input.
 */
package com.dravovex.http;

import android.text.TextUtils;

import com.dravovex.bean.AdInfo;
import com.dravovex.bean.AdResponseInfo;
import com.dravovex.bean.BannerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json转Info
 *
 */
public class JsonToInfo {

    /**
     * Json转AdResponseInfo
     */
    public static AdResponseInfo JsonToAdInfoObj(String jsonStr) {
        // TextUtils.isEmpty is true for both null and "", so such input falls through to the null
        // return at the end. Text made only of spaces passes this check but then fails in the
        // JSONObject constructor, so it also ends as null. A caller sees null for both missing
        // input and malformed input and cannot tell them apart from the return value.
        if (!TextUtils.isEmpty(jsonStr)) {
            // One try block covers the whole parse. A single bad field, whether deep inside adInfo
            // or in the last banner, therefore throws out everything already filled in rather than
            // returning a partial result.
            try {

                // Created before parsing, and every field below is set onto this one object. If no
                // known key is present, as with the text {}, this empty bean is still returned
                // rather than null.
                AdResponseInfo adResponseInfo = new AdResponseInfo();

                // Throws JSONException when the text is not a JSON object, for example [1] or
                // plain words, which sends control to the catch.
                JSONObject jsonObject = new JSONObject(jsonStr);
                //外层对象
                if (jsonObject.has("code")) {
                    // getInt accepts a JSON number or a numeric string such as "0". A JSON null or
                    // any other value under this key throws, and the whole result becomes null.
                    // Keys are matched case-sensitively, so "Code" would be ignored.
                    adResponseInfo.setCode(jsonObject.getInt("code"));
                }

                if (jsonObject.has("msg")) {
                    // getString turns a non-string value into its text, so a number 5 here becomes
                    // the string "5" instead of failing.
                    adResponseInfo.setMsg(jsonObject.getString("msg"));
                }

                if (jsonObject.has("requestId")) {
                    adResponseInfo.setRequestId(jsonObject.getString("requestId"));
                }

                if (jsonObject.has("requestTime")) {
                    // requestTime is read as an int. Only values within int range arrive intact,
                    // because Android's JSON code narrows a larger number through intValue instead
                    // of rejecting it.
                    adResponseInfo.setRequestTime(jsonObject.getInt("requestTime"));
                }

                //内层对象
                if (jsonObject.has("adInfo")) {
                    // getJSONObject throws if "adInfo" holds anything but an object, JSON null
                    // included, and that empties the whole result.
                    JSONObject adInfoObj = jsonObject.getJSONObject("adInfo");
                    // Filled field by field and attached to the response only after every key
                    // below has been read without error.
                    AdInfo adInfo = new AdInfo();

                    if (adInfoObj.has("title")) {
                        // Scalar string fields take whatever getString returns for the value, and
                        // only the list and map fields further down screen out a JSON null first.
                        adInfo.setTitle(adInfoObj.getString("title"));
                    }

                    if (adInfoObj.has("subTitle")) {
                        adInfo.setSubTitle(adInfoObj.getString("subTitle"));
                    }

                    if (adInfoObj.has("desc")) {
                        adInfo.setDesc(adInfoObj.getString("desc"));
                    }

                    if (adInfoObj.has("adId")) {
                        adInfo.setAdId(adInfoObj.getString("adId"));
                    }

                    if (adInfoObj.has("adAction")) {
                        // adAction, imgWidth, imgHeight, creativeType and size follow the same int
                        // rules as code: numeric strings are accepted, and anything else ends the
                        // parse with null.
                        adInfo.setAdAction(adInfoObj.getInt("adAction"));
                    }

                    if (adInfoObj.has("imgWidth")) {
                        adInfo.setImgWidth(adInfoObj.getInt("imgWidth"));
                    }

                    if (adInfoObj.has("imgHeight")) {
                        adInfo.setImgHeight(adInfoObj.getInt("imgHeight"));
                    }

                    if (adInfoObj.has("landingUrl")) {
                        adInfo.setLandingUrl(adInfoObj.getString("landingUrl"));
                    }

                    if (adInfoObj.has("creativeType")) {
                        adInfo.setCreativeType(adInfoObj.getInt("creativeType"));
                    }

                    if (adInfoObj.has("pkgName")) {
                        adInfo.setPkgName(adInfoObj.getString("pkgName"));
                    }

                    if (adInfoObj.has("appName")) {
                        adInfo.setAppName(adInfoObj.getString("appName"));
                    }

                    if (adInfoObj.has("size")) {
                        adInfo.setSize(adInfoObj.getInt("size"));
                    }

                    if (adInfoObj.has("html")) {
                        adInfo.setHtml(adInfoObj.getString("html"));
                    }

                    if (adInfoObj.has("deepUrl")) {
                        adInfo.setDeepUrl(adInfoObj.getString("deepUrl"));
                    }

                    if (adInfoObj.has("adSlotId")) {
                        adInfo.setAdSlotId(adInfoObj.getString("adSlotId"));
                    }

                    if (adInfoObj.has("videoUrl")) {
                        adInfo.setVideoUrl(adInfoObj.getString("videoUrl"));
                    }

                    if (adInfoObj.has("phoneNum")) {
                        adInfo.setPhoneNum(adInfoObj.getString("phoneNum"));
                    }

                    if (adInfoObj.has("expireTime")) {
                        // expireTime alone is read as a long, so it keeps values beyond int range
                        // that the int fields would narrow.
                        adInfo.setExpireTime(adInfoObj.getLong("expireTime"));
                    }

                    // Each list field takes the same three steps. It checks the key, reads the
                    // value as text to screen out JSON null and an empty string, then reads it as
                    // an array and copies each element, in order, into a new ArrayList.
                    if (adInfoObj.has("clickTrackUrls")) {
                        // For an array, getString returns its JSON text such as ["a"], which is
                        // never empty. For JSON null it returns the text "null", which the next
                        // check catches, so the field keeps its default instead of throwing.
                        String tempStr = adInfoObj.getString("clickTrackUrls");
                        if (!TextUtils.isEmpty(tempStr) && !tempStr.equals("null")) {
                            // Any other non-array value, such as a plain string "abc", passes the
                            // check above but makes getJSONArray throw, which returns null for the
                            // whole reply.
                            JSONArray tempArr = adInfoObj.getJSONArray("clickTrackUrls");
                            if (tempArr != null) {
                                ArrayList<String> temp = new ArrayList<String>();
                                for (int i = 0; i < tempArr.length(); i++) {
                                    // Elements are converted to text, so a number 7 is stored as
                                    // "7". An empty array [] yields an empty list that is still
                                    // set on the bean.
                                    temp.add(tempArr.getString(i));
                                }
                                adInfo.setClickTrackUrls(temp);
                            }
                        }
                    }

                    if (adInfoObj.has("closeTrackUrls")) {
                        String tempStr = adInfoObj.getString("closeTrackUrls");
                        if (!TextUtils.isEmpty(tempStr) && !tempStr.equals("null")) {
                            JSONArray tempArr = adInfoObj.getJSONArray("closeTrackUrls");
                            if (tempArr != null) {
                                ArrayList<String> temp = new ArrayList<String>();
                                for (int i = 0; i < tempArr.length(); i++) {
                                    temp.add(tempArr.getString(i));
                                }
                                adInfo.setCloseTrackUrls(temp);
                            }
                        }
                    }

                    if (adInfoObj.has("loadTrackUrls")) {
                        String tempStr = adInfoObj.getString("loadTrackUrls");
                        if (!TextUtils.isEmpty(tempStr) && !tempStr.equals("null")) {
                            JSONArray tempArr = adInfoObj.getJSONArray("loadTrackUrls");
                            if (tempArr != null) {
                                ArrayList<String> temp = new ArrayList<String>();
                                for (int i = 0; i < tempArr.length(); i++) {
                                    temp.add(tempArr.getString(i));
                                }
                                adInfo.setLoadTrackUrls(temp);
                            }
                        }
                    }

                    // The play, download, install and activation lists below use exactly the same
                    // screening and copying as clickTrackUrls, each writing only its own setter.
                    if (adInfoObj.has("startPlayUrls")) {
                        String tempStr = adInfoObj.getString("startPlayUrls");
                        if (!TextUtils.isEmpty(tempStr) && !tempStr.equals("null")) {
                            JSONArray tempArr = adInfoObj.getJSONArray("startPlayUrls");
                            if (tempArr != null) {
                                ArrayList<String> temp = new ArrayList<String>();
                                for (int i = 0; i < tempArr.length(); i++) {
                                    temp.add(tempArr.getString(i));
                                }
                                adInfo.setStartPlayUrls(temp);
                            }
                        }
                    }

                    if (adInfoObj.has("fullPlayUrls")) {
                        String tempStr = adInfoObj.getString("fullPlayUrls");
                        if (!TextUtils.isEmpty(tempStr) && !tempStr.equals("null")) {
                            JSONArray tempArr = adInfoObj.getJSONArray("fullPlayUrls");
                            if (tempArr != null) {
                                ArrayList<String> temp = new ArrayList<String>();
                                for (int i = 0; i < tempArr.length(); i++) {
                                    temp.add(tempArr.getString(i));
                                }
                                adInfo.setFullPlayUrls(temp);
                            }
                        }
                    }

                    if (adInfoObj.has("endPlayUrls")) {
                        String tempStr = adInfoObj.getString("endPlayUrls");
                        if (!TextUtils.isEmpty(tempStr) && !tempStr.equals("null")) {
                            JSONArray tempArr = adInfoObj.getJSONArray("endPlayUrls");
                            if (tempArr != null) {
                                ArrayList<String> temp = new ArrayList<String>();
                                for (int i = 0; i < tempArr.length(); i++) {
                                    temp.add(tempArr.getString(i));
                                }
                                adInfo.setEndPlayUrls(temp);
                            }
                        }
                    }

                    if (adInfoObj.has("previewPlayUrls")) {
                        String tempStr = adInfoObj.getString("previewPlayUrls");
                        if (!TextUtils.isEmpty(tempStr) && !tempStr.equals("null")) {
                            JSONArray tempArr = adInfoObj.getJSONArray("previewPlayUrls");
                            if (tempArr != null) {
                                ArrayList<String> temp = new ArrayList<String>();
                                for (int i = 0; i < tempArr.length(); i++) {
                                    temp.add(tempArr.getString(i));
                                }
                                adInfo.setPreviewPlayUrls(temp);
                            }
                        }
                    }

                    if (adInfoObj.has("startDownloadUrls")) {
                        String tempStr = adInfoObj.getString("startDownloadUrls");
                        if (!TextUtils.isEmpty(tempStr) && !tempStr.equals("null")) {
                            JSONArray tempArr = adInfoObj.getJSONArray("startDownloadUrls");
                            if (tempArr != null) {
                                ArrayList<String> temp = new ArrayList<String>();
                                for (int i = 0; i < tempArr.length(); i++) {
                                    temp.add(tempArr.getString(i));
                                }
                                adInfo.setStartDownloadUrls(temp);
                            }
                        }
                    }

                    if (adInfoObj.has("downloadedUrls")) {
                        String tempStr = adInfoObj.getString("downloadedUrls");
                        if (!TextUtils.isEmpty(tempStr) && !tempStr.equals("null")) {
                            JSONArray tempArr = adInfoObj.getJSONArray("downloadedUrls");
                            if (tempArr != null) {
                                ArrayList<String> temp = new ArrayList<String>();
                                for (int i = 0; i < tempArr.length(); i++) {
                                    temp.add(tempArr.getString(i));
                                }
                                adInfo.setDownloadedUrls(temp);
                            }
                        }
                    }

                    if (adInfoObj.has("startInstallUrls")) {
                        String tempStr = adInfoObj.getString("startInstallUrls");
                        if (!TextUtils.isEmpty(tempStr) && !tempStr.equals("null")) {
                            JSONArray tempArr = adInfoObj.getJSONArray("startInstallUrls");
                            if (tempArr != null) {
                                ArrayList<String> temp = new ArrayList<String>();
                                for (int i = 0; i < tempArr.length(); i++) {
                                    temp.add(tempArr.getString(i));
                                }
                                adInfo.setStartInstallUrls(temp);
                            }
                        }
                    }

                    if (adInfoObj.has("endInstallUrls")) {
                        String tempStr = adInfoObj.getString("endInstallUrls");
                        if (!TextUtils.isEmpty(tempStr) && !tempStr.equals("null")) {
                            JSONArray tempArr = adInfoObj.getJSONArray("endInstallUrls");
                            if (tempArr != null) {
                                ArrayList<String> temp = new ArrayList<String>();
                                for (int i = 0; i < tempArr.length(); i++) {
                                    temp.add(tempArr.getString(i));
                                }
                                adInfo.setEndInstallUrls(temp);
                            }
                        }
                    }

                    if (adInfoObj.has("activatedUrls")) {
                        String tempStr = adInfoObj.getString("activatedUrls");
                        if (!TextUtils.isEmpty(tempStr) && !tempStr.equals("null")) {
                            JSONArray tempArr = adInfoObj.getJSONArray("activatedUrls");
                            if (tempArr != null) {
                                ArrayList<String> temp = new ArrayList<String>();
                                for (int i = 0; i < tempArr.length(); i++) {
                                    temp.add(tempArr.getString(i));
                                }
                                adInfo.setActivatedUrls(temp);
                            }
                        }
                    }

                    if (adInfoObj.has("deepTrackUrls")) {
                        String tempStr = adInfoObj.getString("deepTrackUrls");
                        if (!TextUtils.isEmpty(tempStr) && !tempStr.equals("null")) {
                            JSONArray tempArr = adInfoObj.getJSONArray("deepTrackUrls");
                            if (tempArr != null) {
                                ArrayList<String> temp = new ArrayList<String>();
                                for (int i = 0; i < tempArr.length(); i++) {
                                    temp.add(tempArr.getString(i));
                                }
                                adInfo.setDeepTrackUrls(temp);
                            }
                        }
                    }

                    // The key is "IconSrcs" with a capital I, and keys are matched exactly, so a
                    // reply using "iconSrcs" leaves the icon list unset.
                    if (adInfoObj.has("IconSrcs")) {
                        String tempStr = adInfoObj.getString("IconSrcs");
                        if (!TextUtils.isEmpty(tempStr) && !tempStr.equals("null")) {
                            JSONArray tempArr = adInfoObj.getJSONArray("IconSrcs");
                            if (tempArr != null) {
                                ArrayList<String> temp = new ArrayList<String>();
                                for (int i = 0; i < tempArr.length(); i++) {
                                    temp.add(tempArr.getString(i));
                                }
                                adInfo.setIconSrcs(temp);
                            }
                        }
                    }

                    if (adInfoObj.has("imgSrcs")) {
                        String tempStr = adInfoObj.getString("imgSrcs");
                        if (!TextUtils.isEmpty(tempStr) && !tempStr.equals("null")) {
                            JSONArray tempArr = adInfoObj.getJSONArray("imgSrcs");
                            if (tempArr != null) {
                                ArrayList<String> temp = new ArrayList<String>();
                                for (int i = 0; i < tempArr.length(); i++) {
                                    temp.add(tempArr.getString(i));
                                }
                                adInfo.setImgSrcs(temp);
                            }
                        }
                    }

                    // Here md5 is read as a list of strings, whereas each banner below reads its
                    // own md5 as a single string.
                    if (adInfoObj.has("md5")) {
                        String tempStr = adInfoObj.getString("md5");
                        if (!TextUtils.isEmpty(tempStr) && !tempStr.equals("null")) {
                            JSONArray tempArr = adInfoObj.getJSONArray("md5");
                            if (tempArr != null) {
                                ArrayList<String> temp = new ArrayList<String>();
                                for (int i = 0; i < tempArr.length(); i++) {
                                    temp.add(tempArr.getString(i));
                                }
                                adInfo.setMd5(temp);
                            }
                        }
                    }

                    // impTrackUrls is an object whose every key maps to an array. For example
                    // {"0":["a","b"],"50":["c"]} becomes a map from "0" to [a, b] and from "50" to
                    // [c].
                    if (adInfoObj.has("impTrackUrls")) {
                        String tempStr = adInfoObj.getString("impTrackUrls");
                        if (!TextUtils.isEmpty(tempStr) && !tempStr.equals("null")) {
                            JSONObject tempObj = adInfoObj.getJSONObject("impTrackUrls");
                            // A HashMap keeps no order, so callers cannot rely on the keys coming
                            // back in the order the reply listed them.
                            Map<String, ArrayList<String>> temp = new HashMap<String, ArrayList<String>>();
                            for (Iterator<String> iterator = tempObj.keys(); iterator.hasNext(); ) {
                                String key = iterator.next();
                                // Every value in the object must be an array, because only the
                                // outer value is screened for null. A single string or a JSON null
                                // under any key throws and empties the whole result.
                                JSONArray tempArr = tempObj.getJSONArray(key);
                                if (tempArr != null) {
                                    ArrayList<String> values = new ArrayList<String>();
                                    for (int i = 0; i < tempArr.length(); i++) {
                                        values.add(tempArr.getString(i));
                                    }

                                    // Keys within one parsed JSON object are unique, so put never
                                    // overwrites an entry built earlier in this loop.
                                    temp.put(key, values);
                                }
                            }

                            adInfo.setImpTrackUrls(temp);
                        }
                    }

                    // Reached only when "adInfo" exists. Otherwise the response keeps whatever
                    // default its adInfo field has.
                    adResponseInfo.setAdInfo(adInfo);
                }

                // The banner list is parsed after adInfo, so an error in any banner also discards
                // the adInfo already built.
                if (jsonObject.has("ads")) {
                    String tempStr = jsonObject.getString("ads");
                    if (!TextUtils.isEmpty(tempStr) && !tempStr.equals("null")) {
                        JSONArray tempArr = jsonObject.getJSONArray("ads");
                        if (tempArr != null) {
                            // Banners keep the order of the array. One entry is added per element,
                            // even if it carries none of the known keys.
                            ArrayList<BannerInfo> temp = new ArrayList<BannerInfo>();
                            for (int i = 0; i < tempArr.length(); i++) {
                                // Throws if an element is not an object, for example a bare string
                                // or null, which ends the parse with null.
                                JSONObject tempObj = tempArr.getJSONObject(i);
                                BannerInfo bannerInfo = new BannerInfo();

                                if (tempObj.has("adId")) {
                                    // Banner fields are copied with the same present-only and int
                                    // rules as the AdInfo fields above, but the set of keys
                                    // differs.
                                    bannerInfo.setAdId(tempObj.getString("adId"));
                                }

                                if (tempObj.has("title")) {
                                    bannerInfo.setTitle(tempObj.getString("title"));
                                }

                                if (tempObj.has("adAction")) {
                                    bannerInfo.setAdAction(tempObj.getInt("adAction"));
                                }

                                if (tempObj.has("appName")) {
                                    bannerInfo.setAppName(tempObj.getString("appName"));
                                }

                                if (tempObj.has("creativeType")) {
                                    bannerInfo.setCreativeType(tempObj.getInt("creativeType"));
                                }

                                if (tempObj.has("deepUrl")) {
                                    bannerInfo.setDeepUrl(tempObj.getString("deepUrl"));
                                }

                                if (tempObj.has("html")) {
                                    bannerInfo.setHtml(tempObj.getString("html"));
                                }

                                if (tempObj.has("imgHeight")) {
                                    bannerInfo.setImgHeight(tempObj.getInt("imgHeight"));
                                }

                                if (tempObj.has("imgWidth")) {
                                    bannerInfo.setImgWidth(tempObj.getInt("imgWidth"));
                                }

                                if (tempObj.has("landingUrl")) {
                                    bannerInfo.setLandingUrl(tempObj.getString("landingUrl"));
                                }

                                if (tempObj.has("md5")) {
                                    // For a banner, md5 is a single string, unlike the list read
                                    // for AdInfo.
                                    bannerInfo.setMd5(tempObj.getString("md5"));
                                }

                                if (tempObj.has("url")) {
                                    bannerInfo.setUrl(tempObj.getString("url"));
                                }

                                if (tempObj.has("pkgName")) {
                                    bannerInfo.setPkgName(tempObj.getString("pkgName"));
                                }

                                if (tempObj.has("impStatus")) {
                                    // impStatus follows the same int rules, so a numeric string is
                                    // accepted and any other non-number ends the parse.
                                    bannerInfo.setImpStatus(tempObj.getInt("impStatus"));
                                }

                                if (tempObj.has("impTrackUrls")) {
                                    // These names end in 1 because tempStr, tempObj, tempArr and
                                    // temp are already declared in the enclosing banner-loop
                                    // block, and Java forbids redeclaring a local in a nested
                                    // block.
                                    String tempStr1 = tempObj.getString("impTrackUrls");
                                    if (!TextUtils.isEmpty(tempStr1) && !tempStr1.equals("null")) {
                                        // Same key-to-array shape and rules as the AdInfo
                                        // impTrackUrls above, producing a separate map for this
                                        // banner alone.
                                        JSONObject tempObj1 = tempObj.getJSONObject("impTrackUrls");
                                        Map<String, ArrayList<String>> temp1 = new HashMap<String, ArrayList<String>>();
                                        for (Iterator<String> iterator = tempObj1.keys(); iterator.hasNext(); ) {
                                            String key = iterator.next();
                                            JSONArray tempArr1 = tempObj1.getJSONArray(key);
                                            if (tempArr1 != null) {
                                                ArrayList<String> values = new ArrayList<String>();
                                                // The index is i1 because the outer banner loop's i
                                                // is still in scope here.
                                                for (int i1 = 0; i1 < tempArr1.length(); i1++) {
                                                    values.add(tempArr1.getString(i1));
                                                }

                                                temp1.put(key, values);
                                            }
                                        }

                                        bannerInfo.setImpTrackUrls(temp1);
                                    }
                                }

                                if (tempObj.has("clickTrackUrls")) {
                                    String tempStr1 = tempObj.getString("clickTrackUrls");
                                    if (!TextUtils.isEmpty(tempStr1) && !tempStr1.equals("null")) {
                                        JSONArray tempArr1 = tempObj.getJSONArray("clickTrackUrls");
                                        if (tempArr1 != null) {
                                            ArrayList<String> temp1 = new ArrayList<String>();
                                            for (int i1 = 0; i1 < tempArr1.length(); i1++) {
                                                temp1.add(tempArr1.getString(i1));
                                            }

                                            bannerInfo.setClickTrackUrls(temp1);
                                        }
                                    }
                                }

                                // The key is matched exactly as spelled. The reply must send
                                // "deeplinjkTrackUrls" with this spelling for the list to be read.
                                if (tempObj.has("deeplinjkTrackUrls")) {
                                    String tempStr1 = tempObj.getString("deeplinjkTrackUrls");
                                    if (!TextUtils.isEmpty(tempStr1) && !tempStr1.equals("null")) {
                                        JSONArray tempArr1 = tempObj.getJSONArray("deeplinjkTrackUrls");
                                        if (tempArr1 != null) {
                                            ArrayList<String> temp1 = new ArrayList<String>();
                                            for (int i1 = 0; i1 < tempArr1.length(); i1++) {
                                                temp1.add(tempArr1.getString(i1));
                                            }

                                            bannerInfo.setDeeplinjkTrackUrls(temp1);
                                        }
                                    }
                                }

                                // Added only after all of its fields parsed. A failure partway
                                // through a banner leaves nothing, since the whole method then
                                // returns null.
                                temp.add(bannerInfo);
                            }

                            // Set even when the array is empty, giving an empty list rather than
                            // leaving the field at its default.
                            adResponseInfo.setAds(temp);
                        }
                    }
                }

                // Returned whenever parsing finished without an exception, however many known keys
                // were found.
                return adResponseInfo;
            } catch (JSONException e) {
                // The trace goes to standard error, and nothing else records which field failed.
                e.printStackTrace();
                // Callers must null-check the result, since any malformed field lands here.
                return null;
            }
        }
        // Reached only for null or empty input.
        return null;
    }
}
