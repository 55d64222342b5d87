/*
 * Binds the fragment_debug_tools layout: a LinearLayout root holding a tab bar with two tab
 * labels, a ViewPager, and two page views that are each wrapped in their own nested binding.
 * inflate always inflates detached, optionally adds the root to parent, and hands it to bind. bind
 * checks six IDs in a fixed order and builds each nested binding as soon as its page view is
 * found. It either returns one object holding everything or throws a NullPointerException naming
 * the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.quamedex.tpms.R;

public final class DebugToolsBinding implements ViewBinding {
    @androidx.annotation.NonNull
    private final LinearLayout rootView;

    /**
     * A nested binding built by DebugBleParserBinding.bind from the view with ID ble_parser_page,
     * not the raw view.
     */
    @androidx.annotation.NonNull
    public final DebugBleParserBinding bleParserPage;

    @androidx.annotation.NonNull
    public final ViewPager debugToolsPager;

    @androidx.annotation.NonNull
    public final LinearLayout tabBar;

    @androidx.annotation.NonNull
    public final TextView tabBleParser;

    @androidx.annotation.NonNull
    public final TextView tabUsbParser;

    /**
     * Built the same way from usb_parser_page, but only after all the other lookups have
     * succeeded.
     */
    @androidx.annotation.NonNull
    public final DebugUsbParserBinding usbParserPage;

    private DebugToolsBinding(@androidx.annotation.NonNull LinearLayout rootView,
            @androidx.annotation.NonNull DebugBleParserBinding bleParserPage,
            @androidx.annotation.NonNull ViewPager debugToolsPager,
            @androidx.annotation.NonNull LinearLayout tabBar,
            @androidx.annotation.NonNull TextView tabBleParser,
            @androidx.annotation.NonNull TextView tabUsbParser,
            @androidx.annotation.NonNull DebugUsbParserBinding usbParserPage) {
        this.rootView = rootView;
        this.bleParserPage = bleParserPage;
        this.debugToolsPager = debugToolsPager;
        this.tabBar = tabBar;
        this.tabBleParser = tabBleParser;
        this.tabUsbParser = tabUsbParser;
        this.usbParserPage = usbParserPage;
    }

    @Override
    @androidx.annotation.NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static DebugToolsBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static DebugToolsBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater uses parent for layout params but never attaches the view itself. Adding
        // happens below only when asked, and then parent must not be null.
        View root = inflater.inflate(R.layout.fragment_debug_tools, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static DebugToolsBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        // id is set before each lookup, so a break leaves it naming the view that failed. If both
        // tab_bar and usb_parser_page are missing, the message names tab_bar because it is checked
        // first.
        missingId: {
            id = R.id.ble_parser_page;
            View bleParserPage = ViewBindings.findChildViewById(rootView, id);
            if (bleParserPage == null) {
                break missingId;
            }
            // The page view is wrapped by DebugBleParserBinding, and that bind runs before the
            // remaining lookups here.
            DebugBleParserBinding binding_bleParserPage = DebugBleParserBinding.bind(bleParserPage);

            id = R.id.debug_tools_pager;
            ViewPager debugToolsPager = ViewBindings.findChildViewById(rootView, id);
            if (debugToolsPager == null) {
                break missingId;
            }

            id = R.id.tab_bar;
            LinearLayout tabBar = ViewBindings.findChildViewById(rootView, id);
            if (tabBar == null) {
                break missingId;
            }

            id = R.id.tab_ble_parser;
            TextView tabBleParser = ViewBindings.findChildViewById(rootView, id);
            if (tabBleParser == null) {
                break missingId;
            }

            id = R.id.tab_usb_parser;
            TextView tabUsbParser = ViewBindings.findChildViewById(rootView, id);
            if (tabUsbParser == null) {
                break missingId;
            }

            id = R.id.usb_parser_page;
            View usbParserPage = ViewBindings.findChildViewById(rootView, id);
            if (usbParserPage == null) {
                break missingId;
            }
            // Reached only after the five earlier lookups succeed, so any failure inside this
            // nested bind is raised after those checks.
            DebugUsbParserBinding binding_usbParserPage = DebugUsbParserBinding.bind(usbParserPage);

            // The root cast requires the top view to be a LinearLayout. Any other root type throws
            // ClassCastException here, and only after every child was found.
            return new DebugToolsBinding((LinearLayout) rootView, binding_bleParserPage, debugToolsPager, tabBar, tabBleParser, tabUsbParser, binding_usbParserPage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
