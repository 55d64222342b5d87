package cn.mellator.app.basic.extension

import androidx.lifecycle.ViewModelStore

/**
 * The process-wide ViewModelStore behind persistentViewModel and lazyPersistentViewModels: its
 * ViewModels live as long as the application.
 */
object ViewModelStoreHolder {
    val store: ViewModelStore = ViewModelStore()
}
