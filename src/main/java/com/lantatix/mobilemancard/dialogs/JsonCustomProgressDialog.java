/*
 * A progress dialog that plays a Lottie animation chosen by a type string. The ctor factories
 * build an indeterminate, non-cancelable instance. onCreate runs on the first show: it inflates
 * the layout, reads the matching JSON from the loading assets folder and loads it into the
 * LottieAnimationView. show then plays the animation and dismiss cancels it. Exceptions at each
 * step are printed and swallowed.
 */
package com.lantatix.mobilemancard.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.lantatix.mobilemancard.R;
import common.AppUtils;

public class JsonCustomProgressDialog extends ProgressDialog
{
    public Context context;
    public ImageView imgCircle;
    public LottieAnimationView animationView;
    /**
     * onCreate recognises p2p, card2card, vehicle, operator, billing and man_card_loading. Any
     * other value leaves the view with no animation loaded.
     */
    public String type;
    public int mode = 0;

    public JsonCustomProgressDialog(Context context, String type)
    {
        super(context, R.style.Custom_Progress_Translucent);
        this.context = context;
        this.type = type;
    }

    public static ProgressDialog ctor(Context context, String type)
    {
        JsonCustomProgressDialog dialog = new JsonCustomProgressDialog(context, type);
        try
        {
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Leaves type unset and uses the default dialog theme instead of the translucent style.
     */
    public JsonCustomProgressDialog(Context context, int mode)
    {
        super(context);
        this.mode = mode;
        this.context = context;
    }

    public static ProgressDialog ctor(Context context, int mode)
    {
        JsonCustomProgressDialog dialog = new JsonCustomProgressDialog(context, mode);
        try
        {
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return dialog;
    }

    @Override
    public void dismiss()
    {
        try
        {
            super.dismiss();
            // cancelAnimation stops Lottie playback and clearAnimation clears any view animation.
            // If show never ran, animationView is null and the exception is printed after the
            // window is already gone.
            animationView.cancelAnimation();
            animationView.clearAnimation();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_custom_progress_json);
            imgCircle = findViewById(R.id.imgCircle);
            animationView = findViewById(R.id.animationView);
            // The circle image is visible by default; only man_card_loading hides it.
            imgCircle.setVisibility(View.VISIBLE);
            if (type.equals("p2p"))
            {
                String jsonFile = AppUtils.readAsset(context, "loading/p2p.json");
                // The second argument is Lottie's cache key, so each type's parsed composition is
                // cached under its own name.
                animationView.setAnimationFromJson(jsonFile, "p2p");
            } else if (type.equals("card2card"))
            {
                String jsonFile = AppUtils.readAsset(context, "loading/card2card.json");
                animationView.setAnimationFromJson(jsonFile, "card2card");
            } else if (type.equals("vehicle"))
            {
                // The type name vehicle maps to the car_services file and cache key.
                String jsonFile = AppUtils.readAsset(context, "loading/car_services.json");
                animationView.setAnimationFromJson(jsonFile, "car_services");
            } else if (type.equals("operator"))
            {
                String jsonFile = AppUtils.readAsset(context, "loading/operator.json");
                animationView.setAnimationFromJson(jsonFile, "operator");
            } else if (type.equals("billing"))
            {
                String jsonFile = AppUtils.readAsset(context, "loading/billing.json");
                animationView.setAnimationFromJson(jsonFile, "billing");
            } else if (type.equals("man_card_loading"))
            {
                imgCircle.setVisibility(View.GONE);
                String jsonFile = AppUtils.readAsset(context, "loading/man_card_loading.json");
                animationView.setAnimationFromJson(jsonFile, "man_card_loading");
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void show()
    {
        try
        {
            // On the first call, super.show runs onCreate, so animationView has been looked up
            // before playAnimation.
            super.show();
            animationView.playAnimation();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
