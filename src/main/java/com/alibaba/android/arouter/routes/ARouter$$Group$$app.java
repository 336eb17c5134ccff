/*
 * Registers five service implementation classes as provider routes under "app" group paths, so a
 * router passing its route table to loadInto can map each path to the class to create.
 */
package com.alibaba.android.arouter.routes;

import allen.town.podcast.ads.service.AdServiceImpl;
import allen.town.podcast.service.AliPayServiceImpl;
import allen.town.podcast.service.AppServiceImpl;
import allen.town.podcast.service.GooglePlayServiceImpl;
import allen.town.podcast.service.PayServiceImpl;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each key repeats the path given to RouteMeta.build, so a lookup by path returns metadata
    // with that same path; Map.put overwrites, so a repeated path would keep only the last class.
    atlas.put("/app/ad/ad_service", RouteMeta.build(RouteType.PROVIDER, AdServiceImpl.class, "/app/ad/ad_service", "app", null, -1, -2147483648));
    atlas.put("/app/common/app_service", RouteMeta.build(RouteType.PROVIDER, AppServiceImpl.class, "/app/common/app_service", "app", null, -1, -2147483648));
    atlas.put("/app/pay/alipay_service", RouteMeta.build(RouteType.PROVIDER, AliPayServiceImpl.class, "/app/pay/alipay_service", "app", null, -1, -2147483648));
    atlas.put("/app/pay/googleplay_service", RouteMeta.build(RouteType.PROVIDER, GooglePlayServiceImpl.class, "/app/pay/googleplay_service", "app", null, -1, -2147483648));
    atlas.put("/app/pay/pay_service", RouteMeta.build(RouteType.PROVIDER, PayServiceImpl.class, "/app/pay/pay_service", "app", null, -1, -2147483648));
  }
}
