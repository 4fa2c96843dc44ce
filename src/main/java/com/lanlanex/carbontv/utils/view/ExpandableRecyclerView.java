/*
 * Adapter that shows headers, each with a list of children that can be expanded or collapsed by
 * tapping the header. Maps keyed by header id hold the headers, their expanded flags and their
 * child lists. visualItems is a flat list rebuilt from those maps after every change, and all
 * positions, view types and counts are read from it. Each change rebuilds visualItems and then
 * sends the matching insert, remove or change notification. Subclasses create and bind the header
 * and child view holders, and an optional listener is told about taps.
 */
package com.lanlanex.carbontv.utils.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ExpandableRecyclerView<H,C> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int HEADER = 0, CHILD = 1;
    /**
     * Insertion order sets the order of headers on screen; re-putting an existing id keeps its
     * original place.
     */
    Map<Integer,H> headers = new LinkedHashMap<>();
    Map<Integer,Boolean> expandedHeaders = new HashMap<>();
    Map<Integer,List<C>> childs = new HashMap<>();

    ExpandableRecyclerViewListener listener;
    /**
     * Rows in display order, each header followed by its children when expanded. Example: header A
     * expanded with 2 children, then header B, gives A, a1, a2, B.
     */
    List<ExpandableItem> visualItems = new ArrayList<>();

    public ExpandableRecyclerView(){

    }

    public interface ExpandableRecyclerViewListener<H,C>{
        /**
         * Item selected callback.
         * @param expanded true if item was expanded, false if it was collapsed
         */
        public void onHeaderItemSelected(H header, boolean expanded);
        public void onChildItemSelected(C child);
    }

    /**
     * expandOnAdding is passed as addChilds's replace flag, so true shows the children right away.
     */
    public void addHeaderAndChilds(Integer headerId, H header, List<C> childs, boolean expandOnAdding){
        addHeader(headerId, header);
        addChilds(headerId, childs, expandOnAdding);
    }

    public void addHeader(Integer headerId, H header){
        boolean added = !headers.containsKey(headerId);
        headers.put(headerId,header);
        // A new header starts collapsed. A re-added id replaces its header in place and keeps its
        // children shown or hidden.
        if (added)
            expandedHeaders.put(headerId,false);
        rebuildVisualItems();
        // The position is looked up after the rebuild, so it finds the header's new row; a new id
        // is placed after all existing rows.
        if (added)
            notifyItemRangeInserted(getHeaderPosition(headerId),1);
        else
            notifyItemChanged(getHeaderPosition(headerId));
    }

    /**
     * headerId must already have been added through addHeader, or the unboxing in
     * expandedHeaders.get fails. An open header is collapsed with the old list size and then
     * expanded with the new one, so the removed and inserted ranges match. With replace, a closed
     * header is expanded too.
     */
    public void addChilds(Integer headerId, List<C>childs, boolean replace){
        boolean expanded = expandedHeaders.get(headerId);
        if (expanded)
            collapseHeader(headerId);

        this.childs.put(headerId, childs);

        if (replace || expanded)
            expandHeader(headerId);
    }

    /**
     * Linear scan of visualItems; when no header has the id it returns 0, the first row's
     * position.
     */
    private Integer getHeaderPosition(int headerId){
        int position = 0;
        for(ExpandableItem item : visualItems){
            if (item.getViewType() == HEADER && ((HeaderItemContainer)item).getHeaderId() == headerId){
                return position;
            }
            position++;
        }
        return 0;
    }

    /**
     * Same scan as getHeaderPosition, but returns the container itself, or null when no header has
     * the id.
     */
    private HeaderItemContainer getHeaderItemContainer(int headerId){
        for(ExpandableItem item : visualItems){
            if (item.getViewType() == HEADER && ((HeaderItemContainer)item).getHeaderId() == headerId){
                return (HeaderItemContainer)item;
            }
        }
        return null;
    }

    protected void addExpandableListener(ExpandableRecyclerViewListener listener){
        this.listener = listener;
    }

    /**
     * Rebuilds every row from scratch. Every expanded header must have a list in childs, because
     * its children are iterated directly.
     */
    private void rebuildVisualItems(){
        visualItems.clear();
        for (Map.Entry<Integer, H> entry : headers.entrySet()) {
            HeaderItemContainer header = new HeaderItemContainer(entry.getKey(), entry.getValue());
            visualItems.add(header);
            if (expandedHeaders.get(header.getHeaderId())) {
                for (C child : childs.get(header.getHeaderId())) {
                    visualItems.add(new ChildItemContainer(child));
                }
            }
        }
    }

    public void collapseHeader(int headerId){
        collapseHeader(getHeaderItemContainer(headerId));
    }

    public void expandHeader(int headerId){
        expandHeader(getHeaderItemContainer(headerId));
    }

    private void collapseHeader(HeaderItemContainer header){
        // The position is read before the rebuild; a header's own row does not move when it
        // collapses, so its children sat in the rows right after it. Example: a header at row 3
        // with 4 children reports rows 4 to 7 as removed.
        int position = getHeaderPosition(header.headerId);
        //No action needed
        if (!expandedHeaders.get(header.getHeaderId())) return;
        expandedHeaders.put(header.getHeaderId(), false);
        rebuildVisualItems();
        notifyItemRangeRemoved(++position,childs.get(header.getHeaderId()).size());
    }

    private void expandHeader(HeaderItemContainer header){
        // Example: a header at row 2 with 3 children reports rows 3 to 5 as inserted.
        int position = getHeaderPosition(header.headerId);
        //No action needed
        if (expandedHeaders.get(header.getHeaderId())) return;
        expandedHeaders.put(header.getHeaderId(),true);
        rebuildVisualItems();
        notifyItemRangeInserted(position+1,childs.get(header.getHeaderId()).size());
    }

    @Override
    public int getItemViewType(int position) {
        return visualItems.get(position).getViewType();
    }

    protected abstract RecyclerView.ViewHolder onCreateViewHolderHeader(ViewGroup parent);
    protected abstract void onBindViewHolderHeader(RecyclerView.ViewHolder holder, H header, boolean expanded);
    protected abstract RecyclerView.ViewHolder onCreateViewHolderChild(ViewGroup parent);
    protected abstract void onBindViewHolderChild(RecyclerView.ViewHolder holder, C  child);

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return viewType == HEADER ? onCreateViewHolderHeader(viewGroup) : onCreateViewHolderChild(viewGroup);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ExpandableItem item = visualItems.get(position);
        if (item.getViewType() == HEADER) {
            final H header = (H)item.getItem();
            onBindViewHolderHeader(holder, header, expandedHeaders.get(((HeaderItemContainer)item).getHeaderId()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is read at tap time, not at bind time, so the toggle follows the
                    // current state even if it changed after binding.
                    if (expandedHeaders.get(((HeaderItemContainer)item).getHeaderId()))
                        collapseHeader((HeaderItemContainer)item);
                    else
                        expandHeader((HeaderItemContainer)item);

                    // Rebinds the header at once so its view shows the new expanded state, because
                    // only the child rows were notified.
                    onBindViewHolderHeader(holder, header, expandedHeaders.get(((HeaderItemContainer) item).getHeaderId()));
                    if (listener != null)
                        listener.onHeaderItemSelected(header,expandedHeaders.get(((HeaderItemContainer)item).getHeaderId()));
                }
            });
        }else{
            final C child = (C)item.getItem();
            onBindViewHolderChild(holder, child);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onChildItemSelected(child);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return visualItems.size();
    }

    /**
     * The containers declare their own type parameters, which hide the adapter's H and C, so the
     * results of getItem need the casts in onBindViewHolder.
     */
    private class HeaderItemContainer<H> implements ExpandableItem<H>{
        private H header;
        private int headerId;

        HeaderItemContainer(int id, H header){
            this.headerId = id;
            this.header = header;
        }

        public int getHeaderId(){
            return headerId;
        }

        @Override
        public H getItem() {
            return header;
        }

        @Override
        public int getViewType() {
            return HEADER;
        }

    }

    private class ChildItemContainer<C> implements ExpandableItem<C>{
        private C child;
        ChildItemContainer(C child){
            this.child = child;
        }

        @Override
        public C getItem() {
            return child;
        }

        @Override
        public int getViewType() {
            return CHILD;
        }
    }

    private interface ExpandableItem<I>{
        I getItem();
        int getViewType();
    }
}
