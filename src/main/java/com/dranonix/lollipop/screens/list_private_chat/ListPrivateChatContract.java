/*
 * Defines the contract between the private chat list screen and its presenter: the presenter
 * fetches a user's chats with a token and hands the list to the view.
 */
package com.dranonix.lollipop.screens.list_private_chat;

import com.dranonix.lollipop.api.response_model.chat.UserChatModel;
import com.dranonix.lollipop.base.BasePresenter;
import com.dranonix.lollipop.base.BaseView;

import java.util.List;

public interface ListPrivateChatContract {
    interface View extends BaseView {
        void showUserChatList(List<UserChatModel> list);
    }

    interface Presenter extends BasePresenter {
        void getUserChat(String token);
    }
}
