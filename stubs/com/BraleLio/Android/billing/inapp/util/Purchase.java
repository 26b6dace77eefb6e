// Stand-in for the in-app billing helper's Purchase: the bought sku and the developer payload sent with it.
package com.BraleLio.Android.billing.inapp.util;

public class Purchase {
    private final String sku;
    private final String developerPayload;

    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
