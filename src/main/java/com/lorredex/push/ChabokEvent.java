/*
 * Holds an event's data payload and an optional revenue amount with its currency. The setters
 * check their input first, and a failed check only logs an error and leaves the earlier values as
 * they were. Bundle data is copied key by key into a new JSONObject.
 */
package com.lorredex.push;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

import u2.ChabokLogger;

public class ChabokEvent {
	public JSONObject data;
	/**
	 * Boxed so it stays null until a valid amount is accepted; a constructor given an invalid
	 * amount leaves it null.
	 */
	public Double revenue;
	public String currency;

	public ChabokEvent(double revenue, String currency) {
		setRevenue(revenue, currency);
	}

	public ChabokEvent(double revenue) {
		setRevenue(revenue);
	}

	private boolean checkCurrency(String currency) {
		if (currency == null) {
			ChabokLogger.e(ChabokLogger.TAG, "Currency must be set with revenue");
			return false;
		}
		if (currency.equals("")) {
			ChabokLogger.e(ChabokLogger.TAG, "Currency is empty");
			return false;
		}
		return true;
	}

	private boolean checkRevenue(Double amount) {
		if (amount == null) {
			ChabokLogger.e(ChabokLogger.TAG, "Amount is null");
			return false;
		}
		// Zero passes and only negatives fail; for example -1.5 logs "Invalid amount -1.5" and
		// returns false.
		if (amount < 0) {
			ChabokLogger.e(ChabokLogger.TAG, "Invalid amount " + amount);
			return false;
		}
		return true;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}

	public void setRevenue(double amount) {
		if (checkRevenue(amount) == false) return;
		this.revenue = amount;
	}

	public void setData(Bundle bundle) {
		if (bundle == null) return;

		JSONObject jsonObject = new JSONObject();
		Set<String> keys = bundle.keySet();

		for (String key : keys) {
			try {
				// A key whose wrapped value makes put throw is left out, and the remaining keys
				// are still copied.
				jsonObject.put(key, JsonUtils.wrap(bundle.get(key)));
			} catch (JSONException e) {
				// values that cannot be stored in JSON are skipped
				e.printStackTrace();
			}
		}
		this.data = jsonObject;
	}

	public void setRevenue(double amount, String currency) {
		if (checkRevenue(amount) == false) return;
		// Both checks run before anything is assigned, so a bad currency leaves revenue unchanged
		// and never sets an amount alone.
		if (checkCurrency(currency) == false) return;
		this.revenue = amount;
		this.currency = currency;
	}
}
