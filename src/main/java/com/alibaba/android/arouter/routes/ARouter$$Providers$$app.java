/*
 * Fills a second table with the same five classes, keyed by the fully qualified name of a service
 * interface instead of by path, so a provider can be found by its type. Each entry's path, group
 * and trailing arguments match that class's entry in the group table. Nothing ties the two tables
 * together, so editing one without the other makes lookups by name and by path disagree.
 */
package com.alibaba.android.arouter.routes;

import allen.town.podcast.ads.service.AdServiceImpl;
import allen.town.podcast.service.AliPayServiceImpl;
import allen.town.podcast.service.AppServiceImpl;
import allen.town.podcast.service.GooglePlayServiceImpl;
import allen.town.podcast.service.PayServiceImpl;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

public class ARouter$$Providers$$app implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Keys are plain strings that the compiler never checks, so renaming or moving an interface
    // needs its key updated here by hand.
    providers.put("allen.town.core.service.AdService", RouteMeta.build(RouteType.PROVIDER, AdServiceImpl.class, "/app/ad/ad_service", "app", null, -1, -2147483648));
    providers.put("allen.town.core.service.AppService", RouteMeta.build(RouteType.PROVIDER, AppServiceImpl.class, "/app/common/app_service", "app", null, -1, -2147483648));
    providers.put("allen.town.core.service.AliPayService", RouteMeta.build(RouteType.PROVIDER, AliPayServiceImpl.class, "/app/pay/alipay_service", "app", null, -1, -2147483648));
    providers.put("allen.town.core.service.GooglePayService", RouteMeta.build(RouteType.PROVIDER, GooglePlayServiceImpl.class, "/app/pay/googleplay_service", "app", null, -1, -2147483648));
    providers.put("allen.town.core.service.PayService", RouteMeta.build(RouteType.PROVIDER, PayServiceImpl.class, "/app/pay/pay_service", "app", null, -1, -2147483648));
  }
}
