/*
 * Logs a message under the shared tag and, only when the main activity is set, also shows it as a
 * short toast.
 */
package demo;

import android.util.Log;
import android.widget.Toast;

public class TToast {
    public static final String TAG = "MyNative";
    public static void show(String msg) {
        Log.i(TAG,msg);
        if (JSBridge.mMainActivity != null) {
            Toast.makeText(JSBridge.mMainActivity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
