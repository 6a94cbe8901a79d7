// Stand-in for the game engine's native bridge (the engine is a host program that is not rebuilt here):
// each script call is handed on to the log, where a run can read it.
package eldetia.game.browser;

import android.util.Log;

public class ConchJNI {
    public static final String TAG = "ConchJNI";

    public static void RunJS(String script) {
        Log.i(TAG, script);
    }
}
