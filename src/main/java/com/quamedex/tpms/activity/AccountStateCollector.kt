/*
 * Applies each emitted account state to the main screen: it shows either the logged-out label or
 * the avatar, sets the account area's accessibility text, and loads or clears the avatar through
 * Glide. It then queues an account refresh on the view's message queue and records a stats event.
 */
package com.quamedex.tpms.activity

import androidx.core.view.isVisible
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.bumptech.glide.Glide
import com.quamedex.tpms.R
import com.quamedex.tpms.account.AccountRepository
import com.quamedex.tpms.stats.TpmsLaunchStats

internal class AccountStateCollector(
    private val activity: MainActivity
) : suspend (@JvmSuppressWildcards AccountRepository.State) -> Unit {
    override suspend fun invoke(account: AccountRepository.State) {
        with(activity) {
            viewBinding.tvAccountLoggedOut.isVisible = !account.isLoggedIn
            viewBinding.ivAccountAvatar.isVisible = account.isLoggedIn
            viewBinding.flAccount.contentDescription = getString(
                if (account.isLoggedIn)
                    R.string.account_logout
                else
                    R.string.account_login
            )
            if (account.isLoggedIn) {
                // The same vector drawable is used while loading and when loading fails, so a
                // logged-in user always gets some avatar image.
                val placeholder = VectorDrawableCompat.create(
                    resources,
                    R.drawable.account_default_avatar,
                    theme,
                )
                Glide.with(this)
                    .load(account.faceUrl)
                    .circleCrop()
                    .placeholder(placeholder)
                    .error(placeholder)
                    .into(viewBinding.ivAccountAvatar)
            } else {
                // Clearing cancels any pending load so a late result cannot repaint the avatar
                // after logout.
                Glide.with(this).clear(viewBinding.ivAccountAvatar)
                viewBinding.ivAccountAvatar.setImageDrawable(null)
            }
            viewBinding.root.post { refreshAccount() }
            TpmsLaunchStats.recordVisibleUse()
        }
    }
}
