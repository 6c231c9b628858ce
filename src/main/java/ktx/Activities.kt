package ktx

import android.app.Activity
import android.view.View

/** The activity's content view. */
val Activity.rootView: View
    get() = findViewById(android.R.id.content)
