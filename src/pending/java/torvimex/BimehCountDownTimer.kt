/*
 * Handles clicks for MainActivity, with one behaviour picked by the action code fixed at
 * construction. Code 0 goes back. Code 1 opens the transaction screen for the card on the selected
 * pager page. Code 2 checks the NFC state and either refreshes the card or tells the user what is
 * wrong. Code 3 shows the selected card's details. Any other code opens the rules dialog, but only
 * while NFC is off. Each branch except going back catches its exceptions and logs them under its
 * own message.
 */
package torvimex

import bimehcallbacks.CardActionCallback

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Toast

import bimehactions.showDetails
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.dialog.nfc.DialogNfcAlert
import com.lantatix.mobilemancard.dialog.sos.rules.DialogSosRules
import com.lantatix.mobilemancard.ui.bimeh.main.MainActivity
import com.lantatix.mobilemancard.ui.bimeh.transaction.TransactionActivity
import com.lantatix.mobilemancard.util.custom_toast.CustomToast
import json.JsonUtil
import nfc.checkNfc
import toast.ToastType

/**
 * Because the action is fixed per instance, each listener runs exactly one branch, and any value
 * outside 0 to 3 falls through to the final branch.
 */
class BimehCountDownTimer(
    val activity: MainActivity,
    val action: Int
):View.OnClickListener{

    override fun onClick(v: View) {
        if (action==0){
            activity.onBackPressed()
        }else if(action==1){
            try {
                // The pager's current index is used directly as the adapter position, so the pager
                // and cardInfoAdapter must list cards in the same order.
                val resultCard = activity.binding.vpCard.currentItem
                val foodData = activity.cardInfoAdapter.getItem(resultCard)
                val intent = Intent(activity, TransactionActivity::class.java)
                // The card is serialized to JSON and stored under "Activity_json" in a bundle,
                // which is then attached under "Activity_BUNDLE_KEY", so the receiving activity
                // must read both keys in that order.
                val gson = JsonUtil.toJson(foodData)
                val bundle = Bundle()
                bundle.putString("Activity_json", gson)
                intent.putExtra("Activity_BUNDLE_KEY", bundle)
                activity.startActivity(intent)
            }catch (e: Exception){
                G.log(G.instance.getString(R.string.Exception_351), e)
            }
        }else if(action==2){
            try {
                // branches follow the ordinal of the NFC state
                when (activity.checkNfc().ordinal){
                    0 ->{
                        // Ordinal 0 is the only state that acts on the card; states 1 to 3 only
                        // show a message and state 4 offers the settings screen.
                        activity.updateCurrentCard()
                    }

                    1 ->{
                        val pleaseTryAgainTxt = G.instance.resources.getString(R.string.nfc_exception)
                        try {
                            CustomToast.showToast(
                                context = G.instance,
                                text = pleaseTryAgainTxt,
                                toastType = ToastType.FAIL
                            )
                        } catch (e: Exception) {
                            // If the custom toast throws, a plain platform toast with the same
                            // text is shown instead, so the message still reaches the user.
                            Toast.makeText(G.instance, pleaseTryAgainTxt, Toast.LENGTH_SHORT).show()
                        }
                    }

                    2 ->{
                        val deviceNotSupportNFC = G.instance.resources.getString(R.string.nfc_not_support)
                        try {
                            CustomToast.showToast(
                                context = G.instance,
                                text = deviceNotSupportNFC,
                                toastType = ToastType.FAIL
                            )
                        } catch (e: Exception) {
                            Toast.makeText(G.instance, deviceNotSupportNFC, Toast.LENGTH_SHORT).show()
                        }
                    }

                    3 ->{
                        val pleaseActive = G.instance.resources.getString(R.string.nfc_not_enable)
                        try {
                            CustomToast.showToast(
                                context = G.instance,
                                text = pleaseActive,
                                toastType = ToastType.FAIL
                            )
                        } catch (e: Exception) {
                            Toast.makeText(G.instance, pleaseActive, Toast.LENGTH_SHORT).show()
                        }
                    }

                    4 ->{
                        val title = G.instance.resources.getString(R.string.nfc_not_default_title)
                        val description = G.instance.resources.getString(R.string.nfc_not_default_info)
                        val icon = R.drawable.ic_nfc_warning
                        val labelConfirm = G.instance.resources.getString(R.string.dialog_nfc_alert_not_default_btnConfirm_text)
                        DialogNfcAlert(
                            activity,
                            title,
                            description,
                            icon,
                            labelConfirm
                        ) {
                            try {
                                // Some devices have no NFC settings screen and throw
                                // ActivityNotFoundException here, so the general wireless settings
                                // screen is opened in its place.
                                activity.startActivity(Intent(Settings.ACTION_NFC_SETTINGS))
                            }catch (e: ActivityNotFoundException) {
                                activity.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
                            }
                        }.show()
                    }
                }
            }catch (e: Exception){
                G.log(G.instance.getString(R.string.Exception_353), e)
            }
        }else if(action==3){
            // show the selected card's details
            try {
                val resultCard = activity.binding.vpCard.currentItem
                val foodData = activity.cardInfoAdapter.getItem(resultCard)
                // Uses the same pager-index lookup as the transaction branch, so it has the same
                // ordering requirement on the adapter.
                activity.showDetails(foodData = foodData)
            }catch (e: Exception){
                G.log(G.instance.getString(R.string.Exception_354), e)
            }
        }else{
            try {
                // The rules dialog opens only when the NFC manager reports NFC disabled; when it
                // is enabled, this click has no effect.
                if (!G.nfcManager.isEnabled()) {
                    val resultCard = activity.binding.vpCard.currentItem
                    val foodData = activity.cardInfoAdapter.getItem(resultCard)

                    try {
                        // The dialog receives the card's hashed PAN and a CardActionCallback built
                        // with code 1 for the same card.
                        DialogSosRules(
                            activity,
                            activity,
                            foodData.cardHashedPan,
                            CardActionCallback(1, activity, foodData)
                        ).show()

                    }catch (e: Exception){
                        // A failure while building or showing the dialog is logged under its own
                        // message, separate from failures in the NFC check or the card lookup,
                        // which are logged under the outer message.
                        G.log(G.instance.getString(R.string.Exception_361), e)
                    }
                }
            }catch (e: Exception){
                G.log(G.instance.getString(R.string.Exception_360), e)
            }
        }
    }

}
