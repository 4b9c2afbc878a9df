package com.lantatix.mobilemancard.ui.offline_pay.main

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor
import com.lantatix.mobilemancard.model.SosCredit
import com.lantatix.mobilemancard.model.SosCreditData

import common.AppUtils
import helper.ButtonHelper
import java.util.Date

/**
 * The offline-pay main screen's card pager: one page per stored credit, showing its provider, the
 * amount left and its expiry. A tapped card is posted to itemSelectedLiveData.
 */
class CardInfoAdapter(val activity: Activity) : RecyclerView.Adapter<CardInfoAdapter.ViewHolder>() {
    val itemSelectedLiveData = MutableLiveData<SosCredit>()
    var dataSet: ArrayList<SosCredit> = ArrayList()

    override fun getItemCount(): Int = dataSet.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_bimeh_card_item, parent, false)
        // ViewPager2 takes only pages that fill it
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(dataSet[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val clItem = itemView.findViewById<ConstraintLayout>(R.id.clItem)
        private val tvName = itemView.findViewById<TextView>(R.id.tvName)
        private val tvAmount = itemView.findViewById<TextView>(R.id.tvAmount)
        private val tvDate = itemView.findViewById<TextView>(R.id.tvDate)

        fun bind(credit: SosCredit) {
            clItem.setOnClickListener { itemSelectedLiveData.postValue(credit) }
            val data = ButtonHelper.fromJson(SosCreditData::class.java, credit.data)
            tvName.text = data.providerName
            tvAmount.text = AppUtils.formatAmount(data.amount)
            tvDate.text = "انقضا: " + SolarDateTimeConvertor.getCurrentShamsiDate(Date(data.expiredDate.toLong()))
        }
    }
}
