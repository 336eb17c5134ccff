/*
 * Main screen: a drawer with five buttons switches between five tabs, each a TabRootFragment with
 * its own child back stack inside realtabcontent. onCreate makes sure the database exists, copies
 * saved settings and the first three rows of color_progress_bar into static AppSettings fields,
 * then registers the tabs and shows the first one. Each button sets selectedFrag and
 * AppSettings.timerMode together before switching, and highlightTab mirrors selectedFrag on the
 * buttons' pressed state. Back first pops the current tab's child stack, then opens the drawer,
 * and with the drawer already open asks before finishing.
 */
package allen.town.timer;

import allen.town.timer.db.DatabaseHelper;
import allen.town.timer.model.AppSettings;
import allen.town.timer.model.ColorEntry;
import allen.town.timer.model.SettingsStore;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.core.launch.LaunchTasks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeActivity extends FragmentActivity implements TabHost.OnTabChangeListener {
    private TabHost tabHost;
    private Map<String, TabSpec> tabs;
    private TabSpec currentTab;
    /**
     * Static, so it refers to the drawer of the most recently created HomeActivity.
     */
    public static DrawerLayout drawerLayout;
    /**
     * One of "frag1" to "frag5", naming the button that is shown as pressed.
     */
    public String selectedFrag = "frag1";
    SettingsStore settings, settingsLoader;
    ArrayList<ColorEntry> colors;
    ColorEntry colorStore;

    RelativeLayout tabButton1, tabButton2, tabButton3, tabButton4, tabButton5;

    /**
     * Sets exactly one button pressed and the other four released; a tag outside "frag1" to
     * "frag5" releases all five. The changes are posted to the main thread's queue, so they take
     * effect after the current event has been handled rather than immediately.
     */
    public void highlightTab(String tabNumber){
        if(tabNumber.equals("frag1"))
            new Handler().post(new Runnable(){
                @Override
                public void run() {
                    tabButton1.setPressed(true);
                }});
        else
            new Handler().post(new Runnable(){
                @Override
                public void run() {
                    tabButton1.setPressed(false);
                }});
        if(tabNumber.equals("frag2"))
            new Handler().post(new Runnable(){
                @Override
                public void run() {
                    tabButton2.setPressed(true);
                }});
        else
            new Handler().post(new Runnable(){
                @Override
                public void run() {
                    tabButton2.setPressed(false);
                }});
        if(tabNumber.equals("frag3"))
            new Handler().post(new Runnable(){
                @Override
                public void run() {
                    tabButton3.setPressed(true);
                }});
        else
            new Handler().post(new Runnable(){
                @Override
                public void run() {
                    tabButton3.setPressed(false);
                }});
        if(tabNumber.equals("frag4"))
            new Handler().post(new Runnable(){
                @Override
                public void run() {
                    tabButton4.setPressed(true);
                }});
        else
            new Handler().post(new Runnable(){
                @Override
                public void run() {
                    tabButton4.setPressed(false);
                }});
        if(tabNumber.equals("frag5"))
            new Handler().post(new Runnable(){
                @Override
                public void run() {
                    tabButton5.setPressed(true);
                }});
        else
            new Handler().post(new Runnable(){
                @Override
                public void run() {
                    tabButton5.setPressed(false);
                }});
    }

    @Override
    public void onBackPressed() {
        // Back order: with the drawer open, confirm exit; otherwise pop one screen from the
        // current tab, and only when that tab has nothing left to pop, open the drawer.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT))
        {
            // When this activity is embedded in a parent activity, the dialog is built on the
            // parent's context.
            Dialog dialog = new Dialog(getParent() != null? getParent() : this, R.style.ActivityDialog);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.exit_app);
            // Neither outside touches nor back close the dialog, so only its two buttons can.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Typeface bebas = Typeface.createFromAsset(getAssets(), "fonts/BebasNeueBold.ttf");

            TextView prompt = dialog.findViewById(R.id.footer_txt);
            prompt.setTypeface(bebas);

            Button ok = dialog.findViewById(R.id.ok_exit);
            ok.setTypeface(bebas);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    dialog.dismiss();
                }
            });
            Button no = dialog.findViewById(R.id.cancel_exit);
            no.setTypeface(bebas);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        else {
            // The container always holds a TabRootFragment because onTabChanged only ever adds
            // that class there.
            final TabRootFragment fragment = (TabRootFragment) getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
            boolean popped = fragment.getChildFragmentManager().popBackStackImmediate();

            if (!popped) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tabs' old fragments are not restored: the first tab is shown anew below, as at start.
        super.onCreate(null);

        setContentView(R.layout.activity_main2);
        drawerLayout = findViewById(R.id.drawer_layout);

        // A transparent scrim leaves the content undimmed while the drawer is open.
        drawerLayout.setScrimColor(Color.TRANSPARENT);

        // Each of the fourteen language codes maps to itself; the map is rebuilt on every create.
        AppSettings.languages = new HashMap<>();
        AppSettings.languages.put("en", "en");
        AppSettings.languages.put("fr", "fr");
        AppSettings.languages.put("de", "de");
        AppSettings.languages.put("it", "it");
        AppSettings.languages.put("es", "es");
        AppSettings.languages.put("pt", "pt");
        AppSettings.languages.put("sv", "sv");
        AppSettings.languages.put("tr", "tr");
        AppSettings.languages.put("nl", "nl");
        AppSettings.languages.put("ru", "ru");
        AppSettings.languages.put("th", "th");
        AppSettings.languages.put("ja", "ja");
        AppSettings.languages.put("ko", "ko");
        AppSettings.languages.put("zh", "zh");

        tabButton1 = findViewById(R.id.b1);
        tabButton2 = findViewById(R.id.b2);
        tabButton3 = findViewById(R.id.b3);
        tabButton4 = findViewById(R.id.b4);
        tabButton5 = findViewById(R.id.b5);

        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Reapplied on every slide step, so the pressed state follows selectedFrag while
                // the drawer moves.
                highlightTab(selectedFrag);
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });



        tabButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedFrag and AppSettings.timerMode are kept in step, with frag1 to frag5
                // corresponding to 0 to 4. CreateNewIntervals reads timerMode 0 to 2 to choose
                // which stored list to load.
                selectedFrag = "frag1";
                AppSettings.timerMode = 0;
                onTabChanged("tab1");
                drawerLayout.closeDrawers();
                highlightTab("frag1");

            }
        });

        tabButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedFrag = "frag2";
                AppSettings.timerMode = 1;
                onTabChanged("tab2");
                drawerLayout.closeDrawers();
                highlightTab("frag2");
            }
        });

        tabButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedFrag = "frag3";
                AppSettings.timerMode = 2;
                onTabChanged("tab3");
                drawerLayout.closeDrawers();
                    highlightTab("frag3");
            }
        });

        tabButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedFrag = "frag4";
                // The fourth and fifth buttons also advance timerMode, to 3 and 4, even though
                // their tabs use other fragment classes.
                AppSettings.timerMode = 3;
                onTabChanged("tab4");
                drawerLayout.closeDrawers();
                highlightTab("frag4");

            }
        });

        tabButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedFrag = "frag5";
                AppSettings.timerMode = 4;
                onTabChanged("tab5");
                drawerLayout.closeDrawers();
                highlightTab("frag5");

            }
        });


        settingsLoader = new SettingsStore();

        // createIfMissing returning false is taken to mean the database was already there. An
        // IOException is only printed, and startup carries on to the queries below.
        DatabaseHelper mDbHelper = new DatabaseHelper(HomeActivity.this);
        try {
            if(!mDbHelper.createIfMissing()){
                System.out.println("database exists");
            }
        }catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
        mDbHelper.close();
        // load returns the settings object whose fields are copied into the static AppSettings
        // values below.
        settings = settingsLoader.load(getApplicationContext());

        // soundId is stored as text; a non-numeric value makes parseInt throw during start.
        AppSettings.soundId = Integer.parseInt(settings.soundId);
        AppSettings.vibrationMode = settings.vibrationMode;
        AppSettings.keepScreenOn = settings.keepScreenOn;
        AppSettings.voiceMode = settings.voiceMode;
        AppSettings.countdownBeep = settings.countdownBeep;
        AppSettings.halfwayAlert = settings.halfwayAlert;
        AppSettings.volume = settings.volume;
        AppSettings.orientationMode = settings.orientationMode;
        AppSettings.showHours = settings.showHours;
        AppSettings.darkMode = settings.darkMode;
        AppSettings.soundMode = settings.soundMode;
        AppSettings.flashMode = settings.flashMode;
        AppSettings.audioFocusMode = settings.audioFocusMode;
        AppSettings.phaseAlertMode = settings.phaseAlertMode;
        AppSettings.alertSound = settings.alertSound;

        colorStore = new ColorEntry();

        Context applicationContext = getApplicationContext();
        ArrayList<ColorEntry> list = new ArrayList<>();
        DatabaseHelper colorDbHelper = new DatabaseHelper(applicationContext);
        SQLiteDatabase db = colorDbHelper.getReadableDatabase();
        // Every row is read. Columns 1 to 6 go to the ColorEntry constructor in table order, and
        // column 0 is skipped.
        Cursor cursor = db.rawQuery("select * from color_progress_bar", null);
        while (cursor.moveToNext()) {
            list.add(new ColorEntry(cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6)));
        }
        cursor.close();
        db.close();
        colorDbHelper.close();
        colors = list;

        // Colours are stored as decimal integer text, so "-16777216" would parse to opaque black.
        // Row 0 supplies six colours, row 1 four and row 2 two, and the table must have at least
        // three rows or get throws.
        AppSettings.primaryBarColor = (Integer.parseInt(colors.get(0).barColor));

        AppSettings.primaryTextColor = (Integer.parseInt(colors.get(0).textColor));
        AppSettings.primaryBackgroundColor = (Integer.parseInt(colors.get(0).backgroundColor));
        AppSettings.primaryBorderColor = (Integer.parseInt(colors.get(0).borderColor));

        AppSettings.primaryAccentColor = (Integer.parseInt(colors.get(0).accentColor));
        AppSettings.primaryShadowColor = (Integer.parseInt(colors.get(0).shadowColor));

        AppSettings.secondaryBarColor = (Integer.parseInt(colors.get(1).barColor));

        AppSettings.secondaryTextColor = (Integer.parseInt(colors.get(1).textColor));
        AppSettings.secondaryBackgroundColor = (Integer.parseInt(colors.get(1).backgroundColor));
        AppSettings.secondaryBorderColor = (Integer.parseInt(colors.get(1).borderColor));


        AppSettings.tertiaryBarColor = (Integer.parseInt(colors.get(2).barColor));

        AppSettings.tertiaryTextColor = (Integer.parseInt(colors.get(2).textColor));

        tabHost = findViewById(android.R.id.tabhost);
        // setup must run before any addTab when the TabHost is found with findViewById.
        tabHost.setup();

        // Maps each tab tag to its spec, which also remembers the fragment once it has been
        // created.
        tabs = new HashMap<String, HomeActivity.TabSpec>();

        // The first three tabs share one fragment class and differ only by the timerMode value
        // set before switching.
        addTab(new TabSpec("tab1", "TAB1", TabataRoundsStopWatch_Fragment.class.getName()));
        addTab(new TabSpec("tab2", "TAB2", TabataRoundsStopWatch_Fragment.class.getName()));
        addTab(new TabSpec("tab3", "TAB3", TabataRoundsStopWatch_Fragment.class.getName()));
        addTab(new TabSpec("tab4", "TAB4", More_new.class.getName()));
        addTab(new TabSpec("tab5", "TAB5", My_Settings.class.getName()));

        tabHost.setOnTabChangedListener(this);
        // This shows the first tab at start, matching selectedFrag's initial "frag1"; the mode
        // kept from an earlier start or a recreated screen goes back to it as well.
        AppSettings.timerMode = 0;
        // Called directly because no tab change event fires here; the buttons also call
        // onTabChanged themselves rather than going through the TabHost.
        onTabChanged("tab1");

        LaunchTasks.prepare(this);
        LaunchTasks.start(this);

    }

    @Override
    public void onTabChanged(String tabId) {
        // Only tags registered in addTab may be passed here, since an unknown tag gives a null
        // spec. Choosing the tab already shown does nothing.
        TabSpec newTab = tabs.get(tabId);
        if (currentTab != newTab) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (currentTab != null) {
                // Detaching keeps the old tab's fragment and its child back stack in the manager
                // and only tears down its view, so returning to it restores the same screens.
                ft.detach(currentTab.fragment);
            }
            // On the first visit a TabRootFragment is created with the root class name under
            // "root". The three timer tabs therefore get separate instances even though they name
            // the same class.
            if (newTab.fragment == null) {
                Bundle args = new Bundle();
                args.putString("root", newTab.fragmentClass);
                TabRootFragment fragment = new TabRootFragment();
                fragment.setArguments(args);
                newTab.fragment = fragment;
                ft.add(R.id.realtabcontent, fragment);
            } else {
                ft.attach(newTab.fragment);
            }
            currentTab = newTab;
            // commit is asynchronous, so the switch shows up after the current event finishes.
            ft.commit();
        }
    }

    /**
     * Tag keys both the map and the TabHost, label is the indicator text, and fragment stays null
     * until the tab is first shown.
     */
    private class TabSpec {
        public String tag, label, fragmentClass;
        public Fragment fragment;

        TabSpec(String tag, String label, String fragmentClass) {
            this.tag = tag;
            this.label = label;
            this.fragmentClass = fragmentClass;
        }

    }

    private void addTab(TabSpec tabSpec) {
        tabs.put(tabSpec.tag, tabSpec);
        // Every tab is given an empty placeholder view; the visible content comes from the
        // fragments placed in realtabcontent.
        tabHost.addTab(tabHost.newTabSpec(tabSpec.tag).setIndicator(tabSpec.label).setContent(new TabViewFactory(this)));
    }

    /**
     * Returns a fresh blank view for each tab so the TabHost has content to hold.
     */
    private static class TabViewFactory implements TabHost.TabContentFactory {

        private final Context context;

        TabViewFactory(Context context) {
            this.context = context;
        }

        @Override
        public View createTabContent(String tag) {
            // dummy view inside tabhost
            return new View(context);
        }
    }

}
