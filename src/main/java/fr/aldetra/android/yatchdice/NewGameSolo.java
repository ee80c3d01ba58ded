/*
 * Collects one player's name, a game type and a dice style, then either returns them to the caller
 * or starts TheYahtzi with "WHAT" set to "NEWGAMESOLO". When launched with a "DernierJoueur"
 * extra, the previous name, dice style and game type pre-fill the form. Before leaving, play
 * removes the "nblance" entry from the private "saved" preferences.
 */
package fr.aldetra.android.yatchdice;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.Spinner;

import fr.aldetra.android.yatchdice.adapters.GalleryAdapter;
import fr.aldetra.android.yatchdice.ui.ThemeManager;

public class NewGameSolo extends Activity {
    private Button playButton;
    private Spinner gameTypeSpinner;
    private EditText playerNameEdit;
    private boolean fromMenu = false;
    private Gallery styleGallery;
    /**
     * Gallery position of the chosen dice style; stays 0 unless pre-filled and changes only on an
     * item click, not when the gallery is merely scrolled.
     */
    private int diceStyle;
    private ThemeManager themeManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (themeManager == null) {
            themeManager = new ThemeManager(this);
        }
        super.setTheme(themeManager.getCurrentId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newgamesolo);

        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        this.getWindow().setAttributes(layoutParams);

        playButton = (Button) findViewById(R.id.NGBtnJouer);
        gameTypeSpinner = (Spinner) findViewById(R.id.NGSTypePartie);
        playerNameEdit = (EditText) findViewById(R.id.NGETNomJoueur);

        styleGallery = (Gallery) findViewById(R.id.NGSG);
        styleGallery.setAdapter(new GalleryAdapter(this));

        Intent launchingIntent = this.getIntent();

        // 101 means the caller expects a result; a missing extra reads as 100 and leads to
        // starting a game instead.
        if (launchingIntent.getIntExtra("From", 100) == 101) {
            fromMenu = true;
        } else {
            fromMenu = false;
        }

        if (launchingIntent.hasExtra("DernierJoueur")) {
            playerNameEdit.setText(launchingIntent.getStringExtra("DernierJoueur"));
            diceStyle = launchingIntent.getIntExtra("StyleDe", 0);
            // Clamps a stored style beyond the gallery: with 4 items, a stored 6 becomes 3.
            // Negative values are left as they are.
            if (diceStyle >= styleGallery.getCount()) {
                diceStyle = styleGallery.getCount() - 1;
            }

            styleGallery.setSelection(diceStyle, true);
            styleGallery.setSelected(true);

            // The game type is restored only when "DernierJoueur" is present; otherwise the
            // spinner keeps its layout default.
            gameTypeSpinner.setSelection(launchingIntent.getIntExtra("DernierTypePartie", 0));
            gameTypeSpinner.setSelected(true);
        }

        styleGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                diceStyle = position;
                v.setSelected(true);
            }
        });

        playButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences sp = getSharedPreferences("saved", Activity.MODE_PRIVATE);
                SharedPreferences.Editor se = sp.edit();
                // Clears the stored "nblance" value before the new game begins; commit finishes
                // before either branch runs.
                se.remove("nblance");
                se.commit();
                if (fromMenu) {
                    returnResult();
                } else {
                    startGame();
                }
            }
        });
    }

    /**
     * No check is made on the name, so an empty name is returned as is; when embedded, the result
     * is set on the parent so the caller receives it.
     */
    private void returnResult() {
        Intent i = new Intent();
        i.putExtra("TypePartie", this.gameTypeSpinner.getSelectedItemPosition());
        i.putExtra("NomJoueur", playerNameEdit.getText().toString());
        i.putExtra("StyleDe", diceStyle);
        if (getParent() == null) {
            setResult(Activity.RESULT_OK, i);
        } else {
            getParent().setResult(Activity.RESULT_OK, i);
        }
        finish();
    }

    /**
     * finish removes this form, so going back from the game skips it.
     */
    private void startGame() {
        Intent i = new Intent(this, fr.aldetra.android.yatchdice.TheYahtzi.class);
        i.putExtra("TypePartie", this.gameTypeSpinner.getSelectedItemPosition());
        i.putExtra("NomJoueur", playerNameEdit.getText().toString());
        i.putExtra("StyleDe", diceStyle);
        i.putExtra("WHAT", "NEWGAMESOLO");
        startActivity(i);
        finish();
    }
}
