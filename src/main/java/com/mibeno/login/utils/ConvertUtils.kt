/*
 * Merges the Google and Facebook login sections of a network login config into
 * SupportLoginSdk.loginConfig. convertLoginConfig is the only public entry: it runs the Google
 * merge and then the Facebook merge. Each merge updates the existing local platform object in
 * place or, if that object is null, creates a default one and fills it the same way. A null
 * network section or a null local config leaves that part untouched.
 */
package com.mibeno.login.utils

import com.mibeno.common.utils.LogUtils
import com.mibeno.login.SupportLoginSdk
import com.mibeno.login.config.ModuleLoginConfig
import com.mibeno.login.config.platform.PlatformFacebookLogin
import com.mibeno.login.config.platform.PlatformGoogleLogin

internal object ConvertUtils {

    /**
     * Copies enable, appid and client_token; a null appid or client_token from the network becomes
     * an empty string instead of keeping the local value, so a local appid of "123" turns into "".
     */
    private fun convertFacebookLogin(netConfig: PlatformFacebookLogin?) {
        netConfig?.let { netConfigTemp ->
            val localConfig = SupportLoginSdk.loginConfig
            localConfig?.let { localConfigTemp ->

                localConfigTemp.facebook_login?.let { localPlatformConfig ->
                    // 是否开启 Facebook 登录
                    localPlatformConfig.enable = netConfigTemp.enable
                    // Facebook 的 AppId
                    localPlatformConfig.appid = netConfigTemp.appid ?: ""
                    // Facebook 的 Client Token
                    localPlatformConfig.client_token = netConfigTemp.client_token ?: ""
                    LogUtils.i("SupportLogin",
                        "convert local platform Facebook Login config:${localPlatformConfig}")
                    // A non-local return out of convertFacebookLogin, so the creation branch runs
                    // only when facebook_login was null.
                    return
                }

                // Facebook 登录配置不存在时，创建默认配置
                localConfigTemp.facebook_login = PlatformFacebookLogin()
                // The newly created default receives exactly the values set in the update branch.
                localConfigTemp.facebook_login?.let { localPlatformConfig ->
                    // 是否开启 Facebook 登录
                    localPlatformConfig.enable = netConfigTemp.enable
                    // Facebook 的 AppId
                    localPlatformConfig.appid = netConfigTemp.appid ?: ""
                    // Facebook 的 Client Token
                    localPlatformConfig.client_token = netConfigTemp.client_token ?: ""
                    LogUtils.i("SupportLogin", "convert local platform Facebook Login config:${localPlatformConfig}")
                }
            }
        }
    }

    /**
     * Copies enable and server_client_id, storing a null server_client_id as an empty string.
     */
    private fun convertGoogleLogin(netConfig: PlatformGoogleLogin?) {
        netConfig?.let { netConfigTemp ->
            val localConfig = SupportLoginSdk.loginConfig
            localConfig?.let { localConfigTemp ->

                localConfigTemp.google_login?.let { localPlatformConfig ->
                    // 是否开启 Google 登录
                    localPlatformConfig.enable = netConfigTemp.enable
                    // Google 服务端 Client ID
                    localPlatformConfig.server_client_id = netConfigTemp.server_client_id ?: ""
                    LogUtils.i("SupportLogin",
                        "convert local platform Google Login config:${localPlatformConfig}")
                    // Leaves the function, skipping the default creation below.
                    return
                }

                // Google 登录配置不存在时，创建默认配置
                localConfigTemp.google_login = PlatformGoogleLogin()
                // The new default object gets the same two values as the update branch.
                localConfigTemp.google_login?.let { localPlatformConfig ->
                    // 是否开启 Google 登录
                    localPlatformConfig.enable = netConfigTemp.enable
                    // Google 服务端 Client ID
                    localPlatformConfig.server_client_id = netConfigTemp.server_client_id ?: ""
                    LogUtils.i("SupportLogin",
                        "convert local platform Google Login config:${localPlatformConfig}")
                }
            }
        }
    }


    fun convertLoginConfig(netSdkConfig: ModuleLoginConfig?) {
        LogUtils.i("SupportLogin",
            "start convert login config, net config value:${netSdkConfig}")

        // With a null network config only the start log runs; Google is merged before Facebook,
        // though neither merge reads the other's result.
        netSdkConfig?.run {
            // Google Login
            this@ConvertUtils.convertGoogleLogin(this.google_login)
            // Facebook Login
            this@ConvertUtils.convertFacebookLogin(this.facebook_login)
        }
    }
}
