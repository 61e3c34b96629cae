/*
 * Holds the remote settings that Gson parses from the downloaded JSON: server and help URLs, ad
 * unit keys for each network, and the cross-promotion image, title, subtitle and package. Gson
 * fills the private fields by matching their names to JSON keys, and a key missing from the JSON
 * leaves its field null. StartActivity treats an empty ad key or cross package as turned off. The
 * class only has getters.
 */
package mx.brivetor.listm3u8.tvdemexico.blackmesa;

public class Configuration {
    /**
     * Has no getter in this class, so only Gson sets it.
     */
    private String urlServer;
    private String urlHelp;
    private String facebookBanner;
    private String facebookInterstitial;
    private String admobBanner;
    private String admobInterstitial;
    private String appnext;
    private String startapp;
    private String crossImage;
    private String crossTitle;
    private String crossSubtitle;
    private String crossPackage;

    public String getUrlHelp() {
        return urlHelp;
    }

    public String getFacebookBanner() {
        return facebookBanner;
    }

    public String getFacebookInterstitial() {
        return facebookInterstitial;
    }

    public String getAdmobBanner() {
        return admobBanner;
    }

    public String getAdmobInterstitial() {
        return admobInterstitial;
    }

    public String getAppnext() {
        return appnext;
    }

    public String getStartapp() {
        return startapp;
    }

    public String getCrossImage() {
        return crossImage;
    }

    public String getCrossTitle() {
        return crossTitle;
    }

    public String getCrossSubtitle() {
        return crossSubtitle;
    }

    public String getCrossPackage() {
        return crossPackage;
    }
}
