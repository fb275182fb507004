/*
 * Packs a StockRecommendItem into an Android Parcel and rebuilds it, with fifteen fields after an
 * int identity key. The static write and read share a key scheme through IdentityCollection. An
 * instance already written in the same pass becomes a bare key, and read hands back the object
 * already built for that key. Both methods must list the fields in the same order, since a Parcel
 * carries no field names.
 */
package com.brinorel.stockinfo.item;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class StockRecommendItem$$Parcelable implements android.os.Parcelable, ParcelWrapper<StockRecommendItem> {

	/**
	 * The wrapped recommendation. getParcel returns this same reference.
	 */
	private StockRecommendItem stockRecommendItem$$0;

	public StockRecommendItem$$Parcelable(StockRecommendItem stockRecommendItem$$2) {
		stockRecommendItem$$0 = stockRecommendItem$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$0, int flags) {
		write(stockRecommendItem$$0, parcel$$0, flags, new IdentityCollection());
	}

	public static void write(StockRecommendItem stockRecommendItem$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identity) {
		// getKey returns -1 when this instance has not been written in the current collection.
		int identity$$0 = identity.getKey(stockRecommendItem$$1);
		if (identity$$0 != -1) {
			// Repeats are written as their key alone.
			parcel$$1.writeInt(identity$$0);
		} else {
			// The fresh key goes first, then the eleven strings and four ints, in an order that
			// read must copy exactly.
			parcel$$1.writeInt(identity.put(stockRecommendItem$$1));
			parcel$$1.writeString(stockRecommendItem$$1.stock1);
			parcel$$1.writeString(stockRecommendItem$$1.mentorColor);
			parcel$$1.writeString(stockRecommendItem$$1.memo);
			parcel$$1.writeString(stockRecommendItem$$1.regDate);
			parcel$$1.writeString(stockRecommendItem$$1.memberName);
			parcel$$1.writeString(stockRecommendItem$$1.stock5);
			parcel$$1.writeString(stockRecommendItem$$1.deviceId);
			parcel$$1.writeString(stockRecommendItem$$1.stock4);
			parcel$$1.writeString(stockRecommendItem$$1.stock3);
			parcel$$1.writeString(stockRecommendItem$$1.stock2);
			parcel$$1.writeString(stockRecommendItem$$1.ymd);
			parcel$$1.writeInt(stockRecommendItem$$1.likeCnt);
			// isMyRecommend travels as 1 or 0.
			parcel$$1.writeInt(stockRecommendItem$$1.isMyRecommend ? 1 : 0);
			parcel$$1.writeInt(stockRecommendItem$$1.commentCnt);
			parcel$$1.writeInt(stockRecommendItem$$1.seq);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public StockRecommendItem getParcel() {
		return stockRecommendItem$$0;
	}

	public static final Parcelable.Creator<StockRecommendItem$$Parcelable> CREATOR = new Parcelable.Creator<StockRecommendItem$$Parcelable>() {
		@Override
		public StockRecommendItem$$Parcelable createFromParcel(Parcel parcel$$2) {
			// Each decode starts from an empty IdentityCollection.
			return new StockRecommendItem$$Parcelable(read(parcel$$2, new IdentityCollection()));
		}

		@Override
		public StockRecommendItem$$Parcelable[] newArray(int size) {
			return new StockRecommendItem$$Parcelable[size];
		}
	};

	public static StockRecommendItem read(Parcel parcel$$3, IdentityCollection identity) {
		int identity$$1 = parcel$$3.readInt();
		// The key was seen before in this pass, so the earlier instance is reused.
		if (identity.containsKey(identity$$1)) {
			// The key is reserved but the object is not yet complete, which means a cycle; an
			// exception is thrown.
			if (identity.isReserved(identity$$1)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (StockRecommendItem) identity.get(identity$$1);
		}
		// A slot is reserved and the new object is placed in it before any field is read.
		int identity$$2 = identity.reserve();
		StockRecommendItem stockRecommendItem$$3 = new StockRecommendItem();
		identity.put(identity$$2, stockRecommendItem$$3);
		stockRecommendItem$$3.stock1 = parcel$$3.readString();
		stockRecommendItem$$3.mentorColor = parcel$$3.readString();
		stockRecommendItem$$3.memo = parcel$$3.readString();
		stockRecommendItem$$3.regDate = parcel$$3.readString();
		stockRecommendItem$$3.memberName = parcel$$3.readString();
		stockRecommendItem$$3.stock5 = parcel$$3.readString();
		stockRecommendItem$$3.deviceId = parcel$$3.readString();
		stockRecommendItem$$3.stock4 = parcel$$3.readString();
		stockRecommendItem$$3.stock3 = parcel$$3.readString();
		stockRecommendItem$$3.stock2 = parcel$$3.readString();
		stockRecommendItem$$3.ymd = parcel$$3.readString();
		stockRecommendItem$$3.likeCnt = parcel$$3.readInt();
		// Any int other than 1 reads back as false.
		stockRecommendItem$$3.isMyRecommend = parcel$$3.readInt() == 1;
		stockRecommendItem$$3.commentCnt = parcel$$3.readInt();
		stockRecommendItem$$3.seq = parcel$$3.readInt();
		// Mapping the parcel's key to this object lets later bare-key records find it.
		identity.put(identity$$1, stockRecommendItem$$3);
		return stockRecommendItem$$3;
	}

}
