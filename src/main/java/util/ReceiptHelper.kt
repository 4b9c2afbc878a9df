package util

import android.graphics.Bitmap
import android.graphics.Color
import app.util.common.FormatUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.lantatix.mobilemancard.G

/** How the bimeh receipt writes amounts and (solar) dates, reads its texts, and draws its QR code. */
object ReceiptHelper {
    fun formatAmount(amount: Long): String = FormatUtils.formatAmount(amount)

    fun formatTime(year: Int, month: Int, day: Int): String = FormatUtils.formatDate(year, month, day)

    fun getString(id: Int): String = G.context.getString(id)

    fun qrBitmap(text: String): Bitmap {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 256, 256)
        val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.RGB_565)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height)
            bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        return bitmap
    }
}
