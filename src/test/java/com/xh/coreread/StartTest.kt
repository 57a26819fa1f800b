package com.xh.coreread

import android.widget.TextView
import com.xh.coreread.main.HomeActivity
import launcher.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun setUp() {
        Host.startServer()
        Host.signIn()
        Host.grantStorage()
    }

    @Test
    fun signedInUserReachesHome() {
        val start = Host.launch()
        assertEquals("版本号:1.0.0", start.findViewById<TextView>(R.id.version_name).text)
        assertTrue(Host.next(start) is HomeActivity)
        assertTrue(start.isFinishing)
    }
}
