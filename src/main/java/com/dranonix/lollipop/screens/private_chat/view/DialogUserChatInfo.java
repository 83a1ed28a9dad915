/*
 * Shows a profile card for another chat user in a dialog and turns its buttons into calls on a
 * listener supplied by the caller. show() builds a new dialog, binds the layout's views into the
 * fields, fills them from the user model and attaches click handlers, in that order, because
 * filling and wiring both need the bound views. The follow state is kept in a field so
 * followSuccess and unfollowSuccess can flip which of the two follow buttons is visible after the
 * caller's request succeeds.
 */
package com.dranonix.lollipop.screens.private_chat.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.utils.UserUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class DialogUserChatInfo {
    private static final String TAG = "DialogUserChatInfo";
    /**
     * Null until show() is first called; each later show() replaces it with a new dialog.
     */
    Dialog mDialog;
    @BindView(R.id.civ_user_chat_profile_avatar)
    CircleImageView civUserChatAvatar;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_user_chat_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_chat_id)
    TextView tvUserId;
    @BindView(R.id.tv_user_detail_intro)
    TextView tvUserIntro;
    @BindView(R.id.tv_report)
    TextView tvReport;
    @BindView(R.id.btn_follow)
    Button btnFollow;
    @BindView(R.id.btn_followed)
    Button btnFollowed;
    @BindView(R.id.btn_ban_user)
    Button btnBanUser;
    @BindView(R.id.btn_wall)
    Button btnWall;

    private UserModel mUser;

    private Context mContext;

    private OnItemClickListener mListener;

    /**
     * Chooses which follow button is visible; read by initData and changed by followSuccess and
     * unfollowSuccess.
     */
    private boolean mIsFollowed = false;

    public DialogUserChatInfo(Context context, UserModel userModel, boolean isFollowed, OnItemClickListener listener) {
        mUser = userModel;
        mContext = context;
        mListener = listener;
        mIsFollowed = isFollowed;
    }

    public boolean isShowing() {
        // False before the first show(), since no dialog exists yet.
        return mDialog != null && mDialog.isShowing();
    }

    public void show() {
        mDialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.dialog_user_chat_info, null);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Binding must come before initData and setEvents, which both dereference the bound views.
        ButterKnife.bind(this, view);
        initData();
        setEvents();
        mDialog.show();
    }

    public void initData() {
        // With a null user the views keep their layout defaults and no avatar is loaded.
        if (mUser != null) {
            tvUserName.setText(mUser.getName());
            // The id is turned into a string by concatenation before it is placed into the
            // formatted label.
            tvUserId.setText(mContext.getString(R.string.label_user_chat_id, "" + mUser.getId()));
            tvUserIntro.setText(mUser.getBio());

            // The avatar object must not be null here; the placeholder shows until the image
            // loads, and only the original fetched data is cached on disk.
            Glide.with(mContext).load(mUser.getAvatar().getUrl())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.drawable.logo_default_avatar)
                    .into(civUserChatAvatar);

            if (mIsFollowed) {
                btnFollowed.setVisibility(View.VISIBLE);
                btnFollow.setVisibility(View.GONE);
            } else {
                btnFollowed.setVisibility(View.GONE);
                btnFollow.setVisibility(View.VISIBLE);
            }

            // The ban button is shown only when UserUtils.isGodMode() is true; otherwise it is
            // hidden.
            if (UserUtils.isGodMode()) {
                btnBanUser.setVisibility(View.VISIBLE);
            } else {
                btnBanUser.setVisibility(View.GONE);
            }
        }
    }

    public void setEvents() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks do nothing when no listener was given; each handler passes the user the
                // dialog was built with.
                if (mListener != null) {
                    mListener.onFollow(mUser);
                }
            }
        });

        btnFollowed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onUnfollow(mUser);
                }
            }
        });

        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.report(mUser);
                }
            }
        });

        btnBanUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.ban(mUser);
                }
            }
        });

        btnWall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onGoToWall(mUser);
                }
            }
        });
    }

    public void followSuccess(){
        // The flag is set before the views are touched; if show() has not yet bound the buttons,
        // the exception is caught and the next show() still picks the followed button.
        mIsFollowed = true;
        try {
            btnFollowed.setVisibility(View.VISIBLE);
            btnFollow.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void unfollowSuccess(){
        mIsFollowed = false;
        try {
            btnFollowed.setVisibility(View.GONE);
            btnFollow.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public interface OnItemClickListener {
        void onFollow(UserModel user);

        void onUnfollow(UserModel user);

        void report(UserModel user);

        void ban(UserModel user);
        void onGoToWall(UserModel user);
    }
}
