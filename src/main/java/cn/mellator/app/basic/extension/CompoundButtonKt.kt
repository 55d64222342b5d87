/*
 * Reads a CompoundButton's button drawable through the public getter from API 23 (M) onward, and
 * on older versions reads the private mButtonDrawable field through jOOR reflection.
 */
package cn.mellator.app.basic.extension

import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Build.VERSION_CODES.M
import android.widget.CompoundButton
import org.joor.Reflect

fun CompoundButton.buttonDrawable(): Drawable? {
    return if (Build.VERSION.SDK_INT >= M) {
        buttonDrawable
    } else {
        Reflect.on(this).get<Drawable>("mButtonDrawable")
    }
}
