/*
 * Lists the saved IPTV playlists and opens a playlist's channels or the favourites screen, with
 * banner and interstitial ads around that navigation. onCreate parses the "configuracion" extra
 * into a Configuration and starts the Sugar ORM. Depending on the auto-update preference, it then
 * either downloads every saved playlist again through UpdateUrlsTask or only reads the playlists
 * from the database. Adding or refreshing a playlist goes through AddUrlTask: it downloads the
 * text with Jsoup, parses it with M3uParser, saves it, reloads iptvUrlList and rebuilds the
 * RecyclerView adapter. Navigation happens in steps. A click sets listMode and selectedIndex,
 * showInterstitialThenNavigate shows the first ready interstitial, and openSelectedScreen runs
 * either at once or from that ad's close callback, then reloads every interstitial.
 */
package mx.brivetor.listm3u8.tvdemexico.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orm.SugarContext;
import com.orm.query.Select;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

import app.iptv.lists.m3u.adapter.IptvUrlAdapter;
import app.iptv.lists.m3u.parser.M3uParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import mx.brivetor.listm3u8.tvdemexico.R;
import mx.brivetor.listm3u8.tvdemexico.blackmesa.Configuration;
import mx.brivetor.listm3u8.tvdemexico.blackmesa.IPTVUrl;

public class MainActivity extends AppCompatActivity
{
    /**
     * Shown in place of the RecyclerView whenever iptvUrlList is empty.
     */
    private TextView emptyView;
    private RecyclerView recyclerView;
    private RelativeLayout adContainer;
    /**
     * The four interstitial fields stay null for any network whose id in config is empty.
     * showInterstitialThenNavigate checks each one for null before asking whether it is ready.
     */
    private InterstitialAd facebookInterstitial;

    /**
     * Set true only by each banner's load callback. showLoadedAd reads them once, after the delay
     * in ShowAdTask.
     */
    private boolean facebookLoaded,
                    appnextLoaded,
                    startAppLoaded,
                    adMobLoaded;

    private AdView facebookBanner;
    private com.google.android.gms.ads.AdView adMobBanner;
    private Interstitial appnextInterstitial;
    private com.startapp.android.publish.ads.banner.Banner startAppBanner;
    private com.appnext.banners.BannerView appnextBanner;

    /**
     * The position tapped in the adapter, which is built over iptvUrlList, so it indexes that list
     * directly. It must be set before showInterstitialThenNavigate, because openSelectedScreen may
     * read it later from an ad's close callback.
     */
    private int selectedIndex;

    /**
     * Replaced as a whole by loadUrls whenever the database is read again. Adapters built earlier
     * keep the list object they were given.
     */
    private List<IPTVUrl> iptvUrlList =new ArrayList<IPTVUrl>();
    private StartAppAd startAppInterstitial;
    private Configuration config;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    /**
     * Kept as the raw JSON so it can be passed unchanged as the "configuracion" extra to the
     * channel, favourites and help screens.
     */
    private String configJson;

    /**
     * Holds either "open_list" or "favs". openSelectedScreen compares it by string, and with any
     * other value it opens nothing and only reloads the interstitials.
     */
    private String listMode= "open_list";

    /**
     * Starts with the playlist mode and all banner flags false, so no banner counts as loaded
     * before its callback.
     */
    public MainActivity() {
        iptvUrlList = new ArrayList<>();
        facebookLoaded=false;
        appnextLoaded=false;
        startAppLoaded =false;
        adMobLoaded=false;
        listMode="open_list";
    }

    private void showAddUrlDialog()
    {
        //MOSTRAR DIALOGO PARA AGREGAR LA URL DEL IPTV
        Dialog dialog = new Dialog(MainActivity.this);
        // Because the dialog can't be cancelled, only the two buttons close it. Add dismisses the
        // dialog right away, while AddUrlTask is still downloading, so a later failure shows up as
        // a toast rather than in the dialog.
        dialog.setContentView(R.layout.dialog_add_iptvurl);
        dialog.setCancelable(false);
        final Button buttonAdd = dialog.findViewById(R.id.buttonAdd);
        final Button buttonCancel = dialog.findViewById(R.id.buttonCancel);
        final EditText editTextUrl = dialog.findViewById(R.id.editTextIptvUrl);
        final EditText editTextName = dialog.findViewById(R.id.editTextIptvName);

        buttonCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The name and URL are taken as typed and are not checked here. An empty or
                // invalid URL makes the Jsoup download fail inside AddUrlTask.
                IPTVUrl url = new IPTVUrl();
                url.setName(editTextName.getText().toString());
                url.setUrl(editTextUrl.getText().toString());
                new AddUrlTask().execute(url);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Uses the same fixed priority as the banner choice elsewhere: Facebook, AdMob, Appnext,
     * StartApp. At most one banner is added, and none if no flag is set.
     */
    private void showLoadedAd() {

        if (facebookLoaded) {
            adContainer.addView(facebookBanner);
        } else if (adMobLoaded) {
            adContainer.addView(adMobBanner);
        } else if (appnextLoaded) {
            adContainer.addView(appnextBanner);
        } else if (startAppLoaded) {
            adContainer.addView(startAppBanner);
        }
    }

    /**
     * A ready network does not navigate here. Its close callback does: AdMob onAdClosed, Facebook
     * onInterstitialDismissed, Appnext onAdClosed, StartApp adHidden. The user reaches the next
     * screen only after the ad goes away.
     */
    private void showInterstitialThenNavigate() {

        try {

            // The checks follow a fixed priority and stop at the first ready ad. Only StartApp
            // gets its close handler here, at show time; the other three networks registered
            // theirs when their interstitials were loaded.
            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                facebookInterstitial.show();
            } else if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                adMobInterstitial.show();
            } else if (appnextInterstitial != null && appnextInterstitial.isAdLoaded()) {
                appnextInterstitial.showAd();
            } else if (startAppInterstitial != null && startAppInterstitial.isReady()) {
                startAppInterstitial.showAd(new com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener() {


                    @Override
                    public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {

                        openSelectedScreen();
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
                // When no network has an ad ready, the screen opens at once without an
                // interstitial.
                openSelectedScreen();
            }
        } catch (Exception x) {
            // Any exception while showing an ad still leads to navigation, so the tap is never
            // lost.
            openSelectedScreen();
        }
    }

    /**
     * Example: with listMode "open_list" and selectedIndex 2, the third playlist's channelsJson is
     * sent as the "channel_list" extra, along with the configuration. After any branch, including
     * when no branch matches, every interstitial is loaded again so the next navigation has fresh
     * ads to check.
     */
    private void openSelectedScreen() {
        //VALIDA EL MODO DE LA LISTA
        if (listMode.equals("open_list"))
        {
            Intent intent = new Intent(getApplicationContext(), ChannelListActivity.class);
            intent.putExtra("channel_list", iptvUrlList.get(selectedIndex).getChannelsJson());
            intent.putExtra("configuracion", configJson);
            startActivity(intent);

        } else if (listMode.equals("favs"))
        {
            Intent intent = new Intent(this, FavoriteChannelsActivity.class);
            intent.putExtra("configuracion", configJson);
            startActivity(intent);
        }

        loadInterstitials();
    }

    /**
     * Builds a new adapter on every call instead of updating the old one. Delete and click
     * positions therefore always match the current iptvUrlList. Any error while building the
     * adapter is swallowed and the previous adapter stays in place.
     */
    private void refreshUrlList() {

            if (iptvUrlList.size() > 0)
            {
                //SI YA TENGO DATOS LOS MUESTRO
                try
                {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    IptvUrlAdapter recyclerViewAdapter = new IptvUrlAdapter(iptvUrlList, MainActivity.this);
                    recyclerViewAdapter.refresh();
                    recyclerViewAdapter.setOnItemActionListener(new IptvUrlAdapter.OnItemActionListener() {
                        @Override
                        public void onItemClick(int posicion, View vista) {
                            //ABRIR LA LISTA DE CANALES
                            listMode = "open_list";
                            // Records the tapped position before showing the ad, because
                            // navigation may happen later, from the ad's close callback.
                            selectedIndex = posicion;
                            showInterstitialThenNavigate();

                        }

                        @Override
                        public void onDeleteClick(int posicion, View vista)
                        {
                            // The database row is deleted before the list entry is removed. After
                            // remove, that position would point at the next playlist.
                            iptvUrlList.get(posicion).delete();
                            iptvUrlList.remove(posicion);
                            refreshUrlList();
                        }
                    });
                    recyclerView.setAdapter(recyclerViewAdapter);
                } catch (Exception x) {
                }

            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces iptvUrlList with every saved row. If SQLite throws, the previous list is kept.
     */
    private void loadUrls() {
        try {
            //LISTAR LAS URL DE IPTV
            iptvUrlList = Select.from(IPTVUrl.class).list();
        } catch (SQLiteException x) {
        }
    }

    /**
     * Creates the AdMob banner only for a non-empty id. Otherwise adMobBanner stays null and
     * showLoadedAd skips it, because adMobLoaded never becomes true.
     */
    private void loadAdMobBanner() 
    {
        if(config.getAdmobBanner().length()>0) {
            //LOAD ADMOB BANNER
            adMobBanner = new com.google.android.gms.ads.AdView(this);
            adMobBanner.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            adMobBanner.setAdUnitId(config.getAdmobBanner());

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
					// Only onAdLoaded() marks the AdMob banner as loaded.
					adMobLoaded = true;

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

    /**
     * The Appnext id from config is used as the placement id. Only onAdLoaded sets appnextLoaded.
     */
    private void loadAppnextBanner() 
    {
        if(config.getAppnext().length()>0) {

            appnextBanner = new BannerView(this);

            appnextBanner.setPlacementId(config.getAppnext());

            appnextBanner.setBannerSize(com.appnext.banners.BannerSize.BANNER);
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
                public void onAdLoaded(String s, AppnextAdCreativeType appnextAdCreativeType) {
                    super.onAdLoaded(s, appnextAdCreativeType);
                    appnextLoaded = true;
                }

                @Override
                public void onError(AppnextError appnextError) {
                    super.onError(appnextError);
                }
            });

            appnextBanner.loadAd(new BannerAdRequest());
        }
    }

    /**
     * The placement id is passed to the constructor with a 50dp-high size. Only onAdLoaded sets
     * facebookLoaded, and errors are ignored, so the flag stays false when loading fails.
     */
    private void loadFacebookBanner()
    {
        if(config.getFacebookBanner().length()>0) {

            //LOAD FACEBOOK BANNER
            facebookBanner = new AdView(this, config.getFacebookBanner(), AdSize.BANNER_HEIGHT_50);


            facebookBanner.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(com.facebook.ads.Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {

                    facebookLoaded = true;
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {

                }
            });

            //PRELOAD AD
            facebookBanner.loadAd();

        }
    }

    /**
     * Initializes the StartApp SDK and turns off its splash before building the banner. Only
     * onReceiveAd sets startAppLoaded.
     */
    private void loadStartAppBanner()
    {
        if(config.getStartapp().length()>0) {

            StartAppSDK.init(this, config.getStartapp(), true);
            StartAppAd.disableSplash();

            startAppBanner = new com.startapp.android.publish.ads.banner.Banner(this);
            startAppBanner.setBannerListener(new com.startapp.android.publish.ads.banner.BannerListener() {
                @Override
                public void onReceiveAd(View view) {

                    startAppLoaded = true;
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
     * Sets the order in which requests are sent. Which banner is shown is decided by
     * showLoadedAd's own order.
     */
    private void loadBanners()
    {
        loadAdMobBanner();
        loadAppnextBanner();
        loadFacebookBanner();
        loadStartAppBanner();
    }



    /**
     * Creates a new StartAppAd and starts loading it. Both load callbacks are empty, so readiness
     * is read later through isReady, and the close handler is attached only when the ad is shown.
     */
    private void loadStartAppInterstitial()
    {
        if (config.getStartapp().length() > 0)
        {
            StartAppSDK.init(this, config.getStartapp(), true);
            StartAppAd.disableSplash();
            startAppInterstitial = new StartAppAd(this);
            startAppInterstitial.loadAd(new com.startapp.android.publish.adsCommon.adListeners.AdEventListener()
            {
                @Override
                public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad)
                {
                }

                @Override
                public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad)
                {
                }
            });
        }
    }

    /**
     * Builds a new AdMob interstitial each time it is called. The earlier object is replaced, so
     * only the newest one is checked with isLoaded.
     */
    private void loadAdMobInterstitial()
    {
        if (config.getAdmobInterstitial().length() > 0) {
            adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
            adMobInterstitial.setAdUnitId(config.getAdmobInterstitial());
            adMobInterstitial.loadAd(new AdRequest.Builder().build());
            // The listener is attached after loadAd. Its onAdClosed() callback continues navigation,
            // so the AdMob ad must close before the next screen opens.
            adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {

                    openSelectedScreen();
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
     * All callbacks are set after loadAd, and only the close callback does anything: it continues
     * navigation. Readiness is checked later with isAdLoaded.
     */
    private void loadAppnextInterstitial()
    {
        if (config.getAppnext().length() > 0) {
            appnextInterstitial = new Interstitial(this, config.getAppnext());
            appnextInterstitial.loadAd();

            appnextInterstitial.setOnAdErrorCallback(new OnAdError() {
                @Override
                public void adError(String error) {
                }
            });
            appnextInterstitial.setOnAdClosedCallback(new OnAdClosed() {
                @Override
                public void onAdClosed() {
                    openSelectedScreen();
                }
            });

            appnextInterstitial.setOnAdClickedCallback(new OnAdClicked() {
                @Override
                public void adClicked() {
                }
            });

            appnextInterstitial.setOnAdLoadedCallback(new OnAdLoaded() {
                @Override
                public void adLoaded(String bannerId, AppnextAdCreativeType creativeType) {
                }
            });
        }
    }

    /**
     * Initializes the Audience Network SDK before creating the ad, and sets the listener before
     * loadAd. Dismissing the ad continues navigation, while errors are ignored, so a failed ad is
     * simply not ready later.
     */
    private void loadFacebookInterstitial()
    {
        if (config.getFacebookInterstitial().length() > 0) {
            AudienceNetworkAds.initialize(getApplicationContext());
            facebookInterstitial = new InterstitialAd(this, config.getFacebookInterstitial());
            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

                    openSelectedScreen();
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
            });
            facebookInterstitial.loadAd();
        }
    }

    /**
     * Called from onCreate and again after each navigation. It replaces every interstitial object
     * whose network id is configured.
     */
    private void loadInterstitials()
    {
        loadAdMobInterstitial();
        loadFacebookInterstitial();
        loadStartAppInterstitial();
        loadAppnextInterstitial();
    }

    /**
     * The result comes entirely from M3uParser.
     */
    private IPTVUrl parseUrl(String playlist) 
    {
        return new M3uParser().parse(playlist);
    }

    /**
     * Reads the "rate_key" counter from the app's private preference file, where a missing value
     * counts as 0. The dialog appears only when the count is exactly 2, 10 or 20, and this method
     * never changes the counter. For example, a count of 3 shows nothing.
     */
    private void showRateDialog() 
    {
        SharedPreferences prefs = this.getSharedPreferences(getString(R.string.preference_file),MODE_PRIVATE);
        int rateAppCount = prefs.getInt("rate_key",0);

        if(rateAppCount==2 || rateAppCount==10 || rateAppCount==20) {

            final Dialog rateDialog = new Dialog(MainActivity.this);
            rateDialog.setContentView(R.layout.dialog_rateus);
            rateDialog.setCancelable(false);

            Button buttonYes = rateDialog.findViewById(R.id.buttonYesRate);
            Button buttonNo = rateDialog.findViewById(R.id.buttonNoRate);
            buttonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    rateDialog.dismiss();
                }
            });
            buttonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //intent rate app no market
                    Uri uri;
                    Intent intent;
                    try {

                        // Tries the store app's market URI first. If starting it throws, for
                        // example because no app handles that scheme, the same package is opened
                        // on the store's web page instead.
                        uri = Uri.parse("market://details?id="+getPackageName());
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception x)
                    {
                        uri = Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName());
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }

                }
            });

            rateDialog.show();
        }
    }

    /**
     * Re-adds each saved playlist through AddUrlTask, which downloads and re-parses it and saves it
     * over the same row. A failed download leaves the saved row as it was.
     */
    class UpdateUrlsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Reads every saved row on the background thread and starts one AddUrlTask for each. Each
         * row carries its own id, so the later save overwrites that row. With no saved rows no
         * AddUrlTask runs, so refreshUrlList is not called on this path.
         */
        @Override
        protected Void doInBackground(Void... params) {

            try{
                List<IPTVUrl> savedUrls =  Select.from(IPTVUrl.class).list();
                for(IPTVUrl savedUrl : savedUrls)
                {
                    new AddUrlTask().execute(savedUrl);
                }


            } catch(Exception x)
            {
                x.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
        }
    }

    /**
     * Downloads the playlist in the background, then parses and saves it on the UI thread. Name,
     * URL and id (null for a new playlist) are kept in fields because onPostExecute receives only
     * the downloaded text.
     */
    class AddUrlTask extends AsyncTask<IPTVUrl, String, String> {

        /**
         * Written in doInBackground and read in onPostExecute. Each task instance handles one
         * playlist, so they are not shared between downloads.
         */
        private String playlistUrl;
        private String playlistName;
        private Long playlistId;

        /**
         * Only the first argument is used.
         */
        protected String doInBackground(IPTVUrl... urls) {

            String playlist="";

            try
            {
                playlistName=urls[0].getName();
                playlistUrl=urls[0].getUrl();
                playlistId=urls[0].getId();
                Connection c = Jsoup.connect(urls[0].getUrl());
                // Without ignoreContentType, Jsoup rejects responses that are not HTML or XML, and
                // an M3U playlist is usually served as plain text. The 10000 ms timeout is 10
                // seconds.
                c.ignoreContentType(true);
                c.timeout(10000);
                playlist = c.get().wholeText();


            } catch(Exception x)
            {
                x.printStackTrace();
                // Any failure, such as a bad URL, no network or a timeout, returns null, and
                // onPostExecute receives that null.
                playlist = null;
            }


            return playlist;
        }

        /**
         * Runs on the UI thread. The parsed object takes the name, URL and id saved earlier; save
         * updates the row with that id or inserts a new one; then the list is read again and
         * redrawn. Any exception shows the error toast, and a failure before save leaves the
         * database unchanged.
         */
        @Override
        protected void onPostExecute(String playlist) {

            super.onPostExecute(playlist);

            try
            {
                IPTVUrl url = parseUrl(playlist);
                url.setName(playlistName);
                url.setUrl(playlistUrl);
                url.setId(playlistId);
                url.save();
                loadUrls();
                refreshUrlList();
            } catch(Exception x)
            {
                Toast.makeText(MainActivity.this, getString(R.string.iptvurl_error_adding), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Works like the help screen's delayed task. doInBackground starts a thread and returns null
     * at once; that thread waits and then runs showLoadedAd on the UI thread, because adContainer
     * is a view.
     */
    private class ShowAdTask extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... params) {

            Thread runner = new Thread(new Runnable() {
                @Override
                public void run() {
                    // give the banners time to load before showing one
                    try { Thread.sleep(1500); } catch (Exception x) {}

                    runOnUiThread(new Runnable() {
                        public void run() {
                            showLoadedAd();
                        }
                    });
                }
            });

            runner.start();


            return null;
        }

    }

	/**
	 * Order matters. Config is parsed before any ad loader reads it, and the ORM is started before
	 * any playlist is read or saved. Banners and interstitials each sit in their own try, so a
	 * failure in one does not stop the other or the rate dialog.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        //CARGA LA CONFIGURACION
        configJson =getIntent().getExtras().getString("configuracion");
        // Config must be parsed before the banner and interstitial loaders, which all read their
        // ids from it. Sugar ORM is started right after, before any Select or save in loadUrls or
        // the update tasks.
        Type type = new TypeToken<Configuration>(){}.getType();
        Gson gson = new Gson();
        config =gson.fromJson(configJson,type);


        //ORM DATABASE MANAGER
        SugarContext.init(this);

        SharedPreferences sharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(this);

        // Auto-update defaults to true when the preference has never been saved.
        boolean autoUpdateUrls = sharedPreferences.getBoolean(getString(R.string.key_auto_update),true);

        //CARGA EL RECYCLERVIEW DE LAS URL IPTV
        recyclerView =  findViewById(R.id.recyclerViewIptvUrl);
        // A grid with one column, so each playlist takes a full row.
        recyclerView.setLayoutManager(new GridLayoutManager(MainActivity.this,1));
        emptyView = findViewById(R.id.textViewNoIptvUrls);

        // With auto-update on, the list is shown as the AddUrlTask runs finish. With it off, the
        // saved rows are read and shown at once.
        if(autoUpdateUrls) {
            new UpdateUrlsTask().execute();
        } else {
            loadUrls();
            refreshUrlList();
        }

        //CAPTURAR EL CLICK DEL BOTON DE AGREGAR
        FloatingActionButton buttonAddUrl = findViewById(R.id.floatingActionButton);
        buttonAddUrl.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {

                showAddUrlDialog();
            }
        });

        //LOAD BANNERS
        try
        {
            // adContainer must be assigned before ShowAdTask's delayed showLoadedAd adds a banner
            // to it.
            adContainer = findViewById(R.id.layoutBanner);
            loadBanners();
            new ShowAdTask().execute();

        }
        catch(Exception x)
        {
        }

        //LOAD INTERSTITIALS
        try
        {
            loadInterstitials();

        }
        catch(Exception x)
        {
        }

        //RATE US
        showRateDialog();
    }

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar_menu, menu);
        return true;
    }

    /**
     * Closes the Sugar ORM context that onCreate opened, before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        SugarContext.terminate();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id==R.id.action_settings)
        {
            // Settings opens without extras. Help receives configJson because HelpActivity parses
            // the "configuracion" extra to load its page and banners.
            Intent setIntent = new Intent(this,PreferencesActivity.class);
            startActivity(setIntent);
            return  true;

        }
        else if(id==R.id.action_help)
        {
            Intent setIntent = new Intent(this,HelpActivity.class);
            setIntent.putExtra("configuracion",configJson);
            startActivity(setIntent);
            return true;
        }
        else if(id==R.id.action_favorite)
        {
            // The favourites branch has no return of its own. It sets the mode, lets the
            // interstitial flow open FavoriteChannelsActivity, then falls through to super for the
            // return value.
            listMode="favs";

            showInterstitialThenNavigate();

        }


        return super.onOptionsItemSelected(item);
    }

}
