/*
 * Contract for a list-item binder: the layout it uses and how it fills a view holder from a
 * position and payloads.
 */
package cn.mellator.app.basic.util.ui.rv;

import androidx.annotation.LayoutRes;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface ItemBinder {
    void bind(@NotNull ItemViewHolder itemViewHolder, int position, @NotNull List<Object> payloads);

    @LayoutRes
    int getLayoutRes();
}
