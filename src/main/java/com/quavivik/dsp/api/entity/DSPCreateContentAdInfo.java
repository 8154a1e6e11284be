/*
 * Holds one ad-info record under the short Gson keys d0, dq, d2, dy, d1 and dz, the same keys and
 * types as DSPEntity.DataBean.ADInfo, so JSON shaped for one parses into the other. Each numeric
 * setter skips zero, but Gson fills fields by reflection and so bypasses that guard when parsing.
 */
package com.quavivik.dsp.api.entity;

import com.google.gson.annotations.SerializedName;

public class DSPCreateContentAdInfo {

    /**
     * “d0”
     *
     * 素材所属的投放id
     */
    @SerializedName("d0")
    private long mActivityId;

    /**
     * “dq"
     *
     * 成本
     */
    @SerializedName("dq")
    private String mCost;

    /**
     * “d2"
     *
     * 创意id
     */
    @SerializedName("d2")
    private long mCreativeId;

    /**
     * "dy"
     *
     * 创意配置id
     */
    @SerializedName("dy")
    private long mCreativeSettingId;

    /**
     * “d1”
     *
     * 策略id
     */
    @SerializedName("d1")
    private long mStrategyId;

    /**
     * "dz"
     *
     * 策略类型 ：0 默认策略  1 活动策略 2 测试策略
     */
    @SerializedName("dz")
    private int mStrategyType;

    public long getActivityId() {
        return mActivityId;
    }

    public String getCost() {
        return mCost;
    }

    public long getCreativeId() {
        return mCreativeId;
    }

    public long getCreativeSettingId() {
        return mCreativeSettingId;
    }

    public long getStrategyId() {
        return mStrategyId;
    }

    public int getStrategyType() {
        return mStrategyType;
    }

    /**
     * Zero counts as no value: after setActivityId(42), a call with 0 leaves 42 in place, so an id
     * can't be reset to 0 through these setters.
     */
    public void setActivityId(long activityId) {
        if ( activityId != 0 ) {
            this.mActivityId = activityId;
        }
    }

    /**
     * Unlike the numeric setters, cost has no guard, so null or an empty string replaces the old
     * value.
     */
    public void setCost(String cost) {
        this.mCost = cost;
    }

    public void setCreativeId(long creativeId) {
        if ( creativeId != 0 ) {
            this.mCreativeId = creativeId;
        }
    }

    public void setCreativeSettingId(long creativeSettingId) {
        if ( creativeSettingId != 0 ) {
            this.mCreativeSettingId = creativeSettingId;
        }
    }

    public void setStrategyId(long strategyId) {
        if ( strategyId != 0 ) {
            this.mStrategyId = strategyId;
        }
    }

    /**
     * A type of 0 is skipped like the ids, so once set to 1 or 2 the type can't return to 0
     * through this setter.
     */
    public void setStrategyType(int strategyType) {
        if ( strategyType != 0 ) {
            this.mStrategyType = strategyType;
        }
    }

}
