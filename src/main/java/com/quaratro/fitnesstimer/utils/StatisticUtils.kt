package com.quaratro.fitnesstimer.utils

import com.quaratro.lib.analystic.AnalyticsUtils

/**
 * Event names passed unchanged to AnalyticsUtils. The string value is the name that gets recorded,
 * so changing a value starts a separate event series rather than renaming the old one.
 */
object StatisticUtils {
    //首页
    const val HOME_FITNESS_PLAN_OPEN = "home_fitness_plan_open" //fragment 打开健身训练计划
    const val HOME_FITNESS_HELP_CLICK = "home_fitness_help_click" //fragment 健身计划提示
    const val HOME_FITNESS_MORE_CLICK = "home_fitness_more_click" //fragment 更多按钮
    const val HOME_FITNESS_ADD_CLICK = "home_fitness_add_click" //fragment 添加按钮
    const val HOME_FITNESS_DELETE_CLICK = "home_fitness_delete_click" //fragment 删除按钮
    const val HOME_FITNESS_DELETE_CANCEL_CLICK = "home_fitness_delete_cancel_click" //fragment 删除取消按钮
    const val HOME_FITNESS_DELETE_CONFIRM_CLICK = "home_fitness_delete_confirm_click" //fragment 删除确认按钮
    const val HOME_FITNESS_EDIT_CLICK = "home_fitness_edit_click" //fragment 编辑按钮
    const val HOME_FITNESS_ALARM_CLICK = "home_fitness_alarm_click" //fragment 闹钟
    const val HOME_FITNESS_ALARM_OPEN_CLICK = "home_fitness_alarm_open_click" //fragment 闹钟开关
    const val HOME_FITNESS_ALARM_CONFIRM_CLICK = "home_fitness_alarm_confirm_click" //fragment 闹钟确认
    const val HOME_FITNESS_ALARM_CANCEL_CLICK = "home_fitness_alarm_cancel_click" //fragment 闹钟取消
    const val HOME_FITNESS_COPY_CLICK = "home_fitness_copy_click" //fragment 副本
    const val HOME_START_FITNESS_CLICK = "home_start_fitness_click" //开始按钮
    const val HOME_ADD_MODE_CLICK = "home_add_mode_click" //增加模式
    const val HOME_SELECT_MODE_CLICK = "home_select_mode_click" //选择模式
    const val HOME_DRAWER_CLICK = "home_drawer_click" //drawer 按钮
    const val HOME_FITNESS_HIIT_START = "home_fitness_hiit_start" //开始   点击

    //抽屉
    const val DRAWER_PRIVACY_CLICK = "drawer_privacy_click" //抽屉 隐私
    const val DRAWER_ABOUT_CLICK = "drawer_about_click" //抽屉 关于
    const val DRAWER_FEEDBACK_CLICK = "drawer_feedback_click" //抽屉 反馈

    //训练进行中
    const val COUNT_START_CLICK = "count_start_click" //开始 点击
    const val COUNT_PAUSE_CLICK = "count_pause_click" //暂停  点击
    const val COUNT_NEXT_CLICK = "count_next_click" //跳过、下一个 点击
    const val COUNT_LOCK_CLICK = "count_lock_click" //锁定 点击
    const val COUNT_RESET_CLICK = "count_reset_click" //重置
    const val COUNT_RESET_CANCEL_CLICK = "count_reset_cancel_click" //重置 取消
    const val COUNT_RESET_CONFIRM_CLICK = "count_reset_confirm_click" //重置 确认
    //训练完成
    const val FITNESS_SUCCESS_SHARE_CLICK = "fitness_success_share_click" //分享
    const val FITNESS_SUCCESS_SHOW = "fitness_success_show" //训练完成 展示
    //训练详情-配置页面
    const val NEW_PROGRAM_ADD_ACTION_CLICK = "new_program_add_action_click" //add
    const val NEW_PROGRAM_SAVE_CLICK = "new_program_save_click" //保存
    const val NEW_PROGRAM_DELETE_CLICK = "new_program_delete_click" //删除
    const val NEW_PROGRAM_ALARM_CLICK = "new_program_alarm_click" //闹钟
    const val NEW_PROGRAM_ALARM_OPEN_CLICK = "new_program_alarm_open_click" //闹钟开关
    const val NEW_PROGRAM_ALARM_CONFIRM_CLICK = "new_program_alarm_confirm_click" //闹钟确认
    const val NEW_PROGRAM_ALARM_CANCEL_CLICK = "new_program_alarm_cancel_click" //闹钟取消

    //日历
    const val FITNESS_CALENDAR_CLICK = "fitness_calendar_click" //日历 日期点击
    const val FITNESS_CALENDAR_BACK_TODAY_CLICK = "fitness_calendar_back_today_click" //日历回到今天 点击
    //设置
    const val SETTING_CLICK = "setting_click" //设置
    const val SETTING_COUNT_CLICK = "setting_count_click" //统计
    const val SETTING_SCREEN_ON_CLICK = "setting_screen_on_click" //屏幕常亮
    const val SETTING_SHARE_CLICK = "setting_share_click" //分享
    const val SETTING_SHARE_SUCCESS = "setting_share_success" //分享成功

    //翻译
    const val TRANSLATE_CLICK = "translate_click" //翻译 点击
    const val TRANSLATE_SUBMIT_CLICK = "translate_submit_click" //提交翻译 点击
    const val TRANSLATE_START_CLICK = "translate_start_click" //开始翻译

    /**
     * Logs the name alone, with no parameters attached.
     */
    fun event(eventName: String) {
        AnalyticsUtils.getInstance().logEvent(eventName)
    }

    /**
     * The id is appended with no separator. For example, event(COUNT_START_CLICK, 3) logs
     * "count_start_click3". A null id appends the text "null", giving "count_start_clicknull".
     */
    fun event(eventName: String, id: Int?) {
        event(eventName + id)
    }

    /**
     * Same rule as the Int overload. event(SETTING_CLICK, "a") logs "setting_clicka", and a null
     * id logs "setting_clicknull".
     */
    fun event(eventName: String, id: String?) {
        event(eventName + id)
    }
}
