/*
 * Runs the app's launch inside Robolectric from a plain main method and prints the first screen as
 * text. main runs this class's single test through JUnitCore, prints each failure's stack trace,
 * and exits with 0 only when the run passed, so a shell can check the outcome. The test starts the
 * launcher activity through Screens.launch, prints its title and class, walks the window's view
 * tree, then reports any alert dialog message and the latest toast.
 */
package net.obrilin.cardispo.v2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android does, inside Robolectric: the launcher intent is resolved through the
 * manifest, its activity is started, and what the first screen shows is printed.
 * Run: mvn -q test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() {
        Activity activity = Screens.launch();
        System.out.println("Screen: " + activity.getTitle() + " (" + activity.getClass().getName() + ")");
        print(activity.getWindow().getDecorView());
        // Checked apart from the tree walk, since a dialog has its own window and is not part of
        // the activity's decor view.
        if (Screens.dialogMessage() != null) {
            System.out.println("Dialog: " + Screens.dialogMessage());
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view) {
        // An invisible or gone view is skipped together with all its children, because the return
        // comes before the recursion.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text counts as no text: such a TextView, like any other view, is printed by its
        // content description in brackets if it has one, and prints nothing otherwise.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("  [" + view.getContentDescription() + "]");
        }
        // Children are visited depth-first in child order, all with the same two-space indent.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
