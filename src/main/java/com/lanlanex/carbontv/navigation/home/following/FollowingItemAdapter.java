/*
 * Binds FollowingContent items into rows showing thumbnail, title and description, with a view
 * switcher that flips between an options button and an unfollow/cancel pair. Tapping a row reports
 * the item's id and type to the listener. Unfollow first removes the item from the adapter's list
 * and animates the removal, and only then reports it. Subclasses supply only the thumbnail tag. A
 * listener must be set before any row is tapped, since both click paths call it directly.
 */
package com.lanlanex.carbontv.navigation.home.following;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.models.SubscriptionType;
import com.lanlanex.carbontv.navigation.common.adapters.RecyclerDataAdapter;
import com.lanlanex.carbontv.widgets.Images.PicassoDownloader;

/**
 * Abstract because the thumbnail tag used to group image loads is left to subclasses.
 */
public abstract class FollowingItemAdapter extends RecyclerDataAdapter
{
    //<editor-fold desc="Members">

    FollowingItemSelectionListener listener;

    //</editor-fold>

    //<editor-fold desc="FollowingItemAdapter Members">

    public void setListener(FollowingItemSelectionListener listener)
    {
        this.listener = listener;
    }

    //</editor-fold>

    //<editor-fold desc="RecyclerDataAdapter">

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_circle_thumb_unfollow, parent, false);
        return new FollowingItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        final FollowingItemViewHolder followingHolder = (FollowingItemViewHolder)holder;
        // The inherited items list must hold only FollowingContent, or this cast throws.
        final FollowingContent itemData = (FollowingContent)items.get(position);

        // The image request carries the subclass's tag so the loads can be grouped by it.
        PicassoDownloader.getSharedInstance().
                loadImageWithTag(itemData.getThumbUrl(), getThumbnailsTag(), followingHolder.imgView);

        followingHolder.lblTitle.setText(itemData.getTitle());
        followingHolder.lblDescription.setText(itemData.getDescription());

        followingHolder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reports the id and type of the item captured when the row was bound.
                listener.onItemSelected(itemData.getId(), itemData.getType());
            }
        });

        followingHolder.btnUnfollow.setVisibility(View.VISIBLE);
        followingHolder.btnUnfollow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The item is looked up again, as earlier removals may have moved it since the row
                // was bound.
                int index = items.indexOf(itemData);
                // A second tap on an already removed item finds -1 and does nothing, so the
                // listener hears of each unfollow once; for example, if row 2 is removed, a repeat
                // tap on it is ignored.
                if (index >= 0)
                {
                    items.remove(index);
                    // Only the one row is announced, and the rows after it move up one position.
                    notifyItemRangeRemoved(index, 1);
                    // The listener is told after the local removal, so the row is gone whatever
                    // the outcome of the unfollow itself.
                    listener.onItemUnfollow(itemData.getId(), itemData.getType());
                }
            }
        });

        // One listener serves both buttons: options shows the unfollow pair and cancel flips back,
        // since the switcher alternates between its children.
        View.OnClickListener changeButtonsListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                followingHolder.buttonSwitcher.showNext();
            }
        };
        followingHolder.btnOptions.setOnClickListener(changeButtonsListener);
        followingHolder.btnCancel.setOnClickListener(changeButtonsListener);
    }

    //</editor-fold>

    //<editor-fold desc="FollowingItemAdapter Class">

    public interface FollowingItemSelectionListener
    {
        /**
         * Raised by a tap on the row itself.
         */
        void onItemSelected(int itemId, SubscriptionType type);
        /**
         * Raised after the item has already been removed from the adapter.
         */
        void onItemUnfollow(int itemId, SubscriptionType type);
    }

    /**
     * Looks up a row's child views once, when the row is inflated, so binding doesn't search the
     * layout again.
     */
    public static class FollowingItemViewHolder extends RecyclerView.ViewHolder
    {
        ImageView imgView;
        ImageButton btnCancel;
        TextView lblTitle;
        TextView lblDescription;
        ViewSwitcher buttonSwitcher;
        Button btnOptions;
        Button btnUnfollow;

        public FollowingItemViewHolder(View itemView)
        {
            super(itemView);
            this.imgView = (ImageView)itemView.findViewById(R.id.img_thumbnail);
            this.buttonSwitcher = (ViewSwitcher)itemView.findViewById(R.id.buttonSwitcher);
            this.btnOptions = (Button)itemView.findViewById(R.id.btn_options);
            this.btnUnfollow = (Button)itemView.findViewById(R.id.btn_unfollow);
            this.btnCancel = (ImageButton)itemView.findViewById(R.id.btn_cancel);
            this.lblTitle = (TextView)itemView.findViewById(R.id.txt_title);
            this.lblDescription = (TextView)itemView.findViewById(R.id.txt_description);
        }
    }

    //</editor-fold>
}
