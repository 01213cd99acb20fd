/*
 * Builds the word list from the translate_words array, wraps each word in a TranslateData and
 * hands the list to TranslateAdapter. The list and the submit button stay hidden behind the intro
 * until start is tapped. Submit does not read the typed translations; it logs, shows a toast and
 * finishes.
 */
package com.quaratro.fitnesstimer.ui.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quaratro.fitnesstimer.R
import com.quaratro.fitnesstimer.base.BaseActivity
import com.quaratro.fitnesstimer.data.model.TranslateData
import com.quaratro.fitnesstimer.ui.adapter.TranslateAdapter
import com.quaratro.fitnesstimer.utils.StatisticUtils

/**
 * Help translate, from SwitchLanguageActivity's link: the app's words, each with a field for its
 * translation into the language picked in the list's header, then a thank-you line. Start shows
 * the list; submit records the submission and closes the page.
 */
class FitnessTranslateActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.translate_activity)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The title is blanked, so only the white back arrow shows in the toolbar.
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.arrow_left_white)
            title = ""
        }
        StatisticUtils.event(StatisticUtils.TRANSLATE_CLICK)

        // The adapter shows the last entry as the thank-you line.
        val words = resources.getStringArray(R.array.translate_words).map { TranslateData(it) }.toMutableList()
        words.add(TranslateData(getString(R.string.translate_thanks)))
        val adapter = TranslateAdapter(this)
        adapter.setWords(words)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        val submit = findViewById<View>(R.id.tv_submit)
        // Start hides the intro and reveals the list and submit; tapping it again changes nothing.
        findViewById<View>(R.id.tv_start).setOnClickListener {
            StatisticUtils.event(StatisticUtils.TRANSLATE_START_CLICK)
            findViewById<View>(R.id.view_intro).visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            submit.visibility = View.VISIBLE
        }
        submit.setOnClickListener {
            StatisticUtils.event(StatisticUtils.TRANSLATE_SUBMIT_CLICK)
            Toast.makeText(this, R.string.translate_submitted, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The up arrow closes the page; the super call still runs and its result is returned.
            this.finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
