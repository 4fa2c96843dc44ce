/*
 * Lets the user pick a carbon score from 1 to 10 for a show and posts it. The show id and current
 * score come from the launching intent's extras, and the current score is preselected in a list
 * built with CarbonScoreItemInfoAdapter. Tapping a score moves the selection and posts it at once.
 * When the post completes, the score is returned as the activity result and the activity finishes;
 * on error a dialog is shown and the screen stays open. postCarbonScoreSubscription blocks a
 * second post and is released on completion, error or destroy.
 */
package com.lanlanex.carbontv.navigation.show.related;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.api.models.responses.CarbonScoreRespose;
import com.lanlanex.carbontv.managers.AnalyticsHelper;
import com.lanlanex.carbontv.managers.DownloaderManager;
import com.lanlanex.carbontv.models.CarbonScore;
import com.lanlanex.carbontv.utils.Utils;

import java.util.ArrayList;

import retrofit.RetrofitError;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AssignCarbonScoreActivity extends AppCompatActivity implements CarbonScoreItemListner {

    private RecyclerView rvCarbonScore;
    private ArrayList<CarbonScore> carbonScoreArrayList;
    private ProgressBar progressBar;
    private CarbonScoreItemInfoAdapter itemAdapter;
    /**
     * Both are read from the intent extras; carbonScore then follows the tapped score and is the
     * value posted and returned.
     */
    int showId = 0, carbonScore = 0;
    private Subscription postCarbonScoreSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_carbon_score);

        rvCarbonScore = (RecyclerView) findViewById(R.id.rvCarbonScore);
        TextView cancelAction = (TextView) findViewById(R.id.action_cancel);
        progressBar = (ProgressBar) findViewById(R.id.spin_kit);

        cancelAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without posting or setting a result.
                finish();
            }
        });

        setAdapter();

    }

    private Subscription getCarbonScoreSubscription;

    private void setAdapter() {
        carbonScoreArrayList = new ArrayList<>();

        // Ten entries with scores 1 to 10, so the entry at position p holds score p + 1.
        for (int i = 1; i < 11; i++) {
            carbonScoreArrayList.add(new CarbonScore(i, false));
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            showId = bundle.getInt("ShowId");
            // The score arrives as a string and is truncated, so "7.6" gives 7 and selects
            // position 6; the truncated value must be 1 to 10, or the get below throws.
            carbonScore = (int) Float.parseFloat(bundle.getString("CarbonScore"));
            carbonScoreArrayList.get(carbonScore-1).setSelected(true);
        } else
            finish();
        itemAdapter = new CarbonScoreItemInfoAdapter(getApplicationContext(), carbonScoreArrayList);
        itemAdapter.setItemListner(this);
        // Tells the adapter which position is selected, so the first tap can clear it.
        itemAdapter.setOldPosition(carbonScore - 1);
        rvCarbonScore.setLayoutManager(new LinearLayoutManager(AssignCarbonScoreActivity.this));
        rvCarbonScore.setAdapter(itemAdapter);

    }

    private void postCarbonScore() {

        // Allows only one post at a time. The field is non-null while a request is pending and is
        // cleared in onCompleted, onError or onDestroy.
        if (postCarbonScoreSubscription != null) {
            return;
        }

        progressBar.setVisibility(View.VISIBLE);

        postCarbonScoreSubscription = DownloaderManager.getShowDownloader()
                .postCarbonScore(showId, carbonScore)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CarbonScoreRespose>() {
                    @Override
                    public void onCompleted() {
                        AnalyticsHelper.getSharedInstance(getApplicationContext()).logEvent("button_press", "post_carbon_score");


                        postCarbonScoreSubscription = null;
                        progressBar.setVisibility(View.GONE);
                        Intent intent=new Intent();
                        // Returned as an int, while the incoming extra with the same key was read
                        // as a string.
                        intent.putExtra("CarbonScore",carbonScore);
                        setResult(RESULT_OK,intent);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressBar.setVisibility(View.GONE);
                        postCarbonScoreSubscription = null;
                        // The activity stays open after an error, so the user can tap a score
                        // again.
                        Utils.showDialogFromRetrofitError(AssignCarbonScoreActivity.this,getString(R.string.error), (RetrofitError) e);
                    }

                    @Override
                    public void onNext(CarbonScoreRespose carbonScoreRespose) {
                       progressBar.setVisibility(View.GONE);
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending post would otherwise call back into this destroyed activity.
        if (postCarbonScoreSubscription != null) {
            postCarbonScoreSubscription.unsubscribe();
            postCarbonScoreSubscription = null;
        }
    }

    @Override
    public void onItemSelected(int position, int old) {
        // Uses old as the last selected position the adapter bound; notifyDataSetChanged then
        // rebinds the rows so the marker and colors move.
        carbonScoreArrayList.get(old).setSelected(false);
        carbonScoreArrayList.get(position).setSelected(true);
        itemAdapter.notifyDataSetChanged();

        carbonScore = carbonScoreArrayList.get(position).getCarbonScore();

        // While a post is pending, the selection and carbonScore still change, but this call
        // returns without sending.
        postCarbonScore();
    }
}
