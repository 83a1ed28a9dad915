/*
 * Bridges the private-chat view and two repositories: each call shows progress on the attached
 * view and starts a repository request. When the callback returns, it hides progress and forwards
 * either the result or the message and status code. The view is held only between attachView and
 * detachView, and every callback checks it for null, so a reply that arrives after detachView is
 * dropped without touching the screen. Chat history and media uploads go through the chat
 * repository, and profile, follow, report and ban calls go through the user repository.
 */
package com.dranonix.lollipop.screens.private_chat;

import com.dranonix.lollipop.api.response_model.chat.HistoryPrivateChatResponse;
import com.dranonix.lollipop.api.response_model.user.FollowerUser;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.base.BaseView;
import com.dranonix.lollipop.model.private_chat.PrivateChatInterface;
import com.dranonix.lollipop.model.private_chat.PrivateChatRepo;
import com.dranonix.lollipop.model.user.UserInterface;
import com.dranonix.lollipop.model.user.UserRepo;

import java.io.File;

public class PrivateChatPresenter implements PrivateChatContract.Presenter {
    private static final String TAG = PrivateChatPresenter.class.getSimpleName();

    /**
     * Null until a matching view is attached, and null again after detachView; callbacks read it
     * when they run, not when the request started.
     */
    private PrivateChatContract.View mView;
    /**
     * Each presenter owns its own repository instances, built when the presenter is created.
     */
    private PrivateChatRepo mPrivateChatRepo = new PrivateChatRepo();
    private UserRepo mUserRepo = new UserRepo();

    @Override
    public void getHistoryChat(String token, int userId, String page) {
        mPrivateChatRepo.getHistoryPrivateChat(token, userId, page, new PrivateChatInterface.GetHistoryPrivateChatCallback() {
            @Override
            public void success(HistoryPrivateChatResponse historyPrivateChatResponse) {
                // The view may have been detached while the request was running; in that case the
                // history is discarded.
                if (mView != null) {
                    mView.hideProgress();
                    mView.showHistoryChat(historyPrivateChatResponse);
                }
            }

            @Override
            public void fail(String message, int statusCode) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(message, statusCode);
                }
            }
        });
    }

    @Override
    public void getUserProfile(String token, int userId) {
        if (mView != null) {
            mView.showProgress();
        }

        mUserRepo.getUserProfile(token, userId, new UserInterface.GetUserProfileCallback() {
            @Override
            public void success(UserModel userModel) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.getUserProfileSuccess(userModel);
                }
            }

            @Override
            public void fail(String message, int statusCode) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(message, statusCode);
                }
            }
        });
    }

    @Override
    public void getUserFollow(String token, int id) {
        if (mView != null) {
            mView.showProgress();
        }

        mUserRepo.getUserFollow(token, id, new UserInterface.GetUserFollowCallback() {
            @Override
            public void success(FollowerUser followerUser) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.getUserFollowSuccess(followerUser);
                }
            }

            @Override
            public void fail(String message, int statusCode) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(message, statusCode);
                }
            }
        });
    }

    @Override
    public void followUser(String token, UserModel userModel) {
        if (mView != null) {
            mView.showProgress();
        }

        mUserRepo.followUser(token, userModel.getId(), new UserInterface.FollowUserCallback() {
            @Override
            public void success() {
                if (mView != null) {
                    mView.hideProgress();
                    mView.followUserSuccess(userModel);
                }
            }

            @Override
            public void fail(String message, int statusCode) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(message, statusCode);
                }
            }
        });
    }

    @Override
    public void unFollowUser(String token, UserModel userModel) {
        if (mView != null) {
            mView.showProgress();
        }

        // Goes through the repository's unfollowUser and, on success, returns the same UserModel
        // that was passed in.
        mUserRepo.unfollowUser(token, userModel.getId(), new UserInterface.UnfollowUserCallback() {
            @Override
            public void success() {
                if (mView != null) {
                    mView.hideProgress();
                    mView.unFollowUserSuccess(userModel);
                }
            }

            @Override
            public void fail(String message, int statusCode) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(message, statusCode);
                }
            }
        });
    }

    @Override
    public void attachView(BaseView view) {
        if (view instanceof PrivateChatContract.View)
            this.mView = (PrivateChatContract.View) view;
    }

    @Override
    public void detachView() {
        // Pending requests keep running; their callbacks see null here and skip all view calls.
        this.mView = null;
    }

    @Override
    public void reportUser(String token, int userId, String reason) {
        if (mView != null) {
            mView.showProgress();
        }

        // The reason text is passed to the repository unchanged; success carries no data, so the
        // view only learns that the report went through.
        mUserRepo.reportUser(token, userId, reason, new UserInterface.ReportUserCallback() {
            @Override
            public void success() {
                if (mView != null) {
                    mView.hideProgress();
                    mView.reportUserSuccess();
                }
            }

            @Override
            public void fail(String message, int statusCode) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(message, statusCode);
                }
            }
        });
    }

    @Override
    public void banUser(String token, int userId) {
        if (mView != null) {
            mView.showProgress();
        }

        mUserRepo.banUser(token, userId, new UserInterface.BanUserCallback() {
            @Override
            public void success() {
                if (mView != null) {
                    mView.hideProgress();
                    mView.banUserSuccess();
                }
            }

            @Override
            public void fail(String message, int statusCode) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(message, statusCode);
                }
            }
        });
    }

    @Override
    public void uploadMedia(String token, final int type, File file, String mediaName) {
        if (mView != null) {
            mView.showProgress();
        }

        mPrivateChatRepo.uploadMedia(token, file, mediaName, new PrivateChatInterface.UploadMediaCallback() {
            @Override
            public void success(String url) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.uploadMediaSuccess(type, url);
                }
            }

            @Override
            public void fail(String message, int statusCode) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(message, statusCode);
                }
            }
        });
    }
}
