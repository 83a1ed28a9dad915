/*
 * Shows the signed-in user's profile and hands every server call to a ProfilePresenter, which
 * answers through the ProfileContract.View callbacks further down. initData first paints the
 * cached user, then asks for a fresh profile; each fetched profile is saved locally and triggers a
 * follow-count request. The edit panel is a SlideUp filled only when showUserProfile gets
 * isUpdateProfile true, edited through two dialogs that store choices in mGender and mBirthday,
 * and submitted by the update button. VIP and recharge taps load their lists first and open the
 * purchase screens only from the success callbacks, while picked avatars and VIP purchases come
 * back through onActivityResult.
 */
package com.dranonix.lollipop.screens.profile.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.login.LoginManager;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mancj.slideup.SlideUp;
import com.mancj.slideup.SlideUpBuilder;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.purchase.DiamondModel;
import com.dranonix.lollipop.api.response_model.purchase.VipModel;
import com.dranonix.lollipop.api.response_model.user.FollowerUser;
import com.dranonix.lollipop.api.response_model.user.Gender;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.base.BaseFragment;
import com.dranonix.lollipop.common.socket.SocketEventUseCase;
import com.dranonix.lollipop.common.socket.SocketManager;
import com.dranonix.lollipop.screens.create_stream_room.view.CreateRoomActivity;
import com.dranonix.lollipop.screens.leaderboard.view.LeaderboardActivity;
import com.dranonix.lollipop.screens.list_private_chat.view.ListPrivateChatActivity;
import com.dranonix.lollipop.screens.profile.ProfileContract;
import com.dranonix.lollipop.screens.profile.ProfilePresenter;
import com.dranonix.lollipop.screens.purchase_vip.view.PurchaseVipActivity;
import com.dranonix.lollipop.screens.recharge.view.RechargeActivity;
import com.dranonix.lollipop.screens.social.view.SocialActivity;
import com.dranonix.lollipop.screens.welcome.view.WelcomeActivity;
import com.dranonix.lollipop.utils.PathUtil;
import com.dranonix.lollipop.utils.UserUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Profile tab: my profile and follow counts, the edit panel (saved with PUT profile), a new avatar
 * picked from the device, and the menu to the other screens and to sign-out.
 */
public class ProfileFragment extends BaseFragment implements ProfileContract.View {
    public static final String TAG = "ProfileFragment";
    /**
     * Request codes told apart in onActivityResult; results for any other code, or with a result
     * other than RESULT_OK, are ignored.
     */
    private static final int REQUEST_PICK_AVATAR = 300;
    private static final int REQUEST_PURCHASE_VIP = 301;
    private static final String URL_HELP = "https://app.example/en/app-help";
    private static final String URL_REPORT = "https://app.example/en/app-report";

    @BindView(R.id.tv_actionbar_title)
    TextView tvTitle;
    @BindView(R.id.iv_profile_logout)
    LinearLayout llLogout;
    @BindView(R.id.iv_profile_golive)
    LinearLayout llGoLive;
    @BindView(R.id.iv_profile_message)
    LinearLayout llMessage;
    @BindView(R.id.iv_profile_recharge)
    LinearLayout llRecharge;
    @BindView(R.id.iv_vip_center)
    LinearLayout llVipCenter;
    @BindView(R.id.iv_profile_help)
    LinearLayout llHelp;
    @BindView(R.id.iv_profile_report)
    LinearLayout llReport;
    @BindView(R.id.iv_leaderboard)
    LinearLayout llLeaderboard;
    @BindView(R.id.iv_social)
    LinearLayout llSocial;
    @BindView(R.id.ll_vip_container)
    LinearLayout llVipContainer;
    @BindView(R.id.tv_profile_name)
    TextView tvName;
    @BindView(R.id.tv_profile_id)
    TextView tvId;
    @BindView(R.id.tv_profile_number_following)
    TextView tvFollowing;
    @BindView(R.id.tv_profile_number_follower)
    TextView tvFollowers;
    @BindView(R.id.tv_vip_name)
    TextView tvVipName;
    @BindView(R.id.iv_profile_avatar)
    ImageView ivAvatar;
    @BindView(R.id.iv_edit_profile)
    ImageView ivEditProfile;
    @BindView(R.id.iv_edit_profile_avatar)
    ImageView ivEditProfileAvatar;
    @BindView(R.id.slide_up_panel)
    View slideUpView;
    @BindView(R.id.edt_email)
    TextInputEditText edtEmail;
    @BindView(R.id.edt_phone)
    TextInputEditText edtPhone;
    @BindView(R.id.edt_name)
    TextInputEditText edtName;
    @BindView(R.id.edt_bio)
    TextInputEditText edtBio;
    @BindView(R.id.tv_gender)
    TextView tvGender;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.btn_update_profile)
    Button btnUpdateProfile;
    @BindView(R.id.btn_close_edit_profile)
    ImageButton iBtnCloseEditProfile;

    /**
     * Created and attached in initData, detached in onDestroy; it stays null if the fragment is
     * destroyed before onViewCreated runs.
     */
    private ProfileContract.Presenter mProfilePresenter;
    private SlideUp slideUp;
    /**
     * The cached user at start, then each fetched profile; while it is null the social item does
     * nothing.
     */
    private UserModel mUser;
    private List<Gender> mListGender;
    /**
     * Edit-panel choices, reset from every fetch with isUpdateProfile true; null is passed on to
     * updateProfile as is.
     */
    private Gender mGender;
    private Date mBirthday;
    /**
     * Locale.US keeps the digits ASCII whatever the device locale, so a date of 5 March 1990
     * always formats as "1990-03-05", matching what showUserProfile parses.
     */
    private final SimpleDateFormat mBirthdayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // Fills every @BindView field from the inflated view; the fields are used only after this
        // returns.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData builds slideUp, mListGender and the presenter that the listeners set up in
        // setEvents rely on when clicked.
        initData();
        setEvents();
    }

    @Override
    public boolean onFragmentBackPress() {
        // slideUp is null until initData runs, so a back press before that falls through; true is
        // returned only when the open edit panel was hidden.
        if (slideUp != null && slideUp.isVisible()) {
            slideUp.hide();
            return true;
        }
        return false;
    }

    @Override
    public void initData() {
        tvTitle.setText(R.string.title_profile);
        slideUp = new SlideUpBuilder(slideUpView)
                .withStartState(SlideUp.State.HIDDEN)
                .withStartGravity(Gravity.BOTTOM)
                .withGesturesEnabled(true)
                .withHideSoftInputWhenDisplayed(true)
                .build();
        // Fixed three entries: each value is compared with the profile's gender string in
        // showUserProfile and sent to updateProfile, while each name is the localized label shown.
        mListGender = Arrays.asList(new Gender("male", getString(R.string.label_male)),
                new Gender("female", getString(R.string.label_female)),
                new Gender("other", getString(R.string.label_other)));
        mProfilePresenter = new ProfilePresenter();
        mProfilePresenter.attachView(this);
        mUser = UserUtils.getUserObject();
        // Paints the locally saved user at once, so the screen is filled before the fetch below
        // answers.
        if (mUser != null) {
            showUser(mUser);
        }
        // false here, unlike the edit icon's true; showUserProfile opens the panel only for
        // isUpdateProfile true.
        mProfilePresenter.getProfile(UserUtils.getTokenForRequest(), false);
    }

    @Override
    public void setEvents() {
        ivEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doubleClick()) {
                    return;
                }
                // The panel is not opened directly: it is filled and shown by showUserProfile once
                // this fresh profile arrives, so it never shows stale data.
                mProfilePresenter.getProfile(UserUtils.getTokenForRequest(), true);
            }
        });
        iBtnCloseEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideUp.hide();
            }
        });
        tvBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doubleClick()) {
                    return;
                }
                // mBirthday may be null when the profile has no birthday or it failed to parse;
                // the choice is only kept locally and reaches the server with the update button.
                new DialogBirthday(getActivity(), mBirthday, new DialogBirthday.OnItemClickListener() {
                    @Override
                    public void onClick(Date birthday) {
                        mBirthday = birthday;
                        tvBirthday.setText(mBirthdayFormat.format(birthday));
                    }
                }).show();
            }
        });
        tvGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doubleClick()) {
                    return;
                }
                // The chosen Gender object is kept whole so the button can send its value while
                // the label shows its name.
                new DialogSelectGender(getActivity(), mGender, mListGender, new DialogSelectGender.OnItemClickListener() {
                    @Override
                    public void onClick(Gender gender) {
                        mGender = gender;
                        tvGender.setText(gender.getName());
                    }
                }).show();
            }
        });
        btnUpdateProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doubleClick()) {
                    return;
                }
                // Text fields are trimmed, so a blank field is sent as an empty string, while an
                // unset birthday or gender is sent as null.
                mProfilePresenter.updateProfile(UserUtils.getTokenForRequest(), edtName.getText().toString().trim(),
                        mBirthday == null ? null : mBirthdayFormat.format(mBirthday),
                        mGender == null ? null : mGender.getValue(),
                        edtEmail.getText().toString().trim(), edtBio.getText().toString().trim());
            }
        });
        ivEditProfileAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doubleClick()) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_AVATAR);
            }
        });
        llGoLive.setOnClickListener(open(CreateRoomActivity.class));
        llMessage.setOnClickListener(open(ListPrivateChatActivity.class));
        llLeaderboard.setOnClickListener(open(LeaderboardActivity.class));
        llSocial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any user is known there is nothing to pass to SocialActivity, so the tap
                // is dropped.
                if (doubleClick() || mUser == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), SocialActivity.class);
                intent.putExtra("EXTRA_USER_MODEL", mUser);
                startActivity(intent);
            }
        });
        llVipCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doubleClick()) {
                    return;
                }
                // The VIP screen opens only from getListVipSuccess once this list has loaded.
                mProfilePresenter.getListVip(UserUtils.getTokenForRequest());
            }
        });
        llRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doubleClick()) {
                    return;
                }
                // The recharge screen opens only from getListDiamondSuccess once this list has
                // loaded.
                mProfilePresenter.getListDiamond(UserUtils.getTokenForRequest());
            }
        });
        // Each tap hands the fixed page to whatever app handles ACTION_VIEW for it.
        llHelp.setOnClickListener(openUrl(URL_HELP));
        llReport.setOnClickListener(openUrl(URL_REPORT));
        llLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doubleClick()) {
                    return;
                }
                mProfilePresenter.logout(UserUtils.getTokenForRequest());
            }
        });
    }

    /**
     * Builds a listener that opens the given screen with no extras, behind the same double-tap
     * check as the other listeners.
     */
    private View.OnClickListener open(final Class<? extends Activity> screen) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doubleClick()) {
                    return;
                }
                startActivity(new Intent(getActivity(), screen));
            }
        };
    }

    private View.OnClickListener openUrl(final String url) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doubleClick()) {
                    return;
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        };
    }

    private void showUser(UserModel user) {
        tvName.setText(user.getName());
        // Concatenating with "" yields a CharSequence, so a numeric id is never taken by
        // setText(int) as a string-resource id.
        tvId.setText("" + user.getId());
        if (user.getAvatar() != null) {
            // With no avatar the view keeps its current image; DiskCacheStrategy.DATA caches the
            // fetched source data, not the resized result.
            Glide.with(this).load(user.getAvatar().getUrl()).placeholder(R.drawable.logo_default_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.DATA).into(ivAvatar);
        }
        // The VIP row shows when either flag is set, for example a user whose only active flag is
        // god mode still sees their level.
        if (user.getVip() != null && (user.getVip().isVipAvailable() || user.getVip().isGodModeAvailable())) {
            llVipContainer.setVisibility(View.VISIBLE);
            tvVipName.setText(user.getVip().getLevel());
        } else {
            llVipContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The fetched profile is stored with the session token; with isUpdateProfile the edit panel
     * opens filled with it.
     */
    @Override
    public void showUserProfile(UserModel userModel, boolean isUpdateProfile) {
        // The stored session token is copied onto the fresh model before saving, so the saved user
        // object keeps the current token whatever the response carries.
        userModel.setToken(UserUtils.getToken());
        UserUtils.saveUserObject(userModel);
        mUser = userModel;
        showUser(userModel);
        // Every fetched profile, including the one after an update or avatar change, refreshes the
        // follow counts.
        mProfilePresenter.getUserFollow(UserUtils.getTokenForRequest(), userModel.getId());
        if (isUpdateProfile) {
            edtName.setText(userModel.getName());
            edtEmail.setText(userModel.getEmail());
            edtPhone.setText(userModel.getPhoneNumber());
            edtBio.setText(userModel.getBio());
            mGender = null;
            tvGender.setText("");
            // There is no break, so if several entries matched the last would win; a gender that
            // matches none leaves mGender null and the label empty.
            for (Gender gender : mListGender) {
                if (gender.getValue().equals(userModel.getGender())) {
                    mGender = gender;
                    tvGender.setText(gender.getName());
                }
            }
            mBirthday = null;
            // The raw string is shown even if it fails to parse; in that case mBirthday stays null
            // and the update button sends a null birthday.
            tvBirthday.setText(userModel.getBirthday());
            if (!TextUtils.isEmpty(userModel.getBirthday())) {
                try {
                    mBirthday = mBirthdayFormat.parse(userModel.getBirthday());
                } catch (Exception ignored) {
                }
            }
            slideUp.show();
        }
    }

    @Override
    public void updateProfileSuccess(UserModel response) {
        // The panel is hidden first and the refresh passes false, so it is not reopened with the
        // saved data.
        slideUp.hide();
        showUserProfile(response, false);
    }

    @Override
    public void showNewAvatar(String url) {
        // The string is loaded as a local file path, which shows the picked image at once; the
        // profile fetch after it then repaints the avatar from the server's copy.
        Glide.with(this).load(new File(url)).placeholder(R.drawable.logo_default_avatar).into(ivAvatar);
        mProfilePresenter.getProfile(UserUtils.getTokenForRequest(), false);
    }

    @Override
    public void getUserFollowSuccess(FollowerUser response) {
        if (response != null) {
            // Counts are list sizes, a null list counting as 0; a null response leaves the
            // previous numbers on screen.
            tvFollowers.setText("" + (response.getFollowers() == null ? 0 : response.getFollowers().size()));
            tvFollowing.setText("" + (response.getFollowing() == null ? 0 : response.getFollowing().size()));
        }
    }

    @Override
    public void getListVipSuccess(List<VipModel> listVip) {
        Intent intent = new Intent(getActivity(), PurchaseVipActivity.class);
        // Copied into an ArrayList so the Serializable overload of putExtra applies; the List
        // interface alone matches no overload.
        intent.putExtra("EXTRA_LIST_VIP", new ArrayList<>(listVip));
        // Started for a result so a successful purchase refreshes the profile and with it the VIP
        // row.
        startActivityForResult(intent, REQUEST_PURCHASE_VIP);
    }

    @Override
    public void getListDiamondSuccess(List<DiamondModel> listDiamond) {
        Intent intent = new Intent(getActivity(), RechargeActivity.class);
        intent.putExtra("EXTRA_LIST_DIAMOND", new ArrayList<>(listDiamond));
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or purchase returns here and changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PURCHASE_VIP) {
            mProfilePresenter.getProfile(UserUtils.getTokenForRequest(), false);
        } else if (requestCode == REQUEST_PICK_AVATAR && data != null && data.getData() != null) {
            try {
                // The content Uri is turned into a file path for the upload; a null path or an
                // exception falls through to the error message below.
                String path = PathUtil.getPath(getContext(), data.getData());
                if (path != null) {
                    mProfilePresenter.updateAvatar(UserUtils.getTokenForRequest(), new File(path));
                    // Returning here is what keeps a successful upload request from also showing
                    // the error.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            showErrorMessage(getString(R.string.error_when_pick_media_please_try_again));
        }
    }

    /**
     * Signs out the way BaseActivity.banUserGoToWelcome does.
     */
    @Override
    public void logoutSuccess() {
        try {
            // deleteInstanceId can throw IOException; a failure here is ignored so that sign-out
            // still completes.
            FirebaseInstanceId.getInstance().deleteInstanceId();
        } catch (IOException e) { }
        LoginManager.getInstance().logOut();
        UserUtils.clearUserData();
        SocketEventUseCase.removeSocketEvent("");
        SocketManager.getInstance().destroy();
        Intent intent = new Intent(getActivity(), WelcomeActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, so back from the welcome screen cannot
        // return to the signed-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        // Null when initData never ran, as described for the field.
        if (mProfilePresenter != null) {
            mProfilePresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void showProgress() {
        // These four callbacks only forward to the BaseFragment helpers, using this fragment's
        // context.
        showLoadingProgress(getContext(), "", true);
    }

    @Override
    public void hideProgress() {
        hideLoadingProgress();
    }

    @Override
    public void showErrorMessage(String message) {
        showErrorMessageToast(getContext(), message, true);
    }

    @Override
    public void showErrorMessageWithCode(String errorMessage, int errorCode) {
        showErrorMessageWithCode(getContext(), errorMessage, errorCode, true);
    }
}
