/*
 * Hosts an already-built Dialog inside a DialogFragment so the fragment manager shows it.
 * newInstance clears the dialog's own cancel and dismiss listeners and keeps an optional listener,
 * and onCancel passes cancellations on to it.
 */
package app.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.internal.Preconditions;

public class DialogHostFragment extends DialogFragment {
    private Dialog dialog = null;
    private DialogInterface.OnCancelListener cancelListener = null;

    public static DialogHostFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener cancelListener){
        DialogHostFragment dialogHostFragment = new DialogHostFragment();
        // Throws with this message for a null dialog before any state is set.
        Dialog alertDialog = Preconditions.checkNotNull(dialog, "Cannot display null dialog");

        // The fragment forwards cancellation itself, so the dialog's own listeners are cleared
        alertDialog.setOnCancelListener(null);
        alertDialog.setOnDismissListener(null);

        dialogHostFragment.dialog = alertDialog;
        if(cancelListener != null) dialogHostFragment.cancelListener = cancelListener;

        return dialogHostFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A fragment created without newInstance has no dialog, so dialog display is switched off
        // rather than attempting to show a missing one.
        if(dialog == null) setShowsDialog(false);
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if(cancelListener != null){
            cancelListener.onCancel(dialog);
        }
    }
}
