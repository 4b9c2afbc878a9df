/*
 * Makes the stored card whose pan matches the incoming JSON the default card and reports the
 * outcome to the web view. The message is decoded into card info, and all stored cards are read
 * from DatabaseHelper; each card's data string is decoded again for every comparison. The previous
 * default is rewritten with its flag cleared before the new card is rewritten. Every outcome,
 * success or failure, reaches ChangeDefaultCardScript through finish on the main dispatcher.
 */
package obmemex

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.database.DatabaseHelper
import com.lantatix.mobilemancard.model.ObmemexCard
import com.lantatix.mobilemancard.model.ObmemexCardInfo
import com.lantatix.mobilemancard.webview.WebAppInterface
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import common.reportError
import json.JsonHelper as JsonUtils
import scripts.ChangeDefaultCardScript
import utils.toJsonString

suspend fun CardInfoUpdater(message: String, wai: WebAppInterface) {
    // Builds the isSuccess/message JSON and runs ChangeDefaultCardScript on the main dispatcher.
    // It is called both for the early return and at the end.
    suspend fun finish(pair: Pair<Boolean, String>) {
        val result = JsonObject().apply {
            addProperty("isSuccess", pair.first)
            addProperty("message", pair.second)
        }

        withContext(Dispatchers.Main) {
            ChangeDefaultCardScript(
                webAppInterface = wai,
                json = result
            ).invoke(this)
        }
    }

    val data = try {
        val cardInfo = JsonUtils.fromJson(ObmemexCardInfo::class.java, message)

        val databaseHelper = DatabaseHelper(G.instance)
        val obmemexCards = databaseHelper.getObmemexCards()

        // Only the first stored card with an equal pan is taken.
        val newDefaultCard = obmemexCards.find {
            JsonUtils.fromJson(ObmemexCardInfo::class.java, it.data).pan == cardInfo.pan
        }

        if (newDefaultCard == null) {
            Pair(
                false,
                G.instance.resources.getString(R.string.kb_19)
            )
        } else {
            val newDefaultCardInfo = JsonUtils.fromJson(ObmemexCardInfo::class.java, newDefaultCard.data)

            // Only the first card flagged as default is cleared; any further flagged cards are
            // left as they are.
            val defaultCard = obmemexCards.find {
                JsonUtils.fromJson(ObmemexCardInfo::class.java, it.data).isDefault
            }

            if (defaultCard != null) {
                val oldCardInfo = JsonUtils.fromJson(ObmemexCardInfo::class.java, defaultCard.data)
                if (oldCardInfo.pan == newDefaultCardInfo.pan) {
                    // Returning here exits the whole function, so no card is written and the final
                    // finish call is skipped.
                    return finish(
                        Pair(
                            false,
                            G.instance.resources.getString(R.string.kb_20)
                        )
                    )
                } else {
                    val updatedOldCardInfo = ObmemexCardInfo(
                        isDefault = false,
                        isCompleteEnrollment = oldCardInfo.isCompleteEnrollment,
                        title = oldCardInfo.title,
                        pan = oldCardInfo.pan,
                        expireDate = oldCardInfo.expireDate,
                        cvv2 = oldCardInfo.cvv2,
                        panUniqueReference = oldCardInfo.panUniqueReference,
                        tokenUniqueReference = oldCardInfo.tokenUniqueReference,
                        imageUrl = oldCardInfo.imageUrl
                    )
                    val updatedOldCard = ObmemexCard(
                        defaultCard.id,
                        toJsonString(updatedOldCardInfo)
                    )
                    databaseHelper.updateObmemexCard(updatedOldCard)
                }
            }

            // The flag is negated, not set. With one default already cleared above, the chosen
            // card reads false and is written with true. If no card was default, the chosen card
            // also reads false, so it likewise goes from false to true.
            val updatedNewCardInfo = ObmemexCardInfo(
                isDefault = !newDefaultCardInfo.isDefault,
                isCompleteEnrollment = newDefaultCardInfo.isCompleteEnrollment,
                title = newDefaultCardInfo.title,
                pan = newDefaultCardInfo.pan,
                expireDate = newDefaultCardInfo.expireDate,
                cvv2 = newDefaultCardInfo.cvv2,
                panUniqueReference = newDefaultCardInfo.panUniqueReference,
                tokenUniqueReference = newDefaultCardInfo.tokenUniqueReference,
                imageUrl = newDefaultCardInfo.imageUrl
            )
            val updatedNewCard = ObmemexCard(
                newDefaultCard.id,
                toJsonString(updatedNewCardInfo)
            )
            databaseHelper.updateObmemexCard(updatedNewCard)

            Pair(
                true,
                ""
            )
        }
    } catch (e: Exception) {
        // Decoding or database errors land here and return kb_21. A write made before the failure,
        // such as clearing the old default, is not undone.
        reportError(G.instance.resources.getString(R.string.Exception_106), e)
        Pair(
            false,
            G.instance.resources.getString(R.string.kb_21)
        )
    }

    finish(data)
}
