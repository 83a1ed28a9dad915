/*
 * A PopupWindow subclass with no members of its own.
 */
package com.dranonix.lollipop.custom_view.agora;

import android.widget.PopupWindow;

public class FaceBeautificationPopupWindow extends PopupWindow {
}
