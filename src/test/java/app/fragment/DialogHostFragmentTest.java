/*
 * Checks that DialogHostFragment shows the dialog it was given and passes a cancel on to the
 * supplied listener. It also checks that RecordCreator and StatusCreator read safe-parcel fields
 * by id rather than by position. In both parcels the fields are written out of order and include
 * ids the assertions do not expect to see.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.PendingIntent;
import android.os.Looper;
import android.os.Parcel;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogHostFragmentTest {

    @Test
    public void hostedDialogShowsAndForwardsCancel() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Dialog dialog = new Dialog(activity);
        boolean[] cancelled = new boolean[1];
        // The fragment is given an existing dialog and a cancel listener, rather than building a
        // dialog of its own.
        DialogHostFragment fragment = DialogHostFragment.newInstance(dialog, d -> cancelled[0] = true);
        fragment.show(activity.getSupportFragmentManager(), "dialog");
        // show() commits a fragment transaction, so the main looper must run before the dialog
        // exists and is showing.
        shadowOf(Looper.getMainLooper()).idle();
        // getDialog must return the very instance that was passed in.
        assertSame(dialog, fragment.getDialog());
        assertTrue(dialog.isShowing());
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled[0]);
    }

    @Test
    public void creatorsReadKnownFieldsAndSkipUnknownOnes() {
        Parcel parcel = Parcel.obtain();
        // beginObjectHeader returns the header's position, and finishObjectHeader uses it to
        // record the object's total length, so the creator knows where the object ends.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeLong(parcel, 3, 8L);
        // Field 9 is written between the known fields, and the expected text shows the reader
        // moves past it without disturbing fields 1, 2 and 3.
        SafeParcelWriter.writeInt(parcel, 9, 5);
        SafeParcelWriter.writeString(parcel, 1, "name", false);
        SafeParcelWriter.writeInt(parcel, 2, 7);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        // The parcel must be rewound before reading, because writing leaves the position at the
        // end.
        parcel.setDataPosition(0);
        RecordData record = (RecordData) new RecordCreator().createFromParcel(parcel);
        assertEquals("name 7 8", record.text + " " + record.intValue + " " + record.longValue);

        parcel = Parcel.obtain();
        start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, 1);
        SafeParcelWriter.writeString(parcel, 4, "message", false);
        // Field 7 is written as an int. The assertions show it lands in none of the checked
        // fields, and since no pending intent is written, pendingIntent stays null.
        SafeParcelWriter.writeInt(parcel, 7, 3);
        SafeParcelWriter.writeInt(parcel, 2, 16);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        parcel.setDataPosition(0);
        StatusData status = (StatusData) new StatusCreator().createFromParcel(parcel);
        assertEquals("1 16 message", status.firstInt + " " + status.secondInt + " " + status.text);
        assertNull(status.pendingIntent);
    }
}
