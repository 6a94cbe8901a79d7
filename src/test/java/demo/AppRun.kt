package demo

import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * The app's start as its host does it here: Robolectric launches the manifest's launcher activity
 * under its Application; the app's log and the script calls go to standard output.
 */
@RunWith(RobolectricTestRunner::class)
class AppRun {
    @Test
    fun start() {
        ShadowLog.stream = System.out
        // the manifest's provider that a device creates at process start: ProcessLifecycleOwner
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        Robolectric.buildActivity(MainActivity::class.java).setup().use {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
            JSBridge.jsLoadOk()
            JSBridge.NotifyNativeEnterGame()
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        }
    }
}
