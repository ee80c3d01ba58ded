/*
 * Shows three buttons on a themed screen; setupButtons wires them after the layout is set. Each of
 * the three handlers only calls finish, so every button simply returns to the previous screen.
 */
package fr.aldetra.android.yatchdice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import fr.aldetra.android.yatchdice.ui.ThemeManager;

public class SwarmSelect extends Activity {

    private Button highScoresButton;
    private Button achievementsButton;
    private Button basketButton;
    private ThemeManager themeManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be chosen before super.onCreate and setContentView for the layout to
        // use it.
        if (themeManager == null) {
            this.themeManager = new ThemeManager(this);
        }
        super.setTheme(themeManager.getCurrentId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swarmselect);
        setupButtons();
    }

    private void setupButtons() {
        highScoresButton = (Button) findViewById(R.id.SWBtnHS);
        highScoresButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                openHighScores();
            }
        });
        achievementsButton = (Button) findViewById(R.id.SWBtnAchievements);
        achievementsButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                openAchievements();
            }
        });
        basketButton = (Button) findViewById(R.id.SWBtnBasket);
        basketButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                openBasket();
            }
        });
    }

    private void openHighScores() {
        finish();
    }

    private void openAchievements() {
        finish();
    }

    private void openBasket() {
        finish();
    }
}
