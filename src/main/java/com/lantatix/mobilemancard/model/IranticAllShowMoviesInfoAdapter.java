/*
 * Lists movies in a RecyclerView and, on a tap, runs two chained background requests that lead to
 * the places screen for that movie. Each row shows the poster, the title and a detail line of
 * duration plus genres; the genres come from values1 entries whose movie title matches the row's
 * title. A tap stores itemPosition and showId, then getAllShowsActiveDateCustomTask loads the
 * show's dates into dateValues and starts getAllPlacesListCustomTask for the first date. That task
 * opens IranticGetAllPlacesActivity with the row's data, the dates and its own response. Both
 * tasks share one progressDialog. Every context passed in must be an
 * IranticGetAllShowMoviesActivity, because the code casts to it.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.IranticAllSchedulesDateDataItem;
import com.lantatix.mobilemancard.datatypes.IranticAllShowMoviesDataItem;
import com.lantatix.mobilemancard.datatypes.IranticMovieGenresDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.irantic.IranticGetAllPlacesActivity;
import com.lantatix.mobilemancard.ui.irantic.IranticGetAllShowMoviesActivity;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

public class IranticAllShowMoviesInfoAdapter extends RecyclerView.Adapter<IranticAllShowMoviesInfoAdapter.ViewHolder> {
    public LayoutInflater mInflater;
    public ArrayList<IranticAllShowMoviesDataItem> values;
    /**
     * Genre entries for all movies, matched to rows by movie title rather than by position.
     */
    public ArrayList<IranticMovieGenresDataItem> values1;

    public Context context;
    public Activity activity;

    public Typeface tf, tf_bold;

    public SessionStore apiClient = SessionStore.INSTANCE;

    /**
     * Shared by both tasks: the first creates it, and the second reuses it while it is still open.
     */
    public CustomProgressDialog progressDialog;

    public String imagePath, showId;
    /**
     * Row index of the last tap; the second task reads it to pick the movie whose details are sent
     * to the next screen.
     */
    public int itemPosition = -1;

    /**
     * Dates parsed from the first task's response; the first date drives the places request, and
     * the whole list is passed on to the next screen.
     */
    public List<IranticAllSchedulesDateDataItem> dateValues = new ArrayList<>();

    // data is passed into the constructor
    public IranticAllShowMoviesInfoAdapter(Activity activity, Context context, ArrayList<IranticAllShowMoviesDataItem> values, ArrayList<IranticMovieGenresDataItem> values1) {
        this.mInflater = LayoutInflater.from(context);
        this.activity = activity;
        this.context = context;
        this.values = values;
        this.values1 = values1;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_irantic_show_movies, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the textview in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String strMovieName;

        // imagePath is an adapter field, so each bind overwrites it; only the current row's value
        // is meaningful.
        imagePath = values.get(position).getImage_url();

        if (!imagePath.equals("")) {
            if (!imagePath.contains("http")) imagePath = "http:" + values.get(position).getImage_url();
            Glide.with(context).load(imagePath).into(holder.imgMovieImage);
        } else {
            holder.imgMovieImage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text_disable_with_shadow));
        }

        strMovieName = values.get(position).getTitle();

        holder.txtMovieName.setText(strMovieName);

        String strMovieDurationInMinutes="", strMovieType="", strMovieDetails="";

        // A missing duration arrives as the literal text "null", not as a Java null, and is shown
        // as zero minutes.
        if(!values.get(position).getTime().equals("null")) strMovieDurationInMinutes = values.get(position).getTime() + " دقیقه";
        else strMovieDurationInMinutes = "0 دقیقه";

        // Each genre whose movie title equals this row's title adds "Genre - ", so two matches
        // give "Drama - Comedy - ".
        for(int i = 0; i< values1.size(); i++) if(values.get(position).getTitle().equals(values1.get(i).getMovieTitle())) strMovieType += values1.get(i).getTitle() + " - ";

        // Cutting the last three characters drops the trailing " - ", e.g. "120 min | Drama -
        // Comedy"; with no genres the line is only the duration.
        if(strMovieType.length()>0)strMovieDetails = strMovieDurationInMinutes + " | " + strMovieType.substring(0,strMovieType.length()-3);
        else strMovieDetails = strMovieDurationInMinutes;

        holder.txtMovieDetails.setText(strMovieDetails);

        holder.movieLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time; the background tasks later use
                // itemPosition and showId.
                itemPosition = position;
                showId = values.get(position).getId();

                new getAllShowsActiveDateCustomTask().execute();
            }
        });
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return values.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ShapeableImageView imgMovieImage;
        public TextView txtMovieName, txtMovieDetails;

        public LinearLayout movieLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            try {
                // Loaded into the adapter-wide tf_bold field, which each new holder overwrites
                // with the same bold face.
                tf_bold = AppUtils.getTypeface(1, context);

                imgMovieImage = itemView.findViewById(R.id.imgMovieImage);
                // Copies the view's current shape model and applies it again.
                ShapeAppearanceModel shapeAppearanceModel = imgMovieImage.getShapeAppearanceModel();
                ShapeAppearanceModel.Builder builder = new ShapeAppearanceModel.Builder(shapeAppearanceModel);
                builder.build();
                imgMovieImage.setShapeAppearanceModel(builder.build());

                txtMovieName = itemView.findViewById(R.id.txtMovieName);
                txtMovieDetails = itemView.findViewById(R.id.txtMovieDetails);

                txtMovieName.setTypeface(tf_bold);
                txtMovieDetails.setTypeface(tf_bold);

                movieLayout = itemView.findViewById(R.id.movieLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View view) {

        }
    }

    // uses the position as the item id
    @Override
    public long getItemId(int id) {
        // Ids equal positions, so they are not stable when items are added or moved.
        return id;
    }

    // add new items to the data set
    public void addAllShowMoviesListItemToAdapter(List<IranticAllShowMoviesDataItem> newClients) {
        // Does not notify the adapter; new rows show on the next refresh, for example when
        // addMovieGenresListItemToAdapter calls notifyDataSetChanged.
        values.addAll(newClients);
    }

    // add new items to the data set
    public void addMovieGenresListItemToAdapter(List<IranticMovieGenresDataItem> newClients) {
        values1.addAll(newClients);
        notifyDataSetChanged();
    }

    public class getAllShowsActiveDateCustomTask extends AsyncTask<Void, Void, Void> {
        /**
         * Raw response list: index 1 is an error flag ("false" means success), index 2 a message,
         * and date entries start at index 3.
         */
        public List<String> result = new ArrayList<>();
        /**
         * Collects entries until three are gathered, which make one date item.
         */
        public List<String> tmpResult = new ArrayList<>();

        private getAllShowsActiveDateCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // A dialog is created only if none is open, so a tap during a running request does
                // not stack a second dialog.
                if(progressDialog==null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {

            }
        }

        @Override
        public Void doInBackground(Void... arg) {
            String cellPhoneNumber = apiClient.getValue("cellphoneNumber");

            // showId was set by the row click before execute(), so it belongs to the tapped movie.
            result = apiClient.api.getAllShowsActiveDate(cellPhoneNumber, showId);
            return null;
        }

        @Override
        public void onPostExecute(Void result1) {

            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                // At least two entries are needed before the flag at index 1 can be read; shorter
                // lists are treated as a network failure.
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // Three or fewer entries mean there is a header but no dates, so only the
                        // server message at index 2 is shown.
                        if (result.size() <= 3) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            AppUtils.showMessage(context, result.get(2));
                        } else {
                            // Clears dates left over from an earlier tap before parsing the new
                            // ones.
                            dateValues.clear();

                            // entries after the header come in groups of three
                            for (int i = 3; i < result.size(); i++) {
                                if (tmpResult.size() < 3) {
                                    tmpResult.add(result.get(i));

                                    if (tmpResult.size() == 3) {
                                        IranticAllSchedulesDateDataItem item = new IranticAllSchedulesDateDataItem(tmpResult.get(0), tmpResult.get(1), tmpResult.get(2));
                                        dateValues.add(item);
                                        tmpResult.clear();
                                    }
                                }
                            }

                            // The dialog stays open, and the next task reuses it. If fewer than
                            // three entries follow the header, dateValues is empty, get(0) throws,
                            // and the catch below shows the network error instead.
                            new getAllPlacesListCustomTask().execute(dateValues.get(0).getDate());
                        }
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        ((IranticGetAllShowMoviesActivity) context).transparentLayout.setVisibility(LinearLayout.VISIBLE);

                        // When ShowErrorMessage returns false, a generic error screen shows the
                        // server message at index 2.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();

                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Second step of the tap chain: loads places for showId on the date passed to execute().
     */
    public class getAllPlacesListCustomTask extends AsyncTask<String, Void, Void> {
        public List<String> result = new ArrayList<>();

        private getAllPlacesListCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if(progressDialog==null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {

            }
        }

        @Override
        public Void doInBackground(String... arg) {
            String cellPhoneNumber = apiClient.getValue("cellphoneNumber");

            // arg[0] is the date string passed to execute() by the first task.
            result = apiClient.api.getAllShowPlaces(cellPhoneNumber, showId, 0, 70, "", arg[0]);
            return null;
        }

        @Override
        public void onPostExecute(Void result1) {

            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if (result.size() > 1) {
                    // The shared dialog is closed for every response long enough to read, before
                    // any branch runs.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    if (!Boolean.parseBoolean(result.get(1))) {
                        // Index 3 is parsed as a count; zero means there are no places, so only
                        // the message is shown. A non-numeric value throws and ends in the network
                        // error path.
                        if (Integer.parseInt(result.get(3)) == 0) {
                            AppUtils.showMessage(context, result.get(2));
                        } else {
                            ((IranticGetAllShowMoviesActivity) context).transparentLayout.setVisibility(LinearLayout.VISIBLE);

                            Intent intent = new Intent(context, IranticGetAllPlacesActivity.class);

                            Bundle bundle = new Bundle();
                            // The cast succeeds because dateValues is built as an ArrayList.
                            bundle.putSerializable("dateValues", (Serializable) dateValues);
                            bundle.putStringArrayList("result", (ArrayList<String>) result);
                            // All movie extras come from values at itemPosition, the row that
                            // started the chain.
                            intent.putExtra("imageURL", values.get(itemPosition).getImage_url());
                            intent.putExtra("title", values.get(itemPosition).getTitle());
                            intent.putExtra("time", values.get(itemPosition).getTime());
                            intent.putExtra("releaseYear", values.get(itemPosition).getRelease_year());
                            intent.putExtra("showId", values.get(itemPosition).getId());
                            intent.putExtra("productId", ((IranticGetAllShowMoviesActivity) context).productId);
                            // The same bundle goes in both as the "BUNDLE" extra and merged into
                            // the top-level extras, so the receiver can read it either way.
                            intent.putExtra("BUNDLE", bundle);
                            intent.putExtras(bundle);

                            String strMovieType="";

                            // Builds the same genre string as onBindViewHolder, using the tapped
                            // row's title.
                            for(int i = 0; i< values1.size(); i++) if(values.get(itemPosition).getTitle().equals(values1.get(i).getMovieTitle())) strMovieType += values1.get(i).getTitle() + " - ";

                            if(strMovieType.length()>0) intent.putExtra("genres", strMovieType.substring(0,strMovieType.length()-3));
                            else intent.putExtra("genres", strMovieType);

                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else {
                        ((IranticGetAllShowMoviesActivity) context).transparentLayout.setVisibility(LinearLayout.VISIBLE);

                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();

                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Unlike the other error branches, this one sets transparentLayout to GONE, then closes any
     * open dialog and shows the network-failure text.
     */
    public void showNetworkErrorMessage(){
        ((IranticGetAllShowMoviesActivity) context).transparentLayout.setVisibility(LinearLayout.GONE);

        if(progressDialog!=null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showMessage(context, context.getString(R.string.network_failed));
    }
}
