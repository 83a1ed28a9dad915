/*
 * A presenter is tied to one view by attachView and let go by detachView.
 */
package com.dranonix.lollipop.base;

public interface BasePresenter {
    void attachView(BaseView view);

    void detachView();
}
