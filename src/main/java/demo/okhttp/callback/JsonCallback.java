/*
 * Adapts OkHttp's Callback to two string-level hooks: transport failures and unusable responses
 * both reach onError, and only a fully read body reaches onResponse(String).
 */
package demo.okhttp.callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Hands on the response body; a failed call or a non-2xx answer goes to onError.
 */
public abstract class JsonCallback extends BaseCallback {

    public abstract void onResponse(String result);

    public abstract void onError(Call call, Exception e);

    @Override
    public void onFailure(Call call, IOException e) {
        onError(call, e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        String result;
        // Try-with-resources closes the body on every path; a null body reports its status code as
        // an IOException. onResponse(result) runs after the block, so an exception thrown by the
        // subclass is not routed to onError.
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            result = body.string();
        } catch (IOException e) {
            onError(call, e);
            return;
        }
        onResponse(result);
    }
}
