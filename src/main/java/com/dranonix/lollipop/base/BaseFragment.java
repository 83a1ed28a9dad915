package com.dranonix.lollipop.base;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

/**
 * The fragment side of BaseActivity's dialog and error helpers: each one runs on the hosting
 * BaseActivity, and does nothing while the fragment is not attached.
 */
public class BaseFragment extends Fragment {
    protected long mLastClickTime = 0;

    private BaseActivity host() {
        return (BaseActivity) getActivity();
    }

    /**
     * Returns true when the fragment consumed the back press; the host handles it otherwise.
     */
    public boolean onFragmentBackPress() {
        return false;
    }

    /**
     * Same 500 ms rule as BaseActivity.doubleClick, with this fragment's own timestamp.
     */
    protected boolean doubleClick() {
        if (System.currentTimeMillis() - mLastClickTime < 500) {
            return true;
        }
        mLastClickTime = System.currentTimeMillis();
        return false;
    }

    protected void showLoadingProgress(Context context, String message, boolean isCancelable) {
        if (host() != null) host().showLoadingProgress(context, message, isCancelable);
    }

    protected void hideLoadingProgress() {
        if (host() != null) host().hideLoadingProgress();
    }

    protected void showErrorMessageToast(Context context, String error, boolean isDurationShort) {
        if (host() != null) host().showErrorMessageToast(context, error, isDurationShort);
    }

    protected void showPopup(String error, boolean isCancelable, DialogInterface.OnClickListener listenerOk) {
        if (host() != null) host().showPopup(error, isCancelable, listenerOk);
    }

    protected void showPopup(String title, String error, boolean isCancelable, DialogInterface.OnClickListener listenerOk) {
        if (host() != null) host().showPopup(title, error, isCancelable, listenerOk);
    }

    protected void showAlert(String error, boolean isCancelable, DialogInterface.OnClickListener listenerOk, DialogInterface.OnClickListener listenerCancel) {
        if (host() != null) host().showAlert(error, isCancelable, listenerOk, listenerCancel);
    }

    /**
     * The host's code table (1 network, 2 bad request, 3 unauthorized, 4 server, 5 incorrect
     * info); a null context (fragment detached) shows nothing.
     */
    protected void showErrorMessageWithCode(Context context, String response, int code, boolean gotoLoginScreenForUnAuthorize) {
        if (context != null && host() != null) host().showErrorMessageWithCode(response, code, gotoLoginScreenForUnAuthorize);
    }
}
