/*
 * Builds a JSON POST request from parameters and a mode that are set through chained calls, then
 * encodes the body according to that mode. In SERCURITY mode the JSON is passed through
 * CommonUtils encryption. In SERCURITY_V2 mode a timestamp, a nonce and an MD5 signature are added
 * to the parameters. Otherwise the JSON is sent as is. build() stores the request in the inherited
 * build field and returns a PostCall, which passes the mode on to a BaseCallback before executing.
 */
package demo.okhttp.builder;

import android.text.TextUtils;

import demo.Utils.CommonUtils;
import demo.okhttp.HttpUtils;
import demo.okhttp.callback.BaseCallback;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.springframework.util.DigestUtils;

public class PostBuilder extends BaseBuilder {
    private final static String TAG = "PostBuilder";

    @Override
    public PostBuilder url(String url) {
        // A null or empty url is ignored, so any url set earlier is kept.
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
        return this;
    }

    @Override
    public PostBuilder tag(Object tag) {
        return this;
    }

    @Override
    public PostCall build() {
        String data;
        if (state == HttpUtils.STATE.SERCURITY) {
            data = CommonUtils.postNetEncryptData(new JSONObject(params).toString());
        } else if (state == HttpUtils.STATE.SERCURITY_V2){
            // The signing key is prepended to the sorted key=value pairs before hashing
            StringBuilder sb = new StringBuilder("SIGN_KEY_PLACEHOLDER");
            // Any other Map type is copied into a TreeMap so the loop below visits keys in sorted
            // order. The signature string depends on that order, and mixed key types that are not
            // mutually comparable will throw here.
            if (!(params instanceof TreeMap)) {
                params = new TreeMap<Object, Object>(params);
            }

            // Timestamp (seconds since the epoch) and nonce go in before the loop so they are part
            // of the signed string.
            params.put("timestamp", String.valueOf((System.currentTimeMillis() / 1000)));
            params.put("nonce", CommonUtils.generateNonceStr(16));
            for (Object key : params.keySet()) {
                sb.append(key).append("=").append(params.get(key)).append("&");
            }
            // Drops the trailing '&', so pairs a=1 and b=2 end as "a=1&b=2" after the prefix.
            sb.delete(sb.length() - 1, sb.length());
            String sign = DigestUtils.md5DigestAsHex(sb.toString().getBytes());
            // The sign entry is added only after hashing, so it is never part of its own input.
            params.put("sign", sign);
            data = new JSONObject(params).toString();
        }else {
            data = new JSONObject(params).toString();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);
        build = new Request.Builder().url(url).post(body).build();
        return new PostCall();
    }

    @Override
    public PostBuilder params(Object key, Object value) {
        // Created lazily as a TreeMap, and a repeated key overwrites the earlier value.
        if (params == null) {
            params = new TreeMap<>();
        }
        params.put(key, value);
        return this;
    }

    public PostBuilder state(HttpUtils.STATE state) {
        this.state = state;
        return this;
    }

    public PostBuilder params(Map<?, ?> params) {
        if (this.params == null) {
            this.params = new TreeMap<>();
        }
        this.params.putAll(params);
        return this;
    }

    public class PostCall extends BaseCall {

        @Override
        public void execute(Callback callback) {
            // The mode is copied only onto BaseCallback instances, and other callbacks run without
            // it.
            if (callback instanceof BaseCallback) {
                ((BaseCallback) callback).state = PostBuilder.this.state;
            }
            super.execute(callback);
        }
    }
}
