/*
 * Asks the user to share or rate the app; the "no" and "later" buttons appear only when the screen
 * was opened without the "frommenu" extra. Sharing, rating and declining each call
 * Settings.disableShare, while "later" calls resetPlayedShare. Rating opens a market URI and falls
 * back to the share intent if starting it throws.
 */
package fr.aldetra.android.yatchdice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import fr.aldetra.android.yatchdice.ui.Settings;
import fr.aldetra.android.yatchdice.ui.ThemeManager;

public class Share extends Activity {
    private Button rateButton;
    private Button shareButton;
    private Button noButton;
    private Button laterButton;
    private Settings settings;
    private ThemeManager themeManager;

    public void onCreate(Bundle savedInstanceState) {
        if (themeManager == null) {
            themeManager = new ThemeManager(this);
        }
        super.setTheme(themeManager.getCurrentId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharing);

        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        this.getWindow().setAttributes(layoutParams);

        this.settings = new Settings(this);

        // Only the presence of "frommenu" matters, not its value.
        if (this.getIntent().hasExtra("frommenu")) {
            setupButtons(true);
        } else {
            setupButtons(false);
        }
    }

    private void setupButtons(boolean fromMenu) {
        shareButton = (Button) findViewById(R.id.SBtnShareIt);
        rateButton = (Button) findViewById(R.id.SBtnRateIt);
        noButton = (Button) findViewById(R.id.SBtnNo);
        laterButton = (Button) findViewById(R.id.SBtnLater);
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                shareApp();
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                rateApp();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                declineShare();
            }
        });
        laterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                remindLater();
            }
        });
        // Opened from the menu, only share and rate are shown, so the reminder settings cannot be
        // changed from there.
        if (fromMenu) {
            laterButton.setVisibility(View.GONE);
            noButton.setVisibility(View.GONE);
        } else {
            laterButton.setVisibility(View.VISIBLE);
            noButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The subject is SHAREBODY formatted with the app name and the text is URLAPP formatted with
     * the package name; this screen stays open after the send intent starts.
     */
    private void shareApp() {
        settings.disableShare();
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_SUBJECT,
                this.getString(R.string.SHAREBODY,
                        this.getString(R.string.app_name)));
        i.putExtra(Intent.EXTRA_TEXT,
                this.getString(R.string.URLAPP,
                        this.getApplication().getApplicationInfo().packageName));
        i.setType("text/plain");
        this.startActivity(i);
    }

    private void rateApp() {
        // disableShare runs first, so the prompt is already disabled when the fallback to shareApp
        // happens, for example when no app handles the market URI.
        try {
            settings.disableShare();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id="
                    + this.getApplication().getApplicationInfo().packageName));
            this.startActivity(intent);
        } catch (Exception e) {
            shareApp();
        }
    }

    /**
     * Closes the prompt after turning sharing off.
     */
    private void declineShare() {
        settings.disableShare();
        finish();
    }

    /**
     * Resets the play count behind the prompt and closes it, so it can come back later.
     */
    private void remindLater() {
        settings.resetPlayedShare();
        finish();
    }
}
