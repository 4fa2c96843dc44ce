/*
 * Lists carbon scores as numbered rows. The selected row shows the check image and white text, and
 * the other rows show grey text. oldPosition tracks the selected row: the activity sets it at the
 * start, and each bind of a selected row refreshes it. A tap on a row's number sends that row's
 * position, along with oldPosition, to the registered CarbonScoreItemListner, which changes the
 * selection and refreshes the list.
 */
package com.lanlanex.carbontv.navigation.show.related;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.models.CarbonScore;

import java.util.ArrayList;

public class CarbonScoreItemInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;
    private ArrayList<CarbonScore> carbonScoreArrayList;
    private CarbonScoreItemListner itemListner;
    /**
     * Position of the selected row, as last bound or set; it is sent as the old position with each
     * tap.
     */
    private int oldPosition = 0;

    public void setOldPosition(int oldPosition) {
        this.oldPosition = oldPosition;
    }

    public int getOldPosition() {
        return oldPosition;
    }

    public CarbonScoreItemInfoAdapter(Context mContext, ArrayList<CarbonScore> carbonScoreArrayList) {
        this.mContext = mContext;
        // The list reference is kept as given, so selection changes the activity makes in it show
        // up on the next bind.
        this.carbonScoreArrayList = carbonScoreArrayList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        return new CarbonScoreItemInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_carbon_score, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        final CarbonScore carbonScore = carbonScoreArrayList.get(position);
        final CarbonScoreItemInfoViewHolder viewHolder = (CarbonScoreItemInfoViewHolder) holder;

        // Appending an empty string turns the int into text; passing the int itself to setText
        // would be read as a string resource id.
        viewHolder.tvCarbonScore.setText(carbonScore.getCarbonScore() + "");
        if (carbonScore.isSelected()) {
            viewHolder.ivCarbonScore.setVisibility(View.VISIBLE);
            viewHolder.tvCarbonScore.setTextColor(mContext.getResources().getColor(R.color.white));
            // Keeps oldPosition pointing at the selected row whenever that row is rebound.
            oldPosition = position;
        } else {
            viewHolder.ivCarbonScore.setVisibility(View.GONE);
            viewHolder.tvCarbonScore.setTextColor(mContext.getResources().getColor(R.color.grey_600));
        }

        viewHolder.tvCarbonScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time; setItemListner must have been called
                // before any tap.
                itemListner.onItemSelected(position,oldPosition);
            }
        });

    }

    @Override
    public int getItemCount() {
        return carbonScoreArrayList.size();
    }

    public static class CarbonScoreItemInfoViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCarbonScore;
        TextView tvCarbonScore;


        public CarbonScoreItemInfoViewHolder(View itemView) {
            super(itemView);
            ivCarbonScore = (ImageView) itemView.findViewById(R.id.ivCarbonScore);
            tvCarbonScore = (TextView) itemView.findViewById(R.id.tvCarbonScore);
        }
    }

    public void setItemListner(CarbonScoreItemListner itemListner) {
        this.itemListner = itemListner;
    }
}
