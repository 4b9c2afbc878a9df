/*
 * Shows a list of merchants. Each row has the merchant's name, its count of shops, an optional
 * logo and a button that opens the merchant's shops. Callers fill items and notify the adapter;
 * onCreateViewHolder inflates a row, and onBindViewHolder casts the item and hands it to
 * ViewHolder.bind. A tap on a row's button posts that merchant to liveData, where observers pick
 * it up. The logo loads in coroutineScope and is applied on the main thread, and errors while
 * binding are logged rather than thrown.
 */
package com.lantatix.mobilemancard.ui.bimeh.merchant

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.model.FoodMerchantData
import logging.ErrorLogger
import utils.ViewUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MerchantAdapter(val activity: Activity, val coroutineScope: CoroutineScope) :
    RecyclerView.Adapter<MerchantAdapter.ViewHolder>() {
    /**
     * Carries the last tapped FoodMerchantData, but is typed Any, so observers must cast it.
     * postValue may be called from any thread.
     */
    val liveData = MutableLiveData<Any>()
    /**
     * Typed Any, yet every entry must be a FoodMerchantData, because onBindViewHolder casts each
     * one.
     */
    val items = ArrayList<Any>()

    @SuppressLint("SetTextI18n")
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardItemView: CardView = itemView.findViewById(R.id.cvItem)
        val constraintLayoutView: ConstraintLayout = itemView.findViewById(R.id.clItem)
        val titleView: TextView = itemView.findViewById(R.id.tvTitle)
        val subtitleView: TextView = itemView.findViewById(R.id.tvSubTitle)
        val logoView: ImageView = itemView.findViewById(R.id.ivMerchant)
        val putView: ImageView = itemView.findViewById(R.id.ivCircle)
        val postView: ImageView = itemView.findViewById(R.id.ivButton)
        val getView: View = itemView.findViewById(R.id.vButton)
        val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)

        fun bind(item: FoodMerchantData) {
            try{
                titleView.text = item.name
                // For example, three shops give "3" followed by the fixed label text, and an empty
                // list gives "0".
                subtitleView.text = item.shops.size.toString() + " فروشگاه فعال"

                // With no shops there is nothing to open, so the button image and its tap area are
                // hidden and no new listener is set.
                if (item.shops.isEmpty()) {
                    ViewUtils.hide(postView)
                    ViewUtils.hide(getView)
                } else {
                    ViewUtils.show(postView)
                    ViewUtils.show(getView)
                    getView.setOnClickListener { goToShopByMerchant(item)}
                }

                if (item.logo != null) {
                    // Load the logo in the background, falling back to the default image
                    coroutineScope.launch {
                        val context: Context = activity
                        try {
                            // The logo value is treated as a local file path. Any exception in
                            // this block shows the default image instead.
                            val file = File(item.logo.toString())
                            withContext(Dispatchers.Main) {
                                ViewUtils.hide(progressBar)
                                Glide.with(context).load(file).into(logoView)
                            }
                        } catch (e: Exception) {
                            withContext(Dispatchers.Main) {
                                ViewUtils.hide(progressBar)
                                logoView.setImageResource(R.drawable.ic_default)
                            }
                        }
                    }
                } else {
                    // Without a logo, the spinner is hidden at once and the default image is
                    // shown.
                    ViewUtils.hide(progressBar)
                    logoView.setImageResource(R.drawable.ic_default)
                }
            } catch (e: Exception) {
                ErrorLogger.log(
                    G.context,
                    R.string.Exception_335,
                    "getString(...)",
                    e
                )
            }
        }
    }

    // The tapped merchant goes out through liveData, as CardInfoAdapter's rows do.
    fun goToShopByMerchant(item: FoodMerchantData) = liveData.postValue(item)

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // An item that is not a FoodMerchantData throws here. The catch logs it, and the row
            // keeps whatever the recycled view last showed.
            val item = items[position]
            holder.bind(item as FoodMerchantData)
        } catch (e: Exception) {
            ErrorLogger.log(
                G.context,
                R.string.Exception_334,
                "getString(...)",
                e
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_bimeh_merchant_item, parent, false)
        return ViewHolder(itemView)
    }
}
