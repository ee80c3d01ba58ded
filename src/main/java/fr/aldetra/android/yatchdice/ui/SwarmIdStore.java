/*
 * Decides which extra dice themes are unlocked, using an id stored in the "swarmid" preferences
 * and an encrypted file named after that id in app-private storage. The constructor sets the file
 * paths, reads the id, then reads and decrypts the file; isUnlocked afterwards only searches the
 * decrypted text. When the id is 0 or reading or decrypting throws, the text stays empty and every
 * number reports as locked.
 */
package fr.aldetra.android.yatchdice.ui;

import android.content.Context;
import android.content.SharedPreferences;

import fr.aldetra.android.yatchdice.YahtzeeGlobal;
import fr.aldetra.android.yatchdice.core.AesCrypto;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class SwarmIdStore {
	private int swarmId;
	private Context context;
	private SharedPreferences preferences;
	private String decryptedData = "";

	public String basePath = this.filesPath;
	public String dataPath = this.filesPath;
	public String filesPath;

	/**
	 * Numbers searched for by isUnlocked; DiceImages pairs each with one theme.
	 */
	public static final int D8Num = 200;
	public static final int D9Num = 204;
	public static final int D10Num = 205;
	public static final int D11Num = 206;
	public static final int D12Num = 214;
	public static final int D13Num = 215;

	public SwarmIdStore(Context context) {
		this.context = context;
		this.filesPath = context.getFilesDir().getAbsolutePath() + "/";
		this.basePath = this.filesPath;
		this.dataPath = this.filesPath;

		YahtzeeGlobal.logDebug(this.filesPath);

		this.preferences = context.getSharedPreferences("swarmid", Context.MODE_PRIVATE);

		loadSwarmId();
		loadSwarmData();
	}

	private void loadSwarmId() {
		swarmId = preferences.getInt("SwarmID", 0);
	}

	public boolean isUnlocked(int number) {
		// Matches the number in brackets anywhere in the text, so 200 looks for "[200]".
		if (this.decryptedData.contains("[" + String.valueOf(number) + "]"))
			return true;
		else
			return false;
	}

	private String buildKey() {
		// The key is the id's decimal text followed by a fixed suffix, so it changes with the
		// stored id.
		String key = String.valueOf(swarmId).concat("KEY_SUFFIX_PLACEHOLDER");
		return key;
	}

	private void loadSwarmData() {
		YahtzeeGlobal.logDebug("SwarmID " + String.valueOf(swarmId));
		if (swarmId != 0) {
			try {
				BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(
						this.context.openFileInput(String.valueOf(swarmId) + ".dat")));
				String strLine;
				StringBuffer buffer = new StringBuffer();
				// readLine drops line breaks, so the decrypted input is all lines joined with
				// nothing between them.
				while ((strLine = bufferedreader.readLine()) != null) {
					buffer.append(strLine);
				}

				YahtzeeGlobal.logDebug("Buffer : " + buffer.toString());

				decryptedData = AesCrypto.decrypt(buildKey(), buffer.toString());

				YahtzeeGlobal.logDebug("Decrypt : " + decryptedData + " - " + buffer.toString());
			} catch (Exception e) {
				YahtzeeGlobal.logDebug("Failed SwarmID " + String.valueOf(swarmId));
				e.printStackTrace();
			}
		}
	}
}
