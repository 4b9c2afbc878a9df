/*
 * Shows a short toast with a custom layout whose background, message colour and close-icon tint
 * depend on the given type. showToast inflates the layout and styles it in one branch per type. It
 * then sets the text and a close listener that cancels the toast, and shows it. Colours are read
 * from G.context, while the passed context only builds the toast and the inflater.
 */
package com.lantatix.mobilemancard.util.custom_toast

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import toast.ToastType as AndroidKeyStoreLoader
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R

class CustomToast {

    companion object{
        fun showToast(context: Context, message: String, type: AndroidKeyStoreLoader) {

            val toast = Toast(context)
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated with a null parent, so the XML root's layout parameters are not applied;
            // the toast takes this view as its whole content.
            val view = inflater.inflate(R.layout.custom_toast, null)
            val ivClose: ImageView = view.findViewById(R.id.ivClose)
            val tvMessage: TextView = view.findViewById(R.id.tvMessage)

            // If the type matches none of these three branches, the view keeps the layout's own
            // background and colours.
            when(type){
                AndroidKeyStoreLoader.INFO->{
                    view.setBackgroundResource(R.drawable.background_toast_info)
                    tvMessage.setTextColor(G.context.getColor(R.color.custom_toast_tvMessage_info_text_color))
                    ivClose.setColorFilter(G.context.getColor(R.color.custom_toast_ivClose_info_tint_color))
                }
                AndroidKeyStoreLoader.SUCCESS->{
                    view.setBackgroundResource(R.drawable.background_toast_success)
                    tvMessage.setTextColor(G.context.getColor(R.color.custom_toast_tvMessage_success_text_color))
                    ivClose.setColorFilter(G.context.getColor(R.color.custom_toast_ivClose_success_tint_color))
                }
                AndroidKeyStoreLoader.FAIL->{
                    view.setBackgroundResource(R.drawable.background_toast_fail)
                    tvMessage.setTextColor(G.context.getColor(R.color.custom_toast_tvMessage_fail_text_color))
                    ivClose.setColorFilter(G.context.getColor(R.color.custom_toast_ivClose_fail_tint_color))
                }
            }
            tvMessage.text = message
            // The listener cancels this particular toast instance.
            ivClose.setOnClickListener { toast.cancel() }
            toast.duration = Toast.LENGTH_SHORT
            toast.view = view
            toast.show()
        }
    }
}
