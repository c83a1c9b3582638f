/*
 * Lists tag suggestions that come from a FilterTags object the adapter creates and feeds back to
 * through its load callbacks. Search text goes to FilterTags through searchFilterTags. When
 * results arrive, dataLoaded redraws the whole list. Tapping a row passes the tag and the attached
 * RecyclerView to the listener, then clears the suggestion data.
 */
package com.belnerex.pirateship.alarms_new.alarm_edit;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerex.pirateship.R;
import com.belnerex.pirateship.alarms_new.model.ItemTag;

import java.util.ArrayList;

public class AdapterFilterTags extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FilterTags.OnNewDataLoaded {

    public interface AdapterFilterTagsListener {
        public void onFilterSelected(View clickedView, ItemTag tag);
    }

    private AdapterFilterTagsListener listener;
    private FilterTags filterTags;
    private RecyclerView recyclerView;

    public AdapterFilterTags(int loadType, AdapterFilterTagsListener listener){
        this.listener = listener;
        this.filterTags = new FilterTags(loadType,this);
    }

    public int getItemCount() {
        return filterTags == null ? 0 : filterTags.getSize();
    }

    /**
     * The view type comes from FilterTags, but onCreateViewHolder ignores it and inflates one
     * layout for every row.
     */
    public int getItemViewType(int position) {
        return filterTags.getItemViewType(position);
    }

    public FilterTags getFilterTags() {
        return filterTags;
    }

    public void searchFilterTags(String filter, ArrayList<ItemTag> activeTags){
        if(filterTags!= null)
            filterTags.search(filter,activeTags);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderTag(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tag_filter, parent, false));
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The RecyclerView is stored only so row clicks can hand it to the listener. It is null
        // after detach.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemTag itemTag = filterTags.getItem(position);
        ViewHolderTag viewHolder = (ViewHolderTag) holder;
        viewHolder.textName.setText(itemTag.getTag());
        // Rows in this adapter never show the type icon.
        viewHolder.imageType.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFilterSelected(recyclerView,itemTag);
                // The listener is notified first and the suggestions are cleared afterwards. The
                // listener already holds its own reference to the tapped tag.
                filterTags.cleanData();
            }
        });
    }

    private class ViewHolderTag extends RecyclerView.ViewHolder {
        public ImageView imageType;
        public TextView textName;

        public ViewHolderTag(View itemView) {
            super(itemView);
            imageType = (ImageView) itemView.findViewById(R.id.imageType);
            textName = (TextView) itemView.findViewById(R.id.textType);
        }
    }

    @Override
    public void dataLoaded() {
        // Called by FilterTags when new results are ready. A full refresh is used because the
        // result count may change.
        AdapterFilterTags.this.notifyDataSetChanged();
    }

    @Override
    public void onError() {

    }
}
