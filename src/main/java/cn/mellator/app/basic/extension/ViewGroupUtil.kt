/*
 * Adds an addView overload that builds the child in block and adds it immediately.
 */
package cn.mellator.app.basic.extension

import android.view.View
import android.view.ViewGroup

// extension method wrapper
fun ViewGroup.addView(block:()->View){
    this.addView(block())
}
