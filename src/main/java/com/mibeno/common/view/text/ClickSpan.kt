/*
 * Makes a stretch of text clickable: a tap runs the given lambda, and drawing sets the paint color
 * to the stored value and the underline to the stored flag.
 */
package com.mibeno.common.view.text

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class ClickSpan(
    private var colorRes: Int = -1,
    private var isShowUnderLine: Boolean = false,
    private val clickListener:() -> Unit
) : ClickableSpan() {
    override fun onClick(widget: View) {
        clickListener.invoke()
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)

        ds.color = colorRes
        ds.isUnderlineText = isShowUnderLine
    }

}
