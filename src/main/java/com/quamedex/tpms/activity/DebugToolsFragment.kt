/*
 * Builds the developer debug screen from one binding. A ViewPager shows two pages whose views are
 * already inflated in the layout. The tab views both follow and drive the selected page. Each page
 * has a parse button and a clear button. Parsing reads the typed text only when the button is
 * pressed and shows the text of the parser's result. The BLE page first turns the checked radio
 * button into a protocol.
 */
package com.quamedex.tpms.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.ui.binding.DebugToolsBinding
import com.quamedex.tpms.R
import com.quamedex.tpms.data.bluetooth.BluetoothProtocol
import com.quamedex.tpms.data.bluetooth.parseDebugInput
import com.quamedex.tpms.data.peripheral.parseBcsUsbRawFrames

/**
 * The debug tools of the settings' developer menu: two pages, a BLE advertisement parser and a
 * USB (55 AA) frame parser. Hex typed into a page is decoded into the page's result text.
 */
class DebugToolsFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(): DebugToolsFragment = DebugToolsFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DebugToolsBinding.inflate(inflater, container, false)
        val pager = binding.debugToolsPager
        val tabs = listOf(binding.tabBleParser, binding.tabUsbParser)
        // The pages stand in the pager's layout; the adapter hands them out by position.
        val pages = listOf<View>(binding.bleParserPage.root, binding.usbParserPage.root)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = pages.size
            // Each page is its own key, because instantiateItem returns the page view itself.
            override fun isViewFromObject(view: View, item: Any) = view === item
            // The page is not added to the container here, since it already sits in the pager's
            // layout.
            override fun instantiateItem(container: ViewGroup, position: Int): Any = pages[position]
            // Left empty on purpose. If a page were removed here, instantiateItem would not add it
            // back, and the page would be lost.
            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {}
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Exactly one tab is selected: the one whose index equals the page.
                tabs.forEachIndexed { index, tab -> tab.isSelected = index == position }
            }
        })
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { pager.currentItem = index } }
        // onPageSelected does not fire for the first page shown, so the first tab is selected by
        // hand.
        tabs[0].isSelected = true

        with(binding.bleParserPage) {
            btnParseBleFrame.setOnClickListener {
                // Any other checked id, including -1 when no button is checked, falls back to Auto
                // detection.
                val mode = when (rgBleSource.checkedRadioButtonId) {
                    R.id.rb_ble_source_bcs -> BluetoothProtocol.BCS
                    R.id.rb_ble_source_tc -> BluetoothProtocol.TC
                    else -> BluetoothProtocol.Auto
                }
                tvBleParseResult.text = parseDebugInput(etBleRawFrame.text.toString(), mode).text
            }
            btnClearBleFrame.setOnClickListener {
                // Input and result are cleared together, so an old result is not left beside new
                // input.
                etBleRawFrame.text.clear()
                tvBleParseResult.text = ""
            }
        }
        with(binding.usbParserPage) {
            btnParseUsbFrame.setOnClickListener {
                tvUsbParseResult.text = parseBcsUsbRawFrames(etUsbRawFrame.text.toString()).text
            }
            btnClearUsbFrame.setOnClickListener {
                etUsbRawFrame.text.clear()
                tvUsbParseResult.text = ""
            }
        }
        return binding.root
    }
}
