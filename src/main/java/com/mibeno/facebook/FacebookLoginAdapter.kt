/*
 * Wraps Facebook SDK login behind TripartiteLoginInterface. initTripartiteLogin sets the app id
 * and client token, initializes the SDK and hooks one callback onto LoginManager, and that
 * callback sends results to the stored SupportLoginListener. Calls must come in order: init first,
 * then changeActivity to supply a host activity, then tripartiteLogin. The login outcome arrives
 * only after the host forwards its onActivityResult here into the shared CallbackManager. Login
 * state is read from the SDK's current AccessToken and is not kept locally.
 */
package com.mibeno.facebook

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.mibeno.common.utils.LogUtils
import com.mibeno.login.adapter.SupportLoginAdapter
import com.mibeno.login.config.login.SupportUserInfo
import com.mibeno.login.config.platform.PlatformFacebookLogin
import com.mibeno.login.connector.TripartiteLoginInterface
import com.mibeno.login.constant.LoginConstant
import com.mibeno.login.constant.enumeration.SupportLoginMediation
import com.mibeno.login.listener.LoginInitListener
import com.mibeno.login.listener.SupportLoginListener

/**
 *@Description Facebook login adapter
 */
class FacebookLoginAdapter : TripartiteLoginInterface<PlatformFacebookLogin> {

    private var currentActivity: Activity? = null
    private var loginListener: SupportLoginListener? = null
    /**
     * Created once per adapter. The login callback is registered on it and activity results are
     * fed into it, so both must use this same instance.
     */
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()

    override fun injectSdkAdapter(supportLoginAdapter: SupportLoginAdapter?) {
        LogUtils.i(LoginConstant.TAG_LOGIN, "inject FacebookLoginAdapter")
        // The unchecked cast lets this adapter be stored alongside interfaces with other config
        // types. The keys are the mediation name and the config class's simple name.
        @Suppress("UNCHECKED_CAST")
        supportLoginAdapter?.injectLoginInterface(
            SupportLoginMediation.FACEBOOK_LOGIN.toString(),
            PlatformFacebookLogin::class.java.simpleName,
            this as TripartiteLoginInterface<Any>
        )
    }

    override fun initTripartiteLogin(
        context: Context?,
        loginInitListener: LoginInitListener?,
        loginListener: SupportLoginListener?,
        platformConfig: PlatformFacebookLogin?
    ) {
        this.loginListener = loginListener
        loginInitListener?.onStartInitSdk(SupportLoginMediation.FACEBOOK_LOGIN)
        // A null config gives an empty id and token, and init still goes on.
        FacebookSdk.setApplicationId(platformConfig?.appid ?: "")
        FacebookSdk.setClientToken(platformConfig?.client_token ?: "")
        // With no context the method returns here. That happens before the callback is registered
        // and before success is reported, so the init listener sees only onStartInitSdk.
        FacebookSdk.sdkInitialize(context?.applicationContext ?: return)
        // Each outcome is reported as FACEBOOK_LOGIN; onSuccess turns the returned access token
        // into user info.
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                this@FacebookLoginAdapter.loginListener?.loginSuccess(
                    userInfo(result.accessToken),
                    SupportLoginMediation.FACEBOOK_LOGIN
                )
            }

            override fun onCancel() {
                this@FacebookLoginAdapter.loginListener?.loginCanceled(SupportLoginMediation.FACEBOOK_LOGIN)
            }

            override fun onError(error: FacebookException) {
                this@FacebookLoginAdapter.loginListener?.loginFailed(
                    SupportLoginMediation.FACEBOOK_LOGIN,
                    error.message ?: "facebook login error"
                )
            }
        })
        loginInitListener?.onLoginSdkInitSuccess(SupportLoginMediation.FACEBOOK_LOGIN)
    }

    override fun changeActivity(currentActivity: Activity, remove: Boolean) {
        if (remove) {
            // Clears only when the removed activity is the one held, so removing an older activity
            // after a newer one was set keeps the newer one.
            if (this.currentActivity == currentActivity) {
                this.currentActivity = null
            }
        } else {
            this.currentActivity = currentActivity
        }
    }

    /**
     * True only for a current, unexpired token; nothing is checked against the server.
     */
    override fun currentLogin(): Boolean {
        val accessToken = AccessToken.getCurrentAccessToken()
        return accessToken != null && !accessToken.isExpired
    }

    override fun getCurrentLoginUserInfo(): SupportUserInfo? {
        val accessToken = AccessToken.getCurrentAccessToken() ?: return null
        // An expired token gives null, the same as having no token.
        return if (accessToken.isExpired) null else userInfo(accessToken)
    }

    override fun tripartiteLogin() {
        val activity = currentActivity
        // Fails at once through the listener when the SDK is not initialized or no activity is
        // held.
        if (!FacebookSdk.isInitialized() || activity == null) {
            loginListener?.loginFailed(SupportLoginMediation.FACEBOOK_LOGIN, "facebook login is not ready")
            return
        }
        // Asks only for the public_profile permission. The result comes back later through the
        // callback registered at init.
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile"))
    }

    override fun tripartiteLogout() {
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The login flow needs this forwarding to finish; without it the registered callback never
        // fires.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Only the user id and the token string are copied.
     */
    private fun userInfo(accessToken: AccessToken): SupportUserInfo {
        return SupportUserInfo(
            userId = accessToken.userId,
            userAccessToken = accessToken.token
        )
    }
}
