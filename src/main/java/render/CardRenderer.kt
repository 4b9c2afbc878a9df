package render

import com.lantatix.mobilemancard.food.FoodData
import com.lantatix.mobilemancard.ui.bimeh.main.MainActivity

/** Shows the bimeh main screen's actions for the card the pager stands on, as its page callback does. */
object CardRenderer {
    fun render(activity: MainActivity, card: FoodData) {
        activity.pageCallback.onPageSelected(activity.cardInfoAdapter.items.indexOf(card))
    }
}
