// The start command's launcher (README): plays the host's part and no more. It starts the server
// replacement, signs user 1001 in, grants the storage permission, starts the launcher activity from
// the manifest under Robolectric, runs it to the screen it reaches, prints that screen's visible
// texts and writes target/screen.png.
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
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        val root = dialog?.window?.decorView ?: screen.window.decorView
        println("Screen: " + screen.javaClass.simpleName + if (dialog != null) " (dialog)" else "")
        Host.visibleTexts(root).forEach { println("  " + it) }
        Host.screenshot(root, File("target/screen.png"))
        println("Screenshot: target/screen.png")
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
