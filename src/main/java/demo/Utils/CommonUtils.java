/*
 * Static helpers for JSON conversion, second timestamps, ecpm rounding, random nonces and
 * request-body encryption. jsonStrToObject parses once and then walks the tree through toMap and
 * toValue, recursing into every nested object and array.
 */
package demo.Utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CommonUtils {
    private final static String TAG = "CommonUtils";
    private final static String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private final static SecureRandom RANDOM = new SecureRandom();

    // 嵌套对象转 Map，数组转 List，整数保留为 Integer/Long
    public static Map<String, Object> jsonStrToObject(String json) {
        try {
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            // Any text that is not a JSON object, arrays included, surfaces as an unchecked
            // IllegalArgumentException.
            throw new IllegalArgumentException("not a JSON object: " + json, e);
        }
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes Java null, so a JSON null keeps its key, mapped to null.
        return value == JSONObject.NULL ? null : value;
    }

    public static String ObjectTojsonStr(Object object) {
        // A List becomes JSON array text and a Map JSON object text, e.g. a list of "a" and "b"
        // gives ["a","b"].
        return String.valueOf(JSONObject.wrap(object));
    }

    public static int getSecondTimestampTwo(Date date) {
        if (null == date) {
            return 0;
        }
        // Drops the milliseconds; the int cast holds epoch seconds only up to 2147483647.
        return (int) (date.getTime() / 1000);
    }

    // 标签服务器只收整数 ecpm，负数记为 0
    public static int checkEcpm(double ecpm) {
        // Math.round rounds half up, so 12.5 becomes 13 and 12.4 becomes 12; any negative value
        // becomes 0.
        return ecpm < 0 ? 0 : (int) Math.round(ecpm);
    }

    public static String generateNonceStr(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn from the 62 letters and digits; length 0 gives an empty
            // string.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    // STATE.SERCURITY 的请求体：AES 加密后 Base64
    public static String postNetEncryptData(String json) {
        try {
            // The MD5 digest is 16 bytes, which gives an AES-128 key.
            byte[] key = MessageDigest.getInstance("MD5").digest("ENCRYPT_KEY_PLACEHOLDER".getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Base64.encodeToString(cipher.doFinal(json.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e(TAG, "postNetEncryptData: " + e);
            // After logging, the original JSON text is returned as the body.
            return json;
        }
    }
}
