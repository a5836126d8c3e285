/*
 * Turns a TaskInfoModel into one SignDayModel per reward value. It then shows the days through
 * SignInProgressAdapter in a horizontal list scrolled to today's index.
 */
package com.travel.business.ads.dialog.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.travel.business.ads.dialog.model.SignDayModel;
import com.travel.business.ads.dialog.signprogress.SignInProgressAdapter;
import com.travel.business.main.model.TaskInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The seven sign-in days in a row.
 */
public class SignRecyclerView extends RecyclerView {

    public SignRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** "10,20,30" as the list 10, 20, 30. */
    public static List<Integer> parseRewardValues(String rewardValues) {
        List<Integer> values = new ArrayList<>();
        if (!TextUtils.isEmpty(rewardValues)) {
            for (String value : rewardValues.split(",")) {
                // Each piece is trimmed, so "10, 20" gives 10 and 20. A piece that isn't a number,
                // including an empty one from "10,,20", throws NumberFormatException. A null or
                // empty string gives an empty list.
                values.add(Integer.parseInt(value.trim()));
            }
        }
        return values;
    }

    public void setSignData(TaskInfoModel taskInfo) {
        List<SignDayModel> days = new ArrayList<>();
        for (Integer reward : parseRewardValues(taskInfo.rewardValues)) {
            SignDayModel day = new SignDayModel();
            day.signReward = reward;
            // Every day gets the same index and status, so the only value that differs between
            // days is signReward, alongside each day's position in the list.
            day.todayIndex = taskInfo.index;
            day.qsStatus = taskInfo.qs_status;
            days.add(day);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), HORIZONTAL, false);
        // The same layout manager instance goes to this view and to the adapter below.
        setLayoutManager(layoutManager);
        SignInProgressAdapter adapter = new SignInProgressAdapter(getContext(), days).setLayoutManager(layoutManager);
        setAdapter(adapter);
        adapter.slideToCurrentDay(this, taskInfo.index, false);
    }
}
