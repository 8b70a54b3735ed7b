/*
 * Runs a sleep-timer screen with a toggle, a five-step slider with matching radio buttons, and
 * minute and second labels. Turning the toggle on, or releasing the slider while it is on, does
 * three things: it stores a deadline (now plus the chosen minutes) in the "Timing" preferences,
 * starts a new TimeingCountDownTimer with a one-second step, and sets a wake-up broadcast alarm
 * for the same moment. Turning the toggle off cancels the countdown and the alarm and hides the
 * countdown display. onCreate reads the stored deadline back, so reopening the screen shows and
 * restarts the time still left, or falls back to the 20-minute preset once the deadline has
 * passed. The toggle state and slider position are saved again when the back button is pressed.
 */
package com.gartenix.fm.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.gartenix.fm.R;

/**
 * 定时关闭Activity
 *
 */
public class TimeingActivity extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * The preferences file "Timing" holds three keys: "time" is the deadline in epoch
     * milliseconds, "TB_Status" is whether the toggle was on, and "Progress" is the slider
     * position.
     */
    private SharedPreferences prefs;
    private ToggleButton timerToggle;
    private SeekBar timeSeekBar;
    private RadioButton radioTen;
    private RadioButton radioTwenty;
    private RadioButton radioThirty;
    private RadioButton radioSixty;
    private RadioButton radioNinety;
    /**
     * At most one countdown ticks at a time, because the toggle and slider paths cancel the
     * existing timer before replacing this reference, and onDestroy cancels it.
     */
    private TimeingCountDownTimer countDownTimer;
    // The timer currently selected in minutes by the user.
    private int selectedMinutes = 20;

    TextView minutesText;
    TextView secondsText;

    /**
     * These are parsed from the labels each time a countdown starts. With the 20-minute preset
     * they become 19 and 60.
     */
    int minutesLeft;
    int secondsLeft;

    /**
     * This layout is visible only while a timer is running, and is hidden when the toggle goes
     * off.
     */
    private LinearLayout timerLayout;

    // the preferences editor for the persistent timer data.
    SharedPreferences.Editor prefsEditor;

    /**
     * The product is computed in int and then widened to long. 20 gives 1,200,000 and 90 gives
     * 5,400,000.
     */
    public long minutesToMillis(int minutes) {
        return minutes * 60 * 1000;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tb_timing:

            // Toggle on. A countdown from an earlier start is cancelled before the new one
            // replaces the reference, so two never tick together.
            if (timerToggle.isChecked() == true) {

                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                timerLayout.setVisibility(View.VISIBLE);
                // The labels start one minute under the preset with 60 seconds. The same pattern
                // is used in every slider branch.
                minutesText.setText("19");
                secondsText.setText("60");
                // Progress 25 is the 20-minute slider position. It and the twenty radio button are
                // forced here, whatever the slider showed before the toggle.
                timeSeekBar.setProgress(25);
                radioTwenty.setChecked(true);
                selectedMinutes = 20;

                // Switching on starts the default 20 minutes: deadline, countdown and alarm alike.
                prefsEditor.putLong("time",
                        System.currentTimeMillis() + minutesToMillis(20));
                prefsEditor.putBoolean("TB_Status", timerToggle.isChecked());
                prefsEditor.putInt("Progress", timeSeekBar.getProgress());
                // commit writes synchronously, so the deadline and toggle state are on disk before
                // the timer and alarm start, ready for onCreate to restore.
                prefsEditor.commit();

                // Integer.valueOf throws NumberFormatException on text such as "--". At this point
                // both labels were just set to digits.
                minutesLeft = Integer.valueOf(minutesText.getText()
                        .toString());

                secondsLeft = Integer.valueOf(secondsText.getText().toString());

                // The countdown length comes from selectedMinutes, which is 20 here. This matches
                // the stored deadline and the alarm time.
                countDownTimer = new TimeingCountDownTimer(this,
                        minutesToMillis(selectedMinutes), 1000);

                countDownTimer.start();

                // Request code -26 and the action "com.gartenix.timeing" must match in every
                // getBroadcast call, so that a later set replaces this alarm and cancel finds it.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                        -26, new Intent("com.gartenix.timeing"), 0);
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                // RTC_WAKEUP takes wall-clock milliseconds, the same base as the stored "time"
                // value, and wakes the device when the alarm goes off.
                alarmManager.set(AlarmManager.RTC_WAKEUP, System
                        .currentTimeMillis()
                        + minutesToMillis(20), pendingIntent);
                Toast.makeText(this,
                        "金唛将在20分钟后关闭~",
                        Toast.LENGTH_SHORT).show();

            } else {

                // Toggle off. The countdown, the visible timer and the pending alarm are cleared,
                // but the stored "time" stays. onCreate still skips restoring it because
                // "TB_Status" is saved as false.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                timerLayout.setVisibility(View.GONE);
                minutesText.setText("--");
                secondsText.setText("--");

                Intent intent = new Intent("com.gartenix.timeing");
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                        -26, intent, 0);
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                // cancel does nothing when no alarm with a matching PendingIntent is pending.
                alarmManager.cancel(pendingIntent);

                prefsEditor.putBoolean("TB_Status", timerToggle.isChecked());
                prefsEditor.commit();

                Toast.makeText(this, "定时功能已关闭~", Toast.LENGTH_SHORT).show();
            }

            break;
        case R.id.back_btn:
            // Back saves the toggle state and slider position before leaving. onCreate reads
            // "Progress" back only when "TB_Status" was saved true.
            prefsEditor.putBoolean("TB_Status", timerToggle.isChecked());
            prefsEditor.putInt("Progress", timeSeekBar.getProgress());
            prefsEditor.commit();
            onBackPressed();
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown only drives this screen's labels; onCreate starts it again from the
        // stored deadline.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timing_setting);
        timerToggle = (ToggleButton) findViewById(R.id.tb_timing);
        timerToggle.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_bar)).setText("定时关闭");
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.right_btn).setOnClickListener(this);
        // These preferences are opened before anything reads them, because the restore logic below
        // depends on them.
        prefs = getSharedPreferences("Timing", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        timeSeekBar = (SeekBar) findViewById(R.id.timing_seekBar);
        timeSeekBar.setOnSeekBarChangeListener(this);
        radioTen = (RadioButton) findViewById(R.id.ten_radio);
        radioTwenty = (RadioButton) findViewById(R.id.twenty_radio);
        radioThirty = (RadioButton) findViewById(R.id.thirty_radio);
        radioSixty = (RadioButton) findViewById(R.id.sixty_radio);
        radioNinety = (RadioButton) findViewById(R.id.ninety_radio);

        minutesText = (TextView) findViewById(R.id.minutes);
        secondsText = (TextView) findViewById(R.id.seconds);

        timerLayout = (LinearLayout) findViewById(R.id.timer_layout);

        // The default -100000 stands for no stored deadline. If the toggle was saved off or no
        // deadline exists, the screen opens at the 20-minute preset with the timer off.
        if (prefs.getBoolean("TB_Status", false) == false
                || prefs.getLong("time", -100000) == -100000) {

            timerToggle.setChecked(false);
            timeSeekBar.setProgress(25);
            radioTwenty.setChecked(true);
            minutesText.setText("--");
            secondsText.setText("--");

        } else {

            // The saved slider position is applied only in this branch, where the toggle was saved
            // on.
            timeSeekBar.setProgress(prefs.getInt("Progress", 25));
            // A deadline still in the future is shown and resumed. One that has already passed
            // goes to the else branch below.
            if (prefs.getLong("time", -100000) - System.currentTimeMillis() > 0) {

                // Minutes left is the remaining milliseconds divided by 60,000, with a leading
                // zero below 10. For example, 125,000 ms left gives 2, shown as "02".
                if ((prefs.getLong("time", -100000) - System
                        .currentTimeMillis())
                        / (1000 * 60)
                        < 10) {

                    minutesText
                            .setText("0"
                                    + (prefs.getLong("time", -100000) - System
                                            .currentTimeMillis())
                                    / (1000 * 60));

                } else {
                    minutesText.setText(""
                            + (prefs.getLong("time", -100000) - System
                                    .currentTimeMillis())
                            / (1000 * 60));
                }

                // Seconds are the remaining whole seconds modulo 60, padded the same way. For
                // example, 125,000 ms gives 125 % 60 = 5, shown as "05".
                if ((prefs.getLong("time", -100000) - System
                        .currentTimeMillis())
                        / 1000
                        % 60 < 10) {
                    secondsText
                            .setText("0"
                                    + (prefs.getLong("time", -100000) - System
                                            .currentTimeMillis())
                                    / 1000 % 60);
                } else {
                    secondsText.setText(""
                            + (prefs.getLong("time", -100000) - System
                                    .currentTimeMillis())
                            / 1000 % 60);
                }

                // "TB_Status" is already known to be true in this branch, so the default passed
                // here is never returned.
                timerToggle.setChecked(prefs.getBoolean("TB_Status", true));

                // Both labels hold digits at this point, so parsing succeeds. For 125,000 ms left
                // this gives 2 and 5.
                minutesLeft = Integer.valueOf(minutesText.getText()
                        .toString());

                secondsLeft = Integer.valueOf(secondsText.getText()
                        .toString());

                // The restored countdown runs for the remaining time shown in the labels.
                countDownTimer = new TimeingCountDownTimer(this,
                        prefs.getLong("time", -100000) - System.currentTimeMillis(), 1000);

                countDownTimer.start();
                // The countdown area is made visible only after the timer has started.
                timerLayout.setVisibility(View.VISIBLE);

            } else {

                // The deadline has passed, so the saved toggle state is switched off and the
                // screen falls back to the 20-minute preset. The old "time" value is left in
                // place.
                prefsEditor.putBoolean("TB_Status", false);
                prefsEditor.commit();
                timerToggle.setChecked(false);
                timeSeekBar.setProgress(25);
                radioTwenty.setChecked(true);
                minutesText.setText("--");
                secondsText.setText("--");
            }
        }

    }

    /**
     * Nothing happens while dragging, because the position is acted on only when the touch ends.
     * The setProgress calls in onStopTrackingTouch also land here with no effect, so snapping does
     * not trigger itself.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Releasing the slider snaps it to the nearest of five presets (0, 25, 50, 75, 100 for 10, 20,
     * 30, 60, 90 minutes) and restarts both the countdown and the alarm. This happens only while
     * the toggle is checked.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // The seekBar check limits this to the one slider. With the toggle off, the dragged
        // position is left unsnapped and nothing starts.
        if (timeSeekBar == seekBar && timerToggle.isChecked()) {

            // Thresholds 13, 38, 63 and 88 sit halfway between the presets. For example, releasing
            // at 12 gives 0 (10 minutes), and releasing at 40 gives 50 (30 minutes).
            if (seekBar.getProgress() < 13) {

                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                timeSeekBar.setProgress(0);
                radioTen.setChecked(true);

                minutesText.setText("09");
                secondsText.setText("60");
                selectedMinutes = 10;

                // Every branch computes the deadline from selectedMinutes. The stored time, the
                // countdown length and the alarm therefore all use the same number of minutes.
                prefsEditor.putLong("time",
                        System.currentTimeMillis()
                                + minutesToMillis(selectedMinutes));
                // The saved toggle state is copied from the button, which is on here.
                prefsEditor.putBoolean("TB_Status", timerToggle.isChecked());
                prefsEditor.putInt("Progress", timeSeekBar.getProgress());
                prefsEditor.commit();

                minutesLeft = Integer.valueOf(minutesText.getText()
                        .toString());

                secondsLeft = Integer.valueOf(secondsText.getText().toString());

                countDownTimer = new TimeingCountDownTimer(this,
                        minutesToMillis(selectedMinutes), 1000);

                countDownTimer.start();

                PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                        -26, new Intent("com.gartenix.timeing"), 0);
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                alarmManager.set(AlarmManager.RTC_WAKEUP, System
                        .currentTimeMillis()
                        + minutesToMillis(selectedMinutes), pendingIntent);
                Toast.makeText(this, "金唛将在" + selectedMinutes + "分钟后关闭~",
                        Toast.LENGTH_LONG).show();

            } else if (seekBar.getProgress() >= 13
                    && seekBar.getProgress() < 38) {

                // This is the 20-minute preset, with the same cancel, store, restart and alarm
                // steps as the branch above.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                timeSeekBar.setProgress(25);
                minutesText.setText("19");
                secondsText.setText("60");
                radioTwenty.setChecked(true);
                selectedMinutes = 20;

                prefsEditor.putLong("time",
                        System.currentTimeMillis()
                                + minutesToMillis(selectedMinutes));
                prefsEditor.putBoolean("TB_Status", timerToggle.isChecked());
                prefsEditor.putInt("Progress", timeSeekBar.getProgress());
                prefsEditor.commit();

                minutesLeft = Integer.valueOf(minutesText.getText()
                        .toString());

                secondsLeft = Integer.valueOf(secondsText.getText().toString());

                countDownTimer = new TimeingCountDownTimer(this,
                        minutesToMillis(selectedMinutes), 1000);

                countDownTimer.start();

                PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                        -26, new Intent("com.gartenix.timeing"), 0);
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                alarmManager.set(AlarmManager.RTC_WAKEUP, System
                        .currentTimeMillis()
                        + minutesToMillis(selectedMinutes), pendingIntent);
                Toast.makeText(this, "金唛将在" + selectedMinutes + "分钟后关闭~",
                        Toast.LENGTH_SHORT).show();

            } else if (seekBar.getProgress() >= 38
                    && seekBar.getProgress() < 63) {

                // This is the 30-minute preset at position 50, using the same sequence of steps.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                timeSeekBar.setProgress(50);
                minutesText.setText("29");
                secondsText.setText("60");
                radioThirty.setChecked(true);
                selectedMinutes = 30;

                prefsEditor.putLong("time",
                        System.currentTimeMillis()
                                + minutesToMillis(selectedMinutes));
                prefsEditor.putBoolean("TB_Status", timerToggle.isChecked());
                prefsEditor.putInt("Progress", timeSeekBar.getProgress());
                prefsEditor.commit();

                minutesLeft = Integer.valueOf(minutesText.getText()
                        .toString());

                secondsLeft = Integer.valueOf(secondsText.getText().toString());

                countDownTimer = new TimeingCountDownTimer(this,
                        minutesToMillis(selectedMinutes), 1000);

                countDownTimer.start();

                PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                        -26, new Intent("com.gartenix.timeing"), 0);
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                alarmManager.set(AlarmManager.RTC_WAKEUP, System
                        .currentTimeMillis()
                        + minutesToMillis(selectedMinutes), pendingIntent);
                Toast.makeText(this, "金唛将在" + selectedMinutes + "分钟后关闭~",
                        Toast.LENGTH_SHORT).show();

            } else if (seekBar.getProgress() >= 63
                    && seekBar.getProgress() < 88) {
                // This is the 60-minute preset at position 75, using the same sequence of steps.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                timeSeekBar.setProgress(75);
                minutesText.setText("59");
                secondsText.setText("60");
                radioSixty.setChecked(true);
                selectedMinutes = 60;

                prefsEditor.putLong("time",
                        System.currentTimeMillis()
                                + minutesToMillis(selectedMinutes));
                prefsEditor.putBoolean("TB_Status", timerToggle.isChecked());
                prefsEditor.putInt("Progress", timeSeekBar.getProgress());
                prefsEditor.commit();

                minutesLeft = Integer.valueOf(minutesText.getText()
                        .toString());

                secondsLeft = Integer.valueOf(secondsText.getText().toString());

                countDownTimer = new TimeingCountDownTimer(this,
                        minutesToMillis(selectedMinutes), 1000);

                countDownTimer.start();

                PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                        -26, new Intent("com.gartenix.timeing"), 0);
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                alarmManager.set(AlarmManager.RTC_WAKEUP, System
                        .currentTimeMillis()
                        + minutesToMillis(selectedMinutes), pendingIntent);
                Toast.makeText(this, "金唛将在" + selectedMinutes + "分钟后关闭~",
                        Toast.LENGTH_SHORT).show();
            } else if (seekBar.getProgress() >= 75) {

                // Only progress of 88 or more reaches this branch, because 75 to 87 is taken by
                // the branch above. It selects the 90-minute preset at position 100.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                timeSeekBar.setProgress(100);
                minutesText.setText("89");
                secondsText.setText("60");
                radioNinety.setChecked(true);
                selectedMinutes = 90;

                prefsEditor.putLong("time",
                        System.currentTimeMillis()
                                + minutesToMillis(selectedMinutes));
                prefsEditor.putBoolean("TB_Status", timerToggle.isChecked());
                prefsEditor.putInt("Progress", timeSeekBar.getProgress());
                prefsEditor.commit();

                minutesLeft = Integer.valueOf(minutesText.getText()
                        .toString());

                secondsLeft = Integer.valueOf(secondsText.getText().toString());

                countDownTimer = new TimeingCountDownTimer(this,
                        minutesToMillis(selectedMinutes), 1000);

                countDownTimer.start();

                PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                        -26, new Intent("com.gartenix.timeing"), 0);
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                alarmManager.set(AlarmManager.RTC_WAKEUP, System
                        .currentTimeMillis()
                        + minutesToMillis(selectedMinutes), pendingIntent);
                Toast.makeText(this, "金唛将在" + selectedMinutes + "分钟后关闭~",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
