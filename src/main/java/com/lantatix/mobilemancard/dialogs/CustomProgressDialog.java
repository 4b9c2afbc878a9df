/*
 * A progress dialog that plays a frame animation while it is on screen and can show an optional
 * message beneath it. Callers get an indeterminate, non-cancelable instance from one of the static
 * ctor factories. onCreate inflates the layout and takes the AnimationDrawable from the image
 * view. show starts that animation once the window is up, and dismiss stops it after the window
 * closes. Each step catches its exceptions and prints the stack trace, so a failed lookup leaves
 * the dialog on screen without animation instead of crashing.
 */
package com.lantatix.mobilemancard.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lantatix.mobilemancard.R;
import common.AppUtils;

public class CustomProgressDialog extends ProgressDialog
{
    public Context context;
    /**
     * Assigned only in onCreate, which runs on the first show. If dismiss is called on a dialog
     * that was never shown, this is null and the exception is printed after the window has already
     * been dismissed.
     */
    private AnimationDrawable animation;
    public LottieAnimationView animationView;
    public ImageView imgCircle;
    public TextView txtProgressTextView;
    public LinearLayout textViewLayout;
    public int mode = 0;

    public CustomProgressDialog(Context context)
    {
        // The translucent style applies only to this constructor, not to the mode one.
        super(context, R.style.Custom_Progress_Translucent);
        this.context = context;
    }

    public static ProgressDialog ctor(Context context)
    {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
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
     * Uses the platform default dialog theme instead of the translucent style.
     */
    public CustomProgressDialog(Context context, int mode)
    {
        super(context);
        this.mode = mode;
        this.context = context;
    }

    public static ProgressDialog ctor(Context context, int mode)
    {
        CustomProgressDialog dialog = new CustomProgressDialog(context, mode);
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
            animation.stop();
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
            setContentView(R.layout.activity_custom_progress);
            Typeface typeface = AppUtils.getTypeface(0, context);

            ImageView imageView = (ImageView) findViewById(R.id.animation);
            // The drawable must be set as the background before getBackground can return it. The
            // cast succeeds only if the resource is an animation list.
            imageView.setBackgroundResource(R.drawable.anim_custom_progress_animation);
            animation = (AnimationDrawable) imageView.getBackground();

            textViewLayout = findViewById(R.id.textViewLayout);
            txtProgressTextView = findViewById(R.id.txtProgressTextView);
            txtProgressTextView.setTypeface(typeface);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * onCreate must have run first, since both views are null until then and the call would only
     * print the exception. INVISIBLE keeps the layout's space, so toggling the text does not move
     * the animation.
     */
    public void setShowTextView(boolean isHaveTextView, String msg)
    {
        try
        {
            if (isHaveTextView)
            {
                textViewLayout.setVisibility(View.VISIBLE);
                txtProgressTextView.setText(msg);
            } else
            {
                textViewLayout.setVisibility(View.INVISIBLE);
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
            // On the first call, super.show triggers onCreate, so animation is assigned before
            // start runs.
            super.show();
            animation.start();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
