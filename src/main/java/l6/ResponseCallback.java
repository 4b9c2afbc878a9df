package l6;

import android.content.ContentValues;
import android.content.Context;

import com.lantatix.mobilemancard.database.DatabaseHelper;
import com.lantatix.mobilemancard.services.data.sos.SosPosConfigResponse;

import crypto.DataCrypto;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import profile.ProfileApi;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import security.RootConstants;

/**
 * The answer of the offline-pay POS config call: the POS keys it carries (encrypted for this
 * device) replace the stored ones in the sos_pos table, and the listener is told (success, message).
 */
public class ResponseCallback implements Callback<SosPosConfigResponse> {
    private final Context context;
    private final Function2<Boolean, String, Unit> listener;

    public ResponseCallback(Context context, Function2<Boolean, String, Unit> listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<SosPosConfigResponse> call, Response<SosPosConfigResponse> response) {
        SosPosConfigResponse body = response.body();
        if (body == null) {
            listener.invoke(false, "");
            return;
        }
        if (body.getHasError()) {
            listener.invoke(false, body.getMessage());
            return;
        }
        String posKeys = RootConstants.decrypt(body.getData().getEncData(), ProfileApi.getEncryptionKey(context));
        if (posKeys == null) {
            listener.invoke(false, "");
            return;
        }
        DatabaseHelper db = new DatabaseHelper(context);
        if (!db.isSosPosEmpty()) {
            db.getEncryptedDatabase().delete("sos_pos", null, null);
        }
        ContentValues values = new ContentValues();
        values.put("data", DataCrypto.encrypt(posKeys));
        db.getEncryptedDatabase().insert("sos_pos", null, values);
        listener.invoke(true, body.getMessage());
    }

    @Override
    public void onFailure(Call<SosPosConfigResponse> call, Throwable t) {
        listener.invoke(false, "");
    }
}
