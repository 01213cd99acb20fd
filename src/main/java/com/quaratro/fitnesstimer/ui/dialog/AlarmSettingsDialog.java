/*
 * Lets the user edit one alarm (on/off status, AM/PM reminder time and weekly repeat days) and
 * returns it to the caller as a parcelable activity result. onCreate first creates a default
 * AlarmEntity. It then wires each control to change that shared entity and refresh its label. When
 * the start intent carries a nonzero project id, it loads the stored alarm from DataRepository and
 * swaps it in through updateView. The hour and repeat pickers are child dialogs that report back
 * through callbacks; confirm attaches the project id and sets RESULT_OK, cancel just finishes, and
 * both log an analytics event chosen by the type extra.
 */
package com.quaratro.fitnesstimer.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaratro.fitnesstimer.R;
import com.quaratro.fitnesstimer.base.BaseActivity;
import com.quaratro.fitnesstimer.base.MidaApplication;
import com.quaratro.fitnesstimer.data.DataRepository;
import com.quaratro.fitnesstimer.data.db.enity.AlarmEntity;
import com.quaratro.fitnesstimer.utils.AlarmManageUtil;
import com.quaratro.fitnesstimer.utils.LanguageUtil;
import com.quaratro.fitnesstimer.utils.StatisticUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AlarmSettingsDialog extends BaseActivity {

    /**
     * Key of the int extra that sets type; it is read with a default of 0.
     */
    public static final String EXTRA_TYPE = "alarm_settings_type";
    private TextView mTvOn;
    private TextView mTvOff;
    private TextView mTvReminder;
    private TextView mTvRepeat;
    private DataRepository mRepository;
    /**
     * Holds the repository subscription so onDestroy can clear it and stop its callback from
     * touching views after the screen is gone.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * The alarm being edited; every listener reads this field at click time, so after the stored
     * alarm loads they edit and return that object instead of the default one.
     */
    private AlarmEntity alarmEnitity;
    /**
     * Project the alarm belongs to; 0 means none was passed, and then no stored alarm is loaded.
     */
    private int projectId;
    /**
     * 0 picks the home_fitness analytics event names, any other value the new_program ones.
     */
    private int type;
    /**
     * Short day labels indexed like the repeat string: character i of the repeat maps to entry i,
     * with index 0 labelled Monday.
     */
    private String[] weekNamesEn = new String[]{"Mon.", "Tues.", "Wed.", "Thur.", "Fri.", "Sat.", "Sun."};
    /**
     * Chinese labels in the same order, each ending in a space so joined names stay apart.
     */
    private String[] weekNamesZh = new String[]{"星期一 ", "星期二 ", "星期三 ", "星期四 ", "星期五 ","星期六 ","星期日 "};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_settings_layout);
        // Defaults used when no project id is given: AM at 0:00, repeat never ("0000000"),
        // switched off.
        alarmEnitity = new AlarmEntity();
        alarmEnitity.setTime(AlarmManageUtil.AM);
        alarmEnitity.setRepeat("0000000");
        alarmEnitity.setHour(0);
        alarmEnitity.setMin(0);
        alarmEnitity.setStatus(0);


        // Returns the entity in the result even when nothing was changed, so confirming always
        // hands back a complete alarm.
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(type == 0){
                StatisticUtils.INSTANCE.event("home_fitness_alarm_confirm_click");
                } else {
                    StatisticUtils.INSTANCE.event("new_program_alarm_confirm_click");
                }
                // Only a nonzero id is written, so an alarm opened without a project keeps
                // whatever project id AlarmEntity starts with.
                if (projectId != 0) {
                    alarmEnitity.setProjectId(projectId);;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("extra_alarm", alarmEnitity);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Finishes without setResult, so the caller receives Android's default RESULT_CANCELED and
        // no alarm.
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(type == 0){
                StatisticUtils.INSTANCE.event("home_fitness_alarm_cancel_click");
                } else {
                    StatisticUtils.INSTANCE.event("new_program_alarm_cancel_click");
                }
                finish();
            }
        });

        mTvOn = findViewById(R.id.tv_on);
        mTvOff = findViewById(R.id.tv_off);

        // Matches the default status 0; updateView changes this if a stored alarm is loaded.
        mTvOff.setSelected(true);
        mTvOn.setSelected(false);

        mTvOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling On and forcing Off to the opposite keeps exactly one selected; a second
                // click on On turns the alarm off again.
                mTvOn.setSelected(!mTvOn.isSelected());
                mTvOff.setSelected(!mTvOn.isSelected());
                alarmEnitity.setStatus(mTvOn.isSelected() ? 1 : 0);
                // The open event is logged only on the switch to on, not when this click turns it
                // off.
                if(mTvOn.isSelected()){
                    if(type == 0){
                    StatisticUtils.INSTANCE.event("home_fitness_alarm_open_click");
                    } else {
                        StatisticUtils.INSTANCE.event("new_program_alarm_open_click");
                    }
                }
            }
        });

        mTvOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flip, and since they were opposite they stay opposite; status is read back
                // from On just as in its listener.
                mTvOff.setSelected(!mTvOff.isSelected());
                mTvOn.setSelected(!mTvOn.isSelected());
                alarmEnitity.setStatus(mTvOn.isSelected() ? 1 : 0);
            }
        });

        mTvReminder = findViewById(R.id.tv_reminding);
        findViewById(R.id.view_remind).setOnClickListener(view -> {
            // Seeds the picker with the current values, hour and minute passed as strings; the
            // callback writes the picked values into the entity and refreshes the label.
            AlarmHourDialog dialog = new AlarmHourDialog(this);
            dialog.setTime(alarmEnitity.getTime(), String.valueOf(alarmEnitity.getHour()), String.valueOf(alarmEnitity.getMin()));
            dialog.setCallBack((time, hour, min) -> {
                alarmEnitity.setTime(time);
                alarmEnitity.setHour(hour);
                alarmEnitity.setMin(min);

                // E.g. time "AM", hour 7, min 5 gives "AM 07:05", with the label in the app's language.
                mTvReminder.setText(String.format(Locale.getDefault(), "%s %02d:%02d", getTimeLabel(time), hour, min));
            });
            dialog.show();
        });

        mTvRepeat = findViewById(R.id.tv_repeat);
        findViewById(R.id.view_repeat).setOnClickListener(new View.OnClickListener() {
                                                              @Override
                                                              public void onClick(View view) {
                                                                  // Converts the repeat string into 0/1 integers for
                                                                  // the picker, e.g. "1010000" becomes
                                                                  // [1,0,1,0,0,0,0]; the string must hold only digits
                                                                  // and at most seven characters, or parsing or
                                                                  // indexing throws.
                                                                  Integer[] selectedItems = new Integer[7];
                                                                  for (int i = 0; i < alarmEnitity.getRepeat().length(); i++) {
                                                                      selectedItems[i] = Integer.valueOf(String.valueOf(alarmEnitity.getRepeat().charAt(i)));
                                                                  }
                                                                  AlarmRepeatDialog dialog = new AlarmRepeatDialog(AlarmSettingsDialog.this);
                                                                  dialog.setSelectWeek(Arrays.asList(selectedItems));
                                                                  dialog.setCallBack(new AlarmRepeatDialog.CallBack() {
                                                                      @Override
                                                                      public void selectRepeat(List<Integer> selectItmes) {
                                                                          // 0: no day selected, 1: some days selected, 2: every day selected
                                                                          int state = 0;
                                                                          // Any nonzero day provisionally gives 2; the second
                                                                          // loop then walks from Monday while days are 1 and
                                                                          // drops to 1 at the first other day if anything was
                                                                          // selected. Traces: all 1 stays 2; [1,1,0,0,0,0,0]
                                                                          // ends 1; [0,0,1,0,0,0,0] ends 1; all 0 ends 0.
                                                                          for (int i = 0; i < selectItmes.size(); i++) {
                                                                              if (selectItmes.get(i) != 0) {
                                                                                  state = 2;
                                                                                  break;
                                                                              }
                                                                          }
                                                                          for (int i = 0; i < selectItmes.size(); i++) {
                                                                              if (selectItmes.get(i) == 1) {
                                                                                  state = 2;
                                                                              } else {
                                                                                  if (state == 2) {
                                                                                      state = 1;
                                                                                  }
                                                                                  break;
                                                                              }
                                                                          }

                                                                          // Never and every day store fixed strings, while the
                                                                          // partial case stores the list digits exactly as
                                                                          // picked.
                                                                          if (state == 0) {
                                                                              mTvRepeat.setText(getString(R.string.never));
                                                                              alarmEnitity.setRepeat("0000000");
                                                                          } else if (state == 1) {
                                                                              StringBuilder sb = new StringBuilder();
                                                                              boolean isChinese = LanguageUtil.isChinese(AlarmSettingsDialog.this);
                                                                              int j = 0;
                                                                              // Shows at most two day names, then "..." once a
                                                                              // third selected day is reached, e.g. Mon, Wed and
                                                                              // Fri give "Mon.Wed....", while Mon and Tues give
                                                                              // "Mon.Tues.".
                                                                              for (int i = 0; i < selectItmes.size(); i++) {
                                                                                  if (selectItmes.get(i) == 1) {
                                                                                      if (j >= 2) {
                                                                                          sb.append("...");
                                                                                          break;
                                                                                      }
                                                                                      if (isChinese) {
                                                                                          sb.append(weekNamesZh[i]);
                                                                                      }else {
                                                                                          sb.append(weekNamesEn[i]);
                                                                                      }
                                                                                      j++;
                                                                                  }
                                                                              }
                                                                              mTvRepeat.setText(sb.toString());

                                                                              // Rebuilds the repeat string from the list in order,
                                                                              // so the returned entity keeps the exact days, e.g.
                                                                              // [1,0,1,0,1,0,0] gives "1010100".
                                                                              StringBuilder builder = new StringBuilder();
                                                                              for (int i = 0; i < selectItmes.size(); i++) {
                                                                                  builder.append(selectItmes.get(i));
                                                                              }

                                                                              alarmEnitity.setRepeat(builder.toString());
                                                                          } else if (state == 2) {
                                                                              mTvRepeat.setText(getString(R.string.everyday));
                                                                              alarmEnitity.setRepeat("1111111");
                                                                          }
                                                                      }
                                                                  });

                                                                  dialog.show();
                                                              }
                                                          }

        );
        mRepository = new DataRepository(MidaApplication.getApplication());

        Intent startIntent = this.getIntent();
        if (startIntent != null) {
            // type is read before the project check so event names are right even when no project
            // is passed.
            int projectId = startIntent.getIntExtra("extra_project_id", 0);
            type = startIntent.getIntExtra(EXTRA_TYPE, 0);
            // Without a project the defaults stay and no query is made.
            if(projectId ==0){
                return;
            }
            this.projectId = projectId;
            // The loaded alarm replaces the entity wholesale and updateView redraws all three
            // controls; a failed load only prints the stack trace and leaves the defaults in
            // place.
            disposable.add(mRepository.getAlarm(projectId).subscribe(new Consumer<AlarmEntity>() {
                @Override
                public void accept(AlarmEntity alarmEntity) throws Exception {
                    alarmEnitity = alarmEntity;
                    updateView(alarmEntity);

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                }
            }));
        }


    }

    private void startAlarmSign(){
    }

    /**
     * The label of a stored AM/PM value in the app's language.
     */
    private String getTimeLabel(String time) {
        // Any value other than AlarmManageUtil.PM gets the AM label.
        return getString(AlarmManageUtil.PM.equals(time) ? R.string.pm : R.string.am);
    }

    /**
     * Mirrors a stored entity into the switch, time and repeat labels using the same formats as
     * the listeners; any exception, such as from a null or malformed repeat string, is printed and
     * leaves the labels set so far.
     */
    private void updateView(AlarmEntity entity) {
        try {
            int status = entity.getStatus();
            if (status == 0) {
                mTvOff.setSelected(true);
                mTvOn.setSelected(false);
            } else {
                mTvOff.setSelected(false);
                mTvOn.setSelected(true);
            }
            mTvReminder.setText(String.format(Locale.getDefault(), "%s %02d:%02d", getTimeLabel(entity.getTime()), entity.getHour(), entity.getMin()));

            String groupType = entity.getRepeat();
            // The two full patterns get words; anything else is listed day by day.
            if (groupType.equals("0000000")) {
                mTvRepeat.setText(getString(R.string.never));
            } else if (groupType.equals("1111111")) {
                mTvRepeat.setText(getString(R.string.everyday));
            } else {
                // Splits the repeat string into one-character strings; it must be at most seven
                // characters to fit this array.
                String[] selectedWeek = new String[7];
                for (int i = 0; i < groupType.length(); i++) {
                    selectedWeek[i] = String.valueOf(groupType.charAt(i));
                }
                StringBuilder builder = new StringBuilder();
                boolean isChinese = LanguageUtil.isChinese(this);
                int j = 0;
                // Same two-name limit as the repeat picker callback, so a reopened alarm shows the
                // label it had when saved.
                for (int i = 0; i < selectedWeek.length; i++) {
                    if (selectedWeek[i].equals("1")) {
                        if (j >= 2) {
                            builder.append("...");
                            break;
                        }
                        if (isChinese) {
                            builder.append(weekNamesZh[i]);
                        } else {
                            builder.append(weekNamesEn[i]);
                        }
                        j++;
                    }
                }
                mTvRepeat.setText(builder.toString());

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposes the repository subscription so its callback cannot update views of a
        // destroyed activity.
        if (disposable != null) {
            disposable.clear();
        }
    }
}
