/*
 * Runs block on each view a ConstraintHelper references. It does nothing when the parent is not a
 * ConstraintLayout, and it skips ids that find no view.
 */
package cn.mellator.app.basic.extension

import android.view.View
import androidx.constraintlayout.widget.ConstraintHelper
import androidx.constraintlayout.widget.ConstraintLayout

inline fun ConstraintHelper.forEachReferencedView(block: (View) -> Unit) {
    (parent as? ConstraintLayout)?.run {
        referencedIds.forEach {
            findViewById<View?>(it)?.apply(block)
        }
    }
}
