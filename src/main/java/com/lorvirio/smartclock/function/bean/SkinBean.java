/*
 * Holds one clock skin entry and carries it between components as a Parcelable. parseSkinBean
 * turns the JSON array under "clockskin" into a list. Each entry is marked downloaded when a file
 * with the skin's name exists in the directory path from c.getSkinDir, and selected when its name
 * equals SkinManager's current skin key. The parcel constructor and writeToParcel must read and
 * write the eight fields in the same order, with booleans packed as 1 or 0 ints.
 */
package com.lorvirio.smartclock.function.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lorvirio.smartclock.util.SkinManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solid.ren.skinlibrary.c.c;

/**
 * downloaded and selected are computed only in parseSkinBean; after that they change only through
 * their setters.
 */
public class SkinBean implements Parcelable{
    private int index;
    private boolean local;
    private String name;
    private String thumb;
    private String imageUrl;
    private String skinUrl;
    private boolean downloaded;// 该皮肤已下载
    private boolean selected;// 该皮肤被选择

    public SkinBean() {
    }

    public SkinBean(int index, String name, String thumbUrl, String imageUrl, String skinUrl, boolean local) {
        this.index = index;
        this.name = name;
        this.thumb = thumbUrl;
        this.imageUrl = imageUrl;
        this.skinUrl = skinUrl;
        this.local = local;
        // A local skin needs no download, so downloaded starts equal to local; parseSkinBean
        // passes false and then overwrites it from the file check.
        downloaded = local;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSkinUrl() {
        return skinUrl;
    }

    public void setSkinUrl(String skinUrl) {
        this.skinUrl = skinUrl;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: index, local, name, thumb,
     * imageUrl, skinUrl, downloaded, selected. A change to one method must be mirrored in the
     * other. Any nonzero int reads back as true.
     */
    protected SkinBean(Parcel in) {
        index = in.readInt();
        local = in.readInt() != 0;
        name = in.readString();
        thumb = in.readString();
        imageUrl = in.readString();
        skinUrl = in.readString();
        downloaded = in.readInt() != 0;
        selected = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeInt(local ? 1 : 0);
        dest.writeString(name);
        dest.writeString(thumb);
        dest.writeString(imageUrl);
        dest.writeString(skinUrl);
        dest.writeInt(downloaded ? 1 : 0);
        dest.writeInt(selected ? 1 : 0);
    }

    /**
     * Lets Android rebuild single SkinBean objects and arrays of them from a Parcel.
     */
    public static final Creator<SkinBean> CREATOR = new Creator<SkinBean>() {
        @Override
        public SkinBean createFromParcel(Parcel in) {
            return new SkinBean(in);
        }

        @Override
        public SkinBean[] newArray(int size) {
            return new SkinBean[size];
        }
    };


    /**
     * 解析皮肤列表
     */
    public static List<SkinBean> parseSkinBean(Context context, String json) {
        // Null or an empty string returns null rather than an empty list.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Stays null when new JSONObject throws, the only call here that can throw JSONException,
        // so unparsable text also returns null.
        List<SkinBean> skinList = null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.optJSONArray("clockskin");
            // A missing "clockskin" key, a non-array value or an empty array all return null.
            if (jsonArray == null || jsonArray.length() == 0) {
                return null;
            }
            skinList = new ArrayList<SkinBean>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                // Missing keys give "" from optString and 0 from optInt. "thumbUrl" goes to thumb,
                // "imageUrl" to imageUrl and "skinUrl" to skinUrl.
                String name = obj.optString("name");
                String thumbUrl = obj.optString("thumbUrl");
                String imageUrl = obj.optString("imageUrl");
                String skinUrl = obj.optString("skinUrl");
                int index = obj.optInt("index");
                SkinBean skinBean = new SkinBean(index, name, thumbUrl, imageUrl, skinUrl, false);
                // Both flags reflect disk and SkinManager state at the moment of parsing only.
                skinBean.setDownloaded(isSkinFileExisting(context, name));
                skinBean.setSelected(isCurrentSkin(name));
                skinList.add(skinBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return skinList;
    }

    private static boolean isSkinFileExisting(Context context, String name) {
        // The file name is the skin's JSON name, resolved against the directory path returned by
        // c.getSkinDir.
        String path = c.getSkinDir(context);
        File skinFile = new File(path, name);
        return skinFile.exists();
    }

    /**
     * 判断该皮肤是否被选择
     */
    private static boolean isCurrentSkin(String name) {
        SkinManager skinManager = SkinManager.getInstance();
        String currentSkinKey = skinManager.getCurrentSkinKey();
        // Case-sensitive exact match: a skin is selected only when its JSON name is identical to
        // the stored key.
        return currentSkinKey.equals(name);
    }
}
