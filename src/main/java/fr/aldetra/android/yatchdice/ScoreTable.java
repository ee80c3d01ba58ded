/*
 * Keeps a top-ten list for one game mode in a SharedPreferences file named after the mode id. Each
 * entry's name, score and dice text are stored under keys N_, S_ and G_ followed by its rank.
 * Entries stay sorted from the highest score down. add inserts at the first rank whose score is
 * not higher, pushes the rest down, drops the tenth and saves all ten.
 */
package fr.aldetra.android.yatchdice;

import android.content.Context;
import android.content.SharedPreferences;

public class ScoreTable {
	private class ScoreEntry {

		private String name;
		private int score;
		private String diceString;

		public ScoreEntry(String name, int score) {
			setNameAndScore(name, score);
		}

		public int[] getDice() {
			if (diceString != null)
				return TheYahtzi.parseInts(diceString);
			else
				return null;
		}

		/**
		 * Empty text becomes null, which getDice reports as no dice. save then writes null, which
		 * SharedPreferences treats as removing the key, so load reads back the empty default.
		 */
		public void setDiceString(String sField) {
			if (sField.length() == 0)
				diceString = null;
			else
				diceString = sField;
		}

		public void setNameAndScore(String name, int score) {
			setName(name);
			setScore(score);
		}

		public void setScore(int score) {
			this.score = score;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public int getScore() {
			return score;
		}
	}

	private ScoreEntry[] entries = new ScoreEntry[10];
	private String defaultName = "player.example";
	private SharedPreferences prefs;

	public ScoreTable( Context context, int gameModeId) {
		prefs = context.getSharedPreferences("score_" + gameModeId,
				Context.MODE_PRIVATE);
		load();

	}

	private void load() {
		for (int i = 0; i < 10; i++) {
			entries[i] = new ScoreEntry(prefs.getString("N_" + i, defaultName),
					prefs.getInt("S_" + i, 0));
			entries[i].setDiceString(prefs.getString("G_" + i, ""));
		}
	}

	private void save() {
		SharedPreferences.Editor editor = prefs.edit();
		for (int i = 0; i < 10; i++) {
			editor.putInt("S_" + i, entries[i].getScore());
			editor.putString("N_" + i, entries[i].getName());
			editor.putString("G_" + i, entries[i].diceString);
		}
		editor.commit();
	}

	/**
	 * Same search as add: true when some entry scores no more than score, so a tie qualifies.
	 * Score 90 against entries 100, 90 and so on lands at rank 1.
	 */
	public boolean qualifies(int score) {
		int i = 0;
		while ((i < 10) && (entries[i].getScore() > score))
			i++;

		return (i != 10);

	}

	public boolean add(String name, int score, String dice) {

		int i = 0;
		while ((i < 10) && (entries[i].getScore() > score))
			i++;

		if (i == 10) // Did not qualify.
			return false;

		// Shifts from the bottom up so each entry moves before its slot is overwritten; the old
		// tenth entry is lost.
		for (int j = 9; j > i; j--) {
			entries[j] = entries[j - 1];
		}

		entries[i] = new ScoreEntry(name, score);
		entries[i].setDiceString(dice);
		save();

		return true;
	}

	/**
	 * Reuses the existing entry objects, sets each to the default name, a score of 0 and no dice,
	 * then saves them.
	 */
	public void reset() {
		for (int i = 0; i < 10; i++) {
			entries[i].setNameAndScore(defaultName, 0);
			entries[i].setDiceString("");
		}

		save();
	}

	public String getName(int i) {
		return entries[i].getName();
	}

	public int getScore(int i) {
		return entries[i].getScore();
	}

	public int[] getDice(int i) {
		return entries[i].getDice();
	}
}
