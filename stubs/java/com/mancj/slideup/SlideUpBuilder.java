// Small replacement for SlideUp-Android's builder: gravity, gestures and touch area are taken and not used, as the panel only shows and hides.
package com.mancj.slideup;

import android.view.View;

public class SlideUpBuilder {
    private final View mView;
    private SlideUp.State mStartState = SlideUp.State.HIDDEN;
    private boolean mHideSoftInput;

    public SlideUpBuilder(View view) {
        mView = view;
    }

    public SlideUpBuilder withStartState(SlideUp.State startState) {
        mStartState = startState;
        return this;
    }

    public SlideUpBuilder withStartGravity(int gravity) {
        return this;
    }

    public SlideUpBuilder withGesturesEnabled(boolean enabled) {
        return this;
    }

    public SlideUpBuilder withHideSoftInputWhenDisplayed(boolean hide) {
        mHideSoftInput = hide;
        return this;
    }

    public SlideUpBuilder withTouchableAreaDp(float dp) {
        return this;
    }

    public SlideUp build() {
        return new SlideUp(mView, mStartState, mHideSoftInput);
    }
}
