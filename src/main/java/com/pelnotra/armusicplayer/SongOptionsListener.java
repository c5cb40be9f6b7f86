/*
 * Opens the songoptionmenu popup anchored to a row's options icon, and passes menu choices to an
 * OptionsMenuItemListener that reads this listener's adapter and position.
 */
package com.pelnotra.armusicplayer;

import android.view.View;
import android.widget.PopupMenu;

final class SongOptionsListener implements View.OnClickListener {
    final SongAdapter adapter;
    final int position;
    SongOptionsListener(SongAdapter adapter,int position){

        this.adapter=adapter;
        this.position=position;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popupMenu=new PopupMenu(adapter.context,v);
        popupMenu.getMenuInflater().inflate(R.menu.songoptionmenu,popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new OptionsMenuItemListener(this));
        popupMenu.show();
    }
}
