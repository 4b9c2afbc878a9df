/*
 * Builds a full-screen, bottom-anchored, non-cancelable dialog that shows one merchant's name,
 * shop count and logo, and lists its shops. The init block runs three stages in order: binding the
 * views, filling them from item, then wiring the close icon. Each stage catches its own exceptions
 * and passes them to reportError with a different string resource. The logo loads through Glide,
 * whose listener hides the progress bar on success and on failure. populateShops hands the shop
 * list to a new ShopAdapter and attaches it to the RecyclerView.
 */
package com.lantatix.mobilemancard.dialog.sos.shop

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import helpers.ActivityHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.model.FoodMerchantData
import com.lantatix.mobilemancard.model.FoodShopData

@SuppressLint("SetTextI18n")
class DialogSosShop(val activity: Activity, val item: FoodMerchantData) : Dialog(activity) {

    /**
     * These views are assigned only in the first try block, so if a lookup there throws, the next
     * stage's first access throws UninitializedPropertyAccessException and is caught by that
     * stage's handler.
     */
    private lateinit var tvTitle: TextView
    private lateinit var tvDescription: TextView
    private lateinit var ivClose: ImageView
    private lateinit var ivLogo: ImageView
    private lateinit var rvShops: RecyclerView
    lateinit var progressBar: ProgressBar

    init {

        ActivityHelper.prepare(activity)
        setContentView(R.layout.dialog_sos_shop)
        // window is nullable, so these layout settings are applied only when it is non-null.
        window?.run {

            setGravity(Gravity.BOTTOM)
            setLayout(MATCH_PARENT, MATCH_PARENT)
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        // With both off, the back key and outside taps do not close the dialog; the close icon's
        // dismiss call does.
        setCancelable(false)
        setCanceledOnTouchOutside(false)


        try {
            tvTitle = findViewById(R.id.tvTitle)
            tvDescription = findViewById(R.id.tvDescription)
            ivClose = findViewById(R.id.ivClose)
            ivLogo = findViewById(R.id.ivLogo)
            rvShops = findViewById(R.id.rvShops)
            progressBar = findViewById(R.id.progressBar)
        } catch (ex: Exception) {
            reportError(G.context, R.string.Exception_369, ex)
        }



        try {

            with(item) {

                tvTitle.text = name
                // The count comes from shops.size, so a merchant with 3 shops shows "3" followed
                // by the fixed label.
                tvDescription.text = "${shops.size} فروشگاه فعال"

                // With no logo, no Glide request is made and nothing would hide the progress bar
                // later, so it is hidden here at once.
                if (logo == null) {

                    hideView(progressBar)
                    ivLogo.setImageResource(R.drawable.ic_default)
                } else

                    Glide.with(activity)
                            .load(logo)
                            .placeholder(R.drawable.ic_default)
                            .listener(object : RequestListener<Drawable> {

                                // Returning false lets Glide go on with its normal failure
                                // handling for ivLogo.
                                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                    hideView(progressBar)
                                    return false
                                }

                                // Returning false lets Glide put the loaded drawable into ivLogo
                                // itself.
                                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                    hideView(progressBar)
                                    return false
                                }
                            })
                            .into(ivLogo)


                // This runs in both logo branches, and the Glide load finishes asynchronously, so
                // the list is usually filled before the logo appears.
                populateShops(shops)
            }
        } catch (ex: Exception) {
            reportError(G.context, R.string.Exception_370, ex)
        }


        try {

            ivClose.setOnClickListener { dismiss() }
        } catch (ex: Exception) {
            reportError(G.context, R.string.Exception_371, ex)
        }
    }


    private fun populateShops(shops: List<FoodShopData>) {

        activity.run {

            try {

                // An empty list hides the RecyclerView and returns from populateShops before any
                // adapter or layout manager is set.
                if (shops.isEmpty()) {

                    hideView(rvShops)
                    return
                }


                ShopAdapter(this).run {

                    // Inside run, this is the adapter, so this.shops is its own list, while the
                    // bare shops is the method parameter being copied in.
                    this.shops.apply {

                        clear()
                        addAll(shops)
                    }


                    notifyDataSetChanged()

                    rvShops.adapter = this
                }


                // Inside activity.run, this is the Activity, so the layout manager uses it as its
                // context; the list draws no rows until both the adapter and a layout manager are
                // set.
                LinearLayoutManager(this).also { rvShops.layoutManager = it }
            } catch (ex: Exception) {
                reportError(G.context, R.string.Exception_372, ex)
            }
        }
    }
}
