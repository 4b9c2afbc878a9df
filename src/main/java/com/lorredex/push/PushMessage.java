/*
 * Parses a push message from its JSON form, writes it back as JSON, and reports "seen" and
 * "dismiss" events for a message id through AdpPushClient. fromJson needs "id" and "createdAt" and
 * reads every other key as optional. toJson writes only the fields that differ from their
 * defaults.
 */
package com.lorredex.push;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage extends ChabokMessage {
	public String body;
	private long createdAt;
	/**
	 * Stays 0 when the message has no positive ttl; otherwise it is createdAt plus ttl in
	 * milliseconds.
	 */
	private long expireAt;
	private boolean inApp = false;
	private boolean live = false;
	private boolean stateful = false;
	/**
	 * The inverse of the JSON "silent" flag, so messages notify unless marked silent.
	 */
	private boolean notify = true;
	private boolean useAsAlert = false;
	private String senderId;
	private String sentId;
	private String alertText;
	private String alertTitle;
	private JSONObject notification;
	private JSONObject data;
	private String trackId;
	private String sound;

	/**
	 * The channel comes from the caller, not the JSON. Any JSONException, such as a missing "id"
	 * or "createdAt" or malformed text, is rethrown as IllegalArgumentException.
	 */
	public static PushMessage fromJson(String json, String channel) {
		PushMessage message = new PushMessage();
		try {
			JSONObject jsonObject = new JSONObject(json);
			message.setChannel(channel);
			message.setId(jsonObject.getString("id"));
			
			if(jsonObject.has("trackId")){
				message.setTrackId(jsonObject.getString("trackId"));
			}
			message.setCreatedAt(jsonObject.getLong("createdAt"));
			// Stamped with the local clock at parse time, separate from the sender's createdAt.
			message.setReceivedAt(System.currentTimeMillis());
			// optString with no fallback gives "" for a missing "content", so body is empty rather
			// than null.
			message.setBody(jsonObject.optString("content"));
			message.setData(jsonObject.optJSONObject("data"));
			long ttl = jsonObject.optLong("ttl", 0);
			// For example, createdAt 1000000 with ttl 60 gives expireAt 1060000. A ttl of zero or
			// less leaves expireAt at 0.
			if (ttl > 0) message.setExpireAt(message.getCreatedAt() + (ttl * 1000));
			message.setInApp(jsonObject.optBoolean("inApp"));
			message.setLive(jsonObject.optBoolean("live"));
			// "silent": true gives notify false; a missing key gives notify true.
			message.setNotify(jsonObject.optBoolean("silent", false) == false);
			message.setStateful(jsonObject.optBoolean("stateful"));

			String publishId = jsonObject.optString("publishId");
			if (publishId != null) {
				// Used only when it splits into exactly three parts. For example, "a/b/c" gives
				// senderId "a" and sentId "c", and "b" is ignored. A missing publishId splits into
				// one part and sets neither field.
				String[] spl = publishId.split("/");
				if (spl.length == 3) {
					message.setSenderId(spl[0]);
					message.setSentId(spl[2]);
				}
			}

			// The explicit null fallback keeps alertText null, not "", when the key is absent.
			message.setAlertText(jsonObject.optString("alertText", null));
			JSONObject jsonNot = jsonObject.optJSONObject("notification");
			
			if (jsonNot != null) {
				message.setNotification(jsonNot);
				// A notification object without "title" gives an empty title, not null.
				message.setAlertTitle(jsonNot.optString("title"));
				message.setAlertText(jsonNot.optString("text", message.getAlertText()));
				// The "body" value is set after "text", so it replaces it when present; when "body"
				// is absent the "text" value is kept.
				message.setAlertText(jsonNot.optString("body", message.getAlertText()));
				message.setSound(jsonNot.optString("sound"));
			}

			return message;
		} catch (JSONException e) {
			// Callers see only IllegalArgumentException, with the JSON error message added to it.
			throw new IllegalArgumentException("Invalid Json " + e.getMessage());
		}

	}

	public static void markAsRead(String id) {
		// Every static event call goes through AdpPushClient.get(), so the client must be set up
		// before messages are marked or dismissed.
		AdpPushClient.get().publishMessageEvent("seen", id);
	}

	public static void messageDismissed(String id) {
		AdpPushClient.get().publishMessageEvent("dismiss", id);
	}

	/****
	 * Dismiss this message.
	 */
	public void dismiss() {
		messageDismissed(id);
	}

	public String getAlertText() {
		return alertText;
	}

	public String getAlertTitle() {
		return alertTitle;
	}

	public String getBody() {
		return body;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public JSONObject getData() {
		return data;
	}

	public long getExpireAt() {
		return expireAt;
	}

	public JSONObject getNotification() {
		return notification;
	}

	public String getSenderId() {
		return senderId;
	}

	public String getSentId() {
		return sentId;
	}

	public String getSound() {
		return sound;
	}

	public String getTrackId() {
		return trackId;
	}

	public boolean isInApp() {
		return inApp;
	}

	public boolean isLive() {
		return live;
	}

	public boolean isNotify() {
		return notify;
	}

	public boolean isStateful() {
		return stateful;
	}

	public boolean isUseAsAlert() {
		return useAsAlert;
	}

	/****
	 * Mark this message as read.
	 */
	public void markAsRead() {
		markAsRead(id);
	}

	public void setAlertText(String alertText) {
		this.alertText = alertText;
	}

	public void setAlertTitle(String alertTitle) {
		this.alertTitle = alertTitle;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}

	public void setExpireAt(long expireAt) {
		this.expireAt = expireAt;
	}

	public void setInApp(boolean inApp) {
		this.inApp = inApp;
	}

	public void setLive(boolean live) {
		this.live = live;
	}

	public void setNotification(JSONObject notification) {
		this.notification = notification;
	}

	public void setNotify(boolean notify) {
		this.notify = notify;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public void setSentId(String sentId) {
		this.sentId = sentId;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public void setStateful(boolean stateful) {
		this.stateful = stateful;
	}

	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}

	public void setUseAsAlert(boolean useAsAlert) {
		this.useAsAlert = useAsAlert;
	}

	public String toJson() {
		try {
			JSONObject json = new JSONObject();
			json.put("id", id);
			json.put("createdAt", createdAt);
			if (body != null) json.put("content", body);
			if (expireAt > 0) {
				// Reverses fromJson: (1060000 - 1000000) / 1000 gives 60. Integer division drops
				// any leftover milliseconds.
				long ttl = (getExpireAt() - getCreatedAt()) / 1000;
				json.put("ttl", ttl);
			}
			if (inApp) json.put("inApp", true);
			// Written only when notify is false, matching the inverted parse.
			if (!notify) json.put("silent", true);
			if (stateful) json.put("stateful", true);
			if (useAsAlert) json.put("useAsAlert", true);
			// Alert text goes out under "alertText" and the title under "notification"; fromJson
			// reads the alert text from "alertText" when "notification" carries none.
			if (alertText != null) json.put("alertText", alertText);
			JSONObject notif = null;
			// Only the title goes back into "notification"; sound and the other keys of the parsed
			// notification object are not written.
			if (alertTitle != null) {
				notif = new JSONObject();
				notif.put("title", alertTitle);
			}
			if (notif != null) {
				json.put("notification", notif);
			}

			if (data != null) json.put("data", data);
			if (trackId != null) json.put("trackId", trackId);

			return json.toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException("Invalid Json " + e.getMessage());
		}

	}

	@Override
	public String toString() {
		// Shows a subset of fields for logging; body and alert text are left out.
		return "PushMessage{" + "id='" + id + '\'' + ", createdAt=" + createdAt + ", channel='" + channel + '\'' + ", inapp='" + inApp + '\'' + ", stateful='" + stateful + '\'' + ", data='" + (data != null ? data.toString() : "null") + '\'' + '}';
	}

	@Override
	public String getIntentType() {
		// Fixed intent type string for push messages, overriding ChabokMessage.
		return "com.lorredex.push.client.MSGRECEIVE";
	}
}
