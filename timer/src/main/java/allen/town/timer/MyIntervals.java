/*
 * Shows and edits the saved timers of the active mode in a drag-sortable list, with a header that
 * shows the current default times and counts. onCreate reads the settings, builds the active
 * mode's store, inflates the header and wires its views. onResume then runs loadItems,
 * setupAdapter, updateColors and toggleEditMode in that order, because the later steps use the
 * lists and adapter the earlier ones create. Tapping an entry goes through selectItem, which
 * writes its values as the new defaults, moves the database selected flag to it and reloads
 * everything. Dragging a row reorders the adapter and saves the new order. Values pushed back
 * through setTimerValues update the header without reading the store again.
 */
package allen.town.timer;

import allen.town.timer.adapter.RoundsAdapter;
import allen.town.timer.adapter.StopwatchAdapter;
import allen.town.timer.adapter.TabataAdapter;
import allen.town.timer.db.DatabaseHelper;
import allen.town.timer.dragsort.DragSortListView;
import allen.town.timer.model.AppSettings;
import allen.town.timer.model.ColorResolver;
import allen.town.timer.model.RefreshListener;
import allen.town.timer.model.RoundEntry;
import allen.town.timer.model.SettingsStore;
import allen.town.timer.model.StopwatchEntry;
import allen.town.timer.model.IntervalEntry;
import allen.town.timer.model.TimeFormatter;
import allen.town.timer.model.TimerValuesListener;
import allen.town.timer.prefs.PreferenceStore;
import allen.town.timer.helper.AdLoader;
import allen.town.timer.helper.TimerHelper;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the saved timers for one mode chosen by AppSettings.timerMode: 0 uses the tabata types, 1 the
 * rounds types and 2 the stopwatch types. Only the current mode's store, lists and adapter are
 * ever created, so the other modes' fields stay null and every access is guarded by a mode check.
 */
public class MyIntervals extends Activity implements TimerValuesListener, RefreshListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page1_1_listview_history);

        adLoader = new AdLoader();

        // Both typefaces come from the same font file. onResume gives boldTypeface to the value
        // texts, buttons and title, and bodyTypeface to the labels and info texts.
        bodyTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(),
                "fonts/BebasNeueBold.ttf");
        boldTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(),
                "fonts/BebasNeueBold.ttf");


        settingsStore = new SettingsStore();
        colorResolver = new ColorResolver();
        historyHelper = new HistoryHelper();
        timeFormatter = new TimeFormatter();

        // Runs before any AppSettings field is read below, so the mode, colour and orientation
        // checks all see the stored settings.
        settingsStore.load(getApplicationContext());

        // Only the branch matching timerMode runs. With any value other than 0, 1 or 2 no store is
        // built, and setupAdapter, updateColors and toggleEditMode later do nothing, so the list
        // gets no adapter.
        if (AppSettings.timerMode == 0) {
            tabataStore = new IntervalEntry();
            tabataItems = new ArrayList<>();
            // loadItems reads element 0 of the defaults, so the store must return at least one
            // entry, or resume throws IndexOutOfBoundsException.
            tabataDefaults = tabataStore.loadDefaults(getApplicationContext());
        }

        if (AppSettings.timerMode == 1) {
            roundsStore = new RoundEntry();
            roundsItems = new ArrayList<>();
            roundsDefaults = roundsStore.loadDefaults(getApplicationContext());
        }

        if (AppSettings.timerMode == 2) {
            stopwatchStore = new StopwatchEntry();
            stopwatchItems = new ArrayList<>();
            stopwatchDefaults = stopwatchStore.loadDefaults(getApplicationContext());
        }

        historyList = findViewById(R.id.history);
        headerView = getLayoutInflater().inflate(R.layout.page1_1_new, historyList, false);
        emptyFooter = getLayoutInflater().inflate(R.layout.empty, historyList, false);

        // Header and footer are added here, before setupAdapter sets an adapter in onResume, which
        // ListView required before API 19. Passing false marks them as not selectable.
        historyList.addFooterView(emptyFooter, null, false);
        historyList.addHeaderView(headerView, null, false);
        // Each drop listener uses its mode's adapter, which exists only after onResume has called
        // setupAdapter. A drag cannot finish before then.
        if (AppSettings.timerMode == 0)
            historyList.setDropListener(tabataDropListener);
        if (AppSettings.timerMode == 1)
            historyList.setDropListener(roundsDropListener);
        if (AppSettings.timerMode == 2)
            historyList.setDropListener(stopwatchDropListener);
        // A transparent cache color hint lets the list background show through while scrolling.
        historyList.setCacheColorHint(Color.TRANSPARENT);
        historyList.setVerticalScrollBarEnabled(false);
        historyList.setOnItemClickListener(new ItemClickListener(this));

        preferenceStore = new PreferenceStore();
        rightButton = findViewById(R.id.s2);
        leftButton = findViewById(R.id.c1);
        titleText = findViewById(R.id.t1);
        editButton = headerView.findViewById(R.id.edit);
        prepareLayout = headerView.findViewById(R.id.prepare);
        workLayout = headerView.findViewById(R.id.wt);
        restLayout = headerView.findViewById(R.id.rt);
        roundLayout = headerView.findViewById(R.id.round);
        cyclesLayout = headerView.findViewById(R.id.cycles);
        restCyclesLayout = headerView.findViewById(R.id.rest_cycles);
        addTimerLayout = findViewById(R.id.add_timer);
        workTimeText = headerView.findViewById(R.id.wt2);
        restText = headerView.findViewById(R.id.rt2);
        prepareText = headerView.findViewById(R.id.prepare2);
        cyclesText = headerView.findViewById(R.id.cycles2);
        restCyclesText = headerView.findViewById(R.id.rest_cycles2);
        cycleInfoText = headerView.findViewById(R.id.cycle_info);
        roundText = headerView.findViewById(R.id.round2);
        prepareInfoText = headerView.findViewById(R.id.prepare_info);
        workInfoText = headerView.findViewById(R.id.work_info);
        restInfoText = headerView.findViewById(R.id.rest_info);
        roundInfoText = headerView.findViewById(R.id.round_info);
        cycleInfoOne = headerView.findViewById(R.id.cycle_info_1);
        cycleInfoTwo = headerView.findViewById(R.id.cycle_info_2);
        restCyclesInfoText = headerView.findViewById(R.id.rest_cycles_info);
        prepareLabel = headerView.findViewById(R.id.prepare1);
        workTimeLabel = headerView.findViewById(R.id.wt1);
        restLabel = headerView.findViewById(R.id.rt1);
        roundLabel = headerView.findViewById(R.id.round1);
        cyclesLabel = headerView.findViewById(R.id.cycles1);
        restCyclesLabel = headerView.findViewById(R.id.rest_cycles1);
        totalTimeLabel = headerView.findViewById(R.id.ts1);
        maxWorkText = headerView.findViewById(R.id.mw2);
        newTimerText = headerView.findViewById(R.id.new_timer);

        prepareColorView = findViewById(R.id.color_prepare);
        workColorView = findViewById(R.id.color_work);
        restColorView = findViewById(R.id.color_rest);
        roundColorView = findViewById(R.id.color_round);
        cyclesColorView = findViewById(R.id.color_cycles);
        relaxColorView = findViewById(R.id.color_relax);

        if (AppSettings.timerMode == 0) {
            if (tabataItems.size() != -1) {
                editButton.setVisibility(View.VISIBLE);
            } else {
                editButton.setVisibility(View.INVISIBLE);
            }
        }

        if (AppSettings.timerMode == 1) {
            if (roundsItems.size() != -1) {
                editButton.setVisibility(View.VISIBLE);
            } else {
                editButton.setVisibility(View.INVISIBLE);
            }
        }

        if (AppSettings.timerMode == 2) {
            if (stopwatchItems.size() != -1) {
                editButton.setVisibility(View.VISIBLE);
            } else {
                editButton.setVisibility(View.INVISIBLE);
            }
        }

        rightButton.setOnClickListener(new RightButtonClickListener(this));
        leftButton.setOnClickListener(new EditButtonClickListener(this));
        editButton.setOnClickListener(new EditClickListener(this));
        addTimerLayout.setOnClickListener(new AddTimerClickListener(this));
        prepareLayout.setOnClickListener(new PrepareClickListener(this));
        workLayout.setOnClickListener(new WorkClickListener(this));
        restLayout.setOnClickListener(new RestClickListener(this));
        roundLayout.setOnClickListener(new RoundClickListener(this));
        cyclesLayout.setOnClickListener(new CyclesClickListener(this));
        restCyclesLayout.setOnClickListener(new RestCyclesClickListener(this));

        // Rounds mode has no cycle rows, so both cycle rows are removed from the layout with GONE
        // rather than INVISIBLE, and the title and work label are renamed.
        if (AppSettings.timerMode == 1) {
            cyclesLayout.setVisibility(View.GONE);
            restCyclesLayout.setVisibility(View.GONE);

            titleText.setText(getResources().getString(R.string.rounds));
            workTimeLabel.setText(getResources().getString(R.string.work));


        }

        // Stopwatch mode keeps only the prepare and work rows. The work row is relabelled as a
        // time cap, and loadItems fills it from the entry's timeCap.
        if (AppSettings.timerMode == 2) {
            restLayout.setVisibility(View.GONE);
            cyclesLayout.setVisibility(View.GONE);
            restCyclesLayout.setVisibility(View.GONE);
            roundLayout.setVisibility(View.GONE);

            titleText.setText(getResources().getString(R.string.stopwatch));
            workTimeLabel.setText(getResources().getString(R.string.time_cap));
            workInfoText.setText(getResources().getString(R.string.time_cap_info));

        }


        timerHelper = new TimerHelper();


        // A Handler created with no argument posts to the current thread's looper, here the main
        // thread, so the runnable runs on the UI thread one second after onCreate.
        Handler handler = new Handler();
        handler.postDelayed(new DelayedRefreshRunnable(this), 1000);

        // In landscape, immersive sticky mode hides both the status bar and the navigation bar.
        // They come back only for a moment when the user swipes from an edge.
        if (getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            hideSystemBars();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // With orientationMode == 1 the screen follows rotation and the flags are reapplied for
        // the new orientation. Otherwise it is forced back to sensor portrait.
        if (AppSettings.orientationMode == 1) {
            // Android calls this only for the configuration changes the activity declares it
            // handles. For other changes the activity is recreated, and onCreate applies the flags
            // again.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                hideSystemBars();
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getWindow().getDecorView()
                        .setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        } else {
            // Forcing sensor portrait brings a rotated screen back upright, so only the portrait
            // flags are applied.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            hideSystemBars();
        }
    }

    /**
     * Builds a new adapter around the current mode's item list each time it runs. Callers run it
     * after loadItems has replaced that list, so the adapter shows the latest load. It must also
     * run before toggleEditMode and selectItem, which both dereference the adapter.
     */
    public void setupAdapter() {
        if (AppSettings.timerMode == 0) {
            tabataAdapter = new TabataAdapter(getApplicationContext(), R.layout.item_tabata_list_history, tabataItems, this);
            historyList.setAdapter(tabataAdapter);
        }
        if (AppSettings.timerMode == 1) {
            roundsAdapter = new RoundsAdapter(getApplicationContext(), R.layout.item_rounds_list_history, roundsItems, this);
            historyList.setAdapter(roundsAdapter);
        }


        if (AppSettings.timerMode == 2) {
            stopwatchAdapter = new StopwatchAdapter(getApplicationContext(), R.layout.item_stopwatch_list_history, stopwatchItems, this);
            historyList.setAdapter(stopwatchAdapter);
        }
    }

    /**
     * from and to are adapter positions. For rows A,B,C,D, drop(0,2) removes A to give B,C,D, then
     * inserts it at 2 to give B,C,A,D. moveCheckState moves the list's checked state the same way,
     * and saveOrder receives tabataItems, the list given to the adapter's constructor. A drop onto
     * the same row writes nothing.
     */
    private DragSortListView.DropListener tabataDropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                tabataHistoryList = new ArrayList<>();
                IntervalEntry item = tabataAdapter.getItem(from);
                tabataAdapter.remove(item);
                tabataAdapter.insert(item, to);
                historyList.moveCheckState(from, to);
                tabataStore.saveOrder(getApplicationContext(), tabataItems);
            }
        }
    };


    /**
     * Same reorder and save as the tabata listener, applied to the rounds adapter and roundsItems.
     */
    private DragSortListView.DropListener roundsDropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                roundsHistoryList = new ArrayList<>();
                RoundEntry item = roundsAdapter.getItem(from);
                roundsAdapter.remove(item);
                roundsAdapter.insert(item, to);
                historyList.moveCheckState(from, to);
                roundsStore.saveOrder(getApplicationContext(), roundsItems);
            }
        }
    };

    /**
     * Same reorder and save as the tabata listener, applied to the stopwatch adapter and
     * stopwatchItems.
     */
    private DragSortListView.DropListener stopwatchDropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                stopwatchHistoryList = new ArrayList<>();
                StopwatchEntry item = stopwatchAdapter.getItem(from);
                stopwatchAdapter.remove(item);
                stopwatchAdapter.insert(item, to);
                historyList.moveCheckState(from, to);
                stopwatchStore.saveOrder(getApplicationContext(), stopwatchItems);
            }
        }
    };

    /**
     * Replaces the current mode's item list with a fresh load, sets selectedIndex from the stored
     * flags, copies the header values from element 0 of the defaults and redraws the labels. It
     * does not touch the adapter, so callers follow it with setupAdapter.
     */
    public void loadItems() {

        if (AppSettings.timerMode == 0) {
            // A new list object: setupAdapter, which each caller runs next, hands it to the adapter.
            tabataItems = tabataStore.loadHistory(getApplicationContext());
            boolean selected = false;
            int selectedItem = 0;
            // The scan keeps the last entry with selected == 1. Flags 0,1,0,1 give selectedIndex
            // 3, and no flagged entry gives -1.
            for (int i = 0; i < tabataItems.size(); i++) {
                if (tabataItems.get(i).selected == 1) {
                    selected = true;
                    selectedItem = i;
                }
            }


            if (!selected) {
                selectedIndex = -1;
            } else {
                selectedIndex = selectedItem;
            }

            prepareTime = tabataDefaults.get(0).prepareTime;
            workTime = tabataDefaults.get(0).workTime;
            restTime = tabataDefaults.get(0).restTime;
            restCyclesTime = tabataDefaults.get(0).restBetweenCycles;
            roundCount = tabataDefaults.get(0).roundCount;
            cycleCount = tabataDefaults.get(0).cycleCount;
        }

        // Rounds mode sets only four values. restCyclesTime and cycleCount keep whatever they held
        // before, which is 0 until something else sets them.
        if (AppSettings.timerMode == 1) {
            roundsItems = roundsStore.loadHistory(getApplicationContext());
            boolean selected = false;
            int selectedItem = 0;
            for (int i = 0; i < roundsItems.size(); i++) {
                if (roundsItems.get(i).selected == 1) {
                    selected = true;
                    selectedItem = i;
                }
            }


            if (!selected) {
                selectedIndex = -1;
            } else {
                selectedIndex = selectedItem;
            }

            prepareTime = roundsDefaults.get(0).prepareTime;
            workTime = roundsDefaults.get(0).workTime;
            restTime = roundsDefaults.get(0).restTime;
            roundCount = roundsDefaults.get(0).roundCount;
        }

        if (AppSettings.timerMode == 2) {
            stopwatchItems = stopwatchStore.loadHistory(getApplicationContext());
            boolean selected = false;
            int selectedItem = 0;
            for (int i = 0; i < stopwatchItems.size(); i++) {
                if (stopwatchItems.get(i).selected == 1) {
                    selected = true;
                    selectedItem = i;
                }
            }


            if (!selected) {
                selectedIndex = -1;
            } else {
                selectedIndex = selectedItem;
            }

            // The stopwatch's timeCap goes into workTime, which the relabelled work row displays.
            prepareTime = stopwatchDefaults.get(0).prepareTime;
            workTime = stopwatchDefaults.get(0).timeCap;

        }
        refreshLabels();
    }

    /**
     * Writes all six values in every mode, including rows that onCreate hid, so the hidden rows
     * hold stale but harmless text.
     */
    private void refreshLabels() {

        workTimeText.setText(timeFormatter.format(workTime));
        restText.setText(timeFormatter.format(restTime));
        prepareText.setText(timeFormatter.format(prepareTime));
        restCyclesText.setText(timeFormatter.format(restCyclesTime));
        roundText.setText(String.valueOf(roundCount));
        cyclesText.setText(String.valueOf(cycleCount));
        // The round count is padded with spaces on both sides, so 8 rounds show as "  8 ".
        cycleInfoText.setText("  " + roundCount + " ");
    }

    /**
     * These flags only lay content out behind the navigation bar with stable insets. Unlike the
     * landscape set, they include neither FULLSCREEN nor HIDE_NAVIGATION, so both bars stay
     * visible.
     */
    private void hideSystemBars() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    /**
     * The parameter order is rest, work, prep, restCycles, which differs from the field order, so
     * callers must pass rest first. The new values are only held in memory and shown; nothing here
     * stores them.
     */
    @Override
    public void setTimerValues(long restTime, long workTime, long prepTime, long
            restCyclesTime, int rounds, int cycles) {
        this.workTime = workTime;
        this.restTime = restTime;
        this.prepareTime = prepTime;
        this.restCyclesTime = restCyclesTime;
        roundCount = rounds;
        cycleCount = cycles;
        // Rebuilds the adapter over the lists already loaded, without reading the store, then
        // redraws the labels and colours.
        setupAdapter();
        refreshLabels();
        updateColors();
    }

    /**
     * Each mode colours only the swatches for its visible rows. colorResolver turns the chosen
     * setting into a drawable resource id that is used as the background.
     */
    public void updateColors() {
        if (AppSettings.timerMode == 0) {
            workColorView.setBackgroundResource(colorResolver.resolve(AppSettings.tabataWork, getApplicationContext()));
            restColorView.setBackgroundResource(colorResolver.resolve(AppSettings.tabataRest, getApplicationContext()));
            prepareColorView.setBackgroundResource(colorResolver.resolve(AppSettings.tabataPrepare, getApplicationContext()));
            relaxColorView.setBackgroundResource(colorResolver.resolve(AppSettings.tabataRelax, getApplicationContext()));
            roundColorView.setBackgroundResource(colorResolver.resolve(AppSettings.tabataRound, getApplicationContext()));
            cyclesColorView.setBackgroundResource(colorResolver.resolve(AppSettings.tabataCycles, getApplicationContext()));
        }

        if (AppSettings.timerMode == 1) {
            workColorView.setBackgroundResource(colorResolver.resolve(AppSettings.roundsWork, getApplicationContext()));
            restColorView.setBackgroundResource(colorResolver.resolve(AppSettings.roundsRest, getApplicationContext()));
            prepareColorView.setBackgroundResource(colorResolver.resolve(AppSettings.roundsPrepare, getApplicationContext()));
            roundColorView.setBackgroundResource(colorResolver.resolve(AppSettings.roundsRound, getApplicationContext()));
        }

        if (AppSettings.timerMode == 2) {
            workColorView.setBackgroundResource(colorResolver.resolve(AppSettings.stopwatchWork, getApplicationContext()));
            prepareColorView.setBackgroundResource(colorResolver.resolve(AppSettings.stopwatchPrepare, getApplicationContext()));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Android calls this after onStart and before onResume, so the restored editMode is applied by
     * the toggleEditMode call at the end of onResume.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        editMode = savedInstanceState.getBoolean("edit_v");
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs on first start and on every return to the screen. The history is reloaded each time, so
     * changes made on other screens appear here.
     */
    @Override
    public void onResume() {
        super.onResume();

        workTimeText.setTypeface(boldTypeface);
        restText.setTypeface(boldTypeface);
        prepareText.setTypeface(boldTypeface);
        cyclesText.setTypeface(boldTypeface);
        restCyclesText.setTypeface(boldTypeface);
        cycleInfoText.setTypeface(boldTypeface);
        roundText.setTypeface(boldTypeface);
        leftButton.setTypeface(boldTypeface);
        rightButton.setTypeface(boldTypeface);
        newTimerText.setTypeface(boldTypeface);
        titleText.setTypeface(boldTypeface);
        prepareInfoText.setTypeface(bodyTypeface);
        workInfoText.setTypeface(bodyTypeface);
        restInfoText.setTypeface(bodyTypeface);
        roundInfoText.setTypeface(bodyTypeface);
        cycleInfoOne.setTypeface(bodyTypeface);
        cycleInfoTwo.setTypeface(bodyTypeface);
        restCyclesInfoText.setTypeface(bodyTypeface);
        prepareLabel.setTypeface(bodyTypeface);
        workTimeLabel.setTypeface(bodyTypeface);
        restLabel.setTypeface(bodyTypeface);
        roundLabel.setTypeface(bodyTypeface);
        cyclesLabel.setTypeface(bodyTypeface);
        restCyclesLabel.setTypeface(bodyTypeface);
        totalTimeLabel.setTypeface(bodyTypeface);
        maxWorkText.setTypeface(bodyTypeface);


        // The order matters. loadItems creates the lists, setupAdapter wraps them, and
        // toggleEditMode calls setEditMode on the adapter it just built.
        loadItems();
        setupAdapter();
        updateColors();
        toggleEditMode();
    }

    /**
     * The key "edit_v" must match the one read in onRestoreInstanceState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("edit_v", editMode);
    }

    /**
     * The PersistableBundle overloads are called only for activities that declare
     * persistAcrossReboots. Even then, loadItems in onResume replaces prepareTime from the
     * defaults.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        prepareTime = savedInstanceState.getLong("tim");
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putLong("tim", prepareTime);
    }

    /**
     * position indexes the current mode's item list. fromHistory decides whether the adapter also
     * marks that row with setSelected. The entry's values are first written as the new defaults,
     * then the selected flag is moved in the database, then the screen is rebuilt from the store.
     */
    public void selectItem(int position, boolean fromHistory) {
        if (AppSettings.timerMode == 0) {
            tabataStore.updateEntry(getApplicationContext(), tabataItems.get(position).prepareTime, tabataItems.get(position).workTime, tabataItems.get(position).restTime, tabataItems.get(position).roundCount, tabataItems.get(position).cycleCount, tabataItems.get(position).restBetweenCycles);
            tabataDefaults = tabataStore.loadDefaults(getApplicationContext());
            // clear the previous selection, then mark the chosen entry
            DatabaseHelper clearHelper = new DatabaseHelper(getApplicationContext());
            SQLiteDatabase clearDb = clearHelper.getReadableDatabase();
            clearDb.execSQL("update timer_tabata_workout set selected=0 where selected=1");
            clearDb.close();
            clearHelper.close();
            // Every row whose order_list equals the tapped entry's value is flagged. For an entry
            // with orderList 4, the second update sets selected=1 where order_list=4. Each helper
            // is opened and closed around its single statement.
            int orderList = tabataItems.get(position).orderList;
            DatabaseHelper selectHelper = new DatabaseHelper(getApplicationContext());
            SQLiteDatabase selectDb = selectHelper.getReadableDatabase();
            selectDb.execSQL("update timer_tabata_workout set selected=1 where order_list=" + orderList);
            selectDb.close();
            selectHelper.close();
            // The old adapter is updated and notified here, but setupAdapter below replaces it
            // with a new one.
            if (fromHistory) {
                tabataAdapter.setSelected(position);
            }
            tabataAdapter.notifyDataSetChanged();
        }

        // The rounds branch follows the same steps, but writes only four values and uses the
        // timer_rounds_workout table.
        if (AppSettings.timerMode == 1) {
            roundsStore.updateEntry(getApplicationContext(), roundsItems.get(position).prepareTime, roundsItems.get(position).workTime, roundsItems.get(position).restTime, roundsItems.get(position).roundCount);
            roundsDefaults = roundsStore.loadDefaults(getApplicationContext());
            DatabaseHelper clearHelper = new DatabaseHelper(getApplicationContext());
            SQLiteDatabase clearDb = clearHelper.getReadableDatabase();
            clearDb.execSQL("update timer_rounds_workout set selected=0 where selected=1");
            clearDb.close();
            clearHelper.close();
            int orderList = roundsItems.get(position).orderList;
            DatabaseHelper selectHelper = new DatabaseHelper(getApplicationContext());
            SQLiteDatabase selectDb = selectHelper.getReadableDatabase();
            selectDb.execSQL("update timer_rounds_workout set selected=1 where order_list=" + orderList);
            selectDb.close();
            selectHelper.close();
            if (fromHistory) {
                roundsAdapter.setSelected(position);
            }
            roundsAdapter.notifyDataSetChanged();
        }

        // The stopwatch branch stores only prepareTime and timeCap and uses the stopwatch_workout
        // table.
        if (AppSettings.timerMode == 2) {
            stopwatchStore.updateEntry(getApplicationContext(), stopwatchItems.get(position).prepareTime, stopwatchItems.get(position).timeCap);
            stopwatchDefaults = stopwatchStore.loadDefaults(getApplicationContext());
            DatabaseHelper clearHelper = new DatabaseHelper(getApplicationContext());
            SQLiteDatabase clearDb = clearHelper.getReadableDatabase();
            clearDb.execSQL("update stopwatch_workout set selected=0 where selected=1");
            clearDb.close();
            clearHelper.close();
            int orderList = stopwatchItems.get(position).orderList;
            DatabaseHelper selectHelper = new DatabaseHelper(getApplicationContext());
            SQLiteDatabase selectDb = selectHelper.getReadableDatabase();
            selectDb.execSQL("update stopwatch_workout set selected=1 where order_list=" + orderList);
            selectDb.close();
            selectHelper.close();
            if (fromHistory) {
                stopwatchAdapter.setSelected(position);
            }
            stopwatchAdapter.notifyDataSetChanged();
        }

        // loadItems rereads the history and the new defaults and recomputes selectedIndex; setupAdapter
        // and toggleEditMode give the new lists a new adapter in the current edit mode. selectedIndex
        // is then overwritten with the tapped position.
        loadItems();
        setupAdapter();
        toggleEditMode();
        refreshLabels();
        updateColors();
        selectedIndex = position;
        pendingRefresh = false;
    }

    long lastTapTimeValue = 0L;

    /**
     * Reapplies the edit mode at once. 250 ms later it sets the edit button from the list size:
     * VISIBLE when the list has entries, and INVISIBLE when it is empty, which keeps the button's
     * space in the layout.
     */
    @Override
    public void refreshAfterChange() {
        toggleEditMode();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Unlike toggleEditMode, this delayed check runs in both edit modes, so the
                // button's visibility follows the list size even while editing.
                if (AppSettings.timerMode == 0) {
                    if (tabataItems.size() != 0) {
                        editButton.setVisibility(View.VISIBLE);
                    } else {
                        editButton.setVisibility(View.INVISIBLE);
                    }
                }

                if (AppSettings.timerMode == 1) {
                    if (roundsItems.size() != 0) {
                        editButton.setVisibility(View.VISIBLE);
                    } else {
                        editButton.setVisibility(View.INVISIBLE);
                    }
                }


                if (AppSettings.timerMode == 2) {
                    if (stopwatchItems.size() != 0) {
                        editButton.setVisibility(View.VISIBLE);
                    } else {
                        editButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }, 250);
    }

    /**
     * Applies the current editMode rather than flipping it, because each branch sets the field to
     * the value it already holds. Dragging is enabled only in edit mode, and the button's
     * visibility is updated only outside it. The current mode's adapter must already exist.
     */
    public void toggleEditMode() {
        if (AppSettings.timerMode == 0) {
            if (!editMode) {
                editMode = false;
                historyList.setDragEnabled(false);
                if (tabataItems.size() != 0) {
                    editButton.setVisibility(View.VISIBLE);
                } else {
                    editButton.setVisibility(View.INVISIBLE);
                }
            } else {
                editMode = true;
                historyList.setDragEnabled(true);
            }
            tabataAdapter.setEditMode(editMode);
            // Every call clears selectedIndex, which is why selectItem assigns it again after
            // calling this method.
            selectedIndex = -1;
        }

        if (AppSettings.timerMode == 1) {
            if (!editMode) {
                editMode = false;
                historyList.setDragEnabled(false);
                if (roundsItems.size() != 0) {
                    editButton.setVisibility(View.VISIBLE);
                } else {
                    editButton.setVisibility(View.INVISIBLE);
                }
            } else {
                editMode = true;
                historyList.setDragEnabled(true);
            }
            roundsAdapter.setEditMode(editMode);
            selectedIndex = -1;
        }

        if (AppSettings.timerMode == 2) {
            if (!editMode) {
                editMode = false;
                historyList.setDragEnabled(false);
                if (stopwatchItems.size() != 0) {
                    editButton.setVisibility(View.VISIBLE);
                } else {
                    editButton.setVisibility(View.INVISIBLE);
                }
            } else {
                editMode = true;
                historyList.setDragEnabled(true);
            }
            stopwatchAdapter.setEditMode(editMode);
            selectedIndex = -1;
        }
    }

    /**
     * Saved under "edit_v" across recreation and applied to the list and adapter by
     * toggleEditMode.
     */
    boolean editMode;
    boolean pendingRefresh;
    boolean suppressUpdate;

    ImageView prepareColorView;
    ImageView workColorView;
    ImageView restColorView;
    ImageView relaxColorView;
    ImageView cyclesColorView;
    ImageView roundColorView;

    /**
     * Set only in tabata mode by loadItems, or by setTimerValues. Shown as plain numbers by
     * refreshLabels.
     */
    int cycleCount;
    int roundCount;

    /**
     * The header values shared by loadItems, setTimerValues and refreshLabels. They are passed
     * unchanged to timeFormatter.format.
     */
    long prepareTime;
    long workTime;
    long restCyclesTime;
    long restTime;

    AdLoader adLoader;

    Typeface boldTypeface;
    Typeface bodyTypeface;

    /**
     * The current mode's items, replaced with a new list on every loadItems call. The lists for
     * the other modes stay null.
     */
    ArrayList<IntervalEntry> tabataItems;
    ArrayList<IntervalEntry> tabataHistoryList;
    ArrayList<RoundEntry> roundsItems;
    ArrayList<RoundEntry> roundsHistoryList;
    ArrayList<StopwatchEntry> stopwatchItems;
    ArrayList<StopwatchEntry> stopwatchHistoryList;

    /**
     * Lists whose element 0 supplies the header values. selectItem reloads them after writing a
     * new default.
     */
    ArrayList<IntervalEntry> tabataDefaults;
    ArrayList<RoundEntry> roundsDefaults;
    ArrayList<StopwatchEntry> stopwatchDefaults;

    RelativeLayout prepareLayout;
    RelativeLayout workLayout;
    RelativeLayout restLayout;
    RelativeLayout roundLayout;
    RelativeLayout cyclesLayout;
    RelativeLayout restCyclesLayout;

    TextView newTimerText;
    TextView workTimeText;
    TextView restText;
    TextView prepareText;
    TextView cyclesText;
    TextView restCyclesText;
    TextView cycleInfoText;
    TextView roundText;
    TextView prepareInfoText;
    TextView workInfoText;
    TextView restInfoText;
    TextView roundInfoText;
    TextView cycleInfoOne;
    TextView cycleInfoTwo;
    TextView restCyclesInfoText;
    TextView prepareLabel;
    TextView workTimeLabel;
    TextView restLabel;
    TextView roundLabel;
    TextView cyclesLabel;
    TextView restCyclesLabel;
    TextView totalTimeLabel;
    TextView maxWorkText;

    /**
     * -1 when no entry is selected, otherwise a position in the current mode's item list.
     */
    int selectedIndex;

    Button rightButton;
    Button leftButton;
    Button editButton;

    /**
     * Holds the header and footer views as well as the history rows. Drag is switched on only
     * while editMode is true.
     */
    DragSortListView historyList;
    RelativeLayout addTimerLayout;
    TextView titleText;
    TimerHelper timerHelper;

    /**
     * Only the current mode's adapter is assigned, and setupAdapter replaces it on each call.
     */
    TabataAdapter tabataAdapter;
    RoundsAdapter roundsAdapter;
    StopwatchAdapter stopwatchAdapter;

    HistoryHelper historyHelper;
    ColorResolver colorResolver;

    SettingsStore settingsStore;
    TimeFormatter timeFormatter;
    PreferenceStore preferenceStore;

    /**
     * Entry-type instances used here only for their load, update and save methods. Only the
     * current mode's store is created.
     */
    IntervalEntry tabataStore;
    RoundEntry roundsStore;
    StopwatchEntry stopwatchStore;

    /**
     * headerView holds the time rows, labels and edit button that onCreate looks up. emptyFooter
     * is added below the rows as a non-selectable footer.
     */
    View headerView;
    View emptyFooter;
}
