// Stand-in for the Fennolin in-app payment SDK (the PSP's library bundled with the app; no file of the first commit
// holds it and the registry does not serve it): the service a paying app binds to. A message 2000 carries the
// request ("reqdata", "supportnumber", "packagename") and opens the payment screen with it; the screen's message 1000
// carries the result ("resdata"), which goes back to the paying app as 2001. (The charge app's PayActivity binds it; the
// merge of the charge app's copy, which answered 2000 at once as unpaid, keeps this one: the screen it shows is first-commit code.)
package ir.fennolin.psp.fanapinapppayment.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import ir.fennolin.psp.fanapinapppayment.activities.FennolinPaymentActivity;

public class FennolinMpgService extends Service {
    private Messenger client;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2000) {
                client = msg.replyTo;
                Intent intent = new Intent(FennolinMpgService.this, FennolinPaymentActivity.class);
                intent.putExtras(msg.getData());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (msg.what == 1000 && client != null) {
                Message answer = Message.obtain(null, 2001);
                answer.setData(msg.getData());
                try {
                    client.send(answer);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
