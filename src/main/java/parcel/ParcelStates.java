/*
 * Writes a single boolean in the SafeParcel format of Play services.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * States written as SafeParcels.
 */
public final class ParcelStates {
    private ParcelStates() {
    }

    /** One boolean state, field id 1. */
    public static final class ParcelState implements Parcelable {
        /**
         * Android finds the reader through this field name, and the reader must read field id 1 as
         * a boolean.
         */
        public static final Parcelable.Creator CREATOR = new StateCreator();

        private final boolean mbottomNavTheme;

        public ParcelState(boolean mbottomNavTheme) {
            this.mbottomNavTheme = mbottomNavTheme;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The header marks where the object starts; finishObjectHeader then fills in its
            // length, so the two calls must pair around every field write.
            int start = SafeParcelWriter.beginObjectHeader(dest);
            SafeParcelWriter.writeBoolean(dest, 1, mbottomNavTheme);
            SafeParcelWriter.finishObjectHeader(dest, start);
        }
    }
}
