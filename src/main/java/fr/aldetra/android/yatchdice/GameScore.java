/*
 * Shows a score table with one column per player, built from the player count, the names and one
 * int array per player passed in the launching Intent. Each array is loaded into a ScoreSheet, and
 * buildScoreTable adds a header row and then the category and total rows in a fixed order. When
 * opened with FROMGAME, a next-player button and the back key both close the screen with
 * RESULT_OK.
 */
package fr.aldetra.android.yatchdice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import fr.aldetra.android.yatchdice.ui.ThemeManager;

public class GameScore extends Activity {
    private int nbJoueurs;
    private ScoreSheet[] joueurs;
    private String[] nomJoueurs;
    private String nextPlayer = "";
    private ThemeManager themeHelper;
    private TableLayout gainListTable;
    /**
     * Set from the FROMGAME extra; only then do the next-player buttons appear and the back key
     * return a result.
     */
    private boolean fromGame = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	if (themeHelper == null) {
    		themeHelper = new ThemeManager(this);
    	}
    	// The theme is set before super.onCreate so that the attributes resolved later come from
    	// the chosen theme.
    	super.setTheme(themeHelper.getCurrentId());
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.gamescore);
    	this.gainListTable = ((TableLayout) findViewById(R.id.GSTLScore));
    	Intent intent = getIntent();
    	// A missing NbJoueurs gives 0 players, which leaves a table of labels only; NomJoueurs
    	// must hold at least nbJoueurs names.
    	this.nbJoueurs = intent.getIntExtra("NbJoueurs", 0);
    	this.nomJoueurs = intent.getStringArrayExtra("NomJoueurs");
    	this.joueurs = new ScoreSheet[this.nbJoueurs];
    	this.fromGame = intent.getBooleanExtra("FROMGAME", false);
    	this.nextPlayer = intent.getStringExtra("JOUEURSUIVANT");
    	for (int i = 0; i < this.nbJoueurs; i++) {
        	this.joueurs[i] = new ScoreSheet();
        	// Each player's scores come from an extra keyed by index, such as 0_GAIN for the first
        	// player.
        	int[] scores = intent.getIntArrayExtra(i + "_GAIN");
        	this.joueurs[i].setScores(scores);
      }
      buildScoreTable();
    }
    
    private void addNextPlayerButton() {
    	if (fromGame) {
    		Button btnNext = new Button(this);
    		btnNext.setText(getString(R.string.NEXTPLAYER,nextPlayer));
    		btnNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishWithResult();
				}
			});
    		gainListTable.addView(btnNext);
    	}
    }
    
	private void finishWithResult() {
		// The result carries no extras, only RESULT_OK; inside a parent activity it is set on the
		// parent.
		Intent intent = new Intent();
		if (getParent() == null)
			setResult(Activity.RESULT_OK, intent);
		else
			getParent().setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When FROMGAME was set, back acts like the next-player button and the key is consumed;
		// otherwise default handling applies.
		if (fromGame && (keyCode == KeyEvent.KEYCODE_BACK)) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    public void buildScoreTable() {
        // addNextPlayerButton is called at both the top and the bottom, so a game view shows two
        // identical buttons.
        addNextPlayerButton();
        addHeaderRow();

        // addScoreRow reads toArray() at the given index, so each ScoreSheet array must reach
        // index 15; index 14 is not displayed.
        addScoreRow(getString(R.string.C1), 0);
        addScoreRow(getString(R.string.C2), 1);
        addScoreRow(getString(R.string.C3), 2);
        addScoreRow(getString(R.string.C4), 3);
        addScoreRow(getString(R.string.C5), 4);
        addScoreRow(getString(R.string.C6), 5);

        // addTotalRow reads getTotals() at indexes 0 to 3.
        addTotalRow(getString(R.string.TOTAL), 0);
        addScoreRow(getString(R.string.PRIME), 6);
        addTotalRow(getString(R.string.SSTotal), 1);

        addScoreRow(getString(R.string.BRELAN), 7);
        addScoreRow(getString(R.string.PETITESUITE), 8);
        addScoreRow(getString(R.string.GRANDESUITE), 9);
        addScoreRow(getString(R.string.FULL), 10);
        addScoreRow(getString(R.string.CARRE), 11);
        addScoreRow(getString(R.string.YAMS), 12);
        addScoreRow(getString(R.string.CHANCE), 13);

        addTotalRow(getString(R.string.SSTOTALBAS), 2);
        addScoreRow(getString(R.string.BONUS), 15);
        addTotalRow(getString(R.string.TOTAL), 3);
        addNextPlayerButton();
    }
    
    /**
     * Resolves a theme attribute to the style resource it points to, for use with
     * setTextAppearance.
     */
    private int getThemeResourceId(int resourceId) {
    	TypedValue attr = new TypedValue();
    	getTheme().resolveAttribute(resourceId, attr, true);
    	return attr.resourceId;
    }

    public void addScoreRow(String label, int scoreType) {
      TableRow scoreRow = new TableRow(this);
      TextView textLabel = new TextView(this);
      textLabel.setText(label);
      textLabel.setTextAppearance(this, getThemeResourceId(R.attr.GameScoreTxt));
      scoreRow.addView(textLabel);
      for (int i = 0; i < this.nbJoueurs; i++) {
        TextView tvScore = new TextView(this);
        tvScore.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        tvScore.setTextAppearance(this, getThemeResourceId(R.attr.GameScoreTxt));
        tvScore.setText(String.valueOf(this.joueurs[i].toArray()[scoreType]));
        scoreRow.addView(tvScore);
      }
      this.gainListTable.addView(scoreRow);
    }

    public void addTotalRow(String totalName, int totalType) {
      TableRow totalRow = new TableRow(this);
      TextView tvName = new TextView(this);
      tvName.setText(totalName);
      tvName.setTextAppearance(this, getThemeResourceId(R.attr.GainNameTotauxLst));
      totalRow.addView(tvName);
      for (int i = 0; i < this.nbJoueurs; i++) {
        TextView tvTotal = new TextView(this);
        tvTotal.setTextAppearance(this, getThemeResourceId(R.attr.GainTotauxLst));
        tvTotal.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        tvTotal.setText(String.valueOf(this.joueurs[i].getTotals()[totalType]));
        totalRow.addView(tvTotal);
      }
      this.gainListTable.addView(totalRow);
    }

    public void addHeaderRow() {
      TableRow headerRow = new TableRow(this);
      // An empty first cell keeps each name above its score column, past the label column.
      headerRow.addView(new TextView(this));
      for (int i = 0; i < this.nbJoueurs; i++) {
        TextView tvName = new TextView(this);

        // With several players, names over three characters are cut to three, so "Player" shows as
        // " Pla "; a single player's name is shown in full.
        if ((this.nomJoueurs[i].length() > 3) && (this.nbJoueurs > 1))
          tvName.setText(" " + this.nomJoueurs[i].substring(0, 3) + " ");
        else {
          tvName.setText(" " + this.nomJoueurs[i] + " ");
        }
        tvName.setTextAppearance(this, getThemeResourceId(R.attr.GameScoreTxt));
        tvName.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        headerRow.addView(tvName);
      }
      this.gainListTable.addView(headerRow);
    }
}
