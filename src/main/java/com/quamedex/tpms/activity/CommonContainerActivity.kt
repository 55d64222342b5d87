/*
 * Hosts a single fragment chosen by a string key in the launch intent, beneath a title bar with a
 * back button. start builds that intent, and onCreate adds the fragment only on first creation,
 * because the fragment manager restores it after a recreation. An unrecognised key finishes the
 * activity at once. getContentView inflates a separate copy of the same layout for the base
 * class's AutoSize layout sync.
 */
package com.quamedex.tpms.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import cn.mellator.app.basic.extension.contentFrame
import com.quamedex.tpms.R
import app.ui.binding.ActivityCommonContainerBinding

/**
 * Container that hosts a single Fragment based on a key passed via intent extras.
 */
class CommonContainerActivity : BaseAdaptedFragmentActivity(), View.OnClickListener {
    /**
     * DEBUG_TOOLS_KEY is public so callers can pass it to start, and it is the only key
     * createFragment recognises.
     */
    companion object Launcher {
        const val DEBUG_TOOLS_KEY = "debug_tools"
        private const val FRAGMENT_KEY_EXTRA = "fragment_key"
        private const val TITLE_EXTRA = "title"

        @JvmStatic
        fun start(context: Context, fragmentKey: String, title: String) {
            context.startActivity(
                Intent(context, CommonContainerActivity::class.java)
                    .putExtra(FRAGMENT_KEY_EXTRA, fragmentKey)
                    .putExtra(TITLE_EXTRA, title)
            )
        }
    }

    private lateinit var viewBinding: ActivityCommonContainerBinding

    /**
     * Returns null for any other key or a missing key, which makes onCreate finish.
     */
    private fun createFragment(fragmentKey: String?): Fragment? {
        return when (fragmentKey) {
            DEBUG_TOOLS_KEY -> DebugToolsFragment.newInstance()
            else -> null
        }
    }

    /**
     * contentFrame supplies layout params, but the view is not attached to it.
     */
    private fun inflateBinding(): ActivityCommonContainerBinding {
        return ActivityCommonContainerBinding.inflate(
            layoutInflater,
            contentFrame,
            false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = inflateBinding()
        setContentView(viewBinding.root)
        window.setBackgroundDrawableResource(R.drawable.main_bg)
        viewBinding.flBack.setOnClickListener(this)
        viewBinding.tvTitle.text = intent.getStringExtra(TITLE_EXTRA) ?: ""
        // Skipped on recreation so the restored fragment is not added a second time.
        if (savedInstanceState == null) {
            val fragment: Fragment? = createFragment(intent.getStringExtra(FRAGMENT_KEY_EXTRA))
            if (fragment == null) {
                finish()
                return
            }
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commit()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.fl_back -> finish()
        }
    }

    /**
     * Returns a newly inflated, unattached view on each call, not the view that is on screen.
     */
    override fun getContentView(): View {
        val decorView = inflateBinding().root
        return decorView
    }
}
