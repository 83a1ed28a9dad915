/*
 * Feeds a RecyclerView with private chat messages and picks a row kind for each entry: a loading
 * row for a null entry, one for the current user's messages and one for everyone else's.
 * onBindViewHolder hands each entry to its holder's bind. bind reads the neighbouring entries of
 * the shared mItemList to decide on the day header, the bottom spacer and the send time, then
 * shows text, audio, photo or video. Audio goes through the static PlayAudioManager, with a
 * per-row CountDownTimer that counts the duration label down and is cancelled when the row is
 * recycled. Video taps go to the OnItemClickListener.
 */
package com.dranonix.lollipop.screens.private_chat.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.obnora.library.view.LinkPreviewView;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.chat.PrivateMessageModel;
import com.dranonix.lollipop.utils.AppCommonUtils;
import com.dranonix.lollipop.utils.DateUtils;
import com.dranonix.lollipop.utils.FileUtils;
import com.dranonix.lollipop.utils.LogManager;
import com.dranonix.lollipop.utils.PlayAudioManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

/**
 * The list passed in is held, not copied, so the caller's later changes show up here once the
 * adapter is notified; a null entry stands for a loading row.
 */
public class PrivateChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Handed to each holder's bind, which stores it as itemRequestManager; photos themselves load
     * through Glide.with(mContext).
     */
    private RequestManager requestManager;

    private static final String TAG = "PrivateChatAdapter";

    /**
     * Row kinds returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int VIEW_TYPE_LOADING = 0;
    private final int VIEW_TYPE_MY_MESSAGE = 1;
    private final int VIEW_TYPE_THEIR_MESSAGE = 2;
    private Context mContext;
    private List<PrivateMessageModel> mItemList;
    private OnItemClickListener mItemClickListener;
    /**
     * Compared with each message's sender id to tell the user's own messages from others'.
     */
    private int mCurrentUserId;

    public PrivateChatAdapter(int currentUserId, Context context, List<PrivateMessageModel> itemList,
                              RequestManager requestManager, OnItemClickListener itemClickListener) {
        this.mContext = context;
        this.mItemList = itemList;
        this.mItemClickListener = itemClickListener;
        this.mCurrentUserId = currentUserId;
        this.requestManager = requestManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 inflates the others' layout and type 1 the user's own; type 0, or any other
        // value, falls through to the loading row.
        if (viewType == VIEW_TYPE_THEIR_MESSAGE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_their_message_private_chat, parent, false);

            return new TheirMessageViewHolder(view);
        } else if (viewType == VIEW_TYPE_MY_MESSAGE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_my_message_private_chat, parent, false);

            return new MyMessageViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The entry is fetched before the holder type is checked, so a loading row just reads its
        // null entry. The model is passed on, but the holders read the list again themselves.
        PrivateMessageModel model = mItemList.get(position);

        // A MyMessageViewHolder is also a TheirMessageViewHolder, so it takes this first branch;
        // the virtual call still reaches MyMessageViewHolder.bind.
        if (holder instanceof TheirMessageViewHolder) {
            ((TheirMessageViewHolder) holder).bind(model, position, requestManager);
        } else if (holder instanceof MyMessageViewHolder) {
            ((MyMessageViewHolder) holder).bind(model, position, requestManager);
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).showLoadingView();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // A recycled row stops its audio countdown, so the timer no longer writes to the row it
        // shows next.
        if (holder instanceof TheirMessageViewHolder && ((TheirMessageViewHolder) holder).countDownTimer != null) {
            ((TheirMessageViewHolder) holder).countDownTimer.cancel();
        }
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so the RecyclerView asks for no positions.
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with mCurrentUserId 12, an entry whose sender is 12 gets type 1, sender 30 gets
        // type 2, and a null entry gets type 0.
        PrivateMessageModel model = mItemList.get(position);
        if (model == null) {
            return VIEW_TYPE_LOADING;
        } else if (model.getSender() == mCurrentUserId) {
            return VIEW_TYPE_MY_MESSAGE;
        } else {
            return VIEW_TYPE_THEIR_MESSAGE;
        }
    }

    private boolean isLink(String text) {
        // Lower-cases the text and needs the whole string to match the web URL pattern, so a link
        // inside a sentence gives false; a null text throws.
        return Patterns.WEB_URL.matcher(text.toLowerCase()).matches();
    }

    /**
     * Implemented by the screen that owns the list; in this adapter, only the video play button
     * calls it, through onClickPlayVideo.
     */
    public interface OnItemClickListener {
        void onClick(PrivateMessageModel item, int position);

        void onClickPlayVideo(PrivateMessageModel item, int position);
    }

    /**
     * Reuses the whole bind of the other-sender row, then hides what the user's own messages don't
     * show; its layout must therefore hold every view the parent binds.
     */
    public class MyMessageViewHolder extends TheirMessageViewHolder {
        public MyMessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(PrivateMessageModel model, int position, RequestManager requestManager) {
            // The parent bind runs first so these changes override the visibility it set.
            super.bind(model, position, requestManager);
            ivAvatar.setVisibility(View.GONE);
            tvUserName.setVisibility(View.GONE);
            // The colour is set on every bind, because the parent bind writes the duration text
            // but never its colour.
            tvAudioDuration.setTextColor(mContext.getResources().getColor(R.color.white));
        }
    }

    /**
     * Holds the views of one message row and fills them from mItemList by position. The date
     * header, the spacer and the send time all depend on the entries just before and after.
     */
    public class TheirMessageViewHolder extends RecyclerView.ViewHolder {
        /**
         * The row's root view, tagged with this holder on each bind.
         */
        protected View parent;
        @BindView(R.id.tv_message_create_at)
        protected TextView tvMessageCreateAt;
        @BindView(R.id.tv_date)
        protected TextView tvDate;
        @BindView(R.id.tv_message_content)
        protected TextView tvMessageContent;
        @BindView(R.id.iv_avatar)
        protected CircleImageView ivAvatar;
        @BindView(R.id.view_padding_bottom)
        protected View viewPaddingBottom;
        protected boolean showMessageCreateTime = true;
        @BindView(R.id.tv_user_name)
        protected TextView tvUserName;
        @BindView(R.id.ll_message_container)
        protected LinearLayout llMessageContainer;
        @BindView(R.id.ll_message_content)
        protected LinearLayout llMessageContent;
        @BindView(R.id.link_preview)
        LinkPreviewView linkPreviewView;
        @BindView(R.id.audio_container)
        LinearLayout audioContainer;
        @BindView(R.id.iv_play_audio)
        ImageView ivPlayAudio;
        @BindView(R.id.tv_audio_duration)
        TextView tvAudioDuration;
        @BindView(R.id.fl_media_container)
        public FrameLayout frameLayoutMediaContainer;
        @BindView(R.id.iv_thumbnail)
        public ImageView ivThumbnail;
        @BindView(R.id.play_button)
        public ImageButton exoPlayButton;
        @BindView(R.id.chat_media)
        FrameLayout flPostMedia;
        @BindView(R.id.cl_media_container)
        public CardView cardViewLayoutVideo;
        @BindView(R.id.iv_chat_photo)
        ImageView ivPhoto;

        /**
         * Created in the audio listener's onInitAudio and cancelled by onViewRecycled; it is null
         * until audio is first set up from this holder.
         */
        private CountDownTimer countDownTimer;
        private DownloadImage downloadImageTask;
        /**
         * Set from the adapter's manager on each bind.
         */
        public RequestManager itemRequestManager;

        public TheirMessageViewHolder(View itemView) {
            super(itemView);

            parent = itemView;
            ButterKnife.bind(this, itemView);
        }

        protected void bind(PrivateMessageModel model, int position, RequestManager requestManager) {
            itemRequestManager = requestManager;
            // Tagging the root with this holder lets code that has only the view get back to the
            // holder.
            parent.setTag(this);
            // Empty strings mean no date. A failed parse or a missing neighbour leaves them empty,
            // so two failures compare as the same day.
            String currentDate = "";
            String previousDate = "";
            String nextDate = "";
            // Reads the item again at the bound position, so the model argument is not used for
            // display.
            PrivateMessageModel privateMessageModel = mItemList.get(position);
            try {
                // Turns the server timestamp into a day label in the form MMMM dd, yyyy, which is
                // compared with the neighbours' labels below.
                currentDate = DateUtils.formatDateFromDateString("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMMM dd, yyyy", privateMessageModel.getCreated_at());
                Log.d(TAG, position + ":" + currentDate);

            } catch (ParseException ex) {
                LogManager.e(TAG, ex.getMessage());
            }
            try {
                // At position 0 the get throws IndexOutOfBoundsException, and a null neighbour
                // throws NullPointerException; both land in the generic catch and leave
                // previousDate empty.
                previousDate = DateUtils.formatDateFromDateString("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMMM dd, yyyy", mItemList.get(position - 1).getCreated_at());
                Log.d(TAG, position + ":" + previousDate);

            } catch (ParseException ex) {
                LogManager.e(TAG, ex.getMessage());
            } catch (Exception ex) {
                previousDate = "";
            }
            try {
                // At the last position, or before a null loading entry, this throws and nextDate
                // stays empty.
                nextDate = DateUtils.formatDateFromDateString("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMMM dd, yyyy", mItemList.get(position + 1).getCreated_at());

            } catch (ParseException ex) {
                LogManager.e(TAG, ex.getMessage());
            } catch (Exception ex) {

            }

            // The first row always shows its day. A later row shows it only when its day differs
            // from the row above, so a run of messages on one day has a single header over its
            // first message.
            if (position == 0) {
                tvDate.setVisibility(View.VISIBLE);
                tvDate.setText(currentDate);
            } else {
                if (currentDate.equals(previousDate)) {
                    tvDate.setVisibility(View.GONE);
                    try {
                        // Wrapped because at the last position the next item doesn't exist; only
                        // the log line uses it.
                        Log.d("DATE_GONE", mItemList.get(position + 1).getContent() + "-" + currentDate + "-" + previousDate);
                    } catch (Exception ex) {
                    }
                } else {
                    tvDate.setVisibility(View.VISIBLE);
                    tvDate.setText(currentDate);
                    try {
                        Log.d("DATE_VISIBLE", mItemList.get(position + 1).getContent() + "-" + currentDate + "-" + previousDate);
                    } catch (Exception ex) {
                    }
                }
            }

            // The spacer is hidden only when the next message has the same sender and the same
            // day. A null next entry (a loading row) counts as a different sender.
            if (position < mItemList.size() - 1) {
                if (mItemList.get(position + 1) != null && mItemList.get(position).getSender() == mItemList.get(position + 1).getSender()) {
                    // Example: entries 4 and 5 both from sender 7 on the same day hide row 4's
                    // spacer, so the two bubbles sit close together.
                    if (currentDate.equals(nextDate)) {
                        viewPaddingBottom.setVisibility(View.GONE);
                    } else {
                        viewPaddingBottom.setVisibility(View.VISIBLE);
                    }

                } else {
                    viewPaddingBottom.setVisibility(View.VISIBLE);
                }
            } else {
                // The last row always keeps its spacer.
                viewPaddingBottom.setVisibility(View.VISIBLE);
            }

            try {
                // bind create time
                if (showMessageCreateTime(privateMessageModel, position)) {
                    String displayCreateText;
                    // Picks the label by age: today and yesterday get a localised prefix plus
                    // HH:mm, other messages from this year get MM/dd HH:mm, and older ones also
                    // get the two-digit year.
                    if (DateUtils.isToday("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", privateMessageModel.getCreated_at())) {
                        displayCreateText = mContext.getString(R.string.label_today) +
                                DateUtils.formatDateFromDateString("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "HH:mm", privateMessageModel.getCreated_at());
                    } else if (DateUtils.isYesterday("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", privateMessageModel.getCreated_at())) {
                        displayCreateText = mContext.getString(R.string.label_yesterday) +
                                DateUtils.formatDateFromDateString("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "HH:mm", privateMessageModel.getCreated_at());
                    } else if (DateUtils.isSameYear("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", privateMessageModel.getCreated_at())) {
                        displayCreateText = DateUtils.formatDateFromDateString("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MM/dd HH:mm", privateMessageModel.getCreated_at());
                    } else {
                        displayCreateText = DateUtils.formatDateFromDateString("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MM/dd/yy HH:mm", privateMessageModel.getCreated_at());
                    }
                    tvMessageCreateAt.setVisibility(View.VISIBLE);
                    tvMessageCreateAt.setText(displayCreateText);

                } else {
                    tvMessageCreateAt.setVisibility(View.GONE);
                }
            } catch (ParseException ex) {
                // A parse failure skips the setVisibility calls, so the time view keeps whatever
                // state the recycled row had.
                LogManager.e(TAG, ex.getMessage());
            }

            // TextUtils.isEmpty treats null and an empty string alike, so media-only messages hide
            // the text view.
            if (TextUtils.isEmpty(privateMessageModel.getContent())) {
                tvMessageContent.setVisibility(View.GONE);
            } else {
                tvMessageContent.setText(privateMessageModel.getContent());
                tvMessageContent.setVisibility(View.VISIBLE);
            }
            //bind message
            linkPreviewView.setVisibility(View.GONE);

            Log.d(TAG, position + ":" + privateMessageModel.getContent());
            // Each branch sets both flPostMedia and audioContainer, because a recycled holder may
            // still show the media of the message it held before.
            if (privateMessageModel.getExtras() != null) {//message w extra
                if (privateMessageModel.getExtras().isAudio()) {//message w audio;
                    flPostMedia.setVisibility(View.GONE);
                    audioContainer.setVisibility(View.VISIBLE);
                    // The label starts at the full length from the message extras and is set back
                    // to it when playback completes.
                    tvAudioDuration.setText(DateUtils.getTimeDurationFromSecond(privateMessageModel.getExtras().getDurationAudio()));//set time audio
                    ivPlayAudio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // PlayAudioManager keeps static state shared by every row, so this
                            // check asks whether any message's audio is loaded, not only this
                            // one's.
                            if (PlayAudioManager.getMediaPlayer() != null) {//if audio had played
                                // Tapping the message that is playing stops it and returns, so the
                                // button works as a toggle. A same-URL player that is not playing,
                                // or another message's player, is released so that a fresh one
                                // starts below.
                                if (PlayAudioManager.getUrl().equalsIgnoreCase(privateMessageModel.getExtras().getAudio())) {//play a same audio
                                    if (PlayAudioManager.getMediaPlayer().isPlaying()) {//stop audio currently played
                                        PlayAudioManager.stopAudio();
                                        return;
                                    } else {
                                        PlayAudioManager.killMediaPlayer();
                                    }

                                } else {//play a difference audio
                                    PlayAudioManager.killMediaPlayer();

                                }

                            }
                            // Every path that does not return reaches this call, which loads the
                            // audio and reports its life cycle to the listener below.
                            PlayAudioManager.initAudio(mContext, privateMessageModel.getExtras().getAudio(), new PlayAudioManager.OnAudioPlayListener() {
                                @Override
                                public void onInitAudio(int duration) {
                                    // Counts down from the reported duration in one-second ticks;
                                    // CountDownTimer takes milliseconds, so duration is used as
                                    // milliseconds here.
                                    countDownTimer = new CountDownTimer(duration, 1000) {
                                        @Override
                                        public void onTick(long l) {
                                            // Example: with 65000 ms left, l / 1000 gives 65
                                            // seconds for the formatter; the integer division
                                            // drops the leftover milliseconds.
                                            tvAudioDuration.setText(DateUtils.getTimeDurationFromSecond(l / 1000));
                                        }

                                        @Override
                                        public void onFinish() {
                                            tvAudioDuration.setText("00:00");
                                        }
                                    };
                                }

                                @Override
                                public void onPlay() {
                                    if (countDownTimer != null) {
                                        // start() on an existing timer begins again from its full
                                        // duration, so playing after onPause restarts the
                                        // countdown rather than continuing it.
                                        countDownTimer.start();
                                    }
                                    ivPlayAudio.setImageResource(R.drawable.ic_baseline_stop_circle_24);
                                }

                                @Override
                                public void onPause() {
                                    // The timer is cancelled but kept, so a later play or restart
                                    // can start it again.
                                    if (countDownTimer != null) countDownTimer.cancel();
                                    ivPlayAudio.setImageResource(R.drawable.ic_baseline_play_circle_filled_24);
                                }

                                @Override
                                public void onOnRestart() {
                                    if (countDownTimer != null) {
                                        // Same as onPlay: the countdown starts from the full
                                        // duration and the icon switches to stop.
                                        countDownTimer.start();
                                    }
                                    ivPlayAudio.setImageResource(R.drawable.ic_baseline_stop_circle_24);
                                }

                                @Override
                                public void onOnComplete() {
                                    // Completion resets the icon, the timer and the label, so the
                                    // row is ready to play again.
                                    ivPlayAudio.setImageResource(R.drawable.ic_baseline_play_circle_filled_24);
                                    if (countDownTimer != null) {
                                        countDownTimer.cancel();
                                    }
                                    tvAudioDuration.setText(DateUtils.getTimeDurationFromSecond(privateMessageModel.getExtras().getDurationAudio()));
                                }
                            });

                        }
                    });


                } else {// message w not audio (image, video)

                    // Photo rows show the picture and hide the video card, since the same media
                    // frame serves both.
                    if (privateMessageModel.getExtras().isPhoto()) {
                        flPostMedia.setVisibility(View.VISIBLE);
                        audioContainer.setVisibility(View.GONE);
                        ivPhoto.setVisibility(View.VISIBLE);

                        cardViewLayoutVideo.setVisibility(View.GONE);

                        // size[0] is used as the width and size[1] as the height; values that are
                        // not both positive fall through to wrap_content below.
                        int[] size = FileUtils.getMediaSizeFromUrl(privateMessageModel.getExtras().getImage());

                        // Wide images are capped at 320dp and the height keeps the ratio. Example:
                        // if dpToPx(320) is 960, a 1920x1080 photo becomes 960 by 960*1080/1920 =
                        // 540 px; multiplying before dividing keeps the integer result close.
                        if (size[0] > AppCommonUtils.dpToPx(320)) {
                            ivPhoto.getLayoutParams().width = AppCommonUtils.dpToPx(320);
                            ivPhoto.getLayoutParams().height = AppCommonUtils.dpToPx(320) * size[1] / size[0];
                            ivPhoto.requestLayout();
                        } else if (size[0] > 0 && size[1] > 0) {
                            ivPhoto.getLayoutParams().width = size[0];
                            ivPhoto.getLayoutParams().height = size[1];
                            ivPhoto.requestLayout();
                        } else {
                            // An unknown size lets the view size itself from the loaded image; the
                            // params are set on every bind because a recycled row may still carry
                            // the last photo's size.
                            ivPhoto.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            ivPhoto.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            ivPhoto.requestLayout();

                        }
                        // centerInside keeps the whole picture visible, DATA caches the downloaded
                        // source on disk, and the white placeholder fills the box while loading;
                        // the corners are rounded by 8dp.
                        Glide.with(mContext)
                                .load(privateMessageModel.getExtras().getImage())
                                .centerInside()
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .placeholder(R.color.white)
                                .transform(new RoundedCorners(AppCommonUtils.dpToPx(8)))
                                .into(ivPhoto);


                    } else if (privateMessageModel.getExtras().isVideo()) {
                        audioContainer.setVisibility(View.GONE);
                        flPostMedia.setVisibility(View.VISIBLE);
                        cardViewLayoutVideo.setVisibility(View.VISIBLE);
                        // The tag holds the position at bind time, while the click handler asks
                        // again when tapped, so a row that moved since binding reports where it is
                        // now.
                        exoPlayButton.setTag(getAdapterPosition());
                        ivPhoto.setVisibility(View.GONE);
                        LogManager.e(TAG, "playButton show position = " + getAdapterPosition());
                        exoPlayButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mItemClickListener != null) {
                                    // Playback is left to the listener, which gets the message and
                                    // its position at tap time.
                                    mItemClickListener.onClickPlayVideo(privateMessageModel, getAdapterPosition());
                                    LogManager.e(TAG, "playButton Click " + getAdapterPosition() + privateMessageModel.getExtras().getVideo());
                                }
                            }
                        });


                        // Same sizing rule as for photos, applied to the video card: width capped
                        // at 320dp with the ratio kept, the natural size when both sides are
                        // positive, otherwise wrap_content.
                        int[] size = FileUtils.getMediaSizeFromUrl(privateMessageModel.getExtras().getVideo());

                        if (size[0] > AppCommonUtils.dpToPx(320)) {
                            cardViewLayoutVideo.getLayoutParams().width = AppCommonUtils.dpToPx(320);
                            cardViewLayoutVideo.getLayoutParams().height = AppCommonUtils.dpToPx(320) * size[1] / size[0];
                            cardViewLayoutVideo.requestLayout();
                        } else if (size[0] > 0 && size[1] > 0) {
                            cardViewLayoutVideo.getLayoutParams().width = size[0];
                            cardViewLayoutVideo.getLayoutParams().height = size[1];
                            cardViewLayoutVideo.requestLayout();
                        } else {
                            cardViewLayoutVideo.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            cardViewLayoutVideo.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            cardViewLayoutVideo.requestLayout();
                        }

                        ivThumbnail.getDrawable();

                    } else { // not photo && video
                        // Extras that are neither audio, photo nor video hide the media frame and
                        // the audio row.
                        flPostMedia.setVisibility(View.GONE);
                        audioContainer.setVisibility(View.GONE);
                    }

                }

            } else {//message not extra
                // Plain text messages hide both media areas.
                audioContainer.setVisibility(View.GONE);
                flPostMedia.setVisibility(View.GONE);
            }
        }

        /**
         * Decides whether the send time shows. Rows at either end of the list get true, and so
         * does any lookup that throws. A middle row shows its time when the sender changes before
         * or after it, or when DateUtils.isDifferentMoment reports that it and the next message
         * fall at different moments.
         */
        protected boolean showMessageCreateTime(PrivateMessageModel currentItem, int position) {
            // Only positions 1 to size-2 pass, so both neighbours exist. Example: with 5 entries,
            // positions 1 to 3 are checked, while 0 and 4 skip to the final return true.
            if (mItemList != null && mItemList.size() > 1 && position != mItemList.size() - 1 && 0 <= position - 1 && position + 1 <= mItemList.size()) {
                try {
                    PrivateMessageModel previousItem = mItemList.get(position - 1);
                    // Example: senders 7, 9, 9 at positions 1 to 3 give true at position 2,
                    // because the message above is from another sender.
                    if (currentItem.getSender() != previousItem.getSender()) {
                        return true;
                    }
                    PrivateMessageModel nextItem = mItemList.get(position + 1);
                    if (currentItem.getSender() != nextItem.getSender()) {
                        return true;
                    }
                    return DateUtils.isDifferentMoment("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", currentItem.getCreated_at(), nextItem.getCreated_at());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
            return true;
        }
    }

    /**
     * Row shown for a null entry, holding only the progress bar from its layout.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.progressBar_item_loading)
        ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void showLoadingView() {
        }
    }


    /**
     * Pulls a frame from a video URL on a worker thread, then hands it to Glide on the main thread
     * to show in the given ImageView. As an inner class it keeps the adapter, and through mContext
     * the context, reachable while it runs.
     */
    @SuppressLint("StaticFieldLeak")
    public class DownloadImage extends AsyncTask<String, Void, Bitmap> {

        ImageView bmImage;

        public DownloadImage(ImageView bmImage) {
            this.bmImage = bmImage;
        }


        @Override
        protected Bitmap doInBackground(String... params) {

            // bmp stays null when setting the source or reading the frame fails; onPostExecute
            // then does nothing.
            Bitmap bmp = null;
            MediaMetadataRetriever retriever = null;
            try {
                retriever = new MediaMetadataRetriever();

                // The two-argument setDataSource takes a URL with a header map, so a remote video
                // can be read; the else branch is for platforms older than that call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    retriever.setDataSource(params[0], new HashMap<String, String>());
                } else {
                    retriever.setDataSource(params[0]);
                }
                // Capture a representative frame from the video
                bmp = retriever.getFrameAtTime();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The retriever is released in finally, so its resources are freed on both success
                // and failure; a failing release is only logged.
                if (retriever != null)
                    try { retriever.release(); } catch (Exception e) { e.printStackTrace(); }
            }

            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result == null) {
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Re-encodes the frame as JPEG at quality 100, so Glide can load it from a byte array
            // into bmImage.
            result.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            Glide.with(mContext)
                    .asBitmap()
                    .load(bytes.toByteArray())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(bmImage);

        }
    }

}
