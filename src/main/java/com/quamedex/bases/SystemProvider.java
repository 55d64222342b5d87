/*
 * Interface for a source of the current TwUtilHelper state, stored in ComponentBuilder.provider.
 */
package com.quamedex.bases;

import com.quamedex.bases.system.topway.TwUtilHelper;

public interface SystemProvider {

    TwUtilHelper getState();
}
