package com.galvovex.product.config;

/**
 * The site's app settings (res/values/site_config.xml): logo, top-bar style, gray mode, theme colour,
 * service terms, share template and video continue-play. ReaderApplication holds one of these under
 * the names appConfig, configBean and shareConfig.
 */
public class AppConfig {

    private String logo;
    private int topSyle;
    private int turnGray;
    private String themeColor;
    private ServiceTerms serviceTerms;
    private ShareTemplate shareTemplate;
    public boolean continuePlay;

    public AppConfig(String logo, int topSyle, int turnGray, String themeColor, ServiceTerms serviceTerms,
                     ShareTemplate shareTemplate, boolean continuePlay) {
        this.logo = logo;
        this.topSyle = topSyle;
        this.turnGray = turnGray;
        this.themeColor = themeColor;
        this.serviceTerms = serviceTerms;
        this.shareTemplate = shareTemplate;
        this.continuePlay = continuePlay;
    }

    /** The logo image url of the home bar ("" for none). */
    public String getLogo() {
        return logo;
    }

    /** The top-bar style: 0 title text, 1 logo image. */
    public int getTopSyle() {
        return topSyle;
    }

    /** 1 when the whole app is shown in gray (mourning days). */
    public int getTurnGray() {
        return turnGray;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public ServiceTerms getServiceTerms() {
        return serviceTerms;
    }

    public ShareTemplate getShareTemplate() {
        return shareTemplate;
    }

    /** The service terms page shown before submitting (爆料服务条款). */
    public static class ServiceTerms {

        private String title;
        private String webPath;

        public ServiceTerms(String title, String webPath) {
            this.title = title;
            this.webPath = webPath;
        }

        public String getTitle() {
            return title;
        }

        public String getWebPath() {
            return webPath;
        }
    }

    /** The share template: url2 is the page a shared article links to (its id is appended). */
    public static class ShareTemplate {

        private String url2;

        public ShareTemplate(String url2) {
            this.url2 = url2;
        }

        public String getUrl2() {
            return url2;
        }
    }
}
