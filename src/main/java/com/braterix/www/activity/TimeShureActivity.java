/*
 * Lets the user set a start and end time for an intercept range with hour and minute pickers.
 * Tapping the start or end text selects which end the pickers edit and highlights it. Each pick
 * updates one shared InterceptTime, writes it back through GetSettingUtils.setTime and then calls
 * FileUtils.saveIntegerArraySetting, so the stored range follows every change. The top button
 * resets both ends to 00:00 and saves the same way, and getBottomView builds the layout and every
 * listener, while the view getters look up their widgets lazily from that layout.
 */
package com.braterix.www.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.braterix.www.R;
import com.braterix.www.utils.FileUtils;
import com.braterix.www.utils.GetSettingUtils;
import com.braterix.www.view.PickerView;

public class TimeShureActivity extends BaseCommonActivity {


    private TimeShureActivity timeShureActivity;
    private LinearLayout linearLayout;
    private TextView startTextView,endTextView;
    private Button topButton;
    private PickerView timeHour,timeMinute;
    /**
     * Which end the pickers edit: 0, the default, is the start time and 1 is the end time.
     */
    private int checkedText;

    @Override
    protected View getBottomView() {
        timeShureActivity = this;
        // The layout is inflated here every time, replacing any layout a getter inflated earlier;
        // the getters did not cache their views in that case, so later lookups use this layout.
        linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.time_shure_view, null);
        hideTopView();
        moveView=linearLayout.findViewById(R.id.time_shure_view_time);
        timeHour = (PickerView) linearLayout.findViewById(R.id.time_shure_hour);
        timeMinute = (PickerView) linearLayout.findViewById(R.id.time_shure_minute);
        getStartView().setBackgroundColor(getResources().getColor(R.color.timesureinbackground));
        getEndView().setBackgroundColor(Color.WHITE);
        // The returned InterceptTime, loaded from the stored settings, is the single object that
        // every listener below reads and edits.
        final GetSettingUtils.InterceptTime interceptTime =GetSettingUtils.getTime(new GetSettingUtils.InterceptTime());
        getStartView().setText(getString(R.string.time_choose_from)+makeString(interceptTime.getHourStart())+":"+makeString(interceptTime.getMinuteStart()));
        getEndView().setText(getString(R.string.time_choose_to)+makeString(interceptTime.getHourEnd())+":"+makeString(interceptTime.getMinuteEnd()));
        // The pickers open on the start time, matching the default checkedText of 0 and the
        // highlighted start view.
        timeHour.setSelected(interceptTime.getHourStart());
        timeMinute.setSelected(interceptTime.getMinuteStart());
        getStartView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "TimeShureStartTimeClick");
                checkedText=0;
                timeShureActivity.getStartView().setBackgroundColor(getResources().getColor(R.color.timesureinbackground));
                timeShureActivity.getEndView().setBackgroundColor(Color.WHITE);
                timeHour.setSelected(interceptTime.getHourStart());
                timeMinute.setSelected(interceptTime.getMinuteStart());
            }
        });
        getEndView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "TimeShureStopTimeClick");
                checkedText=1;
                timeShureActivity.getStartView().setBackgroundColor(Color.WHITE);
                timeShureActivity.getEndView().setBackgroundColor(getResources().getColor(R.color.timesureinbackground));
                timeHour.setSelected(interceptTime.getHourEnd());
                timeMinute.setSelected(interceptTime.getMinuteEnd());
            }
        });
        getTopTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "TimeShureTopTextClick");
                // Resets the range to a new InterceptTime; the text shows 00:00 for both ends. The
                // captured interceptTime is reloaded, so later picks start from the reset values.
                GetSettingUtils.setTime(new GetSettingUtils.InterceptTime());
                GetSettingUtils.getTime(interceptTime);
                timeShureActivity.getStartView().setText(getString(R.string.time_choose_from)+"00:00");
                timeShureActivity.getEndView().setText(getString(R.string.time_choose_to)+"00:00");
                timeHour.setSelected(0);
                timeMinute.setSelected(0);
                FileUtils.saveIntegerArraySetting();
            }
        });
        timeHour.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // The picker text must be a decimal number, or Integer.valueOf throws
                // NumberFormatException; checkedText picks the end to edit, and that end's label
                // is rebuilt from both its hour and minute.
                if(checkedText==1){
                    interceptTime.setHourEnd(Integer.valueOf(text));
                    timeShureActivity.getEndView().setText(getString(R.string.time_choose_to)+makeString(interceptTime.getHourEnd())+":"+makeString(interceptTime.getMinuteEnd()));
                }else{
                    interceptTime.setHourStart(Integer.valueOf(text));
                    timeShureActivity.getStartView().setText(getString(R.string.time_choose_from)+makeString(interceptTime.getHourStart())+":"+makeString(interceptTime.getMinuteStart()));
                }
                // Stores the whole range after each pick, not only the field that changed.
                GetSettingUtils.setTime(interceptTime);
                FileUtils.saveIntegerArraySetting();
            }

        });
        timeMinute.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                if(checkedText==1){
                    interceptTime.setMinuteEnd(Integer.valueOf(text));
                    timeShureActivity.getEndView().setText(getString(R.string.time_choose_to)+makeString(interceptTime.getHourEnd())+":"+makeString(interceptTime.getMinuteEnd()));
                }else{
                    interceptTime.setMinuteStart(Integer.valueOf(text));
                    timeShureActivity.getStartView().setText(getString(R.string.time_choose_from)+makeString(interceptTime.getHourStart())+":"+makeString(interceptTime.getMinuteStart()));
                }
                GetSettingUtils.setTime(interceptTime);
                FileUtils.saveIntegerArraySetting();
            }
        });
        return linearLayout;
    }

    /**
     * Pads a number to two digits for the HH:MM labels: 7 gives "07" and 12 gives "12".
     */
    public static String makeString(int i){
        return i<10?"0"+i:""+i;
    }

    /**
     * Returns the start label from the bottom layout, looking it up once and caching it; before
     * getBottomView has run, it inflates a layout and returns that view without caching it.
     */
    public TextView getStartView(){
        if (linearLayout==null) {
            linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.time_shure_view, null);
            return (TextView) linearLayout.findViewById(R.id.time_shure_time_start);
        }
        if(startTextView==null){
            startTextView = (TextView) linearLayout.findViewById(R.id.time_shure_time_start);
            return startTextView;
        }
        return startTextView;
    }
    /**
     * Same lazy lookup as getStartView, for the end label.
     */
    public TextView getEndView(){
        if (linearLayout==null) {
            linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.time_shure_view, null);
            return (TextView) linearLayout.findViewById(R.id.time_shure_time_end);
        }
        if(endTextView==null){
            endTextView = (TextView) linearLayout.findViewById(R.id.time_shure_time_end);
            return endTextView;
        }
        return endTextView;
    }
    /**
     * Same lazy lookup as getStartView, for the top reset button.
     */
    private Button getTopTextView(){
        if (linearLayout==null) {
            linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.time_shure_view, null);
            return (Button) linearLayout.findViewById(R.id.time_shure_time_top);
        }
        if(topButton==null){
            topButton = (Button) linearLayout.findViewById(R.id.time_shure_time_top);
            return topButton;
        }
        return topButton;
    }



}
