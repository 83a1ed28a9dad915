/*
 * Loads the user's private chat list through PrivateChatRepo and passes the outcome to an attached
 * view. A view must be attached with attachView before results can be shown. After detachView,
 * replies that arrive are dropped, because each callback checks for a null view first.
 */
package com.dranonix.lollipop.screens.list_private_chat;

import com.dranonix.lollipop.api.response_model.chat.UserChatModel;
import com.dranonix.lollipop.base.BaseView;
import com.dranonix.lollipop.model.private_chat.PrivateChatInterface;
import com.dranonix.lollipop.model.private_chat.PrivateChatRepo;

import java.util.List;

public class ListPrivateChatPresenter implements ListPrivateChatContract.Presenter {

    private static final String TAG = "ListPrivateChatPresenter";

    private ListPrivateChatContract.View mView;

    private PrivateChatRepo mPrivateChatRepo = new PrivateChatRepo();

    @Override
    public void getUserChat(final String token) {
        // The token is passed to the repository unchanged, and this callback is the only path by
        // which results reach the view.
        mPrivateChatRepo.getUserChat(token, new PrivateChatInterface.GetUserChatCallback() {
            @Override
            public void success(List<UserChatModel> list) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showUserChatList(list);
                }
            }

            @Override
            public void fail(String error, int errorCode) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(error, errorCode);
                }
            }
        });
    }

    @Override
    public void attachView(BaseView view) {
        // A view that does not implement the contract's View is ignored, and any earlier
        // attachment stays in place.
        if (view instanceof ListPrivateChatContract.View) {
            mView = (ListPrivateChatContract.View) view;
        }
    }

    @Override
    public void detachView() {
        mView = null;
    }
}
