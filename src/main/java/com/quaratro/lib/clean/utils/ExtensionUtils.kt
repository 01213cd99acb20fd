/*
 * Turns byte counts into readable size strings and formats epoch-millisecond timestamps. Both size
 * formatters pick a unit by matching the count, as a Double, against thresholds, then divide by
 * that threshold and format with the given number of decimals. The storage variants switch to
 * powers of 1000 on Android 8.0 and above, while the other variants always use powers of 1024. The
 * shorthand wrappers all use two decimals.
 */
package com.quaratro.lib.clean.utils

import android.os.Build
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 单位Long转化为GB、MB、KB
 */
const val KB: Int = 1024
/**
 * MB and GB still fit in Int, with GB being 2^30. TB and PB are Long values built by shifting left
 * 10 bits, which multiplies by 1024 each step.
 */
const val MB = KB * KB
const val GB = MB * KB
const val TB = GB.toLong() shl 10
const val PB = TB shl 10
/**
 * SI_GB is 10^9 and still fits in Int; the TB and PB values are computed in Long.
 */
const val SI_KB: Int = 1000
const val SI_MB = SI_KB * SI_KB
const val SI_GB = SI_MB * SI_KB
const val SI_TB = SI_GB.toLong() * SI_KB
const val SI_PB = SI_TB * SI_KB
const val DECIMAL = 2


/**
 * On Android 8.0+ the decimal units apply, so 1536 gives "1.54KB" here but "1.50KB" through
 * byteToFitSizeForOther.
 */
fun Long.byteToFitSizeForStorage(): String{
    return this.byteToFitSizeWithDecimals(DECIMAL,true)
}

fun Long.byteToFitSizeForOther(): String{
    return this.byteToFitSizeWithDecimals(DECIMAL,false)
}

/**
 * Returns the number and the unit separately, e.g. ["1.54", "KB"] for 1536 on Android 8.0+.
 */
fun Long.byteToFitSizeForStorageArray(): Array<String>{
    return this.byteToFitSizeWithDecimalsArray(DECIMAL,true)
}

/**
 * The same as size.byteToFitSizeForStorage(), for callers that pass the size as an argument. The
 * JVM names differ from the extensions', whose signatures are the same.
 */
@JvmName("byteToFitSizeForStorageOf")
fun byteToFitSizeForStorage(size: Long): String = size.byteToFitSizeForStorage()

@JvmName("byteToFitSizeForStorageArrayOf")
fun byteToFitSizeForStorageArray(size: Long): Array<String> = size.byteToFitSizeForStorageArray()



fun Long.stampToDate(): String {
    //设置时间格式
    // Takes milliseconds since the epoch and uses the default time zone. A new formatter is made
    // per call because SimpleDateFormat is not thread-safe.
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    return simpleDateFormat.format(Date(this))
}

fun Long.byteToFitSizeWithDecimalsArray(decimal: Int, isStorage: Boolean): Array<String>{

    var temp_kb = KB
    var temp_mb = MB
    var temp_gb = GB
    var temp_tb = TB
    var temp_pb = PB
    // Decimal units are used only when both conditions hold, so before Android 8.0 storage sizes
    // also use 1024-based units.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isStorage){
        temp_kb = SI_KB
        temp_mb = SI_MB
        temp_gb = SI_GB
        temp_tb = SI_TB
        temp_pb = SI_PB
    }

    val pattern = "%.${decimal}f"
    val result = arrayOf("", "")
    // Each range ends one below the next threshold, so every whole count falls into exactly one
    // branch. Any negative count gives "0" "B", and counts of PB or more fall to else. For
    // example, 5000000 with decimal units lands in the MB range and gives "5.00" "MB".
    when (this.toDouble()) {
        in Double.NEGATIVE_INFINITY..-1.0 -> {
            result[0] = "0"
            result[1] = "B"
        }
        in 0.0..temp_kb - 1.0 -> {
            // Plain bytes also get the decimals, so 512 becomes "512.00". String.format uses the
            // default locale, so the decimal separator may be a comma.
            val numStr = String.format(pattern, this.toDouble())
            result[0] =  numStr
            result[1] = "B"
        }
        in temp_kb - 0.0..temp_mb - 1.0 -> {
            val numStr = String.format(pattern, this.toDouble() / temp_kb)
            result[0] = numStr
            result[1] = "KB"
        }
        in temp_mb - 0.0..temp_gb - 1.0 -> {
            val numStr = String.format(pattern, this.toDouble() / temp_mb)

            result[0] = numStr
            result[1] = "MB"
        }
        in temp_gb - 0.0..temp_tb - 1.0 -> {
            val numStr = String.format(pattern, this.toDouble() / temp_gb)
            result[0] = numStr
            result[1] = "GB"
        }
        in temp_tb - 0.0..temp_pb - 1.0 -> {
            val numStr = String.format(pattern, this.toDouble() / temp_tb)
            result[0] = numStr
            result[1] = "TB"
        }
        else -> {
            val numStr = String.format(pattern, this.toDouble() / temp_pb)
            result[0] = numStr
            result[1] = "PB"
        }
    }
    return result
}

fun Long.byteToFitSizeWithDecimals(decimal: Int, isStorage: Boolean): String {

    var temp_kb = KB
    var temp_mb = MB
    var temp_gb = GB
    var temp_tb = TB
    var temp_pb = PB
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isStorage){
        temp_kb = SI_KB
        temp_mb = SI_MB
        temp_gb = SI_GB
        temp_tb = SI_TB
        temp_pb = SI_PB
    }

    // With decimal 2 the pattern is "%.2f". Each branch appends its unit to a shadowing copy of
    // it, giving for example "%.2fMB".
    val pattern = "%.${decimal}f"
    val numStr: String
    when (this.toDouble()) {
        in Double.NEGATIVE_INFINITY..-1.0 -> {
            numStr = "0B"
        }
        in 0.0..temp_kb - 1.0 -> {
            var pattern = pattern
            pattern += "B"
            numStr = String.format(pattern, this.toDouble())
        }
        in temp_kb - 0.0..temp_mb - 1.0 -> {
            var pattern = pattern
            pattern += "KB"
            numStr = String.format(pattern, this.toDouble() / temp_kb)
        }
        in temp_mb - 0.0..temp_gb - 1.0 -> {
            var pattern = pattern
            pattern += "MB"
            numStr = String.format(pattern, this.toDouble() / temp_mb)
        }
        in temp_gb - 0.0..temp_tb - 1.0 -> {
            var pattern = pattern
            pattern += "GB"
            numStr = String.format(pattern, this.toDouble() / temp_gb)
        }
        in temp_tb - 0.0..temp_pb - 1.0 -> {
            var pattern = pattern
            pattern += "TB"
            numStr = String.format(pattern, this.toDouble() / temp_tb)
        }
        else -> {
            val pattern= "${pattern}PB"
            numStr = String.format(pattern, this.toDouble() / temp_pb)
        }
    }
    return numStr
}
