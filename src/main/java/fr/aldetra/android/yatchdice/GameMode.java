/*
 * Describes a rule set for display: a name, a constraint text, a maximum score and one Category
 * per identifier. The identifier array given to the constructor fixes the slot order. addCategory
 * places each category in the slot whose identifier matches, and putExtras flattens everything
 * into Intent extras keyed by slot index. Every slot should be filled through addCategory before
 * putExtras, which reads each one.
 */
package fr.aldetra.android.yatchdice;

import android.content.Intent;

public class GameMode {

	private String constraint;
	private String name;
	private int maxScore;
	private int [] identifiers;
	private Category[] categories;

	public void setConstraint(String contrainte) {
		this.constraint = contrainte;
	}

	public String getConstraint() {
		return constraint;
	}

	public void setName(String nom) {
		this.name = nom;
	}

	public String getName() {
		return name;
	}

	public void setMaxScore(int maxScore) {
		this.maxScore = maxScore;
	}

	public int getMaxScore() {
		return maxScore;
	}

	/**
	 * Keeps the given array and creates one empty category slot per identifier.
	 */
	public GameMode(int [] ident) {
		this.identifiers = ident;
		
		categories  = new Category[identifiers.length];
	}

	/**
	 * Linear search for the slot of an identifier. An unknown identifier maps to slot 0, the same
	 * slot as a real identifier 0.
	 */
	public int indexOfIdent(int ident) {
		for (int i = 0; i < identifiers.length; i++)
			if (identifiers[i] == ident) return i;
		return 0;
	}
	
	/**
	 * Replaces any earlier Category in the target slot, so adding the same identifier twice keeps
	 * the last call's values.
	 */
	public void addCategory(String lib, int ident, int [] diceExample, String scoring, String example, boolean showExample, String gain) {
		
		int indexIdent = indexOfIdent(ident);
		
		categories[indexIdent] = new Category();
		categories[indexIdent].setLabel(lib);
		
		categories[indexIdent].setDescription(scoring);
		categories[indexIdent].setIdent(ident);
		categories[indexIdent].setScoreText(example);
		categories[indexIdent].setShowExample(showExample);
		categories[indexIdent].setDiceExample(diceExample);
		categories[indexIdent].setGain(gain);
	}

	public Category[] getCategories() {
		return categories;
	}

	/**
	 * Writes the header fields first. It then writes each slot i under keys ending in "_" and i,
	 * such as "Lib_2" for the label of slot 2; a reader uses NbIdent to know how many suffixes
	 * exist. Returns the same Intent it was given.
	 */
	public Intent putExtras(Intent displayDescription) {

		displayDescription.putExtra("NbIdent", identifiers.length);
		displayDescription.putExtra("Ident", identifiers);
		displayDescription.putExtra("MaxScore", getMaxScore());
		displayDescription.putExtra("Nom", getName());
		displayDescription.putExtra("Contrainte", getConstraint());
		
		for (int i=0; i < identifiers.length; i++) {
			displayDescription.putExtra("Ident_" + i, categories[i].getIdent());
			displayDescription.putExtra("Description_" + i, categories[i].getDescription());
			displayDescription.putExtra("Score_" + i, categories[i].getScoreText());
			displayDescription.putExtra("ShowExemple_" + i, categories[i].isShowExample());
			displayDescription.putExtra("TirageExemple_" + i, categories[i].getDiceExample());
			displayDescription.putExtra("Gain_" + i, categories[i].getGain());
			displayDescription.putExtra("Lib_" + i, categories[i].getLabel());
		}
		
		return displayDescription;
	}
	
	/**
	 * Non-static inner class, so each instance is tied to a GameMode. Its fields default to empty
	 * text, id 0, five ones as sample dice and a shown example.
	 */
	public class Category {

		private int ident = 0;
		private int [] diceExample = new int [] {1,1,1,1,1};
		private String description = "";
		private String scoreText = "";
		private String label = "";
		private boolean showExample = true;
		private String gain = "";
		
		public Category() {
			
		}

		public String getGain() {
			return gain;
		}

		public void setGain(String gain) {
			this.gain = gain;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public int getIdent() {
			return ident;
		}

		public void setIdent(int ident) {
			this.ident = ident;
		}

		public int[] getDiceExample() {
			return diceExample;
		}

		public void setDiceExample(int[] diceExample) {
			this.diceExample = diceExample;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getScoreText() {
			return scoreText;
		}

		public void setScoreText(String scoreText) {
			this.scoreText = scoreText;
		}

		public boolean isShowExample() {
			return showExample;
		}

		public void setShowExample(boolean showExample) {
			this.showExample = showExample;
		}
	}
}
