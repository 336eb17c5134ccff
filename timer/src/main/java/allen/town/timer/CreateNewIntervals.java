/*
 * Sets up a timer before it runs: prepare, work, rest, rest between cycles, round and cycle
 * values, plus a workout name. onCreate binds the rows. Unless the id extra is -777, it looks up
 * the stored entry with that id in the list chosen by AppSettings.timerMode and copies its values
 * into the fields. Tapping a row opens ValuePickerDialog with the current values and this activity
 * as its listener. setTimerValues takes new values and refreshLabels redraws them. The start
 * button packs the fields into a Bundle for ForeActivity, and all three modes share these fields,
 * with rows a mode does not use hidden.
 */
package allen.town.timer;

import allen.town.timer.helper.AdLoader;
import allen.town.timer.helper.TimerHelper;
import allen.town.timer.model.AppSettings;
import allen.town.timer.model.IntervalEntry;
import allen.town.timer.model.RoundEntry;
import allen.town.timer.model.SettingsStore;
import allen.town.timer.model.StopwatchEntry;
import allen.town.timer.model.TimeFormatter;
import allen.town.timer.model.TimerValuesListener;
import allen.town.timer.prefs.PreferenceStore;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CreateNewIntervals extends Activity implements TimerValuesListener {
    Button startButton;
    ArrayList<RoundEntry> roundEntries;
    ArrayList<IntervalEntry> intervalEntries;
    ArrayList<StopwatchEntry> stopwatchEntries;
    long elapsed=0L;
    TextView titleText,restCyclesValue,restValue,prepareValue,workValue,roundValue,cycleInfo,cyclesValue;
    /**
     * Current timing values shown in the rows. They start at 0 and are filled from a stored entry
     * or through setTimerValues, and they are exactly what the start button sends on.
     */
    long workMillis,restMillis,prepareMillis,restCyclesMillis;
    RoundEntry currentRound;
    StopwatchEntry stopwatchEntry;
    /**
     * Round and cycle counts, handled like the timing fields above; refreshLabels prints them as
     * plain integers.
     */
    int rounds,cycles;
    RelativeLayout prepareRow,workRow,restRow,roundRow,cyclesRow,restCyclesRow;
    AdLoader adLoader;
    Typeface bebas;
    EditText workoutName;
    TimeFormatter timeFormatter;
    PreferenceStore preferenceStore;
    /**
     * Id of the stored entry being edited, parsed from the "id" string extra; -777 means nothing
     * is loaded. It is passed on unchanged as "int_id".
     */
    int intervalId;
    TextView prepareLabel,prepareInfo,workLabel,workInfo,restLabel,restInfo,roundLabel, roundInfo,cyclesLabel,cycleInfo1,cycleInfo2,restCyclesLabel,restCyclesInfo;
    SettingsStore settings;
    IntervalEntry currentInterval;
    String defaultName="";
    Button nextButton;
    ValuePickerDialog valuePicker;
    /**
     * Position in the loaded history list of the entry whose id equals intervalId; it stays 0 when
     * nothing matches.
     */
    int selectedIndex;
    TimerHelper timerHelper;

    /**
     * Listener callback taking all six values at once. The parameter order (rest, work, prepare,
     * rest between cycles, rounds, cycles) differs from the order in which the row listeners pass
     * the same values to show, so match by name when changing either side.
     */
    @Override
    public void setTimerValues(long restTime, long workTime, long prepTime, long restCyclesTime, int roundCount, int cycleCount) {

        workMillis = workTime;
        restMillis = restTime;
        prepareMillis = prepTime;
        restCyclesMillis= restCyclesTime;
        rounds = roundCount;
        cycles = cycleCount;

        // Labels are redrawn only after all six fields are set, so no row shows a mix of old and
        // new values.
        refreshLabels();
    }

    /**
     * Redraws every value row from the fields; the times go through TimeFormatter and the counts
     * are printed as integers.
     */
    private void refreshLabels() {
        workValue.setText(timeFormatter.format(workMillis));
        restValue.setText(timeFormatter.format(restMillis));
        prepareValue.setText(timeFormatter.format(prepareMillis));
        restCyclesValue.setText(timeFormatter.format(restCyclesMillis));
        roundValue.setText(String.valueOf(rounds));
        cyclesValue.setText(String.valueOf(cycles));
        // The cycle info line repeats the round count with padding; for example, rounds = 8 gives
        // "  8 ".
        cycleInfo.setText("  " + rounds + " ");
    }

    /**
     * Only layout flags are set here, so content is laid out as if the navigation bar were hidden
     * while the bars stay visible. Since this call replaces the whole flag set, it also clears the
     * immersive and fullscreen flags that landscape applies.
     */
    private void hideSystemUi() {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

    }

    /**
     * Orientation changes arrive here instead of recreating the activity only when the manifest
     * declares them as handled configuration changes. With orientationMode 1, landscape switches to
     * sticky immersive full screen and portrait keeps the bars. Any other setting pins the screen
     * to portrait, either way up, using the sensor.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);

        // orientationMode is copied from SettingsStore into AppSettings when HomeActivity starts.
        if(AppSettings.orientationMode == 1) {
            if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                hideSystemUi();
            }
        }
        else{
            // Pinning to sensor portrait lets the screen flip upside down but not rotate to
            // landscape; hideSystemUi then drops any immersive flags left from before.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            hideSystemUi();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.page1_1_add_timer);

        // This applies the same landscape/portrait choice as onConfigurationChanged at start, but
        // it does not consult orientationMode.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            View decorView = this.getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        }else
            hideSystemUi();


        adLoader = new AdLoader();

        // One font is loaded once here and then applied to every value, label, info, button and
        // name view further down.
        bebas = Typeface.createFromAsset(getApplicationContext()
                .getAssets(), "fonts/BebasNeueBold.ttf");


        preferenceStore = new PreferenceStore();

        nextButton = findViewById(R.id.s2);
        startButton = findViewById(R.id.c1);
        titleText = findViewById(R.id.t1);

        prepareRow = findViewById(R.id.prepare);

        workRow = findViewById(R.id.wt);
        restRow = findViewById(R.id.rt);
        roundRow = findViewById(R.id.round);
        cyclesRow = findViewById(R.id.cycles);
        restCyclesRow = findViewById(R.id.rest_cycles);

        workValue = findViewById(R.id.wt2);
        restValue = findViewById(R.id.rt2);
        prepareValue =findViewById(R.id.prepare2);
        cyclesValue = findViewById(R.id.cycles2);
        restCyclesValue = findViewById(R.id.rest_cycles2);
        cycleInfo = findViewById(R.id.cycle_info);

        prepareLabel = findViewById(R.id.prepare1);
        prepareInfo = findViewById(R.id.prepare_info);

        workLabel = findViewById(R.id.wt1);
        workInfo = findViewById(R.id.work_info);
        restLabel = findViewById(R.id.rt1);
        restInfo = findViewById(R.id.rest_info);

        roundLabel = findViewById(R.id.round1);
        roundInfo = findViewById(R.id.round_info);

        cyclesLabel = findViewById(R.id.cycles1);
        cycleInfo1 = findViewById(R.id.cycle_info_1);
        cycleInfo2 = findViewById(R.id.cycle_info_2);

        restCyclesLabel = findViewById(R.id.rest_cycles1);
        restCyclesInfo = findViewById(R.id.rest_cycles_info);

        workoutName = findViewById(R.id.workout);

        roundValue = findViewById(R.id.round2);

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }

        });

        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String name;
                // matches("") is true only for a completely empty field, so a name made only of
                // spaces is kept as typed. An empty name becomes the current date and time in the
                // device's default format.
                if(workoutName.getText().toString().matches(""))
                    name = DateFormat.getDateTimeInstance().format(new Date());

                else{
                    name = workoutName.getText().toString();
                }

                Intent intent = new Intent(getApplicationContext(), ForeActivity.class);

                // All six timing values go out in every mode, including those whose rows are
                // hidden; the keys must stay in step with what the receiving screen reads.
                Bundle b=new Bundle();
                b.putLong("workTime", workMillis);

                b.putLong("restTime", restMillis);
                b.putLong("prepareTime", prepareMillis);
                b.putLong("restCyclesTime", restCyclesMillis);
                b.putInt("rounds", rounds);
                b.putInt("cycles",cycles);

                // Carries -777 when the screen was opened for a new timer, otherwise the id of the
                // stored entry.
                b.putInt("int_id", intervalId);

                b.putString("workoutName", name);

                intent.putExtras(b);

                startActivity(intent);
            }

        });



        // Each row opens the same picker with the full set of current values: prepare, rest
        // between cycles, work, rest, rounds, cycles. Only the pair of equal integers in the
        // second and third positions differs per row: 0 here, then 1, 2, 5, 6 and 7 for the rows
        // below.
        prepareRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                valuePicker.show(CreateNewIntervals.this, 0, 0, 0, 0,0,0,true,true,prepareMillis,restCyclesMillis,workMillis,restMillis,rounds,cycles);
            }

        });


        workRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                valuePicker.show(CreateNewIntervals.this, 0, 1, 1, 0,0,0,true,true,prepareMillis,restCyclesMillis,workMillis,restMillis,rounds,cycles);
            }

        });

        restRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                valuePicker.show(CreateNewIntervals.this, 0, 2, 2, 0,0,0,true,true,prepareMillis,restCyclesMillis,workMillis,restMillis,rounds,cycles);
            }

        });

        roundRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                valuePicker.show(CreateNewIntervals.this, 0, 5, 5, 0,0,0,true,true,prepareMillis,restCyclesMillis,workMillis,restMillis,rounds,cycles);
            }

        });

        cyclesRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                valuePicker.show(CreateNewIntervals.this, 0, 6, 6, 0,0,0,true,true,prepareMillis,restCyclesMillis,workMillis,restMillis,rounds,cycles);
            }

        });

        restCyclesRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                valuePicker.show(CreateNewIntervals.this, 0, 7, 7, 0,0,0,true,true,prepareMillis,restCyclesMillis,workMillis,restMillis,rounds,cycles);
            }

        });

        // The row listeners read valuePicker when clicked, not when registered. It only has to be
        // assigned before the first click, which cannot happen until onCreate has returned.
        valuePicker = new ValuePickerDialog();

        timeFormatter = new TimeFormatter();

        // Without extras intervalId keeps its default 0, which is not -777, so the lookup below
        // still runs with id 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // The id arrives as a string; a missing or non-numeric value makes parseInt throw
            // before the screen finishes building.
            intervalId = Integer.parseInt(extras.getString("id"));

        }

        settings = new SettingsStore();
        settings.load(getApplicationContext());

        workValue.setTypeface(bebas);

        restValue.setTypeface(bebas);

        prepareValue.setTypeface(bebas);

        cyclesValue.setTypeface(bebas);

        restCyclesValue.setTypeface(bebas);

        cycleInfo.setTypeface(bebas);

        startButton.setTypeface(bebas);

        nextButton.setTypeface(bebas);

        titleText.setTypeface(bebas);

        roundValue.setTypeface(bebas);

        workoutName.setTypeface(bebas);

        prepareLabel.setTypeface(bebas);

        prepareInfo.setTypeface(bebas);

        workLabel.setTypeface(bebas);

        workInfo.setTypeface(bebas);

        restLabel.setTypeface(bebas);

        restInfo.setTypeface(bebas);

        roundLabel.setTypeface(bebas);

        roundInfo.setTypeface(bebas);

        cyclesLabel.setTypeface(bebas);

        cycleInfo1.setTypeface(bebas);

        cycleInfo2.setTypeface(bebas);

        restCyclesLabel.setTypeface(bebas);

        restCyclesInfo.setTypeface(bebas);
        // -777 means there is no stored entry to load
        if(intervalId!=-777)
        {
            // timerMode chooses the stored list the id is looked up in: 0 for interval entries,
            // 1 for round entries, 2 for stopwatch entries. Any other value loads nothing, but
            // refreshLabels still runs.
            if(AppSettings.timerMode == 0) {
                currentInterval = new IntervalEntry();

                intervalEntries = currentInterval.loadHistory(getApplicationContext());


                // The scan runs over the whole list, so if two entries share the id the last one
                // wins. If none matches, selectedIndex keeps its value, 0 at first, and the first
                // entry is loaded; an empty list makes get throw IndexOutOfBoundsException.
                for (int i = 0; i < intervalEntries.size(); i++) {
                    if(intervalEntries.get(i).id==intervalId)
                    {
                        selectedIndex = i;
                    }
                }
                // Interval entries fill all six fields, which is the only mode that does.
                prepareMillis = intervalEntries.get(selectedIndex).prepareTime;
                workMillis = intervalEntries.get(selectedIndex).workTime;
                restMillis = intervalEntries.get(selectedIndex).restTime;

                restCyclesMillis = intervalEntries.get(selectedIndex).restBetweenCycles;
                rounds = intervalEntries.get(selectedIndex).roundCount;

                cycles = intervalEntries.get(selectedIndex).cycleCount;

                workoutName.setText(intervalEntries.get(selectedIndex).name);

            }

            if(AppSettings.timerMode ==1)
            {
                currentRound = new RoundEntry();
                roundEntries = currentRound.loadHistory(getApplicationContext());

                for (int i = 0; i < roundEntries.size(); i++) {
                    if(roundEntries.get(i).id==intervalId)
                    {
                        selectedIndex = i;
                    }
                }
                // Round entries carry no cycle values, so cycles and restCyclesMillis keep what
                // they held before, 0 on a fresh screen.
                restMillis = roundEntries.get(selectedIndex).restTime;
                prepareMillis = roundEntries.get(selectedIndex).prepareTime;
                workMillis = roundEntries.get(selectedIndex).workTime;

                rounds = roundEntries.get(selectedIndex).roundCount;
                workoutName.setText(roundEntries.get(selectedIndex).name);
            }

            if(AppSettings.timerMode ==2)
            {
                stopwatchEntry = new StopwatchEntry();
                stopwatchEntries = stopwatchEntry.loadHistory(getApplicationContext());

                for (int i = 0; i < stopwatchEntries.size(); i++) {
                    if(stopwatchEntries.get(i).id==intervalId)
                    {
                        selectedIndex = i;
                    }
                }

                prepareMillis = stopwatchEntries.get(selectedIndex).prepareTime;
                // A stopwatch's time cap is kept in workMillis, so it shows in the work row, which
                // is relabelled below, and leaves under the "workTime" key.
                workMillis = stopwatchEntries.get(selectedIndex).timeCap;

                workoutName.setText(stopwatchEntries.get(selectedIndex).name);
            }
            // Runs for every mode once an id was given, including a timerMode outside 0 to 2 where
            // nothing was loaded and the rows show zeros.
            refreshLabels();
        }

        // Mode-specific layout is applied whether or not an entry was loaded. Rounds mode hides
        // both cycle rows.
        if(AppSettings.timerMode ==1)
        {
            cyclesRow.setVisibility(View.GONE);
            restCyclesRow.setVisibility(View.GONE);
            workLabel.setText(getResources().getString(R.string.work));
            workoutName.setHint(R.string.enter_name_rounds);
        }
        // Stopwatch mode keeps only the prepare and work rows, and the work row turns into the
        // time cap row.
        if(AppSettings.timerMode ==2)
        {
            restRow.setVisibility(View.GONE);
            cyclesRow.setVisibility(View.GONE);
            restCyclesRow.setVisibility(View.GONE);
            roundRow.setVisibility(View.GONE);
            workLabel.setText(getResources().getString(R.string.time_cap));
            workInfo.setText(getResources().getString(R.string.time_cap_info));
            workoutName.setHint(R.string.enter_name_stopwatch);
        }

        timerHelper = new TimerHelper();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
            }
        }, 1000);


    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

}
