package com.lantatix.mobilemancard.ui.irantic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The films list, opened from the app with the categories and the first page of films the server listed. */
@RunWith(RobolectricTestRunner.class)
public class IranticShowMoviesTest {

    @Test
    public void filmsOfTheFirstPageAreListed() {
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IranticGetAllShowMoviesActivity.class)
                .putStringArrayListExtra("allShowCategoriesResult", new ArrayList<>(Arrays.asList("0", "false", "",
                        "c1", "سینما", "1", "c2", "تئاتر", "2")))
                .putStringArrayListExtra("result", new ArrayList<>(Arrays.asList("0", "false", "", "1", "70", "0",
                        "m1", "فیلم", "95", "12", "1402", "", "1", "فیلم", "g1", "درام")))
                .putExtra("categoryId", "c1")
                .putExtra("productId", "51292")
                .putExtra("helpDescription", "");
        IranticGetAllShowMoviesActivity a = Robolectric.buildActivity(IranticGetAllShowMoviesActivity.class, intent).setup().get();
        assertFalse(a.isFinishing());
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.categoriesLayout)).getChildCount());
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.moviesListView)).getAdapter().getItemCount());
    }
}
