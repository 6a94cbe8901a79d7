/*
 * Declares the operations a third-party login platform exposes: setup with a typed platform config
 * and listeners, adapter injection, activity switching and results, login, logout and session
 * queries.
 */
package com.mibeno.login.connector

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.mibeno.login.adapter.SupportLoginAdapter
import com.mibeno.login.config.login.SupportUserInfo
import com.mibeno.login.listener.LoginInitListener
import com.mibeno.login.listener.SupportLoginListener

/**
 * T is the platform's own config type, such as a Google or Facebook login config, received by
 * initTripartiteLogin.
 */
interface TripartiteLoginInterface<T> {

    fun changeActivity(currentActivity: Activity, remove: Boolean)

    fun currentLogin(): Boolean

    fun getCurrentLoginUserInfo(): SupportUserInfo?

    fun initTripartiteLogin(
        context: Context?,
        loginInitListener: LoginInitListener?,
        loginListener: SupportLoginListener?,
        platformConfig: T?
    )

    fun injectSdkAdapter(supportLoginAdapter: SupportLoginAdapter?)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun tripartiteLogin()

    fun tripartiteLogout()

}
