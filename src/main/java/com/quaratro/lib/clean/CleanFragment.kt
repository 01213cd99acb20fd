/*
 * Scans for cleanable app data through CleanFragmentViewModel, streams each result into a
 * CleanAppAdapter list, and once the scan finishes shows the selected list, switches the header
 * background and reveals the clean button. A scan starts in onStart and when the fragment is shown
 * again, and stops in onStop or when it is hidden; on Android M and later the storage write
 * permission is checked first. The selected size comes back through the selectSize LiveData. The
 * clean button deletes through the view model and opens CleaningActivity with a query-string url
 * built from the total size. viewModel is assigned in onActivityCreated, which must run before any
 * scan or adapter click.
 */
package com.quaratro.lib.clean

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quaratro.lib.clean.adapters.CleanAppAdapter
import com.quaratro.lib.clean.utils.StatisticUtils
import com.quaratro.lib.clean.utils.byteToFitSizeForStorageArray
import com.quaratro.lib.clean.viewmodel.CleanFragmentViewModel

class CleanFragment : Fragment() {
    private lateinit var viewModel: CleanFragmentViewModel

    /**
     * Default header drawables; onActivityCreated replaces them with ids looked up from the
     * drawable names passed in the arguments.
     */
    private var scanningDraw: Int = R.drawable.clean_module_clean_header_blue
    private var scannedDraw: Int = R.drawable.clean_module_clean_header_red

    private var mAdapter: CleanAppAdapter

    /**
     * The adapter is built before viewModel exists; its click lambda only reads viewModel when an
     * item is tapped, by which time onActivityCreated has assigned it.
     */
    init {
        mAdapter = CleanAppAdapter({ data, _ ->
            viewModel.selectData(data)
        })
    }

    companion object {
        private const val REQUEST_PERMISSION_CODE = 134

        /**
         * Both names may be null; a missing scanned name later falls back to the scanning name.
         * The keys must match the ones read in onActivityCreated.
         */
        fun newInstance(scanningDrawName:String?=null,scannedDrawName:String?=null): CleanFragment {
            val fragment = CleanFragment()
            val args = Bundle()
            args.putString("header_scanning_name", scanningDrawName)
            args.putString("header_scanned_name", scannedDrawName)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(

        inflater: LayoutInflater, container: ViewGroup?,

        savedInstanceState: Bundle?

    ): View? {

        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.clean_module_clean_fragment, container, false)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            val headerScanningName = arguments?.getString("header_scanning_name")
            // With only one name given, the same drawable is used before and after scanning.
            val headerScannedName = arguments?.getString("header_scanned_name")?:headerScanningName
            if(context!=null){
                // getIdentifier yields 0 when the app package has no drawable of that name; any
                // exception thrown here is caught below, and the defaults stay in place.
                scanningDraw = resources.getIdentifier(headerScanningName, "drawable", context!!.packageName)
                scannedDraw = resources.getIdentifier(headerScannedName, "drawable", context!!.packageName)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        StatisticUtils.event("speed_clean_page")

        val factory = CleanFragmentViewModel.CleanFragmentViewModelFactory(activity!!.application)

        // The view model is scoped to this fragment, so it outlives view recreation but is not
        // shared with the activity.
        viewModel = ViewModelProvider(this, factory).get(CleanFragmentViewModel::class.java)

        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)

        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter

        requireView().findViewById<TextView>(R.id.tv_clean).setOnClickListener {
            StatisticUtils.event("speed_button_onclick")
            viewModel.deleteList()
            // Index 0 holds the number and index 1 the unit, the same layout that the selectSize
            // observer uses.
            val sizeArray = viewModel.allSize.byteToFitSizeForStorageArray()
            val size = sizeArray[0]
            val sizeUnit = sizeArray[1]
            // Values are appended without URL encoding, except the percent sign in speedDesc,
            // written as %25; for example, a random value of 14 gives "…14%25", which decodes to
            // "14%". The range 10..18 includes both ends.
            val url:StringBuilder = StringBuilder("mida://pushclean?type=4")
                .append("&size=${size}")
                .append("&sizeUnit=${sizeUnit}${getString(R.string.trash)}")
                .append("&cleanFinishTitle=${getString(R.string.mobile_phone_clean_as_new)}")
                .append("&cleanFinish=${String.format(getString(R.string.have_clean_trash_for_you),"${size}${sizeUnit}")}")
                .append("&cleanFinishVideo=${getString(R.string.watch_video_clean)}")
                .append("&cleanTitle=${String.format(getString(R.string.clean_trash),"${size}${sizeUnit}")}")
                .append("&speedDesc=${getString(R.string.speed_up_your_phone)}${(10..18).random()}%25")
            val intent=Intent(activity,CleaningActivity::class.java)
            intent.putExtra("url",url.toString())
            startActivity(intent)
        }

        // The observed value is a two-element array of number and unit, shown in the header
        // whenever the selection changes.
        viewModel.selectSize.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.tv_scan_size).text = it[0]
            requireView().findViewById<TextView>(R.id.tv_scan_size_unit).text = it[1]
        })
    }

    /**
     * Hiding and showing through a fragment transaction does not call onStart or onStop, so
     * scanning is started and stopped here as well.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            scan()
        } else {
            viewModel.stopScan()
            requireView().findViewById<FrameLayout>(R.id.view_button).visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
        scan()
    }

    /**
     * Mirrors the hidden branch, so the clean button never stays visible for a scan that was cut
     * off.
     */
    override fun onStop() {
        super.onStop()
        viewModel.stopScan()
        requireView().findViewById<FrameLayout>(R.id.view_button).visibility = View.GONE
    }

    /**
     * Does nothing while detached. If permission is missing it only requests it;
     * onRequestPermissionsResult calls scan again once it is granted.
     */
    private fun scan() {
        if (activity != null) {
            var granted = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val isPermission = ContextCompat.checkSelfPermission(
                    activity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                if (isPermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        REQUEST_PERMISSION_CODE
                    )
                    granted = false
                }
            }
            if (granted) {
                // Clears earlier results so that a repeated scan, after show or restart, does not
                // add items twice.
                mAdapter.clear()
                requireView().findViewById<ConstraintLayout>(R.id.view_header)
                    .setBackgroundResource(scanningDraw)
                // Three callbacks: the path currently being scanned, each finished item with a
                // success flag, and completion of the whole scan.
                viewModel.scan({
                    requireView().findViewById<TextView>(R.id.tv_scan_path).text = "${getString(R.string.scanning)}$it"
                }, { appCleanData, success ->
                    if (success) {
                        mAdapter.addData(appCleanData)
                        // After addData, size - 1 is the index of the newest item, so the list
                        // follows the scan as it runs.
                        requireView().findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter.getData().size - 1)
                    }
                }, {
                    // Replaces the streamed items with the view model's selected list, then
                    // switches the header and shows the button to mark the finished state.
                    mAdapter.setNewInstance(viewModel.selectAppList)
                    requireView().findViewById<TextView>(R.id.tv_scan_path).text = getString(R.string.rest_assured)
                    requireView().findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
                    requireView().findViewById<ConstraintLayout>(R.id.view_header)
                        .setBackgroundResource(scannedDraw)
                    requireView().findViewById<FrameLayout>(R.id.view_button).visibility = View.VISIBLE
                })
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // Only one permission is requested, so index 0 is its result. A plain refusal is taken
            // as it is (the next start asks again); once Android won't ask any more, the dialog
            // points to the settings.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                scan()
            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionDialog(activity)
            }
        }
    }

    /**
     * The activity is passed in and null-checked, since the fragment may already be detached when
     * the permission result arrives.
     */
    private fun showPermissionDialog(activity: Activity?) {
        if (activity != null) {
            AlertDialog.Builder(activity)
                .setTitle("权限提示")
                .setMessage("清理加速功能需要允许应用访问存储空间权限,请在设置-应用-权限中打开应用")
                .setPositiveButton("允许") { dialog, _ ->
                    dialog.dismiss()
                    // Opens this app's details page in system settings; if starting it throws, the
                    // general settings screen is opened instead. NEW_TASK is set because the
                    // activity is started from inside a dialog callback.
                    try {
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.data = Uri.parse("package:" + activity.packageName)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        activity.startActivity(intent)
                    } catch (e: Exception) {
                        val intent = Intent(Settings.ACTION_SETTINGS)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        activity.startActivity(intent)
                        e.printStackTrace()
                    }
                }
                .setNegativeButton("拒绝") { dialog, _ ->
                    dialog.cancel()
                }.create().show()
        }
    }

}
