package com.dranonix.lollipop.custom_view;

/**
 * Callback invoked when the back key is pressed while the soft keyboard is shown.
 */
public interface EditTextImeBackListener {

    /**
     * Receives the edit text that saw the back key and its current text.
     */
    void onImeBack(EditTextBackEvent ctrl, String text);
}
