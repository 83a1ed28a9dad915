// Stand-in for ExoPlayer's PlayerView: a media player is a renderer; plain, renders nothing.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

/**
 * A black surface with the controller on top. The controller is the app's layout
 * exo_player_control_view (it holds the views the app looks up, such as exo_volume).
 */
public class PlayerView extends FrameLayout {
    public static final int SHOW_BUFFERING_ALWAYS = 2;

    private final SurfaceView surfaceView;
    private final View controller;
    private final Runnable hideAction = this::hideController;
    private Player player;
    private int showBuffering;
    private int controllerShowTimeoutMs = 5000;
    private boolean controllerHideOnTouch = true;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int layout = getResources().getIdentifier("exo_player_control_view", "layout", context.getPackageName());
        controller = LayoutInflater.from(context).inflate(layout, this, false);
        addView(controller);
        setOnClickListener(v -> {
            if (controller.getVisibility() == VISIBLE && controllerHideOnTouch) hideController();
            else showController();
        });
    }

    /**
     * Only kept; ExoPlayer's view also hands the player its video surface and binds the controls,
     * which this one never does.
     */
    public void setPlayer(Player player) {
        this.player = player;
    }

    public View getVideoSurfaceView() {
        return surfaceView;
    }

    public void showController() {
        removeCallbacks(hideAction);
        controller.setVisibility(VISIBLE);
        if (controllerShowTimeoutMs > 0) postDelayed(hideAction, controllerShowTimeoutMs);
    }

    public void hideController() {
        removeCallbacks(hideAction);
        controller.setVisibility(GONE);
    }

    public void setControllerShowTimeoutMs(int controllerShowTimeoutMs) {
        this.controllerShowTimeoutMs = controllerShowTimeoutMs;
    }

    public void setControllerHideOnTouch(boolean controllerHideOnTouch) {
        this.controllerHideOnTouch = controllerHideOnTouch;
    }

    /**
     * Stored only; no buffering indicator is ever drawn, unlike ExoPlayer's view.
     */
    public void setShowBuffering(int showBuffering) {
        this.showBuffering = showBuffering;
    }
}
