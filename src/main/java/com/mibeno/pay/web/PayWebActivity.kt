/*
 * Shows a pay page in a WebView with JavaScript and DOM storage turned on. A progress bar follows
 * the load and hides at 100. The back button and the back dispatcher share one exit, closePage.
 */
package com.mibeno.pay.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.FragmentActivity
import com.mibeno.common.utils.LogUtils
import com.mibeno.pay.R

/**
 * Pay page opened by SupportPaySdk.openPayWeb with the extra "link". Leaving it (back key or
 * iv_back) sets the result that reaches the mediations as onActivityResult with
 * SupportPaySdk.getOpenPayWebRequestCode().
 */
class PayWebActivity : FragmentActivity() {

    private var webView: WebView? = null
    private var progressBar: ContentLoadingProgressBar? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_pay_web_activity)

        // When the extra is missing or blank, nothing is loaded below and the page only offers the
        // way back.
        val linkUrl = intent.getStringExtra("link")
        LogUtils.i("SupportPay", "pay web open link:$linkUrl")
        progressBar = findViewById(R.id.pb_web_load_progress)
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener { closePage() }
        // The callback is enabled from the start and tied to this activity's lifecycle, so the
        // back key goes through closePage. The default finish would leave the result unset, and
        // the caller would get RESULT_CANCELED.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                closePage()
            }
        })
        webView = findViewById(R.id.web_view)
        webView?.let { wv ->
            wv.settings.javaScriptEnabled = true
            wv.settings.domStorageEnabled = true
            // A plain WebViewClient keeps link navigation inside this WebView instead of opening
            // an external browser.
            wv.webViewClient = WebViewClient()
            wv.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    progressBar?.progress = newProgress
                    if (newProgress >= 100) {
                        progressBar?.visibility = View.GONE
                    }
                }
            }
            if (!linkUrl.isNullOrBlank()) {
                wv.loadUrl(linkUrl)
            }
        }
    }

    private fun closePage() {
        // setResult comes before finish so the result reaches the caller, and every exit through
        // here reports RESULT_OK.
        setResult(RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        // destroy releases the WebView, and the field is cleared so later code can't reach the
        // destroyed view.
        webView?.destroy()
        webView = null
        super.onDestroy()
    }
}
