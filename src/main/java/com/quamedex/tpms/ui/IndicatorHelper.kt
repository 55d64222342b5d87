package com.quamedex.tpms.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintHelper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import cn.mellator.app.basic.extension.dpToPx
import cn.mellator.libs.tpms.api.TpmsData
import cn.mellator.libs.tpms.api.VehicleType
import com.quamedex.tpms.R

/**
 * Marks each tire of the vehicle with a dot after every layout pass: green while its last reading
 * (kept on the tire image under tpms_data) is normal, red while it is abnormal, none before the
 * first reading. The dots are drawn on the vehicle layout's overlay, above its children.
 */
class IndicatorHelper @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintHelper(context, attrs) {

    class VehicleTireViews(
        val vehicleType: VehicleType,
        val tireViews: List<VehicleLayout.TireBinding<*>>
    )

    private var vehicleTireViews: VehicleTireViews? = null
    private val dots = ArrayList<GradientDrawable>()
    private val dotRadius = dpToPx(6)

    /** Null removes the dots. */
    fun setVehicleTireViews(views: VehicleTireViews?) {
        vehicleTireViews = views
        referencedIds = views?.tireViews?.map { it.ivTire.id }?.toIntArray() ?: intArrayOf()
        requestLayout()
    }

    override fun updatePostLayout(container: ConstraintLayout) {
        dots.forEach { container.overlay.remove(it) }
        dots.clear()
        vehicleTireViews?.tireViews?.forEach { tire ->
            val data = tire.ivTire.getTag(R.id.tpms_data) as? TpmsData ?: return@forEach
            val x = tire.ivTire.left + tire.ivTire.width / 2
            val y = tire.ivTire.top + tire.ivTire.height / 2
            val dot = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(ContextCompat.getColor(context,
                    if (data.hasAbnormal) R.color.warning_red else R.color.normal_green))
                setBounds(x - dotRadius, y - dotRadius, x + dotRadius, y + dotRadius)
            }
            container.overlay.add(dot)
            dots.add(dot)
        }
    }
}
