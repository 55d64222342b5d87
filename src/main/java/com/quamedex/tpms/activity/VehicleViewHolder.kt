/*
 * Adapts an inflated tire data item binding to VehicleLayout.DataLayout by exposing its root view,
 * and the secondary constructor inflates the binding against a parent without attaching it.
 */
package com.quamedex.tpms.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.TireSimpleDataItemBinding
import com.quamedex.tpms.ui.VehicleLayout

class VehicleViewHolder(
    @JvmField val binding: TireSimpleDataItemBinding
) : VehicleLayout.DataLayout {
    constructor(context: Context, parent: ViewGroup) : this(
        TireSimpleDataItemBinding.inflate(LayoutInflater.from(context), parent, false)
    )

    override val view: View get() = binding.root
}
