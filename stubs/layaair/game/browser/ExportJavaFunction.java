// Stand-in for the LayaAir engine bridge (Java -> JS callbacks): records each callback so a run can read what the game got.
package layaair.game.browser;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExportJavaFunction {
    /** Each entry is {method, String.valueOf(value)}. */
    public static final List<String[]> calls = new CopyOnWriteArrayList<>();

    public static void CallBackToJS(Class<?> cls, String method, Object value) {
        String v = String.valueOf(value);
        calls.add(new String[] {method, v});
        String line = "CallBackToJS " + (cls == null ? "null" : cls.getSimpleName()) + "." + method + " <- " + v;
        Log.i("LayaBridge", line);
        System.out.println("[laya] " + line);
    }

    /** Value of the most recent call to the given method, or null. */
    public static String last(String method) {
        String found = null;
        for (String[] c : calls) {
            if (c[0] != null && c[0].equals(method)) {
                found = c[1];
            }
        }
        return found;
    }
}
