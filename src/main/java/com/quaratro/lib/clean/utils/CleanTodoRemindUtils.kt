/*
 * Stores and reads a size string under "clean_todo_size" in the same "clean_module" preferences
 * file that holds the advert flag; saving a null size removes the key.
 */
package com.quaratro.lib.clean.utils

import android.app.Application

class CleanTodoRemindUtils {
    companion object{
        fun saveTodoCleanSize(application: Application, size: String?) {
            application
                .getSharedPreferences("clean_module", Application.MODE_PRIVATE)
                .edit()
                .putString("clean_todo_size", size)
                .apply()
        }

        /**
         * Returns null when no size has been saved.
         */
        fun getTodoCleanSize(application: Application): String? {
            return application
                .getSharedPreferences("clean_module", Application.MODE_PRIVATE)
                .getString("clean_todo_size", null)
        }
    }

}
