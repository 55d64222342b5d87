/*
 * Holds four private string keys named for a scan record view's x and y position, width and
 * height.
 */
package com.quamedex.tpms.data;

import org.jetbrains.annotations.NotNull;

public final class ScanRecordViewKeys {

    @NotNull
    private static final String SCAN_RECORD_VIEW_POS_X = "scan_record_view_pos_x3";

    @NotNull
    private static final String SCAN_RECORD_VIEW_POS_Y = "scan_record_view_pos_y3";

    @NotNull
    private static final String SCAN_RECORD_VIEW_WIDTH = "scan_record_view_w2";

    @NotNull
    private static final String SCAN_RECORD_VIEW_HEIGHT = "scan_record_view_h2";


}
