// Stand-in for the Tencent X5 browser SDK (com.tencent.smtt): the X5 core's WebView extras. Without
// the X5 core, WebView.getX5WebViewExtension() gives none.
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebViewExtension {

    void setScrollBarFadingEnabled(boolean enabled);
}
