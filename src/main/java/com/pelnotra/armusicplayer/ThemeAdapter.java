/*
 * Binds each entry of themeValues into a theme_item row and sets it as the image of both swatch
 * views. The showPreview flag chosen at construction decides which card the view holder shows and
 * so which click is reachable. A root card tap runs ThemeClickListener to save the resource as the
 * app background. A toolbar card tap runs ThemeApplyListener to paint the toolbar and tabs.
 */
package com.pelnotra.armusicplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.circularreveal.cardview.CircularRevealCardView;

/**
 * Shows theme swatches from the resource ids in themeValues. In preview mode the root card saves a
 * background theme. Otherwise only the toolbar card is visible, and it recolours the toolbar.
 */
public final class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
    Context context;
    int [] themeValues;
    boolean showPreview;

    public ThemeAdapter(Context context, int [] themeValues, boolean showPreview) {
        this.context = context;
        this.themeValues = themeValues;
        this.showPreview = showPreview;
    }

    @Override
    public ThemeViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {

        // Both branches inflate the same layout; the two modes differ only in the visibility set
        // in ThemeViewHolder.
        if(showPreview)
        {
            View view= LayoutInflater.from(context).inflate(R.layout.theme_item,parent,false);
            return new ThemeViewHolder(view);
        }
        else
        {
            View view= LayoutInflater.from(context).inflate(R.layout.theme_item,parent,false);
            return new ThemeViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {

        // themeValues holds resource ids, not colour values, hence setImageResource.
        final int themeValue= themeValues[position];
        holder.themeCard.setImageResource(themeValue);
        holder.toolColor.setImageResource(themeValue);

        // The toolbar listener keeps the position and looks the resource up in themeValues again
        // when tapped.
        if (!showPreview){
            holder.toolCard.setOnClickListener(new ThemeApplyListener(this,position));
        }

        // The root card always gets a listener, but outside preview mode it is GONE and cannot be
        // tapped.
        holder.rootCard.setOnClickListener(new ThemeClickListener(this,themeValue));
    }

    @Override
    public int getItemCount() {
        return themeValues.length;
    }

    public final class ThemeViewHolder extends RecyclerView.ViewHolder {

        ImageView themeCard,toolColor;
        CardView rootCard;
        CircularRevealCardView toolCard;
        LinearLayout toolLayout;

        public ThemeViewHolder( View itemView) {
            super(itemView);

            themeCard=itemView.findViewById(R.id.themecard);
            rootCard=itemView.findViewById(R.id.rootthemecard);
            toolLayout=itemView.findViewById(R.id.toolbalayout);
            toolCard=itemView.findViewById(R.id.toolcard);
            toolColor=itemView.findViewById(R.id.toolcolor);

            // Only the non-preview case changes visibility, so preview rows use the layout's own
            // default visibility.
            if (!showPreview){
                rootCard.setVisibility(View.GONE);
                themeCard.setVisibility(View.GONE);
                toolLayout.setVisibility(View.VISIBLE);
                toolCard.setVisibility(View.VISIBLE);
                toolColor.setVisibility(View.VISIBLE);
            }
        }
    }
}
