/*
 * Wraps a MemberPointItem so Android can pass it through a Parcel, using Parceler's
 * IdentityCollection to track instances. writeToParcel and CREATOR.createFromParcel each create a
 * fresh identity map and hand off to the static write and read, which must agree on field order.
 * An item seen again within one parcel is written as just its id and read back as the same
 * instance.
 */
package com.brinorel.stockinfo.item;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MemberPointItem$$Parcelable
    implements Parcelable, ParcelWrapper<com.brinorel.stockinfo.item.MemberPointItem>
{

    /**
     * The wrapped item. The constructor sets it and getParcel returns it.
     */
    private com.brinorel.stockinfo.item.MemberPointItem memberPointItem$$0;
    public final static Parcelable.Creator<com.brinorel.stockinfo.item.MemberPointItem$$Parcelable> CREATOR = new Parcelable.Creator<com.brinorel.stockinfo.item.MemberPointItem$$Parcelable>() {


        public com.brinorel.stockinfo.item.MemberPointItem$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            // A fresh IdentityCollection per parcel, so ids only have to agree between one write
            // and its read.
            return new com.brinorel.stockinfo.item.MemberPointItem$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        public com.brinorel.stockinfo.item.MemberPointItem$$Parcelable[] newArray(int size) {
            return new com.brinorel.stockinfo.item.MemberPointItem$$Parcelable[size] ;
        }

    }
    ;

    public MemberPointItem$$Parcelable(com.brinorel.stockinfo.item.MemberPointItem memberPointItem$$2) {
        super();
        this.memberPointItem$$0 = memberPointItem$$2;
    }

    public int describeContents() {
        return  0;
    }

    public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
        write(memberPointItem$$0, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(com.brinorel.stockinfo.item.MemberPointItem memberPointItem$$1, android.os.Parcel parcel$$2, int flags$$1, IdentityCollection identityMap$$0) {
        // A result of -1 means this item is not yet in the map. Any other id means it was already
        // written, so only that id goes into the parcel.
        int identity$$1 = identityMap$$0 .getKey(memberPointItem$$1);
        if (identity$$1 != -1) {
            parcel$$2 .writeInt(identity$$1);
        } else {
            // put assigns and returns a new id, which precedes the fields. The order
            // purchaseToken, orderId, memo, regDate, deviceId, seq, point is the layout read
            // relies on.
            parcel$$2 .writeInt(identityMap$$0 .put(memberPointItem$$1));
            parcel$$2 .writeString(memberPointItem$$1 .purchaseToken);
            parcel$$2 .writeString(memberPointItem$$1 .orderId);
            parcel$$2 .writeString(memberPointItem$$1 .memo);
            parcel$$2 .writeString(memberPointItem$$1 .regDate);
            parcel$$2 .writeString(memberPointItem$$1 .deviceId);
            parcel$$2 .writeInt(memberPointItem$$1 .seq);
            parcel$$2 .writeInt(memberPointItem$$1 .point);
        }
    }

    public com.brinorel.stockinfo.item.MemberPointItem getParcel() {
        return memberPointItem$$0;
    }

    public static com.brinorel.stockinfo.item.MemberPointItem read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$0 = parcel$$3 .readInt();
        // A known id is either returned as the stored instance or, if still reserved mid-build,
        // means the data refers back to itself, and reading stops with an exception.
        if (identityMap$$1 .containsKey(identity$$0)) {
            if (identityMap$$1 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.brinorel.stockinfo.item.MemberPointItem) identityMap$$1 .get(identity$$0));
        } else {
            // The instance is stored under a reserved id before its fields are read, then also
            // under the parcel's id once complete.
            int realIdentity$$0 = identityMap$$1 .reserve();
            com.brinorel.stockinfo.item.MemberPointItem memberPointItem$$3;
            memberPointItem$$3 = new com.brinorel.stockinfo.item.MemberPointItem();
            identityMap$$1 .put(realIdentity$$0, memberPointItem$$3);
            // The reads must follow write's order exactly; reordering any two strings here would
            // swap their contents without any error.
            memberPointItem$$3 .purchaseToken = parcel$$3 .readString();
            memberPointItem$$3 .orderId = parcel$$3 .readString();
            memberPointItem$$3 .memo = parcel$$3 .readString();
            memberPointItem$$3 .regDate = parcel$$3 .readString();
            memberPointItem$$3 .deviceId = parcel$$3 .readString();
            memberPointItem$$3 .seq = parcel$$3 .readInt();
            memberPointItem$$3 .point = parcel$$3 .readInt();
            identityMap$$1 .put(identity$$0, memberPointItem$$3);
            return memberPointItem$$3;
        }
    }

}
