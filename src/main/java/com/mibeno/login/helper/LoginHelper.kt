/*
 * Wraps one SupportLoginAdapter for the app. initLoginModule hands it the enabled platform configs
 * from SupportLoginSdk.loginConfig and starts it; later calls route login, logout and session
 * queries to it, keyed by the mediation's string name. Adapter callbacks return through two
 * private listeners that forward to the public loginInitListener and loginListener, read at call
 * time, so those can be swapped after construction.
 */
package com.mibeno.login.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.mibeno.common.utils.LogUtils
import com.mibeno.login.SupportLoginSdk
import com.mibeno.login.adapter.SupportLoginAdapter
import com.mibeno.login.config.PublicationLoginConfig
import com.mibeno.login.config.login.SupportUserInfo
import com.mibeno.login.constant.LoginConstant
import com.mibeno.login.constant.enumeration.SupportLoginMediation
import com.mibeno.login.listener.LoginInitListener
import com.mibeno.login.listener.SupportLoginListener

class LoginHelper(

    var loginInitListener:  LoginInitListener?  = null,
    var loginListener:      SupportLoginListener?   = null,
    private var publicationLoginConfig: PublicationLoginConfig? = null,

) {

    var supportLoginAdapter: SupportLoginAdapter? = null
        private set
    /**
     * Each LoginHelper builds its own adapter, and the private setter keeps outside code from
     * replacing it.
     */
    init {
        //防止重复创建
        if (supportLoginAdapter == null) {
            this.supportLoginAdapter = SupportLoginAdapter()
        }
    }

    //切换SDK的Activity上下文
    fun changeActivity(mediation: SupportLoginMediation?, currentActivity: Activity, remove: Boolean) {
        // A null mediation passes a null key on to the adapter.
        this.supportLoginAdapter?.changeActivity(mediation?.toString(), currentActivity, remove)
    }

    //获取当前登录的用户信息
    fun getCurrentLoginUserInfo(mediation: SupportLoginMediation): SupportUserInfo? {
        LogUtils.i(LoginConstant.TAG_LOGIN, "getCurrentLoginUserInfo mediation:${mediation}")
        return this.supportLoginAdapter?.getCurrentLoginUserInfo(mediation.toString())
    }

    //初始化登录模块
    fun initLoginModule(context: Context) {

        // Google is configured only when enabled; a non-null google_server_client_id from the
        // publication config overwrites the id inside the config object held by SupportLoginSdk,
        // so the change outlives this call.
        SupportLoginSdk.loginConfig?.google_login?.also {
            if (it.enable) {
                this.publicationLoginConfig?.google_server_client_id?.also { googleId ->
                    it.server_client_id = googleId
                }
                supportLoginAdapter?.setPolymerizationConfig(it)
            }
        }

        // Facebook needs no override and goes to the adapter as loaded.
        SupportLoginSdk.loginConfig?.facebook_login?.also {
            if (it.enable) {
                supportLoginAdapter?.setPolymerizationConfig(it)
            }
        }

        // The inner listeners are passed instead of the public ones, so replacing the public
        // listeners later still takes effect.
        supportLoginAdapter?.initLoginPolymerization(context, innerLoginInitListener, innerLoginListener)
    }

    //是否已经有有效登录态
    fun isCurrentLogin(mediation: SupportLoginMediation): Boolean {
        LogUtils.i(LoginConstant.TAG_LOGIN, "isCurrentLogin mediation:${mediation}")
        // Returns false when the adapter is missing or returns null.
        return this.supportLoginAdapter?.currentLogin(mediation.toString()) ?: false
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        this.supportLoginAdapter?.onActivityResult(requestCode, resultCode, data)
    }


    fun tripartiteLogin(mediation: SupportLoginMediation) {
        LogUtils.i(LoginConstant.TAG_LOGIN, "tripartiteLogin mediation:${mediation}")
        this.supportLoginAdapter?.tripartiteLogin(mediation.toString())
    }

    fun tripartiteLogout(mediation: SupportLoginMediation) {
        LogUtils.i(LoginConstant.TAG_LOGIN, "tripartiteLogout mediation:${mediation}")
        this.supportLoginAdapter?.tripartiteLogout(mediation.toString())
    }

    /**
     * Forwards init events, dropping them while loginInitListener is null.
     */
    private val innerLoginInitListener = object : LoginInitListener {

        override fun onStartInitSdk(mediation: SupportLoginMediation) {
            this@LoginHelper.loginInitListener?.onStartInitSdk(mediation)
        }

        override fun onLoginSdkInitSuccess(mediation: SupportLoginMediation) {
            this@LoginHelper.loginInitListener?.onLoginSdkInitSuccess(mediation)
        }

    }
    /**
     * Forwards login outcomes, dropping them while loginListener is null.
     */
    private val innerLoginListener = object : SupportLoginListener {

        override fun loginSuccess(
             supportUserInfo :  SupportUserInfo,
             supportLoginMediation : SupportLoginMediation)
        {
            this@LoginHelper.loginListener?.loginSuccess(supportUserInfo, supportLoginMediation)
        }

        override fun loginFailed( supportLoginMediation : SupportLoginMediation, errorMessage  : String )
        {
            this@LoginHelper.loginListener?.loginFailed(supportLoginMediation, errorMessage)
        }

        //用户取消登录
        override fun loginCanceled( supportLoginMediation : SupportLoginMediation )
        {
            this@LoginHelper.loginListener?.loginCanceled(supportLoginMediation)
        }

    }
}
