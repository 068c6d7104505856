/*
 * Holds one scene entry: add type, name, icon resource id, clock style number and the position
 * being edited, each behind a plain getter and setter.
 */
package com.lorvirio.smartclock.function.bean;

import java.io.Serializable;

public class SceneInfo implements Serializable{

    /**
     * Starts at 10001 until setAddType changes it.
     */
    private int addType = 10001;//添加方式
    private String sceneName;//名称
    private int iconResId;//图标
    private int clockStyle;//对应的数据表示
    /**
     * Stays -1 unless setUpdatePosition is called, so -1 means no position has been set.
     */
    private int updatePosition = -1;//编辑时的修改位置

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public int getAddType() {
        return addType;
    }

    public void setAddType(int addType) {
        this.addType = addType;
    }

    public int getClockStyle() {
        return clockStyle;
    }

    public void setClockStyle(int clockStyle) {
        this.clockStyle = clockStyle;
    }

    public int getUpdatePosition() {
        return updatePosition;
    }

    public void setUpdatePosition(int updatePosition) {
        this.updatePosition = updatePosition;
    }
}
