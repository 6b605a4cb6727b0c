/*
 * Shows the stored contacts in a list sectioned by first character, with search and menu actions
 * for login, logout, settings and adding a contact. onCreate allocates the backing lists and finds
 * the views; onStart then calls reloadContacts, which queries the database, rebuilds header and
 * contact rows and installs a fresh ContactsAdapter. Typing in the action bar search box drives
 * SearchTextWatcher, which filters through that adapter or, when the box is cleared, reloads from
 * the database. Tapping a contact goes through ContactClickListener.
 */
package com.mellelio.ogledai.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.mellelio.ogledai.BaseActivity;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.members.LoginActivity;
import com.mellelio.ogledai.model.Contact;
import com.mellelio.ogledai.settings.AppSettingsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class ListViewContactsActivity extends BaseActivity {

    private static String title = "List Contacts";

    /**
     * Static, so it outlives each activity instance; it is replaced only when unset or holding
     * fewer rows than the latest load.
     */
    private static ArrayList<ListItem> cachedItems;
    private final TextWatcher searchWatcher = new SearchTextWatcher(this);
    /**
     * Package-visible so ContactClickListener and SearchTextWatcher can reach the list and the
     * current adapter.
     */
    ListView listView;
    ContactsAdapter adapter;
    private List<Contact> contacts;
    private ArrayList<ListItem> items;
    private TextView emptyView;

    final void reloadContacts() {
        logger.info("Reloading contacts...");

        // Emptying first keeps rows from a previous load from being shown twice.
        contacts.clear();
        items.clear();

        // Built alongside items from new row objects with the same content; it becomes the
        // adapter's unfiltered list.
        ArrayList<ListItem> allItems = new ArrayList<ListItem>();

        // A new adapter on every load, which also drops any filter result from a previous search.
        adapter = new ContactsAdapter();

        // Called with all optional arguments null; the headers below follow the order of the
        // returned list.
        ArrayList<Contact> queryContacts = Contact.queryContacts(storage.getDatabase(), null, null, null);

        if (queryContacts != null)
            contacts.addAll(queryContacts);

        if (contacts != null && contacts.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            String currentLabel = null;
            int mappedIndex = 0;
            Pattern pattern = Pattern.compile("[0-9]");

            for (Contact c : contacts) {
                final String label = c.name.substring(0, 1);

                // Names starting with a digit share one "#" section.
                String finalLabel = pattern.matcher(label).matches() ? "#" : label;

                if (currentLabel != null && !finalLabel.equals(currentLabel)) {
                    int sectionEnd = items.size() - 1;
                    // section bounds: label, first index, last index
                    Object[] sectionBounds = {currentLabel.toUpperCase(Locale.UK), mappedIndex, sectionEnd};

                    mappedIndex = sectionEnd + 1;
                }

                // A header is added whenever the label differs from the previous contact's, so one
                // header per character needs names grouped by first character. Example: Ann, Amy,
                // Bob gives A, Ann, Amy, B, Bob.
                if (!finalLabel.equals(currentLabel)) {
                    items.add(new SectionItem(finalLabel));
                    allItems.add(new SectionItem(finalLabel));
                }

                items.add(new ContactItem(c));
                allItems.add(new ContactItem(c));

                currentLabel = finalLabel;
            }

            if (currentLabel != null) {
                Object[] sectionBounds = {currentLabel.toUpperCase(Locale.ENGLISH), mappedIndex, items.size() - 1};
            }

            if (cachedItems == null || cachedItems.size() < items.size())
                cachedItems = items;

            // Set only when there are rows; an empty load shows emptyView instead.
            listView.setOnItemClickListener(new ContactClickListener(this));

        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getString(R.string.no_contacts));
        }

        // Runs on both branches, so even an empty load replaces the previous adapter.
        adapter.setItems(items, allItems);
        listView.setAdapter(adapter);
    }

    @Override
    protected String getScreenName() {
        return title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_contacts);

        // Created once here. onStart calls reloadContacts, which clears and refills these lists
        // instead of replacing them.
        contacts = new ArrayList<Contact>();
        items = new ArrayList<ListItem>();

        listView = (ListView) findViewById(R.id.list_contacts);
        emptyView = (TextView) findViewById(R.id.textView_no_contacts);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Picks one of two menu resources by login state.
        if (getUserSession().isLoggedIn())
            getMenuInflater().inflate(R.menu.menu_contacts_logout, menu);
        else
            getMenuInflater().inflate(R.menu.menu_contacts, menu);

        final MenuItem searchItem = menu.findItem(R.id.action_search);

        final SearchView searchView = (SearchView) searchItem.getActionView();

        // Looks up the SearchView's inner text field by its platform resource name and attaches
        // the watcher, so each keystroke reaches SearchTextWatcher.
        EditText searchTextView = (EditText) searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));

        searchTextView.addTextChangedListener(searchWatcher);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        switch (id) {
            case R.id.action_login: {
                Intent loginIntent = new Intent(this, LoginActivity.class);
                startActivity(loginIntent);
            }
            break;
            case R.id.action_settings: {
                Intent settingsIntent = new Intent(this, AppSettingsActivity.class);
                startActivity(settingsIntent);
            }
            break;
            // Consumed without action; the SearchView in the action bar takes the input.
            case R.id.action_search:
                break;
            case R.id.action_logout: {
                getUserSession().logout();
            }
            break;
            case R.id.action_add: {
                Intent addContactIntent = new Intent(this, ManageContactActivity.class);
                addContactIntent.putExtra(ManageContactActivity.MODE_EXTRA, ManageContactActivity.ADD_MODE);
                startActivity(addContactIntent);
            }
            break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs each time the screen becomes visible, so returning from add, edit or delete shows
        // current data.
        reloadContacts();
    }
}
