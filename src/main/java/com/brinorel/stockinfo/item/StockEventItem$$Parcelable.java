/*
 * Carries a StockEventItem through an Android Parcel. The static write emits an int identity key
 * and then, only on first sight in the IdentityCollection, the nine fields. The static read
 * reverses this. writeToParcel and CREATOR each begin with an empty IdentityCollection, so sharing
 * of instances by key applies only within one write or one read pass.
 */
package com.brinorel.stockinfo.item;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class StockEventItem$$Parcelable implements android.os.Parcelable, ParcelWrapper<com.brinorel.stockinfo.item.StockEventItem> {

	/**
	 * The wrapped event. getParcel returns this same reference.
	 */
	private com.brinorel.stockinfo.item.StockEventItem stockEventItem$$0;

	public StockEventItem$$Parcelable(com.brinorel.stockinfo.item.StockEventItem stockEventItem$$2) {
		stockEventItem$$0 = stockEventItem$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$0, int flags) {
		write(stockEventItem$$0, parcel$$0, flags, new IdentityCollection());
	}

	public static void write(com.brinorel.stockinfo.item.StockEventItem stockEventItem$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identity) {
		// A result of -1 means the event has not been written yet in this pass.
		int identity$$0 = identity.getKey(stockEventItem$$1);
		if (identity$$0 != -1) {
			// A repeat occurrence is written as a bare key, with no fields.
			parcel$$1.writeInt(identity$$0);
		} else {
			// A new key comes before the fields, and read consumes it first.
			parcel$$1.writeInt(identity.put(stockEventItem$$1));
			// The string and int fields go out in this fixed order. read must use the same order,
			// or values land in the wrong fields.
			parcel$$1.writeString(stockEventItem$$1.event1);
			parcel$$1.writeString(stockEventItem$$1.ymd);
			parcel$$1.writeString(stockEventItem$$1.yoil);
			parcel$$1.writeString(stockEventItem$$1.myItems);
			parcel$$1.writeString(stockEventItem$$1.regDate);
			parcel$$1.writeInt(stockEventItem$$1.mySeq);
			parcel$$1.writeString(stockEventItem$$1.myEvent);
			parcel$$1.writeInt(stockEventItem$$1.seq);
			parcel$$1.writeString(stockEventItem$$1.event2);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public com.brinorel.stockinfo.item.StockEventItem getParcel() {
		return stockEventItem$$0;
	}

	public static final Parcelable.Creator<StockEventItem$$Parcelable> CREATOR = new Parcelable.Creator<StockEventItem$$Parcelable>() {
		@Override
		public StockEventItem$$Parcelable createFromParcel(Parcel parcel$$2) {
			// Each parcel is decoded with its own IdentityCollection, separate from any other
			// parcel.
			return new StockEventItem$$Parcelable(read(parcel$$2, new IdentityCollection()));
		}

		@Override
		public StockEventItem$$Parcelable[] newArray(int size) {
			return new StockEventItem$$Parcelable[size];
		}
	};

	public static com.brinorel.stockinfo.item.StockEventItem read(Parcel parcel$$3, IdentityCollection identity) {
		int identity$$1 = parcel$$3.readInt();
		if (identity.containsKey(identity$$1)) {
			// A key that is reserved but not yet filled means a cycle; an exception is thrown
			// instead of returning a partial object.
			if (identity.isReserved(identity$$1)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (com.brinorel.stockinfo.item.StockEventItem) identity.get(identity$$1);
		}
		// The event is reserved and registered before its fields are read.
		int identity$$2 = identity.reserve();
		com.brinorel.stockinfo.item.StockEventItem stockEventItem$$3 = new com.brinorel.stockinfo.item.StockEventItem();
		identity.put(identity$$2, stockEventItem$$3);
		stockEventItem$$3.event1 = parcel$$3.readString();
		stockEventItem$$3.ymd = parcel$$3.readString();
		stockEventItem$$3.yoil = parcel$$3.readString();
		stockEventItem$$3.myItems = parcel$$3.readString();
		stockEventItem$$3.regDate = parcel$$3.readString();
		stockEventItem$$3.mySeq = parcel$$3.readInt();
		stockEventItem$$3.myEvent = parcel$$3.readString();
		stockEventItem$$3.seq = parcel$$3.readInt();
		stockEventItem$$3.event2 = parcel$$3.readString();
		// The event is also stored under the key from the parcel, so that later bare-key records
		// map to it.
		identity.put(identity$$1, stockEventItem$$3);
		return stockEventItem$$3;
	}

}
