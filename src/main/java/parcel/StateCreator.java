/*
 * Rebuilds a ParcelState from a safe-parcel payload by walking field headers up to the end
 * position taken from the object header.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StateCreator implements Parcelable.Creator {
   @Override
   public Object createFromParcel(Parcel parcel) {
      int i = SafeParcelReader.validateObjectHeader(parcel);
      boolean mbottomNavTheme = false;

      while(parcel.dataPosition() < i) {
         int int1 = SafeParcelReader.readHeader(parcel);
         // Only field id 1 is read, as the boolean; other ids are skipped so extra fields don't
         // stop reading, and a payload without field 1 leaves false.
         if (SafeParcelReader.getFieldId(int1) != 1) {
            SafeParcelReader.skipUnknownField(parcel, int1);
         } else {
             mbottomNavTheme = SafeParcelReader.readBoolean(parcel, int1);
         }
      }

      SafeParcelReader.ensureAtEnd(parcel, i);
      return new ParcelStates.ParcelState(mbottomNavTheme);
   }

   @Override
   public Object[] newArray(int size) {
      return new ParcelStates.ParcelState[size];
   }
}
