/*
 * Builds file-system paths for this app's data. The database path sits under the external storage
 * root, and the other paths sit under the root given by XHEnvironment. Each path is keyed by the
 * package name, which is read once when the object is first used. getCacheImagePath and
 * getPushPath create their directory when it is missing, while the other getters only build and
 * return strings.
 */
package com.xh.response.libcommon.utils

import android.os.Environment
import android.text.TextUtils
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.statistic.XHEnvironment
import java.io.File

/**
 * Android 中文件存放路径
 */
object FileUtil {

    const val DIR_FILEBASE = "filebases"
    const val DIR_DATABASE = "databases"
    const val DIR_XUEHAI = "xuehai"

    /**
     * path: /mnt/sdcard/
     */
    val SDCardRootDirectory: File = Environment.getExternalStorageDirectory()

    /**
     * Root for every path in this object except baseDatabasePath.
     */
    val PRIVATE_ROOT_DIRECTORY: File = XHEnvironment.getExternalStorageDirectory()

    /**
     * Read from the application during object initialisation, so the application must already
     * exist when FileUtil is first touched.
     */
    private val mPackageName = XhBaseApplication.getXhBaseApplication().packageName

    /**
     * @description 获取本地数据库文件路径(存在sdcard/xuehai/databases/{包名})
     */
    val baseDatabasePath: String
        get() = StringBuilder().apply {
            // The getter rebuilds the string on every access and creates no directory.
            append(SDCardRootDirectory.path).append(File.separator)
            append(DIR_XUEHAI).append(File.separator)
            append(DIR_DATABASE).append(File.separator)
            append(mPackageName)
        }.toString()

    /**
     * @description 存放缓存的图片路径(xuehai/filebases/{userId或temp}/{包名}/cache/BaseImage)
     * @param userId
     * @return
     */
    fun getCacheImagePath(userId: Long?): String = (userId?.toString() ?: "temp").let { id ->
        File(StringBuilder().apply {
            // With a null userId the id part is "temp", giving
            // <root>/xuehai/filebases/temp/<package>/cache/BaseImage.
            append(PRIVATE_ROOT_DIRECTORY.path).append(File.separator)
            append(DIR_XUEHAI).append(File.separator)
            append(DIR_FILEBASE).append(File.separator)
            append(id).append(File.separator)
            append(mPackageName).append(File.separator)
            append("cache").append(File.separator)
            append("BaseImage")
        }.toString()
        ).also {
            // The return value of mkdirs is not checked, so the absolute path is returned whether
            // or not the directory now exists.
            if (it.exists().not()) { //不存在就创建文件夹
                it.mkdirs()
            }
        }.absolutePath
    }

    /**
     * 录音文件存放路径
     */
    fun getAudioRecordPath(): String = "$PRIVATE_ROOT_DIRECTORY${File.separator}$mPackageName/audio/record"

    /**
     * 音频下载存放路径
     */
    fun getAudioDownloadPath(): String = "$PRIVATE_ROOT_DIRECTORY${File.separator}$mPackageName/audio/download"

    /**
     * 下载存放路径
     */
    fun getDownloadPath(): String = "$PRIVATE_ROOT_DIRECTORY${File.separator}$mPackageName/download"

    /**
     * 推送文件存放路径
     */
    fun getPushMsgPath(): String = "$PRIVATE_ROOT_DIRECTORY${File.separator}$mPackageName/push"

    /**
     * True for null, for empty, and for a path that does not exist on disk.
     */
    fun invalidFile(path: String?): Boolean = path.isNullOrEmpty() || File(path).exists().not()

    /**
     * 根据服务器URL获取文件名字
     */
    fun getResourceNameByServerUrl(serverUrl: String): String? {
        if (TextUtils.isEmpty(serverUrl)) {
            return null
        }
        var fileName: String? = null
        val lastIndex = serverUrl.lastIndexOf('/')
        // A URL ending in '/' leaves nothing after the slash, so the result is null.
        if (lastIndex + 1 < serverUrl.length) {
            fileName = serverUrl.substring(lastIndex + 1)
        }
        return fileName
    }

    /**
     * Same directory as getPushMsgPath, created on demand.
     */
    fun getPushPath(): String = File(getPushMsgPath()).also {
        if (it.exists().not()) {
            it.mkdirs()
        }
    }.absolutePath
}
