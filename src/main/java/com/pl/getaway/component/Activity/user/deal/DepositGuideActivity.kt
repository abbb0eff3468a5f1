/*
 * Shows a bundled HTML deposit guide in a restricted WebView, picking the asset and the
 * translation array from the deposit_guide_type extra. onCreate builds the layout in code, reads
 * the asset as UTF-8 and passes it through translateHtml. translateHtml swaps each distinct CJK
 * text run for the array entry at the same position and rewrites the html lang attribute. An
 * unknown type or an unreadable asset finishes the activity, and onDestroy tears down the WebView
 * held in webView.
 */
package com.pl.getaway.component.Activity.user.deal

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.annotation.ArrayRes
import app.core.DepositGuideAsset
import app.core.StatusBarUtil
import com.pl.getaway.component.Activity.BaseActivity
import com.pl.getaway.getaway.R
import com.pl.getaway.view.CompatWebView
import java.io.IOException

/**
 * 押金说明页，加载本地 HTML，并用资源数组中的译文替换其中的中文文本。
 */
class DepositGuideActivity : BaseActivity() {

    private var webView: CompatWebView? = null

    /**
     * Predicate passed to filter in translateHtml; it is true when the text holds at least one
     * character in U+3400–U+9FFF.
     */
    private object CjkFilter : (String) -> Boolean {
        override fun invoke(value: String): Boolean = cjkRegex.containsMatchIn(value)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtil.setStatusBar(
            this,
            window.decorView as ViewGroup,
            true,
            R.color.new_ui_status_bar
        )

        // Any other value, including a missing extra, finishes the activity before any view is
        // built, leaving webView null.
        val guide = when (intent.getStringExtra("deposit_guide_type")) {
            "self_discipline" -> DepositGuideAsset(
                "self_discipline.html",
                R.array.deposit_guide_self_discipline_translated_texts
            )

            "unlock" -> DepositGuideAsset(
                "unlock.html",
                R.array.deposit_guide_unlock_translated_texts
            )

            else -> {
                finish()
                return
            }
        }

        val root = FrameLayout(this).apply {
            setBackgroundColor(backgroundColor)
            fitsSystemWindows = true
        }
        val web = CompatWebView(this).apply {
            setBackgroundColor(backgroundColor)
            overScrollMode = View.OVER_SCROLL_NEVER
            // Returning true keeps the WebView from following any link, so the page never
            // navigates away.
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean = true
            }
            settings.apply {
                javaScriptEnabled = false
                domStorageEnabled = false
                allowContentAccess = false
                @Suppress("DEPRECATION")
                allowFileAccess = true
                blockNetworkLoads = true
                setSupportZoom(false)
                builtInZoomControls = false
                displayZoomControls = false
                useWideViewPort = true
                loadWithOverviewMode = false
                textZoom = 100
                defaultTextEncodingName = "UTF-8"
                allowFileAccessFromFileURLs = false
                allowUniversalAccessFromFileURLs = false
            }
        }
        webView = web
        root.addView(web, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
        // A transparent, focusable 56×54 dp tap target in the top-start corner. It is added after
        // the web view, so it sits above it and finishes the activity when tapped.
        root.addView(
            View(this).apply {
                contentDescription = getString(R.string.navigation_back)
                isFocusable = true
                setOnClickListener {
                    finish()
                }
            },
            FrameLayout.LayoutParams(
                dpToPx(56),
                dpToPx(54),
                Gravity.TOP or Gravity.START
            )
        )
        setContentView(root)

        // A read failure finishes the screen, even though the layout is already set by this point.
        val rawHtml = try {
            assets.open("deposit_guides/${guide.assetName}")
                .bufferedReader(Charsets.UTF_8)
                .use { it.readText() }
        } catch (e: IOException) {
            finish()
            return
        }

        // Using the asset folder as the base URL lets relative references in the HTML resolve
        // against the bundled files.
        web.loadDataWithBaseURL(
            "file:///android_asset/deposit_guides/",
            translateHtml(rawHtml, guide.translatedArrayRes),
            "text/html",
            "UTF-8",
            null
        )
    }

    override fun onDestroy() {
        // The view is detached from its parent before stopLoading and destroy, and the field is
        // cleared afterwards; when onCreate returned early, the field is null and ?. skips this
        // block.
        webView?.apply {
            (parent as? ViewGroup)?.removeView(this)
            stopLoading()
            removeAllViews()
            destroy()
        }
        webView = null
        super.onDestroy()
    }

    private fun translateHtml(rawHtml: String, @ArrayRes translatedArrayRes: Int): String {
        // The list keeps texts in order of first appearance after normalizing, with duplicates
        // dropped, and the string array must follow the same order and count. Example: three CJK
        // runs, two of which differ only in spacing, give two keys, so the array needs exactly two
        // entries.
        val cjkTexts = tagContentRegex.findAll(rawHtml)
            .map { normalizeText(it.groupValues[1]) }
            .filter(CjkFilter)
            .distinct()
            .toList()
        val translatedTexts = resources.getStringArray(translatedArrayRes)
        // On a count mismatch the untranslated HTML is returned whole, rather than pairing texts
        // wrongly.
        if (cjkTexts.size != translatedTexts.size) return rawHtml

        val translations = cjkTexts.zip(translatedTexts).toMap()
        // After the text replacement, the lang attribute is rewritten only if the opening tag
        // matches that exact string.
        return tagContentRegex.replace(rawHtml) { match ->
            val translated = translations[normalizeText(match.groupValues[1])]
            // Runs with no translation, such as whitespace or Latin text, stay as matched.
            // Translated text is HTML-escaped and re-wrapped in the > and < that the match
            // consumed.
            if (translated == null) match.value else ">" + TextUtils.htmlEncode(translated) + "<"
        }.replace(
            "<html lang=\"zh-CN\">",
            "<html lang=\"${getString(R.string.deposit_guide_html_language)}\">"
        )
    }

    /**
     * Trims the text and collapses each whitespace run to one space, so the same text with
     * different line breaks maps to one key, both when collecting and when looking up.
     */
    private fun normalizeText(value: String): String = value.trim().replace(whitespaceRegex, " ")

    /**
     * Rounds to the nearest pixel: at density 2.75, 54 dp is 148.5, and adding 0.5 gives 149.
     */
    private fun dpToPx(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    public companion object {
        private val backgroundColor: Int = Color.parseColor("#F5F7FB")
        // Captures the text between a > and the next <, that is, each text run between tags.
        private val tagContentRegex = Regex(">([^<>]*)<")
        private val cjkRegex = Regex("[\\u3400-\\u9FFF]")
        private val whitespaceRegex = Regex("\\s+")
    }
}
