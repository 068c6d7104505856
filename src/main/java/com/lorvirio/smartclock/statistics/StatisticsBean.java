package com.lorvirio.smartclock.statistics;

/**
 * @Description: 打点bean
 */
public class StatisticsBean {
    // operateId 对应 Firebase 的 event name
    public String operateId = "";
    // statisticsObject 统计对象
    public String statisticsObject = "";
    // entrance 入口
    public String entrance = "";
    // tab 标签页
    public String tab = "";
    // location 位置信息
    public String location = "";
    // relativeObject 相关对象
    public String relativeObject = "";
    // remark 备注
    public String remark = "";

    /**
     * The other fields stay empty strings, so the uploaded bundle values are not null unless a
     * caller sets them so.
     */
    public StatisticsBean(String operateId) {
        this.operateId = operateId;
    }

    @Override
    public String toString() {
        // The labels carry an m prefix that the field names lack.
        return "StatisticsBean{" +
                "mOperateId='" + operateId + '\'' +
                ", mStatisticsObject='" + statisticsObject + '\'' +
                ", mEntrance='" + entrance + '\'' +
                ", mTab='" + tab + '\'' +
                ", mLocation='" + location + '\'' +
                ", mRelativeObject='" + relativeObject + '\'' +
                ", mRemark='" + remark + '\'' +
                '}';
    }
}
