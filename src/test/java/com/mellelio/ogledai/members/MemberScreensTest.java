/*
 * Drives the member screens in Robolectric against a local OgledaiServer and checks the outcome on
 * the app's LocalUserSession, its database and what the server recorded. setUp starts the server
 * and then the app, and takes the session the screens log in and out of. Static hooks that some
 * tests change are put back in tearDown: the Facebook active session and "me" user, and the Plus
 * account name. tearDown then waits for metadata sync before it stops the server. The tests fill
 * fields with type, read results through dialogMessage, and poll with waitFor, because
 * registration, login and sync finish off the main thread.
 */
package com.mellelio.ogledai.members;

import static com.mellelio.ogledai.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.facebook.Request;
import com.facebook.Session;
import com.google.android.gms.plus.Plus;
import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.TestSupport;
import com.mellelio.ogledai.content.TermsScreenActivity;
import com.mellelio.ogledai.model.Contact;
import com.mellelio.ogledai.model.GooglePlusUser;
import com.mellelio.ogledai.model.ListingKind;
import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.model.SavedSearch;
import com.mellelio.ogledai.model.SearchCriteria;
import com.mellelio.ogledai.session.LocalUserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.OgledaiServer;

/**
 * The member jobs on their screens against the replacement server: registration, log in with
 * e-mail and password (and the member sync after it), log out, password reset, and the Facebook and
 * Google+ sign-ins through their stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberScreensTest {

    private OgledaiServer server;
    private OgledaiApplication app;
    private LocalUserSession session;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = TestSupport.startApp();
        // This is the same instance the screens act on, so a login made through LoginActivity or
        // RegistrationActivity shows up here.
        session = app.getUserSession();
    }

    @After
    public void tearDown() throws Exception {
        // The sign-in hooks are static and outlive the test object, so a value one test sets would
        // leak into the next without this reset.
        Session.setActiveSession(null);
        Request.setMeUser(Request.DEFAULT_USER_ID, "Local", "User", "local.user@example.com");
        Plus.setAccountName(Plus.DEFAULT_ACCOUNT_NAME);
        // This waits for a sync started by a login before the server stops, so that sync never
        // runs against a stopped server.
        TestSupport.awaitMetadataSync();
        TestSupport.stopServer(server);
    }

    /**
     * The id must name an EditText; any other view fails the cast, and an id missing from the
     * layout gives a NullPointerException.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Only the most recent dialog is read; earlier ones are not seen. The null return means no
     * dialog yet, which the waitFor loops treat as "keep polling".
     */
    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void registeringLogsTheNewMemberInAndLoggingOutClearsTheSession() throws Exception {
        RegistrationActivity screen = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        type(screen, R.id.editText_registration_email, "nina@example.com");
        type(screen, R.id.editText_registration_password, "secret1");
        type(screen, R.id.editText_registration_repeate_password, "secret1");
        type(screen, R.id.editText_registration_name, "Nina");
        type(screen, R.id.editText_registration_last_name, "Koleva");

        // the terms link opens the terms screen, whose answer ticks the box
        screen.onClickAcceptingTerms(null);
        // This takes the intent the terms link started for a result, so its target can be checked
        // and its answer fed back.
        ShadowActivity.IntentForResult terms = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(TermsScreenActivity.class.getName(), terms.intent.getComponent().getClassName());
        // This plays the terms screen's part: RESULT_OK with checked_terms true is what makes the
        // activity tick termsCheckBox.
        shadowOf(screen).receiveResult(terms.intent, Activity.RESULT_OK,
                new Intent().putExtra("checked_terms", true));
        assertTrue(screen.termsCheckBox.isChecked());

        screen.findViewById(R.id.button_registration).performClick();
        // Registration answers in the background, so the test polls until the success dialog
        // appears before reading it.
        waitFor(() -> dialogMessage() != null);
        assertEquals(screen.getString(R.string.message_registration_success), dialogMessage());

        // OK logs the new member in with the e-mail and password just given
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The login the OK button starts ends by finishing the screen, so isFinishing marks the
        // point where the session is authenticated.
        waitFor(screen::isFinishing);
        assertTrue(session.isAuthenticated());
        assertEquals("nina@example.com", session.getUser().username);
        // the session's change syncs the member: its account becomes the current user
        waitFor(() -> session.getCurrentUser() != null);
        assertEquals("Koleva", session.getCurrentUser().lastName);

        // log out, as the menus do: an open screen hears it and nothing is left to restore
        ForgotPasswordActivity open = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        assertTrue(open.sessionActive);
        session.logout();
        waitFor(() -> !open.sessionActive);
        assertFalse(session.isAuthenticated());
        assertNull(session.getUser());
        assertNull(session.getCurrentUser());
        // A fresh LocalUserSession over the same app has nothing stored to restore, so the logout
        // cleared what was saved as well as memory.
        assertFalse(new LocalUserSession(app).restoreSession());
    }

    @Test
    public void aWrongPasswordIsRefusedAndAFirstLoginKeepsTheFavouritesItsSyncFetched() throws Exception {
        // Favourites 3 and 8 are put on the server under this member's token before any login, so
        // only the login's member sync can bring them to the phone.
        TestSupport.favour(TestSupport.token("member@example.com", "member123"), 3L, 8L);

        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(screen, R.id.editText_login_name, "member@example.com");
        // This password differs from the one the favourites were stored under, so the first
        // attempt must be refused.
        type(screen, R.id.editText_login_password, "member321");
        screen.findViewById(R.id.button_login).performClick();
        waitFor(() -> dialogMessage() != null);
        assertEquals(screen.getString(R.string.login_error), dialogMessage());
        // After the refusal the progress view is hidden again and the screen stays open, so the
        // same screen can retry below.
        assertEquals(View.GONE, screen.progressLayout.getVisibility());
        assertFalse(session.isAuthenticated());
        assertFalse(screen.isFinishing());

        type(screen, R.id.editText_login_password, "member123");
        screen.findViewById(R.id.button_login).performClick();
        waitFor(screen::isFinishing);
        assertTrue(session.isAuthenticated());
        assertEquals(6, session.getCurrentUser().serverId);

        // the session's broadcasts and the catalogue sync the login started are through: the
        // favourites the member sync fetched are still there
        TestSupport.awaitMetadataSync();
        // The favourites come from the local database and are compared by server id;
        // favourites.toString() is the assert message, so a failure prints the ids found.
        ArrayList<Long> favourites = new ArrayList<>();
        for (Property p : Property.loadFavorites(app.getDatabaseHelper().getDatabase())) {
            favourites.add(p.serverId);
        }
        assertTrue(favourites.toString(), favourites.contains(3L) && favourites.contains(8L));
    }

    /**
     * This helper waits both for the screen to finish and for metadata sync, so the next step sees
     * a settled database.
     */
    private void logIn(String email, String password) {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(screen, R.id.editText_login_name, email);
        type(screen, R.id.editText_login_password, password);
        screen.findViewById(R.id.button_login).performClick();
        waitFor(screen::isFinishing);
        TestSupport.awaitMetadataSync();
    }

    @Test
    public void anotherMembersLoginDropsThePreviousMembersLocalDataAndKeepsItsOwnFavourites() throws Exception {
        // Favourite 5 belongs to the second member on the server, so it should be the only
        // favourite left after the switch.
        TestSupport.favour(TestSupport.token("owner1@example.com", "owner123"), 5L);
        SQLiteDatabase db = app.getDatabaseHelper().getDatabase();
        logIn("member@example.com", "member123");
        // A contact, a saved search and a managed sale offer are written locally while the first
        // member is logged in; the asserts below expect all three gone.
        Contact contact = new Contact();
        contact.name = "Ana";
        Contact.saveContact(db, contact);
        SavedSearch search = new SavedSearch();
        search.criteria = new SearchCriteria();
        SavedSearch.save(db, search);
        Property offer = new Property();
        offer.kind = ListingKind.Sale;
        Property.saveManaged(db, offer);
        session.logout();

        logIn("owner1@example.com", "owner123");
        assertEquals(4, session.getCurrentUser().serverId);
        // These queries return null when nothing matches rather than an empty list, so null here
        // means the previous member's rows were removed.
        assertNull(Contact.queryContacts(db, null, null, null));
        assertNull(SavedSearch.query(db, null, null));
        assertNull(Property.loadManaged(db, null, null, null));
        assertEquals(1, Property.loadFavorites(db).size());
        assertEquals(5, Property.loadFavorites(db).get(0).serverId);
    }

    @Test
    public void registrationRefusesAnInvalidEmailAndMismatchedPasswordsOnTheScreen() throws Exception {
        RegistrationActivity screen = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // The e-mail has no '@' and the two passwords differ, while password, names and terms are
        // valid, so exactly two fields should be marked.
        type(screen, R.id.editText_registration_email, "nina.example.com");
        type(screen, R.id.editText_registration_password, "secret1");
        type(screen, R.id.editText_registration_repeate_password, "secret2");
        type(screen, R.id.editText_registration_name, "Nina");
        type(screen, R.id.editText_registration_last_name, "Koleva");
        screen.termsCheckBox.setChecked(true);

        screen.findViewById(R.id.button_registration).performClick();
        // Validation happens on the main thread without a request, so idling the looper is enough;
        // no background wait is needed.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(screen.getString(R.string.invalid_email), screen.emailField.getError().toString());
        assertEquals(screen.getString(R.string.invalid_password2), screen.repeatPasswordField.getError().toString());
        assertNull(screen.passwordField.getError());
        assertNull(screen.nameField.getError());
        assertEquals(View.GONE, screen.progressBar.getVisibility());
        // No dialog means the screen stopped before sending, since both success and failure are
        // reported in one.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void passwordResetReachesTheServerForAValidEmailOnly() throws Exception {
        ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        // "member@" has no domain, so the screen refuses it with a toast only and sends nothing.
        type(screen, R.id.editText_forgot, "member@");
        screen.findViewById(R.id.button_forgot_password_send).performClick();
        assertEquals(screen.getString(R.string.add_your_email), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.editText_forgot, "member@example.com");
        screen.findViewById(R.id.button_forgot_password_send).performClick();
        waitFor(() -> dialogMessage() != null);
        assertEquals(screen.getString(R.string.message_success_rrequest_password), dialogMessage());
        assertEquals(View.GONE, screen.progressBar.getVisibility());

        // The server keeps each reset request it gets; a count of one shows the invalid address
        // never reached it.
        JSONArray resets = server.getPasswordResets();
        assertEquals(1, resets.length());
        assertEquals("member@example.com", resets.getJSONObject(0).getString("email"));
        assertEquals(6, resets.getJSONObject(0).getLong("member_id"));
    }

    @Test
    public void facebookSignInRegistersANewMemberAndLogsItInOnceLinked() throws Exception {
        // This sets the Facebook profile the sign-in will read: id, first name, last name and
        // e-mail.
        Request.setMeUser("200000000000042", "Dara", "Stone", "dara@example.com");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.button_login_facebook).performClick();
        waitFor(login::isFinishing);

        // no member has this Facebook account: registration opens with the profile and the tokens
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        // The Facebook id is passed on so that the registration made next is linked to this
        // account.
        assertEquals("200000000000042", next.getStringExtra("fb_account_id"));
        // Building the screen from the started intent is what fills the e-mail and last name from
        // the profile.
        RegistrationActivity screen = Robolectric.buildActivity(RegistrationActivity.class, next).setup().get();
        assertEquals("dara@example.com", screen.emailField.getText().toString());
        assertEquals("Stone", screen.lastNameField.getText().toString());
        type(screen, R.id.editText_registration_password, "secret1");
        type(screen, R.id.editText_registration_repeate_password, "secret1");
        screen.termsCheckBox.setChecked(true);
        screen.findViewById(R.id.button_registration).performClick();
        waitFor(() -> dialogMessage() != null);
        // The neutral OK button logs the new member in, as in the e-mail registration test.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(screen::isFinishing);
        assertEquals("dara@example.com", session.getUser().username);
        session.logout();

        // the account is linked now: the Facebook sign-in logs the member in
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.button_login_facebook).performClick();
        waitFor(again::isFinishing);
        // No next activity means this sign-in ended in a login, not in the registration screen.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(session.isAuthenticated());
        assertEquals("dara@example.com", session.getUser().username);
        assertEquals("Stone", session.getCurrentUser().lastName);
    }

    @Test
    public void googleSignInReadsTheProfileAndOpensRegistrationForANewAccount() throws Exception {
        // The Plus profile read on sign-in is built from this account name, which is why the name
        // fields are checked against it.
        Plus.setAccountName("gina.lake@example.com");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.button_login_gplus).performClick();
        waitFor(login::isFinishing);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        // The profile travels as a serializable extra, and registration fills its form from it.
        GooglePlusUser profile = (GooglePlusUser) next.getSerializableExtra("google_plus_user_model");
        assertEquals("gina.lake@example.com", profile.email);
        assertEquals("Gina Lake", profile.name);
        // the names registration fills its form with
        assertEquals("Gina", profile.firstName);
        assertEquals("Lake", profile.lastName);
        assertTrue(next.getStringExtra("gplus_access_token").startsWith("gplus."));
    }
}
