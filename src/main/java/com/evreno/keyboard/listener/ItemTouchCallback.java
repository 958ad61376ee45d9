package com.evreno.keyboard.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Receives drag moves and bind notifications from a list of view holders.
 */
public interface ItemTouchCallback {
    void onItemMoved(int oldPos, int newPos) ;
    void onItemBound(RecyclerView.ViewHolder viewHolder, int pos);

}
