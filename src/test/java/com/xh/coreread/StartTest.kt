/*
 * Robolectric tests of the app's start flow and home screen. They cover: a signed-in user reaching
 * home, a signed-out user leaving after a platform dialog, an unknown user getting a failure
 * dialog, consent for control, the storage-permission dialogs, router registrations, logout and
 * control exit, bottom-bar tabs, and double-back exit. Each test begins with Host.ready() and ends
 * with Host.end().
 */
package com.xh.coreread

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager2.widget.ViewPager2
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.hjq.permissions.XXPermissions
import com.xh.common_service.helper.MMKVHelper
import com.alibaba.android.arouter.launcher.ARouter
import com.xh.common_service.RouterPathConst
import com.xh.coreread.main.HomeActivity
import com.xh.module_book_city.recommend.RecommendFragment
import com.xh.module_book_city.service.BookCityService
import com.xh.module_bookshelf.ReadingFragment
import com.xuehai.provider.core.CPVDManager
import com.xuehai.service.control.ControlRealTimeManager
import launcher.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun setUp() {
        Host.ready()
    }

    @After
    fun tearDown() {
        // Only the control test sets this property. System properties outlive a single test in the
        // same JVM, so it is cleared after every test.
        System.clearProperty("xh.control")
        Host.end()
    }

    /** The shown dialog titled [title], among all the shown dialogs (a loading dialog may be over it). */
    private fun dialog(title: String) = ShadowDialog.getShownDialogs().lastOrNull {
        // Matches on the AppCompat alertTitle text and returns null when no shown dialog has that
        // title. A match that is not an AlertDialog would fail the cast.
        it.isShowing && it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString() == title
    } as AlertDialog?

    private fun home(): HomeActivity = Host.next(Host.launch()) as HomeActivity

    @Test
    fun signedInUserReachesHome() {
        val start = Host.launch()
        // The start screen shows its version label before it hands over to HomeActivity and
        // finishes.
        assertEquals("版本号:1.0.0", start.findViewById<TextView>(R.id.version_name).text)
        assertTrue(Host.next(start) is HomeActivity)
        assertTrue(start.isFinishing)
    }

    @Test
    fun userNotSignedInIsSentToThePlatformAndLeaves() {
        // The test expects loginStatus 0 to lead to the "log in from the platform" dialog.
        Host.signIn(loginStatus = 0)
        val start = Host.launch()
        // Confirming that dialog must end the start activity. The test waits for this through
        // Host.idleUntil.
        dialog("请从智通平台登陆")!!.getButton(Dialog.BUTTON_POSITIVE).performClick()
        assertTrue(Host.idleUntil { start.isFinishing })
    }

    @Test
    fun unknownUserGetsTheStartFailureDialog() {
        // A user id the test expects lookup to fail for. The failure dialog appears, and the start
        // activity stays open.
        Host.signIn(userId = 9999)
        val start = Host.launch()
        assertTrue(Host.idleUntil { dialog("获取用户信息失败") != null })
        assertFalse(start.isFinishing)
    }

    @Test
    fun controlInForceWaitsForTheUsersConsent() {
        // Turning xh.control on puts control in force. Home starts only after the control dialog's
        // positive button is pressed.
        System.setProperty("xh.control", "on")
        val start = Host.launch()
        assertTrue(Host.idleUntil { dialog("使用管控") != null })
        dialog("使用管控")!!.getButton(Dialog.BUTTON_POSITIVE).performClick()
        assertTrue(Host.next(start) is HomeActivity)
    }

    @Test
    fun storageGrantOpensStorageAndDenialAsksAgain() {
        // the start page's own request answered and its home started, so the next started activity is the permission request
        assertTrue(Host.next(Host.launch()) is HomeActivity)
        // After a normal start, home has opened MMKV storage.
        assertNotNull(MMKVHelper.getMMKV())

        // A second HomeActivity is then built with both storage permissions denied, so it starts a
        // new permission request.
        shadowOf(Host.app()).denyPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The XXPermissions request fragment is found by its class-name tag. It is given its own
        // request code and a denial of both permissions: -1 is PackageManager.PERMISSION_DENIED.
        val asking = activity.fragmentManager.findFragmentByTag(XXPermissions.PermissionFragment::class.java.name)
        asking.onRequestPermissionsResult(shadowOf(activity).nextStartedActivityForResult.requestCode,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
            intArrayOf(-1, -1))
        assertTrue(Host.idleUntil { dialog("所需权限") != null })
    }

    @Test
    fun storageDeniedOnceAsksAgainAndTheGrantThenOpensStorage() {
        // Used below with null receivers, so the static mmkv handle can be cleared and read back.
        val storage = Host.field(MMKVHelper::class.java, "mmkv")
        val asked = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        shadowOf(Host.app()).denyPermissions(*asked)
        // With the rationale flag set for both permissions, a denial leads to the "you refused"
        // dialog.
        asked.forEach { shadowOf(Host.app().packageManager).setShouldShowRequestPermissionRationale(it, true) }
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Looks up the fragment and the request code on every call, so the second answer goes to
        // whatever request is then current.
        fun answer(result: Int) = activity.fragmentManager.findFragmentByTag(XXPermissions.PermissionFragment::class.java.name)
            .onRequestPermissionsResult(shadowOf(activity).nextStartedActivityForResult.requestCode, asked, intArrayOf(result, result))
        answer(-1)
        assertTrue(Host.idleUntil { dialog("您拒绝了该权限") != null })

        dialog("您拒绝了该权限")!!.getButton(Dialog.BUTTON_POSITIVE).performClick()
        // Accepting the dialog must start another permission request before anything is granted.
        assertTrue(Host.idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null })
        // The handle is cleared before granting, so the non-null check below shows that the grant
        // itself opened storage. 0 is PERMISSION_GRANTED.
        storage.set(null, null)
        Host.grantStorage()
        answer(0)
        assertNotNull(storage.get(null))
    }

    @Test
    fun appRegistersTheRoutesThatHomeNavigatesTo() {
        fun go(path: String) = ARouter.getInstance().build(path).navigation()
        assertTrue(go(RouterPathConst.PATH_BOOK_CITY_RECOMMEND) is RecommendFragment)
        // Each navigation to a fragment path builds a new instance. The book-city service path
        // returns the same instance every time.
        assertNotSame(go(RouterPathConst.PATH_BOOK_CITY_RECOMMEND), go(RouterPathConst.PATH_BOOK_CITY_RECOMMEND))
        assertTrue(go(RouterPathConst.PATH_MY_BOOK_READING) is ReadingFragment)
        assertTrue(go(RouterPathConst.PATH_BOOK_CITY_SERVICE) is BookCityService)
        assertSame(go(RouterPathConst.PATH_BOOK_CITY_SERVICE), go(RouterPathConst.PATH_BOOK_CITY_SERVICE))
    }

    @Test
    fun launcherLogoutAndControlExitEndTheApp() {
        val home = home()
        // Launcher logout finishes home. A second home is then ended by control exit.
        CPVDManager.sendLauncherLogout()
        assertTrue(home.isFinishing)
        val again = home()
        ControlRealTimeManager.get().sendControlExit(again)
        assertTrue(again.isFinishing)
    }

    @Test
    fun bottomBarSwitchesBetweenBookCityAndReading() {
        val home = home()
        val pager = home.findViewById<ViewPager2>(R.id.view_pager)
        home.findViewById<BottomNavigationBar>(R.id.bottom_bar).selectTab(1)
        // The condition is never true, so idleUntil runs to its limit of 500 and lets the page
        // switch settle.
        Host.idleUntil(500) { false }
        assertEquals(1, pager.currentItem)
        assertTrue(home.supportFragmentManager.fragments.any { it is ReadingFragment && it.isResumed })
    }

    @Test
    fun backTwiceWithinASecondLeaves() {
        val home: Activity = home()
        home.onBackPressed()
        // The first back press only shows this toast. The second, within a second, finishes home.
        assertEquals("再点一次返回按钮，退出应用", ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }
}
