/*
 * Runs the start screen, which downloads a remote JSON configuration, sets up interstitial ads
 * from up to four networks and then opens MainActivity. onCreate passes the environment checks,
 * decrypts the request URL from string resources and starts ConfigLoadTask. Its background step
 * stores both the raw JSON text and the parsed Configuration in this activity's fields. Its
 * post-execute step loads the ads, waits about four seconds and then shows either a
 * cross-promotion dialog or an interstitial. After the configuration request, the screen is left
 * through openMainActivity, called either directly or from an ad network's close callback, and the
 * raw JSON is passed on as an extra.
 */
package mx.brivetor.listm3u8.tvdemexico.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import lib.common.core.util.security.EnvironmentCheck;
import lib.common.core.util.security.StringCipher;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

import java.lang.reflect.Type;

import mx.brivetor.listm3u8.tvdemexico.R;
import mx.brivetor.listm3u8.tvdemexico.blackmesa.Configuration;

public class StartActivity extends Activity {

    /**
     * Each ad field stays null until its init method runs with a non-empty key, and
     * showInterstitial treats null as not available.
     */
    private InterstitialAd facebookInterstitial;
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    private StartAppAd startAppAd;
    private Interstitial appnextInterstitial;

    /**
     * Needs a non-null configuration, because each init method reads it without a check. An
     * exception in one init method skips the ones after it, and onPostExecute swallows that
     * exception. For example, a missing AdMob key in the JSON leaves a null getter result, which
     * throws here and leaves Facebook, StartApp and Appnext unset.
     */
    private void loadAds()
    {
        initAdmob();
        initFacebook();
        initStartApp();
        initAppnext();
    }

    /**
     * Both dismissing and cancelling the dialog lead to showInterstitial once, through the dismiss
     * listener, so the main screen is reached either way.
     */
    private void showCrossDialog()
    {
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_cross_in_app);
        dialog.setCancelable(true);
        Button buttonInstall = dialog.findViewById(R.id.buttonInstallApp);
        buttonInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try
                {
                    // The market: scheme opens the store app. If no activity handles it,
                    // startActivity throws and the catch falls back to the same listing as a web
                    // URL.
                    Uri uri = Uri.parse("market://details?id=" + configuration.getCrossPackage());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                }catch (Exception ex)
                {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + configuration.getCrossPackage());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

                // Dismissing fires the dismiss listener below, so tapping install still goes on to
                // showInterstitial.
                dialog.dismiss();
            }
        });

        TextView title = dialog.findViewById(R.id.textViewCrossTitle);
        title.setText(configuration.getCrossTitle());
        TextView description = dialog.findViewById(R.id.textViewCrossDescription);
        description.setText(configuration.getCrossSubtitle());

        ImageView logoInApp = dialog.findViewById(R.id.imageViewCrossLogo);
        // Picasso loads the image asynchronously, so the dialog can show before the logo appears.
        Picasso.with(this).load(configuration.getCrossImage()).into(logoInApp);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showInterstitial();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // cancel() dismisses the dialog too, and the dismiss listener goes on from there.
            }
        });
        dialog.show();
    }

    /**
     * Tries the networks in a fixed priority order: Facebook, AdMob, Appnext, then StartApp, and
     * shows only the first one whose ad is loaded. The main screen is then opened by that
     * network's close callback; for StartApp that is the adHidden callback passed below. For
     * example, with an empty Facebook key and a loaded AdMob ad, AdMob shows and its onAdClosed
     * opens MainActivity. If no ad is ready, or any call throws, MainActivity opens at once.
     */
    private void showInterstitial()
    {
        try {
            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                facebookInterstitial.show();
            } else if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                admobInterstitial.show();
            } else if (appnextInterstitial != null && appnextInterstitial.isAdLoaded()) {
                appnextInterstitial.showAd();
            } else if (startAppAd != null && startAppAd.isReady()) {
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                        openMainActivity();
                    }

                    @Override
                    public void adDisplayed(Ad ad) {

                    }

                    @Override
                    public void adClicked(Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(Ad ad) {

                    }
                });
            } else
                openMainActivity();
        } catch (Exception ex)
        {
            openMainActivity();
        }
    }

    private void openMainActivity()
    {
        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
        // Passes the raw JSON string under the key "configuracion", not the parsed object.
        mainIntent.putExtra("configuracion", configurationJson);
        startActivity(mainIntent);
        // Finishing removes the start screen from the back stack, so Back from MainActivity does
        // not return here.
        this.finish();
    }

    /**
     * A non-static inner class, so the background step can write the activity's configuration
     * fields directly.
     */
    class ConfigLoadTask extends AsyncTask<String, String, Configuration>
    {

        @Override
        protected Configuration doInBackground(String... strings) {
            try {
                Connection connection = Jsoup.connect(strings[0]);
                connection.ignoreContentType(true);

                // Timeout of 7999 ms for connecting and reading, so a slow server ends in the
                // catch and a null result.
                connection.timeout(7999);
                String json = connection.get().wholeText();
                // the configuration JSON follows the #CAT# marker in the response
                String[] parts = json.split("#CAT#");
                // Takes the text after the first marker. For "x#CAT#{...}" this gives "{...}", and
                // any text after a second marker is dropped. If the marker is missing, indexing
                // parts[1] throws and the task returns null.
                json = parts[1];

                Type t = new TypeToken<Configuration>() {
                }.getType();
                Gson gson = new Gson();
                // The raw text is stored before parsing, so a Gson failure leaves
                // configurationJson set while the configuration field keeps its previous value.
                configurationJson = json;
                configuration = gson.fromJson(json, t);
                return configuration;
            } catch (Exception ex) {
                // onPostExecute still runs with null, and the later steps then fall through to
                // showInterstitial.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Configuration configuration) {
            super.onPostExecute(configuration);

            try {
                // loadAds reads the configuration field rather than this parameter; both hold the
                // same object after a successful load.
                loadAds();
            } catch (Exception ex) {
            }
            // The wait runs on its own thread so the UI thread is not blocked, which gives the ad
            // networks about four seconds to load before one is chosen.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        Thread.sleep(4000);

                    } catch (Exception ex) {
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This reads the onPostExecute parameter, which shadows the field. A
                            // non-empty cross package selects the promotion dialog, which goes on
                            // to showInterstitial when dismissed.
                            if (configuration!=null && configuration.getCrossPackage().length() > 0) {
                                showCrossDialog();

                            } else
                                showInterstitial();
                        }
                    });

                }
            }).start();
        }
    }

    private String configurationJson;
    private Configuration configuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // The configuration is only requested when both checks pass. Otherwise no task starts, and
        // no other code in this class leaves the start screen.
        if (EnvironmentCheck.isAllowed(this)) {
            if(!EnvironmentCheck.isRestricted()) {
                try {
                    // The cipher is built from one string resource and used to decrypt another
                    // into the request URL. Any failure is swallowed and no request is made.
                    StringCipher encryptor = new StringCipher(getString(R.string.merinutria));
                    String url = encryptor.decrypt(getString(R.string.meristationhost));
                    new ConfigLoadTask().execute(url);
                } catch (Exception ex) {
                }
            }
        }

        // Runs on every onCreate, whether or not the configuration was requested.
        incrementRateCount();

    }

    /**
     * Runs only with a non-empty StartApp ID. disableSplash turns off the SDK's own splash screen,
     * and the empty load listener means readiness is checked later through isReady in
     * showInterstitial.
     */
    private void initStartApp() {

        if (configuration.getStartapp().length()>0) {

            StartAppSDK.init(this, configuration.getStartapp(), true);
            StartAppAd.disableSplash();
            startAppAd = new StartAppAd(this);
            startAppAd.loadAd(new AdEventListener() {
                @Override
                public void onReceiveAd(Ad ad) {

                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {

                }
            });


        }
    }
    private void initAdmob(){

// Loading is asynchronous, so the listener set after loadAd still receives the callbacks. Only
// onAdClosed acts, by opening the main screen.
if (configuration.getAdmobInterstitial().length()>0) {


    admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
    admobInterstitial.setAdUnitId(configuration.getAdmobInterstitial());
    admobInterstitial.loadAd(new AdRequest.Builder().build());

    admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
        @Override
        public void onAdClosed() {
            openMainActivity();
        }

        @Override
        public void onAdFailedToLoad(int i) {

        }

        @Override
        public void onAdOpened() {

        }

        @Override
        public void onAdLoaded() {

        }

        @Override
        public void onAdImpression() {

        }
    });

}

    }

    /**
     * The ad is created and starts loading before its callbacks are attached. Only the close
     * callback acts, by opening the main screen.
     */
    private void initAppnext() {
        if (configuration.getAppnext().length()>0) {
            appnextInterstitial = new Interstitial(this, configuration.getAppnext());
            appnextInterstitial.loadAd();

            appnextInterstitial.setOnAdErrorCallback(new OnAdError() {
                @Override
                public void adError(String s) {

                }
            });

            appnextInterstitial.setOnAdClosedCallback(new OnAdClosed() {
                @Override
                public void onAdClosed() {
                    openMainActivity();
                }
            });
            appnextInterstitial.setOnAdClickedCallback(new OnAdClicked() {
                @Override
                public void adClicked() {

                }
            });
            appnextInterstitial.setOnAdLoadedCallback(new OnAdLoaded() {
                @Override
                public void adLoaded(String s, AppnextAdCreativeType appnextAdCreativeType) {

                }
            });
        }
    }

    private void initFacebook(){

        if (configuration.getFacebookInterstitial().length()>0) {
            // The Audience Network SDK is initialized before the interstitial is built. The
            // listener is attached before loadAd, so no callback is missed.
            AudienceNetworkAds.initialize(getApplicationContext());

            facebookInterstitial = new InterstitialAd(this, configuration.getFacebookInterstitial());
            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                    openMainActivity();
                }

                @Override
                public void onError(com.facebook.ads.Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

                }
            });

            facebookInterstitial.loadAd();


        }
    }

    /**
     * commit() writes synchronously, which the lint suppression allows. The first launch stores 1.
     */
    @SuppressLint("ApplySharedPref")
    private void incrementRateCount() {

        final SharedPreferences settings = getSharedPreferences(getString(R.string.preference_file), MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        // Reads the stored count (0 if absent) and writes it back plus one, with no upper bound.
        editor.putInt("rate_key", settings.getInt("rate_key", 0) + 1);
        editor.commit();
    }
}
