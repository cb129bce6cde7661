/*
 * Callback that receives the position of a clicked item.
 */
package com.mivorio.dev750372.app887293;

public interface ItemClickListener {
    void onItemClick(int position);
}
