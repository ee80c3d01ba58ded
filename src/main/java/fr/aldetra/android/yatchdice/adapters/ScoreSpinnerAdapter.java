/*
 * Lists the themes held by a ThemeManager in a Spinner and labels each row with the theme's label.
 * The closed view and the drop-down rows both go through bindView and differ only in the platform
 * layout inflated. Positions index straight into getThemes(), so they must stay below
 * getThemeCount().
 */
package fr.aldetra.android.yatchdice.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.aldetra.android.yatchdice.ui.ThemeManager;

/**
 * Adapter that shows the items of a ThemeManager in a spinner.
 *
 */
public class ScoreSpinnerAdapter extends BaseAdapter {

    static class ViewHolder {
        TextView label;
    }

    private ThemeManager themeManager;
    private LayoutInflater inflater;

    public ScoreSpinnerAdapter(Context context) {
        themeManager = new ThemeManager(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return themeManager.getThemeCount();
    }

    @Override
    public Object getItem(int position) {
        return themeManager.getThemes().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the theme's own id, not the position.
        return themeManager.getThemes().get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView,  android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView,  android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * A recycled view is expected to carry the ViewHolder set here in its tag, so it must have
     * been built by this method. A new view is inflated without a parent, and its text1 TextView
     * is cached in the holder so later binds skip findViewById.
     */
    private View bindView(int position, View view, int layout) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(layout, null);
            holder.label = (TextView)view.findViewById(android.R.id.text1);

            view.setTag(holder);
        } else {

            holder = (ViewHolder) view.getTag();
        }

        holder.label.setText(themeManager.getThemes().get(position).getLabel());
        return view;
    }
}
