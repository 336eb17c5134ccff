/*
 * Loads a fullscreen video ad in two stages. It first posts the adsense id and the last known
 * source to "ad/info", then uses the returned source to create a provider from the
 * FullscreenVideoManager factory and loads it. Every provider event is forwarded to this object's
 * listener when one is set, except a failure, which first triggers one fresh request. The provider
 * is kept so that showAD can display it once loading is done.
 */
package com.zh.pocket.ads.fullscreen_video;

import core.BaseFullscreenVideoAD;
import core.FullscreenVideoManager;
import core.FullscreenVideoProvider;
import core.NetworkClient;

import android.app.Activity;

import com.zh.pocket.api.RequestCallback;
import com.zh.pocket.api.bean.AdInfoRequestBean;
import com.zh.pocket.api.bean.AdInfoResponseBean;
import com.zh.pocket.error.ADError;

public class FullscreenVideoAD extends BaseFullscreenVideoAD {

    /**
     * Sent with each request: -1 until a reply arrives, then the server's source. For example,
     * after a reply with source 3, the retry asks with 3.
     */
    private int source = -1;
    /**
     * Set on the first provider failure and never cleared in this class, so each instance retries
     * at most once in its lifetime.
     */
    private boolean retried = false;
    /**
     * Replaced on every successful reply and null until the first one.
     */
    private FullscreenVideoProvider delegate;

    public FullscreenVideoAD(Activity activity, String adsenseId) {
        super(activity, adsenseId);
    }

    public void loadAD() {
        loadAD(false);
    }

    @Override
    public void loadAD(Boolean retry) {
        AdInfoRequestBean bean = new AdInfoRequestBean();
        bean.setAdsense_id(adsenseId);
        bean.setSource(source);
        NetworkClient.getInstance().post("ad/info", bean, new RequestCallback<AdInfoResponseBean>() {
            @Override
            public void onSuccess(AdInfoResponseBean response) {
                // A reply with no body, or an Activity reference that now yields null, is reported
                // as ADError.a without a retry.
                if (response == null || activityRef.get() == null) {
                    if (listener != null) {
                        listener.onFailed(ADError.a);
                    }
                    return;
                }
                // Saved before the provider is created, so a later request, including the retry,
                // sends this source.
                source = response.getSource();
                delegate = FullscreenVideoManager.getInstance().getFactory().create(adsenseId, response.getSource(), activityRef.get());
                if (delegate == null) {
                    if (listener != null) {
                        listener.onFailed(ADError.e);
                    }
                    return;
                }
                // Wraps the provider's events so the retry can run before the app's listener sees
                // a failure.
                delegate.setFullscreenVideoADListener(new FullscreenVideoADListener() {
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
                    public void onSkippedVideo() {
                        if (listener != null) {
                            listener.onSkippedVideo();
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
                    public void onADShow() {
                        if (listener != null) {
                            listener.onADShow();
                        }
                    }

                    @Override
                    public void onFailed(ADError error) {
                        // On the first failure this re-requests through loadAD(), which passes
                        // false as the retry flag. If the new provider also fails, retried is
                        // already true and the error goes to the listener.
                        if (!retried) {
                            retried = true;
                            FullscreenVideoAD.this.loadAD();
                        } else {
                            if (listener != null) {
                                listener.onFailed(error);
                            }
                        }
                    }

                    @Override
                    public void onPreload() {
                        if (listener != null) {
                            listener.onPreload();
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onVideoCached() {
                        if (listener != null) {
                            listener.onVideoCached();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        if (listener != null) {
                            listener.onVideoComplete();
                        }
                    }
                });
                // The caller's retry flag is passed to the provider unchanged.
                delegate.loadAD(retry);
            }

            @Override
            public void onFailure(Throwable t) {
                // Request failures report ADError.a at once and do not use the single retry.
                if (listener != null) {
                    listener.onFailed(ADError.a);
                }
            }
        });
    }

    @Override
    public void showAD(Activity activity) {
        // Ignored until a provider has been created.
        if (delegate != null) {
            delegate.showAD(activity);
        }
    }

    public void destroy() {

    }
}
