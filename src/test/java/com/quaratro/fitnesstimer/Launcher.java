/*
 * Runs the app interactively inside Robolectric from a command line. main passes an optional link
 * to a single JUnit test through a system property, and that test starts the app, then reads
 * commands from standard input until quit, end of input or the app closing. After every handled
 * command it lets 300 ms of app time pass and prints the screen along with any toasts, intents
 * handed to other apps and notifications that are new since the previous print. The static fields
 * remember what was already printed, so each of those appears once.
 */
package com.quaratro.fitnesstimer;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command: starts the app the way Android does, inside Robolectric (the application,
 * then the launcher activity, or the activity a mida: link opens), prints what the screen shows,
 * then takes typed lines: tap ID|TEXT [N], hold ID|TEXT [N], type ID TEXT, back, wait SECONDS, screen, png FILE, quit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    public static void main(String[] args) {
        // The link travels as a system property because JUnitCore runs the test class itself and
        // passes it no arguments.
        if (args.length > 0) {
            System.setProperty("launcher.link", args[0]);
        }
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit status 0 means the session ended through quit, end of input or a closed app; 1
        // means run threw.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws IOException {
        AppHost host = new AppHost();
        String link = System.getProperty("launcher.link");
        if (link == null) {
            host.launch();
        } else {
            host.open(link);
        }
        print(host);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            // A blank line splits to a single empty word and is skipped; otherwise rest holds the
            // arguments rejoined with single spaces, so "tap  Start   now" looks for the text
            // "Start now".
            String[] words = line.trim().split("\\s+");
            String command = words[0];
            if (command.isEmpty()) {
                continue;
            }
            String rest = String.join(" ", Arrays.copyOfRange(words, 1, words.length));
            switch (command) {
                case "tap":
                case "hold": {
                    int nth = 1;
                    // A trailing number is read as N only when something comes before it: "tap
                    // start 2" taps the second view matching start, while "tap 3" taps a view
                    // labelled 3.
                    if (words.length > 2 && words[words.length - 1].matches("\\d+")) {
                        nth = Integer.parseInt(words[words.length - 1]);
                        rest = String.join(" ", Arrays.copyOfRange(words, 1, words.length - 1));
                    }
                    if (!(command.equals("tap") ? host.tap(rest, nth) : host.hold(rest, nth))) {
                        System.out.println("no view \"" + rest + "\" #" + nth);
                    }
                    break;
                }
                case "type":
                    // The first argument names the field and the remaining words, rejoined, are
                    // the text: "type edit_title Squat" puts Squat into edit_title.
                    if (words.length < 2 || !host.type(words[1], String.join(" ", Arrays.copyOfRange(words, 2, words.length)))) {
                        System.out.println("no text field " + (words.length > 1 ? words[1] : ""));
                    }
                    break;
                case "back":
                    host.back();
                    break;
                case "wait":
                    // Seconds may be fractional, so "wait 1.5" advances 1500 ms; a word that is
                    // not a number throws out of run and ends the session.
                    host.advance((long) (Double.parseDouble(rest) * 1000));
                    break;
                case "screen":
                    break;
                case "png":
                    png(host, rest);
                    break;
                case "quit":
                    return;
                default:
                    System.out.println("commands: tap ID|TEXT [N], hold ID|TEXT [N], type ID TEXT, back, wait SECONDS, screen, png FILE, quit");
                    // Unknown commands skip the pause and the print, so the help text is all that
                    // appears.
                    continue;
            }
            // The moment a person takes between two inputs: animations run and draw.
            host.advance(300);
            // With no activity left on top there is nothing more to drive, so the session ends.
            if (host.top() == null) {
                System.out.println("[the app has closed]");
                return;
            }
            print(host);
        }
    }

    private static Toast lastToast;
    private static int handedOut;
    private static final Set<Notification> seenNotifications = Collections.newSetFromMap(new IdentityHashMap<>());

    private static void print(AppHost host) {
        System.out.print(host.describe());
        Toast toast = ShadowToast.getLatestToast();
        // A toast is shown only if it differs from the one seen at the last print, so it is
        // printed once however many screens it spans.
        if (toast != null && toast != lastToast) {
            System.out.println("  toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        lastToast = toast;
        for (; handedOut < host.outside.size(); handedOut++) {
            Intent intent = host.outside.get(handedOut);
            // A chooser-style intent wraps the real one in EXTRA_INTENT; the outer action is
            // printed with the inner intent's data and text.
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            Intent shown = inner == null ? intent : inner;
            System.out.println("  to another app: " + intent.getAction() + (shown.getData() == null ? "" : " " + shown.getData())
                    + (shown.getStringExtra(Intent.EXTRA_TEXT) == null ? "" : " \"" + shown.getStringExtra(Intent.EXTRA_TEXT) + "\""));
        }
        for (Notification notification : Shadows.shadowOf(host.app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // Notifications are tracked by object identity, so each one is printed once even if
            // another equals it.
            if (seenNotifications.add(notification)) {
                System.out.println("  notification \"" + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + "\" \"" + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
            }
        }
        System.out.flush();
    }

    private static void png(AppHost host, String file) {
        View root = host.root();
        try (OutputStream out = new FileOutputStream(file)) {
            // createBitmap rejects a zero width or height, as before the first layout; that
            // exception and file errors are reported instead of ending the session.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("saved " + file);
        } catch (IOException | RuntimeException e) {
            System.out.println("no picture: " + e);
        }
    }
}
