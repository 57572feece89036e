package com.obnovan.sy.ToolsBox.Hybrid;

import android.webkit.WebChromeClient;

/**
 * Adds nothing to WebChromeClient, so every callback keeps the platform's default behaviour.
 */
public class MyWebChromeClient extends WebChromeClient {
}
