/*
 * A Dialog subclass whose nested Builder collects layout and cancel settings. The Builder then
 * creates, without showing, a dialog styled with R.style.LoadingDialog.
 */
package com.mibeno.common.view

import android.app.Dialog
import android.content.Context
import com.mibeno.common.R

class LoadingDialog : Dialog {

    /**
     * Theme id 0 lets Dialog use the context's default dialog theme.
     */
    constructor(context: Context) : this(context, 0)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    class Builder(private val context: Context) {
        // -1 means no layout was chosen, so create falls back to layout_loading_dialog.
        private var layoutRes: Int = -1
        // Both cancel flags start as true, so back presses and outside taps dismiss the dialog
        // unless they are turned off.
        private var cancelable = true
        private var canceledOnTouchOutside = true

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun setLayoutRes(layoutRes: Int): Builder {
            this.layoutRes = layoutRes
            return this
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder {
            this.canceledOnTouchOutside = canceledOnTouchOutside
            return this
        }

        /**
         * Creates a [LoadingDialog] with the arguments supplied to this builder.
         *
         * *Calling this method does not display the dialog.*
         */
        fun create(): LoadingDialog {
            val d = LoadingDialog(context, R.style.LoadingDialog)

            d.setContentView(
                if (layoutRes == -1) {
                    R.layout.layout_loading_dialog
                } else {
                    layoutRes
                }
            )

            // The flags are applied after setContentView. Each create call builds a new dialog
            // from the builder's current values.
            d.setCancelable(cancelable)
            d.setCanceledOnTouchOutside(canceledOnTouchOutside)
            return d
        }
    }
}
