// Stand-in for the LayaAir engine's JS runner: records each script it is asked to run.
package layaair.game.browser;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConchJNI {
    public static final List<String> scripts = new CopyOnWriteArrayList<>();

    public static void RunJS(String script) {
        scripts.add(script);
        Log.i("LayaBridge", "RunJS " + script);
        System.out.println("[laya] RunJS " + script);
    }
}
