/*
 * Edits one workout action (its name, icon, color, prepare, work and rest times, and loop count)
 * and hands it back to the caller. onCreate takes the action and its list position from the
 * "extra_action" and "extra_position" extras, or builds a default action when none is passed. Each
 * tapped field opens an ActionTimeDialog or ActionIconDialog whose callback writes the value into
 * both the views and the shared action object. OK stores the computed total time and the name,
 * then returns the action with the unchanged position as RESULT_OK; cancel and the move button
 * finish without setting a result.
 */
package com.quaratro.fitnesstimer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaratro.fitnesstimer.R;
import com.quaratro.fitnesstimer.base.BaseActivity;
import com.quaratro.fitnesstimer.data.db.enity.ActionEntity;
import com.quaratro.fitnesstimer.ui.dialog.ActionIconDialog;
import com.quaratro.fitnesstimer.ui.dialog.ActionTimeDialog;
import com.quaratro.fitnesstimer.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class FitnessEditActionActivity extends BaseActivity implements View.OnClickListener {
  /**
   * The single object every dialog callback changes in place; OK reads it back to build the
   * result.
   */
  private ActionEntity action;
  /**
   * Echoed back unchanged so the caller knows which entry was edited; stays 0 when no extras are
   * passed.
   */
  private int position;
  private EditText mEditText;
  private TextView mTvTitle;
  private CircleImageView imgSelectIcon;
  private CircleImageView imgSelectColor;
  private CircleImageView imgTitleIcon;
  private TextView mTvActionPrepare;
  private TextView mTvActionWork;
  private TextView mTvActionRest;
  private TextView mTvActionCycle;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.action_edit_activity);
    mEditText = findViewById(R.id.edit_title);
    mEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      // Mirrors the typed name into the title. This uses mTvTitle, which is looked up below, so no
      // text change may happen before that lookup. The cursor is shown only while the field is
      // empty.
      @Override public void afterTextChanged(Editable s) {
        mTvTitle.setText(mEditText.getText().toString());
        if (TextUtils.isEmpty(mEditText.getText().toString())) {
          mEditText.setCursorVisible(true);
        } else {
          mEditText.setCursorVisible(false);
        }
      }
    });
    mTvTitle = findViewById(R.id.tv_title);
    imgSelectIcon = findViewById(R.id.img_action_icon);
    imgSelectIcon.setOnClickListener(this);
    imgSelectColor = findViewById(R.id.img_action_color);
    imgSelectColor.setOnClickListener(this);
    imgTitleIcon = findViewById(R.id.img_icon);
    mTvActionPrepare = findViewById(R.id.tv_action_prepare);
    mTvActionPrepare.setOnClickListener(this);
    mTvActionWork = findViewById(R.id.tv_action_workout);
    mTvActionWork.setOnClickListener(this);
    mTvActionRest = findViewById(R.id.tv_action_rest);
    mTvActionRest.setOnClickListener(this);
    mTvActionCycle = findViewById(R.id.tv_action_cycle);
    mTvActionCycle.setOnClickListener(this);
    findViewById(R.id.tv_ok).setOnClickListener(this);
    findViewById(R.id.tv_cancel).setOnClickListener(this);
    findViewById(R.id.img_move).setOnClickListener(this);
    Intent intent = getIntent();
    if (intent != null) {
      Bundle bundle = intent.getExtras();
      if (bundle != null) {
        // These keys must match the ones written back when OK is pressed.
        action = bundle.getParcelable("extra_action");
        position = bundle.getInt("extra_position");
      }
    }
    // A new action gets prepare 0, work 60 * 1000, rest 30 * 1000 and one loop. initAction is not
    // called, so the views keep their layout contents until edited.
    if (action == null) {
      action = new ActionEntity();
      action.setPrepare(0);
      action.setDuration(60 * 1000);
      action.setRest(30 * 1000);
      action.setLoop(1);
    } else {
      initAction(action);
    }
  }

  private void initAction(ActionEntity action) {
    mEditText.setText(action.getName());
    mTvTitle.setText(action.getName());
    mTvActionPrepare.setText(AppUtils.intToTime(action.getPrepare()));
    mTvActionWork.setText(AppUtils.intToTime(action.getDuration()));
    mTvActionRest.setText(AppUtils.intToTime(action.getRest()));
    mTvActionCycle.setText(String.valueOf(action.getLoop()));
    // Icon position -1 means no icon chosen; any other value indexes the AppUtils.getSportIcon
    // list, so a position outside it throws.
    if (action.getIconPosition() == -1) {
      imgSelectIcon.setImageResource(R.drawable.action_default);
      imgTitleIcon.setImageResource(R.drawable.action_default);
    } else {
      imgSelectIcon.setImageResource(AppUtils.getSportIcon().get(action.getIconPosition()));
      imgTitleIcon.setImageResource(AppUtils.getSportIcon().get(action.getIconPosition()));
    }
    // The color position indexes AppUtils.getSportIconColor directly and has no -1 case.
    imgSelectIcon.setCircleBackgroundColorResource(AppUtils.getSportIconColor().get(action.getColorPosition()));
    imgTitleIcon.setCircleBackgroundColorResource(AppUtils.getSportIconColor().get(action.getColorPosition()));
  }

  /**
   * One listener serves all the views and dispatches by id; the move button and cancel both just
   * finish.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.img_action_color:
        showIconOrColorSelectDialog(ActionIconDialog.TYPE_DIALOG_COLOR);
        break;
      case R.id.img_action_icon:
        showIconOrColorSelectDialog(ActionIconDialog.TYPE_DIALOG_ICON);
        break;
      case R.id.img_move:
        finish();
        break;
      case R.id.tv_action_cycle:
        showEditDialog(ActionTimeDialog.TYPE_EDIT_CYCLE_TIME);
        break;
      case R.id.tv_action_prepare:
        showEditDialog(ActionTimeDialog.TYPE_EDIT_PREPARE_TIME);
        break;
      case R.id.tv_action_rest:
        showEditDialog(ActionTimeDialog.TYPE_EDIT_REST_TIME);
        break;
      case R.id.tv_action_workout:
        showEditDialog(ActionTimeDialog.TYPE_EDIT_WORKOUT_TIME);
        break;
      case R.id.tv_cancel:
        finish();
        break;
      case R.id.tv_ok:
        // The rest is counted on every loop, including the last: prepare 0, work 60000, rest 30000
        // and 3 loops give 0 + (60000 + 30000) * 3 = 270000.
        int totalTime = action.getPrepare() + (action.getDuration() + action.getRest()) * action.loop;
        action.setTotalTime(totalTime);
        // A blank name falls back to the R.string.action text.
        if (TextUtils.isEmpty(mEditText.getText().toString())) {
          action.setName(getString(R.string.action));
        } else {
          action.setName(mEditText.getText().toString());
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_action", action);
        bundle.putInt("extra_position", position);
        intent.putExtras(bundle);
        // The result carries the edited action and the position under the same keys that onCreate
        // reads.
        setResult(RESULT_OK, intent);
        finish();
        break;
    }
  }

  private void showEditDialog(int type) {
    ActionTimeDialog dialog = new ActionTimeDialog(this);
    dialog.setType(type);
    // The lambda captures type, so one callback serves all four fields.
    dialog.setCallBack(value -> {
      switch (type) {
        case ActionTimeDialog.TYPE_EDIT_PREPARE_TIME:
          // The dialog text is converted to a number and back, so the label shows the
          // AppUtils.intToTime form of the stored value.
          int prepare = AppUtils.timeToInt(value);
          mTvActionPrepare.setText(AppUtils.intToTime(prepare));
          action.setPrepare(prepare);
          break;
        case ActionTimeDialog.TYPE_EDIT_WORKOUT_TIME:
          int workout = AppUtils.timeToInt(value);
          mTvActionWork.setText(AppUtils.intToTime(workout));
          action.setDuration(workout);
          break;
        case ActionTimeDialog.TYPE_EDIT_REST_TIME:
          int rest = AppUtils.timeToInt(value);
          mTvActionRest.setText(AppUtils.intToTime(rest));
          action.setRest(rest);
          break;
        case ActionTimeDialog.TYPE_EDIT_CYCLE_TIME:
          mTvActionCycle.setText(value);
          // The label is set from the raw text first; Integer.valueOf then throws
          // NumberFormatException if the text is not a whole number.
          action.setLoop(Integer.valueOf(value));
          break;
      }
    });
    dialog.show();
  }

  private void showIconOrColorSelectDialog(final int type) {
    // The list shown depends on type; any type other than color or icon leaves it unset.
    ActionIconDialog dialog = new ActionIconDialog(mContext);
    if (type == ActionIconDialog.TYPE_DIALOG_COLOR) {
      dialog.setList(AppUtils.getSportIconColor(), type);
    } else if (type == ActionIconDialog.TYPE_DIALOG_ICON) {
      dialog.setList(AppUtils.getSportIcon(), type);
    }
    // The current icon and color positions are passed so the dialog can start from the existing
    // choice.
    dialog.setIconAndColor(action.getIconPosition(), action.getColorPosition());
    dialog.setCallBack(new ActionIconDialog.CallBack() {
      @Override public void selectColor(int colorRes, int colorPosition) {
        // The color resource is resolved to a color value, and both images are updated so the
        // title icon matches the picker.
        imgSelectIcon.setCircleBackgroundColor(ContextCompat.getColor(mContext, colorRes));
        imgTitleIcon.setCircleBackgroundColor(ContextCompat.getColor(mContext, colorRes));
        action.setColorPosition(colorPosition);
      }

      @Override public void selectIcon(int iconRes, int iconPosition) {
        imgSelectIcon.setImageResource(iconRes);
        imgTitleIcon.setImageResource(iconRes);
        action.setIconPosition(iconPosition);
      }
    });
    dialog.show();
  }

  @Override public void finish() {
    super.finish();
  }
}
