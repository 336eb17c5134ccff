/*
 * Loads interstitial ads in the same two stages: it requests "ad/info" with the adsense id and the
 * last source, then creates a provider from the InterstitialManager factory. Provider events are
 * forwarded to the listener, and the first provider failure triggers one retry. showAD, close and
 * destroy pass through to the current provider and do nothing before one exists.
 */
package com.zh.pocket.ads.interstitial;

import core.BaseInterstitialAD;
import core.InterstitialManager;
import core.InterstitialProvider;
import core.NetworkClient;

import android.app.Activity;

import com.zh.pocket.api.RequestCallback;
import com.zh.pocket.api.bean.AdInfoRequestBean;
import com.zh.pocket.api.bean.AdInfoResponseBean;
import com.zh.pocket.error.ADError;

public class InterstitialAD extends BaseInterstitialAD {

    /**
     * Starts at -1 and takes the source of each non-null reply, which the next request, including
     * the retry, then sends.
     */
    private int source = -1;
    /**
     * Never reset here, so only one automatic retry is made per instance.
     */
    private boolean retried = false;
    private InterstitialProvider delegate;

    public InterstitialAD(Activity activity, String adsenseId) {
        super(activity, adsenseId);
    }

    public void load() {
        load(false);
    }

    @Override
    public void load(Boolean retry) {
        AdInfoRequestBean bean = new AdInfoRequestBean();
        bean.setAdsense_id(adsenseId);
        bean.setSource(source);
        NetworkClient.getInstance().post("ad/info", bean, new RequestCallback<AdInfoResponseBean>() {
            @Override
            public void onSuccess(AdInfoResponseBean response) {
                // A null reply, or an Activity reference that yields null, is reported as
                // ADError.a.
                if (response == null || activityRef.get() == null) {
                    if (listener != null) {
                        listener.onFailed(ADError.a);
                    }
                    return;
                }
                source = response.getSource();
                delegate = InterstitialManager.getInstance().getFactory().create(adsenseId, response.getSource(), activityRef.get());
                // A null result from the factory is reported as ADError.e and does not use the
                // retry.
                if (delegate == null) {
                    if (listener != null) {
                        listener.onFailed(ADError.e);
                    }
                    return;
                }
                delegate.setInterstitialADListener(new InterstitialADListener() {
                    @Override
                    public void onADClicked() {
                        if (listener != null) {
                            listener.onADClicked();
                        }
                    }

                    @Override
                    public void onADClosed() {
                        if (listener != null) {
                            listener.onADClosed();
                        }
                    }

                    @Override
                    public void onADExposure() {
                        if (listener != null) {
                            listener.onADExposure();
                        }
                    }

                    @Override
                    public void onADLoaded() {
                        if (listener != null) {
                            listener.onADLoaded();
                        }
                    }

                    @Override
                    public void onFailed(ADError error) {
                        // The retry calls load(), so the new request passes false to the provider.
                        // Only a second provider failure reaches the listener.
                        if (!retried) {
                            retried = true;
                            InterstitialAD.this.load();
                        } else {
                            if (listener != null) {
                                listener.onFailed(error);
                            }
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                });
                // The caller's retry flag reaches the provider here.
                delegate.load(retry);
            }

            @Override
            public void onFailure(Throwable t) {
                // Transport failures report ADError.a at once, without a retry.
                if (listener != null) {
                    listener.onFailed(ADError.a);
                }
            }
        });
    }

    @Override
    public void showAD() {
        if (delegate != null) {
            delegate.showAD();
        }
    }

    @Override
    public void close() {
        // Reaches only the latest provider; a provider replaced by a reload is not called.
        if (delegate != null) {
            delegate.close();
        }
    }

    @Override
    public void destroy() {
        if (delegate != null) {
            delegate.destroy();
        }
    }
}
