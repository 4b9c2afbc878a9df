/*
 * Shows a bottom-anchored, non-cancellable dialog that lists rules with a checkbox each. Confirm
 * runs confirmMethod and then dismisses, while the close icon only dismisses. Init looks up the
 * views, then setupRules fills the list through a RuleAdapter and subscribes to its toggle events,
 * then the clicks are wired. Each of these stages logs its own failure. The observer and its
 * LiveData are kept in fields so that onStop can detach the observer and onStart can reattach it
 * when the dialog is shown again.
 */
package com.lantatix.mobilemancard.dialog.sos.rules

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import helpers.ActivityHelper as ActivitySetup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import logging.ExceptionLogger

class DialogSosRules(
    private val activity: Activity,
    private val lifecycleOwner: LifecycleOwner,
    private val rules: List<String>,
    private val confirmMethod: () -> Unit
) :
    Dialog(activity) {

    private lateinit var rvRules: RecyclerView
    private lateinit var ivClose: ImageView
    private lateinit var btnConfirm: Button
    /**
     * Both fields stay null when rules is empty or setupRules fails early. In that case onStart
     * and onStop skip the observer.
     */
    private var checkedLiveData: LiveData<Any>? = null
    private var checkedObserver: Observer<Any>? = null


    init {
        ActivitySetup.setUp(activity)
        setContentView(R.layout.dialog_sos_rules)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        try {

            ivClose = findViewById(R.id.ivClose)
            btnConfirm = findViewById(R.id.btnConfirm)
            rvRules = findViewById(R.id.rvRules)
        } catch (e: Exception) {
            ExceptionLogger.log(
                G.context,
                R.string.Exception_365,
                "getString(...)",
                e
            )
        }
        try {
            setupRules()
        } catch (e: Exception) {
            ExceptionLogger.log(
                G.context,
                R.string.Exception_366,
                "getString(...)",
                e
            )
        }
        try {
            ivClose.setOnClickListener {
                dismiss()
            }
            btnConfirm.setOnClickListener {
                confirmMethod()
                dismiss()
            }


        } catch (e: Exception) {
            ExceptionLogger.log(
                G.context,
                R.string.Exception_367,
                "getString(...)",
                e
            )
        }
    }

    fun setupRules(){
        try {
            // An empty list hides the list view and creates no observer, so nothing ever changes
            // the confirm button's enabled state.
            if (rules.isEmpty()){
                rvRules.visibility = View.GONE
                return
            }
            val ruleAdapter = RuleAdapter(activity)
            ruleAdapter.setData(rules)
            rvRules.adapter = ruleAdapter

            // Each checkbox change posts here, and btnConfirm is enabled only while every rule is
            // checked. The observer is tied to lifecycleOwner and is removed when the dialog stops,
            // so a dismissed dialog is not kept alive by it.
            checkedLiveData = ruleAdapter.getCheckedLiveData()
            checkedObserver = Observer {
                    try {
                        // The result is recomputed from all states on every event, not from the
                        // event's value. For example, with rules marked checked, checked,
                        // unchecked, the button is disabled.
                        btnConfirm.isEnabled = ruleAdapter.getAllCheckAccepted()
                    } catch (e: Exception) {
                        ExceptionLogger.log(
                            G.context,
                            R.string.Exception_368,
                            "getString(...)",
                            e
                        )
                    }
                }
            // Because the observer is bound to lifecycleOwner, LiveData delivers to it only while
            // that owner is at least started. LiveData also drops it when the owner is destroyed.
            checkedLiveData?.observe(lifecycleOwner, checkedObserver!!)
            val layoutManager = LinearLayoutManager(activity)
            rvRules.layoutManager = layoutManager

        } catch (e: Exception) {
            ExceptionLogger.log(
                G.context,
                R.string.Exception_368,
                "getString(...)",
                e
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // There is nothing to reattach when no observer was created.
        val observer = checkedObserver ?: return
        // The observer is reattached only after onStop has removed it. On the first show, the
        // observer added in setupRules is still attached.
        if (checkedLiveData?.hasObservers() == false)
            checkedLiveData?.observe(lifecycleOwner, observer)
    }

    override fun onStop() {
        super.onStop()
        checkedObserver?.let { checkedLiveData?.removeObserver(it) }
    }
}
