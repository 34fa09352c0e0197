/*
 * Keeps lists of strings or maps as JSON array text in the default MMKV store, plus single
 * booleans. Every list call reads the whole array through array(), changes it and writes it back,
 * all under the one class lock the static synchronized methods share.
 */
package demo.AppSySDK;

import com.tencent.mmkv.MMKV;

import demo.Utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MMKV store. Arrays are kept as JSON text under their key; a key whose array empties is removed.
 */
public class AppSPUtil {

    public enum SPKey {
        DEVICE_STAGE,
        USER_ONLINE_TIME,
        BEFOR_WX_LOGIN_SPLASH_INFO
    }

    /**
     * A missing key or text that is not a JSON array yields an empty array, so a later put
     * replaces unreadable text with a one-element array.
     */
    private static JSONArray array(String key) {
        String json = MMKV.defaultMMKV().decodeString(key);
        try {
            return json == null ? new JSONArray() : new JSONArray(json);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public static synchronized void mmkvPutKV(String key, String value) {
        MMKV.defaultMMKV().encode(key, array(key).put(value).toString());
    }

    public static synchronized String[] mmkvGetKV(String key) {
        // Null only when the key is missing; a key holding non-array text gives a zero-length
        // array instead.
        if (!MMKV.defaultMMKV().containsKey(key)) {
            return null;
        }
        JSONArray array = array(key);
        String[] values = new String[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.optString(i);
        }
        return values;
    }

    public static synchronized void mmkvDeleteArrayIndex(String key, int index) {
        JSONArray array = array(key);
        array.remove(index);
        // Removing the last element deletes the key, so mmkvGetKV then returns null rather than an
        // empty array.
        if (array.length() == 0) {
            MMKV.defaultMMKV().removeValueForKey(key);
        } else {
            MMKV.defaultMMKV().encode(key, array.toString());
        }
    }

    // 已存的值等于 value 时返回 true，然后存入 value
    public static synchronized boolean equalAndSetBooleanValue(String key, boolean value) {
        // A missing key counts as not equal, so the first call for a key returns false whatever
        // value is passed, and stores it.
        boolean equal = MMKV.defaultMMKV().containsKey(key) && MMKV.defaultMMKV().decodeBool(key) == value;
        MMKV.defaultMMKV().encode(key, value);
        return equal;
    }

    public static synchronized void mmkvPutKeyForJsonOfMap(String key, Map map) {
        MMKV.defaultMMKV().encode(key, array(key).put(new JSONObject(map)).toString());
    }

    public static synchronized List<Map<String, Object>> mmkvGetKeyForJsonOfMap(String key) {
        if (!MMKV.defaultMMKV().containsKey(key)) {
            return null;
        }
        JSONArray array = array(key);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Each element comes back as JSON text and is parsed to a Map; an element that is not
            // a JSON object, such as one put by mmkvPutKV, makes jsonStrToObject throw.
            list.add(CommonUtils.jsonStrToObject(array.optString(i)));
        }
        return list;
    }
}
