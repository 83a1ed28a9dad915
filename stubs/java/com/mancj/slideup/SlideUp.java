// Small replacement for SlideUp-Android's panel: shows and hides its view (no slide animation or drag).
package com.mancj.slideup;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SlideUp {
    public enum State {HIDDEN, SHOWED}

    private final View mView;
    private final boolean mHideSoftInput;

    SlideUp(View view, State startState, boolean hideSoftInput) {
        mView = view;
        mHideSoftInput = hideSoftInput;
        mView.setVisibility(startState == State.SHOWED ? View.VISIBLE : View.GONE);
    }

    public void show() {
        if (mHideSoftInput) {
            InputMethodManager imm = (InputMethodManager) mView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
        }
        mView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mView.setVisibility(View.GONE);
    }

    public boolean isVisible() {
        return mView.getVisibility() == View.VISIBLE;
    }
}
