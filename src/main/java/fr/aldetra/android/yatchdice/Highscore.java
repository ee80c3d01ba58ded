/*
 * Shows the top ten of a ScoreTable for the game type picked in a spinner, with a reset button
 * guarded by a confirmation dialog. The launching Intent may give a game type and a just-made
 * score; that type is shown first, and the first entry equal to the score is styled as current.
 * setupViews wires the views and runs again after a configuration change, and populateScores
 * rebuilds the table on every selection or reset. Entries that have a stored game open it in
 * GameScore.
 */
package fr.aldetra.android.yatchdice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import fr.aldetra.android.yatchdice.ui.ThemeManager;

public class Highscore extends Activity
  implements AdapterView.OnItemSelectedListener
{
  /**
   * Type from the TypePartie extra, 0 when absent; it is the only type on which currentScore is
   * highlighted.
   */
  private int savedType;
  private TableLayout scoreTable;
  private Spinner typeSpinner;
  private Button resetButton;
  private int orientation = Configuration.ORIENTATION_PORTRAIT;
  /**
   * Marks that no highlight should be given: true on other types and after the first match.
   */
  private boolean scoreChanged = false;

  /**
   * Score from the Score extra; 0 turns the highlight off.
   */
  private int currentScore;
  private ThemeManager themeHelper;
  private DialogInterface.OnClickListener clearDialogListener;
  /**
   * Type currently listed, which the reset dialog clears.
   */
  private int selectedType;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    if (themeHelper == null) {
	    themeHelper = new ThemeManager(this);
    }
    super.setTheme(themeHelper.getCurrentId());
    super.onCreate(savedInstanceState);
    setContentView(R.layout.highscore);
    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.width = WindowManager.LayoutParams.FILL_PARENT;
    // The orientation read here chooses between the one-column and two-column layouts in
    // populateScores.
    orientation = getResources().getConfiguration().orientation;
    getWindow().setAttributes(params);
    setupViews();
  }

  private void setupViews() {
    this.scoreTable = ((TableLayout)findViewById(R.id.HSTLListe));
    this.typeSpinner = ((Spinner)findViewById(R.id.HSSTypepartie));
    this.resetButton = ((Button)findViewById(R.id.HSBtnReset));

    this.typeSpinner.setOnItemSelectedListener(this);

    Intent intent = getIntent();
    if (intent.hasExtra("TypePartie")) {
      this.savedType = intent.getIntExtra("TypePartie", 0);
      this.currentScore = intent.getIntExtra("Score", 0);
      this.typeSpinner.setSelection(this.savedType);
    }
    // selectedType starts at savedType, so a reset before any spinner change clears the listed
    // type.
    this.selectedType = this.savedType;
    populateScores(this.savedType);

    this.resetButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Highscore.this.confirmReset();
      }
    });
    this.clearDialogListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Both buttons share this listener, so only OUI resets. selectedType is the list on
        // screen, not savedType.
        if (which == DialogInterface.BUTTON_POSITIVE)
          Highscore.this.resetScores(Highscore.this.selectedType);
      }
    };
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // The layout is reinflated, so all views and listeners are rebuilt by setupViews, which also
    // shows savedType again.
    setContentView(R.layout.highscore);

    this.orientation = newConfig.orientation;

    setupViews();
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    this.selectedType = position;
    populateScores(position);
  }

  @Override
  public void onNothingSelected(AdapterView<?> arg0)
  {
  }

  private void confirmReset() {
    new AlertDialog.Builder(this).setMessage(getString(R.string.VRAIMENTSUPPSCORE)).setPositiveButton(getString(R.string.OUI), this.clearDialogListener).setNegativeButton(getString(R.string.NON), this.clearDialogListener).show();
  }

  private void resetScores(int type) {
    // A new ScoreTable is opened for the type and reset, and the table is then redrawn for that
    // type.
    ScoreTable highscore = new ScoreTable(this, type);
    highscore.reset();
    populateScores(type);
  }

  private void attachGameLink(final int[] gameScores, TextView tvName, final String playerName) {
    // Only entries with a stored dice array get the " =>" marker and a click handler.
    if (gameScores != null) {
      tvName.setText(tvName.getText() + " =>");
      tvName.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Highscore.this.openGame(gameScores, playerName);
        }
      });
    }
  }

  private void openGame(int[] endPartie, String joueurs) {
    // GameScore gets one player and no FROMGAME, so it shows no next-player button and back acts
    // normally.
    Intent gameScore = new Intent(this, GameScore.class);
    gameScore.putExtra("NbJoueurs", 1);
    gameScore.putExtra("NomJoueurs", new String[] { joueurs });
    gameScore.putExtra("0_GAIN", endPartie);
    startActivity(gameScore);
  }

  private int getThemeResourceId(int resourceId) {
  	TypedValue attr = new TypedValue();
  	getTheme().resolveAttribute(resourceId, attr, true);
  	return attr.resourceId;
  }

  private void populateScores(int type) {
    ScoreTable highscore = new ScoreTable(this, type);
    // The highlight is allowed only on the savedType list; other types start with it already used
    // up.
    if (this.savedType != type)
      this.scoreChanged = true;
    else
      this.scoreChanged = false;
    this.scoreTable.removeAllViews();

    // Portrait shows ten rows of one rank each. Otherwise five rows show ranks i+1 and i+6 side by
    // side. Either way ScoreTable must hold at least ten entries.
    if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
      this.scoreTable.setStretchAllColumns(false);
      // Only the name column stretches, leaving the score column at its content width.
      this.scoreTable.setColumnStretchable(0, true);

      for (int i = 0; i < 10; i++)
      {
        TableRow row = new TableRow(this);
        row.setWeightSum(3.0F);
        TextView nameTV = new TextView(this);
        TextView scoreTV = new TextView(this);
        nameTV.setText(String.valueOf(i + 1) + " - " + highscore.getName(i));
        scoreTV.setText(String.valueOf(highscore.getScore(i)));
        // Only the first entry equal to a non-zero currentScore is styled as current, since the
        // match sets scoreChanged; with 250 at ranks 3 and 4, only rank 3 is marked.
        if ((highscore.getScore(i) == this.currentScore) && (this.scoreChanged == false) && (this.currentScore != 0)) {
          nameTV.setTextAppearance(this, getThemeResourceId(R.attr.HSTextCurrent));
          scoreTV.setTextAppearance(this, getThemeResourceId(R.attr.HSTextCurrent));
          this.scoreChanged = true;
        } else {
          nameTV.setTextAppearance(this, getThemeResourceId(R.attr.HSText));
          scoreTV.setTextAppearance(this, getThemeResourceId(R.attr.HSText));
        }
        attachGameLink(highscore.getDice(i), nameTV, highscore.getName(i));
        row.addView(nameTV);
        row.addView(scoreTV);
        this.scoreTable.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
            TableLayout.LayoutParams.WRAP_CONTENT));
      }
    }
    else
    {
      // The two name columns, 0 and 2, take the spare width.
      this.scoreTable.setColumnStretchable(0, true);
      this.scoreTable.setColumnStretchable(2, true);
      for (int i = 0; i < 5; i++) {
        TableRow row = new TableRow(this);
        row.setWeightSum(6.0F);

        TextView nameTV = new TextView(this);
        TextView scoreTV = new TextView(this);
        nameTV.setText(String.valueOf(i + 1) + " - " + highscore.getName(i));
        // The trailing space keeps the left score apart from the right-hand name.
        scoreTV.setText(String.valueOf(highscore.getScore(i)) + " ");
        // Landscape checks ranks in the order 1, 6, 2, 7 and so on, so with 250 at ranks 3 and 6
        // it marks rank 6, while portrait marks rank 3.
        if ((highscore.getScore(i) == this.currentScore) && (this.scoreChanged == false) && (this.currentScore != 0))
        {
          nameTV.setTextAppearance(this, getThemeResourceId(R.attr.HSTextCurrent));
          scoreTV.setTextAppearance(this, getThemeResourceId(R.attr.HSTextCurrent));
          this.scoreChanged = true;
        } else {
          nameTV.setTextAppearance(this, getThemeResourceId(R.attr.HSText));
          scoreTV.setTextAppearance(this, getThemeResourceId(R.attr.HSText));
        }

        row.addView(nameTV);
        row.addView(scoreTV);

        TextView rightNameTV = new TextView(this);
        TextView rightScoreTV = new TextView(this);

        // The right column holds ranks 6 to 10, read from ScoreTable indexes i + 5.
        rightNameTV.setText(String.valueOf(i + 6) + " - " + highscore.getName(i + 5));
        rightScoreTV.setText(String.valueOf(highscore.getScore(i + 5)));
        if ((highscore.getScore(i + 5) == this.currentScore) && (this.scoreChanged == false) && (this.currentScore != 0))
        {
          rightNameTV.setTextAppearance(this, getThemeResourceId(R.attr.HSTextCurrent));
          rightScoreTV.setTextAppearance(this, getThemeResourceId(R.attr.HSTextCurrent));
          this.scoreChanged = true;
        }
        else {
          rightNameTV.setTextAppearance(this, getThemeResourceId(R.attr.HSText));
          rightScoreTV.setTextAppearance(this, getThemeResourceId(R.attr.HSText));
        }

        attachGameLink(highscore.getDice(i), nameTV, highscore.getName(i));
        attachGameLink(highscore.getDice(i + 5), rightNameTV, highscore.getName(i + 5));
        row.addView(rightNameTV);
        row.addView(rightScoreTV);

        this.scoreTable.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
            TableLayout.LayoutParams.WRAP_CONTENT));
      }
    }
  }
}
