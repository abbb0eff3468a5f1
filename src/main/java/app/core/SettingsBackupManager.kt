/*
 * Backs up local settings to LeanCloud and restores them from a zip. Backup writes a database copy
 * plus a JSON dump of each saver chosen in the config into a staging folder, zips that folder,
 * deletes it and uploads the zip as a file readable by anyone but writable only by the current
 * user. Restore unzips into getBackupDir/extra, copies the database back, applies each chosen
 * saver's JSON and then deletes all reserve settings. Shared settings are fetched through
 * downloadFile, which caches by URL, and then copied by cacheZipFile. File and folder names must
 * match between backup and restore.
 */
package app.core

import android.content.Context
import android.text.TextUtils
import cn.leancloud.AVACL
import cn.leancloud.AVException
import cn.leancloud.AVFile
import cn.leancloud.AVObject
import com.alibaba.fastjson.JSON
import com.pl.getaway.component.GetAwayApplication
import com.pl.getaway.db.GreenDaoSettingsBackAndRestoreHelper
import com.pl.getaway.db.ShareSettingsSaver
import com.pl.getaway.db.setting.DoubleAppListSaver
import com.pl.getaway.db.setting.FloatViewSaver
import com.pl.getaway.db.setting.PunishViewHSaver
import com.pl.getaway.db.setting.PunishViewSaver
import com.pl.getaway.db.setting.ReserveSettingSaver
import com.pl.getaway.db.setting.SettingsSaver
import com.pl.getaway.db.setting.UsageWhiteListSaver
import com.pl.getaway.getaway.R
import app.core.Observable
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import g.CurrentUser

/**
 * 设置备份管理器
 * 负责将设置备份到 LeanCloud，以及下载和恢复设置备份
 */
object SettingsBackupManager {
    
    /**
     * 备份设置到 LeanCloud
     */
    @JvmStatic
    fun backupSettings(
        context: Context,
        config: GreenDaoSettingsBackAndRestoreHelper.Config,
        onSuccess: IndexedValueListener<File, AVFile?>,
        onError: ResultCallback3<Exception>
    ) {
        // The helper writes the database backup for the chosen config. If that file is missing,
        // onError ends the run before any staging folder is created.
        val dbBackupFile = GreenDaoSettingsBackAndRestoreHelper.backupSettings(context, config)
        if (!dbBackupFile.exists()) {
            onError.onResult(Exception(context.getString(R.string.share_settings_saver_file_util_create_backup_db_failed)))
            return
        }
        // The staging path is filesDir/setting_backup_staging/setting_backup_dir. The zip is
        // written into its parent, so deleting this folder later leaves the zip in place.
        val baseOutputDir = File(File(context.filesDir, "setting_backup_staging"), "setting_backup_dir")
        if (!baseOutputDir.exists()) {
            if (!baseOutputDir.mkdirs()) {
                onError.onResult(Exception(context.getString(R.string.share_settings_saver_file_util_create_backup_file_failed)))
                return
            }
        }
        // restoreSettings looks for this same file name under a setting_backup_dir folder after
        // unzipping, so the two names must stay in step.
        val dbDestFile = File(baseOutputDir, "settings-backup-db")
        if (!CloseUtils.copyFile(dbBackupFile.absolutePath, dbDestFile.absolutePath)) {
            onError.onResult(Exception(context.getString(R.string.share_settings_saver_file_util_copy_db_failed)))
            return
        }
        // 备份 SettingsSaver 文件
        if (config.settingSaver) {
            val destFile = File(baseOutputDir, "settings_saver_backup.txt")
            // apply runs setTotallyOverWriteAndPrepareToUseForJson first, then also fills the
            // instance with loadAllLocalData, and only then is it turned into JSON.
            val backupInstance = SettingsSaver().apply { setTotallyOverWriteAndPrepareToUseForJson() }.also { it.loadAllLocalData() }
            val settingsJson = JSON.toJSONString(backupInstance)
            CloseUtils.writeText(destFile, settingsJson)
            AVObject.parseAVObject(JSON.toJSONString(backupInstance))
        }
        // 备份 FloatViewSaver 文件
        if (config.floatViewSaver) {
            val destFile = File(baseOutputDir, "float_view_saver_backup.txt")
            val backupInstance = FloatViewSaver().apply { setTotallyOverWriteAndPrepareToUseForJson() }.also {
                it.loadAllLocalData()
            }
            CloseUtils.writeText(destFile, JSON.toJSONString(backupInstance))
        }
        // 备份 PunishViewSaver 文件
        if (config.punishViewSaver) {
            run {
                val destFile = File(baseOutputDir, "punish_view_saver_backup.txt")
                val backupInstance = PunishViewSaver().apply { setTotallyOverWriteAndPrepareToUseForJson() }.also {
                    it.loadAllLocalData()
                    // The punish savers also call prepareLegacyFieldsForLocalBackup after loading
                    // and before serialization.
                    it.prepareLegacyFieldsForLocalBackup()
                }
                CloseUtils.writeText(destFile, JSON.toJSONString(backupInstance))
            }
            run {
                // The H variant shares the punishViewSaver flag, so both are backed up, and later
                // restored, together.
                val destFile = File(baseOutputDir, "punish_view_h_saver_backup.txt")
                val backupInstance = PunishViewHSaver().apply { setTotallyOverWriteAndPrepareToUseForJson() }.also {
                    it.loadAllLocalData()
                    it.prepareLegacyFieldsForLocalBackup()
                }
                CloseUtils.writeText(destFile, JSON.toJSONString(backupInstance))
            }
        }
        // 备份 UsageWhiteListSaver 文件
        if (config.usageWhiteListSaver) {
            val destFile = File(baseOutputDir, "usage_white_list_saver_backup.txt")
            val backupInstance = UsageWhiteListSaver().apply { setTotallyOverWriteAndPrepareToUseForJson() }.also {
                it.loadAllLocalData()
            }
            CloseUtils.writeText(destFile, JSON.toJSONString(backupInstance))
        }
        // 备份 DoubleAppListSaver 文件
        if (config.doubleAppListSaver) {
            val destFile = File(baseOutputDir, "double_app_list_saver_backup.txt")
            val backupInstance = DoubleAppListSaver().apply { setTotallyOverWriteAndPrepareToUseForJson() }.also {
                it.loadAllLocalData()
            }
            CloseUtils.writeText(destFile, JSON.toJSONString(backupInstance))
        }
        // The file is named setting_backup_ followed by TimeUtil.now() and .zip, and sits in
        // setting_backup_staging next to the staging folder.
        val zipFile = File(baseOutputDir.parent, "setting_backup_" + TimeUtil.now() + ".zip")
        // The staging folder is deleted right after zipping, so any later failure leaves only the
        // zip on disk.
        ZipUtil.zipDirectory(baseOutputDir.absolutePath, zipFile.absolutePath)
        // 删除临时文件
        baseOutputDir.deleteRecursively()
        val backupFile = try {
            // A missing zip raises FileNotFoundException, which is passed to onError before any
            // upload.
            AVFile.withFile(zipFile.name, zipFile)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            onError.onResult(e)
            return
        }
        // The ACL needs the current user. Without one, onError fires and the zip stays on disk
        // without being uploaded.
        val leanCloudUser = CurrentUser.loadCurrentUser()
        if (leanCloudUser == null) {
            onError.onResult(Exception(context.getString(R.string.share_settings_saver_file_util_user_empty)))
            return
        }
        // Anyone may read the uploaded file; only the current user may write it.
        val acl = AVACL()
        acl.setPublicReadAccess(true)
        acl.setReadAccess(leanCloudUser, true)
        acl.setWriteAccess(leanCloudUser, true)
        acl.setPublicWriteAccess(false)
        backupFile.setACL(acl)
        // On success the callback gets both the local zip and the saved AVFile. A save error is
        // passed to onError unchanged.
        LeanCloudHelper.saveObject(backupFile, object : LeanCloudSaveCallback() {
            override fun onSaveDone(t: AVException?) {
                if (t == null) {
                    onSuccess.onValue(zipFile, backupFile)
                } else {
                    onError.onResult(t)
                }
            }
        })
    }

    /**
     * 下载分享设置（fromCallable 包装版本）
     */
    @JvmStatic
    fun downloadSettingsObservable(shareSettingsSaver: ShareSettingsSaver): Observable<File?> {
        // The download runs inside the lambda passed to Observable.fromCallable, not at this call.
        return Observable.fromCallable {
            downloadSettingsZip(shareSettingsSaver)
        }
    }
    
    /**
     * 下载分享设置（同步版本）
     */
    fun downloadSettingsZip(shareSettingsSaver: ShareSettingsSaver): File? {
        var backupFile: File? = null
        // The zip URL is used both to download the file and, after encoding, as the cache file
        // name.
        val zipUrl = shareSettingsSaver.zipUrl
        val tempFile = downloadFile(zipUrl)
        // A failed or missing download returns null and caches nothing.
        if (tempFile != null && tempFile.exists()) {
            val context = GetAwayApplication.getInstance()
            backupFile = cacheZipFile(context, tempFile, shareSettingsSaver)
        }
        return backupFile
    }
    
    /**
     * 从备份文件恢复设置
     */
    @JvmStatic
    fun restoreSettings(
        context: Context,
        config: GreenDaoSettingsBackAndRestoreHelper.Config,
        zipFile: File,
        callback: BackupCallback
    ) {

        // 解压到备份目录下的 extra 目录
        val baseOutputDir = getBackupDir(context)
        // Extraction goes into extra, inside the backup folder.
        val extraDir = File(baseOutputDir, "extra")
        extraDir.mkdirs()
        // Unzips into getBackupDir/extra. The setting_backup_dir folder inside holds the database
        // file and the text dumps.
        ZipUtil.unzipFile(zipFile.absolutePath, extraDir.absolutePath)
        val extractedDir = File(extraDir, "setting_backup_dir")
        val extractedFile = File(extractedDir, "settings-backup-db")
        val dbRestoreFile = GreenDaoSettingsBackAndRestoreHelper.getBackupFile()
        // The database is copied to the helper's backup file location, which restoreSettings then
        // reads. A failed copy stops before any saver is touched.
        if (!CloseUtils.copyFile(extractedFile.absolutePath, dbRestoreFile.absolutePath)) {
            callback.onError(Exception(context.getString(R.string.share_settings_saver_file_util_copy_db_failed)))
            return
        }
        // Saver files are applied only after the database restore succeeds.
        val restored = GreenDaoSettingsBackAndRestoreHelper.restoreSettings(config)
        if (!restored) {
            callback.onError(Exception(context.getString(R.string.share_settings_saver_file_util_restore_db_failed)))
            return
        }
        // 恢复 FloatViewSaver 文件
        if (config.floatViewSaver) {
            val fileBackup = File(extractedDir, "float_view_saver_backup.txt")
            // Each text dump is optional: a missing file is skipped silently even when its flag is
            // on.
            if (fileBackup.exists()) {
                val json = CloseUtils.readText(fileBackup)
                // The parsed object is cast to the concrete saver type. If parseAVObject returns
                // another type, a ClassCastException leaves this method and no callback runs.
                val floatViewSaver = AVObject.parseAVObject(json) as FloatViewSaver
                floatViewSaver.applyAllDataToLocal()
            }
        }
        // 恢复 PunishViewSaver 文件
        if (config.punishViewSaver) {
            run {
                val fileBackup = File(extractedDir, "punish_view_saver_backup.txt")
                if (fileBackup.exists()) {
                    val json = CloseUtils.readText(fileBackup)
                    val punishViewSaver = AVObject.parseAVObject(json) as PunishViewSaver
                    punishViewSaver.applyAllDataToLocal()
                }
            }
            run {
                val fileBackup = File(extractedDir, "punish_view_h_saver_backup.txt")
                if (fileBackup.exists()) {
                    val json = CloseUtils.readText(fileBackup)
                    val punishViewSaver = AVObject.parseAVObject(json) as PunishViewHSaver
                    punishViewSaver.applyAllDataToLocal()
                }
            }
        }
        // 恢复 UsageWhiteListSaver 文件
        if (config.usageWhiteListSaver) {
            val fileBackup = File(extractedDir, "usage_white_list_saver_backup.txt")
            if (fileBackup.exists()) {
                val json = CloseUtils.readText(fileBackup)
                val usageWhiteListSaver = AVObject.parseAVObject(json) as UsageWhiteListSaver
                usageWhiteListSaver.applyAllDataToLocal()
            }
        }
        // 恢复 DoubleAppListSaver 文件
        if (config.doubleAppListSaver) {
            val fileBackup = File(extractedDir, "double_app_list_saver_backup.txt")
            if (fileBackup.exists()) {
                val json = CloseUtils.readText(fileBackup)
                val doubleAppListSaver = AVObject.parseAVObject(json) as DoubleAppListSaver
                doubleAppListSaver.applyAllDataToLocal()
            }
        }
        // 恢复 SettingsSaver 文件
        if (config.settingSaver) {
            val fileBackup = File(extractedDir, "settings_saver_backup.txt")
            if (fileBackup.exists()) {
                val json = CloseUtils.readText(fileBackup)
                val settingsSaver = AVObject.parseAVObject(json) as SettingsSaver
                // The service-run flag is cleared before applying, so the restored settings take
                // effect with it set to false. This saver is applied last.
                settingsSaver.setServiceRun(false)
                settingsSaver.applyAllDataToLocal()
            }
        }
        // 恢复后，删掉所有预约事件
        ReserveSettingSaver.deleteAll()
        // onSuccess fires before the extracted folder is deleted. The extra folder itself and the
        // source zip are left in place.
        callback.onSuccess()
        extractedDir.deleteRecursively()
    }
    
    /**
     * 缓存 ZIP 文件
     */
    @JvmStatic
    fun cacheZipFile(context: Context, file: File, shareSettingsSaver: ShareSettingsSaver): File {
        // The name is the URL-encoded zipUrl plus .zip. The one-argument URLEncoder.encode uses
        // the platform default charset.
        val backupFile = File(getBackupDir(context), URLEncoder.encode(shareSettingsSaver.zipUrl + ".zip"))
        CloseUtils.copyFile(file, backupFile)
        return backupFile
    }
    
    /**
     * 获取备份目录
     */
    fun getBackupDir(context: Context): File {
        // Downloads, cached zips and extracted restore files are kept here.
        val filesDir = context.filesDir
        // This folder holds downloads, cached zips and the extra restore folder. It has the same
        // folder name as the backup staging folder, but sits directly under filesDir.
        return File(filesDir, "setting_backup_dir")
    }
    
    /**
     * 获取缓存文件
     */
    fun getCacheFile(url: String, isTemp: Boolean): File? {
        var theFile: File? = null
        try {
            val context = GetAwayApplication.getInstance()
            val dir = getBackupDir(context)
            val fileName = (if (isTemp) "__temp__" else "") + URLEncoder.encode(url, "utf-8")
            theFile = File(dir, fileName)
            // Creates the backup folder. Null is returned only if UTF-8 encoding throws, and Java
            // always supports UTF-8.
            theFile.getParentFile().mkdirs()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return theFile
    }
    
    /**
     * 下载文件
     */
    fun downloadFile(url: String): File? {
        var result: File? = null
        val client = HttpClients.getClient()
        // An empty URL returns null before any request is made.
        if (TextUtils.isEmpty(url)) return null
        result = getCacheFile(url, false)
        // A file already under the cache name is returned without any network call.
        if (result!!.exists()) return result
        val request = Request.Builder()
            .url(url)
            .build()
        val call = client.newCall(request)
        var response: Response? = null
        try {
            // The request runs synchronously and blocks the calling thread until the response
            // arrives.
            response = call.execute()
            // Only HTTP 200 with a body is written to disk; any other status returns null.
            if (response != null && response.code() == 200 && response.body() != null) {
                response.body()!!.contentLength()
                val `is`: InputStream? = response.body()!!.byteStream()
                // The body is written to the __temp__ file first. That file is renamed onto the
                // cache name only after the copy finishes, so a partial download never sits under
                // the name that the earlier exists check returns.
                val target = getCacheFile(url, true)
                if (target != null && `is` != null) {
                    val parent: File = target.getParentFile()
                    parent.mkdirs()
                    if (target.exists()) target.createNewFile()
                    val buffer = ByteArray(4096)
                    val fos = FileOutputStream(target)
                    var readRet = 0
                    // Copies in 4096-byte chunks until read returns -1, or 0.
                    while (`is`.read(buffer).also { readRet = it } > 0) {
                        fos.write(buffer, 0, readRet)
                    }
                    fos.flush()
                    fos.close()
                    // 成功后下载过程中的临时文件交换
                    result!!.delete()
                    target.renameTo(result)
                    response.close()
                }
            } else {
                result = null
            }
        } catch (e: Throwable) {
            // Any Throwable, including an I/O error in the middle of the copy, makes the result
            // null.
            e.printStackTrace()
            result = null
        } finally {
            // The response is closed in finally whether or not the copy succeeded.
            CloseUtils.closeQuietly(response)
        }
        return result
    }


    /**
     * 备份回调接口
     */
    interface BackupCallback {
        /**
         * restoreSettings calls onSuccess only after every selected saver has been applied and the
         * reserve settings have been deleted.
         */
        fun onSuccess()
        fun onError(e: Throwable?)
    }

}
