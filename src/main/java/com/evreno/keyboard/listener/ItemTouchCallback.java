package com.evreno.keyboard.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Receives drag moves and swipes from a list of view holders.
 */
public interface ItemTouchCallback {
    void onItemMoved(int oldPos, int newPos) ;
    void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction);

}
