/*
 * Wraps a ThemeRankItem so it can be passed through an Android Parcel. write puts an int identity
 * first and then the seven fields in a fixed order. read takes them back in that same order, so a
 * field added to one method must be added to the other at the same position. A shared
 * IdentityCollection maps instances to ints, so an instance met again in the same write goes out
 * as its int alone and is rebuilt as the same object on read.
 */
package com.brinorel.stockinfo.item;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ThemeRankItem$$Parcelable implements Parcelable, ParcelWrapper<com.brinorel.stockinfo.item.ThemeRankItem> {

    /**
     * The wrapped item that getParcel returns; the constructor sets it once.
     */
    private com.brinorel.stockinfo.item.ThemeRankItem themeRankItem$$0;

    public ThemeRankItem$$Parcelable(com.brinorel.stockinfo.item.ThemeRankItem themeRankItem) {
        themeRankItem$$0 = themeRankItem;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each top-level write starts with a fresh IdentityCollection, so identities are shared
        // only within this one call.
        write(themeRankItem$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(com.brinorel.stockinfo.item.ThemeRankItem themeRankItem, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for an instance not yet recorded; any other value means the instance was
        // already written, so only that int is emitted.
        int identity = identityMap.getKey(themeRankItem);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put records the instance and returns its new identity. The identity is written
            // before the fields so that read can look it up first.
            parcel.writeInt(identityMap.put(themeRankItem));
            parcel.writeString(themeRankItem.ymd);
            parcel.writeInt(themeRankItem.rateSum);
            parcel.writeString(themeRankItem.name);
            parcel.writeInt(themeRankItem.cnt);
            parcel.writeString(themeRankItem.items);
            parcel.writeInt(themeRankItem.seq);
            parcel.writeString(themeRankItem.stocks);
        }
    }

    @Override
    public com.brinorel.stockinfo.item.ThemeRankItem getParcel() {
        return themeRankItem$$0;
    }

    public static final Parcelable.Creator<ThemeRankItem$$Parcelable> CREATOR = new Parcelable.Creator<ThemeRankItem$$Parcelable>() {
        @Override
        public ThemeRankItem$$Parcelable[] newArray(int size) {
            return new ThemeRankItem$$Parcelable[size];
        }

        @Override
        public ThemeRankItem$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh IdentityCollection here mirrors the one created in writeToParcel.
            return new ThemeRankItem$$Parcelable(read(parcel, new IdentityCollection()));
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public static com.brinorel.stockinfo.item.ThemeRankItem read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known identity means the stream holds only the int, so the earlier object is returned
        // and no fields are read.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.brinorel.stockinfo.item.ThemeRankItem) identityMap.get(identity);
        }
        // The reserved key gets the new object before any field is read; at the end the object is
        // stored again under the identity read from the stream.
        int key = identityMap.reserve();
        com.brinorel.stockinfo.item.ThemeRankItem themeRankItem = new com.brinorel.stockinfo.item.ThemeRankItem();
        identityMap.put(key, themeRankItem);
        themeRankItem.ymd = parcel.readString();
        themeRankItem.rateSum = parcel.readInt();
        themeRankItem.name = parcel.readString();
        themeRankItem.cnt = parcel.readInt();
        themeRankItem.items = parcel.readString();
        themeRankItem.seq = parcel.readInt();
        themeRankItem.stocks = parcel.readString();
        identityMap.put(identity, themeRankItem);
        return themeRankItem;
    }
}
