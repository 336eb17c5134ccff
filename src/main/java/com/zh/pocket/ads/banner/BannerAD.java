/*
 * Starts a banner load by posting the adsense id and the last known source to "ad/info", handing
 * the reply to BannerLoadCallback, which writes the returned source back into this object.
 */
package com.zh.pocket.ads.banner;

import core.BaseBannerAD;
import core.NetworkClient;

import android.app.Activity;
import android.view.ViewGroup;

import com.zh.pocket.api.bean.AdInfoRequestBean;

public class BannerAD extends BaseBannerAD {

    int source = -1;
    boolean retried = false;

    public BannerAD(Activity activity, String adsenseId) {
        super(activity, adsenseId);
    }

    @Override
    public void loadAD(ViewGroup container) {
        loadAD(container, false);
    }

    public void loadAD(ViewGroup container, Boolean retry) {
        AdInfoRequestBean bean = new AdInfoRequestBean();
        bean.setAdsense_id(adsenseId);
        // source stays -1 until a successful reply sets it in BannerLoadCallback.
        bean.setSource(source);
        NetworkClient.getInstance().post("ad/info", bean, new BannerLoadCallback(this, container, retry));
    }

    public void destroy() {

    }
}
