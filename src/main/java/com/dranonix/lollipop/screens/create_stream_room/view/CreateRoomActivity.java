/*
 * Shows the create-room form: a room name field, a flow of toggleable tag chips and a start button
 * that creates the room and opens the stream room as broadcaster. On creation it attaches a
 * presenter and asks for the tag list and the user profile. The selection lives in the RoomTag
 * objects of mRoomTagList. It is seeded from the tag IDs stored through UserUtils and written back
 * there once a room is created. A profile whose account is not activated gets a popup that ends
 * the app's activity stack.
 */
package com.dranonix.lollipop.screens.create_stream_room.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.room.RoomModel;
import com.dranonix.lollipop.api.response_model.room.RoomTag;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.base.BaseActivity;
import com.dranonix.lollipop.screens.create_stream_room.CreateRoomContract;
import com.dranonix.lollipop.screens.create_stream_room.CreateRoomPresenter;
import com.dranonix.lollipop.screens.stream_room.view.StreamRoomActivity;
import com.dranonix.lollipop.utils.AppCommonUtils;
import com.dranonix.lollipop.utils.UserUtils;

import io.agora.rtc.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class CreateRoomActivity extends BaseActivity implements CreateRoomContract.View {

    @BindView(R.id.btn_start_stream)
    Button btnStartStream;
    @BindView(R.id.edt_room_name)
    TextInputEditText edtRoomName;
    @BindView(R.id.tagContainer)
    FlowLayout tagContainer;
    @BindView(R.id.iv_clear_room_title)
    ImageView ivClearRoomTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    /**
     * Created and attached in initData and detached in onDestroy.
     */
    private CreateRoomPresenter mCreateRoomPresenter;
    /**
     * The isSelected flags of these tags are the only record of what the user picked, and
     * getSelectedTags reads them when a room is created.
     */
    private List<RoomTag> mRoomTagList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_room);
        ButterKnife.bind(this);
        initData();
        setEvents();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void goToStreamRoom(RoomModel roomModel) {
        // A null room on a successful response counts as an error. Otherwise the current selection
        // is saved first, because forwardToLiveRoom finishes this screen.
        if (roomModel != null) {
            saveRoomTag();
            forwardToLiveRoom(Constants.CLIENT_ROLE_BROADCASTER, roomModel);
        } else {
            showErrorMessage("Error, please try again.");
        }
    }

    @Override
    public void initData() {
        // Both requests start at once with the same token. Each one shows progress and each
        // response hides it, so the tag list and the profile can arrive in either order.
        mCreateRoomPresenter = new CreateRoomPresenter();
        mCreateRoomPresenter.attachView(this);
        mCreateRoomPresenter.getListTag(UserUtils.getTokenForRequest());
        mCreateRoomPresenter.getProfile(UserUtils.getTokenForRequest());
    }

    @Override
    public void setEvents() {
        ivClearRoomTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtRoomName.setText("");
            }
        });

        btnStartStream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When doubleClick() reports true, the tap returns early and sends no request.
                if (doubleClick()) return;
                // Only a zero-length name blocks creation and marks the field with an error; a
                // name made only of spaces is not empty and passes.
                if (TextUtils.isEmpty(edtRoomName.getText().toString())) {
                    edtRoomName.setError(getString(R.string.error_this_field_is_required));
                    edtRoomName.requestFocus();
                } else {
                    // The new room takes the room ID from the stored user object, the typed name
                    // and the literal "open". It is sent with the IDs of every tag that is
                    // selected at that moment.
                    mCreateRoomPresenter.createRoom(UserUtils.getTokenForRequest(), new RoomModel(UserUtils.getUserObject().getRoomId(), edtRoomName.getText().toString(), "open"), getSelectedTags());
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    /**
     * Calling finish() after starting the stream room removes this form from the back stack, so
     * going back from the stream room does not return here.
     */
    public void forwardToLiveRoom(int cRole, RoomModel roomModel) {
        Intent streamIntent = new Intent(this, StreamRoomActivity.class);
        // The broadcaster role is passed to the stream room for a room this user has just created.
        streamIntent.putExtra("C_Role", cRole);
        // The room model travels as an intent extra, so RoomModel must be Parcelable or
        // Serializable for this call to compile.
        streamIntent.putExtra("ACTION_KEY_ROOM_MODEL", roomModel);
        startActivity(streamIntent);
        finish();
    }

    @Override
    public void showListTag(List<RoomTag> listTag) {
        // The list is replaced rather than appended to. A null response leaves it empty, which
        // then clears the tag container.
        mRoomTagList.clear();
        if (listTag != null) {
            mRoomTagList.addAll(listTag);
        }
        // Saved selections must be applied before the chips are built, because generateTagView
        // reads each tag's selected flag only once, when it creates the chip.
        loadSavedRoomTag(mRoomTagList);
        initRoomTag();
    }

    private void initRoomTag() {
        // Old chips are removed first, so a repeated tag response does not duplicate them.
        tagContainer.removeAllViews();

        if (mRoomTagList.size() > 0) {
            for (int i = 0; i < mRoomTagList.size(); i++) {
                RoomTag roomTag = mRoomTagList.get(i);
                tagContainer.addView(generateTagView(roomTag));
            }
        }
    }

    /**
     * Toggles the first tag in mRoomTagList that has the same ID and returns its new state. For
     * example, an unselected tag 3 becomes selected and true is returned. If no ID matches, it
     * returns false, and the click handler then draws the chip as unselected.
     */
    private boolean updateSelectedTag(RoomTag roomTag) {
        if (mRoomTagList != null) {
            for (RoomTag item : mRoomTagList) {
                if (item.getId() == roomTag.getId()) {
                    item.setSelected(!item.isSelected());
                    return item.isSelected();
                }
            }
        }
        return false;
    }

    /**
     * Builds one chip: a horizontal layout that holds a check icon and the title, with the RoomTag
     * stored as the view tag so the click handler can read it back. When a tag is unselected, its
     * icon is INVISIBLE rather than GONE, so the chip keeps the same width in both states.
     */
    private View generateTagView(RoomTag roomTag) {
        LinearLayout layoutItemTag = new LinearLayout(this);
        FlowLayout.LayoutParams loParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
                FlowLayout.LayoutParams.WRAP_CONTENT);
        loParams.setMargins(AppCommonUtils.dpToPx(4), AppCommonUtils.dpToPx(8), AppCommonUtils.dpToPx(4), 0);
        layoutItemTag.setLayoutParams(loParams);
        layoutItemTag.setOrientation(LinearLayout.HORIZONTAL);
        layoutItemTag.setPadding(AppCommonUtils.dpToPx(4),
                AppCommonUtils.dpToPx(4), AppCommonUtils.dpToPx(4), AppCommonUtils.dpToPx(4));
        layoutItemTag.setGravity(Gravity.CENTER_VERTICAL);
        layoutItemTag.setClickable(true);
        layoutItemTag.setFocusable(true);
        layoutItemTag.setTag(roomTag);

        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(lp);
        imageView.setImageResource(R.drawable.ic_baseline_check_circle_outline_24);

        TextView txtTag = new TextView(this);
        txtTag.setText(roomTag.getTitle());
        txtTag.setTextColor(getResources().getColor(R.color.white));
        LinearLayout.LayoutParams loParamsTxtTag = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        loParamsTxtTag.setMargins(AppCommonUtils.dpToPx(2), AppCommonUtils.dpToPx(0),
                AppCommonUtils.dpToPx(16), 0);
        txtTag.setLayoutParams(loParamsTxtTag);
        txtTag.setGravity(Gravity.CENTER);

        layoutItemTag.addView(imageView);
        layoutItemTag.addView(txtTag);

        if (roomTag.isSelected()) {
            layoutItemTag.setBackgroundResource(R.drawable.bg_tag_selected);
            imageView.setVisibility(View.VISIBLE);
        } else {
            layoutItemTag.setBackgroundResource(R.drawable.bg_tag);
            imageView.setVisibility(View.INVISIBLE);
        }

        layoutItemTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The background and icon follow the state returned after toggling, which keeps
                // the chip in step with the flag in mRoomTagList.
                RoomTag chosenTag = (RoomTag) view.getTag();
                if (updateSelectedTag(chosenTag)) {
                    layoutItemTag.setBackgroundResource(R.drawable.bg_tag_selected);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    layoutItemTag.setBackgroundResource(R.drawable.bg_tag);
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
        });

        return layoutItemTag;
    }

    /**
     * get select tags
     *
     * @return List<Integer>
     */
    private List<Integer> getSelectedTags() {
        // Collects the IDs of the selected tags in list order. With nothing selected, the result
        // is an empty list, not null.
        List<Integer> listTagId = new ArrayList<Integer>();
        if (mRoomTagList != null) {
            for (RoomTag item : mRoomTagList) {
                if (item.isSelected()) {
                    listTagId.add(item.getId());
                }
            }
        }

        return listTagId;
    }

    /**
     * When there are both saved IDs and tags, each tag is first unselected and then selected only
     * if its ID is among the saved IDs. For example, saved [2, 5] with tags 1, 2, 3 leaves only
     * tag 2 selected, and 5 is ignored. With no saved IDs, the flags from the server response stay
     * unchanged.
     */
    private void loadSavedRoomTag(List<RoomTag> mRoomTagList) {
        List<Integer> listSavedRoomTag = UserUtils.getRoomTag();
        if (listSavedRoomTag != null
                && listSavedRoomTag.size() > 0
                && mRoomTagList != null
                && mRoomTagList.size() > 0) {
            for (RoomTag item : mRoomTagList) {
                item.setSelected(false);
                for (int id : listSavedRoomTag) {
                    if (item.getId() == id) {
                        item.setSelected(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * An empty selection clears the stored IDs instead of saving an empty list. The next visit
     * then keeps whatever selection flags the server sends.
     */
    private void saveRoomTag() {
        List<Integer> tagIDList = getSelectedTags();
        if (tagIDList.size() > 0) {
            UserUtils.saveRoomTag(tagIDList);
        } else {
            UserUtils.clearRoomTag();
        }
    }

    @Override
    public void getProfileSuccess(final UserModel userModel) {
        // A null profile, or one that is activated, changes nothing.
        if (userModel != null) {
            if (userModel.isActivated() == false) {
                showPopup(getString(R.string.label_you_have_been_banned_please_contact_administrator), false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // finishAffinity() finishes this activity and those below it in the task
                        // that share its affinity, so the user cannot navigate back into those
                        // screens.
                        finishAffinity();
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching before destruction makes any later response skip this view.
        if (mCreateRoomPresenter != null)
            mCreateRoomPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showProgress() {
        showLoadingProgress(this, "", false);

    }

    @Override
    public void hideProgress() {
        hideLoadingProgress();
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        showErrorMessageToast(this, errorMessage, true);
    }

    @Override
    public void showErrorMessageWithCode(String msgError, int errorCode) {
        // Passes on to the base activity's three-argument overload with the last argument fixed to
        // true.
        showErrorMessageWithCode(msgError, errorCode, true);
    }

    @Override
    public void onSocketEventFailed() {
        super.onSocketEventFailed();
    }

    @Override
    public void onSocketConnectionStateChange(int socketState) {
        super.onSocketConnectionStateChange(socketState);
    }

    @Override
    public void onInternetConnectionStateChange(int internetState) {
        super.onInternetConnectionStateChange(internetState);
    }
}
