/*
 * Holds one clock theme entry and carries it across Parcels. parseThemeBean reads the "clocktheme"
 * array into a list, and toJson writes a list back under the same key with the same four keys, so
 * name, video_url, photo_url and index round-trip. The remaining fields are not stored in JSON.
 * Parsing sets type to 1 and selected to false, leaves progress at 0, and derives downloaded by
 * checking whether a file exists at video_url.
 */
package com.lorvirio.smartclock.function.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeBean implements Parcelable {

    private String name; // 主题名称
    private String videoUrl; // 视频路径
    private String imageUrl; // 封面图片路径
    private int index; // 主题标签
    private int type; // 标记主体文件为 video or image
    private boolean downloaded; // 该主题已下载
    private boolean selected; // 该主题已选择
    private int progress; // 主题下载进度

    public ThemeBean() {
    }

    /**
     * progress is not a parameter and starts at 0.
     */
    public ThemeBean(String name, String videoUrl, String imageUrl, int index, int type,
                     boolean downloaded, boolean selected) {
        this.name = name;
        this.videoUrl = videoUrl;
        this.imageUrl = imageUrl;
        this.index = index;
        this.type = type;
        this.downloaded = downloaded;
        this.selected = selected;
    }

    /**
     * Field order must match writeToParcel exactly: name, videoUrl, imageUrl, index, type,
     * downloaded, selected, progress. Unlike toJson, the parcel does carry progress, type and the
     * two flags.
     */
    protected ThemeBean(Parcel in) {
        name = in.readString();
        videoUrl = in.readString();
        imageUrl = in.readString();
        index = in.readInt();
        type = in.readInt();
        downloaded = in.readInt() != 0;
        selected = in.readInt() != 0;
        progress = in.readInt();
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(videoUrl);
        dest.writeString(imageUrl);
        dest.writeInt(index);
        dest.writeInt(type);
        dest.writeInt(downloaded ? 1 : 0);
        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(progress);
    }

    public static final Creator<ThemeBean> CREATOR = new Creator<ThemeBean>() {
        @Override
        public ThemeBean createFromParcel(Parcel in) {
            return new ThemeBean(in);
        }

        @Override
        public ThemeBean[] newArray(int size) {
            return new ThemeBean[size];
        }
    };

    public static List<ThemeBean> parseThemeBean(Context context, String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Stays null when new JSONObject throws, the only call here that throws JSONException, so
        // unparsable text returns null just like empty input.
        List<ThemeBean> themeImages = null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.optJSONArray("clocktheme");
            // A missing key, a non-array value or an empty array returns null.
            if (jsonArray == null || jsonArray.length() == 0) {
                return null;
            }
            themeImages = new ArrayList<ThemeBean>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                String name = obj.optString("name");
                // These keys are snake_case (video_url, photo_url), unlike the camelCase keys read
                // for skins; photo_url fills imageUrl.
                String videoUrl = obj.optString("video_url");
                String photoUrl = obj.optString("photo_url");
                int index = obj.optInt("index");

                // video_url is used directly as a file path, so downloaded is true only when a
                // file already exists at that exact path.
                boolean downloaded = fileExists(videoUrl);

                // Every parsed theme gets type 1 and selected false; progress keeps its default 0.
                themeImages.add(new ThemeBean(name, videoUrl, photoUrl, index, 1, downloaded, false));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return themeImages;
    }

    public static String toJson(List<ThemeBean> themeImages) {
        // A null or empty list returns null, so no empty "clocktheme" array is ever produced.
        if (themeImages == null || themeImages.size() == 0) {
            return null;
        }
        String json = null;
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject root;
            JSONObject child;
            ThemeBean themeBean;
            for (int i = 0; i < themeImages.size(); i++) {
                themeBean = themeImages.get(i);
                child = new JSONObject();
                // org.json removes the key when put receives a null value, so a null field comes
                // back as "" through parseThemeBean's optString.
                child.put("name", themeBean.getName());
                child.put("video_url", themeBean.getVideoUrl());
                child.put("photo_url", themeBean.getImageUrl());
                child.put("index", themeBean.getIndex());
                jsonArray.put(child);
            }
            root = new JSONObject();
            root.put("clocktheme", jsonArray);
            // Any JSONException leaves json null, and the method returns null instead of partial
            // output.
            json = root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static boolean fileExists(String videoUrl) {
        File file = new File(videoUrl);
        return file.exists();
    }
}
