/*
 * Handles the "ad/info" reply for a BannerAD: it builds a provider for the returned source through
 * the AdManager factory and starts its load into the stored container. A failure at any step goes
 * to the ad's listener, if one is set, as ADError.a or ADError.e.
 */
package com.zh.pocket.ads.banner;

import core.AdManager;
import core.BannerAdProvider;

import android.view.ViewGroup;

import com.zh.pocket.api.RequestCallback;
import com.zh.pocket.api.bean.AdInfoResponseBean;
import com.zh.pocket.error.ADError;

public class BannerLoadCallback implements RequestCallback<AdInfoResponseBean> {

    public final BannerAD ad;
    public final ViewGroup group;
    public final Boolean retry;

    public BannerLoadCallback(BannerAD adsense, ViewGroup container, Boolean doRetry) {
        ad = adsense;
        group = container;
        retry = doRetry;
    }

    @Override
    public void onSuccess(AdInfoResponseBean response) {
        // A missing reply and an Activity reference that now yields null both end here, since the
        // factory needs a live Activity.
        if (response == null || ad.activityRef.get() == null) {
            if (ad.listener != null) {
                ad.listener.onFailed(ADError.a);
            }
            return;
        }
        // Stored before the provider is created, so the ad's next request sends this source even
        // if creation fails.
        ad.source = response.getSource();
        BannerAdProvider delegate = AdManager.getInstance().getFactory().create(ad.adsenseId, response.getSource(), ad.activityRef.get());
        if (delegate == null) {
            if (ad.listener != null) {
                ad.listener.onFailed(ADError.e);
            }
            return;
        }
        delegate.setBannerADListener(new Listener(this));
        delegate.loadAD(group);
    }

    @Override
    public void onFailure(Throwable t) {
        if (ad.listener != null) {
            ad.listener.onFailed(ADError.a);
        }
    }
}
