// The host's part under Robolectric, for the start command and the tests: it starts each run as a
// new process would, runs the server replacement, signs a user in through the sign-in stand-in's
// setting, grants permissions as the user would, follows the activities that the app starts, and
// reads what the screen shows.
package launcher

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.xh.common_service.helper.MMKVHelper
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy
import okhttp3.OkHttpClient
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.AppServer
import java.io.File
import java.time.Duration

object Host {
    var server: AppServer? = null
        private set

    /** Starts a new server replacement, with the data file's state, and points the app at it. */
    fun startServer(): AppServer {
        server?.stop()
        return AppServer.start(0).also {
            server = it
            System.setProperty("xh.server.SA104020", it.url())
        }
    }

    /**
     * Where each run starts, as in a new process: none of an earlier run's providers (with the
     * listeners its screens added) or opened storage; then a fresh server, user 1001 signed in, the
     * storage permission granted.
     */
    fun ready(): AppServer {
        (field(Class.forName("com.alibaba.android.arouter.core.Warehouse"), "providers").get(null) as MutableMap<*, *>).clear()
        field(MMKVHelper::class.java, "mmkv").set(null, null)
        return startServer().also { signIn(); grantStorage() }
    }

    /**
     * Ends a run as its process would end: waits for the calls still under way, so that their answers
     * reach the main looper before Robolectric clears it, and none reaches the next run.
     */
    fun end() {
        val calls = (field(XHRequestOkHttpProxy::class.java, "CLIENT").get(null) as OkHttpClient).dispatcher
        val end = System.currentTimeMillis() + 15_000
        while (calls.runningCallsCount() + calls.queuedCallsCount() > 0 && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    /** A private field of a library or app class, for the few checks no public member answers. */
    fun field(type: Class<*>, name: String) = type.getDeclaredField(name).apply { isAccessible = true }

    fun signIn(userId: Long = 1001, loginStatus: Int = 1) {
        System.setProperty("cpvd.user", """{"userId":$userId,"username":"小明","schoolId":1,""" +
                """"schoolName":"实验小学","loginStatus":$loginStatus,"userType":1,"environment":1}""")
    }

    fun app(): Application = RuntimeEnvironment.getApplication()

    fun grantStorage() = shadowOf(app()).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** The external reader app, a host program, installed as the user would. */
    fun installReader() = shadowOf(app().packageManager).installPackage(PackageInfo().apply {
        packageName = "com.hhdd.kadahd"
        applicationInfo = ApplicationInfo().apply { packageName = "com.hhdd.kadahd" }
    })

    /**
     * Runs the main looper, its clock 100 ms on a step as on a device (animations, delayed work),
     * with real time for the server's answers, until [done] or the time is up.
     */
    fun idleUntil(timeoutMs: Long = 5000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
    }

    /** Starts the launcher activity that the manifest names. */
    fun launch(): Activity {
        val intent = app().packageManager.getLaunchIntentForPackage(app().packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Starts the activity that [from] asked for, if it asked for one within the time. */
    fun next(from: Activity, timeoutMs: Long = 5000): Activity? {
        var intent: android.content.Intent? = null
        idleUntil(timeoutMs) { shadowOf(from).nextStartedActivity?.also { intent = it } != null }
        val started = intent ?: return null
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(started.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, started).setup().get()
    }

    /** The texts of the shown TextViews under [view], in layout order. */
    fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun screenshot(view: View, file: File) {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1),
            Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
