/*
 * Runs the app's main screen: a list of approved suggestions, where tapping a row copies it, plus
 * a button that opens a panel and dialog for proposing new items. onCreate binds the views, hides
 * the suggestion panel, starts a remote config fetch and binds the Play billing service. When the
 * fetch completes, or half a second after onResume starts an anonymous sign-in, setupContent
 * builds the ads and the list adapter, adds admin swiping, and downloads the user's past votes
 * into local preferences once. The options menu covers keyboard setup, sharing, the tutorial,
 * settings, refresh and a donation dialog. Purchases from that dialog come back through
 * onActivityResult with request code 1000 for one-time items, which are then consumed, and 1001
 * for subscriptions.
 */
package com.evreno.keyboard.activities;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.evreno.banner.BannerFragment;
import com.evreno.dutertequotes.R;
import com.evreno.keyboard.Constants;
import com.evreno.keyboard.FoffApplication;
import com.evreno.keyboard.adapter.ApprovedAdapter;
import com.evreno.keyboard.adapter.SwipeCallback;
import com.evreno.keyboard.event.PlaceholderEvent;
import com.evreno.keyboard.fragment.AdditemDialog;
import com.evreno.keyboard.fragment.FragmentSuggest;
import com.evreno.keyboard.fragment.TutorialDialog;
import com.evreno.keyboard.keyboard.SoftKeyboard;
import com.evreno.keyboard.listitems.ApprovedViewHolder;
import com.evreno.keyboard.model.Suggestion;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Acts as the row click listener handed to ApprovedAdapter, so each tapped row reaches
 * onItemClick.
 */
public class MainActivity extends AppCompatActivity implements ApprovedViewHolder.ClickListener {
    @BindView(R.id.list)
    RecyclerView list;

    @BindView(R.id.filter)
    AppCompatCheckBox filter;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    /**
     * Set when billingConnection connects and reset to null when the service disconnects; the
     * donation handlers and ConsumePurchaseTask read it.
     */
    IInAppBillingService billingService;
    /**
     * Counts toolbar taps in the current series; resetTapCountRunnable puts it back to 0, and so
     * does opening the sign-in screen.
     */
    int toolbarTapCount = 0;
    @BindView(R.id.isAdmin)
    TextView isAdmin;
    /**
     * Component name of this app's SoftKeyboard service, compared against the system's enabled
     * input methods.
     */
    ComponentName keyboardComponent;
    @BindView(R.id.adView)
    AdView adView;
    @BindView(R.id.adsId)
    View adsId;
    /**
     * Found by id in onCreate and hidden straight away; the floating button slides it in.
     */
    FragmentSuggest suggestFragment;
    InterstitialAd interstitialAd;
    /**
     * True while a reset is pending, so each series of taps posts only one reset. For example,
     * taps at 0 s, 1 s and 2 s share the single reset at 3 s, and a seventh tap before then opens
     * sign-in.
     */
    boolean tapTimerActive = false;
    private ItemTouchHelper touchHelper;
    private Handler tapHandler = new Handler();
    private Runnable resetTapCountRunnable = new Runnable() {
        @Override
        public void run() {
            toolbarTapCount = 0;
            tapTimerActive = false;
        }
    };
    /**
     * Set when the user is sent to the input method settings; onResume reads it once on return to
     * decide whether to show the keyboard picker.
     */
    private boolean pendingKeyboardPicker = false;
    private ApprovedAdapter approvedAdapter;
    /**
     * Holds the ids of suggestions this device has voted on as keys with empty values;
     * votesListener fills it.
     */
    private SharedPreferences votesPreferences;
    private SharedPreferences defaultPreferences;
    private TutorialDialog tutorialDialog;
    /**
     * Assigned only when setupContent finds no stored votes; removeListenerRunnable detaches from
     * it later.
     */
    private DatabaseReference votesReference;
    private Handler timeoutHandler = new Handler();
    /**
     * Detaches votesListener eight seconds after setupContent attaches it, so the vote download
     * happens once instead of as a lasting listener; any exception is ignored.
     */
    private Runnable removeListenerRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                votesReference.removeEventListener(votesListener);
            } catch (Exception e) {

            }
        }
    };
    /**
     * Stores each child of the device's votes node, a suggestion id string, as a key in
     * votesPreferences; changes, removals, moves and cancellation are ignored.
     */
    private ChildEventListener votesListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            String id = (String) dataSnapshot.getValue();
            Log.d("votes", id);
            votesPreferences.edit().putString(id, "").apply();
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {

        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    /**
     * Turns the bound binder into the billing interface on connect and drops it on disconnect.
     */
    ServiceConnection billingConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = IInAppBillingService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }
    };

    /**
     * Walks the system's enabled input methods and returns true only if one of them has this app's
     * keyboard component; with an empty list it returns false.
     */
    private boolean isKeyboardEnabled() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> enabledInputMethodList = imm.getEnabledInputMethodList();
        for (InputMethodInfo ime : enabledInputMethodList) {
            if (keyboardComponent.equals(ime.getComponent())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Two paths call this: the config fetch completing and the delayed call after anonymous
     * sign-in. The adapter check lets only the first run do anything. It needs the views bound and
     * votesPreferences set, so it must run after onCreate.
     */
    private void setupContent() {
        // Both the config fetch and the first sign-in ask for this; the content is set up once.
        if (approvedAdapter != null) return;
        // The threshold is stored as a long in remote config and narrowed to int for
        // Constants.minVotes.
        Constants.minVotes = (int) FirebaseRemoteConfig.getInstance().getLong("vote_threshold");

        // The bottom banner stays as the layout leaves it unless config turns it on.
        if (FirebaseRemoteConfig.getInstance().getBoolean("show_bottom_banner")) {
            adView.setVisibility(View.VISIBLE);
            AdRequest request = new AdRequest.Builder()
                    .addTestDevice("24B79BD17706DC119A46C4AC07DC255D")
                    .addTestDevice("37D3F67EE44DE1AF1884BB111652E2C5")
                    .build();
            adView.loadAd(request);
        }


        // Loads a full-screen ad and shows it as soon as it loads. If the tutorial is visible at
        // that moment, showing waits until the tutorial is dismissed.
        if (FirebaseRemoteConfig.getInstance().getBoolean("show_fullscreen_banner")) {
            AdRequest request = new AdRequest.Builder()
                    .addTestDevice("24B79BD17706DC119A46C4AC07DC255D")
                    .addTestDevice("37D3F67EE44DE1AF1884BB111652E2C5")
                    .build();
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.AD_INTERSTITIAL));
            interstitialAd.loadAd(request);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Wait for the tutorial to be dismissed before showing the interstitial
                    if (tutorialDialog != null && tutorialDialog.isVisible()) {
                        // Replaces any existing dismiss listener on the tutorial's dialog.
                        tutorialDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (interstitialAd != null) {
                                    interstitialAd.show();
                                }
                            }
                        });
                    } else {
                        interstitialAd.show();
                    }
                }
            });
        }

        // Passed to the adapter, which decides how ads appear in the list.
        boolean showAds = FirebaseRemoteConfig.getInstance().getBoolean("show_list_ads");

        approvedAdapter = new ApprovedAdapter(this, showAds, this);
        list.setAdapter(approvedAdapter);
        // The adapter loads its data only when reload is called, here and on every onResume after
        // this.
        approvedAdapter.reload();

        // Swipe handling is attached only for admins, using SwipeCallback on the same adapter.
        if (FoffApplication.isAdmin()) {
            touchHelper = new ItemTouchHelper(new SwipeCallback(this, approvedAdapter));
            touchHelper.attachToRecyclerView(list);
        }

        // Only a device with no votes stored locally, such as a fresh install, fetches them from
        // the database. Once any vote id is saved, later runs skip the download.
        if (votesPreferences.getAll().isEmpty()) {
            votesReference = FirebaseDatabase.getInstance().getReference().child(Constants.votesPath).child(FoffApplication.androidId);
            votesReference.addChildEventListener(votesListener);
            // Limits the vote download to 8000 ms, after which removeListenerRunnable detaches the
            // listener.
            timeoutHandler.postDelayed(removeListenerRunnable, 8000);
        }
    }


    /**
     * Keeps the dialog in a field so the interstitial listener can check whether it is still
     * visible.
     */
    private void showTutorial(){
        tutorialDialog = new TutorialDialog();
        tutorialDialog.show(getSupportFragmentManager(), "");
    }


    @Override
    public void onItemClick(ApprovedViewHolder holder) {
        Suggestion suggestion = holder.suggestion;
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(suggestion.swearWord, suggestion.swearWord);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(MainActivity.this, "Copied", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 1000 || requestCode == 1001) && resultCode == RESULT_OK) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            try {
                JSONObject jo = new JSONObject(purchaseData);
                if(requestCode == 1000) {
                    String purchaseToken = jo.getString("purchaseToken");
                    new ConsumePurchaseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{purchaseToken});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(MainActivity.this, "Thank you for your generosity", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Letting the window draw the system bar background and clearing translucency are both
        // needed before setStatusBarColor has any effect on Lollipop and later.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.black));
        }
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        votesPreferences = getSharedPreferences(Constants.prefsName, Context.MODE_PRIVATE);
        setContentView(R.layout.activity_main);
        // Must follow setContentView: it fills the @BindView fields from the inflated layout
        // through MainActivity_ViewBinding.
        ButterKnife.bind(this);

        keyboardComponent = new ComponentName(this, SoftKeyboard.class);

        suggestFragment = (FragmentSuggest) getSupportFragmentManager().findFragmentById(R.id.fragmentSuggest);
        // The panel starts hidden, and this transaction is not on the back stack, so Back cannot
        // reveal it.
        getSupportFragmentManager().beginTransaction().hide(suggestFragment).commit();

        // Defaults from the XML resource apply until a fetch is activated. The fetch uses a
        // 43200-second cache, twelve hours, so repeated launches within that time reuse cached
        // values.
        FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_config);
        FirebaseRemoteConfig.getInstance().fetch(43200)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {

                        // On success the new values are activated and the menu is rebuilt so
                        // show_donation applies. On failure setupContent still runs, using
                        // defaults or values activated before.
                        if (task.isSuccessful()) {
                            FirebaseRemoteConfig.getInstance().activateFetched();
                            supportInvalidateOptionsMenu();
                        }
                        setupContent();
                    }
                });


        // Tapping the toolbar more than six times opens the sign-in screen
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbarTapCount++;
                // A seventh tap inside the three-second window opens sign-in and restarts the
                // count.
                if (toolbarTapCount > 6) {
                    startActivity(new Intent(MainActivity.this, GoogleSignInActivity.class));
                    toolbarTapCount = 0;
                } else if (!tapTimerActive) {
                    tapHandler.postDelayed(resetTapCountRunnable, 3000);
                    tapTimerActive = true;
                }
            }
        });
        setSupportActionBar(toolbar);

        if (FoffApplication.isAdmin()) {
            Toast.makeText(this, "admin mode", Toast.LENGTH_SHORT).show();

        }

        // If the suggestion panel is already showing, this just opens the add dialog. Otherwise it
        // slides the panel in on the back stack, so Back hides it again, and then opens the
        // dialog. Exceptions in that path are swallowed.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (suggestFragment.isVisible()) {
                    new AdditemDialog().show(getSupportFragmentManager(), "diag");
                } else {
                    try {
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.slideup, R.anim.slidedown, R.anim.slideup, R.anim.slidedown);
                        fragmentTransaction.addToBackStack("fragmentSuggest");
                        fragmentTransaction.show(suggestFragment).commit();

                        new AdditemDialog().show(getSupportFragmentManager(), "diag");
                    } catch (Exception e) {
                    }
                }
            }
        });

        filter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        // The layout manager is set here, before setupContent attaches the adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(layoutManager);
        Log.e("showAds", "OncreateTime:" + System.currentTimeMillis());

        // The explicit Play Store package is set because implicit intents are not accepted for
        // binding services on newer Android versions.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, billingConnection, BIND_AUTO_CREATE);


        // The flag is cleared before the tutorial shows, so it appears automatically only on the
        // first launch; the menu can show it again.
        if (defaultPreferences.getBoolean("show_tutorial", true)) {
            defaultPreferences.edit().putBoolean("show_tutorial", false).apply();
            showTutorial();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (FirebaseRemoteConfig.getInstance().getBoolean("show_donation")) {
            getMenuInflater().inflate(R.menu.menu_with_donation, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_without_donation, menu);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the adapter lets the RecyclerView release its holders before the activity goes
        // away.
        list.setAdapter(null);
        // Unbinds only when a service instance has been received through billingConnection.
        if (billingService != null)
            unbindService(billingConnection);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.menu_set_keyboard: {
                // If the keyboard is not enabled yet, the user goes to the input method settings
                // and the flag makes onResume show the picker on return; otherwise the picker
                // opens now.
                if (!isKeyboardEnabled()) {
                    pendingKeyboardPicker = true;
                    startActivity(new Intent("android.settings.INPUT_METHOD_SETTINGS"));
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showInputMethodPicker();
                }
            }
            return true;
            case R.id.menu_share: {
                String p = getPackageName();
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                // Shares the keyboard's name with a store link built from this app's package name.
                i.putExtra(Intent.EXTRA_TEXT, "Get the " + getString(R.string.ime_name) + " here: https://play.google.com/store/apps/details?id=" + p);
                i.setType("text/plain");
                startActivity(i);
            }
            return true;
            case R.id.menu_tutorial: {
                showTutorial();
            }
            break;
            case R.id.menu_donate: {
                // Builds a dialog whose title, message and two button labels come from remote
                // config. The neutral button starts a subscription (code 1001), the positive one a
                // one-time purchase (code 1000), and the negative one opens an email chooser.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(FirebaseRemoteConfig.getInstance().getString("donation_title"));
                builder.setMessage(FirebaseRemoteConfig.getInstance().getString("donation_message"));

                builder.setNeutralButton(FirebaseRemoteConfig.getInstance().getString("donation_subs_label"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {

                            String sku = FirebaseRemoteConfig.getInstance().getString("donation_subs_sku");
                            // Asks Play billing API version 3 for a buy intent for the
                            // subscription SKU, with an empty developer payload.
                            Bundle buyIntentBundle = billingService.getBuyIntent(3,
                                    getPackageName(), sku, "subs", "");
                            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                            startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setPositiveButton(FirebaseRemoteConfig.getInstance().getString("donation_onetime_label"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            final String sku = FirebaseRemoteConfig.getInstance().getString("donation_onetime_sku");
                            Bundle buyIntentBundle = billingService.getBuyIntent(3,
                                    getPackageName(), sku, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
                            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                            // A missing BUY_INTENT is taken to mean the item is already owned.
                            if (pendingIntent != null) {
                                startIntentSenderForResult(pendingIntent.getIntentSender(), 1000, new Intent(), 0, 0, 0);
                            } else {
                                //already purchased
                                try {
                                    Bundle ownedItems = billingService.getPurchases(3, getPackageName(), "inapp", null);
                                    int response = ownedItems.getInt("RESPONSE_CODE");
                                    // In Play billing a response code of 0 means success; any
                                    // other value is only logged.
                                    if (response == 0) {
                                        ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                                        // Only the first owned in-app item is consumed, whatever
                                        // its SKU, and then the purchase of the configured SKU is
                                        // tried again.
                                        if(!purchaseDataList.isEmpty()) {
                                            JSONObject jo = new JSONObject(purchaseDataList.get(0));
                                            // Consume the owned item, then retry the purchase
                                            new ConsumePurchaseTask() {
                                                // A result of 0 leads to a new buy intent for the
                                                // same SKU. A failed retry, or any other result,
                                                // opens a web page in the browser instead.
                                                protected void onConsumed(Integer result) {
                                                    super.onPostExecute(result);
                                                    if(result == 0) {
                                                        try {
                                                            Bundle buyIntentBundle2 = billingService.getBuyIntent(3,
                                                                    getPackageName(), sku, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
                                                            PendingIntent pendingIntent2 = buyIntentBundle2.getParcelable("BUY_INTENT");
                                                            startIntentSenderForResult(pendingIntent2.getIntentSender(), 1000, new Intent(), 0, 0, 0);
                                                        } catch (Exception e1) {
                                                            e1.printStackTrace();
                                                            Intent i = new Intent(Intent.ACTION_VIEW);
                                                            i.setData(Uri.parse("https://www.paypal.me/ExampleDonations"));
                                                            startActivity(i);
                                                        }
                                                    }
                                                    else {
                                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                                        i.setData(Uri.parse("https://www.paypal.me/ExampleDonations"));
                                                        startActivity(i);
                                                    }
                                                }

                                                @Override
                                                protected void onPostExecute(Object result) {
                                                    onConsumed((Integer) result);
                                                }
                                            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{jo.getString("purchaseToken")});
                                            Log.e("purchased", toString());
                                        }
                                        else {
                                            Log.e("purchased", "nothing found");
                                        }
                                    }
                                    else {
                                        Log.e("purchased", "response not 0");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }

                    }
                });
                // Opens a chooser for an email to the developer with a fixed subject; if no app
                // can handle it, a toast is shown.
                builder.setNegativeButton("Mail and Ask me through other means", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("message/rfc822");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Other means");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                        try {
                            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(MainActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.show();
            }
            break;
            case R.id.menu_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.menu_refresh:
                // Posts an event on the default EventBus; whatever has subscribed to
                // PlaceholderEvent does the refresh.
                EventBus.getDefault().post(new PlaceholderEvent());
                return true;
            case R.id.otherapps:
                // Opens the other-apps dialog fed by a remote-config URL and an ad unit string
                // resource.
                BannerFragment bannerDialog = BannerFragment.newInstance(FirebaseRemoteConfig.getInstance().getString("other_apps_firebase_url"), getString(R.string.AD_OTHER_APPS), null);
                bannerDialog.show(getSupportFragmentManager(), "");
                return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With no signed-in user, anonymous sign-in starts and setupContent runs 500 ms later
        // without waiting for sign-in to finish. If the config path already built the content,
        // that call does nothing.
        if(FirebaseAuth.getInstance().getCurrentUser() == null) {
            FirebaseAuth.getInstance().signInAnonymously();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setupContent();
                }
            }, 500);
        }

        if (FoffApplication.isAdmin()) {
            isAdmin.setVisibility(View.VISIBLE);
            adsId.setVisibility(View.VISIBLE);
        } else {
            isAdmin.setVisibility(View.GONE);
        }

        // Reloads the list each time the screen returns, once setupContent has built the adapter.
        if (approvedAdapter != null)
            approvedAdapter.reload();

        // The flag is cleared first so the picker is tried only once per trip to settings. It
        // opens 500 ms later, and only if the keyboard was actually enabled there.
        if (pendingKeyboardPicker) {
            pendingKeyboardPicker = false;
            if (isKeyboardEnabled()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showInputMethodPicker();
                    }
                }, 500);
            }
        }
    }

    /**
     * Consumes a purchase token off the main thread. The String array given to executeOnExecutor
     * arrives as params itself, so the cast in doInBackground works. The result is the billing
     * response code from consumePurchase.
     */
    private class ConsumePurchaseTask extends AsyncTask {

        protected Integer consume(String... args) {
            try {
                return billingService.consumePurchase(3,
                        getPackageName(), args[0]);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Also reached after a RemoteException.
            return 0;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return consume((String[]) params);
        }
    }
}
