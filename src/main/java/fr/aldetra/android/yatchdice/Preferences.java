/*
 * Shows the settings held by a Settings object, lets the user edit them, and on OK writes them
 * back through Settings.save and returns RESULT_OK with a "NeedRestart" flag. loadSettings copies
 * each field into its widget and saveSettings copies each widget back, so both must be changed
 * together when a setting is added. A change of theme sets needRestart and notifies any registered
 * RestartListener. Cancel returns RESULT_CANCELED and saves nothing.
 */
package fr.aldetra.android.yatchdice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import fr.aldetra.android.yatchdice.adapters.ScoreSpinnerAdapter;
import fr.aldetra.android.yatchdice.ui.Settings;
import fr.aldetra.android.yatchdice.ui.ThemeManager;

public class Preferences extends Activity {
    private Button okButton;
    private Button cancelButton;
    private CheckBox confirmBox;
    private CheckBox boringBox;
    private CheckBox soundBox;
    private CheckBox bogueBox;
    private CheckBox scoreChangingBox;
    private CheckBox socialBox;
    private Spinner themeSpinner;
    private SeekBar volumeBar;
    private RadioButton radioB;
    private RadioButton radioC;
    private ThemeManager themeManager;
    private Settings settings;
    /**
     * Called when the saved theme differs from the previous one; notifyRestart skips it while it
     * is null.
     */
    private RestartListener restartListener;
    /**
     * Stays false unless saveSettings detects a theme change; the theme is applied only in
     * onCreate, so the caller reads this flag to know the app must restart.
     */
    private boolean needRestart = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (themeManager == null) {
            themeManager = new ThemeManager(this);
        }
        super.setTheme(themeManager.getCurrentId());
        super.onCreate(savedInstanceState);
        settings = new Settings(this);
        setContentView(R.layout.settings);
        okButton = (Button) findViewById(R.id.SBtnValider);
        cancelButton = (Button) findViewById(R.id.SBtnAnnuler);
        confirmBox = (CheckBox) findViewById(R.id.SCBCONFIRMER);
        boringBox = (CheckBox) findViewById(R.id.SCBBoring);
        bogueBox = (CheckBox) findViewById(R.id.SCBBogue);
        soundBox = (CheckBox) findViewById(R.id.SCBSound);
        socialBox = (CheckBox) findViewById(R.id.SCBSocial);
        scoreChangingBox = (CheckBox) findViewById(R.id.SCBScoreChanging);
        radioB = (RadioButton) findViewById(R.id.SRDB);
        radioC = (RadioButton) findViewById(R.id.SRDC);
        volumeBar = (SeekBar) findViewById(R.id.SBVolume);
        themeSpinner = (Spinner) findViewById(R.id.SSTheme);
        // loadSettings runs before the sound listener is attached, so it sets the volume bar state
        // itself rather than relying on that listener.
        loadSettings();
        okButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                saveAndClose();
            }
        });
        cancelButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                cancel();
            }
        });
        // The volume bar is usable only while sound is on.
        soundBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                volumeBar.setEnabled(isChecked);
            }
        });
    }

    private void notifyRestart() {
        if (this.restartListener != null) {
            restartListener.onRestartRequired();
        }
    }

    private void loadSettings() {
        boringBox.setChecked(settings.boring);
        bogueBox.setChecked(settings.bogue);
        confirmBox.setChecked(settings.validBeforeBet);
        soundBox.setChecked(settings.sound);
        volumeBar.setProgress(settings.volume);
        scoreChangingBox.setChecked(settings.scoreMulti);
        socialBox.setChecked(settings.social);
        // Layout 0 checks radioB and any other value checks radioC; saving maps back to 0 or 1
        // only.
        if (settings.currentLayout == 0) {
            radioB.setChecked(true);
        } else {
            radioC.setChecked(true);
        }
        if (soundBox.isChecked()) {
            volumeBar.setEnabled(true);
        } else {
            volumeBar.setEnabled(false);
        }
        themeSpinner.setAdapter(new ScoreSpinnerAdapter(this));
        // The spinner shows the theme that is active now, found by its id.
        themeSpinner.setSelection(this.themeManager
                .indexOfTheme(themeManager.getCurrent().getId()));
    }

    private void saveSettings() {
        settings.boring = boringBox.isChecked();
        settings.bogue = bogueBox.isChecked();
        settings.validBeforeBet = confirmBox.isChecked();
        settings.sound = soundBox.isChecked();
        settings.volume = volumeBar.getProgress();
        settings.scoreMulti = scoreChangingBox.isChecked();
        settings.social = socialBox.isChecked();
        if (radioB.isChecked()) {
            settings.currentLayout = 0;
        } else {
            settings.currentLayout = 1;
        }
        final int oldTheme = settings.currentTheme;
        // The new theme is the adapter's item id for the selected row; comparing it with the
        // previous value is what decides whether a restart is needed.
        settings.currentTheme = (int) themeSpinner.getSelectedItemId();
        // Settings are persisted before the restart check, so the listener sees the new values
        // already stored.
        settings.save();
        if (oldTheme != settings.currentTheme) {
            needRestart = true; // prepare the parent that we need to restart the app
            this.notifyRestart();
        }
    }

    private void saveAndClose() {
        saveSettings();
        Intent i = new Intent();
        i.putExtra("NeedRestart", needRestart);
        // When embedded in a parent activity, the result must be set on the parent to reach the
        // caller.
        if (getParent() == null) {
            setResult(Activity.RESULT_OK, i);
        } else {
            getParent().setResult(Activity.RESULT_OK, i);
        }
        finish();
    }

    /**
     * Leaves the edited widgets unsaved and returns an empty intent, so "NeedRestart" is absent
     * from a cancelled result.
     */
    private void cancel() {
        Intent i = new Intent();
        if (getParent() == null) {
            setResult(Activity.RESULT_CANCELED, i);
        } else {
            getParent().setResult(Activity.RESULT_CANCELED, i);
        }
        finish();
    }

    /**
     * Lets another object learn that a theme change needs an app restart.
     */
    public interface RestartListener {
        void onRestartRequired();
    }
}
