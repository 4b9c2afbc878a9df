package com.lantatix.mobilecharge.services;

import android.content.Context;

import com.lantatix.mobilemancard.core.Inbox;
import com.lantatix.mobilemancard.services.RESTAPI;

import common.SessionStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Started by the charge app's splash screen: asks the server, once and off the main thread, for
 * the messages waiting for the user's cellphone number (params [cellphone]; "data" a list of
 * {"msg", "url"}) and keeps them in the inbox as unread, as the push service keeps those it gets.
 */
public class PollService {

    private final Context context;

    public PollService(Context context) {
        this.context = context.getApplicationContext();
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SessionStore.getInstance().setContext(context);
                List<String> answer = RESTAPI.getInstance().getACK(0, "charge/messages", new ArrayList<String[]>(),
                        new String[]{SessionStore.getInstance().getPhoneNumber()});
                try {
                    JSONArray messages = new JSONArray(answer.get(3));
                    for (int i = 0; i < messages.length(); i++) {
                        JSONObject message = messages.getJSONObject(i);
                        Inbox.SaveData(message.optString("msg"), message.optString("url"), 0);
                    }
                } catch (Exception noMessages) {
                    // no answer, or no list in it: nothing to keep
                }
            }
        }).start();
    }
}
