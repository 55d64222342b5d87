/*
 * Lets a list item tell whether another object is the same item and whether its content matches.
 */
package cn.mellator.app.basic.util.ui.rv;

import org.jetbrains.annotations.NotNull;

public interface ItemMatcher {
    boolean isSameContent(@NotNull Object other);

    boolean isSameItem(@NotNull Object other);
}
