/*
 * Declares the asynchronous private chat operations: paged message history with one user, the list
 * of chat users, and a media upload that yields a URL. Each takes an auth token and reports
 * through its own callback, with either a success result or a message and an integer code.
 */
package com.dranonix.lollipop.model.private_chat;

import com.dranonix.lollipop.api.response_model.chat.HistoryPrivateChatResponse;
import com.dranonix.lollipop.api.response_model.chat.UserChatModel;
import com.dranonix.lollipop.base.BaseModelInterface;

import java.io.File;
import java.util.List;

public interface PrivateChatInterface extends BaseModelInterface {

    interface GetHistoryPrivateChatCallback {
        void success(HistoryPrivateChatResponse historyPrivateChatResponse);

        void fail(String errorMessage, int errorCode);
    }

    /**
     * Only the page is chosen by the caller; PrivateChatRepo fixes the page size at 20.
     */
    void getHistoryPrivateChat(String token, int userId, String page, GetHistoryPrivateChatCallback callback);

    interface GetUserChatCallback {
        void success(List<UserChatModel> userChatModels);

        void fail(String errorMessage, int errorCode);
    }

    void getUserChat(String token, GetUserChatCallback callback);

    interface UploadMediaCallback {
        void success(String url);

        void fail(String errorMessage, int errorCode);
    }

    /**
     * fileName becomes the file name of the multipart upload.
     */
    void uploadMedia(String token, File file, String fileName, UploadMediaCallback callback);
}
