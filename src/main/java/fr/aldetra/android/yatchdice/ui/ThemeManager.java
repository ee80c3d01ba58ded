/*
 * Holds the two score-sheet themes and tracks the current one, starting from the theme id saved in
 * Settings. Lookups by id scan the list, and an unknown id maps to index 0, the paper theme, in
 * both indexOfTheme and selectTheme.
 */
package fr.aldetra.android.yatchdice.ui;

import android.content.Context;

import fr.aldetra.android.yatchdice.core.ScoreItem;
import fr.aldetra.android.yatchdice.theme.ThemeDark;
import fr.aldetra.android.yatchdice.theme.ThemePaper;

import java.util.ArrayList;
import java.util.List;

public class ThemeManager {
  private List<ScoreItem> themes = new ArrayList<ScoreItem>();
  private ScoreItem current;
  private Settings settings;

  public ThemeManager(Context context) {
    // Themes must be loaded before selectTheme, which falls back to the list's first entry.
    loadThemes();

    settings = new Settings(context);
    selectTheme(settings.currentTheme);
  }

  public int getThemeCount() {
    return themes.size();
  }

  public List<ScoreItem> getThemes() {
    return themes;
  }

  public int indexOfTheme(int id) {
    for (int i = 0; i < themes.size(); i++) {
      if (themes.get(i).getId() == id) {
        return i;
      }
    }

    return 0;
  }

  public void selectTheme(int id) {
    for (int i = 0; i < themes.size(); i++) {
      if (themes.get(i).getId() == id) {
        current = themes.get(i);
        return;
      }
    }

    current = themes.get(0);
  }

  private void loadThemes() {
    themes.clear();
    themes.add(new ThemePaper());
    themes.add(new ThemeDark());
  }

  public ScoreItem getCurrent() {
    return current;
  }

  public int getCurrentId() {
    return current.getId();
  }

}
