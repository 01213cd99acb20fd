/*
 * Lists the two supported languages and lets the user pick one: a selection saves the language in
 * SettingsPref, changes the app language directly on devices below API 24, then starts this screen
 * again and finishes with RESULT_OK. A separate link opens the translation-help screen, and the
 * toolbar's home button closes the activity.
 */
package com.quaratro.fitnesstimer.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quaratro.fitnesstimer.R
import com.quaratro.fitnesstimer.base.BaseActivity
import com.quaratro.fitnesstimer.data.bean.LanguageType
import com.quaratro.fitnesstimer.ui.adapter.SwitchLanguageAdapter
import com.quaratro.fitnesstimer.utils.LanguageUtil
import com.quaratro.fitnesstimer.utils.SettingsPref

class SwitchLanguageActivity : BaseActivity() {
    private val TAG = SwitchLanguageActivity::class.java.simpleName

    /**
     * The adapter shows items in this order, so a selected position indexes straight into this
     * list.
     */
    private var list = mutableListOf(
            LanguageType.CHINESE,
            LanguageType.ENGLISH
    )
    private var adapter: SwitchLanguageAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_switch_language)
        initView()

    }
    private fun initView(){
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.arrow_left_white)
            title = ""
        }
        adapter = SwitchLanguageAdapter(this, list, object : SwitchLanguageAdapter.OnSelectListener {
            override fun onItemSelect(position: Int) {
                changeLanguage(list[position].language)
            }
        })
        val switchLanguageRv = findViewById<RecyclerView>(R.id.switch_language_rv)
        switchLanguageRv.layoutManager = LinearLayoutManager(this)
        switchLanguageRv.adapter = adapter
        findViewById<View>(R.id.help_translate_tv).setOnClickListener {
            goActivity(FitnessTranslateActivity::class.java)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            this.finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun changeLanguage(language: String) {
        // Below API 24 the language is changed on the spot; on newer versions this method only
        // writes the saved preference.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            LanguageUtil.changeAppLanguage(this, language)
        }
        SettingsPref.setPrefCurAppLanguage(this, language)
        //刷新切换语言结果

        startActivity(Intent(this, SwitchLanguageActivity::class.java))
        // A fresh instance has already been started, so the screen is rebuilt after the change
        // while the caller still receives RESULT_OK from this one.
        setResult(Activity.RESULT_OK)
        finish()
    }

}
