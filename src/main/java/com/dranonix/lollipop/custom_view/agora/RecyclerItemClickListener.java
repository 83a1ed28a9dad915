/*
 * Holds the single, double and long click callbacks with a position that GridVideoViewContainer
 * takes as its item handler.
 */
package com.dranonix.lollipop.custom_view.agora;

import android.view.View;

public class RecyclerItemClickListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemDoubleClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
