// Small replacement for droidninja's FilePicker builder: asks the system for photos (and videos when enabled) through FilePickerActivity.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class FilePickerBuilder {
    private int mMaxCount = 1;
    private int mTheme;
    private String mTitle;
    private boolean mImages = true;
    private boolean mVideos;

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        mMaxCount = maxCount;
        return this;
    }

    /**
     * Ignored: no camera entry is offered, unlike droidninja's picker, which shows one when
     * enabled.
     */
    public FilePickerBuilder enableCameraSupport(boolean enable) {
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        mTheme = theme;
        return this;
    }

    public FilePickerBuilder setActivityTitle(String title) {
        mTitle = title;
        return this;
    }

    /** Document types serve the document picker, which nothing opens; photos are picked by their media type. */
    public FilePickerBuilder addFileSupport(String title, String[] extensions) {
        return this;
    }

    /**
     * Ignored, as no camera tile is drawn.
     */
    public FilePickerBuilder setCameraPlaceholder(int drawable) {
        return this;
    }

    public FilePickerBuilder enableImagePicker(boolean enable) {
        mImages = enable;
        return this;
    }

    public FilePickerBuilder enableVideoPicker(boolean enable) {
        mVideos = enable;
        return this;
    }

    public void pickPhoto(Activity context, int requestCode) {
        ArrayList<String> types = new ArrayList<>();
        if (mImages) types.add("image/*");
        if (mVideos) types.add("video/*");
        Intent intent = new Intent(context, FilePickerActivity.class)
                .putExtra(FilePickerActivity.EXTRA_MAX_COUNT, mMaxCount)
                .putExtra(FilePickerActivity.EXTRA_THEME, mTheme)
                .putExtra(FilePickerActivity.EXTRA_TITLE, mTitle)
                .putStringArrayListExtra(FilePickerActivity.EXTRA_TYPES, types);
        context.startActivityForResult(intent, requestCode);
    }
}
