/*
 * Opens the Home screen under Robolectric and prints its toolbar title and then every visible,
 * non-empty text in the view tree, each line prefixed with "ECRAN| ". First it tries a TCP
 * connection to port 80 on the local host, and it starts an ApiServer only if that fails. The
 * finally block stops the server only when this run started it.
 */
package com.weldavio.bfali.hopital;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldavio.bfali.hopital.Activity.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not a test: surefire's default patterns skip this name): starts the
 * API stand-in if it is not running, opens Home under Robolectric and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Lancement {

    @Test
    public void demarrer() throws Throwable {
        ApiServer api = null;
        // The 500 ms timeout keeps the probe short. A successful connect means something is
        // already listening, so api stays null and nothing is stopped afterwards.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 80), 500);
        } catch (IOException notRunning) {
            api = new ApiServer();
            api.before();
        }
        try {
            Home home = Robolectric.buildActivity(Home.class).setup().get();
            // Advancing the main looper one second runs the work Home posted during setup, so
            // loaded content is on screen before it is printed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("ECRAN| " + home.getSupportActionBar().getTitle());
            afficher(home.getWindow().getDecorView());
        } finally {
            if (api != null) {
                api.after();
            }
        }
    }

    /**
     * Walks the view tree depth first. isShown also checks the view's ancestors, so text inside
     * hidden containers is skipped.
     */
    private static void afficher(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("ECRAN| " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                afficher(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
