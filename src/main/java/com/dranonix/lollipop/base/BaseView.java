/*
 * What a screen offers its presenter: progress and error display, plus the initData and setEvents
 * setup steps.
 */
package com.dranonix.lollipop.base;

public interface BaseView {
    void showProgress();

    void hideProgress();

    void showErrorMessage(String message);

    void showErrorMessageWithCode(String message, int code);

    void initData();

    void setEvents();
}
