/*
 * Holds one shared OkHttpClient and creates a new PostBuilder for each request.
 */
package demo.okhttp;

import demo.okhttp.builder.PostBuilder;

import okhttp3.OkHttpClient;

public class HttpUtils {
    public enum STATE {
        SERCURITY,   // 整体加密
        SERCURITY_V2 // 参数签名
    }

    private static OkHttpClient mOkHttpClient = new OkHttpClient();

    // 由应用传入的 client 替换默认 client
    public static void initClient(OkHttpClient okHttpClient) {
        // Every later getClient call, such as DownloadUtils' next download, gets this client.
        mOkHttpClient = okHttpClient;
    }

    public static OkHttpClient getClient() {
        return mOkHttpClient;
    }

    public static PostBuilder post() {
        return new PostBuilder();
    }
}
