/*
 * Each test starts the replacement server and then the app's init against it, and stops the server
 * afterwards. The helpers drive real screens: list builds the contacts list, open builds
 * ManageContactActivity from the intent the last screen started, fillAndSave types the fields and
 * taps save, and tap clicks a contact's row. Each helper idles the main looper so that posted work
 * lands before the asserts. stored reads the database directly to check what the screens saved.
 */
package com.mellelio.ogledai.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.TestSupport;
import com.mellelio.ogledai.model.Contact;
import com.mellelio.ogledai.model.ContactType;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubs.server.OgledaiServer;

/**
 * The member's contacts: the sectioned list with its search box, and adding, editing and removing a
 * contact on ManageContactActivity, kept in the local database.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private OgledaiServer server;
    private OgledaiApplication app;

    @Before
    public void setUp() throws Exception {
        // The server must start first, because it sets the address property that the init expects
        // to be set already.
        server = TestSupport.startServer();
        app = TestSupport.startApp();
    }

    @After
    public void tearDown() {
        // This also clears the address property, so it does not carry into the next test.
        TestSupport.stopServer(server);
    }

    private ListViewContactsActivity list() {
        ListViewContactsActivity list = Robolectric.buildActivity(ListViewContactsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static ManageContactActivity open(Activity from) {
        // The next started intent is taken off Robolectric's queue, so each open must follow
        // exactly one click that starts the screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        ManageContactActivity screen = Robolectric.buildActivity(ManageContactActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static void fillAndSave(ManageContactActivity screen, String name, String email, int type) {
        screen.nameField.setText(name);
        screen.emailField.setText(email);
        // The type is a spinner position, given as a ContactType value.
        screen.typeSpinner.setSelection(type);
        // The save button sits in the action bar's custom view, not in the screen's layout.
        screen.getActionBar().getCustomView().findViewById(R.id.button_add_contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the contact's row of the list. */
    private static void tap(ListViewContactsActivity list, String name) {
        for (int i = 0; i < list.listView.getAdapter().getCount(); i++) {
            Object row = list.listView.getAdapter().getItem(i);
            // The adapter mixes section headers and contact rows, and only contact rows are
            // matched by name.
            if (row instanceof ContactItem && ((ContactItem) row).contact.name.equals(name)) {
                list.listView.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private ArrayList<Contact> stored() {
        // With no contacts this gives null, not an empty list, as the second test asserts.
        return Contact.queryContacts(app.getDatabaseHelper().getDatabase(), null, null, null);
    }

    @Test
    public void addTwoFindOneBySearchEditItAndRemoveTheOther() throws Exception {
        ListViewContactsActivity list = list();
        TextView empty = (TextView) list.findViewById(R.id.textView_no_contacts);
        // With no contacts the empty-list text shows.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(list.getString(R.string.no_contacts), empty.getText().toString());

        shadowOf(list).clickMenuItem(R.id.action_add);
        fillAndSave(open(list), "Maria Petrova", "maria@example.com", ContactType.Agent.getValue());
        shadowOf(list).clickMenuItem(R.id.action_add);
        fillAndSave(open(list), "Ivan Georgiev", "", ContactType.PrivateOwner.getValue());

        // back on the list: two sections (I, M)
        list = list();
        assertEquals(View.VISIBLE, list.listView.getVisibility());
        // Two section headers and two contact rows.
        assertEquals(4, list.listView.getAdapter().getCount());

        // the search box of the action bar's menu (the window's options panel)
        Object panel = ReflectionHelpers.callInstanceMethod(list.getWindow(), "getPanelState",
                ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL), ClassParameter.from(boolean.class, false));
        // The menu is reached through the window's options panel state, read by reflection, and
        // the search action view is taken from it.
        SearchView search = (SearchView) ReflectionHelpers.<Menu>getField(panel, "menu").findItem(R.id.action_search).getActionView();
        // This is the platform's own id for the search view's text field, looked up by name.
        EditText box = (EditText) search.findViewById(list.getResources().getIdentifier("android:id/search_src_text", null, null));
        box.setText("petr");
        ListViewContactsActivity searched = list;
        // Filtering is not immediate, so this waits up to 2 s for one section and Maria's row.
        // searched is an effectively final copy of list for the lambda, since list is reassigned
        // later.
        TestSupport.waitFor(2, () -> searched.listView.getAdapter().getCount() == 2);
        // The section label is the first letter of the matched name.
        assertEquals("M", ((SectionItem) list.listView.getAdapter().getItem(0)).label);

        // open the found contact, edit it
        tap(list, "Maria Petrova");
        ManageContactActivity screen = open(list);
        assertEquals("Maria Petrova", screen.getActionBar().getTitle().toString());
        // A contact opens read-only, and the edit action enables the fields.
        assertFalse(screen.nameField.isEnabled());
        shadowOf(screen).clickMenuItem(R.id.action_edit);
        shadowOf(Looper.getMainLooper()).idle();
        // fillAndSave sets only the name, e-mail and type, so the phone is typed first.
        screen.phoneField.setText("+359 888 123456");
        fillAndSave(screen, "Maria Petrova-Ivanova", "maria@example.com", ContactType.Agency.getValue());
        // saved, the bar shows the name again instead of the save and cancel buttons
        assertEquals(ActionBar.DISPLAY_SHOW_TITLE, screen.getActionBar().getDisplayOptions()
                & (ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM));
        // and e-mail it
        shadowOf(screen).clickMenuItem(R.id.action_email);
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser does.
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("maria@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // remove the other one
        list = list();
        tap(list, "Ivan Georgiev");
        screen = open(list);
        shadowOf(screen).clickMenuItem(R.id.action_remove);
        // Removal asks for confirmation first, and the positive button confirms it.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After removal the screen finishes.
        assertTrue(screen.isFinishing());

        ArrayList<Contact> left = stored();
        assertEquals(1, left.size());
        assertEquals("Maria Petrova-Ivanova", left.get(0).name);
        assertEquals("+359 888 123456", left.get(0).phone);
        // Only the edited contact is left, with the phone and type set during the edit.
        assertEquals(ContactType.Agency, left.get(0).type);
    }

    @Test
    public void aContactWithAnEmptyNameOrABadEmailIsRefused() {
        ListViewContactsActivity list = list();
        shadowOf(list).clickMenuItem(R.id.action_add);
        ManageContactActivity screen = open(list);

        // The e-mail is valid here, so only the empty name is refused.
        fillAndSave(screen, "", "ivan@example.com", 0);
        assertEquals(list.getString(R.string.add_name), ShadowToast.getTextOfLatestToast());
        // Now the name is filled, so only the e-mail fails.
        fillAndSave(screen, "Ivan", "not an e-mail", 0);
        assertEquals(list.getString(R.string.add_valid_email), ShadowToast.getTextOfLatestToast());

        // Neither attempt stored a contact.
        assertNull(stored());
        // The screen stays in edit mode after a refusal.
        assertTrue(screen.nameField.isEnabled());
    }
}
