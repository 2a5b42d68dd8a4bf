// Stand-in for the HiCloud account client's service factory (com.zalmevik.hitv.hicloud).
package com.zalmevik.hitv.hicloud.factory;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.HiCloudAccountService;

public class HiCloudServiceFactory {

    public static HiCloudAccountService getHiCloudAccountService(HiSDKInfo info) {
        return new HiCloudAccountService(info);
    }
}
