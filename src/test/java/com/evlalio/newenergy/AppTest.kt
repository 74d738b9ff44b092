/*
 * Drives the personal data screen under Robolectric against a local HTTP server. Each test
 * instance starts its own server and seeds MMKV with its URL and a saved profile; tests tap views
 * and dialog rows by text, idling the main looper so posted work runs.
 */
package com.evlalio.newenergy

import android.Manifest.permission.*
import android.app.DatePickerDialog
import android.content.Intent
import android.content.pm.PermissionGroupInfo
import android.net.Uri
import android.os.Looper.getMainLooper
import android.view.View
import com.evlalio.newenergy.server.StandInServer
import com.evlalio.newenergy.ui.activity.entity.ActivityEntity
import com.evlalio.newenergy.ui.home.viewmodel.HomeViewModel
import com.evlalio.newenergy.ui.inquiry.entity.InquiryProjectEntity
import com.evlalio.newenergy.ui.mine.view.PersonalDataActivity
import com.tencent.mmkv.MMKV
import me.hgj.jetpackmvvm.state.ResultState.Success
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog.getLatestDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
abstract class Screen {
    val server = StandInServer((1..7).map { ActivityEntity(it) }, listOf(InquiryProjectEntity(3)))
    /**
     * Lazy, so the first access in a test builds the screen after init has stored the URL and
     * profile it opens with.
     */
    val activity by lazy { buildActivity(PersonalDataActivity::class.java).setup().get() }
    val view by lazy { activity.mDatabind }

    init {
        mapOf("BASE_URL" to server.url, "USER_NAME" to "小明", "USER_SEX" to "帅哥", "USER_BIRTHDAY" to "1990-3-5",
            "USER_SIGN" to "你好").forEach(MMKV.defaultMMKV()::encode)
    }

    /**
     * Gives the four fields as one list string, such as "[a, b, c, d]", for a single comparison.
     */
    fun shown() = listOf(view.etNickName, view.tvSex, view.tvBirthday, view.etPersonalSign).map { it.text }.toString()

    @After
    fun stop() = server.stop()
}

/** The start, not a test: prints the screen. */
class StartApp : Screen() {
    @Test
    fun start() = println(shown())
}

class AppTest : Screen() {
    /**
     * Clicks the first view in the newest dialog whose text contains each string, case ignored,
     * then idles so its handler runs first; no match throws IndexOutOfBoundsException.
     */
    private fun tap(vararg texts: String) = texts.forEach {
        val views = ArrayList<View>()
        getLatestDialog().window!!.decorView.findViewsWithText(views, it, View.FIND_VIEWS_WITH_TEXT)
        views[0].performClick()
        shadowOf(getMainLooper()).idle()
    }

    /**
     * Taps the avatar, then the given dialog rows in order, and takes the intent the screen
     * started for a result.
     */
    private fun pick(vararg choices: String): Intent {
        view.ivUserHead.performClick()
        tap(*choices)
        return shadowOf(activity).nextStartedActivityForResult.intent
    }

    @Test
    fun opensPrefilledAndBackCloses() {
        assertEquals("[小明, 帅哥, 1990-3-5, 你好]", shown())
        waitFor { view.ivUserHead.drawable != null }
        view.toolbar.getChildAt(0).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun picksSex() {
        view.tvSex.performClick()
        tap("美女")
        assertEquals("美女", view.tvSex.text)
    }

    @Test
    fun picksBirthdayWithinHundredYears() {
        view.tvBirthday.performClick()
        val picker = (getLatestDialog() as DatePickerDialog).datePicker
        // 3.15576e10 ms is a year of 365.25 days, so the picker's range must be 100 years, give or
        // take 0.01.
        assertEquals(100.0, (picker.maxDate - picker.minDate) / 3.15576e10, 0.01)
        // DatePicker months start at zero, so 2 is March, expected back as 3.
        picker.updateDate(2001, 2, 5)
        tap("OK")
        assertEquals("2001-3-5", view.tvBirthday.text.toString())
    }

    @Test
    fun cameraCaptureIsCompressedIntoNewFile() {
        shadowOf(activity.application).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        val camera = pick("打开照相机")
        // "output" is MediaStore.EXTRA_OUTPUT, the URI the camera writes to.
        assertEquals("com.ytapp.nwenbid.fileprovider", camera.getParcelableExtra<Uri>("output")!!.authority)
        // No camera runs, so the test fills the expected capture file with a decodable image.
        val capture = File(activity.photoPath!!).apply { writeBytes(activity.resources.openRawResource(R.mipmap.ic_launcher).readBytes()) }
        shadowOf(activity).receiveResult(camera, -1, null)
        // The screen must switch to a new file in the same folder and delete the capture.
        assertTrue(File(activity.photoPath!!).parent == capture.parent && !capture.exists())
    }

    @Test
    fun refusedPermissionOffersAppSettings() {
        for (group in listOf("CAMERA", "STORAGE")) shadowOf(activity.packageManager).addPermissionGroupInfo(
            PermissionGroupInfo().apply { name = "android.permission-group.$group"; labelRes = R.string.app_name; icon = R.mipmap.ic_launcher })
        assertEquals("package:com.evlalio.newenergy", pick("取消", "确定").dataString)
    }

    @Test
    fun submitStoresProfileForNextOpening() {
        view.etNickName.setText("小红")
        view.tvConfirm.performClick()
        assertFalse(view.tvConfirm.isEnabled)
        waitFor { activity.isFinishing }
        assertEquals("小红", server.profile!!.nickName)
        assertEquals("小红", MMKV.defaultMMKV().getString("USER_NAME", null))
    }

    @Test
    fun loadsBannerAndInquiryProjects() {
        val viewModel = HomeViewModel()
        viewModel.getActivityList(1)
        viewModel.getDataList(server.url + "/Inquiry/showprojectInquiry")
        waitFor { viewModel.liveDataBanner.value == Success((1..5).map { ActivityEntity(it) }) }
        waitFor { viewModel.listData.value == Success(listOf(InquiryProjectEntity(3))) }
    }
}

/**
 * Checks up to 500 times, 10 ms apart, about 5 s, idling the main looper each time so live data
 * updates and callbacks land; fails with "timed out".
 */
fun waitFor(condition: () -> Boolean) {
    repeat(500) {
        if (condition()) return
        Thread.sleep(10)
        shadowOf(getMainLooper()).idle()
    }
    fail("timed out")
}
