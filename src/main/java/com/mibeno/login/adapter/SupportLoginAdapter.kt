/*
 * Keeps a registry of third-party login implementations keyed by mediation name and forwards calls
 * to them. injectLoginInterface registers an implementation and links its name to an uppercased
 * config key that starts as an empty-string placeholder. setPolymerizationConfig swaps that
 * placeholder for a real config object whose uppercased simple class name matches the key.
 * initLoginPolymerization then starts only the implementations whose config is set, so the calls
 * must run in the order inject, set config, init. The forwarding methods do nothing, or return
 * false or null, when the name was never injected.
 */
package com.mibeno.login.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.mibeno.login.config.login.SupportUserInfo
import com.mibeno.login.connector.TripartiteLoginInterface
import com.mibeno.login.listener.LoginInitListener
import com.mibeno.login.listener.SupportLoginListener
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

class SupportLoginAdapter{
    /**
     * Uppercased config class name to its config object, or "" until setPolymerizationConfig
     * supplies one.
     */
    private val availableLoginConfig = ConcurrentHashMap<String, Any>(2)
    /**
     * Mediation name to the config key in availableLoginConfig.
     */
    private val mediationConfig = ConcurrentHashMap<String, String>(2)
    /**
     * Registered implementations; the first one injected for a name is kept.
     */
    private val availableLoginKeyMediation = ConcurrentHashMap<String, TripartiteLoginInterface<Any>>(2)
    
    /**
     * 查看mediationName，当前是否存在登录
     */
    fun currentLogin(mediationName: String): Boolean =
        availableLoginKeyMediation[mediationName]?.currentLogin() ?: false

    /**
     * 查看mediationName，获取登录用户数据
     */
    fun getCurrentLoginUserInfo(mediationName: String): SupportUserInfo? =
        availableLoginKeyMediation[mediationName]?.getCurrentLoginUserInfo()

    /**
     * 使用mediationName对应的平台发起登录
     */
    fun tripartiteLogin(mediationName: String) {
        availableLoginKeyMediation[mediationName]?.tripartiteLogin()
    }

    /**
     * 登出
     */
    fun tripartiteLogout(mediationName: String) {
        availableLoginKeyMediation[mediationName]?.tripartiteLogout()
    }

    /**
     * 改变Activity
     * @param mediationName 如果为null将key全量进行更新
     */
    fun changeActivity(mediationName: String?, currentActivity: Activity, remove: Boolean) {
        // A non-null name reaches only that implementation; null sends the change to every
        // registered one.
        if (mediationName != null){
            availableLoginKeyMediation[mediationName]?.changeActivity(currentActivity, remove)
            return
        }
        
        for (tripartiteLoginInterface in availableLoginKeyMediation.values) {
            tripartiteLoginInterface.changeActivity(currentActivity, remove)
        }
    }

    /**
     * 初始化登录
     */
    fun initLoginPolymerization(context: Context, loginInitListener: LoginInitListener?, loginListener: SupportLoginListener?) {
        for (entry in availableLoginKeyMediation.entries) {
            // The lookup has two steps, from mediation name to config key and then to config
            // object; a miss at either step skips the implementation.
            val config = availableLoginConfig[mediationConfig[entry.key]] ?: continue
            // 空字符串表示尚未设置配置，跳过该平台
            if (config is String && config.isEmpty()){
                continue
            }
            entry.value.initTripartiteLogin(context, loginInitListener, loginListener, config)
        }
    }

    /**
     * 接入登录接口 - 注入
     * @param mediationName 编码接口名 唯一标识
     */
    fun injectLoginInterface(mediationName: String, configClassName: String, loginInterface: TripartiteLoginInterface<Any>) {
        // Locale.ROOT keeps the key independent of the device locale, so it matches the one built
        // in setPolymerizationConfig; for example "PlatformGoogleLogin" becomes
        // "PLATFORMGOOGLELOGIN" in both places.
        val configName = configClassName.uppercase(Locale.ROOT)
        // The placeholder is written only when the key is absent, so injecting again does not wipe
        // a config that is already set.
        if (!availableLoginConfig.containsKey(configName)){
            availableLoginConfig[configName] = ""
        }
        
        if (!availableLoginKeyMediation.containsKey(mediationName)){
            availableLoginKeyMediation[mediationName] = loginInterface
        }
        if (!mediationConfig.containsKey(mediationName)){
            mediationConfig[mediationName] = configName
        }
    }

    /**
     * 聚合login配置
     *
     * @param platformConfig 配置文件直接传
     */
    fun <T: Any> setPolymerizationConfig(platformConfig: T): Boolean {
        // Only the simple name is used, so classes with the same name in different packages share
        // one key.
        val className = platformConfig.javaClass.simpleName.uppercase(Locale.ROOT)
        var replace = false
        // A config whose class no injected interface named is not stored, and the method returns
        // false.
        if (availableLoginConfig.containsKey(className)){
            availableLoginConfig[className] = platformConfig
            replace = true
        }
        return replace
    }

    /**
     * mediationName对应的登录接口是否已注入
     */
    fun isEnable(mediationName: String): Boolean{
        return availableLoginKeyMediation[mediationName] != null
    }
    
    /**
     * 将Activity结果分发给所有登录接口
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every implementation receives every result and must filter by requestCode itself.
        for (tripartiteLoginInterface in availableLoginKeyMediation.values) {
            tripartiteLoginInterface.onActivityResult(requestCode, resultCode, data)
        }
    }

}
