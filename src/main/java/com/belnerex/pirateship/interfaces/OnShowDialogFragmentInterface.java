package com.belnerex.pirateship.interfaces;

import android.support.v4.app.DialogFragment;

/**
 * An interface to pass up to an Activity to show a dialog
 */
public interface OnShowDialogFragmentInterface {

    /**
     * Method used for launching a popup dialog
     *
     * @param dialogFragment  Dialog Object to launch as popup dialog
     * @param tag             Tag used to identify the dialog
     * @param requestId       Id used to identify the request
     */
    public void showDialogFragment(DialogFragment dialogFragment, String tag, int requestId);
}
