/*
 * Wraps the back_button_overlay layout in a FrameLayout so it can be placed as one view. Each of
 * the three constructors inflates the layout once per instance.
 */
package com.dranonix.lollipop.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dranonix.lollipop.R;

/**
 * A user defined view that hosts the back button overlay layout
 */

public class BackButtonOverlayView extends FrameLayout {

    public BackButtonOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public BackButtonOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BackButtonOverlayView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // A null root means the XML root's own layout attributes are dropped, and addView gives
        // the child the FrameLayout defaults instead.
        View customView = inflate(getContext(), R.layout.back_button_overlay, null);
        addView(customView);
    }
}
