/*
 * Backs a product-name autocomplete field. Rows show each product's name, and a custom Filter
 * keeps products whose names start with the typed text, ignoring case. The constructor copies the
 * full list into tempItems, which every filtering pass reads. items is the list handed to
 * ArrayAdapter, which publishResults clears and refills. When a suggestion is picked, the field
 * receives the product name.
 */
package com.jalritor.pondylubricants.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.jalritor.pondylubricants.DataDto.ProductDetails;
import com.jalritor.pondylubricants.R;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteTextAdapter extends ArrayAdapter<ProductDetails> {
    Context context;
    int resource, textViewResourceId;
    /**
     * items is the live list the adapter displays, tempItems the fixed full set, and suggestions
     * the latest matches.
     */
    ArrayList<ProductDetails> items, tempItems, suggestions;

    public AutoCompleteTextAdapter(Context context, int resource, ArrayList<ProductDetails> items) {
        super(context, resource, items);
        this.context = context;
        this.resource = resource;
        this.items = items;
        // A separate copy is needed because clear() in publishResults empties the shared items
        // list. Without the copy, later passes would only search the previous matches.
        tempItems = new ArrayList<ProductDetails>(items);
        suggestions = new ArrayList<ProductDetails>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_item_product_name_autosearch, parent, false);
        }
        // items is the same list ArrayAdapter shows, so after filtering, position indexes the
        // current suggestions.
        ProductDetails productDetails = items.get(position);
        if (productDetails != null) {
            TextView lblName = (TextView) view.findViewById(R.id.lbl_name);
            if (lblName != null)
                lblName.setText(productDetails.GetProductName());
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        // The same Filter instance is returned each time, so its suggestions field carries across
        // passes.
        return nameFilter;
    }

    /**
     * Custom Filter implementation for custom suggestions we provide.
     */
    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((ProductDetails) resultValue).GetProductName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults;
            // Case-insensitive prefix match on the product name. Each pass fills a new suggestions
            // list, so a pass does not clear the list that the last results still publish. A null
            // constraint yields empty results.
            if (constraint != null) {
                suggestions = new ArrayList<ProductDetails>();
                for (ProductDetails productDetails : tempItems) {
                    // For example, typing "eng" matches "Engine Oil" but not "Gear Engine",
                    // because the match is by prefix, not substring.
                    if (productDetails.GetProductName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(productDetails);
                    }
                }
                filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
            } else {
                filterResults = new FilterResults();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<ProductDetails> filterList = (ArrayList<ProductDetails>) results.values;
            // publishResults runs on the UI thread after performFiltering. Only a non-empty result
            // replaces the shown rows; a pass with no matches leaves the previous suggestions in
            // place.
            if (results != null && results.count > 0) {
                clear();
                for (ProductDetails productDetails : filterList) {
                    add(productDetails);
                    notifyDataSetChanged();
                }
            }
        }
    };
}
