/*
 * Vibrates for millis cast to long, so 12.9 gives 12 ms; nothing happens when no vibrator service
 * is returned.
 */
package demo;

import android.content.Context;
import android.os.Vibrator;

public class VibratorHelp {
    public static void Vibrate(Context context, double millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) vibrator.vibrate((long) millis);
    }
}
