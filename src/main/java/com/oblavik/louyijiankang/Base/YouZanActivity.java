/*
 * Builds the page entirely in code from the page bundle: its "title" fills the heading and its
 * "url" loads in a WebView with JavaScript on, and the plain WebViewClient keeps followed links
 * inside this WebView.
 */
package com.oblavik.louyijiankang.Base;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 有赞商城页面：标题在上，网页在下
 */
public class YouZanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(mBundle.getString("title"));
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(mBundle.getString("url"));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(title);
        // -1 is MATCH_PARENT for both width and height, so the page takes all the space under the
        // title.
        layout.addView(web, -1, -1);
        setContentView(layout);
    }
}
