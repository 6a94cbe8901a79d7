/*
 * Routes payment calls to PayInterface implementations kept in a concurrent map under a mediation
 * name. A caller registers an implementation with injectPayInterface before the calls for that
 * name do anything. Calls for an unregistered name quietly do nothing, or return an empty list,
 * null or false. Lifecycle and activity-result callbacks go to every registered implementation.
 */
package com.mibeno.pay.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.mibeno.pay.config.pay.SupportAvailableGoods
import com.mibeno.pay.connector.PayInterface
import com.mibeno.pay.listener.SupportPayInitListener
import com.mibeno.pay.listener.SupportPayListener
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class SupportPayAdapter {

    /**
     * Concurrent so that iteration in the forEach fan-outs does not throw if another thread
     * registers an implementation at the same time; 3 is only the initial capacity.
     */
    private val payInterfaceMap: ConcurrentHashMap<String, PayInterface<Any>> = ConcurrentHashMap(3)

    /**
     * A null name passes the activity to every registered implementation, while a given name
     * passes it only to that one.
     */
    fun changeActivity(mediationName: String? = null, currentActivity: Activity, remove: Boolean) {
        if (mediationName == null) {
            payInterfaceMap.values.forEach {
                it.changeActivity(currentActivity, remove)
            }
        } else {
            payInterfaceMap[mediationName]?.changeActivity(currentActivity, remove)
        }
    }

    fun getAvailableGoods(mediationName: String): List<SupportAvailableGoods> {
        // An unknown name gives a new empty list, never null, so callers can iterate the result
        // directly.
        return payInterfaceMap[mediationName]?.getAvailableGoods() ?: ArrayList()
    }

    fun getGoodByGoodsId(mediationName: String, goodsId: String): SupportAvailableGoods? {
        return payInterfaceMap[mediationName]?.getGoodByGoodsId(goodsId)
    }

    fun <T : Any> initPayMediation(mediationName: String,
                                   context: Context,
                                   payServerPath: String,
                                   payInitListener: SupportPayInitListener,
                                   payListener: SupportPayListener?,
                                   platformConfig: T) {
        // For an unregistered name nothing runs, so payInitListener is never called from here.
        payInterfaceMap[mediationName]?.initPayMediation(
                context,
                payServerPath,
                payInitListener,
                payListener,
                platformConfig
        )
    }

    fun initiatePayment(mediationName: String, goodInfo: SupportAvailableGoods) {
        payInterfaceMap[mediationName]?.initiatePayment(goodInfo)
    }

    fun injectPayInterface(mediationName: String, payInterface: PayInterface<Any>) {
        // The first implementation registered under a name is kept, and later calls with the same
        // name are ignored.
        if (!payInterfaceMap.containsKey(mediationName)) {
            payInterfaceMap[mediationName] = payInterface
        }
    }

    /**
     * True as soon as an implementation is registered, whatever that implementation reports about
     * itself.
     */
    fun isEnable(mediationName: String): Boolean {
        return payInterfaceMap[mediationName] != null
    }

    fun isPayMediationEnable(mediationName: String): Boolean {
        // Asks the implementation itself, and gives false when the name has no implementation.
        return payInterfaceMap[mediationName]?.isEnable() ?: false
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        payInterfaceMap.values.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun onPause() {
        payInterfaceMap.values.forEach {
            it.onPause()
        }
    }

    fun onResume() {
        payInterfaceMap.values.forEach {
            it.onResume()
        }
    }
}
