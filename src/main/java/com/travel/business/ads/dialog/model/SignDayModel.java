/*
 * One sign-in day as SignRecyclerView fills it: its reward plus today's index and status.
 */
package com.travel.business.ads.dialog.model;

public class SignDayModel {
    public int extraReward;
    public int todayIndex;
    public int signReward;
    public int qsStatus;
}
