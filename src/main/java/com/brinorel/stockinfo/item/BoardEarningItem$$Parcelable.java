/*
 * Serialises a BoardEarningItem into an Android Parcel and back. writeToParcel and
 * CREATOR.createFromParcel each create their own IdentityCollection, then call the static write or
 * read. These methods process fifteen fields in one fixed order, prefixed by an identity number
 * that lets a repeated instance be sent once and rebuilt as a single shared object. Three of the
 * fields are booleans carried as ints, and endPoint is sent as its stored field value, not as the
 * result of getEndPoint.
 */
package com.brinorel.stockinfo.item;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BoardEarningItem$$Parcelable
    implements Parcelable, ParcelWrapper<com.brinorel.stockinfo.item.BoardEarningItem>
{

    private com.brinorel.stockinfo.item.BoardEarningItem boardEarningItem$$0;
    /**
     * CREATOR rebuilds the wrapper by reading one earning item with a new identity map.
     */
    public final static Parcelable.Creator<BoardEarningItem$$Parcelable> CREATOR = new Parcelable.Creator<BoardEarningItem$$Parcelable>() {


        public BoardEarningItem$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new BoardEarningItem$$Parcelable(com.brinorel.stockinfo.item.BoardEarningItem$$Parcelable.read(parcel$$0, new IdentityCollection()));
        }

        public BoardEarningItem$$Parcelable[] newArray(int size) {
            return new BoardEarningItem$$Parcelable[size] ;
        }

    }
    ;

    public BoardEarningItem$$Parcelable(com.brinorel.stockinfo.item.BoardEarningItem boardEarningItem$$2) {
        super();
        boardEarningItem$$0 = boardEarningItem$$2;
    }

    public void writeToParcel(Parcel parcel$$2, int i) {
        com.brinorel.stockinfo.item.BoardEarningItem$$Parcelable.write(boardEarningItem$$0, parcel$$2, i, new IdentityCollection());
    }

    /**
     * For an item not yet registered, put returns a new number, which is written first, followed
     * by all fifteen fields. An item already registered in this map is written as its number only.
     */
    public static void write(com.brinorel.stockinfo.item.BoardEarningItem boardEarningItem$$2, Parcel parcel$$2, int i, IdentityCollection identityMap$$2) {
        int identity$$2 = identityMap$$2 .getKey(boardEarningItem$$2);
        if(identity$$2 != -1) {
            parcel$$2 .writeInt(identity$$2);
        } else {
            parcel$$2 .writeInt(identityMap$$2 .put(boardEarningItem$$2));
            // The order of strings, ints and encoded booleans here must be reproduced exactly in
            // read. An extra write without the matching read shifts every later value; for
            // example, regDate would receive the next string in the stream.
            parcel$$2 .writeString(boardEarningItem$$2.regDisplayDate);
            // isLike, isEarning and isEnd are each written as 1 for true and 0 for false.
            parcel$$2 .writeInt(((boardEarningItem$$2.isLike)?1:0));
            parcel$$2 .writeString(boardEarningItem$$2.endDate);
            parcel$$2 .writeInt(((boardEarningItem$$2.isEarning)?1:0));
            parcel$$2 .writeString(boardEarningItem$$2.regDate);
            parcel$$2 .writeString(boardEarningItem$$2.deviceId);
            parcel$$2 .writeInt(((boardEarningItem$$2.isEnd)?1:0));
            parcel$$2 .writeString(boardEarningItem$$2.content);
            // The raw endPoint field is written here; getEndPoint, which derives its value from
            // likeCnt, plays no part in the parcel.
            parcel$$2 .writeInt(boardEarningItem$$2.endPoint);
            parcel$$2 .writeInt(boardEarningItem$$2.likeCnt);
            parcel$$2 .writeInt(boardEarningItem$$2.viewCnt);
            parcel$$2 .writeString(boardEarningItem$$2.imageFileName);
            parcel$$2 .writeString(boardEarningItem$$2.name);
            parcel$$2 .writeInt(boardEarningItem$$2.seq);
            parcel$$2 .writeInt(boardEarningItem$$2.earning);
        }
    }

    public int describeContents() {
        return  0;
    }

    public com.brinorel.stockinfo.item.BoardEarningItem getParcel() {
        return boardEarningItem$$0;
    }

    /**
     * The leading int is the identity number. A fully built match is returned as is, while a match
     * still marked reserved throws, because deserialisation cannot finish an object that refers
     * back to itself mid-build.
     */
    public static com.brinorel.stockinfo.item.BoardEarningItem read(Parcel parcel$$4, IdentityCollection identityMap$$4) {
        int identity$$4 = parcel$$4 .readInt();
        if(identityMap$$4 .containsKey(identity$$4)) {
            if(identityMap$$4 .isReserved(identity$$4)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.brinorel.stockinfo.item.BoardEarningItem) identityMap$$4 .get(identity$$4));
        }
        // Registering the empty instance under a reservation before reading lets the loop check
        // above catch any back-reference met while the fields are read.
        int reservation$$0 = identityMap$$4 .reserve();
        com.brinorel.stockinfo.item.BoardEarningItem boardEarningItem$$3 = new com.brinorel.stockinfo.item.BoardEarningItem();
        identityMap$$4 .put(reservation$$0, boardEarningItem$$3);
        boardEarningItem$$3.regDisplayDate = parcel$$4 .readString();
        // Booleans decode as true only when the int is exactly 1.
        boardEarningItem$$3.isLike = (parcel$$4 .readInt() == 1);
        boardEarningItem$$3.endDate = parcel$$4 .readString();
        boardEarningItem$$3.isEarning = (parcel$$4 .readInt() == 1);
        boardEarningItem$$3.regDate = parcel$$4 .readString();
        boardEarningItem$$3.deviceId = parcel$$4 .readString();
        boardEarningItem$$3.isEnd = (parcel$$4 .readInt() == 1);
        boardEarningItem$$3.content = parcel$$4 .readString();
        boardEarningItem$$3.endPoint = parcel$$4 .readInt();
        boardEarningItem$$3.likeCnt = parcel$$4 .readInt();
        boardEarningItem$$3.viewCnt = parcel$$4 .readInt();
        boardEarningItem$$3.imageFileName = parcel$$4 .readString();
        boardEarningItem$$3.name = parcel$$4 .readString();
        boardEarningItem$$3.seq = parcel$$4 .readInt();
        boardEarningItem$$3.earning = parcel$$4 .readInt();
        // The instance is now stored under the parcel's own identity number, so a later occurrence
        // of that number resolves to this object.
        identityMap$$4 .put(identity$$4, boardEarningItem$$3);
        return boardEarningItem$$3;
    }

}
