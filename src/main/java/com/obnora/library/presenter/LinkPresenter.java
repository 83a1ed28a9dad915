/*
 * Connects a view to link loading: onLoad starts a LinkPreviewTask with this presenter as its
 * callback, and each outcome the task reports is passed on to the matching view method.
 */
package com.obnora.library.presenter;

import android.content.Context;

import com.obnora.library.callback.Callback;
import com.obnora.library.http.task.LinkPreviewTask;
import com.obnora.library.model.Link;

public class LinkPresenter implements LinkPresenterContract.Actions, Callback {

    private LinkPresenterContract.View mView;

    private Context mContext;

    public LinkPresenter(Context context, LinkPresenterContract.View view) {
        this.mView = view;
        this.mContext = context;
    }

    @Override
    public void onLoad(String url) {
        new LinkPreviewTask(mContext, url, this).start();

    }

    @Override
    public void onSuccess(Link link) {
        // No thread switch happens here, so the view is called on whichever thread the task
        // reports from.
        mView.onFinish(link);
    }

    @Override
    public void onFailed() {
        mView.showFailedLoadView();
    }

    @Override
    public void onMalformedUrl() {
        mView.showInvalidLinkView();
    }
}
