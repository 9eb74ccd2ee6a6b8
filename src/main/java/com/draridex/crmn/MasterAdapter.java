/*
 * Backs the customer autocomplete with a list of Store records, all of them at first. Each filter
 * pass builds the subset whose names contain the typed text on Filter's worker thread, then swaps
 * it in on the main thread. After that, getCount, getItem and getView read the new subset, and a
 * chosen row writes its Store's name into the field.
 */
package com.draridex.crmn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer dropdown. Each row shows the name in textViewResourceId and the id in lbl_name1.
 * The filter keeps the customers whose name holds the typed text, case aside, and a chosen row
 * puts its name in the field.
 */
public class MasterAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private final int resource, textViewResourceId;
    private final List<Store> items;
    /**
     * Starts as the same list as items. Each published filter result replaces it; items itself is
     * never modified here.
     */
    private List<Store> shown;

    public MasterAdapter(Context context, int resource, int textViewResourceId, List<Store> items) {
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.items = items;
        this.shown = items;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Store getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the current subset, so they change after every filter pass.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(resource, parent, false);
        Store store = getItem(position);
        ((TextView) row.findViewById(textViewResourceId)).setText(store.getName());
        ((TextView) row.findViewById(R.id.lbl_name1)).setText(store.getId());
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Null text counts as no text. Other text is trimmed and lower-cased, so " ACme "
                // matches a name such as "Acme Logistics".
                String typed = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                List<Store> found = new ArrayList<>();
                // Iterates a copy of items because this runs off the main thread.
                for (Store store : new ArrayList<>(items)) {
                    if (store.getName().toLowerCase().contains(typed)) {
                        found.add(store);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shown = (List<Store>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((Store) resultValue).getName();
            }
        };
    }
}
