/*
 * Shows a full-screen dialog that loads a service agreement page in a WebView. The URL travels
 * through the fragment's arguments: setUrl stores it, and onCreateView reads it back, wires the
 * title bar, enables JavaScript and calls initWebView before loadUrl. initWebView installs clients
 * that toggle a progress bar, swap in an error view when loading fails, cancel pages with
 * certificate errors and hand downloads to another app.
 */
package com.selvora.mobile.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.mobile.widget.YJInnerViewOperator;

public class YJRegisterAgreementDialogFragment extends YJBaseFragment{
	
    private String url;
    private static final String ARGUMENT_URL = "YJRegisterAgreementDialogFragment.url";
    
    /**
     * Keeping the URL in the arguments lets it survive fragment recreation. This must run before
     * the view is created, or getArguments returns null in onCreateView and the read throws.
     */
    public void setUrl(String url) {
    	Bundle args = new Bundle();
    	args.putString(ARGUMENT_URL, url);
    	setArguments(args);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }
    
    @SuppressLint("SetJavaScriptEnabled")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        url = getArguments().getString(ARGUMENT_URL);
        
        View view = inflater.inflate(ResLoader.get(getActivity()).layout("yj_register_agreement"), container);
        
        final ProgressBar progressBar = (ProgressBar)view.findViewById(ResLoader.get(getActivity())
                .id("gr_web_load_progress"));
        View errorView = view.findViewById(ResLoader.get(getActivity()).id("gr_game_error_layout"));
        WebView webView = (WebView) view.findViewById(ResLoader.get(getActivity()).id("gr_webview_register_agreement"));
        TextView backBtn = (TextView)view.findViewById(ResLoader.get(getActivity()).id("gr_title_bar_button_left"));
        TextView titleText = (TextView)view.findViewById(ResLoader.get(getActivity()).id("gr_title_bar_title"));
        
        backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
        titleText.setText("服务协议");
        
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.requestFocus();
        webView.setVerticalScrollBarEnabled(true);
        
        // The clients are installed before loadUrl, so progress and errors of the first load are
        // already reported.
        initWebView(errorView, webView, progressBar, true);
        webView.loadUrl(url);
        return view;
    }
    
    @SuppressLint("SetJavaScriptEnabled")
	public void initWebView(final View errorView, final WebView webView, final ProgressBar progressBar, boolean paramBoolean)
    {
        // The error view starts hidden, so a fresh call clears any earlier failure state.
        errorView.setVisibility(View.GONE);
        if (webView != null)
        {
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.setVisibility(View.VISIBLE);
            // LOAD_NORMAL is the default cache mode: cached content is used while not expired,
            // otherwise the network.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
            webView.setDownloadListener(new DownloadListener()
            {
                public void onDownloadStart(String url, String userAgent, final String contentDisposition, String mimetype, long contentLength)
                {
                    // Downloads are not handled in the WebView; the URL goes out as an ACTION_VIEW
                    // intent, and startActivity throws ActivityNotFoundException if no app can
                    // open it.
                    webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            });
            webView.setWebViewClient(new WebViewClient()
            {
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    // Returning the default (false) keeps link navigation inside this WebView.
                    return super.shouldOverrideUrlLoading(view, url);
                }
                
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling means a page with a certificate error is not loaded and no prompt
                    // is shown.
                    handler.cancel();
                }
                
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                {
                    // On a load error the WebView is hidden and the error view shows the
                    // description text supplied by the WebView.
                    errorView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    TextView textView = (TextView)errorView.findViewById(ResLoader.get(getActivity()).id("gr_error_desc"));
                    textView.setText(description);
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            });
            webView.getSettings().setJavaScriptEnabled(true);
            WebChromeClient webChromeClient = new WebChromeClient()
            {
                public void onCloseWindow(WebView window)
                {
                    // When the page closes its window, the shared YJInnerViewOperator is reset
                    // with null before the default handling.
                    YJInnerViewOperator.getInstance().init(null);
                    super.onCloseWindow(window);
                }

                public void onProgressChanged(WebView view, int newProgress)
                {
                    // Any value from 0 to 99 keeps the bar visible, for example 40; 100 hides it.
                    if ((newProgress >= 0) && (newProgress < 100)) {
                        progressBar.setVisibility(View.VISIBLE);
                    }else {
                        progressBar.setVisibility(View.GONE);
                    }
                    super.onProgressChanged(view, newProgress);
                }
                
                public boolean onJsAlert(WebView view, String url, String message, JsResult result)
                {
                    return super.onJsAlert(view, url, message, result);
                }
                
                public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
                {
                    return super.onJsConfirm(view, url, message, result);
                }

            };
            webView.setWebChromeClient(webChromeClient);
        }
    }
}
