/*
 * Shows a full-screen year-month(-day) picker built from NumberPickers whose positions are
 * indexes: year index 0 is 1900, and month and day indexes are zero-based. The constructor takes
 * those indexes as a three-element array, such as the one getDateSToInts produces from a date
 * string. It then fills the label arrays, styles and configures the pickers, shows the window and
 * renders the initial text. Every picker change updates yearItem, monthItem or dayItem, recomputes
 * the day range when year or month changes, and reformats selectedDate. The confirm button hands
 * selectedDate to the listener in the same string format getDateSToInts parses.
 */
package com.ralbebex.bxbwapp.main.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbebex.bxbwapp.R;

import java.lang.reflect.Field;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class DatePickerPop extends PopupWindow implements OnClickListener,
        OnValueChangeListener {

    /**
     * Year index 0 maps to this year; with 150 entries, the selectable years run from 1900 to
     * 2049.
     */
    private static final int START_YEAR = 1900;

    private Context context;
    private DateTimePopClickListenr clickListenr;

    private TextView dateTxt;
    private NumberPicker yearNpr, monthNpr, dayNpr;

    private GregorianCalendar gCalendar = new GregorianCalendar();
    /**
     * Labels are built once in the constructor. The day array always holds 31 labels, and the day
     * picker's maximum hides the ones a shorter month lacks.
     */
    private String[] years = new String[150];
    private String[] months = new String[12];
    private String[] days = new String[31];

    /**
     * Holds the text last shown in dateTxt; this is the value definiteClick receives.
     */
    private String selectedDate = "";
    /**
     * Current picker indexes; the constructor replaces these defaults with the dates argument.
     */
    private int yearItem = 100, monthItem = 0, dayItem = 0;
    private int dayOfMonth = 31;
    /**
     * When false, the day picker is hidden and dates are formatted without a day.
     */
    private boolean weatherDay;

    public DatePickerPop(Context context, View parentView,
                         boolean weatherDay, int[] dates) {
        super();

        // dates must hold at least three entries, read as year offset from 1900, zero-based month
        // and zero-based day; for example, {111, 4, 0} selects 1 May 2011.
        yearItem = dates[0];
        monthItem = dates[1];
        dayItem = dates[2];
        this.weatherDay = weatherDay;

        // 获取PopupView
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.pop_date_picker, null);

        // Index i labels year 1900 + i, so index 100 becomes 2000年.
        for (int i = 0; i < 150; i++) {
            years[i] = (START_YEAR + i) + "年";
        }

        // Month labels are zero-padded to two digits: index 4 becomes 05月 and index 11 becomes
        // 12月.
        for (int month = 0; month < 12; month++) {
            if (month + 1 > 9) {
                months[month] = (month + 1) + "月";
            } else {
                months[month] = "0" + (month + 1) + "月";
            }
        }

        // dayOfMonth is still 31 here, so all 31 day labels get filled.
        for (int day = 0; day < dayOfMonth; day++) {
            if (day + 1 > 9) {
                days[day] = (day + 1) + "日";
            } else {
                days[day] = "0" + (day + 1) + "日";
            }
        }

        // 设置是否能被外部点击区域关闭
        ImageView bgIgv = (ImageView) view.findViewById(R.id.bgIgv);
        Button cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
        Button definiteBtn = (Button) view.findViewById(R.id.definiteBtn);
        bgIgv.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        definiteBtn.setOnClickListener(this);

        dateTxt = (TextView) view.findViewById(R.id.dateTxt);
        yearNpr = (NumberPicker) view.findViewById(R.id.yearNpr);
        monthNpr = (NumberPicker) view.findViewById(R.id.monthNpr);
        dayNpr = (NumberPicker) view.findViewById(R.id.dayNpr);

        // 改变numberpicker分割线线的颜色
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(yearNpr, new ColorDrawable(context.getResources()
                            .getColor(R.color.divide_line_color)));
                    pf.set(monthNpr, new ColorDrawable(context.getResources()
                            .getColor(R.color.divide_line_color)));
                    pf.set(dayNpr, new ColorDrawable(context.getResources()
                            .getColor(R.color.divide_line_color)));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Stops after the first field with that name.
                break;
            }
        }

        // 年的处理
        yearNpr.setDisplayedValues(years);
        yearNpr.setMaxValue(years.length - 1);
        yearNpr.setMinValue(0);
        yearNpr.setValue(yearItem);

        // 月份的处理
        monthNpr.setDisplayedValues(months);
        monthNpr.setMaxValue(months.length - 1);
        monthNpr.setMinValue(0);
        monthNpr.setValue(monthItem);

        // Listeners are attached after the initial values are set.
        yearNpr.setOnValueChangedListener(this);
        monthNpr.setOnValueChangedListener(this);
        dayNpr.setOnValueChangedListener(this);

        // The day range is computed here only in day mode; otherwise the day picker is hidden,
        // though later year or month changes still run setDayNpr on it.
        if (weatherDay) {
            dayNpr.setVisibility(View.VISIBLE);
            // 日的处理
            setDayNpr();
        } else {
            dayNpr.setVisibility(View.GONE);
        }

        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(false);
        this.setSplitTouchEnabled(false);

        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.setTouchable(true);
        this.setFocusable(true);

        this.setContentView(view);
        this.showAtLocation(parentView, Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL, 0, 0);
        this.update();
        // Runs last, once dateTxt and the three indexes are set, so the text shows the starting
        // selection.
        setDate();
    }

    /**
     * 日的处理
     */
    private void setDayNpr() {
        // 取所选月份的第一天(年份参数以1900为起点),用于计算当月天数
        Date date = new Date(yearItem, monthItem, 1);
        // java.sql.Date's (year, month, day) constructor counts years from 1900, which is exactly
        // yearItem: yearItem 100 and monthItem 1 give 1 February 2000, whose actual maximum day is
        // 29.
        gCalendar.setTime(date);
        dayOfMonth = gCalendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        // Clamps the day index to the new month's last index; for example, index 30 (the 31st)
        // becomes 28 when moving to February 2000.
        if (dayItem > dayOfMonth - 1) {
            dayItem = dayOfMonth - 1;
        }
        dayNpr.setDisplayedValues(days);
        // Only the maximum changes per month: the 31 labels stay, and the range 0..dayOfMonth-1
        // decides how many are reachable.
        dayNpr.setMaxValue(dayOfMonth - 1);
        dayNpr.setMinValue(0);
        dayNpr.setValue(dayItem);
    }

    /**
     * 设置显示的日期
     */
    private void setDate() {
        // Turns indexes back into calendar numbers: indexes 111, 4, 0 give 2011, 5, 1, formatted
        // as 2011年05月01日, or as 2011年05月 without days.
        int year = START_YEAR + yearItem;
        int month = monthItem + 1;
        int day = dayItem + 1;

        if (weatherDay) {
            selectedDate = String.format("%04d年%02d月%02d日", year, month, day);
        } else {
            selectedDate = String.format("%04d年%02d月", year, month);
        }

        dateTxt.setText(selectedDate);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker == yearNpr) {
            yearItem = newVal;
            setDayNpr();
        } else if (picker == monthNpr) {
            monthItem = newVal;
            setDayNpr();
        } else if (picker == dayNpr) {
            dayItem = newVal;
        }

        setDate();
    }

    /**
     * 将日期字符串转化为选择器的索引,例如2011年05月01日 => {111,4,0}
     */
    public static int[] getDateSToInts(String dateString, boolean weatherDay) {
        // The defaults {100, 0, 0} mean 1 January 2000, and they remain wherever parsing stops
        // early.
        int[] date = new int[]{100, 0, 0};
        // Only lengths 8 (yyyy年MM月) and 11 (yyyy年MM月dd日) are parsed; null, empty or any other
        // length is replaced by today's date in the full format.
        if (dateString == null || dateString.equals("") ||
                (dateString.length() != 8 && dateString.length() != 11)) {
            SimpleDateFormat simpleDateFormat =
                    new SimpleDateFormat("yyyy年MM月dd日");
            dateString = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        }

        // Splitting drops trailing empty strings, which decides the branches below. For 1999年12月,
        // the month split yields just [12], so without days the month index becomes 11 and the
        // result is {99, 11, 0}; with days enabled, the same string keeps month 0.
        String[] tempDate1 = dateString.split("年");
        if (tempDate1.length > 1) {
            // Integer.valueOf throws NumberFormatException when a part is not a plain number, such
            // as an eight-character string that does not follow this pattern.
            date[0] = Integer.valueOf(tempDate1[0]) - START_YEAR;
            String[] tempDate2 = tempDate1[1].split("月");
            if (tempDate2.length > 1 ||
                    (tempDate2.length > 0 && !weatherDay)) {
                date[1] = Integer.valueOf(tempDate2[0]) - 1;

                if (weatherDay) {
                    String[] tempDate3 = tempDate2[1].split("日");
                    if (tempDate3.length > 0) {
                        date[2] = Integer.valueOf(tempDate3[0]) - 1;
                    }
                }
            }
        }
        return date;
    }

    @Override
    public void onClick(View v) {
        // Confirm reports the formatted selectedDate before closing; cancel and the background
        // image only close.
        switch (v.getId()) {
            case R.id.definiteBtn:
                if (clickListenr != null)
                    clickListenr.definiteClick(selectedDate);
                dismiss();
                break;
            case R.id.cancelBtn:
                dismiss();
                break;
            case R.id.bgIgv:
                dismiss();
                break;
        }
    }

    public void setDateTimePopClickListenr(
            DateTimePopClickListenr dateTimePopClickListenr) {
        this.clickListenr = dateTimePopClickListenr;
    }

    public interface DateTimePopClickListenr {
        /**
         * 点击确定按钮
         *
         * @param data 结果
         */
        void definiteClick(String data);
    }

}
