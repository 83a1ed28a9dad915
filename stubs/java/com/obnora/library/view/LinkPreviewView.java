// Piece of the AndroidLinkPreview library (com.obnora.library) missing from the tree: the preview card's view, which the app only shows and hides.
package com.obnora.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LinkPreviewView extends FrameLayout {
    public LinkPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
