package com.quamedex.tpms.ui.view;

/**
 * An empty class. BaseDialogController imports the same simple name from com.quamedex.tpms.utils.
 */
public final class ViewUtils {
}
