/*
 * Launches whatever activity the app's launcher intent names and prints the visible text of its
 * first screen, walking the view tree depth first from the window's decor view.
 */
package com.obnovan.sy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app from its launcher intent and prints what its first screen shows. */
public class StartApp extends AppCase {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch target is resolved by class name from the launcher intent, so the test
        // follows whichever activity the package declares as its launcher.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        waitFor(() -> true);
        System.out.println("== " + main.getSimpleName() + " shows:");
        print(activity.getWindow().getDecorView());
    }

    /**
     * A hidden view stops the walk for its whole subtree because of the early return. An empty
     * EditText prints its hint in brackets, any other TextView prints only non-empty text, and
     * then children are visited in index order.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof EditText && ((EditText) view).getText().length() == 0) {
            System.out.println("[" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
