/*
 * Filters the adapter's rows by a case-insensitive substring of the contact name and rebuilds
 * first-character headers for the matches. Each pass starts from adapter.allItems, and
 * publishResults swaps only the visible list, so allItems stays the full list for the next query.
 */
package com.mellelio.ogledai.contacts;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

class ContactFilter extends Filter {
    final ContactsAdapter adapter;

    ContactFilter(ContactsAdapter adapter) {
        super();

        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        final FilterResults oReturn = new FilterResults();

        // Resets visibleItems to the full list so the getItemViewType calls below index into
        // allItems, not into the previous result.
        adapter.visibleItems = adapter.allItems;

        if (constraint != null && constraint.length() > 0) {
            final ArrayList<ListItem> filteredList = new ArrayList<ListItem>();

            String prevLabel = null;
            Pattern pattern = Pattern.compile("[0-9]");

            //noinspection ForLoopReplaceableByForEach
            for (int i = 0; i < adapter.visibleItems.size(); i++) {
                if (adapter.getItemViewType(i) != 0) {
                    continue;
                }

                final ContactItem item = (ContactItem) adapter.visibleItems.get(i);

                // Example: with contacts Andy, Anna, Dan in that order, the query "an" matches all
                // three and yields A, Andy, Anna, D, Dan, since a header is added whenever the
                // label differs from the previous match.
                if (item.contact.name.toUpperCase(Locale.ENGLISH).contains(constraint.toString().toUpperCase(Locale.ENGLISH))) {
                    final String label = item.contact.name.substring(0, 1);

                    // A leading digit is grouped under "#"; any other first character is used as
                    // it is.
                    String finalLabel = pattern.matcher(label).matches() ? "#" : label;

                    if (!finalLabel.equals(prevLabel)) {
                        filteredList.add(new SectionItem(finalLabel));
                    }

                    filteredList.add(item);

                    prevLabel = finalLabel;
                }
            }

            oReturn.count = filteredList.size();
            oReturn.values = filteredList;
        } else {
            oReturn.count = adapter.visibleItems.size();
            oReturn.values = adapter.visibleItems;
        }

        return oReturn;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.filteredItems = (ArrayList<ListItem>) results.values;

        adapter.setItems(adapter.filteredItems, adapter.allItems);
        adapter.notifyDataSetChanged();
    }
}
