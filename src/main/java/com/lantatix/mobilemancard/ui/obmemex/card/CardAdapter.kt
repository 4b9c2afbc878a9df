/*
 * Lists saved cards that arrive as JSON strings. Each row parses its string into ObmemexCardInfo
 * to show the title, a masked card number and a bank icon. Tapping a row posts the original JSON
 * string to liveData. Cast and parse errors are logged rather than thrown, so a bad entry leaves
 * its row unbound or partly filled.
 */
package com.lantatix.mobilemancard.ui.obmemex.card

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import utils.bankCardFromPan
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.model.ObmemexCardInfo
import logging.ErrorLogger
import json.JsonHelper
import utils.ViewUtils

class CardAdapter(val activity: Activity): RecyclerView.Adapter<CardAdapter.ViewHolder>() {

    /**
     * Emits the raw JSON string of the tapped card, not the parsed ObmemexCardInfo.
     */
    val liveData = MutableLiveData<Any>()

    /**
     * Holds the card JSON strings read by getItemCount and onBindViewHolder. Callers fill it
     * directly.
     */
    val items = ArrayList<Any>()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val item = items[position]
            // Items must be JSON strings of ObmemexCardInfo; other types are logged and leave the
            // row unbound.
            holder.bind(item as String)
        } catch (ex: Exception) {
            ErrorLogger.logError(G.instance, R.string.Exception_612, "getString(...)", ex)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater  = LayoutInflater.from(parent.context)
        val view: View
        // Every viewType falls through to else, so all rows use the card item layout.
        when (viewType) {
            else -> {
                view = layoutInflater.inflate(R.layout.layout_obmemex_card_item, parent, false)
                return ViewHolder(view)
            }
        }
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val item: CardView = itemView.findViewById(R.id.cvItem)
        private val itemLayout: ConstraintLayout = itemView.findViewById(R.id.clItem)

        private val titleText: TextView = itemView.findViewById(R.id.tvTitle)
        private val subtitleText: TextView = itemView.findViewById(R.id.tvSubTitle)
        private val bankIcon: ImageView = itemView.findViewById(R.id.ivBank)
        private val buttonIcon: ImageView = itemView.findViewById(R.id.ivButton)
        private val button: View = itemView.findViewById(R.id.vButton)

        fun bind(item: String) {
            try {
                val cardInfo = JsonHelper.fromJson(ObmemexCardInfo::class.java, item)
                titleText.text = cardInfo.title
                // Shows the first six digits and the last four, with the rest starred. For
                // example, pan "1234567890123456" gives "1234 56** **** 3456". A pan shorter than
                // six characters throws here and is logged.
                subtitleText.text = "${cardInfo.pan.substring(0, 4)} ${cardInfo.pan.substring(4, 6)}** **** ${cardInfo.pan.substring(cardInfo.pan.length - 4)}"
                // Runs before the listener and icon, so a failure in either ViewUtils call leaves
                // the row untappable.
                ViewUtils.setupView(buttonIcon)
                ViewUtils.setupView(button)
                // Posts the unparsed string, so observers must parse it again to get the card
                // fields.
                itemLayout.setOnClickListener { liveData.value = item }
                // Runs after the listener is set, so a failure here still leaves the row tappable.
                // A null lookup result clears the icon.
                bankIcon.setImageDrawable(bankCardFromPan(cardInfo.pan)?.icon1)
            } catch (ex: Exception) {
                ErrorLogger.logError(G.instance, R.string.Exception_613, "getString(...)", ex)
            }
        }
    }

}
