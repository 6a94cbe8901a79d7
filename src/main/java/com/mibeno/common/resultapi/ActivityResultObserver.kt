/*
 * Lifecycle observer that, once its owner starts, registers two result launchers on an
 * ActivityResultRegistry held only weakly: one for plain Intents and one for IntentSenderRequests.
 * Both launchers are keyed by launchType and send their result code and data to the same
 * CommonResultCallback. That callback can be swapped at any time through setResultCallback.
 * Callers must let onStart run before calling either launch method, or the request is silently
 * dropped. release undoes everything, and after it the observer cannot be started again.
 */
package com.mibeno.common.resultapi

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.mibeno.common.utils.LogUtils
import java.lang.ref.WeakReference

class ActivityResultObserver constructor(
    activityResultRegistry: ActivityResultRegistry,
    private val launchType: String
) :
    DefaultLifecycleObserver {
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null
    private var intentSenderResultLauncher: ActivityResultLauncher<IntentSenderRequest>? = null
    private var resultCallback: CommonResultCallback? = null
    /**
     * Held weakly so the observer does not keep the registry's owner alive; if it has already been
     * collected, onStart registers nothing.
     */
    private val resultRegistryWeakReference: WeakReference<ActivityResultRegistry> =
        WeakReference(activityResultRegistry)

    fun setResultCallback(resultCallback: CommonResultCallback?) {
        this.resultCallback = resultCallback
    }

    override fun onStart(owner: LifecycleOwner) {
        resultRegistryWeakReference.get()?.run {
            LogUtils.i(
                "ResultApi",
                "CommonSdkActivityResultLauncher launchTypeStr:${launchType}, resultCallback:$resultCallback"
            )
            // Keys embed launchType, so observers built with different types get separate
            // registrations in the same registry.
            activityResultLauncher = register(
                "CommonSdk${launchType}ActivityResultLauncher",
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                LogUtils.i(
                    "ResultApi",
                    "CommonSdk${launchType}ActivityResultLauncher resultCallback:${resultCallback}"
                )
                // The callback field is read when the result arrives, not at registration, so a
                // callback set after onStart still receives it.
                resultCallback?.onActivityResult(
                    result.resultCode,
                    result.data
                )
            }

            intentSenderResultLauncher = register(
                "CommonSdk${launchType}IntentSenderResultLauncher",
                ActivityResultContracts.StartIntentSenderForResult()
            ) { result ->
                LogUtils.i(
                    "ResultApi",
                    "CommonSdk${launchType}IntentSenderResultLauncher resultCallback:${resultCallback}"
                )
                resultCallback?.onActivityResult(
                    result.resultCode,
                    result.data
                )
            }
        }
    }

    /**
     * A no-op, apart from logging, until onStart has created the launcher, and again after release
     * has cleared it.
     */
    fun launch(input: Intent) {
        LogUtils.i("ResultApi", "-------launch intent")
        activityResultLauncher?.run {
            LogUtils.i("ResultApi", "-------send intent")
            launch(input)
        }
    }

    fun launch(input: IntentSenderRequest) {
        LogUtils.i("ResultApi", "-------launch intent sender request")
        intentSenderResultLauncher?.run {
            LogUtils.i("ResultApi", "-------send intent sender request")
            launch(input)
        }
    }

    /**
     * Clearing the weak reference means a later onStart finds no registry, so a released observer
     * stays inert and every launch call is dropped.
     */
    public fun release() {
        resultRegistryWeakReference.clear()
        activityResultLauncher?.unregister()
        activityResultLauncher = null
        intentSenderResultLauncher?.unregister()
        intentSenderResultLauncher = null
        resultCallback = null
    }
}
