/*
 * Shows or hides the no-device label as the repository's tire status changes; collectLatest drops
 * any unfinished handling when a newer status arrives.
 */
package com.quamedex.tpms.service

import app.ui.binding.FloatingTpmsWindowBinding
import cn.mellator.app.basic.extension.setGoneIfVisible
import cn.mellator.app.basic.extension.showView
import com.quamedex.tpms.data.DataRepo
import com.quamedex.tpms.data.TpmsData
import kotlinx.coroutines.flow.collectLatest

suspend fun dataStateJob(
    binding: FloatingTpmsWindowBinding
) = DataRepo.getTireStatus().collectLatest { status ->
    if (status == TpmsData.NoData) {
        binding.tvNoDevice.showView()
    } else if (status == null) {
        binding.tvNoDevice.setGoneIfVisible()
    }
}
