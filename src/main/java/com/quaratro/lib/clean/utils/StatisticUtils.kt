/*
 * Sends analytics events by name through AnalyticsUtils and holds the event names used by the
 * clean, speed-up and push screens. The overloads that take an id append it to the name and then
 * go through the single-argument event. That method absorbs a missing analytics class, so every
 * path shares the same protection.
 */
package com.quaratro.lib.clean.utils

import com.quaratro.lib.analystic.AnalyticsUtils

object StatisticUtils {


    /**
     * Page-view and click event names for the storage-cleaning screens; the trailing comments mark
     * which are list-page and which are detail-page events.
     */
    const val CLEAN_STORAGE_PAGE = "clean_storage_page"
    const val CLEAN_STORAGE_MEMORY_FINISH_PAGE = "clean_storage_memory_finish_page"
    const val CLEAN_STORAGE_ROM_FINISH_PAGE = "clean_storage_rom_finish_page" //详情页
    const val CLEAN_STORAGE_VIDEO_FINISH_PAGE = "clean_storage_video_finish_page" //详情页
    const val CLEAN_STORAGE_WECHAT_FINISH_PAGE = "clean_storage_wechat_finish_page" //详情页
    const val CLEAN_STORAGE_ONCLICK_MEMORY = "clean_storage_onclick_memory" //列表页
    const val CLEAN_STORAGE_ONCLICK_ROM = "clean_storage_onclick_rom" //列表页
    const val CLEAN_STORAGE_ONCLICK_VIDEO = "clean_storage_onclick_video" //列表页
    const val CLEAN_STORAGE_ONCLICK_WECHAT = "clean_storage_onclick_wechat" //列表页
    const val CLEAN_STORAGE_ROM_PAGE_ONCLICK = "clean_storage_rom_page_onclick"
    const val CLEAN_STORAGE_VIDEO_PAGE_ONCLICK = "clean_storage_video_page_onclick"
    const val CLEAN_STORAGE_WECHAT_PAGE_ONCLICK = "clean_storage_wechat_page_onclick"
    const val CLEAN_STORAGE_ROM_FINISH_ONCLICK_WEB =
        "clean_storage_rom_finish_onclick_web"  // 详情页点击web
    const val CLEAN_STORAGE_VIDEO_FINISH_ONCLICK_WEB =
        "clean_storage_video_finish_onclick_web"  //详情页点击web
    const val CLEAN_STORAGE_WECHAT_FINISH_ONCLICK_WEB =
        "clean_storage_wechat_finish_onclick_web"  //详情页点击web

    /**
     * Event names for the speed-up flow: page view, button click, finish page and the web click on
     * the finish page.
     */
    const val SPEED_CLEAN_PAGE = "speed_clean_page"
    const val SPEED_BUTTON_ONCLICK = "speed_button_onclick"
    const val SPEED_CLEAN_FINISH_PAGE = "speed_clean_finish_page"
    const val SPEED_CLEAN_FINISH_ONCLICK_WEB = "speed_clean_finish_onclick_web"

    /**
     * Event names for the cleaning and virus screens opened from a push.
     */
    const val PUSH_CLEAN_MEMORY_PAGE = "push_clean_memory_page"
    const val PUSH_CLEAN_WECHAT_PAGE = "push_clean_wechat_page"
    const val PUSH_CLEAN_STORAGE_PAGE = "push_clean_storage_page"
    const val PUSH_CLEAN_MEMORY_FINISH_ONCLICK_WEB = "push_clean_memory_finish_onclick_web"
    const val PUSH_CLEAN_WECHAT_FINISH_ONCLICK_WEB = "push_clean_wechat_finish_onclick_web"
    const val PUSH_CLEAN_STORAGE_FINISH_ONCLICK_WEB = "push_clean_storage_finish_onclick_web"
    const val PUSH_CLEAN_WECHAT_FINISH_PAGE = "push_clean_wechat_finish_page"

    const val PUSH_CLEAN_VIRUS_FINISH_PAGE = "push_clean_virus_finish_page" //病毒查杀


    /**
     * Catches only NoClassDefFoundError. If the analytics classes are absent at runtime, logging
     * prints the trace instead of crashing the caller; other errors still propagate.
     */
    fun event(eventName: String) {
        try {
            AnalyticsUtils.getInstance().logEvent(eventName)
        }catch (e:NoClassDefFoundError){
            e.printStackTrace()
        }
    }

    /**
     * The id is appended without a separator, so ("page", 3) logs "page3" and a null id logs
     * "pagenull".
     */
    fun event(eventName: String, id: Int?) {
        event("$eventName$id")
    }

    /**
     * Builds the name the same way for string ids, so a null id also adds the text "null".
     */
    fun event(eventName: String, id: String?) {
        event("$eventName$id")
    }



}
