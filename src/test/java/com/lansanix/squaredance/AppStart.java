/*
 * Follows the chain of startActivity calls that Robolectric's shadow records, building each
 * recorded Intent's activity in turn. It stops at the first screen that has fj_recyclerView, then
 * waits for data and a loaded cover before printing and drawing.
 */
package com.lansanix.squaredance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would, in Robolectric, with the API server stand-in running: the
 * manifest's launcher, then each screen it opens, until the home list shows. Prints the screen's
 * texts and writes target/app-start.png. Run only by the README's start command (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /** A fresh install: no cached config yet. */
    @BeforeClass
    public static void freshInstall() {
        // Removing this file under the app's data directory makes the run act like a first launch;
        // File.delete just returns false if the file is absent.
        new File("/data/data/" + BuildConfig.APPLICATION_ID + "/mpls/dtt.zd").delete();
    }

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // setup() runs create, start, resume and visible, so the launcher's start logic has run
        // before the loop.
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        while (screen.findViewById(R.id.fj_recyclerView) == null) {
            // A fresh local is needed because the lambda cannot capture screen, which the loop
            // reassigns.
            Activity current = screen;
            Wait.until(() -> shadowOf(current).peekNextStartedActivity() != null);
            // peek only looks, while get also removes the intent, so each started screen is
            // followed once.
            Intent next = shadowOf(current).getNextStartedActivity();
            System.out.println("opens " + next.getComponent().getShortClassName());
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        RecyclerView list = screen.findViewById(R.id.fj_recyclerView);
        // First the adapter must have rows. Then the layout must settle and the first row's
        // fj_cover must hold a drawable, so the picture isn't taken before the images load.
        Wait.until(() -> list.getAdapter().getItemCount() > 0);
        Wait.until(() -> !list.isAnimating() && list.getChildCount() > 0
                && ((android.widget.ImageView) list.getChildAt(0).findViewById(R.id.fj_cover)).getDrawable() != null);
        View root = screen.getWindow().getDecorView();
        print(root);
        // Sized to the laid-out decor view; in NATIVE graphics mode, draw produces real pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/app-start.png");
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Any TextView subclass with text prints, Buttons and EditTexts included, in depth-first
        // order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println("text: " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
