/*
 * Tests JsonToInfo.JsonToAdInfoObj on hand-written JSON answers. The first test reads one complete
 * answer and checks each field, including keys that are missing or null. The second feeds inputs
 * with a wrong type in one place and expects null for the whole answer. Each call parses its own
 * string, so the tests share no state.
 */
package com.dravovex.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravovex.bean.AdInfo;
import com.dravovex.bean.AdResponseInfo;
import com.dravovex.bean.BannerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The rules of JsonToInfo. */
@RunWith(RobolectricTestRunner.class)
public class JsonToInfoTest {

    @Test
    public void readsAdInfoAndAdsKeepingDefaultsForMissingKeys() {
        // The answer mixes the cases checked below: code is a JSON string, landingUrl is absent,
        // closeTrackUrls is null, one impression list is empty and the second ad is an empty
        // object.
        AdResponseInfo info = JsonToInfo.JsonToAdInfoObj("{\"code\":\"200\",\"requestTime\":5,"
                + "\"adInfo\":{\"adId\":\"a\",\"creativeType\":2,\"expireTime\":4102444800000,"
                + "\"imgSrcs\":[\"i1\"],\"md5\":[\"m1\"],\"clickTrackUrls\":[],\"closeTrackUrls\":null,"
                + "\"impTrackUrls\":{\"0\":[\"u1\",\"u2\"],\"5\":[]}},"
                + "\"ads\":[{\"adId\":\"b\",\"md5\":\"m2\",\"impStatus\":1,\"deeplinjkTrackUrls\":[\"d\"]},{}]}");
        // The quoted "200" still comes back as the int 200.
        assertEquals(200, info.getCode());
        assertEquals(5, info.getRequestTime());
        AdInfo ad = info.getAdInfo();
        // The value is larger than an int can hold, so expireTime has to be read as a long.
        assertEquals(4102444800000L, ad.getExpireTime());
        assertEquals(Arrays.asList("i1"), ad.getImgSrcs());
        assertEquals(Arrays.asList("m1"), ad.getMd5());
        // An empty array gives an empty list, while a JSON null (closeTrackUrls) and a missing key
        // (landingUrl) both leave the field null.
        assertTrue(ad.getClickTrackUrls().isEmpty());
        assertNull(ad.getCloseTrackUrls());
        assertNull(ad.getLandingUrl());
        assertEquals(Arrays.asList("u1", "u2"), ad.getImpTrackUrls().get("0"));
        // impTrackUrls keeps its keys as the strings "0" and "5", and an empty array stays in the
        // map as an empty list.
        assertTrue(ad.getImpTrackUrls().get("5").isEmpty());
        BannerInfo first = info.getAds().get(0);
        assertEquals("m2", first.getMd5());
        assertEquals(1, first.getImpStatus());
        assertEquals(Arrays.asList("d"), first.getDeeplinjkTrackUrls());
        // An empty object still becomes a BannerInfo with its fields at their defaults, so adId is
        // null.
        assertNull(info.getAds().get(1).getAdId());
    }

    @Test
    public void aWrongTypeAnywhereDiscardsTheWholeAnswer() {
        assertNull(JsonToInfo.JsonToAdInfoObj(null));
        assertNull(JsonToInfo.JsonToAdInfoObj(""));
        assertNull(JsonToInfo.JsonToAdInfoObj("[]"));
        // A null number fails the parse, unlike the null list accepted in the first test.
        assertNull(JsonToInfo.JsonToAdInfoObj("{\"code\":null}"));
        assertNull(JsonToInfo.JsonToAdInfoObj("{\"adInfo\":null}"));
        assertNull(JsonToInfo.JsonToAdInfoObj("{\"adInfo\":{\"clickTrackUrls\":\"u\"}}"));
        assertNull(JsonToInfo.JsonToAdInfoObj("{\"adInfo\":{\"impTrackUrls\":{\"0\":\"u\"}}}"));
        assertNull(JsonToInfo.JsonToAdInfoObj("{\"ads\":[null]}"));
        // A valid code does not save the answer when one field of one ad has the wrong type.
        assertNull(JsonToInfo.JsonToAdInfoObj("{\"code\":200,\"ads\":[{\"imgWidth\":\"wide\"}]}"));
    }
}
