/*
 * Hands out the three service objects from a HiPayInfo, each by delegating to that service's
 * static getService. A null HiPayInfo yields null instead of reaching getService, so callers must
 * check the result.
 */
package com.zalmevik.hiphone.paysdk.factory;

import com.zalmevik.hiphone.paysdk.HiPayInfo;
import com.zalmevik.hiphone.paysdk.service.HisenseMobilePlatformService;
import com.zalmevik.hiphone.paysdk.service.HisenseMobilePlatformWebService;
import com.zalmevik.hiphone.paysdk.service.HisensePayService;

public class HiPayServiceFactory {

    public static HisensePayService getHisensePayService(HiPayInfo hiPayInfo) {
        // The null check is the only validation here; the other HiPayInfo contents go through
        // unchecked.
        if (hiPayInfo == null) {
            return null;
        }

        return HisensePayService.getService(hiPayInfo);
    }

    public static HisenseMobilePlatformService getHisenseMobilePlatformService(
            HiPayInfo hiPayInfo) {
        if (hiPayInfo == null) {
            return null;
        }

        return HisenseMobilePlatformService.getService(hiPayInfo);
    }

    public static HisenseMobilePlatformWebService getHisenseMobilePlatformWebService(
            HiPayInfo hiPayInfo) {
        if (hiPayInfo == null) {
            return null;
        }

        return HisenseMobilePlatformWebService.getService(hiPayInfo);
    }
}
