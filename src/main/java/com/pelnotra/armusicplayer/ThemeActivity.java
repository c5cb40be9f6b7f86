/*
 * Shows a grid of choices picked by the "sett" extra: "thatstheme" gives ten background drawables
 * in two columns, and "thatstoolbar" gives twenty colour resources in four. The chosen array and
 * the isDrawableTheme flag go to ThemeAdapter, which gets drawable ids when the flag is true and
 * colour ids when it is false.
 */
package com.pelnotra.armusicplayer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ThemeActivity extends AppCompatActivity {


    boolean isDrawableTheme;
    RecyclerView themeRecycler;
    int[] themeValues;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);

        themeRecycler = findViewById(R.id.theme_rec);
        String intentString = getIntent().getStringExtra("sett");



        if(intentString.equalsIgnoreCase("thatstheme")) {
            isDrawableTheme = true;
            themeValues = new int[]{R.drawable.milky_way_2695569_1280, R.drawable.b1, R.drawable.b2, R.drawable.b3, R.drawable.b4, R.drawable.b5, R.drawable.b6, R.drawable.b7, R.drawable.b8, R.drawable.b9};

            themeRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        } else if (intentString.equalsIgnoreCase("thatstoolbar")) {
            isDrawableTheme = false;
            themeValues = new int[]{R.color.tool1,R.color.tool2,R.color.tool3,R.color.tool4,R.color.tool5,R.color.tool6,R.color.tool7,R.color.tool8,R.color.tool9,
                    R.color.tool10,R.color.tool111,R.color.tool112,R.color.tool13,R.color.tool14,R.color.tool15,R.color.tool16,R.color.tool17,
                    R.color.tool18,R.color.tool19,R.color.tool20};
            themeRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        }

        // The RecyclerView's own size does not depend on its items, so changes to the items need
        // no new layout pass for the list itself.
        themeRecycler.setHasFixedSize(true);


        themeRecycler.setAdapter(new ThemeAdapter(getApplicationContext(), themeValues,isDrawableTheme));



    }
}
