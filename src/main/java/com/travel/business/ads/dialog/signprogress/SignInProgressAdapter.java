/*
 * Adapts a list of SignDayModel entries to a horizontal sign-in strip. Each day gets one
 * fixed-width cell with a coin icon, reward labels, a day label and a progress-bar segment.
 * onBindViewHolder compares each position with the todayIndex stored in that day's model and
 * styles the cell as past, today (signed, or waiting for a video) or future; a future position 6
 * is drawn as a box. A LinearLayoutManager must be supplied through setLayoutManager before
 * slideToCurrentDay can scroll. That method either plays a slow slide out to position 8 and back,
 * or jumps to a start position worked out from todayIndex.
 */
package com.travel.business.ads.dialog.signprogress;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.travel.business.AppContext;
import com.travel.business.R;
import com.travel.business.ads.dialog.model.SignDayModel;

import java.util.List;

public class SignInProgressAdapter extends RecyclerView.Adapter {

    /**
     * Used only to build the smooth scroller.
     */
    private Context context;
    private List<SignDayModel> days;
    /**
     * Null until setLayoutManager is called; slideToCurrentDay does nothing while it is null.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Seven cells share the screen width minus dip2px(100), and the remainder is dropped. If that
     * call returns 300 on a 1080 px screen, each cell is (1080 - 300) / 7 = 111 px. The value is
     * computed once per adapter.
     */
    int itemWidth = (ScreenUtil.getScreenWidth(AppContext.getContext()) - ScreenUtil.dip2px(100)) / 7;

    public SignInProgressAdapter(Context context, List<SignDayModel> days) {
        this.context = context;
        this.days = days;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated with no parent, so the root's layout params are dropped; onBindViewHolder sets
        // fixed-width params on every bind.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dialog_sign_recyclerview_item, null, false);
        return new SignDayViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Each bind sets the width to itemWidth and lets the height wrap its content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewHolder.itemView.setLayoutParams(layoutParams);
        SignDayViewHolder holder = (SignDayViewHolder) viewHolder;
        SignDayModel day = days.get(position);
        holder.topReward.setText("" + day.extraReward);
        // Hidden unless the extra reward is nonzero. When shown, it is disabled for days before
        // today and enabled otherwise, so a recycled view never keeps the wrong state.
        holder.topReward.setVisibility(View.INVISIBLE);
        if (day.extraReward != 0) {
            holder.topReward.setVisibility(View.VISIBLE);
            if (position < day.todayIndex)
                holder.topReward.setEnabled(false);
            else
                holder.topReward.setEnabled(true);

        }
        holder.centerReward.setText("" + day.signReward);

        // Visibility, colour and text are reset here before the branches below, so a recycled
        // holder carries no styling from another day.
        holder.centerReward.setVisibility(View.VISIBLE);
        holder.bottomReward.setText("" + day.signReward);
        holder.bottomReward.setVisibility(View.INVISIBLE);
        holder.currentDayText.setText((position + 1) + "天");
        holder.currentDayText.setTextColor(Color.parseColor("#ffb8bdc2"));
        // Segments up to and including today are filled: with todayIndex 3, positions 0 to 3 are
        // filled and 4 onward are not.
        setProgressBackground(holder.progressView, position, position <= day.todayIndex);
        // todayIndex is read from this position's own model, so past, today and future are judged
        // per day.
        if (position < day.todayIndex) {
            // 小于今日一定,已签到
            holder.coinIcon.setBackgroundResource(R.drawable.dialog_sign_icon_signed);
            holder.centerReward.setTextColor(Color.parseColor("#ffa1aab3"));
        } else if (position > day.todayIndex) {
            //大于今日,未签到,还未打开
            if (position == 6) {
                holder.centerReward.setVisibility(View.INVISIBLE);
                holder.coinIcon.setBackgroundResource(R.drawable.dialog_sign_icon_box);
                holder.bottomReward.setVisibility(View.VISIBLE);
            } else {
                holder.centerReward.setVisibility(View.VISIBLE);
                holder.centerReward.setTextColor(Color.parseColor("#ffd17438"));
                holder.coinIcon.setBackgroundResource(R.drawable.dialog_sign_icon_unsigned);
            }
        } else {
            //等于今日,包含两种情况,已签到/未签到
            if (day.qsStatus == 1) {
                holder.coinIcon.setBackgroundResource(R.drawable.dialog_sign_icon_signed);
                holder.centerReward.setTextColor(Color.parseColor("#ffa1aab3"));
            } else {
                holder.coinIcon.setBackgroundResource(R.drawable.dialog_sign_icon_video);
                holder.bottomReward.setVisibility(View.VISIBLE);
                holder.centerReward.setVisibility(View.INVISIBLE);
            }

            holder.currentDayText.setText("今日");
            holder.currentDayText.setTextColor(Color.parseColor("#ffb74e00"));
        }
    }

    //设置进度条两端的 margin 和 圆角
    private void setProgressBackground(View viewProgress, int position, boolean filled) {
        // The cast requires the progress view's parent to give it margin params; the margins are
        // changed on that existing object.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewProgress.getLayoutParams();
        int margin = ScreenUtil.dip2px(4);
        // Position 0 gets a 4 dp-style left inset and left rounded ends, and position 6 gets a
        // right inset and right ends. Every other position gets square middle pieces, so the cells
        // join into one bar.
        if (position == 0) {
            marginLayoutParams.leftMargin = margin;
            marginLayoutParams.rightMargin = 0;

            if (filled) {
                viewProgress.setBackgroundResource(R.drawable.dialog_sign_progress_redbg_leftcorner);
            } else {
                viewProgress.setBackgroundResource(R.drawable.dialog_sign_progress_graybg_leftcorner);
            }
        } else if (position == 6) {
            marginLayoutParams.rightMargin = margin;
            marginLayoutParams.leftMargin = 0;
            if (filled) {
                viewProgress.setBackgroundResource(R.drawable.dialog_sign_progress_redbg_rightcorner);
            } else {
                viewProgress.setBackgroundResource(R.drawable.dialog_sign_progress_graybg_rightcorner);
            }
        } else {
            marginLayoutParams.leftMargin = 0;
            marginLayoutParams.rightMargin = 0;
            if (filled) {
                viewProgress.setBackgroundResource(R.drawable.dialog_sign_progress_redbg_middle);
            } else {
                viewProgress.setBackgroundResource(R.drawable.dialog_sign_progress_graybg_middle);
            }
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return days == null ? 0 : days.size();
    }

    public SignInProgressAdapter setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // Returns this so the call can be chained after the constructor.
        return this;
    }

    private void slowlySlideTo(int targetPosition) {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(context) {

            @Override
            protected int getHorizontalSnapPreference() {
                // When the scroll ends, the target item's start lines up with the list's start.
                return SNAP_TO_START;
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                Log.d("SignInProgressAdapter", "calculateSpeedPerPixel: ");
                // densityDpi pixels make one inch, so this means 200 ms per inch. At 480 dpi that
                // is about 0.42 ms per pixel, roughly 42 ms per 100 px.
                return 200f / displayMetrics.densityDpi;
            }
        };
        smoothScroller.setTargetPosition(targetPosition);
        Log.d("SignInProgressAdapter", "slowlySlide:startSlideAnimation targetPosition=" + targetPosition);
        // Needs layoutManager to be set; the only caller reaches this after its null check.
        layoutManager.startSmoothScroll(smoothScroller);
    }

    /**
     * 滑动到今天
     */
    public void slideToCurrentDay(final View mainView, int todayIndex, boolean animate) {
        // Without a layout manager neither branch can scroll, so the call is ignored.
        if (layoutManager != null) {
            if (animate) {
                if (mainView != null) {
                    // The animated branch ignores todayIndex. After 1 s it slides to position 8,
                    // and 2 s later it slides back to 0. Nothing happens if mainView is null.
                    mainView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            slowlySlideTo(8);
                            mainView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    slowlySlideTo(0);
                                }
                            }, 2000);
                        }
                    }, 1000);
                }
            } else {
                // The first visible position is todayIndex - 4 for indexes 5 to 11, 0 below 5 and
                // 8 from 12 up. For example, todayIndex 7 starts at 3, which puts today in the
                // fifth cell from the left.
                int startPosition = 0;
                if (todayIndex == 5) {
                    startPosition = 1;
                } else if (todayIndex == 6) {
                    startPosition = 2;
                } else if (todayIndex == 7) {
                    startPosition = 3;
                } else if (todayIndex == 8) {
                    startPosition = 4;
                } else if (todayIndex == 9) {
                    startPosition = 5;
                } else if (todayIndex == 10) {
                    startPosition = 6;
                } else if (todayIndex == 11) {
                    startPosition = 7;
                } else if (todayIndex >= 12) {
                    startPosition = 8;
                }
                Log.d("SignInProgressAdapter", "startSlideAnimation: startPosition=" + startPosition + ",targetPosition=" + todayIndex);
                // Offset 0 puts the start position flush with the left edge, with no animation.
                layoutManager.scrollToPositionWithOffset(startPosition, 0);
            }
        }
    }

    /**
     * Holds the six views of a day cell so each bind skips the lookups; every id must exist in
     * dialog_sign_recyclerview_item.
     */
    static class SignDayViewHolder extends RecyclerView.ViewHolder {
        public ImageView coinIcon;
        public TextView centerReward;
        public TextView topReward;
        public TextView bottomReward;
        public TextView currentDayText;
        public View progressView;

        public SignDayViewHolder(View view) {
            super(view);
            coinIcon = view.findViewById(R.id.iv_coin);
            centerReward = view.findViewById(R.id.tv_centerreward);
            topReward = view.findViewById(R.id.tv_topreward);
            bottomReward = view.findViewById(R.id.tv_bottomreward);
            currentDayText = view.findViewById(R.id.tv_currentday);
            progressView = view.findViewById(R.id.view_progress);
        }
    }
}
