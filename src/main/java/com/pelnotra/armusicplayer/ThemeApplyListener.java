/*
 * Paints the tapped swatch's resource onto the static MainActivity toolbar and tab layout, reading
 * themeValues at the bound position. Nothing is saved to preferences here.
 */
package com.pelnotra.armusicplayer;

import android.view.View;
import android.widget.Toast;

final class ThemeApplyListener implements View.OnClickListener {
    final ThemeAdapter adapter;
    final int position;
    ThemeApplyListener(ThemeAdapter adapter,int position){
        this.adapter=adapter;
        this.position=position;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(adapter.context, "Color Applied!", Toast.LENGTH_SHORT).show();
        MainActivity.toolbar.setBackgroundResource(adapter.themeValues[position]);
        MainActivity.tabLayout.setBackgroundResource(adapter.themeValues[position]);
    }
}
