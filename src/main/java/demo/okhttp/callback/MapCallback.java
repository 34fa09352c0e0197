package demo.okhttp.callback;

import demo.Utils.CommonUtils;

import java.util.Map;

/**
 * Hands on the response body parsed by CommonUtils.jsonStrToObject; a body that is not a JSON
 * object goes to onError.
 */
public abstract class MapCallback extends JsonCallback {

    public abstract void onResponse(Map<String, Object> map);

    @Override
    public final void onResponse(String result) {
        Map<String, Object> map;
        try {
            map = CommonUtils.jsonStrToObject(result);
        } catch (IllegalArgumentException e) {
            onError(null, e);
            return;
        }
        onResponse(map);
    }
}
