/*
 * Shows a single-column list of IPTV channels received as JSON and plays the tapped one after an
 * optional interstitial ad. onCreate parses the configuration and the channel list from intent
 * extras and builds the list. It then starts loading banners and interstitials from four ad
 * networks, skipping each network whose id in the configuration is empty. About 1.5 seconds later
 * at most one loaded banner is attached. A tap records the position and calls showInterstitial,
 * where an ad's close callback, or a direct call when no ad is ready, opens PlayerActivity with
 * that channel's URL; coming back from the player reloads every interstitial.
 */
package mx.brivetor.listm3u8.tvdemexico.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.lang.reflect.Type;
import java.util.List;

import mx.brivetor.listm3u8.tvdemexico.R;
import mx.brivetor.listm3u8.tvdemexico.adapter.ChannelAdapter;
import mx.brivetor.listm3u8.tvdemexico.blackmesa.Configuration;
import mx.brivetor.listm3u8.tvdemexico.blackmesa.IPTVChannel;

public class ChannelListActivity extends AppCompatActivity {

    /**
     * One interstitial per network. A field stays null when its id in the configuration is empty,
     * which is why showInterstitial tests for null before asking whether the ad is ready.
     */
    private com.google.android.gms.ads.InterstitialAd googleInterstitial;
    private Interstitial appnextInterstitial;
    private StartAppAd startAppInterstitial;
    private InterstitialAd facebookInterstitial;

    /**
     * Banner views are created and loaded up front but attached only by showBanner. Each loaded
     * flag below is set to true by its network's load callback and is never reset to false.
     */
    private com.google.android.gms.ads.AdView adMobBanner;
    private BannerView appnextBanner;
    private Banner startAppBanner;
    private AdView facebookBanner;
    private boolean adMobBannerLoaded = false;
    private boolean appnextBannerLoaded = false;
    private boolean startAppBannerLoaded = false;
    private boolean facebookBannerLoaded = false;
    /**
     * Container that receives the chosen banner. It is looked up in onCreate before DelayLoadTask
     * starts, so showBanner finds it set.
     */
    private RelativeLayout bannerLayout;

    /**
     * Channels parsed from the intent extra. Adapter positions index into this list, and
     * launchPlayer reads from it by selectedPosition.
     */
    private List<IPTVChannel> channels;
    /**
     * Position of the last tapped channel. It is written before showInterstitial, so a later
     * launchPlayer, even one fired from an ad's close callback, plays that channel.
     */
    int selectedPosition;
    private Configuration configuration;
    private String configJson;

    private RecyclerView recyclerView;
    private TextView noChannelsView;

    /**
     * Reads the URL when it runs, not when the tap happens, so it plays whatever selectedPosition
     * holds when the ad closes. Request code 105 is the value onActivityResult matches to reload
     * the interstitials after playback.
     */
    private void launchPlayer() {
        Intent intent = new Intent(getApplicationContext(), PlayerActivity.class);
        intent.putExtra("url_key", channels.get(selectedPosition).getUrl());
        startActivityForResult(intent, 105);
    }

    /**
     * Shows either the list or the empty-text view. With zero channels no adapter is set, so no
     * tap can reach showInterstitial. channels must be non-null here because size() is called on
     * it.
     */
    private void setupChannelList() {
        if (channels.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            noChannelsView.setVisibility(View.GONE);
            ChannelAdapter adapter = new ChannelAdapter(channels, this);
            adapter.refresh();
            // The click handler only stores the position and hands off to showInterstitial, which
            // decides whether an ad comes before playback.
            adapter.setOnItemClickListener(new ChannelAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    selectedPosition = position;
                    showInterstitial();
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            noChannelsView.setVisibility(View.VISIBLE);
        }
    }

    private void loadAdMobBanner() {
        // An empty ad unit id skips AdMob completely: adMobBanner stays null and its flag stays
        // false, so showBanner never picks it. A null id would throw here instead.
        if (configuration.getAdmobBanner().length() > 0) {
            adMobBanner = new com.google.android.gms.ads.AdView(this);
            adMobBanner.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            adMobBanner.setAdUnitId(configuration.getAdmobBanner());
            adMobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // This is the only AdMob callback with an effect: it makes this banner
                    // eligible for showBanner.
                    adMobBannerLoaded = true;
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adMobBanner.loadAd(adRequest);
        }
    }

    private void loadAppnextBanner() {
        // The same Appnext id is used as the banner placement here and as the interstitial
        // placement in loadAppnextInterstitial, so one empty value turns off both.
        if (configuration.getAppnext().length() > 0) {
            appnextBanner = new BannerView(this);
            appnextBanner.setPlacementId(configuration.getAppnext());
            appnextBanner.setBannerSize(BannerSize.BANNER);
            appnextBanner.setBannerListener(new BannerListener() {
                @Override
                public void adImpression() {
                    super.adImpression();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdLoaded(String bannerId, AppnextAdCreativeType creativeType) {
                    super.onAdLoaded(bannerId, creativeType);
                    // Marks the Appnext banner as eligible; the error callback leaves the flag
                    // false, so a failed load simply drops out of showBanner.
                    appnextBannerLoaded = true;
                }

                @Override
                public void onError(AppnextError appnextError) {
                    super.onError(appnextError);
                }
            });
            BannerAdRequest adRequest = new BannerAdRequest();
            appnextBanner.loadAd(adRequest);
        }
    }

    private void loadFacebookBanner() {
        if (configuration.getFacebookBanner().length() > 0) {
            // The Facebook placement id goes into the constructor rather than a setter.
            // BANNER_HEIGHT_50 matches the 50dp height of the other networks' standard banners.
            facebookBanner = new AdView(this, configuration.getFacebookBanner(), AdSize.BANNER_HEIGHT_50);
            facebookBanner.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Facebook's banner is first in showBanner's order, so once this flag is set
                    // no other network's banner is attached.
                    facebookBannerLoaded = true;
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            // Request an ad
            facebookBanner.loadAd();
        }
    }

    private void loadStartAppBanner() {
        // StartApp init and disableSplash are called here and again in loadStartAppInterstitial
        // with the same id, so neither loader depends on the other having run first.
        if (configuration.getStartapp().length() > 0) {
            StartAppSDK.init(this, configuration.getStartapp(), true);
            StartAppAd.disableSplash();
            startAppBanner = new Banner(this);
            startAppBanner.setBannerListener(new com.startapp.android.publish.ads.banner.BannerListener() {
                @Override
                public void onReceiveAd(View view) {
                    // Only a received ad sets the flag; failure and click callbacks do nothing.
                    startAppBannerLoaded = true;
                }

                @Override
                public void onFailedToReceiveAd(View view) {

                }

                @Override
                public void onClick(View view) {

                }
            });
            startAppBanner.loadAd();
        }
    }

    /**
     * The order of these calls does not set display priority. showBanner picks by whichever flags
     * are true when it runs, checking Facebook, AdMob, Appnext and StartApp in that order.
     */
    private void loadBanners() {
        loadAdMobBanner();
        loadAppnextBanner();
        loadFacebookBanner();
        loadStartAppBanner();
    }

    private void loadStartAppInterstitial() {
        // The empty listener leaves readiness to be polled later through isReady() in
        // showInterstitial.
        if (configuration.getStartapp().length() > 0) {
            StartAppSDK.init(this, configuration.getStartapp(), true);
            StartAppAd.disableSplash();
            startAppInterstitial = new StartAppAd(this);
            startAppInterstitial.loadAd(new AdEventListener() {
                @Override
                public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                }

                @Override
                public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                }
            });
        }
    }

    private void loadGoogleInterstitial() {
        // onAdClosed is the only AdMob interstitial callback with an effect: dismissing the ad
        // starts the player for the stored position.
        if (configuration.getAdmobInterstitial().length() > 0) {
            googleInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
            googleInterstitial.setAdUnitId(configuration.getAdmobInterstitial());
            AdRequest adRequest = new AdRequest.Builder().build();
            googleInterstitial.loadAd(adRequest);
            googleInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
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

                @Override
                public void onAdClosed() {
                    launchPlayer();
                }
            });
        }
    }

    private void loadAppnextInterstitial() {
        // Only the closed callback acts, by starting the player. The load, click and error
        // callbacks do nothing, so a failed load just leaves isAdLoaded() false and
        // showInterstitial moves on to the next network.
        if (configuration.getAppnext().length() > 0) {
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
                    launchPlayer();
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

    private void loadFacebookInterstitial() {
        if (configuration.getFacebookInterstitial().length() > 0) {
            // The Audience Network SDK is initialized before its interstitial is created. The
            // banner loader does not make this call, so it relies on nothing from this one.
            AudienceNetworkAds.initialize(this.getApplicationContext());
            facebookInterstitial = new InterstitialAd(this, configuration.getFacebookInterstitial());
            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Dismissal is the hand-off to playback for a Facebook interstitial. A shown
                    // ad that is never dismissed never starts the player.
                    launchPlayer();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            facebookInterstitial.loadAd();
        }
    }

    /**
     * Called from onCreate and again after each return from the player. Each call builds new ad
     * objects and replaces the previous instances held in the fields.
     */
    private void loadInterstitials() {
        loadGoogleInterstitial();
        loadFacebookInterstitial();
        loadStartAppInterstitial();
        loadAppnextInterstitial();
    }

    // Shows the first banner that has loaded, in network priority order.
    private void showBanner() {
        // Example: if the AdMob and StartApp banners both loaded within the 1.5 seconds, only the
        // AdMob view is added. A banner that finishes loading after this runs is never attached,
        // and if no flag is set the layout stays empty.
        if (facebookBannerLoaded) {
            bannerLayout.addView(facebookBanner);
        } else if (adMobBannerLoaded) {
            bannerLayout.addView(adMobBanner);
        } else if (appnextBannerLoaded) {
            bannerLayout.addView(appnextBanner);
        } else if (startAppBannerLoaded) {
            bannerLayout.addView(startAppBanner);
        }
    }

    // Shows the first ready interstitial; the player starts once it is closed, or right away if none is ready.
    private void showInterstitial() {
        // Priority is Facebook, then AdMob, Appnext and StartApp. Any exception while checking or
        // showing an ad falls through to launchPlayer, so a failing ad SDK call still leads to
        // playback.
        try {
            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                facebookInterstitial.show();
            } else if (googleInterstitial != null && googleInterstitial.isLoaded()) {
                googleInterstitial.show();
            } else if (appnextInterstitial != null && appnextInterstitial.isAdLoaded()) {
                appnextInterstitial.showAd();
            } else if (startAppInterstitial != null && startAppInterstitial.isReady()) {
                // StartApp receives its display listener when the ad is shown rather than when it
                // is loaded; adHidden is what starts the player.
                startAppInterstitial.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                        launchPlayer();
                    }

                    @Override
                    public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                    }

                    @Override
                    public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                    }
                });
            } else {
                // Also reached when every configured id was empty, because all four fields then
                // stay null.
                launchPlayer();
            }
        }catch (Exception e) {
            launchPlayer();
        }
    }

    // Waits 1.5 seconds for the banners to load, then shows one on the UI thread.
    private class DelayLoadTask extends AsyncTask<Void, String, String> {
        @Override
        protected String doInBackground(Void... voids) {
            // doInBackground only starts a second thread and returns at once. That thread sleeps
            // 1500 ms and then posts showBanner to the UI thread, because addView must run there.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1500);
                    } catch (Exception e) {}
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showBanner();
                        }
                    });
                }
            });
            t.start();
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 105 is the code launchPlayer uses, so only returning from the player reloads the
        // interstitials.
        if (requestCode == 105) {
            loadInterstitials();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_channels);
        // Toolbar setup failures are swallowed so that the list still loads; the back arrow simply
        // finishes the activity.
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(R.string.channel_list);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_white_24);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } catch (Exception e) {}

        // The TypeToken keeps the generic element type, which a class literal cannot carry, so
        // Gson builds IPTVChannel objects instead of maps.
        Type listType = new TypeToken<List<IPTVChannel>>() {}.getType();
        Gson gson = new Gson();

        // getExtras() must be non-null and must carry both the configuracion and the channel_list
        // strings. Every ad loader then calls getters on the resulting configuration.
        configJson = getIntent().getExtras().getString("configuracion");
        Type confType = new TypeToken<Configuration>() {}.getType();
        configuration = gson.fromJson(configJson, confType);

        String channelsJson = getIntent().getExtras().getString("channel_list");
        channels = gson.fromJson(channelsJson, listType);
        noChannelsView = findViewById(R.id.textViewNoChannels);
        recyclerView = findViewById(R.id.recyclerViewChannels);
        // A span count of 1 makes the grid a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        setupChannelList();
        // Ads are set up after the list, and their errors are swallowed, so an ad failure leaves
        // the list usable. A throw in loadBanners skips loadInterstitials and the banner delay,
        // and taps then go straight to the player.
        try {
            bannerLayout = findViewById(R.id.layoutBanner);
            loadBanners();
            loadInterstitials();
            new DelayLoadTask().execute();
        } catch (Exception e) {}
    }
}
