/*
 * Reads, writes and appends text files in a named folder, and saves data-URL images as temporary
 * files that are shared through a content Uri. The folder sits in the app-specific external
 * Downloads directory when external storage is mounted, and in the internal files directory
 * otherwise. The read and save methods both apply this rule, so a saved file is found again only
 * while the storage state stays the same. A null or blank folder name falls back to PACKAGE_NAME.
 * Saving either deletes the old file and rewrites it, or appends after a newline.
 */
package com.mibeno.common.utils

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Base64
import androidx.core.content.FileProvider
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import kotlin.jvm.JvmStatic

/**
 * 程序内文件读取修改
 */
object InnerFileUtils {
    private const val TAG = "InnerFileUtils"
    /**
     * Default subfolder used when the caller passes a null or blank folder name.
     */
    private const val PACKAGE_NAME = "SupportLibCommonFile"

    /**
     * 读取对应文件的内容
     */
    @JvmStatic
    fun readFileFromInnerSpace(context: Context, fileName: String): String? {
        // Delegates with a null folder, so the file is looked up under PACKAGE_NAME.
        return readFileFromInnerSpace(context, null, fileName)
    }

    @JvmStatic
    fun readFileFromInnerSpace(context: Context, packageName: String?, fileName: String): String? {
        // isStringEmpty also treats whitespace-only names as empty, so "  " becomes PACKAGE_NAME.
        var packageNameTmp = packageName
        // 如果文件所在包未传递 使用默认起名
        if (NullCheckUtils.isStringEmpty(packageNameTmp)) packageNameTmp = PACKAGE_NAME

        val stringBuilder = StringBuilder()
        val baseFile: File = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            // The !! cannot fail here, because a null name was already replaced by PACKAGE_NAME.
            File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), packageNameTmp!!)
        } else {
            File(context.filesDir, packageNameTmp!!)
        }
        val file = File(baseFile, fileName)
        var fileInputStream: FileInputStream? = null
        var inputStreamReader: InputStreamReader? = null
        var bufferedReader: BufferedReader? = null
        // A missing file returns null, which tells it apart from an existing empty file, which
        // returns "".
        if (file.exists()) {
            try {
                fileInputStream = FileInputStream(file)
                inputStreamReader = InputStreamReader(fileInputStream, StandardCharsets.UTF_8)
                bufferedReader = BufferedReader(inputStreamReader)
                var tmpString: String?
                var lineCount = 0
                // readLine drops the line terminators, so the content "a\nb\n" is rebuilt as
                // "a\nb" without the trailing newline.
                while (bufferedReader.readLine().also { tmpString = it } != null) {
                    // lines are joined with the newlines between them, so appended entries stay apart
                    if (lineCount++ > 0) stringBuilder.append('\n')
                    stringBuilder.append(tmpString)
                }
            } catch (e: IOException) {
                // On a read error the lines gathered so far are still returned, not null.
                e.printStackTrace()
            } finally {
                try {
                    // Closing the BufferedReader also closes the streams it wraps.
                    bufferedReader?.close()
                    inputStreamReader?.close()
                    fileInputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return stringBuilder.toString()
        }
        return null
    }

    /**
     * 保存内容到对应文件内 使用默认包名
     */
    @JvmStatic
    fun saveFileToInnerSpace(context: Context, fileName: String, data: String?) {
        // Overwrites by default, with needDeleteOldFile true and the folder set to PACKAGE_NAME.
        saveFileToInnerSpace(context, true, null, fileName, data)
    }

    /**
     * 保存内容到对应文件内 使用默认包名
     */
    @JvmStatic
    fun saveFileToInnerSpace(context: Context, needDeleteOldFile: Boolean, fileName: String, data: String?) {
        // Lets the caller choose append mode while keeping the default folder.
        saveFileToInnerSpace(context, needDeleteOldFile, null, fileName, data)
    }

    /**
     * 保存内容到对应文件内
     */
    @JvmStatic
    fun saveFileToInnerSpace(
        context: Context, needDeleteOldFile: Boolean, packageName: String?, fileName: String, data: String?
    ) {
        var packageNameTmp = packageName

        // 如果文件所在包未传递 使用默认起名
        if (NullCheckUtils.isStringEmpty(packageNameTmp)) packageNameTmp = PACKAGE_NAME

        val storageFile: File = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), packageNameTmp!!)
        } else {
            File(context.filesDir, packageNameTmp!!)
        }
        if (!storageFile.exists()) {
            // mkdirs also creates missing parent folders. Its result is only logged, so a failure
            // shows up later when createNewFile throws.
            LogUtils.i(TAG, "InnerFileUtils storageFile mkdirs:" + storageFile.mkdirs())
        }
        val configFile = File(storageFile, fileName)
        if (needDeleteOldFile) {
            if (configFile.exists()) {
                // 先删除原始的数据 做覆盖操作
                val deleteRes = configFile.delete()
                LogUtils.i(TAG, "InnerFileUtils configFile delete:$deleteRes")
            }
        }
        try {
            // createNewFile returns false when the file already exists, as it does in append mode.
            // An IOException is only printed, and the exists check below then skips writing.
            LogUtils.i(TAG, "InnerFileUtils configFile createNewFile:" + configFile.createNewFile())
        } catch (e: IOException) {
            e.printStackTrace()
        }
        var fileOutputStream: FileOutputStream? = null
        var bufferedWriter: BufferedWriter? = null
        if (configFile.exists()) {
            try {
                // 不删除旧文件时追加写入
                fileOutputStream = FileOutputStream(configFile, !needDeleteOldFile)
                // No charset is given, so the platform default is used; on Android that is UTF-8,
                // which matches the reader.
                bufferedWriter = BufferedWriter(OutputStreamWriter(fileOutputStream))
                if (!needDeleteOldFile) {
                    // The separator is written even into a newly created empty file. Appending "x"
                    // to a missing file gives "\nx", while appending "b" to "a" gives "a\nb".
                    bufferedWriter.write("\n")
                }
                // null data leaves the file empty
                bufferedWriter.write(data ?: "")
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    // Closing the writer flushes its buffer; without this close, the data would
                    // not reach the file.
                    bufferedWriter?.close()
                    fileOutputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 保存内容到对应文件内
     */
    @JvmStatic
    @Throws(IOException::class)
    fun saveBase64Image(context: Context, base64Res: String): Uri? {
        // Expects a data URL such as "data:image/png;base64,AAAA" and decodes the text after the
        // first comma. Input without a comma, or with invalid Base64, throws here to the caller,
        // because the try block starts later.
        val bytes = Base64.decode(base64Res.split(",")[1], Base64.DEFAULT)
        // For "data:image/png;base64,..." the part before ";" is "data:image/png", and the part
        // after ":" is "image/png".
        val mimeType = base64Res.split(";")[0].split(":")[1]
        LogUtils.i(TAG, "saveBitmap file mimeType:$mimeType")

        // Only png, gif and jpeg get a file name. Any other type gives "", and the method returns
        // null without writing anything.
        val fileName = when (mimeType) {
            "image/png" -> "SharePictureTmp.png"
            "image/gif" -> "SharePictureTmp.gif"
            "image/jpeg" -> "SharePictureTmp.jpeg"
            else -> ""
        }
        val packageName = "CommonSdkTempPicture"
        LogUtils.i(TAG, "saveBase64Image file parent direct name:$packageName, file name:$fileName")
        if (NullCheckUtils.isStringNotEmpty(fileName)) {
            val storageFile: File = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), packageName)
            } else {
                File(context.filesDir, packageName)
            }
            if (!storageFile.exists()) {
                LogUtils.i(TAG, "saveBase64Image create storage direct:" + storageFile.mkdirs())
            }

            var fileOutputStream: FileOutputStream? = null
            // Returns a content Uri from FileProvider with the authority context.packageName +
            // ".supportLibCommonFileProvider". If no provider declares that authority with a path
            // covering this folder, the IllegalArgumentException it throws is caught and null is
            // returned.
            return try {

                // The file name is fixed for each mime type, and FileOutputStream truncates the
                // file, so each call replaces the previous image of the same type.
                val configFile = File(storageFile, fileName)
                // delete tmp file when the process exits
                configFile.deleteOnExit()
                LogUtils.i(TAG, "saveBase64Image create share temp file:" + configFile.createNewFile())
                if (configFile.exists()) {
                    fileOutputStream = FileOutputStream(configFile)
                    fileOutputStream.write(bytes)
                    LogUtils.i(TAG, "saveBase64Image save file done")
                }
                // 通过FileProvider创建一个content类型的Uri
                FileProvider.getUriForFile(
                    context, context.packageName + ".supportLibCommonFileProvider", configFile
                )
            } catch (e: IOException) {
                LogUtils.e(TAG, "saveBase64Image failed, exception:" + e.message)
                e.printStackTrace()
                null
            } catch (e: IllegalArgumentException) {
                LogUtils.e(TAG, "saveBase64Image failed, exception:" + e.message)
                e.printStackTrace()
                null
            } finally {
                // Runs after the Uri is built; an IOException from close propagates, as @Throws
                // declares.
                fileOutputStream?.close()
            }
        }
        return null
    }
}
