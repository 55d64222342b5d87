/*
 * Adds a delay-first postDelayed overload that forwards to Handler.postDelayed.
 */
package cn.mellator.app.basic.extension

import android.os.Handler

// extension method wrapper
fun Handler.postDelayed(delay:Long,action:Runnable){
    this.postDelayed(action,delay)
}
