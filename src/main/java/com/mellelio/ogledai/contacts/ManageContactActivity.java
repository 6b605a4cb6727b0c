/*
 * Shows one contact for viewing, adding or editing, chosen by the MODE_EXTRA string in the
 * starting intent; view and edit also need the Contact as a serializable MODEL_EXTRA. applyMode
 * stores the mode, enables or disables the fields and calls invalidateOptionsMenu, which reruns
 * onCreateOptionsMenu to swap between the view-mode menu and a custom action bar with save and
 * cancel buttons. Saving copies the fields into the contact field and writes it to the database;
 * cancel restores the fields from it. Both return to view mode.
 */
package com.mellelio.ogledai.contacts;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.mellelio.ogledai.BaseActivity;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.model.Contact;
import com.mellelio.ogledai.model.ContactType;
import com.mellelio.ogledai.settings.AppSettingsActivity;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.utils.EmailValidator;
import com.valrario.lightcast.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ManageContactActivity extends BaseActivity {
    /**
     * Intent extra keys and mode values shared with ContactClickListener and
     * ListViewContactsActivity.
     */
    public static final String MODE_EXTRA = "contact_mode";
    public static final String MODEL_EXTRA = "contact_model";
    public static final String VIEW_MODE = "view_contact_mode";
    public static final String ADD_MODE = "add_contact_mode";
    public static final String EDIT_MODE = "edit_contact_mode";
    /**
     * Returned by getScreenName in every mode.
     */
    private static String title = "Add Contact";
    Spinner typeSpinner;
    EditText nameField;
    EditText phoneField;
    EditText emailField;
    EditText notesField;
    /**
     * The contact being shown or edited; save, cancel and delete all act on this one object.
     */
    Contact contact;
    private Menu menu;
    /**
     * Read by onCreateOptionsMenu and onOptionsItemSelected to decide which actions exist; set
     * only in onCreate and applyMode.
     */
    private String mode;

    /**
     * Yes deletes the current contact and closes the screen; no only dismisses. An empty title is
     * left off.
     */
    private AlertDialog confirmDeleteContact(String title, String message, String yesText, String noText, final Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (!StringUtils.isNullOrEmpty(title))
            builder.setTitle(title);

        builder.setMessage(message);

        // A no-op listener; the dialog closes itself on either button.
        builder.setNegativeButton(noText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        });

        // Deletes the object held in the contact field at click time, then closes the screen;
        // ListViewContactsActivity reloads from the database in its onStart, so the row is gone
        // there.
        builder.setPositiveButton(yesText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Contact.deleteContact(storage.getDatabase(), contact);
                logger.info("Contact deleted: " + contact);

                finish();
            }
        });

        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * Must run after the field views are bound in onCreate. EDIT_MODE shows the same new_contact
     * title as ADD_MODE; any other value gets the read-only view.
     */
    final void applyMode(String modeParam) {
        mode = modeParam;

        final ActionBar actionBar = getActionBar();

        if (mode.equals(ADD_MODE) || mode.equals(EDIT_MODE)) {
            // enabled mode

            if (actionBar != null)
                actionBar.setTitle(getString(R.string.new_contact));

            // enable controls
            nameField.setEnabled(true);
            phoneField.setEnabled(true);
            emailField.setEnabled(true);
            notesField.setEnabled(true);
            typeSpinner.setEnabled(true);
            typeSpinner.setClickable(true);

        } else {
            // disabled mode

            if (actionBar != null) {
                // Turns the custom save/cancel bar off again, since setupActionBar enabled it for
                // editing.
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                // Uses contact.name, so the contact must be set before entering view mode.
                actionBar.setTitle(contact.name);
            }

            // disable controls
            nameField.setEnabled(false);
            phoneField.setEnabled(false);
            emailField.setEnabled(false);
            notesField.setEnabled(false);
            typeSpinner.setEnabled(false);
            typeSpinner.setClickable(false);
        }

        // Makes the system call onCreateOptionsMenu again so the action bar matches the new mode.
        invalidateOptionsMenu();
    }

    @SuppressLint("InflateParams")
    private void setupActionBar() {
        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because it is handed to setCustomView rather than added to a
        // view group; the lint warning for that is suppressed.
        View view = inflator.inflate(R.layout.custom_menu_contact, null);

        final ActionBar actionBar = getActionBar();

        if (actionBar != null) {
            // Hides home, up and title so the custom view's buttons fill the bar.
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            actionBar.setCustomView(view);

            // handle buttons
            ImageButton addContactButton = (ImageButton) view.findViewById(R.id.button_add_contact);
            addContactButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A name is required; email is optional but, when present, must pass
                    // EmailValidator. Each failure shows a toast and stays in edit mode.
                    if (StringUtils.isNullOrEmpty(nameField.getText().toString())) {
                        Toast.makeText(ManageContactActivity.this, getString(R.string.add_name), Toast.LENGTH_LONG).show();
                    } else if (emailField.getText().length() > 0 && !EmailValidator.isValid(emailField.getText().toString())) {
                        Toast.makeText(ManageContactActivity.this, getString(R.string.add_valid_email), Toast.LENGTH_LONG).show();
                    } else {
                        contact.name = nameField.getText().toString();
                        contact.phone = phoneField.getText().toString();
                        contact.email = emailField.getText().toString();
                        contact.notes = notesField.getText().toString();
                        // The spinner position is used as the ContactType value, so the spinner
                        // entries added in onCreate must stay in the same order as the type
                        // values.
                        contact.type = ContactType.fromValue(typeSpinner.getSelectedItemPosition());

                        // In add mode this writes the new object built in onCreate; in edit mode,
                        // the object read from the intent.
                        Contact.saveContact(storage.getDatabase(), contact);

                        applyMode(VIEW_MODE);
                    }
                }
            });

            Button cancelContactButton = (Button) view.findViewById(R.id.button_cancel_contact);
            cancelContactButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Discards edits by restoring every field from the unchanged contact before
                    // going back to view mode.
                    nameField.setText(contact.name);
                    phoneField.setText(contact.phone);
                    emailField.setText(contact.email);
                    notesField.setText(contact.notes);
                    typeSpinner.setSelection(contact.type.getValue());

                    applyMode(VIEW_MODE);
                }
            });
        }
    }

    @Override
    protected String getScreenName() {
        return title;
    }

    @Override
    public void onBackPressed() {
        // Closes directly, so unsaved edits are dropped without a prompt.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_contact);

        // extract mode
        mode = getIntent().getStringExtra(MODE_EXTRA);

        // extract controls
        nameField = (EditText) findViewById(R.id.editText_contact_name);
        phoneField = (EditText) findViewById(R.id.editText_contact_phone);
        emailField = (EditText) findViewById(R.id.editText_contact_email);
        notesField = (EditText) findViewById(R.id.editText_contact_notes);
        typeSpinner = (Spinner) findViewById(R.id.spinner_contact_type);

        // fill type spinner
        List<CharSequence> spinnerItems = new ArrayList<CharSequence>();
        // Entry order is the position-to-ContactType mapping used by setSelection here and
        // fromValue on save.
        spinnerItems.add(getString(R.string.contact_type_other));
        spinnerItems.add(getString(R.string.contact_type_agency));
        spinnerItems.add(getString(R.string.contact_type_agent));
        spinnerItems.add(getString(R.string.contact_type_private_owner));

        ArrayAdapter<CharSequence> spinnerAdapter = new ArrayAdapter<CharSequence>(this,
                android.R.layout.simple_spinner_item,
                spinnerItems);
        spinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(spinnerAdapter);

        // populate data
        if (mode == null || (!mode.equals(VIEW_MODE) && !mode.equals(EDIT_MODE))) {
            // Reached for any mode other than view or edit, including a missing one; the fresh
            // contact is stamped with the current time.
            contact = new Contact();
            contact.createdOn = new Date();
            contact.updatedOn = null;
        } else {
            contact = (Contact) getIntent()
                    .getSerializableExtra(MODEL_EXTRA);

            // View and edit cannot work without a contact, so the screen closes right after
            // assertCondition(false).
            if (contact == null) {
                AppUtils.assertCondition(false);
                finish();
                return;
            }

            nameField.setText(contact.name);
            phoneField.setText(contact.phone);
            emailField.setText(contact.email);
            notesField.setText(contact.notes);
            // Assumes contact.type is set; its value selects the spinner row.
            typeSpinner.setSelection(contact.type.getValue());
        }

        // apply mode
        applyMode(mode);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;

        if (this.menu != null) {
            // Cleared first so items from the previous mode's menu do not stay after
            // invalidateOptionsMenu.
            this.menu.clear();
        }

        if (this.menu != null) {
            // EDIT_MODE falls to default and gets the same custom save bar as ADD_MODE.
            switch (mode) {
                case ADD_MODE:
                    // we are in ADD mode
                    setupActionBar();
                    break;

                case VIEW_MODE:
                    getMenuInflater().inflate(R.menu.menu_contact_view, menu);
                    break;

                default:
                    setupActionBar();
                    break;
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        if (mode.equals(VIEW_MODE)) {
            switch (item.getItemId()) {
                // Switches to editing in place; the same contact object is later saved.
                case R.id.action_edit:
                    // go to edit mode

                    applyMode(EDIT_MODE);
                    result = true;
                    break;

                case R.id.action_email:
                    // With no email address the item does nothing but is still reported as
                    // handled.
                    if (!StringUtils.isNullOrEmpty(contact.email)) {
                        try {
                            // Starts an ACTION_SEND chooser addressed to the contact with empty
                            // subject and body; any exception, such as no app handling the intent,
                            // is logged and a toast is shown.
                            Intent emailIntent = new Intent(
                                    android.content.Intent.ACTION_SEND);
                            emailIntent.setType("plain/text");
                            emailIntent.putExtra(Intent.EXTRA_EMAIL,
                                    new String[]{
                                            contact.email});
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                            emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                            startActivity(Intent.createChooser(
                                    emailIntent,
                                    "Sharing via Email"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            AppUtils.assertCondition(false);
                            logger.error("Could not start email send activity: "
                                    + ex);

                            Toast.makeText(
                                    this,
                                    getString(R.string.no_email_clients),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    result = true;
                    break;

                case R.id.action_remove:

                    // An empty title makes confirmDeleteContact leave it off; deletion happens
                    // only on the dialog's positive button.
                    confirmDeleteContact("", getString(R.string.message_for_delete), getString(R.string.yes), getString(R.string.no), this).show();

                    result = true;
                    break;

                default:
                    result = super.onOptionsItemSelected(item);
            }
        } else {
            switch (item.getItemId()) {
                // Outside view mode only settings is handled here; save and cancel come from the
                // custom action bar buttons.
                case R.id.action_settings:
                    Intent settingsIntent = new Intent(this,
                            AppSettingsActivity.class);
                    startActivity(settingsIntent);

                    result = true;
                    break;

                default:
                    result = super.onOptionsItemSelected(item);
            }
        }

        return result;
    }
}
