package com.lorroza.cus.client.pub.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择对话框：选中的值写回输入框。
 * By default date and time are picked and written as "yyyy-MM-dd HH:mm"; after setFlag(false)
 * only the date is picked and written as "yyyy-MM-dd".
 */
public class DateTimePickerDialog {

    private Activity activity;
    /** true: 日期+时间，false: 只选日期 */
    private boolean flag = true;

    public DateTimePickerDialog(Activity activity) {
        this.activity = activity;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Opens the picker on the value already in inputDate, or, when it is empty or unreadable, on
     * now plus dayOffset days. 确定 writes the choice into inputDate; 取消 leaves it.
     *
     * @param theme     AlertDialog theme (1 = AlertDialog.THEME_TRADITIONAL)
     * @param dayOffset days added to today for the initial value of an empty field
     */
    public void dateTimePicKDialog(final EditText inputDate, int theme, int dayOffset) {
        final SimpleDateFormat format = new SimpleDateFormat(flag ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", Locale.CHINA);
        final Calendar calendar = Calendar.getInstance(Locale.CHINA);
        try {
            calendar.setTime(format.parse(inputDate.getText().toString().trim()));
        } catch (ParseException e) {
            calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        }

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(activity);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        layout.addView(datePicker);
        final TimePicker timePicker = new TimePicker(activity);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        if (flag) {
            layout.addView(timePicker);
        }

        new AlertDialog.Builder(activity, theme)
                .setTitle(flag ? "请选择日期和时间" : "请选择日期")
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar chosen = Calendar.getInstance(Locale.CHINA);
                        chosen.clear();
                        if (flag) {
                            chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                    timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                        } else {
                            chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        }
                        inputDate.setText(format.format(chosen.getTime()));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
