/*
 * Wraps a VoteAfterCommentItem so it can be sent through an Android Parcel. write emits an int
 * identity, then seven strings and finally seq. read consumes them in the same order, so a field
 * moved or added in one method must match in the other, or later values are read into the wrong
 * fields. An IdentityCollection shared by one write or read call lets a repeated instance travel
 * as its int alone and come back as the same object.
 */
package com.brinorel.stockinfo.item;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class VoteAfterCommentItem$$Parcelable implements Parcelable, ParcelWrapper<com.brinorel.stockinfo.item.VoteAfterCommentItem> {

    /**
     * The wrapped item that getParcel returns; the constructor sets it.
     */
    private com.brinorel.stockinfo.item.VoteAfterCommentItem voteAfterCommentItem$$0;

    public VoteAfterCommentItem$$Parcelable(com.brinorel.stockinfo.item.VoteAfterCommentItem voteAfterCommentItem) {
        voteAfterCommentItem$$0 = voteAfterCommentItem;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh IdentityCollection per top-level write keeps identities local to this parcel.
        write(voteAfterCommentItem$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(com.brinorel.stockinfo.item.VoteAfterCommentItem voteAfterCommentItem, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an unrecorded instance; any other value is written alone, and read
        // then resolves it to the object it built earlier.
        int identity = identityMap.getKey(voteAfterCommentItem);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The identity from put goes out before the fields because read needs it first to
            // decide between a lookup and a full read.
            parcel.writeInt(identityMap.put(voteAfterCommentItem));
            // writeString accepts null strings and readString returns them as null, so unset
            // fields survive the round trip.
            parcel.writeString(voteAfterCommentItem.ymd);
            parcel.writeString(voteAfterCommentItem.regDisplayDate);
            parcel.writeString(voteAfterCommentItem.myVote);
            parcel.writeString(voteAfterCommentItem.name);
            parcel.writeString(voteAfterCommentItem.regDate);
            parcel.writeString(voteAfterCommentItem.comment);
            parcel.writeString(voteAfterCommentItem.deviceId);
            parcel.writeInt(voteAfterCommentItem.seq);
        }
    }

    @Override
    public com.brinorel.stockinfo.item.VoteAfterCommentItem getParcel() {
        return voteAfterCommentItem$$0;
    }

    public static final Parcelable.Creator<VoteAfterCommentItem$$Parcelable> CREATOR = new Parcelable.Creator<VoteAfterCommentItem$$Parcelable>() {
        @Override
        public VoteAfterCommentItem$$Parcelable[] newArray(int size) {
            return new VoteAfterCommentItem$$Parcelable[size];
        }

        @Override
        public VoteAfterCommentItem$$Parcelable createFromParcel(Parcel parcel) {
            // The read side also uses a fresh IdentityCollection, matching writeToParcel.
            return new VoteAfterCommentItem$$Parcelable(read(parcel, new IdentityCollection()));
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because only strings and ints are written and no file descriptors.
        return 0;
    }

    public static com.brinorel.stockinfo.item.VoteAfterCommentItem read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known identity means only the int was written, so the stored object is returned.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.brinorel.stockinfo.item.VoteAfterCommentItem) identityMap.get(identity);
        }
        // The object is registered under a reserved key before its fields are read; it is then
        // stored under the stream's identity once filled.
        int key = identityMap.reserve();
        com.brinorel.stockinfo.item.VoteAfterCommentItem voteAfterCommentItem = new com.brinorel.stockinfo.item.VoteAfterCommentItem();
        identityMap.put(key, voteAfterCommentItem);
        voteAfterCommentItem.ymd = parcel.readString();
        voteAfterCommentItem.regDisplayDate = parcel.readString();
        voteAfterCommentItem.myVote = parcel.readString();
        voteAfterCommentItem.name = parcel.readString();
        voteAfterCommentItem.regDate = parcel.readString();
        voteAfterCommentItem.comment = parcel.readString();
        voteAfterCommentItem.deviceId = parcel.readString();
        voteAfterCommentItem.seq = parcel.readInt();
        identityMap.put(identity, voteAfterCommentItem);
        return voteAfterCommentItem;
    }
}
