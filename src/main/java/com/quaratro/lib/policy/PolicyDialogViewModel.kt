/*
 * Puts an app's name into policy texts and merges remotely fetched policy data into a local copy.
 * changePolicyData edits the given object in place. requestContentAndPermission fetches through
 * PolicyRepository inside viewModelScope and copies each non-empty remote field into defaultData.
 * It then calls block with defaultData, even when the fetch returned nothing.
 */
package com.quaratro.lib.policy

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quaratro.lib.policy.data.api.PolicyRepository
import com.quaratro.lib.policy.data.bean.AppData
import com.quaratro.lib.policy.data.bean.PolicyData
import kotlinx.coroutines.launch

class PolicyDialogViewModel : ViewModel() {
    fun changePolicyData(appData: AppData, data: PolicyData?) {
        data?.apply {
            // Each "%s" becomes the app name, so "Welcome to %s" with name "Notes" becomes
            // "Welcome to Notes". Empty text is left as it is.
            if (!TextUtils.isEmpty(content)) {
                content = content.replace(
                    "%s",
                    appData.appName
                )
            }
            if (!TextUtils.isEmpty(permission)) {
                permission = permission.replace(
                    "%s",
                    appData.appName
                )
            }
            // The local url is always replaced by appData.url, whatever it held before.
            url = appData.url
            if (!TextUtils.isEmpty(disagree)) {
                disagree = disagree.replace(
                    "%s",
                    appData.appName
                )
            }

        }
    }

    fun requestContentAndPermission(
        appData: AppData,
        defaultData: PolicyData,
        block: (PolicyData) -> Unit
    ) {
        viewModelScope.launch {
            // A null result skips the merge, so defaultData keeps its local text.
            PolicyRepository().requestPolicyData(appData.appCode)?.apply {
                if (!TextUtils.isEmpty(content)) {
                    content = content.replace(
                        "%s",
                        appData.appName
                    )
                    defaultData.content = content
                }
                if (!TextUtils.isEmpty(permission)) {
                    permission = permission.replace(
                        "%s",
                        appData.appName
                    )
                    defaultData.permission = permission
                }

                // An empty remote url falls back to appData.url.
                if (!TextUtils.isEmpty(url)) {
                    defaultData.url = url
                } else {
                    defaultData.url = appData.url
                }
                if (!TextUtils.isEmpty(disagree)) {
                    disagree = disagree.replace(
                        "%s",
                        appData.appName
                    )
                    defaultData.disagree = disagree
                }

            }

            // Runs on viewModelScope's main dispatcher, so block can update views directly.
            block.invoke(defaultData)
        }
    }
}
