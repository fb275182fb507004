/*
 * Moves a BoardCommentItem through an Android Parcel. The static write and read walk the eight
 * fields in one fixed order, each behind an identity number tracked in an IdentityCollection that
 * is created fresh for every writeToParcel and createFromParcel call. When one instance appears
 * again within the same pass it is sent as its number only, and read returns the very same object
 * for it.
 */
package com.brinorel.stockinfo.item;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BoardCommentItem$$Parcelable
    implements Parcelable, ParcelWrapper<com.brinorel.stockinfo.item.BoardCommentItem>
{

    private com.brinorel.stockinfo.item.BoardCommentItem boardCommentItem$$0;
    /**
     * Android locates CREATOR by name; createFromParcel reads one comment item with a new identity
     * map and wraps it.
     */
    public final static Parcelable.Creator<BoardCommentItem$$Parcelable> CREATOR = new Parcelable.Creator<BoardCommentItem$$Parcelable>() {


        public BoardCommentItem$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new BoardCommentItem$$Parcelable(com.brinorel.stockinfo.item.BoardCommentItem$$Parcelable.read(parcel$$0, new IdentityCollection()));
        }

        public BoardCommentItem$$Parcelable[] newArray(int size) {
            return new BoardCommentItem$$Parcelable[size] ;
        }

    }
    ;

    public BoardCommentItem$$Parcelable(com.brinorel.stockinfo.item.BoardCommentItem boardCommentItem$$2) {
        super();
        boardCommentItem$$0 = boardCommentItem$$2;
    }

    public void writeToParcel(Parcel parcel$$2, int i) {
        com.brinorel.stockinfo.item.BoardCommentItem$$Parcelable.write(boardCommentItem$$0, parcel$$2, i, new IdentityCollection());
    }

    /**
     * A comment not yet in identityMap$$2 gets a new number from put, written before its fields. A
     * comment already registered is written as its number alone.
     */
    public static void write(com.brinorel.stockinfo.item.BoardCommentItem boardCommentItem$$2, Parcel parcel$$2, int i, IdentityCollection identityMap$$2) {
        int identity$$2 = identityMap$$2 .getKey(boardCommentItem$$2);
        if(identity$$2 != -1) {
            parcel$$2 .writeInt(identity$$2);
        } else {
            parcel$$2 .writeInt(identityMap$$2 .put(boardCommentItem$$2));
            parcel$$2 .writeString(boardCommentItem$$2.regDisplayDate);
            parcel$$2 .writeString(boardCommentItem$$2.name);
            parcel$$2 .writeString(boardCommentItem$$2.regDate);
            parcel$$2 .writeString(boardCommentItem$$2.comment);
            // The boolean isSelect travels as an int, 1 for true and 0 for false, because the
            // field list here writes only ints and strings.
            parcel$$2 .writeInt(((boardCommentItem$$2.isSelect)?1:0));
            parcel$$2 .writeInt(boardCommentItem$$2.boardSeq);
            parcel$$2 .writeString(boardCommentItem$$2.deviceId);
            parcel$$2 .writeInt(boardCommentItem$$2.seq);
        }
    }

    public int describeContents() {
        return  0;
    }

    public com.brinorel.stockinfo.item.BoardCommentItem getParcel() {
        return boardCommentItem$$0;
    }

    /**
     * If the leading number is known, the stored comment is returned. If it is only reserved, the
     * graph loops back into an unfinished object and an exception is thrown.
     */
    public static com.brinorel.stockinfo.item.BoardCommentItem read(Parcel parcel$$4, IdentityCollection identityMap$$4) {
        int identity$$4 = parcel$$4 .readInt();
        if(identityMap$$4 .containsKey(identity$$4)) {
            if(identityMap$$4 .isReserved(identity$$4)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.brinorel.stockinfo.item.BoardCommentItem) identityMap$$4 .get(identity$$4));
        }
        // The empty comment is registered under a reservation first, then filled in the same order
        // write used: regDisplayDate, name, regDate, comment, isSelect, boardSeq, deviceId, seq.
        int reservation$$0 = identityMap$$4 .reserve();
        com.brinorel.stockinfo.item.BoardCommentItem boardCommentItem$$3 = new com.brinorel.stockinfo.item.BoardCommentItem();
        identityMap$$4 .put(reservation$$0, boardCommentItem$$3);
        boardCommentItem$$3.regDisplayDate = parcel$$4 .readString();
        boardCommentItem$$3.name = parcel$$4 .readString();
        boardCommentItem$$3.regDate = parcel$$4 .readString();
        boardCommentItem$$3.comment = parcel$$4 .readString();
        // Only the value 1 reads back as true; 0 or any other int becomes false.
        boardCommentItem$$3.isSelect = (parcel$$4 .readInt() == 1);
        boardCommentItem$$3.boardSeq = parcel$$4 .readInt();
        boardCommentItem$$3.deviceId = parcel$$4 .readString();
        boardCommentItem$$3.seq = parcel$$4 .readInt();
        // The parcel's identity number now maps to the finished comment for any later reference
        // within this read.
        identityMap$$4 .put(identity$$4, boardCommentItem$$3);
        return boardCommentItem$$3;
    }

}
