/*
 * Builds the unsigned ad-banner API request that carries the app id, and converts its response
 * body into an AdBanner.
 */
package cn.bd.aide.template.cache;

import android.content.Context;

import cn.bd.aide.lib.request.AuthRequest;
import cn.bd.aide.lib.util.AppUtils;

public class AdBannerRequest extends AuthRequest {
    /**
     * Private, so instances come only from create.
     */
    private AdBannerRequest(Context context) {
        super(context, "https://api.service.example/v1/app/ad-banner");
        setSigned(false);
        putEncodedParam("appid", AppUtils.getAppId());
    }

    public static AdBannerRequest create(Context context) {
        return new AdBannerRequest(context);
    }

    @Override
    protected Object parseBody(Object body) {
        // Hands the base request an AdBanner instead of the raw body.
        return parseAd(body);
    }


    protected AdBanner parseAd(Object body) {
        AdBanner ad = new AdBanner();
        ad.parse(body);
        return ad;
    }

}
