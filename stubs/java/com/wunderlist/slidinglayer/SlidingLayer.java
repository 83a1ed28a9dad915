// Small replacement for Wunderlist's SlidingLayer: a FrameLayout that opens (shown), closes (hidden) and peeks in by a preview offset from the right edge.
package com.wunderlist.slidinglayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SlidingLayer extends FrameLayout {
    private OnScrollListener mScrollListener;
    private OnInteractListener mInteractListener;
    private boolean mOpened;

    public SlidingLayer(Context context) {
        this(context, null);
    }

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(INVISIBLE);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    public void setOnInteractListener(OnInteractListener listener) {
        mInteractListener = listener;
    }

    /**
     * smoothAnim is ignored and the layer jumps open; Wunderlist's layer scrolls in when it is
     * true, calling onScroll as it moves.
     */
    public void openLayer(boolean smoothAnim) {
        if (mOpened) return;
        mOpened = true;
        if (mInteractListener != null) mInteractListener.onOpen();
        setTranslationX(0);
        setVisibility(VISIBLE);
        if (mInteractListener != null) mInteractListener.onOpened();
    }

    /**
     * smoothAnim is ignored here as well; the layer vanishes at once.
     */
    public void closeLayer(boolean smoothAnim) {
        if (!mOpened) return;
        mOpened = false;
        if (mInteractListener != null) mInteractListener.onClose();
        setVisibility(INVISIBLE);
        if (mInteractListener != null) mInteractListener.onClosed();
    }

    public void setPreviewOffsetDistance(int distance) {
        if (mOpened) return;
        if (distance > 0) {
            if (mInteractListener != null) mInteractListener.onShowPreview();
            setTranslationX(Math.max(0, getWidth() - distance));
            setVisibility(VISIBLE);
            if (mScrollListener != null) mScrollListener.onScroll(distance);
            if (mInteractListener != null) mInteractListener.onPreviewShowed();
        } else {
            setTranslationX(0);
            setVisibility(INVISIBLE);
        }
    }

    public interface OnScrollListener {
        void onScroll(int absoluteScroll);
    }

    public interface OnInteractListener {
        void onOpen();

        void onShowPreview();

        void onClose();

        void onOpened();

        void onPreviewShowed();

        void onClosed();
    }
}
