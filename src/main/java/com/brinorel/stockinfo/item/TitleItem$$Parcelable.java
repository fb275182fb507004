/*
 * Wraps a TitleItem for an Android Parcel. write emits an int identity and then description,
 * title, seq and url. read consumes them in exactly that order, so both methods must change
 * together. An IdentityCollection passed through both calls lets an instance seen again be sent as
 * its int and restored as the same object.
 */
package com.brinorel.stockinfo.item;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TitleItem$$Parcelable implements Parcelable, ParcelWrapper<com.brinorel.stockinfo.item.TitleItem> {

    /**
     * The wrapped item that getParcel returns; the constructor sets it.
     */
    private com.brinorel.stockinfo.item.TitleItem titleItem$$0;

    public TitleItem$$Parcelable(com.brinorel.stockinfo.item.TitleItem titleItem) {
        titleItem$$0 = titleItem;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(titleItem$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(com.brinorel.stockinfo.item.TitleItem titleItem, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A result of -1 means the instance is new, so its identity and fields are written;
        // otherwise only the existing identity is written.
        int identity = identityMap.getKey(titleItem);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(titleItem));
            parcel.writeString(titleItem.description);
            parcel.writeString(titleItem.title);
            parcel.writeInt(titleItem.seq);
            parcel.writeString(titleItem.url);
        }
    }

    @Override
    public com.brinorel.stockinfo.item.TitleItem getParcel() {
        return titleItem$$0;
    }

    public static final Parcelable.Creator<TitleItem$$Parcelable> CREATOR = new Parcelable.Creator<TitleItem$$Parcelable>() {
        @Override
        public TitleItem$$Parcelable[] newArray(int size) {
            return new TitleItem$$Parcelable[size];
        }

        @Override
        public TitleItem$$Parcelable createFromParcel(Parcel parcel) {
            // Reading starts with a fresh IdentityCollection, matching the fresh one in
            // writeToParcel.
            return new TitleItem$$Parcelable(read(parcel, new IdentityCollection()));
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public static com.brinorel.stockinfo.item.TitleItem read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // The identity is already known, so the stream carries no fields and the stored object is
        // returned.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.brinorel.stockinfo.item.TitleItem) identityMap.get(identity);
        }
        // The object is placed under a reserved key before its fields are read; at the end it is
        // stored again under the identity from the stream.
        int key = identityMap.reserve();
        com.brinorel.stockinfo.item.TitleItem titleItem = new com.brinorel.stockinfo.item.TitleItem();
        identityMap.put(key, titleItem);
        titleItem.description = parcel.readString();
        titleItem.title = parcel.readString();
        titleItem.seq = parcel.readInt();
        titleItem.url = parcel.readString();
        identityMap.put(identity, titleItem);
        return titleItem;
    }
}
