/*
 * Loads promotional entries and shows them in a RecyclerView, and records taps on them in a
 * private SharedPreferences file. Once the activity is created, the codes that newInstance stored
 * as arguments go to a repository on the IO dispatcher. The result is then bound to an adapter on
 * the main thread. A tap passes the entry's scheme and parameter to a router found by reflection,
 * stores the current day of the year and a clicked flag for that entry, and redraws the list. A
 * host can poll onClickedItem and reset it with setOnClickedItem.
 */
package com.renlenor.lib.admine

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar
import kotlin.coroutines.CoroutineContext

@Keep
class AdMineFragment : Fragment(), CoroutineScope {
    private lateinit var recyclerView: RecyclerView
    /**
     * Parent of every coroutine launched here, so cancelling it in onDestroy also stops a load
     * that is still running.
     */
    private val job = Job()
    /**
     * Set only after the router call succeeds, and stays true until the host calls
     * setOnClickedItem.
     */
    private var isOnClickItem: Boolean = false

    companion object {
        private const val SP_FOR_AD_MINE = "sp_for_ad_mine"
        private const val SP_AD_MINE_LAST_SAVE_TIME = "sp_ad_mine_last_save_time"
        private const val SP_AD_MINE_ITME_CLICK_TIME = "sp_ad_mine_item_click_time"
        /**
         * Returns 0 until a tap has been recorded, and after that the day number stored by
         * saveLastSaveTime.
         */
        fun getLastSaveTime(context: Context): Int {
            return context.getSharedPreferences(SP_FOR_AD_MINE, Context.MODE_PRIVATE)
                .getInt(SP_AD_MINE_LAST_SAVE_TIME, 0)
        }

        fun saveLastSaveTime(context: Context, time: Int) {
            context.getSharedPreferences(SP_FOR_AD_MINE, Context.MODE_PRIVATE)
                .edit().putInt(SP_AD_MINE_LAST_SAVE_TIME, time).apply()
        }

        /**
         * clear() removes every key in this file, so the clicked flags of all entries go along
         * with the saved day.
         */
        fun clearLastSaveTime(context: Context) {
            context.getSharedPreferences(SP_FOR_AD_MINE, Context.MODE_PRIVATE)
                .edit().clear().apply()
        }

        /**
         * The key is the prefix, an underscore and the entry id, so id "7" gives
         * "sp_ad_mine_item_click_time_7". The flag is only ever written as true.
         */
        fun saveTimeClickTime(context: Context, id: String) {
            context.getSharedPreferences(SP_FOR_AD_MINE, Context.MODE_PRIVATE)
                .edit().putBoolean("$SP_AD_MINE_ITME_CLICK_TIME"+"_$id", true).apply()
        }

        /**
         * Reads the same key that saveTimeClickTime writes, and yields false for an entry that was
         * never tapped.
         */
        fun getTimeClickTime(context: Context, id: String): Boolean {
            return context.getSharedPreferences(SP_FOR_AD_MINE, Context.MODE_PRIVATE)
                .getBoolean("$SP_AD_MINE_ITME_CLICK_TIME"+"_$id", false)
        }

        /**
         * getAdMineInfo only requests data when all three of these values are non-null.
         */
        fun newInstance(
            appCode: String,
            activityCode: String,
            activityVersion: String
        ): AdMineFragment {
            val bundle = Bundle()
            bundle.putString("appCode", appCode)
            bundle.putString("activityCode", activityCode)
            bundle.putString("activityVersion", activityVersion)
            val fragment = AdMineFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Adding the main dispatcher to the job makes launch bodies run on the UI thread unless they
     * switch context.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.ad_mine_fragment, container, false)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Loading starts here, after onCreateView has assigned recyclerView, which the launch body
        // uses later.
        getAdMineInfo()
    }

    private fun getAdMineInfo() {
        launch {
            // Reading the arguments and calling the repository both happen off the main thread.
            // The block yields null if any argument is missing.
            val data = withContext(Dispatchers.IO) {
                val appCode = arguments?.getString("appCode")
                val activityCode = arguments?.getString("activityCode")
                val activityVersion = arguments?.getString("activityVersion")
                if (appCode == null || activityCode == null || activityVersion == null) {
                    null
                } else {
                    AdmineRepository().getAdmineInfo(
                        activityCode,
                        activityVersion,
                        appCode
                    )
                }
            }
            // When the result is null, no adapter is set and the list stays empty.
            if (data != null) {
                recyclerView.adapter = AdMineRecyclerAdapter(context!!, data.ads) {
                    try {
                        // The router lives in an optional library, so it is looked up by reflection
                        val clazz = Class.forName("com.quaratro.lib.utils.UriRouter")
                        val method = clazz.getDeclaredMethod(
                            "handleUriRouter",
                            Context::class.java,
                            String::class.java,
                            String::class.java
                        )
                        // newInstance needs a public no-argument constructor. If the lookup or the
                        // call throws, the catch skips recording the tap.
                        method.invoke(clazz.newInstance(), context, it.activity_scheme, it.activity_param)
                        isOnClickItem = true
                        // Only the day within the year is stored, for example 32 for February 1,
                        // and not the year itself.
                        val currentTime = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
                        saveLastSaveTime(context!!, currentTime)
                        saveTimeClickTime(context!!, it.activity_id)
                        // Redraws all rows after the day and the flag have been saved.
                        recyclerView.adapter?.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels an unfinished load so it cannot touch the view after the fragment is destroyed.
        job.cancel()
    }

    /**
     * Reports whether a tap has reached the router since the last reset.
     */
    fun onClickedItem(): Boolean {
        return isOnClickItem
    }

    fun setOnClickedItem() {
        isOnClickItem = false
    }

}
