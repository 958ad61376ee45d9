/*
 * Exercises the main screen's options menu, with the store's billing bind answered by PaidStore,
 * which records each consumed purchase token in consumed. The controller is kept so a test can
 * pause and resume the activity. Menu items are clicked through the shadow, and results are read
 * from started intents, dialogs, toasts and logs. Tests idle the main looper after actions, and
 * they poll where the result is awaited.
 */
package com.evreno.keyboard.activities;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.evreno.banner.BannerFragment;
import com.evreno.dutertequotes.R;
import com.evreno.keyboard.DeviceTestBase;
import com.evreno.keyboard.fragment.TutorialDialog;
import com.evreno.keyboard.keyboard.SoftKeyboard;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends DeviceTestBase {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Written by PaidStore when the app consumes a purchase, possibly on another thread, and
     * polled by the test thread; the copy-on-write list lets both threads see the same contents.
     */
    private final List<String> consumed = new CopyOnWriteArrayList<>();

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Registered before the activity is built, so the app's billing connection made on start
        // reaches PaidStore.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "Billing"), new PaidStore());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @Test
    public void setKeyboardOpensSettingsThenThePickerOnceEnabled() {
        // With the keyboard not yet enabled, the menu opens the system input-method settings and
        // no picker is shown.
        shadowOf(activity).clickMenuItem(R.id.menu_set_keyboard);
        assertEquals("android.settings.INPUT_METHOD_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(PickerShadow.shown);

        // Enables this app's keyboard, then pauses and resumes, as when coming back from settings;
        // after idling, the resume has shown the picker.
        shadowOf((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(
                Collections.singletonList(new InputMethodInfo(activity.getPackageName(), SoftKeyboard.class.getName(), "", "")));
        controller.pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(PickerShadow.shown);

        // Reset so the next assertion sees only the new click: with the keyboard enabled, the menu
        // shows the picker and starts no activity.
        PickerShadow.shown = false;
        shadowOf(activity).clickMenuItem(R.id.menu_set_keyboard);
        assertTrue(PickerShadow.shown);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareSendsTheStoreLinkAndTutorialShowsAgain() {
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the store details link for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + activity.getPackageName()));

        ((TutorialDialog) activity.getSupportFragmentManager().findFragmentByTag("")).dismiss();
        // The tutorial from first start is dismissed first, so its tag is free; the tutorial menu
        // item then shows it again.
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(""));
        shadowOf(activity).clickMenuItem(R.id.menu_tutorial);
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("") instanceof TutorialDialog);
    }

    @Test
    public void donationIsAnsweredUnpaidAndMailOpensAChooser() {
        AlertDialog donate = openDonate();
        assertEquals("Support the app", ((TextView) donate.findViewById(R.id.alertTitle)).getText().toString());
        // The positive button leads the app to log "nothing found" under the purchased tag, since
        // the store reports no purchase.
        press(donate, AlertDialog.BUTTON_POSITIVE);
        assertEquals("nothing found", ShadowLog.getLogsForTag("purchased").get(0).msg);

        // The negative button sends mail through a chooser.
        press(openDonate(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        // Robolectric now checks started intents against installed activities, so an unresolved
        // one throws ActivityNotFoundException; with no mail app, the app answers with a toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        press(openDonate(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidDonationIsThankedAndConsumed() throws Exception {
        // Request code 1000 with RESULT_OK and purchase data whose purchaseToken is token-1 is
        // handled as a finished purchase: thanked at once, consumed later.
        activity.onActivityResult(1000, Activity.RESULT_OK,
                new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"purchaseToken\":\"token-1\"}"));
        assertEquals("Thank you for your generosity", ShadowToast.getTextOfLatestToast());
        // Polls up to 50 times at 100 ms, five seconds in all, and stops once a token arrives; a
        // list still empty after that fails the assertion.
        for (int i = 0; i < 50 && consumed.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(Collections.singletonList("token-1"), consumed);
    }

    @Test
    public void settingsMenuOpensTheKeyboardSettings() {
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherAppsListsTheEntriesAndOpensOne() {
        activity.getApplicationInfo().nativeLibraryDir = activity.getFilesDir().getPath();
        DatabaseReference apps = FirebaseDatabase.getInstance().getReference("other_apps");
        // Pushed in reverse, B with order 2 and A with order 1, so A at row 0 shows that the
        // entries are sorted by order, not by push.
        apps.push().setValue(quote("B app", "2", "https://example.com/b"));
        apps.push().setValue(quote("A app", "1", "https://example.com/a"));
        shadowOf(activity).clickMenuItem(R.id.otherapps);
        idle();

        // The banner dialog fragment is found under the empty tag.
        BannerFragment banner = (BannerFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        RecyclerView grid = banner.getView().findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder first = row(grid, 0);
        assertEquals(2, grid.getAdapter().getItemCount());
        first.itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/a", open.getDataString());

        // After dismissal, a new entry must not reach the grid, which stays at 2 entries.
        banner.dismiss();
        idle();
        apps.push().setValue(quote("C app", "3", "https://example.com/c"));
        idle();
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    /**
     * Clicks a dialog button, then idles so its posted work runs.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private AlertDialog openDonate() {
        shadowOf(activity).clickMenuItem(R.id.menu_donate);
        // The donate dialog is the latest dialog shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static com.evreno.banner.model.Quote quote(String name, String order, String url) {
        com.evreno.banner.model.Quote quote = new com.evreno.banner.model.Quote();
        quote.name = name;
        quote.order = order;
        quote.url = url;
        quote.image = "https://example.com/icon.png";
        return quote;
    }

    /** The store as a test may set it: it takes back what was bought, else answers as the stand-in. */
    private class PaidStore extends IInAppBillingService.Stub {
        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            consumed.add(purchaseToken);
            return 0;
        }
    }
}
