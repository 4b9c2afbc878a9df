/*
 * Serves as a one-argument callback tied to a MainActivity, and its behaviour is chosen by the
 * action code fixed at construction. Code 0 only casts the argument to card data. Any other code
 * treats the argument as merchant data and opens the shop dialog when the merchant has at least
 * one shop.
 */
package torvimex

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.dialog.sos.shop.DialogSosShop
import com.lantatix.mobilemancard.food.FoodData
import com.lantatix.mobilemancard.model.FoodMerchantData
import com.lantatix.mobilemancard.ui.bimeh.main.MainActivity

class ActivationCodeCoroutine(
    val activity: MainActivity,
    val action: Int
): Function1<Any, Unit> {

    override fun invoke(it: Any) {
        if (action==0){
            // card data needs no further handling here
            it as FoodData
        }else{
            // This cast sits outside the try, so an argument that is not merchant data throws to
            // the caller instead of being logged.
            val data = it as FoodMerchantData
            try {
                if (data.shops.isNotEmpty()){
                    DialogSosShop(
                        activity,
                        item = data
                    ).show()
                }
            }catch (e: Exception){
                G.log(G.instance.getString(R.string.Exception_357), e)
            }
        }
    }
}
