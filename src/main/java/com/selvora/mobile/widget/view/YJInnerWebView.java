/*
 * Shows a web page under the title 游戏专区 inside the inner frame, with forward and back buttons and
 * a way back to the previous page. getBaseView hands the layout to a YJManageWebview helper.
 * initChildView inflates a WebView, enables JavaScript on it, passes it to the helper along with
 * the progress bar and error view, and adds it to the content layout. resume picks the URL from
 * the PAGE_WEB transfer info, or uses DEFAULT_BBS_URL, and when the player is logged in it wraps
 * the URL in a login link from getFinalUrl. initChildView must run before resume, because resume
 * loads the URL into mWebView.
 */
package com.selvora.mobile.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJState;
import com.selvora.mobile.widget.YJInnerViewOperator;
import com.selvora.mobile.widget.YJTransferInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class YJInnerWebView extends YJBaseInnerView implements View.OnClickListener {

	private TextView mTitleLeftButton;
	private TextView mTitleTextView;
	private Button mGoForward;
	private Button mGoBack;
	private WebView mWebView;
	private LayoutInflater mInflater;
	private ProgressBar mProgressBar;
	private View mErrorView;
	private RelativeLayout mWebviewControlLayout;
	private YJManageWebview mSubHandlerView;

	public YJInnerWebView(Context context) {
		super(context);
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		// Kept because initChildView inflates the WebView with this inflater after the base view
		// is built.
		mInflater = inflater;
		mSubHandlerView = new YJManageWebview(this);
		return mSubHandlerView.getBaseView(inflater);	
	}

	@Override
	protected void initVariable() {
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	protected void initChildView(View view) {
		mTitleLeftButton = (TextView) view.findViewById(ResLoader.get(getContext()).id("gr_title_bar_button_left"));
		mTitleLeftButton.setText(ResLoader.get(getContext()).string("yj_topbar_ret"));
		mTitleLeftButton.setOnClickListener(this);
		mTitleTextView = (TextView) view.findViewById(ResLoader.get(getContext()).id("gr_title_bar_title"));
		mTitleTextView.setText("游戏专区");
		LinearLayout contentLayout = (LinearLayout) findViewById(ResLoader.get(getContext()).id("gr_game_main"));
		mWebView = (WebView) mInflater.inflate(ResLoader.get(getContext()).layout("yj_game_content"), null);
		mProgressBar = (ProgressBar) findViewById(ResLoader.get(getContext()).id("gr_web_load_progress"));
		mErrorView = findViewById(ResLoader.get(getContext()).id("gr_game_error_layout"));
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.requestFocus();
		mWebView.setVerticalScrollBarEnabled(true);
		//初始化webView
		mSubHandlerView.initWebView(mErrorView, mWebView, mProgressBar, true);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		contentLayout.addView(mWebView, lp);
		mWebviewControlLayout = (RelativeLayout) findViewById(ResLoader.get(getContext()).id("gr_webview_control"));
		// The forward and back bar stays hidden until the first touch on the page is released.
		mWebviewControlLayout.setVisibility(View.GONE);
		mGoForward = (Button) findViewById(ResLoader.get(getContext()).id("gr_webview_goForward"));
		mGoForward.setOnClickListener(this);
		mGoBack =(Button)findViewById(ResLoader.get(getContext()).id("gr_webview_goBack"));
		mGoBack.setOnClickListener(this);
		
		// 触摸时隐藏前进/后退控制栏，松开后显示
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mWebviewControlLayout.setVisibility(View.GONE);
				}else if (event.getAction() ==MotionEvent.ACTION_UP) {
					mWebviewControlLayout.setVisibility(View.VISIBLE);
				}
				// Returning false lets the WebView still handle the touch itself, for scrolling
				// and taps on links.
				return false;
			}
		});
	}

	@Override
	protected void resume(boolean isCreate, int code) {
		String url;
		YJTransferInfo info = YJInnerViewOperator.getInstance().getTransferInfo(YJInnerViewOperator.PAGE_WEB);
		if (info != null) {
			url = (String) info.getValueByKey("home_bbs_url");
			// The entry is removed once read, so a later resume with no new info falls back to the
			// default URL.
			YJInnerViewOperator.getInstance().removeTransferInfo(YJInnerViewOperator.PAGE_WEB);
		}else{
			url = YJInnerBBSMenuView.DEFAULT_BBS_URL;
		}
		// A missing or empty "home_bbs_url" value also falls back to the default.
		if (TextUtils.isEmpty(url)) {
			url = YJInnerBBSMenuView.DEFAULT_BBS_URL;
		}
		String finalUrl = "";
		if (YJAPI.getInstance().isLogged()) {
				try {
					url = URLEncoder.encode(url, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			finalUrl= getFinalUrl(getContext(), url);
		}else {
			// A player who is not logged in loads the plain URL directly.
			finalUrl= url;
		}
		mWebView.loadUrl(finalUrl);
	}

	@Override
	public void onClick(View v) {
		if (v == mGoForward) {
			mWebView.goForward();
		}else if (v == mGoBack) {
			mWebView.goBack();
		}else if (v == mTitleLeftButton) {
			YJInnerViewOperator.getInstance().back(
					getContext());
		}
	}

	private String getFinalUrl(Context context, String urls) {
		// The timestamp is in whole seconds, not milliseconds.
		long ts = System.currentTimeMillis() / 1000L;
		
		// The user name goes into the query as it is. With ts 123, name p and an encoded url u,
		// the result is the domain followed by "/bbs/login?ts=123&pt=p&url=u".
		String pt = YJState.get().getUname();
		
		// urls is already encoded; the server's login page sends the player on to it.
		return YJState.get().getDomain() + "/bbs/login?ts=" + ts + "&pt=" + pt + "&url=" + urls;
	}
}
