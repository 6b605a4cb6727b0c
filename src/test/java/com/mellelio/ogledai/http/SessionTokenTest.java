/*
 * Logs in one member with TokenRequest against the test server, configured through AppUtils with
 * the device id and the current time as the client database timestamp. A correct password gives
 * session id 6, the username and a non-empty access token; a wrong one fails with code 2 in the
 * users domain. The second test starts the app and authenticates the local session with an expired
 * token. It expects GetAccountSummaryCall to fail with code 10 and the session to end up
 * unauthenticated.
 */
package com.mellelio.ogledai.http;

import static com.mellelio.ogledai.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.TestSupport;
import com.mellelio.ogledai.model.LoginType;
import com.mellelio.ogledai.session.LocalUserSession;
import com.mellelio.ogledai.session.UserData;
import com.mellelio.ogledai.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.OgledaiServer;

/**
 * The member's token: the login secret and the signed answer that Session2 checks, and what a
 * token the server refuses does to the call and to the session.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTokenTest {

    private OgledaiServer server;
    private OgledaiApplication app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // The application used to configure every call in both tests.
        app = TestSupport.app();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /**
     * Executes a login and blocks until the listener has run, so callers can read the results
     * directly.
     */
    private TokenRequest login(String password, CreateAccountCallTest.Outcome outcome) throws Exception {
        TokenRequest login = new TokenRequest(app, outcome);
        AppUtils.configureApiCall(login, app);
        login.setLoginType(LoginType.Login);
        login.setUsername("member@example.com");
        login.setPassword(password);
        login.setDeviceGuid(AppUtils.getDeviceId(app));
        // The current time in seconds, sent as a string.
        login.setClientDatabaseTimestamp(String.valueOf(AppUtils.getCurrentTimeSeconds()));
        login.execute();
        CreateAccountCallTest.await(outcome);
        return login;
    }

    @Test
    public void passwordLoginGivesAVerifiedSessionAndAWrongPasswordIsRefused() throws Exception {
        CreateAccountCallTest.Outcome ok = new CreateAccountCallTest.Outcome();
        TokenRequest login = login("member123", ok);

        assertTrue(ok.success);
        // The server answers this member with session id 6, which the second test also sets on the
        // session.
        assertEquals(6, login.getResponseSid());
        assertEquals("member@example.com", login.getResponseUsername());
        assertFalse(login.getAccessToken().isEmpty());

        CreateAccountCallTest.Outcome refused = new CreateAccountCallTest.Outcome();
        login("wrong-password", refused);

        assertFalse(refused.success);
        // A wrong password gives code 2, unlike the code 10 that a refused token gives below.
        assertEquals(2, refused.code);
        assertEquals("com.project.users", refused.error.domain);
    }

    @Test
    public void aRefusedTokenFailsTheCallAndTheMemberSyncLogsTheMemberOut() throws Exception {
        // the app's init, done before any login: the database and the config
        TestSupport.startApp();
        LocalUserSession session = app.getUserSessionState();
        UserData member = new UserData();
        member.sessionId = 6;
        member.username = "member@example.com";
        member.accessToken = "expired-token";
        member.refreshToken = "refresh";
        member.clientDatabaseTimestamp = 1;
        // The session is authenticated from this UserData alone, with no login request, so it
        // holds a token the server does not accept.
        session.authenticate(member);

        CreateAccountCallTest.Outcome outcome = new CreateAccountCallTest.Outcome();
        GetAccountSummaryCall call = new GetAccountSummaryCall(app, outcome);
        AppUtils.configureApiCall(call, app);
        // The token comes from the session, so the call carries "expired-token".
        call.setAccessToken(session.getAccessToken());
        call.execute();
        CreateAccountCallTest.await(outcome);

        assertFalse(outcome.success);
        assertEquals(10, outcome.code);
        assertEquals("com.project.users", outcome.error.domain);

        // the session's change started the member sync (LoginReceiver): its refused token logs the
        // member out
        waitFor(() -> !session.isAuthenticated());
    }
}
