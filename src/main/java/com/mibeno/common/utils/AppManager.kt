/*
 * Keeps a process-wide stack of Activity instances that callers push with addActivity and take out
 * with removeActivity. The most recently added entry counts as the top. Lookups and finishing work
 * over this stack. Finishing an activity never takes it off the stack; entries leave only through
 * removeActivity.
 */
package com.mibeno.common.utils

import android.app.Activity
import java.util.Stack

/**
 * Activity管理者
 */
object AppManager {

    //Activity栈
    private val activityStack = Stack<Activity>()

    //添加Activity
    @JvmStatic
    fun addActivity(activity : Activity){
        activityStack.add(activity)
    }

    //获取当前Activity（堆栈中最后一个Activity）
    @JvmStatic
    fun currentTopActivity() : Activity? {
        // lastElement throws on an empty Stack, hence the emptiness check first.
        return if (isActivityStackEmpty()) null else activityStack.lastElement()
    }

    @JvmStatic
    private fun finishActivity(activity : Activity){
        // Skips activities already finishing, so finish is not requested twice.
        if (!activity.isFinishing) {
            activity.finish()
        }
    }

    //结束所有Activity
    @JvmStatic
    fun finishAllActivity() {
        if (!isActivityStackEmpty()) {
            // Finished activities stay in the stack until removeActivity is called for them.
            for (activity in activityStack) {
                finishActivity(activity)
            }
        }
    }

    /** 结束指定Activity
     * @param targetClazz 指定Activity的Class类
     */
    @JvmStatic
    fun finishTargetActivity(targetClazz: Class<*>) {
        if (!isActivityStackEmpty()) {
            // Matches the exact runtime class, so subclasses don't count, and only the earliest
            // added match is finished.
            activityStack.firstOrNull { it.javaClass == targetClazz }?.let { finishActivity(it) }
        }
    }

    /** 获取指定Activity
     * @param targetClazz 指定Activity的Class类
     */
    @JvmStatic
    fun getTargetActivity(targetClazz: Class<*>): Activity? {
        return if (isActivityStackEmpty()) {
            null
        } else {
            activityStack.firstOrNull { it.javaClass == targetClazz }
        }
    }


    //判断当前Activity栈是否为空
    @JvmStatic
    fun isActivityStackEmpty() : Boolean {
        return activityStack.isEmpty()
    }

    //移除指定Activity
    @JvmStatic
    fun removeActivity(activity : Activity) {
        activityStack.remove(activity)
    }

}
