/*
 * Shows a help page and at most one banner ad. onCreate parses the "configuracion" extra as JSON
 * into a Configuration, loads the asset page that configuration names into the WebView, and then
 * requests a banner from each of four ad networks whose id in the configuration is non-empty. Each
 * network's load callback sets its own flag. About 1.5 seconds later, DelayedAdTask runs
 * showLoadedAd on the UI thread, and that method adds the first loaded banner to layoutBanner in
 * the order Facebook, AdMob, Appnext, StartApp. showLoadedAd is called only from that delayed
 * task, so a banner that loads after the check is not added.
 */
package mx.brivetor.listm3u8.tvdemexico.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.lang.reflect.Type;

import mx.brivetor.listm3u8.tvdemexico.R;
import mx.brivetor.listm3u8.tvdemexico.blackmesa.Configuration;

public class HelpActivity extends AppCompatActivity
{   
    /**
     * Banner views stay null unless their loader runs with a non-empty id in config. showLoadedAd
     * adds one of them only when its flag is set.
     */
    private AdView facebookBanner;
    private com.google.android.gms.ads.AdView adMobBanner;
    private BannerView appnextBanner;
    private Banner startAppBanner;

    /**
     * Only the matching network's load callback sets a flag to true, and showLoadedAd reads the
     * flags. They start false, so a network with no configured id is never picked.
     */
    private boolean  facebookLoaded,
            		 appnextLoaded,
                     startAppLoaded,
            		 adMobLoaded;

    /**
     * Parsed in onCreate. Every banner loader reads its ad id from this object, so loadBanners
     * must run after the parse.
     */
    private Configuration config;
    private String configuracion;
    /**
     * Looked up in onCreate before loadBanners runs. showLoadedAd adds the chosen banner here.
     */
    private RelativeLayout layoutBanner;

    /**
     * Clears all four loaded flags so no banner counts as ready before its callback fires.
     */
    public HelpActivity() 
    {
    	facebookLoaded=false;
        appnextLoaded=false;
        startAppLoaded=false;
        adMobLoaded=false;
    }

    /**
     * Handles the toolbar's up arrow the same way as the back key. Returning true marks the event
     * as handled.
     */
    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return true;
    }

    /**
     * Builds the view only when an AdMob banner id is configured. Otherwise adMobBanner stays
     * null, adMobLoaded stays false, and showLoadedAd skips this network.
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

            // onAdLoaded() is the only callback here that marks the AdMob banner as loaded.
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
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

        // loadAd returns at once. The result arrives later through the listener, and only
        // onAdLoaded marks the banner ready.
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobBanner.loadAd(adRequest);
    }
    }

    /**
     * Uses the same pattern as the AdMob loader. The Appnext id from config serves as the
     * placement id, and only onAdLoaded sets appnextLoaded.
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
     * The placement id is passed to the AdView constructor with a 50dp-high size. Only onAdLoaded
     * sets facebookLoaded, and the other callbacks do nothing.
     */
    private void loadFacebookBanner()
    {
        if(config.getFacebookBanner().length()>0) {

            //LOAD FACEBOOK BANNER
            facebookBanner = new AdView(this, config.getFacebookBanner(), AdSize.BANNER_HEIGHT_50);


            facebookBanner.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {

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
     * Initializes the StartApp SDK with the configured id and turns off its splash before building
     * the banner. Only onReceiveAd sets startAppLoaded.
     */
    private void loadStartAppBanner()
    {
        if(config.getStartapp().length()>0) {

            StartAppSDK.init(this, config.getStartapp(), true);
            StartAppAd.disableSplash();

            startAppBanner = new Banner(this);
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
     * Sets the order in which requests are sent, not the display priority. showLoadedAd picks the
     * banner in its own order.
     */
    private void loadBanners()
    {
        loadAdMobBanner();
        loadAppnextBanner();
        loadFacebookBanner();
        loadStartAppBanner();
    }

    /**
     * The else-if chain adds at most one banner. For example, if AdMob and StartApp have both
     * loaded, only the AdMob view is added. If none has loaded, the container stays empty.
     */
    private void showLoadedAd() {

    	if(facebookLoaded){
            layoutBanner.addView(facebookBanner);
        }
        else if(adMobLoaded){
            layoutBanner.addView(adMobBanner);
        }
        else if(appnextLoaded){
            layoutBanner.addView(appnextBanner);
        }else if(startAppLoaded){
            layoutBanner.addView(startAppBanner);
        }

    }

    /**
     * doInBackground starts a separate thread and returns null right away. That thread waits, then
     * posts showLoadedAd back to the UI thread, because layoutBanner is a view and must be changed
     * on the thread that created it.
     */
    private class DelayedAdTask extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... params) {

        
            Thread runner  = new Thread(new Runnable() {

                    @Override
                    public void run() {

                    	 // give the banners time to load before showing one
                    	 try{ Thread.sleep(1500); }catch(Exception x){};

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

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help);

        //INICIALIZA LA TOOLBAR
        try
        {
            // A failure while setting up the toolbar is caught, so the configuration, help page
            // and banners below still load. A tap on the navigation icon finishes the activity.
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(R.string.action_help);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_white_24);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });
        } catch(Exception x)
        {
        }

        //CARGA LA CONFIGURACION
        configuracion=getIntent().getExtras().getString("configuracion");
        // The launching intent must carry a "configuracion" string extra. This parse is not inside
        // a try, unlike the steps that follow.
        Type type = new TypeToken<Configuration>(){}.getType();
        Gson gson = new Gson();
        config = gson.fromJson(configuracion,type);


        //MOSTRAR LA INFORMACION SOBRE LA APP
        try
        {
            // Parses the same extra a second time into helpConfig. Any exception in this block is
            // swallowed, and the WebView then shows nothing.
            Type tipo = new TypeToken<Configuration>(){}.getType();
            Gson helpGson = new Gson();
            Configuration helpConfig = helpGson.fromJson(getIntent().getExtras().getString("configuracion"),tipo);
            WebView webView=findViewById(R.id.webView);
            // getUrlHelp() is a path relative to the app's assets folder.
            webView.loadUrl("file:///android_asset/"+helpConfig.getUrlHelp());

        }
        catch(Exception x)
        {
        }

        //LOAD BANNERS
        try
        {
            // The container must be found before the banners are requested and the delayed show is
            // scheduled. If a loader throws, the loaders after it are skipped and DelayedAdTask is
            // never started.
            layoutBanner = findViewById(R.id.layoutBanner);
            loadBanners();
            new DelayedAdTask().execute();

        }
        catch(Exception x)
        {
        }

    	
    }
}
