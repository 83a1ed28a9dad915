/*
 * Callback for a click on a list item, receiving its position and data.
 */
package com.dranonix.lollipop.custom_view.propeller.ui.popup;

public interface ItemClickHandler {

    void onItemClicked(int position, final Object data);
}
