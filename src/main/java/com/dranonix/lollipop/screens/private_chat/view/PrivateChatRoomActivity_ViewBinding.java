/*
 * Connects the private chat activity's fields to the views of its screen: the action bar controls,
 * the message list, the text editor with send and attach buttons, the new-message button, a
 * loading indicator and the voice record panel with its timer. The constructor resolves every view
 * by id once, and unbind() sets all the same fields back to null so the activity no longer holds
 * them.
 */
package com.dranonix.lollipop.screens.private_chat.view;

import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.agrawalsuneet.dotsloader.loaders.AllianceLoader;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.custom_view.ExoPlayerChatRecyclerView;
import com.dranonix.lollipop.custom_view.RecordButton;

import de.hdodenhof.circleimageview.CircleImageView;

public class PrivateChatRoomActivity_ViewBinding implements Unbinder {
    private PrivateChatRoomActivity target;

    public PrivateChatRoomActivity_ViewBinding(PrivateChatRoomActivity target) {
        // Uses the window's decor view as root, so the activity's content must already be set when
        // this constructor runs, or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Takes an explicit root view, so the views are searched only inside that view rather than the
     * whole window.
     */
    public PrivateChatRoomActivity_ViewBinding(PrivateChatRoomActivity target, View source) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvTitle'", TextView.class);
        target.ivVideoCall = Utils.findRequiredViewAsType(source, R.id.iv_video_call, "field 'ivVideoCall'", ImageView.class);
        target.ivVoiceCall = Utils.findRequiredViewAsType(source, R.id.iv_voice_call, "field 'ivVoiceCall'", ImageView.class);
        target.ivUserAvatar = Utils.findRequiredViewAsType(source, R.id.iv_user_chat_avatar, "field 'ivUserAvatar'", CircleImageView.class);
        // Every field gets a view of the stated class; a missing id or a view of another class
        // throws, and no field after the failing one is set.
        target.rvPrivateChat = Utils.findRequiredViewAsType(source, R.id.rv_private_chat_message, "field 'rvPrivateChat'", ExoPlayerChatRecyclerView.class);
        target.edtMessageInput = Utils.findRequiredViewAsType(source, R.id.edt_message_input, "field 'edtMessageInput'", EditText.class);
        target.ibSendMessage = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'ibSendMessage'", ImageButton.class);
        target.btnScrollToNewMessage = Utils.findRequiredViewAsType(source, R.id.btn_new_message, "field 'btnScrollToNewMessage'", Button.class);
        // The field named for message sending is bound to the view with id progressBar, and the
        // record toggle is bound to the custom RecordButton class.
        target.progressBarSendMessage = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBarSendMessage'", AllianceLoader.class);
        target.editorContainer = Utils.findRequiredViewAsType(source, R.id.editor_container, "field 'editorContainer'", LinearLayout.class);
        target.recordContainer = Utils.findRequiredViewAsType(source, R.id.record_container, "field 'recordContainer'", LinearLayout.class);
        target.cmRecordTimer = Utils.findRequiredViewAsType(source, R.id.cm_voice_record_timer, "field 'cmRecordTimer'", Chronometer.class);
        target.ibRemoveRecord = Utils.findRequiredViewAsType(source, R.id.ib_remove_record, "field 'ibRemoveRecord'", ImageButton.class);
        target.ibSendRecord = Utils.findRequiredViewAsType(source, R.id.ib_send_record, "field 'ibSendRecord'", ImageButton.class);
        target.ibToggleRecord = Utils.findRequiredViewAsType(source, R.id.ib_toggle_record, "field 'ibToggleRecord'", RecordButton.class);
        target.btnShowVoiceRecord = Utils.findRequiredViewAsType(source, R.id.btn_record, "field 'btnShowVoiceRecord'", ImageButton.class);
        target.btnAttachMedia = Utils.findRequiredViewAsType(source, R.id.btn_attach_media, "field 'btnAttachMedia'", ImageButton.class);
    }

    @Override
    public void unbind() {
        PrivateChatRoomActivity target = this.target;
        // Calling unbind() twice throws IllegalStateException, since the target is cleared before
        // the fields are.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are cleared in the same order they were set; after this the activity must not
        // touch any of these views.
        target.ivBack = null;
        target.tvTitle = null;
        target.ivVideoCall = null;
        target.ivVoiceCall = null;
        target.ivUserAvatar = null;
        target.rvPrivateChat = null;
        target.edtMessageInput = null;
        target.ibSendMessage = null;
        target.btnScrollToNewMessage = null;
        target.progressBarSendMessage = null;
        target.editorContainer = null;
        target.recordContainer = null;
        target.cmRecordTimer = null;
        target.ibRemoveRecord = null;
        target.ibSendRecord = null;
        target.ibToggleRecord = null;
        target.btnShowVoiceRecord = null;
        target.btnAttachMedia = null;
    }
}
