/*
 * Declares the contract for a third-party share connector, generic over its platform config type
 * T. A connector is initialised with a context, optional init and share listeners, and a config of
 * type T. It can also be handed an adapter. It then shares links, photos, a video or mixed media.
 * The host forwards activity results and activity switches to it.
 */
package com.mibeno.share.connector

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.mibeno.share.adapter.SupportShareAdapter
import com.mibeno.share.config.share.SupportShareLink
import com.mibeno.share.config.share.SupportShareMedium
import com.mibeno.share.config.share.SupportSharePhoto
import com.mibeno.share.config.share.SupportShareVideo
import com.mibeno.share.listener.ShareInitListener
import com.mibeno.share.listener.SupportShareListener

interface TripartiteShareInterface<T> {

    /**
      * 第三方初始化
      * @param context 上下文
      * @param shareInitListener  初始化监听
      * @param shareListener  分享回调监听
      * @param platformConfig 平台配置对象
      */
    fun initTripartiteShare(context: Context, shareInitListener: ShareInitListener?, shareListener: SupportShareListener?, platformConfig:T)

    fun injectSdkAdapter(supportShareAdapter: SupportShareAdapter)

    /**
     * 3.分享链接
     */
    fun shareLink(shareLink: SupportShareLink);

    /**
     * 4.分享照片
     */
    fun sharePhotos(sharePhotos: List<SupportSharePhoto>);

    /**
     * 5.分享视频
     */
    fun shareVideo(shareVideo: SupportShareVideo);

    /**
     * 6.分享多种类型内容
     */
    fun shareMultipleMedium(shareMedium: List<SupportShareMedium>);

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    /**
     * remove flags whether currentActivity is being detached rather than attached; ShareHelper
     * passes this flag through unchanged.
     */
    fun changeActivity(currentActivity: Activity, remove: Boolean)
}
