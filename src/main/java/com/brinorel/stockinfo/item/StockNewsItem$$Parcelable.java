/*
 * Moves a StockNewsItem through an Android Parcel as an int identity key followed, on first
 * occurrence only, by its five fields. The boolean flag is stored as an int. Writing and reading
 * go through the static write and read, which keep instances unique within one IdentityCollection
 * pass.
 */
package com.brinorel.stockinfo.item;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class StockNewsItem$$Parcelable implements android.os.Parcelable, ParcelWrapper<com.brinorel.stockinfo.item.StockNewsItem> {

	/**
	 * The wrapped news item, returned as is by getParcel.
	 */
	private com.brinorel.stockinfo.item.StockNewsItem stockNewsItem$$0;

	public StockNewsItem$$Parcelable(com.brinorel.stockinfo.item.StockNewsItem stockNewsItem$$2) {
		stockNewsItem$$0 = stockNewsItem$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$0, int flags) {
		write(stockNewsItem$$0, parcel$$0, flags, new IdentityCollection());
	}

	public static void write(com.brinorel.stockinfo.item.StockNewsItem stockNewsItem$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identity) {
		// -1 marks a news item not yet written in this collection.
		int identity$$0 = identity.getKey(stockNewsItem$$1);
		if (identity$$0 != -1) {
			parcel$$1.writeInt(identity$$0);
		} else {
			// The new key is written first. The fields then follow in the order that read expects.
			parcel$$1.writeInt(identity.put(stockNewsItem$$1));
			// The flag becomes 1 or 0, because it is written as an int.
			parcel$$1.writeInt(stockNewsItem$$1.isTop30 ? 1 : 0);
			parcel$$1.writeString(stockNewsItem$$1.description);
			parcel$$1.writeString(stockNewsItem$$1.title);
			parcel$$1.writeInt(stockNewsItem$$1.seq);
			parcel$$1.writeString(stockNewsItem$$1.url);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public com.brinorel.stockinfo.item.StockNewsItem getParcel() {
		return stockNewsItem$$0;
	}

	public static final Parcelable.Creator<StockNewsItem$$Parcelable> CREATOR = new Parcelable.Creator<StockNewsItem$$Parcelable>() {
		@Override
		public StockNewsItem$$Parcelable createFromParcel(Parcel parcel$$2) {
			// A fresh IdentityCollection is used for each parcel decoded.
			return new StockNewsItem$$Parcelable(read(parcel$$2, new IdentityCollection()));
		}

		@Override
		public StockNewsItem$$Parcelable[] newArray(int size) {
			return new StockNewsItem$$Parcelable[size];
		}
	};

	public static com.brinorel.stockinfo.item.StockNewsItem read(Parcel parcel$$3, IdentityCollection identity) {
		int identity$$1 = parcel$$3.readInt();
		// A known key returns the instance already built, rather than reading fields.
		if (identity.containsKey(identity$$1)) {
			if (identity.isReserved(identity$$1)) {
				// A reserved key that is not yet filled points to a loop, and reading aborts.
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (com.brinorel.stockinfo.item.StockNewsItem) identity.get(identity$$1);
		}
		int identity$$2 = identity.reserve();
		com.brinorel.stockinfo.item.StockNewsItem stockNewsItem$$3 = new com.brinorel.stockinfo.item.StockNewsItem();
		identity.put(identity$$2, stockNewsItem$$3);
		// Only 1 reads back as true; any other int gives false.
		stockNewsItem$$3.isTop30 = parcel$$3.readInt() == 1;
		stockNewsItem$$3.description = parcel$$3.readString();
		stockNewsItem$$3.title = parcel$$3.readString();
		stockNewsItem$$3.seq = parcel$$3.readInt();
		stockNewsItem$$3.url = parcel$$3.readString();
		// Registered under the parcel's key, so that bare-key references to it resolve.
		identity.put(identity$$1, stockNewsItem$$3);
		return stockNewsItem$$3;
	}

}
