/*
 * Shows a month calendar that marks every saved workout history record as a red event. For the
 * selected day it lists the programs done and their summed time. onCreate wires the calendar, the
 * previous and next arrows and a return-to-today button, then calls loadHistory, which reads all
 * history from the repository and replaces the calendar's events. Day clicks, month scrolls and
 * the return button each refresh some of the shared views: the month header, the selected-day
 * label through showSelectDay, and the info panel through showEventInfo. The return button is
 * hidden when today is clicked or returned to, and shown after any other day click or month
 * scroll.
 */
package com.quaratro.fitnesstimer.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.quaratro.fitnesstimer.R;
import com.quaratro.fitnesstimer.base.BaseActivity;
import com.quaratro.fitnesstimer.base.MidaApplication;
import com.quaratro.fitnesstimer.data.DataRepository;
import com.quaratro.fitnesstimer.data.db.enity.HistoryEntity;
import com.quaratro.fitnesstimer.utils.AppUtils;
import com.quaratro.fitnesstimer.utils.SettingsPref;
import com.quaratro.fitnesstimer.utils.StatisticUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class FitnessCalendarActivity extends BaseActivity {
  private CompactCalendarView compactCalendarView;
  private TextView mTvTime;
  private TextView mTvReturn;
  private TextView mTvSelect;
  private ImageView mImgLeft;
  private ImageView mImgRight;
  /**
   * Info panel for the selected day; showEventInfo hides it when that day has no events.
   */
  private View mViewInfo;
  private TextView mTvTotalTime;
  private TextView mTvProgram;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.calendar_activity);
    setSupportActionBar(findViewById(com.quaratro.lib.R.id.toolbar));
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeAsUpIndicator(R.drawable.arrow_left_white);
      actionBar.setTitle("");
    }
    mViewInfo = findViewById(R.id.view_event_info);
    mTvProgram = findViewById(R.id.tv_yellow_program);
    mTvTotalTime = findViewById(R.id.tv_blue_time);
    compactCalendarView = findViewById(R.id.compactcalendar_view);
    compactCalendarView.setUseThreeLetterAbbreviation(false);
    // Weeks start on Monday.
    compactCalendarView.setFirstDayOfWeek(Calendar.MONDAY);
    compactCalendarView.setShouldDrawDaysHeader(true);
    // The time zone follows the device, but day names come from the English locale whatever app
    // language is set.
    compactCalendarView.setLocale(TimeZone.getDefault(), Locale.ENGLISH);
    // The listener uses mTvReturn and mTvTime, which are looked up further down onCreate, so they
    // must be assigned before a click or scroll arrives.
    compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
      @Override public void onDayClick(Date dateClicked) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateClicked);
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        // A day counts as today only when day-of-year and year both match; comparing day-of-year
        // alone would treat the same date a year apart as today.
        if (calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
            && calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
          mTvReturn.setVisibility(View.GONE);
        } else {
          mTvReturn.setVisibility(View.VISIBLE);
        }
        showSelectDay(dateClicked);
        // Events already loaded for the clicked day drive the info panel; a day with none hides
        // it.
        List<Event> events = compactCalendarView.getEvents(dateClicked);
        showEventInfo(events);
      }

      @Override public void onMonthScroll(Date firstDayOfNewMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(firstDayOfNewMonth);
        // Calendar.MONTH is zero-based, so January reaches AppUtils.getMonth as 0; the year is
        // appended after a space.
        mTvTime.setText(AppUtils.getMonth(FitnessCalendarActivity.this, calendar.get(Calendar.MONTH))
            + " "
            + calendar.get(Calendar.YEAR));
        mTvReturn.setVisibility(View.VISIBLE);
      }
    });
    mTvTime = findViewById(R.id.tv_time);
    mImgLeft = findViewById(R.id.img_calendar_left);
    mImgLeft.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        compactCalendarView.scrollLeft();
      }
    });
    mImgRight = findViewById(R.id.img_calendar_right);
    mImgRight.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        compactCalendarView.scrollRight();
      }
    });
    // Starts the header on the current month before any scroll has happened.
    Calendar calendar = Calendar.getInstance();
    mTvTime.setText(AppUtils.getMonth(FitnessCalendarActivity.this, calendar.get(Calendar.MONTH))
        + " "
        + calendar.get(Calendar.YEAR));
    mTvReturn = findViewById(R.id.tv_return_today);
    mTvReturn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        StatisticUtils.INSTANCE.event("fitness_calendar_back_today_click");
        // After moving the calendar to today, the header is rebuilt here from the current month
        // rather than left to a scroll callback.
        compactCalendarView.setCurrentDate(new Date());
        mTvReturn.setVisibility(View.GONE);
        showSelectDay(new Date());
        showEventInfo(compactCalendarView.getEvents(new Date()));
        Calendar calendar1 = Calendar.getInstance();
        mTvTime.setText(AppUtils.getMonth(FitnessCalendarActivity.this, calendar1.get(Calendar.MONTH))
            + " "
            + calendar1.get(Calendar.YEAR));
      }
    });
    mTvSelect = findViewById(R.id.tv_current_time);
    // The label starts on today; loadHistory then fills the events and today's info panel.
    showSelectDay(new Date());
    loadHistory();
  }

  private void showEventInfo(List<Event> events) {
    // A null or empty list hides the panel.
    if (events != null && events.size() > 0) {
      mViewInfo.setVisibility(View.VISIBLE);
      StringBuilder builder = new StringBuilder();
      int totalTime = 0;
      for (Event e : events) {
        // The data is the HistoryEntity attached in loadHistory; an event with null data adds
        // neither a name nor time.
        HistoryEntity historyEntity = (HistoryEntity) e.getData();
        if (historyEntity != null) {
          builder.append(historyEntity.getProjectName()).append(" , ");
          totalTime += historyEntity.getTotalTime();
        }
      }
      String program = builder.toString();
      // Drops the trailing separator: "Run" and "Yoga" build "Run , Yoga , ", which becomes "Run ,
      // Yoga". If every event has null data, the panel stays visible with an empty name and time
      // 0.
      if (program.endsWith(" , ")) {
        program = program.substring(0, program.length() - 3);
      }
      mTvProgram.setText(program);
      mTvTotalTime.setText(AppUtils.intToTime(totalTime));
    } else {
      mViewInfo.setVisibility(View.GONE);
    }
  }

  private void loadHistory() {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(new Date());
    calendar.set(Calendar.DAY_OF_YEAR, 1);
    DataRepository dataRepository = new DataRepository(MidaApplication.getApplication());
    // The success callback rebuilds the events. The error callback only prints the stack trace and
    // leaves the events already shown.
    dataRepository.getHistoryEntity().subscribe(new Consumer<List<HistoryEntity>>() {
      @Override public void accept(List<HistoryEntity> historyEntities) throws Exception {
        List<Event> list = new ArrayList<>();
        for (HistoryEntity entity : historyEntities) {
          // Each record becomes a red mark on the day given by its getTime() value, and it keeps
          // the entity as data so showEventInfo can read the name and time.
          Event event = new Event(Color.RED, entity.getTime(), entity);
          list.add(event);
        }
        // The whole history replaces the events shown, so a repeated load adds none twice.
        compactCalendarView.removeAllEvents();
        compactCalendarView.addEvents(list);
        compactCalendarView.invalidate();
        // Shows today's summary right after loading, without waiting for a click.
        showEventInfo(compactCalendarView.getEvents(new Date()));
      }
    }, new Consumer<Throwable>() {
      @Override public void accept(Throwable throwable) throws Exception {
        throwable.printStackTrace();
      }
    });
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The home arrow closes the screen; the item is still passed to super, whose result is
    // returned.
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Under "zh" this shows month abbreviation, "-", two-digit day, then weekday. Otherwise it shows
   * month abbreviation, day number with its English suffix ("1st", "2nd", "3rd", "11th"), ", " and
   * weekday. The stored language must be non-null, or equals throws.
   */
  private void showSelectDay(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    // The language is read on each call, so the label follows the current setting.
    String lang = SettingsPref.getPrefCurAppLanguage(this);
    String dateString;
    if (lang.equals("zh")) {
      dateString = AppUtils.getMonthAbb(this, calendar.get(Calendar.MONTH))
          + "-"
          + getFormatDate(calendar.get(Calendar.DAY_OF_MONTH))
          + " "
          + AppUtils.getWeekDay(this, calendar.get(Calendar.DAY_OF_WEEK));
    } else {
      dateString = AppUtils.getMonthAbb(this, calendar.get(Calendar.MONTH))
          + " "
          + calendar.get(Calendar.DAY_OF_MONTH)
          + getDaySuffix(calendar.get(Calendar.DAY_OF_MONTH))
          + ", "
          + AppUtils.getWeekDay(this, calendar.get(Calendar.DAY_OF_WEEK));
    }
    mTvSelect.setText(dateString);
  }

  private String getDaySuffix(int day) {
    // Days 10 to 19 all fall through to "th": 12 gives 12 / 10 = 1 and so "th", while 22 gives 2
    // and 22 % 10 = 2, so "nd". A last digit above 3, or 0, also gives "th".
    if (day / 10 != 1) {
      switch (day % 10) {
        case 1:
          return "st";
        case 2:
          return "nd";
        case 3:
          return "rd";
      }
    }
    return "th";
  }

  private String getFormatDate(int day) {
    // Pads single digits, so 7 becomes "07" while 15 stays "15".
    if (day < 10) {
      return "0" + day;
    } else {
      return String.valueOf(day);
    }
  }
}
