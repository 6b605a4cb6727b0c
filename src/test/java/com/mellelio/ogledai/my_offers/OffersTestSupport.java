package com.mellelio.ogledai.my_offers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.TestSupport;
import com.mellelio.ogledai.session.LocalUserSession;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;

import stubs.server.OgledaiServer;

/**
 * The app against a fresh replacement server with a seed member logged in, as the login screen
 * leaves it: the member synced (roles) and the metadata synced for that member.
 */
final class OffersTestSupport {

    private OffersTestSupport() {
    }

    static OgledaiServer loginAs(String email, String password) throws Exception {
        OgledaiServer server = TestSupport.startServer();
        TestSupport.startApp();
        login(email, password);
        return server;
    }

    static void login(String email, String password) throws Exception {
        OgledaiApplication app = TestSupport.app();
        final LocalUserSession session = app.getUserSessionState();
        session.authenticate(TestSupport.token(email, password));

        // the sync the login starts, then the member's roles and the metadata for them
        final OgledaiApplication a = app;
        TestSupport.waitFor(30, new Callable<Boolean>() {
            public Boolean call() {
                return !a.isMetadataSyncing();
            }
        });
        app.startMemberSync(false, true, app, session.getUser());
        assertTrue(session.getPendingLogin() != null);
        assertTrue(app.startMetadataSync(false, true));
    }

    /** The offer editor, started as a device starts it, once its first sync is done. */
    static CreateOrEditOfferActivity openEditor(Intent intent) throws Exception {
        final CreateOrEditOfferActivity editor =
                Robolectric.buildActivity(CreateOrEditOfferActivity.class, intent).setup().get();
        TestSupport.waitFor(30, new Callable<Boolean>() {
            public Boolean call() {
                return !editor.isLoading;
            }
        });
        return editor;
    }

    /** Sends the offer from the editor's menu and waits for the upload to end. */
    static void send(final CreateOrEditOfferActivity editor) throws Exception {
        shadowOf(editor).clickMenuItem(R.id.action_send_to_server);
        TestSupport.waitFor(30, new Callable<Boolean>() {
            public Boolean call() {
                return editor.progressDialog == null;
            }
        });
    }

    /** A JPEG of one colour, as a camera would leave it. */
    static File jpeg(File file, int width, int height, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, width, height);
        g.dispose();
        file.getParentFile().mkdirs();
        ImageIO.write(image, "jpg", file);
        return file;
    }
}
