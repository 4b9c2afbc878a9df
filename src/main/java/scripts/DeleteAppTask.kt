/*
 * Runs ObmemexService.deleteApp, packs its Pair into an isSuccess/message JSON object, and
 * switches to the main dispatcher so DeleteAppScript hands it to the page's deleteAppObmemexResult
 * handler.
 */
package scripts

import com.lantatix.mobilemancard.webview.WebAppInterface
import com.google.gson.JsonObject
import obmemex.ObmemexService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteAppTask(private val webAppInterface: WebAppInterface) : suspend (CoroutineScope) -> Unit {
	override suspend fun invoke(scope: CoroutineScope) {
		val result=ObmemexService.deleteApp()
		val json = JsonObject().apply {
			addProperty("isSuccess", result.first)
			addProperty("message", result.second)
		}
		withContext(Dispatchers.Main, DeleteAppScript(webAppInterface, json))
	}
}
