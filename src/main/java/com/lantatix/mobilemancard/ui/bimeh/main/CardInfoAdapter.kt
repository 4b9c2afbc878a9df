/*
 * Shows a list of FoodData records as card rows in a RecyclerView and reports taps through a
 * shared LiveData. Callers fill the adapter's items list. onCreateViewHolder inflates each row,
 * and onBindViewHolder passes the item at that position to ViewHolder.bind, which fills three text
 * views and sets the click handler. Exceptions thrown while binding are passed to ErrorHandler
 * instead of ending the app.
 */
package com.lantatix.mobilemancard.ui.bimeh.main

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import helpers.ActivityHelper
import common.AppUtils
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.food.FoodData

import date.DateUtils
import x3.ErrorHandler

class CardInfoAdapter(val activity: Activity) : RecyclerView.Adapter<CardInfoAdapter.ViewHolder>() {
    /**
     * Each tapped row's FoodData is posted here. postValue delivers it to observers on the main
     * thread, and if several taps arrive quickly, only the latest may be seen.
     */
    val liveData = MutableLiveData<Any>()
    /**
     * Backing list read by getItemCount and onBindViewHolder; callers must notify the adapter
     * after changing it.
     */
    val items = ArrayList<FoodData>()
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val item = items[position]
            holder.bind(item)
        } catch (e: Exception) {
            ErrorHandler.handle(
                G.context,
                R.string.Exception_373,
                "getString(...)",
                e
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Runs for every new row holder, before inflation.
        ActivityHelper.prepare(activity)
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.layout_bimeh_card_item, parent, false)
        return ViewHolder(view)
    }

    fun getItem(position: Int): FoodData {
        return items[position]
    }

    companion object {
        val viewType: Int = 0
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val clItem = itemView.findViewById<ConstraintLayout>(R.id.clItem)
        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        val tvAmount = itemView.findViewById<TextView>(R.id.tvAmount)
        val tvDate = itemView.findViewById<TextView>(R.id.tvDate)

        fun bind(data: FoodData) {
            try {
                clItem.setOnClickListener { liveData.postValue(data) }
                tvName.text = data.name
                // description is parsed with toLong; a non-numeric value throws, and the catch
                // below leaves tvDate showing whatever a recycled holder last displayed.
                tvAmount.text = AppUtils.formatAmount(data.description.toLong())
                // price is parsed as a Long and converted by DateUtils.toDateTime, whose year,
                // month and day fields feed formatDate.
                val dateTime = DateUtils.toDateTime(data.price.toLong())
                val formattedDate = DateUtils.formatDate(dateTime.year.toInt(), dateTime.month.toInt(), dateTime.day.toInt())
                // Fixed label text precedes the formatted date.
                tvDate.text = "انقضا: $formattedDate"
            } catch (e: Exception) {
                ErrorHandler.handle(
                    G.context,
                    R.string.Exception_374,
                    "getString(...)",
                    e
                )
            }
        }
    }
}
