/*
 * Stores and loads the signed-in user's profile, app settings, request tokens and room tag list
 * through the shared-preferences singleton, each under a fixed string key. Clearing writes an
 * empty string or default value over a key instead of removing it, and the object getters catch
 * any exception from the typed read.
 */
package com.dranonix.lollipop.utils;

import com.dranonix.lollipop.api.response_model.user.Setting;
import com.dranonix.lollipop.api.response_model.user.UserModel;

import java.util.ArrayList;
import java.util.List;

public class UserUtils {

    /**
     * Any exception while reading the stored value as a UserModel is swallowed, and null is
     * returned.
     */
    public static UserModel getUserObject() {
        try {
            return SharedPrefsUtil.getInstance().get("SP_USER_INFO_OBJECT", UserModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveUserObject(UserModel model) {
        SharedPrefsUtil.getInstance().put("SP_USER_INFO_OBJECT", model);
    }

    public static Setting getSetting() {
        try {
            return SharedPrefsUtil.getInstance().get("SP_APP_SETTING", Setting.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveSetting(Setting setting) {
        SharedPrefsUtil.getInstance().put("SP_APP_SETTING", setting);
    }

    public static void clearSetting() {
        SharedPrefsUtil.getInstance().put("SP_APP_SETTING", "");
    }

    /**
     * Resets login state: string keys become "", the user id becomes -1, and two boolean keys are
     * set back to true.
     */
    public static void clearUserData() {
        SharedPrefsUtil.getInstance().put("SP_TOKEN_FOR_REQUEST", "");
        SharedPrefsUtil.getInstance().put("SP_TOKEN", "");
        SharedPrefsUtil.getInstance().put("SP_USER_NAME", "");
        SharedPrefsUtil.getInstance().put("SP_PASSWORD", "");
        SharedPrefsUtil.getInstance().put("SP_USER_INFO_OBJECT", "");
        SharedPrefsUtil.getInstance().put("SP_USER_ID", -1);
        SharedPrefsUtil.getInstance().put("SP_ROOM_TAG", "");
        SharedPrefsUtil.getInstance().put("SP_ASK_FOR_OVERLAY_PERMISSION", true);
        SharedPrefsUtil.getInstance().put("SP_SUBMIT_DEVICE_TOKEN_V2", true);
    }

    /**
     * Unlike the object getters, this read has no try/catch, so any exception from it reaches the
     * caller.
     */
    public static String getTokenForRequest() {
        return SharedPrefsUtil.getInstance().get("SP_TOKEN_FOR_REQUEST", String.class);
    }

    public static String getToken() {
        return SharedPrefsUtil.getInstance().get("SP_TOKEN", String.class);
    }

    public static boolean isGodMode() {
        // The null check short-circuits. When a profile exists, preferences are read a second time
        // to test the flag.
        return getUserObject() != null && getUserObject().isGodModeAvailable();
    }

    public static List<Integer> getRoomTag() {
        try {
            // Stored numbers come back as doubles after deserialization
            List<Double> data = SharedPrefsUtil.getInstance().get("SP_ROOM_TAG", List.class);
            List<Integer> roomTag = new ArrayList<>();
            // intValue truncates toward zero, so 3.0 becomes 3. If data is null, the loop throws
            // and the catch returns an empty list.
            for (Double tmp : data) roomTag.add(tmp.intValue());
            return roomTag;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public static void saveRoomTag(List<Integer> list) {
        SharedPrefsUtil.getInstance().put("SP_ROOM_TAG", list);
    }

    public static void clearRoomTag() {
        // If getRoomTag later fails to read this value as a list, it falls back to an empty list.
        SharedPrefsUtil.getInstance().put("SP_ROOM_TAG", "");
    }
}
