/*
 * Pairs the presenter's single action, loading a link, with the three view outcomes it drives.
 */
package com.obnora.library.presenter;

import com.obnora.library.model.Link;

public interface LinkPresenterContract {

    interface Actions {
        void onLoad(String link);
    }

    interface View {
        void onFinish(Link link);

        void showFailedLoadView();

        void showInvalidLinkView();
    }
}
