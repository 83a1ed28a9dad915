/*
 * Holds app-wide state that screens reach through the static instance stored in onCreate, so
 * getInstance returns null only before onCreate has run. Foreground tracking is a counter of
 * started activities that onActivityStarted raises and onActivityStopped lowers. Android starts
 * the next activity before it stops the previous one, so the count stays above zero while the user
 * moves between screens. The other methods keep the private-chat id and hand out ExoPlayer data
 * sources.
 */
package com.dranonix.lollipop.common;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.common.socket.SocketManager;

import io.agora.rtc.RtcEngine;

/**
 * The application: one shared Gson, foreground tracking by started activities, the user id of the
 * private chat on screen (-1 when none), and the media and RTC helpers the screens call.
 */
public class MyApp extends Application implements Application.ActivityLifecycleCallbacks {
    private static MyApp sInstance;
    /**
     * Gson keeps no per-call state, so one instance can serve every caller and every thread.
     */
    private static final Gson sGson = new Gson();
    private int mStartedActivities = 0;
    private int mCurrentPrivateChatUserId = -1;

    public static MyApp getInstance() {
        return sInstance;
    }

    public static Gson getGSon() {
        return sGson;
    }

    @Override public void onCreate() {
        super.onCreate();
        sInstance = this;
        registerActivityLifecycleCallbacks(this);
        // Connectivity changes reconnect or disconnect the shared socket.
        registerReceiver(new SocketManager.NetReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public boolean isAppInForeground() {
        return mStartedActivities > 0;
    }

    public int getCurrentPrivateChatUserId() {
        return mCurrentPrivateChatUserId;
    }

    public void setCurrentPrivateChatUserId(int userId) {
        mCurrentPrivateChatUserId = userId;
    }

    public void releaseAgora() {
        // destroy is static and acts on the SDK's single engine, whichever screen created it.
        RtcEngine.destroy();
    }

    /**
     * No extension renderers are bundled.
     */
    public boolean useExtensionRenderers() {
        return false;
    }

    public DataSource.Factory buildDataSourceFactory() {
        // The user agent combines the app name with version details, and each source the factory
        // makes reads through this context.
        return new DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(R.string.app_name)));
    }

    @Override public void onActivityStarted(Activity activity) {
        mStartedActivities++;
    }

    @Override public void onActivityStopped(Activity activity) {
        mStartedActivities--;
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override public void onActivityResumed(Activity activity) {
    }

    @Override public void onActivityPaused(Activity activity) {
    }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override public void onActivityDestroyed(Activity activity) {
    }
}
