package com.travel.business.main.model;

/**
 * The sign-in task: the seven days' rewards as "10,20,...", today's index and whether today's
 * reward was doubled already (qs_status 1).
 */
public class TaskInfoModel {
    public String rewardValues;
    public int index;
    public int qs_status;
}
