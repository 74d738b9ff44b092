// Stand-in for androidx viewbinding (not served), which PermissionX loads.
package androidx.viewbinding

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children

interface ViewBinding {
    val root: View
}

object ViewBindings {
    @JvmStatic
    fun <T : View> findChildViewById(rootView: View?, id: Int): T? =
        (rootView as? ViewGroup)?.children?.firstNotNullOfOrNull { it.findViewById<T>(id) }
}
