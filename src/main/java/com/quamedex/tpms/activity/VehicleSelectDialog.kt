/*
 * Shows a list of vehicle types sorted by category and saves the one the user picks through
 * DataRepo. The content is built in the show listener, so each show inflates a fresh layout and
 * checks the current vehicle type. Clicking a row marks it activated. OK stores the type of the
 * first activated visible row and dismisses; Close only dismisses.
 */
package com.quamedex.tpms.activity

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView
import android.widget.SimpleAdapter
import android.widget.TextView
import androidx.core.view.children
import app.ui.binding.VehicleSelectorDialogBinding
import cn.mellator.app.basic.extension.findContentFrame
import cn.mellator.libs.tpms.api.VehicleType
import com.quamedex.bases.utils.LogUtils
import com.quamedex.tpms.R
import com.quamedex.tpms.config.getVehicleDisplayText
import com.quamedex.tpms.config.getVehicleIconRes
import com.quamedex.tpms.data.DataRepo
import com.quamedex.tpms.utils.TpmsHelper

/**
 * By default lists the vehicle types the current source supports; the translucent theme is fixed.
 */
class VehicleSelectDialog @JvmOverloads constructor(context: Context,types: List<VehicleType> = with(DataRepo) { TpmsHelper.currentSourceType().getSupportedVehicleTypes() }) : BasicDialog(context, R.style.Dialog_TranslucentDialog) {

    init {
        // Turns off both the framework's and BasicDialog's outside-touch dismissal;
        // canCancelOnTouchOutside is not overridden, so every DISMISS message is still handled.
        setCanceledOnTouchOutside(false)
        // Goes into BasicDialog's single show-listener slot, so a later setOnShowListener call
        // would replace it and the list would not be built.
        setOnShowListener { onShowDialog(context, types, it) }
    }

    private fun onShowDialog(context: Context, types: List<VehicleType>, dialog: DialogInterface) {
        populateVehicles(context, types)
    }

    private fun populateVehicles(context: Context, list: List<VehicleType>) {
        val binding = VehicleSelectorDialogBinding.inflate(
            LayoutInflater.from(context),
            window!!.findContentFrame(),
            false
        )
        setContentView(binding.root)

        val currVehicleType = DataRepo.getVehicleType()
        // first: adapter rows, second: position of the current vehicle type or -1
        val index = list.sortedBy {
            it.category
        }.mapIndexed { index, value: VehicleType ->
            mapOf(
                "name" to value.getVehicleDisplayText(context),
                "imageResId" to value.getVehicleIconRes(),
                "vehicleType" to value,

            ) to index to if (currVehicleType == value) index else -1
        }.let {
            it.map { (m, _) -> m.first }.toList() to (it.findLast { (_, i) -> i != -1 }?.second ?: -1)
        }

        binding.vehicles.choiceMode = ListView.CHOICE_MODE_SINGLE
        // Each key in the from array is bound to the view at the same index in the to array.
        binding.vehicles.adapter = SimpleAdapter(
            context,
            index.first,
            R.layout.item_vehicle_select,
            arrayOf("name", "imageResId", "vehicleType"),
            intArrayOf(R.id.tv_vehicle_name, R.id.iv_vehicle, R.id.ll_vehicle_select)
        ).apply {
            // Returns true only for the VehicleType value, after storing it as the view's tag and
            // marking the view selected when it is the current type. For name and icon it returns
            // false, so SimpleAdapter's default text and image binding applies.
            viewBinder =
                SimpleAdapter.ViewBinder { view: View, data: Any?, s: String ->
                    if (data is VehicleType) {
                        view.tag = data

                        if (data == DataRepo.getCurrentVehicleType())
                        {
                            LogUtils.debug("VehicleSelectDialog","data:"+data+" "+view)
                            view.isSelected = true
                        }
                        true
                    } else {
                        false
                    }
                }
        }
        LogUtils.debug("VehicleSelectDialog","currVehicleType:"+currVehicleType+" "+index.second)
        // With single choice mode this preselects the current type's row; nothing is checked when
        // it is absent.
        if (index.second != -1) {
            binding.vehicles.setItemChecked(index.second, true)
        }

        // Activation is only ever set here, never cleared, so every clicked row stays activated.
        binding.vehicles.setOnItemClickListener { _, view, _, _ ->
            view.isActivated = true
        }


        // Only rows attached as ListView children are checked, and the first activated one wins.
        // If none is activated, or its tag is not a VehicleType, nothing is saved and the dialog
        // stays open.
        binding.btnOk.setOnClickListener {
            //获取选中的vehicles
            val selectedViews =
                binding.vehicles.children.filter {
                    it.isActivated
                }
            LogUtils.debug("VehicleSelectDialog","selectedViews:"+selectedViews.joinToString {
                it.findViewById<TextView>(R.id.tv_vehicle_name).text
            })

            selectedViews.firstOrNull()?.let {
                LogUtils.debug("VehicleSelectDialog","setVehicleType:"+it.tag)
                (it.tag as? VehicleType)?.let {
                    DataRepo.setVehicleType(it)
                    dismiss()
                }
            }
        }

        // Closes without saving; the stored vehicle type is unchanged.
        binding.btnClose.setOnClickListener {
            dismiss()
        }
    }

}
