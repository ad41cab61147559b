package net.obrilin.cardispo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import dispatch.DispatchServer;

/** Drives the app as Android does: intents resolved through the manifest, activities started from them. */
final class Screens {

    private Screens() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app from the launcher intent, resolved through the manifest. */
    static <T extends Activity> T launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        ResolveInfo launcher = app().getPackageManager().resolveActivity(intent, 0);
        return start(intent.setClassName(app(), launcher.activityInfo.name));
    }

    /** Starts the activity that the intent names, through its whole creation. */
    static <T extends Activity> T start(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            @SuppressWarnings("unchecked")
            T activity = (T) Robolectric.buildActivity(screen, intent).setup().get();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity that the app asked to start, which must be the given one. */
    static Intent started(Class<? extends Activity> screen) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T startNext(Class<T> screen) {
        return start(started(screen));
    }

    /** Runs the main thread's work until the condition holds, as background tasks finish. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** A booking as the summary receives it: the 14 slots of Parameter. */
    static ArrayList<String> booking() {
        return new ArrayList<String>(Arrays.asList("Poste centrale", "Mvog-Ada", "Course", "18-12-2026",
                "10:05", "2500 FCFA/H", "", "", "", "", "", "", "", "Non climatisé"));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A dispatch server stand-in on a free port for each test, reached as the HTTP(S) proxy. */
    static final class Dispatch extends ExternalResource {
        DispatchServer server;

        @Override
        protected void before() throws Exception {
            server = DispatchServer.start(0);
            for (String scheme : new String[] {"http", "https"}) {
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", String.valueOf(server.port()));
            }
            HttpsURLConnection.setDefaultSSLSocketFactory(DispatchServer.clientTls().getSocketFactory());
        }

        @Override
        protected void after() {
            try {
                server.stop();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
