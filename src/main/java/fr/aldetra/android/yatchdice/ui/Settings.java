package fr.aldetra.android.yatchdice.ui;

import android.content.Context;
import android.content.SharedPreferences;

import fr.aldetra.android.yatchdice.R;

/**
 * Mirrors the "settings" preferences in public fields. Changes to the fields stay in memory until
 * save() commits them.
 */
public class Settings {
	public boolean boring = false;
	public boolean bogue = false;
	public boolean validBeforeBet = true;
	public boolean sound = true;
	public boolean social = false;
	public boolean scoreMulti = true;
	public int currentLayout;
	public int volume = 50;
	public int currentTheme = R.style.ThemeDark;
	public boolean shareEnable = true;
	public int playedShare = 0;
	private SharedPreferences preferences;
	private ShareListener listener;

	public Settings(Context context) {
		this.preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		load();
	}

	public Settings(Context context, ShareListener listener) {
		this.preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		load();
		setListener(listener);
	}

	public void setListener(ShareListener listener) {
		this.listener = listener;
	}

	/**
	 * These defaults match the field initialisers, so a fresh install reads the same values a new
	 * object starts with.
	 */
	public void load() {
		boring = this.preferences.getBoolean("Boring", false);
		bogue = this.preferences.getBoolean("Bogue", false);
		validBeforeBet = this.preferences.getBoolean("ValidBeforeBet", true);
		sound = this.preferences.getBoolean("Sound", true);
		scoreMulti = this.preferences.getBoolean("ScoreMulti", true);
		social = this.preferences.getBoolean("Social", false);
		currentLayout = this.preferences.getInt("CurrentLayout", 0);
		volume = this.preferences.getInt("Volume", 50);
		currentTheme = this.preferences.getInt("CurrentTheme", R.style.ThemeDark);
		shareEnable = this.preferences.getBoolean("ShareEnable", true);
		playedShare = this.preferences.getInt("PlayedShare", 0);
	}

	public void reload() {
		load();
	}

	/**
	 * Writes only the stored flag. The shareEnable field keeps its old value until load(), reload()
	 * or incrementPlayedShare(), and a save() before then would write that old value back.
	 */
	public void disableShare() {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putBoolean("ShareEnable", false);
		editor.commit();
	}

	/**
	 * The listener fires on every increment once the count reaches 25, not just the first time.
	 * This continues until resetPlayedShare sets the count back to 0 or disableShare turns it off.
	 * Both are read from the stored values, so changes made through another instance count.
	 */
	public void incrementPlayedShare() {
		SharedPreferences.Editor editor = this.preferences.edit();
		playedShare = this.preferences.getInt("PlayedShare", 0) + 1;
		shareEnable = this.preferences.getBoolean("ShareEnable", true);
		editor.putInt("PlayedShare", playedShare);
		editor.commit();

		if (shareEnable && playedShare >= 25) {
			if (listener != null) {
				listener.onShareLimitReached();
			}
		}
	}

	public void resetPlayedShare() {
		SharedPreferences.Editor editor = this.preferences.edit();
		playedShare = 0;
		editor.putInt("PlayedShare", 0);
		editor.commit();
	}

	public void save() {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putBoolean("Boring", boring);
		editor.putBoolean("Bogue", bogue);
		editor.putBoolean("ValidBeforeBet", validBeforeBet);
		editor.putBoolean("Sound", sound);
		editor.putBoolean("ScoreMulti", scoreMulti);
		editor.putBoolean("Social", social);
		editor.putInt("CurrentLayout", currentLayout);
		editor.putInt("Volume", volume);
		editor.putInt("CurrentTheme", currentTheme);
		editor.putBoolean("ShareEnable", shareEnable);
		editor.putInt("PlayedShare", playedShare);
		editor.commit();
	}
	
	public interface ShareListener {
		void onShareLimitReached();
	}
}
