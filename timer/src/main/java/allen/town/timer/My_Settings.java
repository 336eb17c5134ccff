/*
 * Settings screen that shows and edits the app's alert options. onCreate loads a SettingsStore and
 * copies each value into the static AppSettings fields, which onCreateView then reads. bindViews
 * looks up the views and wires the volume bar and rows, and setupSwitches sets each switch from
 * AppSettings before attaching its toggle listener. Rotation and system bar flags follow
 * AppSettings.orientationMode and the current orientation, and onConfigurationChanged rebuilds the
 * whole view the same way. The alert sound dialog lists the sound assets, previews a tapped one,
 * and on Done stores the choice in AppSettings and the database.
 */
package allen.town.timer;

import allen.town.timer.adapter.AlertSoundAdapter;
import allen.town.timer.helper.AdLoader;
import allen.town.timer.helper.TimerHelper;
import allen.town.timer.advanced_class.ClickListener;
import allen.town.timer.db.DatabaseHelper;
import allen.town.timer.model.AppSettings;
import allen.town.timer.model.SettingsStore;
import allen.town.timer.prefs.PreferenceStore;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class My_Settings extends Fragment
{

    ImageButton menuButton;
    private View rootView;
    TextView alertSoundValue;
    public static void doNothing()
    {
    }
    private Switch vibrationSwitch, screenFlashSwitch, duckingSwitch, rotationSwitch, soundsSwitch;
    /**
     * A device without a home key is taken to use on-screen navigation keys. In landscape, that
     * case gets immersive mode so the keys are hidden.
     */
    boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
    boolean needsSoftKeys = !hasHomeKey;
    /**
     * Runs after every inflate, from both onCreateView and onConfigurationChanged, so each field
     * points at the current layout's views. It relies on onCreate having already set audioManager
     * and AppSettings. Each call also posts a new delayed check.
     */
    private void bindViews(View v) {
        menuButton = v.findViewById(R.id.menu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        volumeBar = v.findViewById(R.id.s_volume);
        // Loaded on every bind, but only the alert sound dialog's two buttons use it.
        typeface = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/BebasNeueBold.ttf");
        defaultSettings = new SettingsStore();



        // Makes the hardware volume keys change the music stream, the same stream the bar below
        // controls.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Volume bar
        try {
            // The bar's range is the stream's own volume steps, so progress equals the volume
            // index: with a maximum of 15, progress 7 is step 7. Any failure here, such as a
            // missing AudioManager, leaves the bar without a listener.
            volumeBar.setMax(audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeBar.setProgress(audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeBar
                    .setOnSeekBarChangeListener(new VolumeSeekBarListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }


        alertSoundRow = v.findViewById(R.id.alert_sound);
        timeFormatRow = v.findViewById(R.id.time_format);

        // Same view id as soundInfoLabel below. selectedSoundText sets that view's text and
        // soundInfoLabel its color.
        selectedSoundText = v.findViewById(R.id.sound_info);
        vibrationSwitch = v.findViewById(R.id.vibration_2);
        flashLightSwitch = v.findViewById(R.id.flight_s2);
        screenFlashSwitch = v.findViewById(R.id.screen_flash2);
        duckingSwitch = v.findViewById(R.id.ducking2);
        rotationSwitch = v.findViewById(R.id.rotation2);
        ttsSwitch = v.findViewById(R.id.tts_switch);
        soundsSwitch = v.findViewById(R.id.sounds_switch);

        alertSoundRow.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                showAlertSoundDialog();
            }
        });
        timeFormatRow.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // Opens a web page through ACTION_VIEW in whatever app handles the link.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example/faqs")));
            }
        });
        alertSoundValue = v.findViewById(R.id.alert_sound1);
        soundInfoLabel = v.findViewById(R.id.sound_info);

        // Only 1 counts as sound on: the alert sound row is enabled and its text drawn in white.
        // Any other value is stored back as 0, the row is disabled and both labels are greyed.
        if (AppSettings.soundMode==1) {
            AppSettings.soundMode = 1;

            alertSoundRow.setEnabled(true);
            volumeBar.setProgress(audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC));

            alertSoundValue.setTextColor(Color.WHITE);
            soundInfoLabel.setTextColor(getContext().getResources().getColor(R.color.save_bt_color));

        } else {
            AppSettings.soundMode = 0;
            alertSoundRow.setEnabled(false);
            volumeBar.setProgress(audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC));

            alertSoundValue.setTextColor(getResources().getColor(
                    R.color.interval_color_text_jos));
            soundInfoLabel.setTextColor(getResources().getColor(
                    R.color.interval_color_text_jos));
        }

        timerHelper = new TimerHelper();
        // The handler is made on the calling thread, here the main thread, so the task runs there
        // one second later.
        final Handler checkHandler = new Handler();
        // Held here, because the fragment may have left its activity before the task runs.
        final Context context = getContext();
        checkHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Seconds since the epoch. The key is written when empty or when the stored time
                // is more than 300 seconds old. For example, with 1000 stored, a time of 1301
                // rewrites it and 1200 keeps it.
                lastCheckTime = System.currentTimeMillis() / 1000;
                if (prefs.get(context, "interst").length() == 0) {
                    prefs.put("interst",String.valueOf(lastCheckTime),context);
                } else if ((lastCheckTime - Long.parseLong(prefs.get(context, "interst"))) > 300) {
                    prefs.put("interst",String.valueOf(lastCheckTime),context);
                }
            }
        }, 1000);
    }

    PreferenceStore prefs = new PreferenceStore();
    long lastCheckTime = 0;

    /**
     * Walks the asset path depth first and adds each entry's bare name to soundFiles, after the
     * names of its children. A plain file lists as empty, so it adds nothing and returns true. An
     * IOException returns false and stops the walk, keeping the names added so far.
     */
    private boolean collectSoundFiles(String start) {
        try {
            String[] entries = getContext().getAssets().list(start);
            if (entries.length > 0)
                for (String entry : entries) {
                    if (!collectSoundFiles(start + "/" + entry)) {
                        return false;
                    }
                    soundFiles.add(entry);
                }
        } catch (IOException e) {
            return false;

        }
        return true;

    }

    TextView soundInfoLabel;

    /**
     * Each switch is checked when its AppSettings mode is non-zero. The listener is attached only
     * after setChecked, so setting the start state does not run it.
     */
    private void setupSwitches() {
        // Flash light switch

        if (AppSettings.phaseAlertMode!=0) {
            flashLightSwitch.setChecked(true);
        } else {
            flashLightSwitch.setChecked(false);
        }
        flashLightSwitch
                .setOnCheckedChangeListener(new FlashLightToggleListener(this));

        if (AppSettings.soundMode!=0) {
            soundsSwitch.setChecked(true);
        } else {
            soundsSwitch.setChecked(false);
        }
        soundsSwitch
                .setOnCheckedChangeListener(new SoundsToggleListener(this));

        // TTS switch
        if (AppSettings.voiceMode!=0) {
            ttsSwitch.setChecked(true);
        } else {
            ttsSwitch.setChecked(false);
        }
        ttsSwitch.setOnCheckedChangeListener(new TtsToggleListener(this));


        // Vibration switch
        if (AppSettings.vibrationMode!=0) {
            vibrationSwitch.setChecked(true);
        } else {
            vibrationSwitch.setChecked(false);
        }
        vibrationSwitch
                .setOnCheckedChangeListener(new VibrationToggleListener(this));
        // The orientation step below may replace these flags with immersive ones.
        setLayoutFullscreen();

        // Screen flash switch
        if (AppSettings.flashMode!=0) {
            screenFlashSwitch.setChecked(true);
        } else {
            screenFlashSwitch.setChecked(false);
        }
        screenFlashSwitch
                .setOnCheckedChangeListener(new ScreenFlashToggleListener(this));

        // Ducking switch
        if (AppSettings.audioFocusMode!=0) {
            duckingSwitch.setChecked(true);
        } else {
            duckingSwitch.setChecked(false);
        }
        duckingSwitch
                .setOnCheckedChangeListener(new DuckingToggleListener(this));

        // Portrait gets the stable layout. Landscape gets immersive mode only when needsSoftKeys
        // is true. Any other orientation keeps the flags set above.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setLayoutFullscreen();

        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            if (needsSoftKeys) {
                setImmersiveMode();
            } else {
                setLayoutFullscreen();
            }
        }

        // orientationMode is normalized to 0 or 1 here. 1 follows the user's rotation setting. 0
        // forces portrait in either direction.
        if (AppSettings.orientationMode!=0) {
            rotationSwitch.setChecked(true);
        } else {
            rotationSwitch.setChecked(false);
        }

        // SCREEN_ORIENTATION_USER follows the user's system rotation setting. SENSOR_PORTRAIT
        // allows either portrait direction but no landscape.
        if (rotationSwitch.isChecked()) {
            AppSettings.orientationMode = 1;
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_USER);
        } else {

            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            AppSettings.orientationMode = 0;

        }
        rotationSwitch
                .setOnCheckedChangeListener(new RotationToggleListener(this));
        // Shows the chosen file name without its ".wav" ending.
        selectedSoundText.setText(AppSettings.alertSound.replaceAll(".wav",
                ""));
    }

    /**
     * Replaces the whole flag set, so flags from setImmersiveMode are cleared and the system bars
     * show again.
     */
    private void setLayoutFullscreen() {
        View decorView = getActivity().getWindow().getDecorView();
        // Stable layout that extends behind the navigation bar.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
    }

    public TextView selectedSoundText;
    RelativeLayout alertSoundRow;

    public SeekBar volumeBar = null;
    public AudioManager audioManager = null;

    RelativeLayout timeFormatRow;
    /**
     * Rebuilt from the assets each time the alert sound dialog opens; dialog positions index into
     * it.
     */
    ArrayList<String> soundFiles;
    Typeface typeface;

    /**
     * Called when the activity handles the change itself instead of being recreated. The
     * fragment's root stays in place while its children are replaced by a fresh inflate, which is
     * then bound and set up like the first view.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        ViewGroup container = (ViewGroup) getView();
        // getView must return a ViewGroup for this cast. Its old children are dropped without
        // requesting a layout pass.
        container.removeAllViewsInLayout();

        // Unless rotation is on (mode 1), portrait is forced again and the portrait flags are
        // applied.
        if (AppSettings.orientationMode != 1) {

            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            // Inflating with a root attaches the layout to container and returns container, so
            // view is the fragment's own root.
            view = inflater.inflate(R.layout.setings, container);
            setLayoutFullscreen();
        } else {

            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                view = inflater.inflate(R.layout.setings, container);
                setImmersiveMode();
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                view = inflater.inflate(R.layout.setings, container);
                setLayoutFullscreen();
            }
        }
        bindViews(view);
        setupSwitches();

    }

    SettingsStore loadedSettings;
    SettingsStore defaultSettings;

    public Switch ttsSwitch, flashLightSwitch;
    public TextToSpeech textToSpeech;
    public boolean initFlag;


    /**
     * Runs before onCreateView, so AppSettings holds the stored values by the time the switches
     * read them. If the audio service lookup throws, audioManager stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        } catch (Exception ex) {

        }
        loadedSettings = new SettingsStore().load(getContext());
        AppSettings.phaseAlertMode = loadedSettings.phaseAlertMode;
        AppSettings.soundMode = loadedSettings.soundMode;
        AppSettings.voiceMode = loadedSettings.voiceMode;
        AppSettings.vibrationMode = loadedSettings.vibrationMode;
        AppSettings.flashMode = loadedSettings.flashMode;
        AppSettings.audioFocusMode = loadedSettings.audioFocusMode;
        AppSettings.orientationMode = loadedSettings.orientationMode;
        AppSettings.alertSound = loadedSettings.alertSound;
        AppSettings.selectedScheme = loadedSettings.selectedScheme;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both orientations use the same layout; only the system bar flags differ.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rootView = inflater.inflate(R.layout.setings, container, false);

            setImmersiveMode();

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            rootView = inflater.inflate(R.layout.setings, container, false);
            setLayoutFullscreen();
        }
        bindViews(rootView);
        setupSwitches();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /** The speech engine made in onViewCreated is shut down with its view. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    TimerHelper timerHelper;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int permissionCheck = grantResults[0];
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The speech engine starts asynchronously. onInit runs later, after setupSwitches has attached
     * the TTS listener, so unchecking the switch there also runs that listener.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textToSpeech = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // On failure the engine is dropped, and ttsReady marks speech as unavailable.
                if (status == TextToSpeech.ERROR) {
                    ttsSwitch.setChecked(false);
                    textToSpeech = null;
                    ttsReady = false;
                } else {
                    // When AppSettings.isTtsAvailable returns false, US English is set. Either
                    // way, the engine is then marked ready.
                    if (!AppSettings.isTtsAvailable(textToSpeech)) {
                        try {
                            textToSpeech.setLanguage(Locale.US);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    ttsReady = true;
                }
            }
        });
        adLoader=new AdLoader();
    }
    AdLoader adLoader;
    boolean ttsReady = false;

    /**
     * Hides the status and navigation bars. The sticky flag lets a swipe show them briefly before
     * they hide again.
     */
    public void setImmersiveMode() {
        getActivity().getWindow().getDecorView().setSystemUiVisibility((
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        ));
    }

    /**
     * Preview player for the open sound dialog. It is replaced on each tap and released on
     * dismiss.
     */
    MediaPlayer player;

    /**
     * Builds a new dialog on each call and looks up the current AppSettings.alertSound by name. If
     * several entries match, the last one wins; if none does, position 0 is preselected. With
     * files a.wav, b.wav, c.wav and b.wav chosen, position 1 is selected.
     */
    public void showAlertSoundDialog() {
        final Dialog soundDialog = new Dialog(getContext());
        soundDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        soundDialog.setContentView(R.layout.alert_sound);
        soundFiles = new ArrayList<String>(); // Create a List
        collectSoundFiles("alert");
        int selectedPosition = 0;
        int c = 0;
        for (String af : soundFiles) {
            if (af.equals(AppSettings.alertSound)) {
                selectedPosition = c;
            }
            c++;
        }

        player = new MediaPlayer();
        ListView soundList = soundDialog.findViewById(R.id.listsong);
        final AlertSoundAdapter soundAdapter = new AlertSoundAdapter(getContext(), R.layout.item_alert_sound, soundFiles, soundFiles.get(selectedPosition));
        final Button cancelButton;
        Button doneButton;
        doneButton = soundDialog.findViewById(R.id.done);
        cancelButton = soundDialog.findViewById(R.id.cancel);
        doneButton.setTypeface(typeface);
        cancelButton.setTypeface(typeface);

        soundList.setAdapter(soundAdapter);
        soundAdapter.bindList(soundList);
        soundList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // The adapter keeps the selection, and Done reads the position back from the
                // adapter rather than from this tap.
                soundAdapter.setSelectedSound(soundFiles.get(pos));
                soundAdapter.setSelectedPosition(pos);
                // Each tap plays on a new player; the previous one is stopped and released.
                player.release();
                player = new MediaPlayer();
                try {
                    // Sounds are opened by name under "alert", so only direct children of that
                    // folder play. Any failure to open or play is printed, and the selection still
                    // changes.
                    AssetFileDescriptor assetFileDescriptor = getContext().getAssets().openFd("alert/" + soundFiles.get(pos));
                    player.setDataSource(
                            assetFileDescriptor.getFileDescriptor(),
                            assetFileDescriptor.getStartOffset(),
                            assetFileDescriptor.getLength());
                    assetFileDescriptor.close();
                    player.prepare();
                    player.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                soundAdapter.notifyDataSetChanged();
            }
        });
        // However the dialog closes, its preview player is released.
        soundDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                player.release();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundDialog.dismiss();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first releases the preview player through the dismiss listener; the
                // save below still runs.
                soundDialog.dismiss();
                int selectedPosition = soundAdapter.getSelectedPosition();
                AppSettings.alertSound = soundFiles.get(selectedPosition);
                selectedSoundText.setText(soundFiles.get(selectedPosition).replaceAll(
                        ".wav", ""));
                Context context = getContext();
                String alertSound = AppSettings.alertSound;
                DatabaseHelper databaseHelper = new DatabaseHelper(context);
                SQLiteDatabase database = databaseHelper.getReadableDatabase();
                // Stores the file name in sound_scheme on every row of the setings table. The name
                // is passed as a bound argument rather than joined into the SQL.
                database.execSQL("update setings set sound_scheme=?", new Object[]{alertSound});
                database.close();
                databaseHelper.close();
            }
        });
        soundDialog.show();
    }

}
