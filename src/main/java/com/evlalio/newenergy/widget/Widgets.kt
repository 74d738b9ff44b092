/*
 * Builds the dialogs and button screens use: the action sheet stacks its title and tappable rows,
 * in call order, in one vertical layout, and each hint dialog setter acts straight on an
 * AlertDialog made with the builder.
 */
package com.evlalio.newenergy.widget

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.*

class ActionSheetDialog(context: Context) : Dialog(context) {
    private val items = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    // Must run before show so the layout is the content; rows added after still appear, as the
    // same layout is kept.
    fun builder() = apply { setContentView(items) }

    fun setTitle(title: String) = apply { items.addView(TextView(context).apply { text = title }) }

    fun addSheetItem(name: String, color: SheetItemColor, listener: () -> Unit) = apply {
        items.addView(TextView(context).apply {
            text = name
            setTextColor(color.color)
            // Each row runs its listener first and then closes the sheet.
            setOnClickListener {
                listener()
                dismiss()
            }
        })
    }

    // Blue is the only color offered.
    enum class SheetItemColor(val color: Int) { Blue(Color.BLUE) }
}

class HintDialog {
    class Builder(context: Context) {
        private val dialog = AlertDialog.Builder(context).create()

        fun setTitleText(title: String) = apply { dialog.setTitle(title) }
        fun setContentText(content: String) = apply { dialog.setMessage(content) }
        fun setCancelable(cancelable: Boolean) = apply { dialog.setCancelable(cancelable) }
        fun setCanceledOnTouchOutside(cancel: Boolean) = apply { dialog.setCanceledOnTouchOutside(cancel) }
        fun setConfirmButton(text: String, listener: () -> Unit) =
            apply { dialog.setButton(AlertDialog.BUTTON_POSITIVE, text) { _, _ -> listener() } }
        /**
         * Color is set in the show listener because getButton gives null before the dialog is
         * shown; this replaces any earlier show listener.
         */
        fun setConfirmButtonTextColor(color: Int) =
            apply { dialog.setOnShowListener { dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color) } }
        fun setCancelButton(text: String, listener: () -> Unit) =
            apply { dialog.setButton(AlertDialog.BUTTON_NEGATIVE, text) { _, _ -> listener() } }
        fun show() = dialog.show()
    }
}

/** The confirm button, which takes no taps while busy. */
class ProgressButton(context: Context, attrs: AttributeSet?) : Button(context, attrs) {
    fun startAnimation() {
        isEnabled = false
    }

    fun revertAnimation() {
        isEnabled = true
    }
}
