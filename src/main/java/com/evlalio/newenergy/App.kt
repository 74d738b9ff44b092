/*
 * Prepares the shared context and key-value store at process start, and adds toolbar, click and
 * toast helpers for screens.
 */
package com.evlalio.newenergy

import android.app.Application
import android.content.Context
import android.os.SystemClock
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.evlalio.newenergy.util.Utils
import com.tencent.mmkv.MMKV

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        MMKV.initialize(this)
    }
}

fun Toolbar.init(activity: AppCompatActivity, onBack: () -> Unit) {
    setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
    setNavigationOnClickListener { onBack() }
}

fun View.setOnFastClickListener(action: (View) -> Unit) {
    var last = -500L
    setOnClickListener {
        // last starts at -500, so the first tap passes; a tap 300 ms after an accepted one is
        // dropped, and last resets only after action returns.
        if (SystemClock.elapsedRealtime() - last >= 500) action(it).also { last = SystemClock.elapsedRealtime() }
    }
}

fun Context.showToast(resId: Int) = Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
