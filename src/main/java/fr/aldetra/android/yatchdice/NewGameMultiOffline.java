/*
 * Lets the user build an ordered list of player names for a multiplayer game on one device, then
 * either hands that list back to the caller or starts the game screen. On creation, the names last
 * saved in the private "playername" preferences are loaded into both the players vector and the
 * table, so vector and table rows stay in step; reset clears both together. Pressing play first
 * writes the list back to those preferences, then returns a result or starts TheYahtzi with the
 * same extras, depending on the "From" extra. The play button is enabled only while there are at
 * least two players.
 */
package fr.aldetra.android.yatchdice;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import fr.aldetra.android.yatchdice.ui.ThemeManager;

import java.util.Vector;

public class NewGameMultiOffline extends Activity {
    private Button playButton, addButton, resetButton;
    private Spinner gameTypeSpinner;
    private EditText playerNameEdit;
    /**
     * Names in entry order; index j becomes the "Joueur_" + j extra and the "Nom_" + j preference,
     * and j + 1 is the number shown in its table row.
     */
    private Vector<String> players = new Vector<String>();
    private TableLayout playerTable;
    /**
     * True only when launched with "From" equal to 101; any other value, or no extra at all (read
     * as 100), makes play start a new game instead of returning a result.
     */
    private boolean fromMenu = false;
    private ThemeManager themeManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (themeManager == null) {
            themeManager = new ThemeManager(this);
        }
        // The theme must be set before super.onCreate and setContentView so the inflated layout
        // picks up the stored theme.
        super.setTheme(themeManager.getCurrentId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newgamemultioffline);

        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();

        // Widens the dialog-like window to the full parent width while keeping its other
        // attributes.
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;

        this.getWindow().setAttributes(layoutParams);

        if (this.getIntent().getIntExtra("From", 100) == 101) {
            fromMenu = true;
        } else {
            fromMenu = false;
        }

        playButton = (Button) findViewById(R.id.NGMOBtnJouer);
        addButton  = (Button) findViewById(R.id.NGMOBAjouter);
        playerNameEdit = (EditText) findViewById(R.id.NGMOETNomJoueur);
        gameTypeSpinner = (Spinner) findViewById(R.id.NGMOTypePartie);
        playerTable = (TableLayout) findViewById(R.id.NGMOTLJoueurs);

        addButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                addPlayer();
            }
        });

        playButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Saving comes before either branch, so the same list is restored next time
                // whether the screen returns a result or starts the game.
                savePlayers();
                if (fromMenu == true) {
                    returnResult();
                } else {
                    startGame();
                }
            }
        });

        resetButton = (Button) findViewById(R.id.NGMOBtnReset);

        resetButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                resetPlayers();
            }
        });

        // Loading runs before updatePlayButton so the button reflects the restored names; for
        // example, two saved names enable play at once.
        loadPlayers();
        updatePlayButton();
    }

    private void updatePlayButton() {
        // Sizes 0 and 1 disable play; 2 or more enable it.
        if (players.size() > 1) {
            playButton.setEnabled(true);
        } else {
            playButton.setEnabled(false);
        }
    }

    /**
     * Packs the selected game type position, the player count and each name as "Joueur_0" to
     * "Joueur_(n-1)"; when hosted inside a parent activity, the result is set on the parent so
     * that it reaches the caller.
     */
    public void returnResult() {
        Intent i = new Intent();
        i.putExtra("TypePartie", this.gameTypeSpinner.getSelectedItemPosition());
        i.putExtra("NbJoueurs", players.size());
        for (int j = 0; j < players.size(); j++) {
            i.putExtra("Joueur_" + j, players.elementAt(j));
        }
        if (getParent() == null) {
            setResult(Activity.RESULT_OK, i);
        } else {
            getParent().setResult(Activity.RESULT_OK, i);
        }
        finish();
    }

    /**
     * Sends the same extras as returnResult plus "WHAT" set to "NEWGAMEMULTI"; finish removes this
     * screen so going back from the game does not land here.
     */
    public void startGame() {
        Intent i = new Intent(this, fr.aldetra.android.yatchdice.TheYahtzi.class);
        i.putExtra("WHAT", "NEWGAMEMULTI");
        i.putExtra("TypePartie", this.gameTypeSpinner.getSelectedItemPosition());
        i.putExtra("NbJoueurs", players.size());
        for (int j = 0; j < players.size(); j++) {
            i.putExtra("Joueur_" + j, players.elementAt(j));
        }
        startActivity(i);
        finish();
    }

    public void addPlayer() {
        // Only a fully empty name is rejected; names made of spaces and repeated names are both
        // accepted.
        if (!"".equals(playerNameEdit.getText().toString())
        ) {
            players.addElement(playerNameEdit.getText().toString());
            playerNameEdit.setText("");
            TableRow row = new TableRow(this);
            TextView t1 = new TextView(this, null, R.attr.TxtLstJoueurMulti);
            t1.setTextAppearance(this, R.style.TxtLstJoueurMulti);
            // Rows are numbered from 1: after the third name is added the size is 3 and the label
            // reads "3 - name".
            t1.setText(players.size() + " - " + players.lastElement());
            row.addView(t1);
            playerTable.addView(row, new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.WRAP_CONTENT,
                    TableLayout.LayoutParams.WRAP_CONTENT));
            updatePlayButton();
        }
    }

    /**
     * Builds the same row as addPlayer but skips the empty check and the play button update; it
     * serves names loaded from storage, so an empty stored name still gets its own row.
     */
    private void addPlayerRow(String player) {
        players.addElement(player);
        playerNameEdit.setText("");
        TableRow row = new TableRow(this);
        TextView t1 = new TextView(this);
        t1.setTextAppearance(this, R.style.TxtLstJoueurMulti);
        t1.setText(players.size() + " - " + players.lastElement());
        row.addView(t1);
        playerTable.addView(row, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT));
    }

    private void resetPlayers() {
        // Views and vector are cleared together so the numbering restarts at 1 for the next name.
        playerTable.removeAllViews();
        players.removeAllElements();
        updatePlayButton();
    }

    private void loadPlayers() {
        SharedPreferences storage = this.getSharedPreferences("playername", Activity.MODE_PRIVATE);
        // A missing "NB" means nothing was ever saved; inside the loop a missing "Nom_i" comes
        // back as an empty string.
        if (-1 != storage.getInt("NB",-1)) {
            for (int i = 0; i < storage.getInt("NB",0); i++) {
                String aPlayer = storage.getString("Nom_" + String.valueOf(i), "");
                addPlayerRow(aPlayer);
            }
        }
    }

    private void savePlayers() {
        SharedPreferences storage = this.getSharedPreferences("playername", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = storage.edit();
        // The count is written first; names left from an earlier, longer list stay in storage but
        // are never read, since loading stops at NB.
        editor.putInt("NB",players.size());
        for (int i = 0; i < players.size(); i++) {
            editor.putString("Nom_" + String.valueOf(i), players.get(i));
        }
        // commit writes synchronously, so the list is stored before the screen moves on.
        editor.commit();
    }
}
