/*
 * Holds one navigation tab's settings as a Parcelable value, so it can be passed between Android
 * components in an Intent or Bundle.
 */
package com.quaratro.lib.tab

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes and restores every constructor property, var ones included. Keep stops
 * shrinkers from removing or renaming it. Since this is a data class, changing position,
 * needVisible or the other vars after creation also changes equals and hashCode.
 */
@Keep
@Parcelize
data class HomeNavData(
    val isOpen: Boolean,         // 是否可见
    val id: String,              // 导航id
    val web: String?,            // 加载web数据的url
    var useWeb: Boolean,         // 是否使用web数据
    val useWebColor: String?,    // web数据选中和默认时文字的颜色
    val icon: String?,           // 图标
    val defaultIcon: String?,    // 默认图标
    val title: String?,          // 标题
    val useTime: Boolean,        // 是否使用的是时间限制导航
    val iconWithTextUseTime: Boolean,
    val startTime: String?,      // 时间限制时使用的
    val endTime: String?,        // 时间限制时使用的
    val webTitle: String?,       // web标题
    val activity: String?,       // 使用扩展类
    val scheme: String?,         // native跳转的schema
    var position: Int,           // 位置
    var needVisible: Boolean,    // 是否实际展示
    var useActivity: Boolean,    // 是否使用自建样式
    var isFull: Boolean?,        // 是否使用全面屏
    var statusBarColor: String?,
    var statusBarLight: Boolean?
) : Parcelable
