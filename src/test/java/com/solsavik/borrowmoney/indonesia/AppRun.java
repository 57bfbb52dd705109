/*
 * Runs the app from its launcher intent against a local backend server started on the port of
 * EnvConfig.BASE_URL. It saves PNG pictures of the welcome screen, the update dialog and the home
 * tab. MainActivity is built from the intent the welcome activity started next. Before drawing,
 * the run waits until the dialog, the product list and the banner image have all loaded. The
 * server is stopped in finally, whatever happens in between.
 */
package com.solsavik.borrowmoney.indonesia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import backend.BackendServer;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.solsavik.borrowmoney.indonesia.app.EnvConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as its users do (README, "Start"): the backend stand-in on the base_url address, then the launcher
 * activity with a MAIN intent, on to the main screen's home tab; each screen shown is written to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {

    @Test
    public void run() throws IOException {
        // The port comes from the configured base URL, because nothing in this run points the app
        // at another address.
        BackendServer server = BackendServer.start(URI.create(EnvConfig.BASE_URL).getPort());
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
            picture(welcome.get().getWindow().getDecorView(), "1-welcome");
            // MainActivity is built from exactly what WelcomeActivity started, extras included.
            Intent next = shadowOf(welcome.get()).getNextStartedActivity();
            welcome.destroy();

            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
            ImageView banner = main.get().findViewById(R.id.frag_home_img);
            RecyclerView products = main.get().findViewById(R.id.loan_rv);
            // All three must hold at once: the update dialog is shown, the list has at least one
            // product, and the banner has its final bitmap; waiting on fewer would picture a
            // half-loaded screen.
            Backend.await(() -> ShadowDialog.getLatestDialog() != null && products.getAdapter().getItemCount() > 0
                    && loaded(banner.getDrawable()));
            Dialog update = ShadowDialog.getLatestDialog();
            picture(update.getWindow().getDecorView(), "2-update-dialog");
            // The negative button closes the update dialog, so the home picture is taken without
            // it.
            update.findViewById(R.id.btn_neg).performClick();
            picture(main.get().getWindow().getDecorView(), "3-home");
            // The activity is torn down before the finally block stops the server it was talking
            // to.
            main.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }

    /** The banner shows the backend's picture: Glide's bitmap, crossfading in from the placeholder. */
    private static boolean loaded(Drawable d) {
        // Recurses into layer 1 of a transition, the layer being faded in over the placeholder in
        // layer 0.
        return d instanceof TransitionDrawable ? loaded(((TransitionDrawable) d).getDrawable(1)) : d instanceof GlideBitmapDrawable;
    }

    /** Draws the view twice, a second apart, so that animations started by the first draw (Glide's crossfade) have ended. */
    private static void picture(View view, String name) throws IOException {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.draw(new Canvas(bitmap));
        // The path is relative to the directory the tests run from.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getAbsolutePath());
    }
}
