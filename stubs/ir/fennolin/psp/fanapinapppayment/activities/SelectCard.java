// Stand-in for the Fennolin in-app payment SDK (the PSP's library bundled with the app; no file of the first commit
// holds it and the registry does not serve it): its list of the user's saved cards (SessionData.cards); a tap chooses
// one for the payment screen (request 10) and closes with RESULT_OK.
package ir.fennolin.psp.fanapinapppayment.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import model.PanItem;
import model.SessionData;

public class SelectCard extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<PanItem> cards = SessionData.cards != null ? SessionData.cards : new ArrayList<PanItem>();
        List<String> pans = new ArrayList<>();
        for (PanItem item : cards) pans.add(item.getPan());
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, pans));
        list.setOnItemClickListener((parent, view, position, id) -> {
            SessionData.selectedPanItem = cards.get(position);
            SessionData.isNew = false;
            setResult(RESULT_OK, new Intent());
            finish();
        });
        setContentView(list);
    }
}
