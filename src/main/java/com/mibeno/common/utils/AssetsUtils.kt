/*
 * Reads a text file from the app's assets and returns its contents as one string.
 */
package com.mibeno.common.utils

import android.content.Context
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * 读取assets json 文件
 */
object AssetsUtils {
    @JvmStatic
    fun readJsonFile(context : Context, fileName : String?) : String {
        val builder = StringBuilder()
        //获取assets资源管理器
        fileName?.let {
            // A null, empty or blank name returns an empty string without opening anything.
            if (it.isEmpty() || it.isBlank()) return@let
            try {
                val assetManager = context.assets
                //通过管理器打开文件并读取
                BufferedReader(InputStreamReader(assetManager.open(it))).use { bf ->
                    while (true){
                        val line = bf.readLine() ?: break
                        // readLine drops line terminators and none are added back, so lines "a"
                        // and "b" come out as "ab".
                        builder.append(line)
                    }
                }
            } catch (e : IOException){
                // A missing or unreadable file is logged, and whatever was read before the failure
                // is returned.
                e.printStackTrace()
            }
        }
        return builder.toString()
    }

}
