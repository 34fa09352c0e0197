/*
 * Base of the fluent HTTP request builders: implementations gather url, params and state, and
 * BaseCall.execute enqueues whatever Request the build field holds on HttpUtils' shared client, so
 * build must be set before execute.
 */
package demo.okhttp.builder;

import demo.okhttp.HttpUtils;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.Request;

public abstract class BaseBuilder {
    protected String url;
    protected Map<Object, Object> params;
    protected HttpUtils.STATE state;
    protected Request build;

    public abstract BaseBuilder url(String url);

    public abstract BaseBuilder tag(Object tag);

    public abstract BaseCall build();

    public abstract BaseBuilder params(Object key, Object value);

    public class BaseCall {
        public void execute(Callback callback) {
            HttpUtils.getClient().newCall(build).enqueue(callback);
        }
    }
}
