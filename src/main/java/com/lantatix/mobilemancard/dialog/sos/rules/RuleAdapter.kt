/*
 * Backs the rules list with one checkbox row per rule string. Each row's checked state is held in
 * a list parallel to the rules, and every entry starts unchecked. Each toggle updates its
 * position's state and posts a signal on a LiveData, and an observer can then ask
 * getAllCheckAccepted whether every rule is checked.
 */
package com.lantatix.mobilemancard.dialog.sos.rules

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import helpers.ActivityHelper as ActivitySetup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import logging.ExceptionLogger

class RuleAdapter(private val activity: Activity) : RecyclerView.Adapter<RuleAdapter.ViewHolder>() {

    private val rules = ArrayList<String>()
    /**
     * This list has the same length and order as rules. Index i holds the checked state of rule i,
     * and setData resets every entry to false.
     */
    private val checkStates = ArrayList<Boolean>()
    /**
     * The posted value is always true and carries no data. It only tells observers to recheck.
     */
    private val checkedLiveData = MutableLiveData<Any>()


    fun getCheckedLiveData(): LiveData<Any> {
        return checkedLiveData
    }

    /**
     * Returns true for an empty list, because no false entry is found.
     */
    fun getAllCheckAccepted(): Boolean {
        for (state in checkStates) {
            if (!state) {
                return false

            }
        }
        return true
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        ActivitySetup.setUp(activity)
        val rootView =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_bimeh_rules_item, parent,
                false)
        return ViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val rule = rules[position]
            try {
                holder.checkText.text = rule
                // The listener is removed first so that setting isChecked on a reused row cannot
                // trigger the previous binding's listener. That listener would otherwise write
                // into another position's state.
                holder.checkBox.setOnCheckedChangeListener(null)
                holder.checkBox.isChecked = checkStates[position]
                holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                    checkStates[position] = isChecked
                    // postValue may merge rapid toggles into one event. This is enough here,
                    // because the observer rereads all the states.
                    checkedLiveData.postValue(true)
                }
            } catch (e: Exception) {
                ExceptionLogger.log(G.context, R.string.Exception_340,
                        "getString(...)", e)
            }
        } catch (e: Exception) {
            ExceptionLogger.log(G.context, R.string.Exception_339,
                    "getString(...)", e)
        }
    }

    override fun getItemCount(): Int {
        return rules.size
    }

    fun setData(dataSet: List<String>) {
        rules.clear()
        rules.addAll(dataSet)
        checkStates.clear()
        for (i in dataSet.indices) {
            checkStates.add(false)
        }
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkText: TextView
        val checkBox: CheckBox

        init {
            val rootView: LinearLayout = itemView.findViewById(R.id.llItem)
            checkText = itemView.findViewById(R.id.tvCheck)
            checkBox = itemView.findViewById(R.id.cbCheck)
        }
    }

}
