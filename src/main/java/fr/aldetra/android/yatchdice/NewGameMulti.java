/*
 * Lets the player choose online or offline multiplayer; offline opens NewGameMultiOffline with the
 * From value and closes this screen, while online has no action.
 */
package fr.aldetra.android.yatchdice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class NewGameMulti extends Activity {
	
	private Bundle extras;
	private Button onlineButton;
	private Button offlineButton;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newgamemulti);
		Intent intent = getIntent();
		// A copy of the launching extras lets openOffline read From later.
		extras = new Bundle(intent.getExtras());
		
		setupButtons();
	}
	
	private void openOffline() {
		Intent intent = new Intent(this, NewGameMultiOffline.class);
		// A missing From is passed on as 0.
		intent.putExtra("From", extras.getInt("From"));
		startActivity(intent);
		// Finishing here leaves this chooser off the back stack behind the offline screen.
		finish();
	}

	private void setupButtons() {
		onlineButton = (Button)findViewById(R.id.NGMBtnOnline);
		onlineButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goOnline();
			}
		});
		offlineButton = (Button)findViewById(R.id.NGMBtnOffline);
		offlineButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openOffline();
			}
		});
	}

	// The online mode does nothing.
	private void goOnline() {
	}
}
