package com.evreno.keyboard;

import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.internal.DebouncingOnClickListener;

import com.evreno.keyboard.activities.MainActivity;
import com.evreno.keyboard.model.NewSuggestion;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test is a new device: the app starts, as its manifest names it, only when first used.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = DeviceTestBase.PickerShadow.class)
public abstract class DeviceTestBase {
    protected static final String DEVICE_ID = "device-1";

    @Before
    public void newDevice() {
        // A new process: the stand-ins and the event bus start empty.
        for (Class<?> singleton : new Class<?>[]{FirebaseDatabase.class, FirebaseAuth.class, FirebaseRemoteConfig.class}) {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        PickerShadow.shown = false;
        // Robolectric's device has no ANDROID_ID; a real one has it before the app starts.
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    /** Puts a word in as this device does once signed in, or else as another device. */
    protected static DatabaseReference addWord(String path, String word) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(path).push();
        NewSuggestion suggestion = NewSuggestion.generate(word, "en", "Ann");
        if (suggestion.suggestedByHash == null) {
            suggestion.suggestedByHash = "another-user";
        }
        ref.setValue(suggestion);
        return ref;
    }

    protected static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lays a list out on a 480 x 800 screen, so that its rows exist. */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    protected static <T extends RecyclerView.ViewHolder> T row(RecyclerView list, int position) {
        layout(list);
        @SuppressWarnings("unchecked")
        T holder = (T) list.findViewHolderForAdapterPosition(position);
        return holder;
    }

    /** Robolectric draws no input method picker; this notes that it was asked for. */
    @Implements(InputMethodManager.class)
    public static class PickerShadow extends ShadowInputMethodManager {
        public static boolean shown;

        @Implementation
        protected void showInputMethodPicker() {
            shown = true;
        }
    }
}
