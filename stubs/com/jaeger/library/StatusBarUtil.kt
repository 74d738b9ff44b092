// Stand-in for StatusBarUtil (not served).
package com.jaeger.library

import android.app.Activity
import androidx.core.graphics.ColorUtils

object StatusBarUtil {
    fun setColor(activity: Activity, color: Int, statusBarAlpha: Int) {
        // Blends color toward black by statusBarAlpha/255 and sets it; unlike the library, this
        // stub changes no window flags.
        activity.window.statusBarColor = ColorUtils.blendARGB(color, 0xFF000000.toInt(), statusBarAlpha / 255f)
    }
}
