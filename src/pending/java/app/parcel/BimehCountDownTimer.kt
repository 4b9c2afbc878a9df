/*
 * Implements one Parcelable.Creator that rebuilds one of fifteen parcelable types, chosen once by
 * the integer passed at construction. createFromParcel and newArray both switch on that same
 * integer: 0 to 13 each name one type and every other value falls to the sparse int array case, so
 * both methods must keep identical numbering. Most cases hand the parcel to the type's own parcel
 * constructor or creator. The error-code, badge-state and sparse-array cases read fields directly,
 * so their read order must mirror the order in which the values were written.
 */
package app.parcel

import android.media.MediaDescription
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.ParcelableVolumeInfo
import android.support.v4.media.session.PlaybackStateCompat
import android.support.v4.os.ResultReceiver

import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.versionedparcelable.ParcelImpl

import com.google.android.gms.common.internal.BinderWrapper
import com.google.android.gms.fido.fido2.api.common.zzax
import com.google.android.gms.fido.fido2.api.common.zzay
import com.google.android.gms.fido.u2f.api.common.ErrorCode
import com.google.android.material.badge.BadgeState
import com.google.android.material.internal.ParcelableSparseBooleanArray
import com.google.android.material.internal.ParcelableSparseIntArray

import java.util.Locale

// HashDispatcher selects which parcelable type this creator reads and allocates.
class BimehCountDownTimer(val HashDispatcher: Int) : Parcelable.Creator<Any> {
    /**
     * The parcel is nullable; cases 1, 2, 3, 6, 9, 10, 13 and the default case assert it with !!
     * and throw NullPointerException when it is null, while cases 0, 4, 5, 7, 8, 11 and 12 forward
     * it unchanged to the type they build.
     */
    override fun createFromParcel(parcel: Parcel?): Any? {
        when (HashDispatcher) {
            0 -> return ResultReceiver(parcel)
            1 -> return try {
                // Reads one string and passes it to a static method on zzay; a zzax thrown there
                // is rethrown wrapped in a RuntimeException with the original as its cause.
                zzay._____________________________________________________________________________________________________(parcel!!.readString())
            } catch (e: zzax) {
                throw RuntimeException(e)
            }

            2 -> {
                // Scans every ErrorCode constant in declaration order and compares the read int
                // with each constant's stored code; the first match wins, and an int that no
                // constant carries maps to OTHER_ERROR instead of failing.
                val codeValue = parcel!!.readInt()
                for (errorCode in ErrorCode.values()) {
                    if (codeValue == errorCode.__________________________________________________________________________________________________________________________) {
                        return errorCode
                    }
                }
                return ErrorCode.OTHER_ERROR
            }

            3 -> {
                // Defaults are assigned before any read so that fields the parcel does not supply
                // keep a known value; the reads that follow fill fields strictly in the order they
                // were written, so inserting, removing or reordering a read shifts every later
                // value into the wrong field.
                val savedState = BadgeState.State(0)
                savedState.__________________________________________________________________________________________________________________________________ = 255
                savedState.____________________________________________________________________________________________________________________________________ = -2
                savedState._____________________________________________________________________________________________________________________________________ = -2
                savedState.______________________________________________________________________________________________________________________________________ = -2
                savedState._____________________________________________________________________________________________________________________________________________ = true
                savedState.__________________________________________________________________________________________________________________________ = parcel!!.readInt()
                // Each readSerializable result is cast with as Int?, so a stored null stays null,
                // while a stored value of another type throws ClassCastException.
                savedState.___________________________________________________________________________________________________________________________ = parcel.readSerializable() as Int?
                savedState.____________________________________________________________________________________________________________________________ = parcel.readSerializable() as Int?
                savedState._____________________________________________________________________________________________________________________________ = parcel.readSerializable() as Int?
                savedState.______________________________________________________________________________________________________________________________ = parcel.readSerializable() as Int?
                savedState._______________________________________________________________________________________________________________________________ = parcel.readSerializable() as Int?
                savedState.________________________________________________________________________________________________________________________________ = parcel.readSerializable() as Int?
                savedState._________________________________________________________________________________________________________________________________ = parcel.readSerializable() as Int?
                savedState.__________________________________________________________________________________________________________________________________ = parcel.readInt()
                // Strings read here may be null when null was written; plain readInt fields always
                // receive a value.
                savedState.___________________________________________________________________________________________________________________________________ = parcel.readString()
                savedState.____________________________________________________________________________________________________________________________________ = parcel.readInt()
                savedState._____________________________________________________________________________________________________________________________________ = parcel.readInt()
                savedState.______________________________________________________________________________________________________________________________________ = parcel.readInt()
                savedState.________________________________________________________________________________________________________________________________________ = parcel.readString()
                savedState._________________________________________________________________________________________________________________________________________ = parcel.readString()
                savedState.__________________________________________________________________________________________________________________________________________ = parcel.readInt()
                savedState.____________________________________________________________________________________________________________________________________________ = parcel.readSerializable() as Int?
                savedState.______________________________________________________________________________________________________________________________________________ = parcel.readSerializable() as Int?
                savedState._______________________________________________________________________________________________________________________________________________ = parcel.readSerializable() as Int?
                savedState.________________________________________________________________________________________________________________________________________________ = parcel.readSerializable() as Int?
                savedState._________________________________________________________________________________________________________________________________________________ = parcel.readSerializable() as Int?
                savedState.__________________________________________________________________________________________________________________________________________________ = parcel.readSerializable() as Int?
                savedState.___________________________________________________________________________________________________________________________________________________ = parcel.readSerializable() as Int?
                savedState.______________________________________________________________________________________________________________________________________________________ = parcel.readSerializable() as Int?
                savedState.____________________________________________________________________________________________________________________________________________________ = parcel.readSerializable() as Int?
                savedState._____________________________________________________________________________________________________________________________________________________ = parcel.readSerializable() as Int?
                savedState._____________________________________________________________________________________________________________________________________________ = parcel.readSerializable() as Boolean?
                savedState._______________________________________________________________________________________________________________________________________ = parcel.readSerializable() as Locale?
                savedState._______________________________________________________________________________________________________________________________________________________ = parcel.readSerializable() as Boolean?
                return savedState
            }

            // Reads the platform MediaDescription through its own CREATOR, then converts it to the
            // compat wrapper.
            4 -> return MediaDescriptionCompat.fromMediaDescription(MediaDescription.CREATOR.createFromParcel(parcel))
            5 -> return MediaMetadataCompat(parcel)
            // The int is read before the float; swapping the two reads would misread both values.
            6 -> return RatingCompat(parcel!!.readInt(), parcel.readFloat())
            7 -> return ParcelableVolumeInfo(parcel)
            8 -> return PlaybackStateCompat(parcel)
            // ActivityResult and IntentSenderRequest take a non-null Parcel, hence the assertion,
            // unlike the cases above that forward the nullable parcel directly.
            9 -> return ActivityResult(parcel!!)
            10 -> return IntentSenderRequest(parcel!!)
            11 -> return ParcelImpl(parcel)
            12 -> return BinderWrapper(parcel)
            13 -> {
                // Layout is a count, then the whole key array, then the whole value array, with
                // entry i pairing keys[index] and values[index]. Parcel.readIntArray and
                // readBooleanArray require the stored length to equal the array passed in, so the
                // count must match what was written. A count of 0 yields an empty array. Duplicate
                // keys collapse because put replaces: keys [3, 3] with values [true, false] leave
                // one entry, 3 mapped to false.
                val size = parcel!!.readInt()
                val parcelableSparseBooleanArray = ParcelableSparseBooleanArray(size)
                val keys = IntArray(size)
                val values = BooleanArray(size)
                parcel.readIntArray(keys)
                parcel.readBooleanArray(values)
                for (index in 0 until size) {
                    parcelableSparseBooleanArray.put(keys[index], values[index])
                }
                return parcelableSparseBooleanArray
            }

            else -> {
                // Same count, keys, values layout as case 13 but with int values; it is also
                // reached for every selector outside 0 to 13, so an unexpected selector reads the
                // parcel as a sparse int array.
                val size = parcel!!.readInt()
                val parcelableSparseIntArray = ParcelableSparseIntArray(size)
                val keys = IntArray(size)
                val values = IntArray(size)
                parcel.readIntArray(keys)
                parcel.readIntArray(values)
                for (index in 0 until size) {
                    parcelableSparseIntArray.put(keys[index], values[index])
                }
                return parcelableSparseIntArray
            }
        }
    }

    override fun newArray(size: Int): Array<out Any?>? {
        // Uses the same numbering as createFromParcel, so an array's element type matches what
        // that case builds; every slot starts null, and a negative size throws
        // NegativeArraySizeException.
        when (HashDispatcher) {
            0 -> return arrayOfNulls<ResultReceiver>(size)
            1 -> return arrayOfNulls<zzay>(size)
            2 -> return arrayOfNulls<ErrorCode>(size)
            3 -> return arrayOfNulls<BadgeState.State>(size)
            4 -> return arrayOfNulls<MediaDescriptionCompat>(size)
            5 -> return arrayOfNulls<MediaMetadataCompat>(size)
            6 -> return arrayOfNulls<RatingCompat>(size)
            7 -> return arrayOfNulls<ParcelableVolumeInfo>(size)
            8 -> return arrayOfNulls<PlaybackStateCompat>(size)
            9 -> return arrayOfNulls<ActivityResult>(size)
            10 -> return arrayOfNulls<IntentSenderRequest>(size)
            11 -> return arrayOfNulls<ParcelImpl>(size)
            12 -> return arrayOfNulls<BinderWrapper>(size)
            13 -> return arrayOfNulls<ParcelableSparseBooleanArray>(size)
            else -> return arrayOfNulls<ParcelableSparseIntArray>(size)
        }
    }
}
