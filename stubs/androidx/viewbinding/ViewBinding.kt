// Stand-in for androidx.viewbinding, which no registry reached here serves: only the members
// that the app's bindings call.
package androidx.viewbinding

import android.view.View

interface ViewBinding {
    val root: View
}

object ViewBindings {
    /** The view with this id below rootView (rootView itself excluded), or null. */
    @JvmStatic
    fun <T : View> findChildViewById(rootView: View, id: Int): T? {
        if (rootView !is android.view.ViewGroup) return null
        for (i in 0 until rootView.childCount) {
            rootView.getChildAt(i).findViewById<T>(id)?.let { return it }
        }
        return null
    }
}
