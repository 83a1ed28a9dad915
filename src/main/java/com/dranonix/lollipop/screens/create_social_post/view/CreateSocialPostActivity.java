/*
 * Lets a user choose one JPEG photo with the picker library, re-encode it into a resized copy in
 * internal storage, and submit it with a caption through PostPresenter. onCreate binds views,
 * initData sets the storage directory and attaches the presenter, and setEvents wires the back,
 * submit and pick buttons. mMediaFile is the state they share: onActivityResult sets it to the
 * re-encoded copy, submit reads it, and both a successful post and any coded error delete it. Back
 * navigation always passes through a discard confirmation.
 */
package com.dranonix.lollipop.screens.create_social_post.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.post.PostModel;
import com.dranonix.lollipop.base.BaseActivity;
import com.dranonix.lollipop.screens.create_social_post.PostContract;
import com.dranonix.lollipop.screens.create_social_post.PostPresenter;
import com.dranonix.lollipop.utils.AppCommonUtils;
import com.dranonix.lollipop.utils.ExifUtil;
import com.dranonix.lollipop.utils.FileUtils;
import com.dranonix.lollipop.utils.UserUtils;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.utils.ContentUriUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class CreateSocialPostActivity extends BaseActivity implements PostContract.View {

    /**
     * Passed to the picker and matched again in onActivityResult; only the two uses must agree.
     */
    private static final int FILE_REQUEST_CODE_PHOTO = 118;
    @BindView(R.id.tv_actionbar_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_submit_post)
    ImageView ivSubmitPost;
    @BindView(R.id.iv_pick_media)
    ImageView ivPickMedia;
    @BindView(R.id.edt_post_caption)
    EditText edtPostCaption;

    /**
     * Null until a usable photo has been picked, and null again after a rejected pick, a
     * successful post or a coded error; submit refuses to send while it is null.
     */
    private File mMediaFile;
    private PostPresenter mPresenter;

    /**
     * Set in initData and read by saveBitmap, which creates the directory when needed.
     */
    private String mImagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_social_post);

        // Binding must come after setContentView so the layout exists, and before initData, which
        // writes to tvTitle.
        ButterKnife.bind(this);

        initData();

        setEvents();
    }


    @Override
    public void createPostSuccess(PostModel post) {
        // Setting the result, deleting the upload copy and closing the screen all wait until the
        // user taps the popup's button.
        showPopup(
                getString(R.string.label_create_post_successfully_please_wait_for_your_post_approve_from_admin)
                , false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // RESULT_OK tells the calling screen a post was created.
                        setResult(RESULT_OK);
                        if (mMediaFile != null && mMediaFile.exists()) {
                            mMediaFile.delete();
                            mMediaFile = null;
                        }
                        CreateSocialPostActivity.this.finish();
                    }
                }
        );
    }

    @Override
    public void updatePostSuccess(PostModel post) {
        // Do nothing
    }

    @Override
    public void restorePostSuccess() {
        // Do nothing
    }

    @Override
    public void initData() {
        // The path ends with a slash and sits under the app's internal files directory.
        mImagePath = getFilesDir().getAbsolutePath() + "/baelive_image/";
        tvTitle.setText(getString(R.string.title_new_post));

        mPresenter = new PostPresenter();
        // Attaching here lets presenter callbacks reach this activity until onDestroy detaches it.
        mPresenter.attachView(this);
    }

    @Override
    public void setEvents() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (doubleClick()) return;
                // Going through the overridden onBackPressed gives the back arrow the same discard
                // confirmation as the system back key.
                onBackPressed();
            }
        });

        ivSubmitPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (doubleClick()) return;
                // The emptiness check uses the trimmed text, as the request does, so a caption of
                // only spaces is rejected here.
                if (TextUtils.isEmpty(edtPostCaption.getText().toString().trim())) {
                    // Show error message
                    showErrorMessage(getString(R.string.error_please_input_caption));
                    edtPostCaption.requestFocus();
                    AppCommonUtils.showKeyBoard(CreateSocialPostActivity.this, edtPostCaption);
                } else {
                    if (mMediaFile != null) {
                        AppCommonUtils.hideKeyBoard(CreateSocialPostActivity.this, edtPostCaption);
                        // Type is 1 when FileUtils.supportImageFile accepts the path of the file
                        // being uploaded, and 2 otherwise.
                        int type = FileUtils.supportImageFile(mMediaFile.getAbsolutePath()) ? 1 : 2;
                        // The caption is trimmed again, so the sent text matches what passed the
                        // emptiness check.
                        mPresenter.createPost(
                                UserUtils.getTokenForRequest(),
                                edtPostCaption.getText().toString().trim(),
                                mMediaFile, type
                        );
                    } else {
                        // Show error message
                        showErrorMessage(getString(R.string.error_please_select_a_photo));
                    }
                }
            }
        });

        ivPickMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (doubleClick()) return;
                showMediaPicker();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The first listener only closes the dialog and keeps the draft; the second leaves the
        // screen.
        showAlert(getString(R.string.label_alert),
                getString(R.string.label_do_you_want_to_discard_this_post),
                false,
                getString(R.string.button_no),
                getString(R.string.button_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Calling the superclass directly skips this override, so the confirmation
                        // is not shown a second time.
                        CreateSocialPostActivity.super.onBackPressed();
                    }
                }
        );
    }

    private void showMediaPicker() {
        // Only the jpg extension is offered, which is why later steps expect a photo.
        String[] images = {"jpg"};
        // A maximum count of 1 means only the first returned URI is ever read below.
        FilePickerBuilder.getInstance()
                .setMaxCount(1)
                .enableCameraSupport(true)
                .setActivityTheme(R.style.LibAppTheme)
                .setActivityTitle("Select a photo")
                .addFileSupport("Photo", images)
                .setCameraPlaceholder(R.drawable.camera_holder)
                .pickPhoto(this, FILE_REQUEST_CODE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled picks and results without data are ignored, leaving
        // mMediaFile as it was.
        if (requestCode == FILE_REQUEST_CODE_PHOTO
                && resultCode == RESULT_OK
                && data != null) {
            // This is the extra under which the picker returns the chosen URIs; an empty list also
            // leaves the current selection unchanged.
            ArrayList<Uri> imageFiles = data.getParcelableArrayListExtra("SELECTED_PHOTOS");
            if (imageFiles != null) {
                try {
                    if (imageFiles.size() > 0) {
                        // Turns the picked URI into a file path; a URISyntaxException here falls
                        // through to the catch below.
                        String pickedFilePath = ContentUriUtils.INSTANCE.getFilePath(getApplicationContext(), imageFiles.get(0));
                        Log.d("Create post", pickedFilePath);
                        mMediaFile = new File(pickedFilePath);
                        // If the resolved path does not exist, the pick is dropped with an error.
                        if (mMediaFile.exists()) {
                            // Check media file type
                            if (FileUtils.supportImageFile(pickedFilePath)) {
                                // The limit is 200 * 1024 * 1024 = 209,715,200 bytes; for a larger
                                // file mMediaFile is cleared when the alert is dismissed.
                                if (mMediaFile.length() > 200 * 1024 * 1024) { // 200MB
                                    showErrorAlert(getString(R.string.error_file_size_cannot_be_large_than),
                                            false,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    mMediaFile = null;
                                                }
                                            });
                                } else {
                                    // The original path goes with the bitmap so saveBitmap can
                                    // read rotation data from the source file.
                                    Bitmap bmp = BitmapFactory.decodeFile(pickedFilePath);
                                    // mMediaFile is replaced by the re-encoded copy, so later
                                    // uploads and deletions act on the copy, not the picked
                                    // original; it is null when the copy cannot be written.
                                    mMediaFile = saveBitmap(pickedFilePath, bmp);
                                    // A fresh timestamp signature and no disk cache make Glide
                                    // reload the preview even when a new pick overwrites a copy
                                    // with the same name.
                                    Glide.with(this)
                                            .load(mMediaFile)
                                            .signature(new ObjectKey(System.currentTimeMillis()))
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .placeholder(R.drawable.logo_default_avatar)
                                            .into(ivPickMedia);
                                }
                            } else {
                                showErrorAlert(getString(R.string.error_file_type_not_supported),
                                        false,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                mMediaFile = null;
                                            }
                                        });
                            }
                        } else {
                            // Cleared first, so a path that cannot be reached is never uploaded.
                            mMediaFile = null;
                            showErrorMessage(getString(R.string.error_when_pick_media_please_try_again));
                        }
                    }
                } catch (URISyntaxException e) {
                    showErrorMessage(getString(R.string.error_when_pick_media_please_try_again));
                }
            }
        }
    }

    /**
     * Save image to internal storage as a resized, rotated JPEG.
     */
    private File saveBitmap(String path, Bitmap bitmap) {
        // If the directory cannot be created, opening the stream below fails and the IOException
        // branch returns null.
        File imageDir = new File(mImagePath);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        // The copy's name comes from the picked path with its extension replaced by jpg, so two
        // picks with the same name write to the same file.
        File imageFile = new File(imageDir, FileUtils.getFileNameReplaceExtension(path, "jpg"));
        // Try-with-resources closes the stream on success and on every exception path.
        try (FileOutputStream fOut = new FileOutputStream(imageFile)) {
            // The bitmap is resized with 2000 as ExifUtil's size argument, rotated according to
            // the original file, then compressed as JPEG at quality 80 out of 100.
            ExifUtil.getResizedBitmapAndRotate(bitmap, 2000, path).compress(Bitmap.CompressFormat.JPEG, 80, fOut);
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
            showErrorMessage(getString(R.string.error_please_try_again));
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            showErrorMessage(getString(R.string.error_please_try_again));
            return null;
        }
        // When writing fails null is returned, so no empty or partial file is uploaded.
        return imageFile;
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            // Detaching first makes late presenter callbacks no-ops instead of calls into a
            // destroyed activity.
            mPresenter.detachView();
            mPresenter = null;
        }
        // Only the reference is dropped here; a copy still on disk stays in the internal
        // directory.
        mMediaFile = null;
        super.onDestroy();
    }

    @Override
    public void showProgress() {
        // Passes an empty message to the base loader.
        showLoadingProgress(this, "", false);
    }

    @Override
    public void hideProgress() {
        hideLoadingProgress();
    }

    @Override
    public void showErrorMessage(String message) {
        showErrorMessageToast(this, message, false);
    }

    @Override
    public void showErrorMessageWithCode(String message, int errorCode) {
        // Any error the presenter reports with a code deletes the staged copy, so a second submit
        // without picking again stops at the "select a photo" message.
        if (mMediaFile != null && mMediaFile.exists()) {
            mMediaFile.delete();
            mMediaFile = null;
        }
        // This calls the three-argument overload inherited from BaseActivity, not this method
        // again.
        showErrorMessageWithCode(message, errorCode, true);
    }
}
