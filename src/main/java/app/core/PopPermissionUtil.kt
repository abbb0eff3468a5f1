/*
 * Checks whether the app holds a vendor-specific permission, choosing the check from
 * Build.MANUFACTURER. The Huawei and Xiaomi checks call app-op methods by reflection with fixed op
 * numbers. The Vivo check reads a state column from a vendor content provider, and Oppo on Android
 * M or later falls back to the overlay permission. Each vendor check returns true or false when it
 * reads an answer and null when the lookup throws, so callers must treat null as unknown. Other
 * manufacturers count as granted. The checker is reached through the outer companion's Companion
 * property.
 */
package app.core


import com.pl.getaway.util.permission.PermissionChecker
import android.app.AppOpsManager
import android.content.Context
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Process
import android.provider.Settings
import androidx.annotation.RequiresApi
import com.pl.getaway.component.GetAwayApplication

class PopPermissionUtil {
    companion object {
        val Companion: PermissionChecker = PermissionChecker()
    }

    class PermissionChecker {

        companion object {
            @JvmStatic
            fun getSystemService(application: GetAwayApplication, name: String): Any? {
                return SystemServiceHelper.getSystemService(application, name)
            }
        }

        //判断是否存在于制定制作商
        fun isManufacturer(manufacture: String): Boolean {
            // The comparison ignores case, so a lowercase name matches an uppercase MANUFACTURER
            // value.
            return manufacture.equals(Build.MANUFACTURER, ignoreCase = true)
        }

        fun isHuawei(): Boolean {
            return isManufacturer("huawei")
        }

        fun isXiaomi(): Boolean {
            return isManufacturer("xiaomi")
        }

        fun isOppo(): Boolean {
            return isManufacturer("oppo")
        }

        fun isVivo(): Boolean {
            return isManufacturer("vivo")
        }

        @RequiresApi(Build.VERSION_CODES.KITKAT)
        fun checkBackgroundPermission(): Boolean? {
            // Manufacturers are tested in the order Huawei, Xiaomi, Vivo, Oppo. An Oppo device
            // below M, like any other brand, yields true without checking.
            return if (isHuawei()) {
                checkHuaweiPermission()
            } else if (isXiaomi()) {
                checkXiaomiPermission()
            } else if (isVivo()) {
                checkVivoPermission()
            } else if (isOppo() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Settings.canDrawOverlays(GetAwayApplication.getInstance())
            } else {
                true
            }
        }

        @RequiresApi(Build.VERSION_CODES.KITKAT)
        fun checkHuaweiPermission(): Boolean? {
            val app = GetAwayApplication.getInstance()
            // Any failure, such as Class.forName not finding the class, makes the result null
            // rather than false.
            return try {
                val cls = Class.forName("com.huawei.android.app.AppOpsManagerEx")
                val checkMethod = cls.getDeclaredMethod(
                    "checkHwOpNoThrow",
                    AppOpsManager::class.java, Integer.TYPE, Integer.TYPE, String::class.java
                )
                val instance = cls.newInstance()
                val op = 100000
                // The uid comes from Binder.getCallingUid(), which returns the app's own uid when
                // not inside a binder call.
                val result = checkMethod!!.invoke(
                    instance,
                    SystemServiceHelper.getService(app, Context.APP_OPS_SERVICE) as AppOpsManager,// AppOpsManager对象
                    op,
                    Binder.getCallingUid(),// 手机操作系统分配给应用的uid
                    app.packageName
                )
                // A non-Int return throws ClassCastException, which the catch turns into null.
                val r = result as Int
                Logger2.d("PopPermissionUtil", "PopBackgroundPermissionUtil checkHwPermission result:" + (r == AppOpsManager.MODE_ALLOWED))
                r == AppOpsManager.MODE_ALLOWED
            } catch (e: Exception) {
                null
            }
        }

        fun checkVivoPermission(): Boolean? {
            val context = GetAwayApplication.getInstance()
            val uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity")
            val selection = "pkgname = ?"
            val selectionArgs = arrayOf(context.packageName)
            val contentResolver = context.contentResolver
            // currentmode starts at 1, so a query with no matching row counts as not granted; only
            // a stored state of 0 means granted.
            var currentmode = 1
            try {
                // A null cursor fails the !! check and, like any query error, is caught, so the
                // method returns null.
                contentResolver.query(uri, null, selection, selectionArgs, null).use { cursor ->
                    if (cursor!!.moveToFirst()) {
                        currentmode = cursor.getInt(cursor.getColumnIndex("currentstate"))
                    }
                }
                return currentmode == 0
            } catch (e: Exception) {

            }
            Logger2.d("PopPermissionUtil", "PopBackgroundPermissionUtil checkVivoPermission result:" + (currentmode == 0))
            return null
        }

        @RequiresApi(Build.VERSION_CODES.KITKAT)
        fun checkXiaomiPermission(): Boolean? {
            val application = GetAwayApplication.getInstance()
            // The AppOpsManager is fetched outside the try, so a failure here propagates instead
            // of yielding null.
            val ops = SystemServiceHelper.getService(application, Context.APP_OPS_SERVICE) as AppOpsManager
            try {
                // If no checkOpNoThrow(int, int, String) method is found, the exception lands in
                // the catch and the result is null.
                val method = ops.javaClass.getMethod(
                    "checkOpNoThrow",
                    Integer.TYPE, Integer.TYPE, String::class.java
                )
                val op = 10021
                val result = method!!.invoke(ops, op, Process.myUid(), application.packageName)
                val r = result as Int
                Logger2.d("PopPermissionUtil", "PopBackgroundPermissionUtil checkXmPermission result:" + (r == AppOpsManager.MODE_ALLOWED))
                return r == AppOpsManager.MODE_ALLOWED
            } catch (e: Exception) {
            }

            return null
        }
    }
}
