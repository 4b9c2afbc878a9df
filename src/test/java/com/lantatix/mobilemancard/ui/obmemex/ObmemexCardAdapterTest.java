package com.lantatix.mobilemancard.ui.obmemex;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.obmemex.card.CardAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A wallet card row: its title, the masked number and the issuing bank's icon; a tap posts the card. */
@RunWith(RobolectricTestRunner.class)
public class ObmemexCardAdapterTest {

    @Test
    public void rowShowsTheMaskedCardAndItsBank() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CardAdapter adapter = new CardAdapter(activity);
        String card = "{\"isDefault\":true,\"isCompleteEnrollment\":true,\"title\":\"My card\",\"pan\":\"6037991234567890\","
                + "\"expireDate\":\"0512\",\"cvv2\":\"\",\"panUniqueReference\":\"p\",\"tokenUniqueReference\":\"t\",\"imageUrl\":\"\"}";
        adapter.getItems().add(card);

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);

        assertEquals("My card", ((TextView) holder.itemView.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("6037 99** **** 7890", ((TextView) holder.itemView.findViewById(R.id.tvSubTitle)).getText().toString());
        assertNotNull(((ImageView) holder.itemView.findViewById(R.id.ivBank)).getDrawable());
        touch(holder.itemView.findViewById(R.id.clItem));
        assertEquals(card, adapter.getLiveData().getValue());
    }
}
