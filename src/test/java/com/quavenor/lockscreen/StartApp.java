/*
 * Starts the app the way a launcher would, inside Robolectric with native graphics. It resolves
 * the launcher activity from the manifest, sets it up and lets network results settle. It then
 * prints the visible texts and saves a PNG of the main screen, then again with the left menu open.
 * show draws the decor view into a bitmap and writes it under target/, and printTexts walks the
 * view tree to print the visible texts.
 */
package com.quavenor.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command of the README (not a test): launches the manifest's launcher activity in
 * Robolectric against the stand-in server, prints the texts on screen and saves screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestServer.start();
        // The intent is limited to the app's own package, so get(0) picks its launcher activity;
        // it throws when the manifest declares none.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        // The activity gets the same launch intent it would get from a launcher.
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        // One hundred rounds of idling the main looper and sleeping 30 ms, about three seconds,
        // give background loads time to post their results. An always-true condition makes
        // idleUntil idle once and return.
        for (int i = 0; i < 100; i++) {
            TestServer.idleUntil(() -> true);
            Thread.sleep(30);
        }
        show(activity, "main");
        ((SherlockFragmentActivity) activity).getSupportActionBar().getCustomView().performClick();
        // Lets the menu opening that the click posted run before the second screenshot.
        TestServer.idleUntil(() -> true);
        show(activity, "menu");
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + name + ") ==");
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; a view that was never laid out has zero
        // size and createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream does not create the
        // target folder, so target/ must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start-" + name + ".png");
    }

    private static void printTexts(View view) {
        // Only shown, non-empty TextViews print. Hidden groups are still walked, but their
        // children fail isShown and print nothing.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
