// The start command's launcher (README): plays the host's part and no more. It starts the server
// replacement, signs user 1001 in, grants the storage permission, starts the launcher activity from
// the manifest under Robolectric, runs it to the screen it reaches, prints that screen's visible
// texts and writes target/screen.png (and target/dialog.png for a dialog over it).
package launcher

import android.app.Activity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import kotlin.system.exitProcess

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h600dp-land-mdpi")
class StartApp {
    @Test
    fun start() {
        Host.grantStorage()
        var screen: Activity = Host.launch()
        while (true) screen = Host.next(screen) ?: break
        Host.idleUntil(3000) { false }
        println("Screen: " + screen.javaClass.simpleName)
        Host.visibleTexts(screen.window.decorView).forEach { println("  " + it) }
        Host.screenshot(screen.window.decorView, File("target/screen.png"))
        println("Screenshot: target/screen.png")
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: return
        println("Dialog over it:")
        Host.visibleTexts(dialog.window!!.decorView).forEach { println("  " + it) }
        Host.screenshot(dialog.window!!.decorView, File("target/dialog.png"))
        println("Screenshot: target/dialog.png")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = Host.startServer()
            Host.signIn()
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            server.stop()
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
