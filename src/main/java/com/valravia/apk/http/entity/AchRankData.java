package com.valravia.apk.http.entity;

/**
 * A page of the performance ranking.
 */
public class AchRankData extends PageEntity<AchRankData.DataListBean> {

    /**
     * One ranked user: the same row as the home screen's achievement list.
     */
    public static class DataListBean extends HomeData.SdAchievementBean {
    }
}
