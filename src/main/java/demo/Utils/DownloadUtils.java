/*
 * start streams the response into a .part file beside the target, renames it on success, then
 * refreshes the game list and opens the installer; on any failure it deletes the partial file,
 * logs and returns. start blocks on the network, so it has to run off the main thread, and install
 * needs a FileProvider registered under the package name plus ".fileprovider".
 */
package demo.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import demo.game.PlatformManager;
import demo.okhttp.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a pushed game into the public Downloads folder under the url's last path segment,
 * the name PlatformManager.checkPackInfo looks for, then opens the installer for it.
 */
public class DownloadUtils {
    private final static String TAG = "DownloadUtils";
    private final Context context;

    public DownloadUtils(Context context) {
        this.context = context;
    }

    public void start(String url, String gameName, String gameIdentify) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The name is everything after the last slash, query included, e.g.
        // ".../games/abc.apk?x=1" gives "abc.apk?x=1"; a url with no slash uses the whole string.
        File file = new File(dir, url.substring(url.lastIndexOf("/") + 1));
        File part = new File(dir, file.getName() + ".part");
        LogUtil.d(TAG, "start " + gameName + " (" + gameIdentify + ") " + url);
        Request request = new Request.Builder().url(url).build();
        try (Response response = HttpUtils.getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // The folder is created only after a successful status, so a failed request creates
            // nothing.
            dir.mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            // Writing under .part first means the final name appears only for a complete download,
            // so a check for that name never sees half a file.
            if (!part.renameTo(file)) {
                throw new IOException("rename failed: " + file);
            }
        } catch (Exception e) {
            part.delete();
            LogUtil.e(TAG, "download failed " + url + " " + e);
            return;
        }
        PlatformManager.refreshMoreGameList();
        install(file);
    }

    private void install(File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
