/*
 * Shows the page at delegate.urlForOpen in a WebView. When the close button is tapped, it tells
 * MainActivity through closeWebFragment and removes itself.
 */
package com.belradex.android.traveller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

public class WebFragment extends Fragment {

    AppDelegate delegate; //共通変数のインスタンスを参照。
	
	private WebView mWebView;
	private ImageButton closeWebButton;

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		delegate = (AppDelegate) getActivity().getApplication();
		View v = inflater.inflate(R.layout.fragment_web, container, false);
		mWebView = (WebView) v.findViewById(R.id.webview);
		// With a WebViewClient set, links open inside this WebView rather than in an external
		// browser.
		mWebView.setWebViewClient(new WebViewClient());
		// The URL is read once, here, so delegate.urlForOpen must be set before this fragment's
		// view is created.
		mWebView.loadUrl(delegate.urlForOpen);
		return v;
	}

	@Override
	public void onStart() {	//画面を開始するときに最初に呼び出されるメソッド
        super.onStart();
		
		closeWebButton = (ImageButton)getActivity().findViewById(R.id.closeWebButton);
		
		closeWebButton.setOnClickListener( new View.OnClickListener() {
	    	@Override
	        public void onClick(View v) {
	        	((MainActivity)getActivity()).closeWebFragment();
	        	
				//フラグメント終了処理
	        	
				FragmentManager fm = getFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
		
				// WebFragment.this names the fragment, since inside the listener plain this would
				// be the listener.
				transaction.remove(WebFragment.this).commit();
	           }
		});
		
	}
	

		
	}
