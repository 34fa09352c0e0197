/*
 * Static wrappers over android.util.Log that take either a literal tag or a class whose simple
 * name becomes the tag, plus logdLarge, which splits long text into 2000-character chunks so each
 * chunk goes out as its own debug line.
 */
package demo.Utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil
{
    private final static int Grade =  2;


    // 日志过长时按 2000 字符分段输出
    public static void logdLarge(String tag, String info) {
        // Empty or null text is not split; it is passed to d once as it is.
        if(TextUtils.isEmpty(info)){
            d(tag,info);
            return;
        }
        // For a 4500-character string, i takes 0, 2000 and 4000: chunks 0 and 1 get full
        // 2000-character substrings, and chunk 2 gets the last 500 characters through
        // substring(i). Each chunk is prefixed with its index.
        for (int i = 0; i < info.length(); i = i + 2000) {
            if (i + 2000 <= info.length()) {
                d(tag,(i / 2000) + "分段：" + info.substring(i, i + 2000));
            } else {
                d(tag,(i / 2000) + "分段：" + info.substring(i));
            }
        }
    }

    /**
     * The Class overloads use cls.getSimpleName() as the tag, so cls must not be null.
     */
    public static void v(Class<?> cls, String format) {
        Log.v(cls.getSimpleName(), format);
    }


    public static void d(Class<?> cls, String format) {
        Log.d(cls.getSimpleName(), format);
    }


    public static void i(Class<?> cls, String format) {
        Log.i(cls.getSimpleName(), format);
    }


    public static void w(Class<?> cls, String format) {
        Log.w(cls.getSimpleName(), format);
    }

    public static void e(Class<?> cls, String format) {
        Log.e(cls.getSimpleName(), format);
    }

    public static void v(String tag, String format) {
        Log.v(tag, format);
    }


    public static void d(String tag, String format) {
        Log.d(tag, format);
    }


    public static void i(String tag, String format) {
        Log.i(tag, format);
    }


    public static void w(String tag, String format) {
        Log.w(tag, format);
    }

    public static void e(String tag, String format) {
        Log.e(tag, format);
    }
}
