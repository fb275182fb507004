/*
 * Moves a BoardItem across an Android Parcel by writing and reading its ten fields in one fixed
 * order. writeToParcel and CREATOR.createFromParcel each start a new IdentityCollection and pass
 * it to the static write and read. Because write and read are public, a caller can share one
 * collection across several items, so an instance met twice in one pass is written once and then
 * referred to by its key. read must consume exactly what write produced, field by field.
 */
package com.brinorel.stockinfo.item;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class BoardItem$$Parcelable
    implements android.os.Parcelable, org.parceler.ParcelWrapper<com.brinorel.stockinfo.item.BoardItem>
{

    /**
     * The wrapped item; the constructor sets it and getParcel returns it as is.
     */
    private com.brinorel.stockinfo.item.BoardItem boardItem$$0;
    /**
     * Android rebuilds the wrapper through this creator; each createFromParcel uses its own new
     * IdentityCollection, so keys from one parcel never resolve against another.
     */
    public static final android.os.Parcelable.Creator<com.brinorel.stockinfo.item.BoardItem$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.brinorel.stockinfo.item.BoardItem$$Parcelable>()
    {

        public com.brinorel.stockinfo.item.BoardItem$$Parcelable createFromParcel(android.os.Parcel parcel)
        {
            return new com.brinorel.stockinfo.item.BoardItem$$Parcelable(com.brinorel.stockinfo.item.BoardItem$$Parcelable.read(parcel, new IdentityCollection()));
        }

        // Returns an array of i nulls, as Parcelable.Creator requires for typed arrays.
        public com.brinorel.stockinfo.item.BoardItem$$Parcelable[] newArray(int i)
        {
            return new com.brinorel.stockinfo.item.BoardItem$$Parcelable[i];
        }

    }
;

    public BoardItem$$Parcelable(com.brinorel.stockinfo.item.BoardItem boarditem)
    {
        boardItem$$0 = boarditem;
    }

    /**
     * 0 declares no file descriptors in the contents; every field goes out as an int or a String.
     */
    public int describeContents()
    {
        return 0;
    }

    public com.brinorel.stockinfo.item.BoardItem getParcel()
    {
        return boardItem$$0;
    }

    /**
     * The new collection is empty, so getKey cannot find the top-level item and write always emits
     * a full record for it.
     */
    public void writeToParcel(android.os.Parcel parcel, int i)
    {
        write(boardItem$$0, parcel, i, new IdentityCollection());
    }

    /**
     * Emits either a back-reference or a full record: the new key from put, then regDisplayDate,
     * viewCnt, name, regDate, isSelect, title, deviceId, seq, content, point. An item already in
     * identitycollection gets only its existing key.
     */
    public static void write(com.brinorel.stockinfo.item.BoardItem boarditem, android.os.Parcel parcel, int i, IdentityCollection identitycollection)
    {
        // -1 means this instance is not in the collection yet.
        int key = identitycollection.getKey(boarditem);
        if(key != -1)
        {
            parcel.writeInt(key);
        } else
        {
            // The key goes first because read decides from it alone whether to parse fields or
            // reuse an instance.
            parcel.writeInt(identitycollection.put(boarditem));
            // Android Parcel writes a null String as null and readString returns null, so unset
            // strings survive the round trip.
            parcel.writeString(boarditem.regDisplayDate);
            parcel.writeInt(boarditem.viewCnt);
            parcel.writeString(boarditem.name);
            parcel.writeString(boarditem.regDate);
            // The boolean travels as an int: isSelect true writes 1, false writes 0.
            int selectValue;
            if(boarditem.isSelect)
                selectValue = 1;
            else
                selectValue = 0;
            parcel.writeInt(selectValue);
            parcel.writeString(boarditem.title);
            parcel.writeString(boarditem.deviceId);
            parcel.writeInt(boarditem.seq);
            parcel.writeString(boarditem.content);
            parcel.writeInt(boarditem.point);
        }
    }

    /**
     * Reads the leading key, then either returns the instance already rebuilt under it or parses a
     * full record in write's field order; reordering one side alone misaligns every later field.
     */
    public static com.brinorel.stockinfo.item.BoardItem read(android.os.Parcel parcel, IdentityCollection identitycollection)
    {
        int key = parcel.readInt();
        // A known key is a back-reference; if its slot is still only reserved, that instance is
        // unfinished and the read stops with ParcelerRuntimeException.
        if(identitycollection.containsKey(key))
        {
            if(identitycollection.isReserved(key))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (com.brinorel.stockinfo.item.BoardItem)identitycollection.get(key);
        } else
        {
            // The empty item is registered under a reserved key before its fields are read, so a
            // key pointing back to it finds an object instead of a reserved slot.
            int reserve = identitycollection.reserve();
            com.brinorel.stockinfo.item.BoardItem boarditem = new com.brinorel.stockinfo.item.BoardItem();
            identitycollection.put(reserve, boarditem);
            boarditem.regDisplayDate = parcel.readString();
            boarditem.viewCnt = parcel.readInt();
            boarditem.name = parcel.readString();
            boarditem.regDate = parcel.readString();
            boolean isSelect;
            // Any int other than 1, including 0 or a corrupt value, becomes false.
            if(parcel.readInt() == 1)
                isSelect = true;
            else
                isSelect = false;
            boarditem.isSelect = isSelect;
            boarditem.title = parcel.readString();
            boarditem.deviceId = parcel.readString();
            boarditem.seq = parcel.readInt();
            boarditem.content = parcel.readString();
            boarditem.point = parcel.readInt();
            // Stores the finished item under the key read from the parcel, so a later
            // back-reference with that key returns this same object.
            identitycollection.put(key, boarditem);
            return boarditem;
        }
    }

}
