/*
 * Wraps a VoteStockCommentItem so it can be sent through an Android Parcel. write emits an int
 * identity, then seven strings and finally seq. read consumes them in that same order, so changing
 * the order on only one side shifts every later value into the wrong field. An IdentityCollection
 * shared within one write or read call lets a repeated instance travel as its int and be restored
 * as the same object.
 */
package com.brinorel.stockinfo.item;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class VoteStockCommentItem$$Parcelable implements Parcelable, ParcelWrapper<com.brinorel.stockinfo.item.VoteStockCommentItem> {

    /**
     * The wrapped item that getParcel returns; the constructor sets it.
     */
    private com.brinorel.stockinfo.item.VoteStockCommentItem voteStockCommentItem$$0;

    public VoteStockCommentItem$$Parcelable(com.brinorel.stockinfo.item.VoteStockCommentItem voteStockCommentItem) {
        voteStockCommentItem$$0 = voteStockCommentItem;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh IdentityCollection per top-level write keeps identities local to this parcel.
        write(voteStockCommentItem$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(com.brinorel.stockinfo.item.VoteStockCommentItem voteStockCommentItem, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an unrecorded instance; any other value is written alone, and read
        // maps it back to the object it built earlier.
        int identity = identityMap.getKey(voteStockCommentItem);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The identity from put goes out before the fields because read needs it first to
            // choose between a lookup and a full read.
            parcel.writeInt(identityMap.put(voteStockCommentItem));
            // writeString accepts null and readString returns null for it, so unset strings come
            // back as null.
            parcel.writeString(voteStockCommentItem.ymd);
            parcel.writeString(voteStockCommentItem.regDisplayDate);
            parcel.writeString(voteStockCommentItem.myVote);
            parcel.writeString(voteStockCommentItem.name);
            parcel.writeString(voteStockCommentItem.regDate);
            parcel.writeString(voteStockCommentItem.comment);
            parcel.writeString(voteStockCommentItem.deviceId);
            parcel.writeInt(voteStockCommentItem.seq);
        }
    }

    @Override
    public com.brinorel.stockinfo.item.VoteStockCommentItem getParcel() {
        return voteStockCommentItem$$0;
    }

    public static final Parcelable.Creator<VoteStockCommentItem$$Parcelable> CREATOR = new Parcelable.Creator<VoteStockCommentItem$$Parcelable>() {
        @Override
        public VoteStockCommentItem$$Parcelable[] newArray(int size) {
            return new VoteStockCommentItem$$Parcelable[size];
        }

        @Override
        public VoteStockCommentItem$$Parcelable createFromParcel(Parcel parcel) {
            // The read side also uses a fresh IdentityCollection, matching writeToParcel.
            return new VoteStockCommentItem$$Parcelable(read(parcel, new IdentityCollection()));
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because only strings and ints are written and no file descriptors.
        return 0;
    }

    public static com.brinorel.stockinfo.item.VoteStockCommentItem read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known identity means only the int was written, so the stored object is returned.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.brinorel.stockinfo.item.VoteStockCommentItem) identityMap.get(identity);
        }
        // The object is registered under a reserved key before its fields are read; it is then
        // stored under the stream's identity once filled.
        int key = identityMap.reserve();
        com.brinorel.stockinfo.item.VoteStockCommentItem voteStockCommentItem = new com.brinorel.stockinfo.item.VoteStockCommentItem();
        identityMap.put(key, voteStockCommentItem);
        voteStockCommentItem.ymd = parcel.readString();
        voteStockCommentItem.regDisplayDate = parcel.readString();
        voteStockCommentItem.myVote = parcel.readString();
        voteStockCommentItem.name = parcel.readString();
        voteStockCommentItem.regDate = parcel.readString();
        voteStockCommentItem.comment = parcel.readString();
        voteStockCommentItem.deviceId = parcel.readString();
        voteStockCommentItem.seq = parcel.readInt();
        identityMap.put(identity, voteStockCommentItem);
        return voteStockCommentItem;
    }
}
