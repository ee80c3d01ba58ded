/*
 * Displays the scoring rules of a game variant: its name, maximum score, constraints, and a list
 * of categories, each with a label, description, score text, gain and optional example roll of
 * five dice. The rules either come from the extras of the launching intent, with the variant
 * chooser hidden, or are built by TheYahtzi.createGame and buildGameMode for the position picked
 * in the spinner. In both cases showScoring fills the header and attaches a ScoringAdapter over
 * the rule's categories, and it closes the screen when no rule exists.
 */
package fr.aldetra.android.yatchdice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import fr.aldetra.android.yatchdice.ui.ThemeManager;

public class ScoringDisplay extends Activity implements AdapterView.OnItemSelectedListener {
	private TextView variantText, maxScoreText, constraintsText;
	private LinearLayout variantLayout;
	private Spinner variantSpinner;
	private ListView detailList;
	/**
	 * Holds the last game built by selectVariant; it stays null when the rules came from the
	 * intent.
	 */
	DiceGame variant;
	private GameMode scoringRule;
    private ThemeManager themeManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        if (this.themeManager == null) {
            this.themeManager = new ThemeManager(this);
        }
        super.setTheme(this.themeManager.getCurrentId());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scoringmain);

		this.detailList 	  = (ListView) findViewById(R.id.MSLVDetail);
		this.variantLayout 	  = (LinearLayout) findViewById(R.id.MSLLVariante);
		this.variantSpinner = (Spinner) findViewById(R.id.MSSVariante);
		this.variantText    = (TextView) findViewById(R.id.MSTVVariante);
		this.maxScoreText   = (TextView) findViewById(R.id.MSTVMaxScore);
		this.constraintsText = (TextView) findViewById(R.id.MSTVContraintes);
		this.variantSpinner.setOnItemSelectedListener(this);
		Intent i = this.getIntent();
		// The presence of "Nom" alone decides between the chooser and the passed-in rules.
		if ((i == null) || (i.hasExtra("Nom") == false)) {
			// no intent was used to open this page or it didn't contain variant info
			// So we display the variant chooser so that the user can choose
			// the variant he wants to see
			this.variantLayout.setVisibility(View.VISIBLE);
			// Variant 0 is shown at once; the spinner's own selection callback can later call
			// selectVariant again for its current position.
			selectVariant(0);
		} else {
			// If we have an intent and that intent contains variant info, we put
			// it in the scoringRules object
			this.variantLayout.setVisibility(View.GONE);
			// Categories arrive as numbered extras ("Lib_j", "Ident_j" and so on) for j from 0 to
			// NbIdent - 1; a missing NbIdent gives zero categories.
			this.scoringRule = new GameMode(i.getIntArrayExtra("Ident"));

			this.scoringRule.setName(i.getStringExtra("Nom"));
			this.scoringRule.setMaxScore(i.getIntExtra ("MaxScore", 0));
			this.scoringRule.setConstraint(i.getStringExtra("Contrainte"));
			for (int j = 0; j < i.getIntExtra("NbIdent", 0); j++) {
				this.scoringRule.addCategory(i.getStringExtra("Lib_" + j),
						                 i.getIntExtra("Ident_" + j, 0),
						                 i.getIntArrayExtra("TirageExemple_" + j),
						                 i.getStringExtra("Description_" + j),
						                 i.getStringExtra("Score_" + j),
						                 i.getBooleanExtra("ShowExemple_" + j, false),
								         i.getStringExtra("Gain_" + j));
			}
			showScoring();
		}
    }

	public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
		selectVariant(position);
	}

	/**
	 * The same spinner position both creates the game and picks its game mode, so the spinner
	 * entries must follow the order createGame expects.
	 */
	public void selectVariant(int position) {
		this.variant = TheYahtzi.createGame(position, getApplicationContext());
		this.scoringRule = this.variant.buildGameMode(position);
		this.showScoring();
	}

	public void showScoring() {
		// A null rule closes the screen instead of showing an empty list, and the return skips
		// building the adapter.
		if (this.scoringRule != null) {
			this.variantText.setText(scoringRule.getName());
			this.maxScoreText.setText(String.valueOf(scoringRule.getMaxScore()));
			this.constraintsText.setText(scoringRule.getConstraint());
		} else {
			finish();
			return;
		}

		ScoringAdapter adapter = new ScoringAdapter(this, scoringRule.getCategories());
		detailList.setAdapter(adapter);
	}

	public void onNothingSelected(AdapterView<?> arg0) { }

	private static class ScoringAdapter extends BaseAdapter {
	    private LayoutInflater inflater;
	    /**
	     * Read by getCount through its length, so it must be non-null.
	     */
	    private GameMode.Category categories[];

	    public ScoringAdapter(Context context, GameMode.Category[] categories) {
	        inflater = LayoutInflater.from(context);
	        this.categories = categories;
    	}

	    public int getCount() {
	    	return categories.length;
	    }

	    /**
	     * Returns the position itself rather than the category; getView reads the array directly.
	     */
	    public Object getItem(int position) {
	        return position;
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;

	        // A die face from 1 to 6 maps to index 0 to 5: a face of 3 gives d3_normal, while a
	        // face outside 1 to 6 throws an index error.
	        int[] imgs = {R.drawable.d1_normal, R.drawable.d2_normal, R.drawable.d3_normal,
	        		      R.drawable.d4_normal, R.drawable.d5_normal, R.drawable.d6_normal};

	        // The holder finds the row's views once per inflated row and is reused through the tag
	        // when the list recycles the row.
	        if (convertView == null) {
	            convertView = inflater.inflate(R.layout.scoringlist, null);
	            holder = new ViewHolder();
	            holder.description = (TextView) convertView.findViewById(R.id.SLTVDescription);
	            holder.score = (TextView) convertView.findViewById(R.id.SLTVScore);
	            holder.category = (TextView) convertView.findViewById(R.id.SLTVCategorie);
	            holder.gain = (TextView) convertView.findViewById(R.id.SLTVGain);

	            holder.button1 = (Button) convertView.findViewById(R.id.SLBtn1);
	            holder.button2 = (Button) convertView.findViewById(R.id.SLBtn2);
	            holder.button3 = (Button) convertView.findViewById(R.id.SLBtn3);
	            holder.button4 = (Button) convertView.findViewById(R.id.SLBtn4);
	            holder.button5 = (Button) convertView.findViewById(R.id.SLBtn5);

	            convertView.setTag(holder);

	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }

	        holder.description.setText(categories[position].getDescription());
	        holder.category.setText(categories[position].getLabel());
	        holder.score.setText(categories[position].getScoreText());
	        holder.gain.setText(categories[position].getGain());

	    	LinearLayout diceStrip = (LinearLayout) convertView.findViewById(R.id.SLLLDe);
	        // An example needs at least five dice values, one for each button.
	        if (categories[position].isShowExample() == true) {
	        	diceStrip.setVisibility(View.VISIBLE);
		        holder.button1.setCompoundDrawablesWithIntrinsicBounds(0, imgs[ categories[position].getDiceExample()[0] - 1], 0, 0);
		        holder.button2.setCompoundDrawablesWithIntrinsicBounds(0, imgs[ categories[position].getDiceExample()[1] - 1], 0, 0);
		        holder.button3.setCompoundDrawablesWithIntrinsicBounds(0, imgs[ categories[position].getDiceExample()[2] - 1], 0, 0);
		        holder.button4.setCompoundDrawablesWithIntrinsicBounds(0, imgs[ categories[position].getDiceExample()[3] - 1], 0, 0);
		        holder.button5.setCompoundDrawablesWithIntrinsicBounds(0, imgs[ categories[position].getDiceExample()[4] - 1], 0, 0);
	        } else {
	        	// GONE also hides the strip on a recycled row that showed an example before.
	        	diceStrip.setVisibility(View.GONE);
	        }
	        return convertView;
	    }

	    static class ViewHolder {
	        TextView description;
	        TextView score;
	        TextView category;
	        TextView gain;

	        Button button1;
	        Button button2;
	        Button button3;
	        Button button4;
	        Button button5;
	    }
    }

}
