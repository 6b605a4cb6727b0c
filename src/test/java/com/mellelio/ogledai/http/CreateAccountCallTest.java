/*
 * Runs CreateAccountCall against the test server with a plain Application, recording each listener
 * callback in Outcome together with the thread it ran on. The first test signs up on the main
 * thread and expects success on the main looper's thread and a positive server id. Signing up
 * again with the same e-mail must fail with code 3, the users domain and an email field error,
 * which the call also keeps as its errors. The second test runs execute on a worker thread with an
 * ill-formed address and expects the code 1 error on that thread before execute returns.
 */
package com.mellelio.ogledai.http;

import static com.mellelio.ogledai.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.mellelio.ogledai.TestSupport;
import com.mellelio.ogledai.model.Registration;
import com.mellelio.ogledai.model.RegistrationType;
import com.mellelio.ogledai.utils.AppConstants;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;
import com.valrario.lightcast.network.ApiError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.OgledaiServer;

/**
 * Sign-up through CreateAccountCall against the replacement server: ApiCallBase's POST, its
 * listener on the caller's expected thread, and the server's error turned into ApiError.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreateAccountCallTest {

    private OgledaiServer server;

    /** Records the outcome and the thread it was told on. */
    static class Outcome implements ApiCallListener {
        /**
         * volatile because the callbacks can run on a thread other than the polling test. done is
         * written last in each callback, so once it reads true the other fields are already
         * visible.
         */
        volatile boolean done, success;
        volatile int code;
        volatile ApiError error;
        volatile Thread thread;

        @Override
        public void onSuccess(ApiCallBase call) {
            success = true;
            thread = Thread.currentThread();
            done = true;
        }

        @Override
        public void onError(ApiCallBase call, int code, String message, ApiError error) {
            // Keeps the code and the ApiError; the message text is not recorded.
            this.code = code;
            this.error = error;
            thread = Thread.currentThread();
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /**
     * Builds a call that has not run yet. Using the same e-mail twice makes the second sign-up
     * collide with the first.
     */
    private static CreateAccountCall signUp(String email, Outcome outcome) {
        Registration r = new Registration();
        r.type = RegistrationType.Registration;
        // filled as RegistrationActivity fills it: the call sends "email" as the password and
        // "passwordHash" as the e-mail
        r.email = "secret1";
        r.passwordHash = email;
        r.firstName = "Ana";
        r.lastName = "Petrova";

        CreateAccountCall call = new CreateAccountCall(RuntimeEnvironment.getApplication(), outcome);
        // Sets the host from AppConstants; the call gets no other configuration here.
        call.setHost(AppConstants.getApiHost());
        call.setRegistrationData(r);
        return call;
    }

    /**
     * Shared with the other call tests. It polls until either callback has set done.
     */
    static void await(Outcome outcome) {
        waitFor(() -> outcome.done);
    }

    @Test
    public void signUpOnTheMainThreadAnswersThereAndATakenEmailFailsWithTheServersError() throws Exception {
        Outcome first = new Outcome();
        CreateAccountCall call = signUp("ana@example.com", first);
        // Called on the test thread, which the assertion below shows is the main looper's thread.
        call.execute();
        await(first);

        assertTrue(first.success);
        assertSame(Looper.getMainLooper().getThread(), first.thread);
        assertTrue(call.getCreatedAccount().serverId > 0);

        Outcome second = new Outcome();
        CreateAccountCall again = signUp("ana@example.com", second);
        again.execute();
        await(second);

        assertFalse(second.success);
        // The repeated e-mail gives code 3, and the first field error names the email field.
        assertEquals(3, second.code);
        assertEquals("com.project.users", second.error.domain);
        assertEquals("email", second.error.fieldErrors.get(0).field);
        // getErrors returns the same ApiError instance the listener received.
        assertSame(second.error, again.getErrors());
        assertFalse(again.isSuccessful());
    }

    @Test
    public void executeOffTheMainThreadRunsOnThatThreadBeforeReturning() throws Exception {
        final Outcome outcome = new Outcome();
        final CreateAccountCall call = signUp("not-an-address", outcome);
        // A one-element array lets the anonymous Runnable store a result that the test reads after
        // join.
        final boolean[] toldBeforeReturn = new boolean[1];

        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                call.execute();
                // Read right after execute returns. True means the listener already ran,
                // synchronously, on this thread.
                toldBeforeReturn[0] = outcome.done;
            }
        });
        worker.start();
        // Waits up to ten seconds. If the worker has not finished, the flag and thread checks
        // below fail.
        worker.join(10000);

        assertTrue(toldBeforeReturn[0]);
        assertSame(worker, outcome.thread);
        // The ill-formed address gives code 1, with the email field named.
        assertEquals(1, outcome.code);
        assertEquals("email", outcome.error.fieldErrors.get(0).field);
    }
}
