/*
 * Adapts a list of FoodShopData into RecyclerView rows that show each shop's name and address. The
 * owner fills the public shops list, and both getItemCount and onBindViewHolder read from it. Rows
 * come from layout_bimeh_shop_item, and each holder looks up its two text views once so that
 * binding only sets text.
 */
package com.lantatix.mobilemancard.dialog.sos.shop

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import helpers.ActivityHelper
import androidx.recyclerview.widget.RecyclerView
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.model.FoodShopData

@SuppressLint("SetTextI18n", "SimpleDateFormat")
class ShopAdapter(val activity: Activity) : RecyclerView.Adapter<ShopAdapter.ViewHolder>() {

    /**
     * Callers change this list in place, and the adapter does not watch it, so each change must be
     * followed by a notify call.
     */
    val shops: ArrayList<FoodShopData> = ArrayList()


    override fun getItemCount(): Int {

        return shops.size
    }


    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The outer catch covers reading shops[position], for example an index past the end after
        // the list shrank without a notify call; the inner one covers setting the text.
        try {

            with(holder) {

                with(shops[position]) {

                    try {

                        nameView.text = name
                        addressView.text = address
                    } catch (ex: Exception) {
                        reportError(G.context, R.string.Exception_338, ex)
                    }
                }
            }
        } catch (ex: Exception) {
            reportError(G.context, R.string.Exception_337, ex)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        ActivityHelper.prepare(activity)
        // Passing parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching the row to RecyclerView.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_bimeh_shop_item, parent, false)

        return ViewHolder(view)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val nameView: TextView
        val addressView: TextView

        /**
         * These lookups run once per created holder, and the holder is then reused across many
         * bind calls.
         */
        init {

            with(itemView) {

                val item: LinearLayout = findViewById(R.id.llItem)
                nameView = findViewById(R.id.tvName)
                addressView = findViewById(R.id.tvLocation)
            }
        }
    }
}
