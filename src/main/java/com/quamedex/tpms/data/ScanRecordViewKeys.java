package com.quamedex.tpms.data;

import f6.l_2;

/**
 * Holds private key strings for scan record view position, width and height.
 */
public final class ScanRecordViewKeys {

    @l_2
    private static final String SCAN_RECORD_VIEW_POS_X = "scan_record_view_pos_x3";

    @l_2
    private static final String SCAN_RECORD_VIEW_POS_Y = "scan_record_view_pos_y3";

    @l_2
    private static final String SCAN_RECORD_VIEW_WIDTH = "scan_record_view_w2";

    @l_2
    private static final String SCAN_RECORD_VIEW_HEIGHT = "scan_record_view_h2";


}
