/*
 * Shows a web page in a WebView under a title bar whose text depends on the Type passed as the
 * serializable extra "FLAG". onCreate reads that Type, then init_titlebar binds the back, share
 * and OK controls to one shared listener. initView then hides the WebView behind a progress bar
 * until the page finishes loading. Only the DZDL type builds and loads a URL, from a fixed prefix
 * plus the "data" extra, and that URL is also what the share action sends.
 */
package com.evdafen.mlyz.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdafen.mlyz.R;

public class MsgContentActivity extends BaseActivity {
    ImageView back_iv, share_iv, store_iv;
    TextView title_tv;
    Button btnOk;
    BaseActivity.Type type;
    String url;
    /**
     * Back and OK both just close the screen. Share sends the current url as plain text through
     * the system chooser, so for any type other than DZDL the text it sends is still null.
     */
    View.OnClickListener btn_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.content_titlebar_back:
                    finish();
                    break;
                case R.id.content_titlebar_share:
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "主题");
                    intent.putExtra(Intent.EXTRA_TEXT, url);
                    startActivity(Intent.createChooser(intent, "分享"));
                    break;
                case R.id.msg_ok:
                    finish();
                    break;
                default:
                    break;
            }
        }

    };
    private WebView contentView;

    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_content);
        // The "FLAG" extra must be present, because both init_titlebar and initView branch on this
        // value.
        type = (BaseActivity.Type) getIntent().getSerializableExtra(
                "FLAG");
        init_titlebar(type);
        initView(type);
    }

    private void init_titlebar(Type type) {
        back_iv = (ImageView) findViewById(R.id.content_titlebar_back);
        store_iv = (ImageView) findViewById(R.id.content_titlebar_mx_stroe);
        share_iv = (ImageView) findViewById(R.id.content_titlebar_share);
        title_tv = (TextView) findViewById(R.id.content_titlebar_title);
        btnOk = (Button) findViewById(R.id.msg_ok);
        // Any type other than DZDL leaves the title empty.
        String title = "";
        switch (type) {
            case DZDL:
                title = "电子导览介绍";
                break;
            default:
                break;
        }
        title_tv.setText(title);
        back_iv.setOnClickListener(btn_listener);
        share_iv.setOnClickListener(btn_listener);
        btnOk.setOnClickListener(btn_listener);
    }

    @SuppressLint("NewApi")
    private void initView(Type type) {
        contentView = (WebView) findViewById(R.id.content_msgview);
        contentView.setVisibility(View.GONE);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBarMsg);
        mProgressBar.setVisibility(View.VISIBLE);
        // The swap from progress bar to page happens on each finished load; if no page is ever
        // loaded, the progress bar stays visible.
        contentView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mProgressBar != null && contentView != null) {
                    mProgressBar.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                }
            }
        });
        if (type == Type.DZDL) {
            // A "data" extra of "a.html" gives the fixed prefix followed by "a.html"; a missing
            // extra appends the text "null" through string concatenation.
            url = "http://www.tourguide.example/" + getIntent().getStringExtra("data");
            contentView.removeJavascriptInterface("searchBoxJavaBredge_");
            contentView.loadUrl(url);
        }
    }

}
