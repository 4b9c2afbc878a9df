/*
 * Shows a translucent progress dialog whose content is a custom layout with a frame-by-frame
 * animation and a text view in a font loaded from assets. onCreate builds the views and assigns
 * the animation field. show calls super.show first, and on first display that runs onCreate, so
 * the animation exists before it is started. dismiss closes the dialog and then stops the
 * animation. Each override catches and prints any exception rather than passing it to the caller,
 * and createIndeterminate is the shortcut for a non-cancelable indeterminate instance.
 */
package com.lantatix.mobilemancard.dialog

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lantatix.mobilemancard.R

open class CustomProgressDialog : ProgressDialog {
    /**
     * Kept so onCreate can reach the asset manager to load the font.
     */
    private val context: Context
    /**
     * Assigned only in onCreate; reading it before the dialog has been created throws
     * UninitializedPropertyAccessException, which the catch blocks in show and dismiss absorb.
     */
    lateinit var animation: AnimationDrawable

    /**
     * The single-argument form always applies the translucent progress style.
     */
    constructor(context: Context) : super(context, R.style.Custom_Progress_Translucent) {
        this.context = context
    }

    // The theme argument is passed on to the dialog.
    constructor(context: Context, theme: Int) : super(context, theme) {
        this.context = context
    }

    /**
     * super.dismiss runs before the animation is stopped, so the dialog still closes when the
     * animation was never assigned and stop throws.
     */
    final override fun dismiss() {
        try {
            super.dismiss()

            animation.stop()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    final override fun onCreate(bundle: Bundle?) {
        try {
            super.onCreate(bundle)

            setContentView(R.layout.activity_custom_progress)

            //region Fonts
            val fontRegular = Typeface.createFromAsset(context.assets, "fonts/font1regular.TTF")
            //endregion Fonts

            //region Animation
            val imageView = findViewById<View>(R.id.animation) as ImageView
            // The animation-list drawable is set as the background, then read back and cast. If
            // the resource were not an AnimationDrawable the cast would throw and the catch below
            // would leave the animation field unassigned.
            imageView.setBackgroundResource(R.drawable.anim_custom_progress_animation)
            animation = imageView.background as AnimationDrawable
            //endregion Animation

            //region TextView
            val textViewLayout = findViewById<View>(R.id.textViewLayout) as LinearLayout

            val progressTextView = findViewById<View>(R.id.txtProgressTextView) as TextView
            // Only this text view gets the asset font; the rest of the layout keeps its own
            // styling.
            progressTextView.typeface = fontRegular
            //endregion TextView

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    final override fun show() {
        try {
            super.show()

            animation.start()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         *  <b>createIndeterminate</b>
         * <ul>
         *  <li>this method used for create an Indeterminate progress dialog</li>
         * </ul>
         *
         * @param context
         *
         * @return this method return instance of this class
         */
        @JvmStatic
        fun createIndeterminate(context: Context?): CustomProgressDialog {
            // The !! throws NullPointerException for a null context before the try block, so that
            // failure reaches the caller.
            val progressDialog = CustomProgressDialog(context!!)
            try {
                progressDialog.isIndeterminate = true
                // Back presses do not close it, so only an explicit dismiss call removes it.
                progressDialog.setCancelable(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return progressDialog
        }
    }
}
