/*
 * Carries an order across Android Parcels: its line structures, payment provider enumerations, an
 * optional product collection id and an optional order id string. writeToParcel and the Parcel
 * constructor must handle the fields in the same order. The CREATOR field lets the platform
 * rebuild instances through that constructor.
 */
package cynelia.com.occasio.payments.data

import android.os.Parcel
import android.os.Parcelable
import cynelia.com.occasio.io.types.any.Struct
import cynelia.com.occasio.io.types.data.individual.Enumeration
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection

data class OrderInformation(
    val orderStructs: StaticDefinedCollection<Struct>?,
    val paymentProviders: List<Enumeration>,
    val productCollectionId: Int?,
    val orderIdStr: String?
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(orderStructs, flags)
        // The list is read back with createTypedArrayList and a non-null assertion, so
        // paymentProviders is never null after restore.
        parcel.writeTypedList(paymentProviders)
        // writeValue and readValue store a type tag with the value, so a null productCollectionId
        // comes back as null instead of zero.
        parcel.writeValue(productCollectionId)
        parcel.writeString(orderIdStr)
    }

    override fun describeContents(): Int {
        return 0
    }

    class OrderInformationCreator: Parcelable.Creator<OrderInformation> {
        override fun createFromParcel(parcel: Parcel): OrderInformation {
            return OrderInformation(parcel)
        }

        override fun newArray(size: Int): Array<OrderInformation?> {
            return arrayOfNulls(size)
        }
    }

    companion object{ @JvmField val CREATOR = OrderInformationCreator() }

    constructor(parcel: Parcel): this(
        parcel.readParcelable(StaticDefinedCollection::class.java.classLoader),
        parcel.createTypedArrayList(Enumeration.CREATOR)!!,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()
    )
}
