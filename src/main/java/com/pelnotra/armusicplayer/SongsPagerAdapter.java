/*
 * Supplies the four main tabs in order (Songs, Albums, Artists, Playlists) and creates a new
 * fragment for each index the pager asks for. pageCount, tabTitles and the switch must stay in
 * step, because any other index gets null.
 */
package com.pelnotra.armusicplayer;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public final class SongsPagerAdapter extends FragmentPagerAdapter {
    String[]tabTitles={"SONG","ALBUM","ARTIST","PLAYLIST"};
    int pageCount=4;

    public SongsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

       switch (position){
           case 0:
               return new SongsFragment();
           case 1:
               return new AlbumFragment();
           case 2:
               return new ArtistFragment();
           case 3:
               return new PlaylistFragment();

       }
        return null;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
