/*
 * Builds one ad request that carries a fixed string passed through the builder's b method, then
 * loads it into the given AdView.
 */
package com.privaria.ytchannel.utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdLoader {

    public static void loadAd(AdView ad) {
        AdRequest adRequest = new AdRequest.Builder()
                .b("E4F547339E2F2AA8A3C840384EADA42F")
                .build();

        ad.loadAd(adRequest);
    }

}
