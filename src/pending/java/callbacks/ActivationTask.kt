/*
 * Runs one of six deferred UI jobs on a MainActivity, chosen by the integer type given at
 * construction, plus a fallback that clears the activity's exitPending flag. Types 0 and 5 fill
 * the merchant list and card pager adapters from parsed JSON and stored credits, then subscribe
 * ItemClickHandler instances to their click events. Types 1 and 2 tear down and create the
 * activity's shared progressDialog, so the two must alternate for a new dialog to appear. Types 3
 * and 4 start activation or enrollment work only while G.session.isLoggedIn is false. Every branch
 * but the fallback catches its own exceptions, so a failure in one job does not escape run().
 */
package callbacks

import androidx.recyclerview.widget.LinearLayoutManager

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.dialog.CustomProgressDialog
import com.lantatix.mobilemancard.food.FoodData
import com.lantatix.mobilemancard.model.FoodMerchantResponse
import com.lantatix.mobilemancard.model.SosCredit
import com.lantatix.mobilemancard.ui.bimeh.main.MainActivity
import com.lantatix.mobilemancard.ui.bimeh.merchant.MerchantAdapter

import listeners.MerchantListener
import logging.ErrorLogger
import requests.ActivationCodeRequester
import utils.Json

class ActivationTask(
    val activity: MainActivity,
    val type: Int
) : Runnable {

    // The type selects which of the activity's deferred UI tasks runs.
    override fun run() {

        when (type) {

            0 -> {

                try {

                    // Skipped entirely when the token string is empty; otherwise that string
                    // itself is parsed as a FoodMerchantResponse JSON document, so a malformed
                    // value ends up in the catch below.
                    if (G.session.token != "") {

                        val merchantResponse =
                            Json.fromJson(FoodMerchantResponse::class.java, G.session.token)

                        val merchants = merchantResponse.data
                        Json.visible(activity.binding.tvMerchants)

                        // A fresh MerchantAdapter is built on every run; its items list is cleared
                        // and refilled in place with the parsed merchants, and its click events
                        // feed an ItemClickHandler in mode 1, wrapped by ObserverWrapper(0, ...).
                        val adapter = MerchantAdapter(activity, MerchantListener.create(activity))
                        val merchantItems = adapter.items
                        merchantItems.clear()
                        merchantItems.addAll(merchants)

                        adapter.notifyDataSetChanged()
                        adapter.clickEvents.observe(
                            activity,
                            ObserverWrapper(0, ItemClickHandler(activity, 1))
                        )

                        // The list renders only once both the adapter and a LinearLayoutManager,
                        // which is vertical by default, are set on rvMerchants.
                        activity.binding.rvMerchants.adapter = adapter
                        val layoutManager =
                            LinearLayoutManager(activity)
                        activity.binding.rvMerchants.layoutManager = layoutManager
                    }
                } catch (e: java.lang.Exception) {
                    // Any failure in this branch, including a JSON parse error, is reported
                    // through ErrorLogger with a string resource id unique to the branch.
                    ErrorLogger.log(
                        G.Companion,
                        R.string.Exception_356,
                        "getString(...)",
                        e
                    )
                }
            }

            1 -> {

                try {
                    // The dialog is dismissed when it is showing and the reference is always
                    // cleared, so type 2 can create another.
                    if (activity.progressDialog != null) {
                        if (activity.progressDialog!!.isShowing) activity.progressDialog?.dismiss()
                        activity.progressDialog = null
                    }
                } catch (e: Exception) { e.printStackTrace() }
            }

            2 -> {
                try {
                    // A dialog is created and shown only when none is held, so repeated type 2
                    // runs do not stack dialogs; a type 1 run must clear the reference before
                    // another can appear.
                    if (activity.progressDialog == null) {

                        activity.progressDialog =
                            CustomProgressDialog.createIndeterminate( activity)
                        activity.progressDialog!!.show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            3 -> {

                try {
                    // Types 3 and 4 do nothing once the session is logged in; type 3 goes through
                    // ActivationCodeRequester.request with an ActivationCodeCoroutine, and type 4
                    // through launch with an EnrollCoroutine in mode 0.
                    if (!G.session.isLoggedIn) {
                        ActivationCodeRequester.request(activity, ActivationCodeCoroutine(activity))
                    }
                } catch (e: Exception) {
                    ErrorLogger.log(
                        G.Companion,
                        R.string.Exception_355,
                        "getString(...)",
                        e
                    )
                }
            }

            4 -> {

                try {
                    if (!G.session.isLoggedIn) {
                        ActivationCodeRequester.launch(activity, EnrollCoroutine(activity, 0))
                    }
                } catch (e: Exception) {
                    ErrorLogger.log(
                        G.Companion,
                        R.string.Exception_358,
                        "getString(...)",
                        e
                    )
                }
            }

            5 -> {

                try {

                    // Stored credits come first: each SosCredit's data string is parsed as
                    // FoodData, then activity.cards is appended, so 2 stored credits and 3
                    // activity cards give 5 pager items in that order.
                    val cards = ArrayList<Any>()
                    val dbHelper = activity.dbHelper
                    val sosCards: List<SosCredit> = dbHelper.credits
                    for (credit in sosCards) {
                        cards.add(Json.fromJson(FoodData::class.java, credit.data))
                    }


                    val foods = ArrayList<Any>()
                    foods.addAll(cards)
                    foods.addAll(activity.cards)

                    // With no items at all, the pager gets no data and the progress bar stays
                    // shown; a later run that finds items swaps the two.
                    if (foods.isEmpty()) {
                        Json.visible(activity.binding.cardProgressBar)
                        Json.gone(activity.binding.vpCard)
                    } else {

                        Json.invisible(activity.binding.cardProgressBar)
                        Json.visible(activity.binding.vpCard)

                        // The activity's shared cardInfoAdapter is reused, so its items are
                        // cleared and refilled rather than replaced; clicks go to ItemClickHandler
                        // in mode 0, and the page callback and adapter are set on vpCard last.
                        val adapter = activity.cardInfoAdapter

                        val userData = adapter.items
                        userData.clear()
                        userData.addAll(foods)

                        adapter.notifyDataSetChanged()
                        activity.cardInfoAdapter.clickEvents.observe(
                            activity,
                            ObserverWrapper(0, ItemClickHandler(activity, 0))
                        )

                        activity.binding.vpCard.registerOnPageChangeCallback(activity.pageCallback)

                        activity.binding.vpCard.adapter = activity.cardInfoAdapter
                    }
                } catch (e: Exception) {
                    ErrorLogger.log(
                        G.Companion,
                        R.string.Exception_363,
                        "getString(...)",
                        e
                    )
                }
            }

            else -> {
                // Any type outside 0 to 5 only resets exitPending on the activity.
                activity.exitPending = false
            }
        }
    }
}
