/*
 * Wraps a NoticeItem so Android can pass it through a Parcel, using Parceler's IdentityCollection
 * to track instances. writeToParcel and CREATOR.createFromParcel each create a fresh identity map
 * and hand off to the static write and read, which must agree on field order. An item met again in
 * one parcel is written as its id only and read back as the same instance.
 */
package com.brinorel.stockinfo.item;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class NoticeItem$$Parcelable
    implements Parcelable, ParcelWrapper<com.brinorel.stockinfo.item.NoticeItem>
{

    /**
     * The wrapped notice. The constructor sets it and getParcel returns it.
     */
    private com.brinorel.stockinfo.item.NoticeItem noticeItem$$0;
    public final static Parcelable.Creator<com.brinorel.stockinfo.item.NoticeItem$$Parcelable> CREATOR = new Parcelable.Creator<com.brinorel.stockinfo.item.NoticeItem$$Parcelable>() {


        public com.brinorel.stockinfo.item.NoticeItem$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            // A fresh IdentityCollection per parcel keeps ids local to one write and read pair.
            return new com.brinorel.stockinfo.item.NoticeItem$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        public com.brinorel.stockinfo.item.NoticeItem$$Parcelable[] newArray(int size) {
            return new com.brinorel.stockinfo.item.NoticeItem$$Parcelable[size] ;
        }

    }
    ;

    public NoticeItem$$Parcelable(com.brinorel.stockinfo.item.NoticeItem noticeItem$$2) {
        super();
        this.noticeItem$$0 = noticeItem$$2;
    }

    public int describeContents() {
        return  0;
    }

    public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
        write(noticeItem$$0, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(com.brinorel.stockinfo.item.NoticeItem noticeItem$$1, android.os.Parcel parcel$$2, int flags$$1, IdentityCollection identityMap$$0) {
        // A result of -1 means this notice is not yet in the map. Otherwise only its existing id
        // is written.
        int identity$$1 = identityMap$$0 .getKey(noticeItem$$1);
        if (identity$$1 != -1) {
            parcel$$2 .writeInt(identity$$1);
        } else {
            // put assigns and returns a new id, which precedes the fields. Read expects the order
            // description, title, seq, url, which differs from the declaration order in
            // NoticeItem.
            parcel$$2 .writeInt(identityMap$$0 .put(noticeItem$$1));
            parcel$$2 .writeString(noticeItem$$1 .description);
            parcel$$2 .writeString(noticeItem$$1 .title);
            parcel$$2 .writeInt(noticeItem$$1 .seq);
            parcel$$2 .writeString(noticeItem$$1 .url);
        }
    }

    public com.brinorel.stockinfo.item.NoticeItem getParcel() {
        return noticeItem$$0;
    }

    public static com.brinorel.stockinfo.item.NoticeItem read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$0 = parcel$$3 .readInt();
        // A stored id returns the same instance; a still-reserved one means the data refers back
        // to itself, and reading stops with an exception.
        if (identityMap$$1 .containsKey(identity$$0)) {
            if (identityMap$$1 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.brinorel.stockinfo.item.NoticeItem) identityMap$$1 .get(identity$$0));
        } else {
            // The instance is stored under a reserved id before its fields are filled, then also
            // under the parcel's id when done.
            int realIdentity$$0 = identityMap$$1 .reserve();
            com.brinorel.stockinfo.item.NoticeItem noticeItem$$3;
            noticeItem$$3 = new com.brinorel.stockinfo.item.NoticeItem();
            identityMap$$1 .put(realIdentity$$0, noticeItem$$3);
            noticeItem$$3 .description = parcel$$3 .readString();
            noticeItem$$3 .title = parcel$$3 .readString();
            noticeItem$$3 .seq = parcel$$3 .readInt();
            noticeItem$$3 .url = parcel$$3 .readString();
            identityMap$$1 .put(identity$$0, noticeItem$$3);
            return noticeItem$$3;
        }
    }

}
