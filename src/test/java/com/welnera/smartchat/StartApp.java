/*
 * Turns the screen the app reaches into plain text on standard output. The launch intent and any
 * intent started after signing in are built into real activities by open, and the two print
 * overloads walk each window's view tree depth-first. With no user property set, only the first
 * screen is printed. A toast instead of a started activity ends the run with the toast's text.
 */
package com.welnera.smartchat;

import static com.welnera.smartchat.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app here as the host does: the manifest's launcher activity, under Robolectric, and
 * prints the screen it reached. With -Dsmartchat.user and -Dsmartchat.password it signs in and
 * prints the screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager for the app's own package, so it names
        // the manifest's launcher activity.
        Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        print(screen);
        String user = System.getProperty("smartchat.user");
        if (user != null) {
            ((EditText) screen.findViewById(R.id.edt_username)).setText(user);
            ((EditText) screen.findViewById(R.id.edt_password)).setText(System.getProperty("smartchat.password"));
            screen.findViewById(R.id.btn_sign_in).performClick();
            Intent[] next = new Intent[1];
            // The intent is stored in a one-element array because a lambda cannot assign a local
            // variable. A toast also ends the wait, and an empty array slot then means no screen
            // was started.
            waitFor("the next screen", () -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null || ShadowToast.getLatestToast() != null);
            if (next[0] == null) {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
                return;
            }
            Activity reached = open(next[0]);
            // Waiting until the new screen has asked to start a service serves as the sign that it
            // has finished loading.
            waitFor("it to load", () -> shadowOf(reached).peekNextStartedService() != null);
            print(reached);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        // The intent must carry an explicit component, because its class name is what gets loaded
        // and cast to an activity type.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() drives the activity through create, start, resume and visible, so its views are
        // laid out before anything reads them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(Activity screen) {
        System.out.println("=== " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden or gone view is skipped together with everything inside it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text view prints its hint in parentheses, so blank input fields still show
            // what they are for. A view with no hint prints as "(null)".
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println(view.getClass().getSimpleName() + ": " + shown);
        }
        // This check is not an else of the one above, so a view that is both a TextView and a
        // ViewGroup would print and also recurse.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
