/*
 * Handles the broadcast that Android sends when the user picks a target in a share chooser. It
 * records in shared SupportShareSdk state that an item was clicked and, where available, which
 * app's package was chosen, so other code can read both later.
 */
package com.mibeno.share.receiver

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import com.mibeno.common.utils.LogUtils
import com.mibeno.share.SupportShareSdk
import com.mibeno.share.constant.ShareConstant

/**
 * 记录用户在 Share Sheet 中点击了分享项，以及所选目标应用的包名
 */
class ShareSheetBroadCastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // 用户点击ShareSheet的一项后，接收到系统广播
        LogUtils.i(ShareConstant.TAG_SHARE, "share sheet item click")
        // This is set before the version check, so the click is recorded on every API level.
        SupportShareSdk.shareItemClick = true

        // 高于 API 21 时记录所选目标 APP 的包名
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            val componentName = intent.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
            // If the extra is missing, this writes null and overwrites any package stored earlier.
            SupportShareSdk.shareAppPackage = componentName?.packageName
        }
    }
}
