/*
 * Lists facets with the label on the first line and, once values are chosen, the chosen value
 * labels on the second. Chosen values are kept per facet key in attributeGroups.
 * updateAttributeGroups stores a new selection and redraws the row of the first facet with that
 * key, and tapping a label hands the facet to the listener.
 */
package com.valneno.android.app.tweedehands;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valneno.android.app.tweedehands.mp.AttributeGroup;
import com.valneno.android.app.tweedehands.mp.Facet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

public class FacetAdapter extends RecyclerView.Adapter<FacetAdapter.FacetViewHolder> {
    private final List<Facet> facets;
    private final FacetClickListener listener;
    /**
     * Maps a facet key to the attribute groups chosen for it; a null list is allowed and leaves
     * the row's second line unchanged.
     */
    private final Map<String, List<AttributeGroup>> attributeGroups = new HashMap<>();

    public FacetAdapter(@NonNull FacetClickListener listener, List<Facet> facets) {
        this.facets = facets;
        this.listener = listener;
    }

    private void onFacetClick(Facet facet, View view) {
        listener.onFacetClick(facet);
    }

    @Override
    public void onBindViewHolder(@NonNull FacetViewHolder holder, int position) {
        Facet facet = facets.get(position);
        holder.label.setText(facet.label);
        holder.label.setOnClickListener(v -> onFacetClick(facet, v));

        if (attributeGroups.containsKey(facet.key)) {

            List<AttributeGroup> attributeGroupList = attributeGroups.get(facet.key);
            if (attributeGroupList != null) {
                StringBuilder builder = new StringBuilder();

                // Values are listed in the facet's own order, keeping those found in the chosen
                // list by equals and using the label or, when it is null, the key. A chosen label
                // "Red" and a null-labelled key "blue" give "Red, blue" once the trailing ", " is
                // removed.
                for (AttributeGroup attributeGroup : facet.attributeGroup) {

                    if (attributeGroupList.contains(attributeGroup)) {

                        builder.append(attributeGroup.attributeValueLabel != null ? attributeGroup.attributeValueLabel : attributeGroup.attributeValueKey).append(", ");
                    }
                }

                String text = builder.toString().replaceAll(", $", "");
                holder.value.setText(text);
            }
        }
    }

    @Override
    @NonNull
    public FacetAdapter.FacetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        return new FacetViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onViewRecycled(@NonNull FacetViewHolder viewHolder) {
        // Clears the second line because bind sets it only for facets with a stored selection.
        viewHolder.value.setText("");
        super.onViewRecycled(viewHolder);
    }

    @Override
    public int getItemCount() {
        return facets.size();
    }

    interface FacetClickListener {
        void onFacetClick(Facet facet);
    }

    public void updateAttributeGroups(String key, List<AttributeGroup> values) {
        attributeGroups.put(key, values);
        IntStream range = IntStream.range(0, facets.size());
        // The position is the index of the first facet whose key equals the given key, or
        // RecyclerView.NO_POSITION when none does.
        int position = range.filter(pos -> matchesKey(key, pos)).findFirst().orElse(RecyclerView.NO_POSITION);
        notifyItemChanged(position);
    }

    private boolean matchesKey(String key, int pos) {
        return key.equals(facets.get(pos).key);
    }

    static class FacetViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        TextView value;

        FacetViewHolder(View view) {
            super(view);
            label = view.findViewById(android.R.id.text1);
            value = view.findViewById(android.R.id.text2);
        }
    }
}
