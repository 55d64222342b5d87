package com.quamedex.tpms.pandora;

import f6.l_2;

/**
 * Final holder for a single private name constant; it exposes nothing.
 */
public final class ActivityNames {
    @l_2
    private static final String activitiesHolderName = "ActivitiesHolder";
}
