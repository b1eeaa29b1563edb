package com.selvora.mobile.widget.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.mobile.widget.YJInnerViewOperator;

/**
 * Web page helper of YJInnerWebView: builds its base view (title bar, WebView container, progress,
 * error view and the forward/back bar) and sets up the WebView's clients.
 */
public class YJManageWebview {

    private YJInnerWebView mOwner;

    public YJManageWebview(YJInnerWebView owner) {
        mOwner = owner;
    }

    public View getBaseView(LayoutInflater inflater) {
        return inflater.inflate(ResLoader.get(mOwner.getContext()).layout("yj_manage_webview"), null);
    }

    /**
     * Same set-up as YJRegisterAgreementDialogFragment.initWebView: downloads go to a VIEW intent,
     * SSL errors cancel, a load error shows the error view with its description, and the progress
     * bar shows while loading. A script closing the window goes back from the page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(final View errorView, final WebView webView, final ProgressBar progressBar, boolean paramBoolean) {
        errorView.setVisibility(View.GONE);
        if (webView == null) {
            return;
        }
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                webView.getContext().startActivity(intent);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                errorView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                TextView textView = (TextView) errorView.findViewById(ResLoader.get(webView.getContext()).id("gr_error_desc"));
                textView.setText(description);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            public void onCloseWindow(WebView window) {
                YJInnerViewOperator.getInstance().back(mOwner.getContext());
                super.onCloseWindow(window);
            }

            public void onProgressChanged(WebView view, int newProgress) {
                // Visible for progress 0 to 99, hidden at 100.
                progressBar.setVisibility(newProgress >= 0 && newProgress < 100 ? View.VISIBLE : View.GONE);
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
