package com.lantatix.update;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * The messaging base of UpdateService (written from its callers): a bound client talks to the service through the
 * Messenger that onBind gives; a message that carries a replyTo Messenger registers that client, and each message
 * goes to handleMessage. sendMessage hands a message to every registered client (a copy each).
 */
public abstract class MessageService extends Service {

    private final List<Messenger> clients = new ArrayList<>();

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.replyTo != null && !clients.contains(msg.replyTo)) {
                clients.add(msg.replyTo);
            }
            MessageService.this.handleMessage(msg);
        }
    });

    public abstract void handleMessage(Message msg);

    public void sendMessage(Message msg) {
        for (int i = clients.size() - 1; i >= 0; i--) {
            try {
                clients.get(i).send(Message.obtain(msg));
            } catch (RemoteException e) {
                clients.remove(i);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
