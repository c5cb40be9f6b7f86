/*
 * Handles the Cancel button of the delete confirmation dialog by dismissing it, so no file is
 * deleted.
 */
package com.pelnotra.armusicplayer;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener {
    final OptionsMenuItemListener menuListener;
    DeleteCancelListener(OptionsMenuItemListener menuListener){
        this.menuListener=menuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
