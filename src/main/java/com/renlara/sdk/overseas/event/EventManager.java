/*
 * Contract for an event-reporting component: it is set up with an Application and advertisement
 * config, then receives role submissions, resume and pause callbacks, ad tracking keyed by an int
 * type or an event name, and RData events given as a name plus map or a prebuilt event.
 */
package com.renlara.sdk.overseas.event;

import android.app.Application;
import android.os.Bundle;

import com.renlara.sdk.data.event.base.BaseDataEvent;
import com.renlara.sdk.overseas.entity.AdvertisementEntity;
import com.renlara.sdk.overseas.event.entity.RoleInfoEntity;

import java.util.Map;

public interface EventManager {

    //初始化
    void init(Application application, AdvertisementEntity advertisementEntity);

    //提交信息
    void submitRoleData(int type, RoleInfoEntity roleEntity, Bundle bundle);

    void onResume();
    void onPause();

    //广告事件
    void trackByAd(int type, RoleInfoEntity roleEntity, Bundle bundle);
    void trackByAd(String eventName, RoleInfoEntity roleEntity, Bundle bundle);

    //rdata事件
    void trackByRData(String eventName, Map<String, Object> param);
    void trackByRData(BaseDataEvent event);
    /**
     * 请求事件配置
     */
    void requestEventConfig();
}
