/*
 * Defines four fixed constants for tagging an intent's source, NONE included.
 */
package com.obnovan.sy.ThirdParty.zxing.android;

public enum IntentSource {
    NATIVE_APP_INTENT,
    PRODUCT_SEARCH_LINK,
    ZXING_LINK,
    NONE
}
