package ktx

import android.app.Activity
import android.view.View

/** The root of the activity's window. */
val Activity.rootView: View
    get() = window.decorView
