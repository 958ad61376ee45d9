/*
 * Drives one full start of the app in a single test and writes two screenshots. Device values and
 * seeded words are set first, and the billing bind is answered. Then the launcher activity is
 * built and idled. Last, the keyboard service's input view is measured against the main window's
 * width and drawn. settle and draw serve both screens, and draw needs a view that already has a
 * size.
 */
package com.evreno.keyboard;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;
import com.evreno.keyboard.model.NewSuggestion;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on the Robolectric host: the application and the launcher activity that the
 * manifest names, and the input method service with its input view, each drawn to target/. The
 * host plays the device's part (an ANDROID_ID, the store app's billing binder); words given in
 * -Dwords (comma-separated) are put in first, as another device would.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Set before the app is first touched, because the application loads lazily, so startup
        // code reads this ID.
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "robolectric-device");
        // With no -Dwords the property is empty, and split gives one empty string, which the trim
        // check skips. "a, ,b" adds a and b.
        for (String word : System.getProperty("words", "").split(",")) {
            if (!word.trim().isEmpty()) {
                FirebaseDatabase.getInstance().getReference(Constants.approvedPath).push()
                        .setValue(NewSuggestion.generate(word.trim(), "en", "Robolectric"));
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        // A bind with this intent to the store package gets the given binder, so the app's billing
        // connection finds a service.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), new IInAppBillingService.Stub());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is resolved by name from the manifest's launch intent; setup runs
        // create, start, resume and visible.
        Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        settle();
        draw(main.getWindow().getDecorView(), "target/main-screen.png");

        Intent inputMethod = new Intent("android.view.InputMethod").setPackage(app.getPackageName());
        // Takes the first service that answers the input-method action; the list must not be
        // empty.
        String serviceName = app.getPackageManager().queryIntentServices(inputMethod, 0).get(0).serviceInfo.name;
        InputMethodService keyboard = Robolectric.buildService(Class.forName(serviceName)
                .asSubclass(InputMethodService.class)).create().get();
        View inputView = keyboard.onCreateInputView();
        keyboard.setInputView(inputView);
        settle();
        // Exact width of the main window and unspecified height, so the keyboard takes its natural
        // height before layout gives it a size to draw.
        inputView.measure(View.MeasureSpec.makeMeasureSpec(main.getWindow().getDecorView().getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        inputView.layout(0, 0, inputView.getMeasuredWidth(), inputView.getMeasuredHeight());
        draw(inputView, "target/keyboard.png");
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void draw(View view, String file) throws Exception {
        // The bitmap size comes from the view's layout, so a view that was never laid out, with
        // width or height 0, cannot be drawn.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so quality 100 has no effect; the file path is relative to the
            // working directory.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file);
    }
}
