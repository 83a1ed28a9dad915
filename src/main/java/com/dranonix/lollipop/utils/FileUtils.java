/*
 * Builds and checks the on-device paths of downloaded course media, and reads sizes and durations
 * out of media file names and files. A download path is a fixed root, then the course, topic and
 * media titles and the file name, under the app's external Downloads directory. Other helpers take
 * a url's last segment or extension, or numbers packed into the name. generateMediaNameWithSize
 * writes a width-height suffix from the real image or video size, and getMediaSizeFromUrl reads
 * that suffix back.
 */
package com.dranonix.lollipop.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtils {

    /**
     * Mutable static root placed before every destination, so changing it moves where all later
     * lookups search.
     */
    public static String ROOT_FOLDER = "BrainFit/Course";


    /**
     * Falls back to the internal cache directory when getExternalCacheDir returns null, as it does
     * when shared storage is unavailable.
     */
    public static File getParentFile(Context context) {
        File file = context.getExternalCacheDir();
        if (file == null)
            file = context.getCacheDir();
        return file;
    }

    /**
     * Titles are joined as they are, so a slash inside one adds a directory level; for example,
     * "Math", "Intro", "L1" and "a.mp4" give "/BrainFit/Course/Math/Intro/L1/a.mp4".
     */
    public static String getFileDownloadDestination(String courseTitle, String topicTitle, String mediaTitle, String fileName) {
        return "/" + ROOT_FOLDER + "/" + courseTitle + "/" + topicTitle + "/" + mediaTitle + "/" + fileName;
    }

    public static String getFilePath(Context context, String destination) {
        return context.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + destination;
    }

    public static boolean isFileDownloadExist(Context context, String courseTitle, String topicTitle, String mediaTitle, String fileName) {
        String destination = getFileDownloadDestination(courseTitle, topicTitle, mediaTitle, fileName);
        // File(parent, child) treats the child as relative despite its leading slash; a directory
        // at that path counts as absent.
        File file = new File(context.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), destination);
        return file.exists() && file.isFile();
    }

    public static boolean isFileDownloadExist(Context context, String filePath) {
        File file = new File(context.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), filePath);
        return file.exists() && file.isFile();
    }



    public static String getFileNameFromUrl(String fileUrl) {
        return fileUrl.substring(fileUrl.lastIndexOf('/') + 1);
    }

    public static String getFileExtensionFromUrl(String fileUrl) {
        String fileName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1);
        // Returns the text after the last dot, or the whole name when there is no dot: "a/clip"
        // gives "clip" and "a/v.MP4" gives "MP4", which callers lowercase.
        return fileName.substring(fileName.lastIndexOf('.') + 1);
    }


    public static void renameFile(String sdCardPath, String fromFileName, String toFileName) {
        File sdCardDir = new File(sdCardPath);
        if(sdCardDir.exists()) {
            File from = new File(sdCardDir, fromFileName);
            File to = new File(sdCardDir, toFileName);
            if(from.exists()) {
                from.renameTo(to);
            }
        } else {
            sdCardDir.mkdir();
            File from = new File(sdCardDir, fromFileName);
            File to = new File(sdCardDir, toFileName);
            if(from.exists()) {
                from.renameTo(to);
            }
        }
    }

    public static int getDurationFromAudioUrl(String fileUrl) {
        String fileName = FileUtils.getFileNameFromUrl(fileUrl);
        // "ab_cd_ef_125.mp3" gives "125.mp3" as its fourth part, which then gives 125; fewer
        // parts, no dot or a non-number give 0.
        String[] fileNames = fileName.split("_");
        if (fileNames.length < 4)
            return 0;
        String[] lastFileName = fileNames[3].split("\\.");
        if (lastFileName.length < 2)
            return 0;
        try {
            return Integer.parseInt(lastFileName[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean supportImageFile(String path) {
        final List<String> list = new ArrayList<>(Arrays.asList("jpg", "jpeg", "png"));
        String ext = getFileExtensionFromUrl(path);
        return list.contains(ext.toLowerCase());
    }

    public static boolean supportVideoFile(String path) {
        final List<String> list = new ArrayList<>(Arrays.asList("mp4"));
        String ext = getFileExtensionFromUrl(path);
        return list.contains(ext.toLowerCase());
    }

    public static String getFileNameReplaceExtension(String fileUrl, String ext) {
        String fileName = getFileNameFromUrl(fileUrl);
        // Strips only when the first dot is past index 0, and then only the last extension:
        // "song.v2.mp3" with "jpg" gives "song.v2.jpg".
        int endIndex = fileName.indexOf(".");
        if(endIndex > 0) {
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
        }
        return fileName + "." + ext;
    }

    public static int[] getMediaSizeFromUrl(String fileUrl) {
        String fileName = getFileNameFromUrl(fileUrl);
        int width = 0;
        int height = 0;
        if(fileName.contains("_")) {
            try {
                // "pic_1280-720.jpg" gives 1280 and 720; any parse or index failure is caught and
                // reported as 0 by 0.
                String size = fileName.substring(fileName.lastIndexOf("_") + 1, fileName.lastIndexOf("."));
                width = Integer.parseInt(size.split("-")[0]);
                height = Integer.parseInt(size.split("-")[1]);
                // Scales down to 320 dp keeping the ratio with integer division: if dpToPx(320) is
                // 960, then 1280 by 720 becomes 960 by 540.
                if(width > AppCommonUtils.dpToPx(320)) {
                    int oldWidth = width;
                    width = AppCommonUtils.dpToPx(320);
                    height = width * height / oldWidth;
                }
            } catch (Exception e) {
                e.printStackTrace();
                width = 0;
                height = 0;
            }
        }
        return new int[]{width, height};
    }

    public static String generateMediaNameWithSize(String fileUrl, boolean isVideo) {
        String fileName = getFileNameFromUrl(fileUrl);
        // The name needs a dot or substring throws; "clip.mp4" at 1920 by 1080 becomes
        // "clip_1920-1080.mp4".
        String shortName = fileName.substring(0, fileName.lastIndexOf("."));
        String ext = getFileExtensionFromUrl(fileName);
        int[] size = isVideo? getVideoSize(fileUrl) : getImageSize(fileUrl);
        return shortName + "_" + size[0] + "-" + size[1] + "." + ext;
    }

    public static int[] getImageSize(String fileUrl) {
        BitmapFactory.Options options   = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight from the header without allocating
        // pixels.
        options.inJustDecodeBounds      = true;
        BitmapFactory.decodeFile(new File(fileUrl).getAbsolutePath(), options);
        return new int[]{options.outWidth, options.outHeight};
    }

    public static int[] getVideoSize(String fileUrl) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(fileUrl);
            // Throws if the metadata is missing, since parseInt rejects null. The retriever is
            // released either way.
            int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            // Width comes first, the same order as getImageSize, although height is read first.
            return new int[]{width, height};
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
