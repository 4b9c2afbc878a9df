package com.lantatix.mobilemancard.ui.obmemex.main

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.base.BaseActivity
import com.lantatix.mobilemancard.database.DatabaseHelper
import com.lantatix.mobilemancard.databinding.ActivityObmemexMainBinding
import com.lantatix.mobilemancard.ui.obmemex.card.CardAdapter
import com.lantatix.mobilemancard.ui.obmemex.main.listener.AndroidKeyStoreLoader
import com.lantatix.mobilemancard.ui.obmemex.nfc.ObmemexPaymentNfcActivity
import reporting.ErrorReporter
import utils.ViewUtils

/**
 * The wallet's main screen (written from its callers and its binding, activity_obmemex_main): the
 * wallet login opens it; it lists the stored wallet cards (rvCard, CardAdapter) and a tapped card's
 * JSON goes to handleResponse, which opens the NFC payment screen with it.
 */
class ObmemexMainActivity : BaseActivity() {
    lateinit var binding: ActivityObmemexMainBinding

    lateinit var adapter: CardAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityObmemexMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        try {
            ViewUtils.show(binding.toolbar.tvLogo)
            binding.toolbar.tvLogo.text = G.context.resources.getString(R.string.obmemex_login_toolbar_tvLogo_text)
            ViewUtils.hide(binding.toolbar.ivNotifications)
            ViewUtils.hide(binding.toolbar.ivSupport)
            binding.toolbar.ivBack.setOnClickListener { AndroidKeyStoreLoader(this, 0).invoke() }

            adapter = CardAdapter(this)
            DatabaseHelper(G.context).getObmemexCards().forEach { adapter.items.add(it.data) }
            binding.rvCard.layoutManager = LinearLayoutManager(this)
            binding.rvCard.adapter = adapter
            adapter.liveData.observe(this) { handleResponse(it as String) }
        } catch (e: Exception) {
            ErrorReporter.report(G.context, R.string.Exception_263, "getString(...)", e)
        }
    }

    fun handleResponse(value: String) {
        val bundle = Bundle()
        bundle.putString("Activity_json", value)
        startActivity(Intent(this, ObmemexPaymentNfcActivity::class.java).putExtra("Activity_BUNDLE_KEY", bundle))
    }
}
