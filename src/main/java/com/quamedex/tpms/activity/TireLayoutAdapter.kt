/*
 * Adapts tire pressure monitoring data to the vehicle layout by building one TireState view per
 * wheel position and wrapping it in a holder. Bound data, resets and unit changes are all
 * forwarded to that view, with display units read from the shared UserSettings instance each time.
 */
package com.quamedex.tpms.activity

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import cn.mellator.libs.tpms.api.TpmsData
import cn.mellator.libs.tpms.api.VehicleType
import cn.mellator.libs.tpms.api.WheelPosition
import com.quamedex.tpms.config.UserSettings
import com.quamedex.tpms.ui.VehicleLayout
import com.quamedex.tpms.ui.view.TireState

class TireLayoutAdapter : VehicleLayout.DataStateListener<TireLayoutAdapter.TireViewHolder> {
    /**
     * The view defaults to the TireState itself, so the layout adds the same object this adapter
     * later updates.
     */
    class TireViewHolder(
        val state: TireState,
        override val view: View = state
    ) : VehicleLayout.DataLayout

    override fun createDataLayout(
        context: Context,
        parent: ViewGroup,
        type: VehicleType,
        loc: WheelPosition
    ): TireViewHolder {
        // The wheel's side sets the view's orientation, and its short name becomes the view's tag.
        val newTireView = TireState(context, loc.lrSide)
        newTireView.setTAG(loc.easyName)
        return TireViewHolder(newTireView)
    }

    override fun onDataBound(
        tireImg: ImageView, dataLayout: TireViewHolder, tireLoc: WheelPosition, data: TpmsData
    ) {
        // The tire image comes from the layout and is passed through, so the state view can update
        // it alongside the readings.
        dataLayout.state.showData(data, tireImg, UserSettings.getInstance())
    }

    override fun resetDataLayout(dataLayout: TireViewHolder) {
        dataLayout.state.showNormal()
    }

    /**
     * The incoming value is not used; only the pressure unit label is refreshed from current
     * settings.
     */
    override fun onValueChanged(v: TireViewHolder, value: Int) {
        v.state.setPressureUnit(UserSettings.getInstance().getPressureUnitLabel())
    }

    /**
     * The status argument is unused; the temperature unit label is reloaded from settings instead.
     */
    override fun onStatusChanged(v: TireViewHolder, status: Int) {
        v.state.setTemperatureUnit(UserSettings.getInstance().getTemperatureUnitLabel())
    }

    override fun onTireViewsReady(tires: List<VehicleLayout.TireBinding<TireViewHolder>>) {

    }
}
