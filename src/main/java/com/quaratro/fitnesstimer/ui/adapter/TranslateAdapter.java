/*
 * Builds an editing list for translating word entries: a header row with a language spinner, one
 * editable row per word, and a closing row for the final entry. getItemViewType picks the row kind
 * from the adapter position, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * shifts positions by one to index the words list. Text typed in each editable row is written
 * straight into that row's TranslateData, and the spinner stores its choice in language, so
 * callers read the results back through getWords and getLanguage.
 */
package com.quaratro.fitnesstimer.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.quaratro.fitnesstimer.R;
import com.quaratro.fitnesstimer.data.model.TranslateData;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Row 0 is the language header, and the last row shows the last entry of words as a thank-you
 * line. With three words the rows are header, words 0 and 1 as editable words, then word 2 as the
 * thank line.
 */
public class TranslateAdapter extends RecyclerView.Adapter {
    @Override
    public int getItemViewType(int position) {
        // The header check comes first, so an empty words list still gives the single header row.
        if (position == 0) {
            // Type 2 is the header, 1 the closing row and 0 an editable word row;
            // onCreateViewHolder uses the same numbers.
            return 2;
        }
        // With three words the adapter has four rows, so position 3 equals words.size() and
        // becomes the closing row.
        if (position == words.size()) {
            return 1;
        }
        return 0;
    }
    /**
     * Chosen spinner entry; null until the header row has been bound, and reset to the first entry
     * each time it is bound.
     */
    private String language;

    public String getLanguage() {
        return language;
    }

    /**
     * Returns the list itself, so its items carry the codes typed into the rows.
     */
    public List<TranslateData> getWords() {
        return words;
    }

    private List<TranslateData> words;
    private Context context;

    /**
     * Stores the list without copying it and rebuilds every row; a null list leaves the adapter
     * with no rows.
     */
    public void setWords(List<TranslateData> words) {
        this.words = words;
        notifyDataSetChanged();
    }

    private LayoutInflater inflater;

    public TranslateAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new ThankViewHolder(inflater.inflate(R.layout.translate_thank_item_layout, parent, false));
        }
        if (viewType == 2) {
            return new HeaderViewHolder(inflater.inflate(R.layout.translate_head_layout, parent, false));
        }
        return new TranslateViewHolder(inflater.inflate(R.layout.translate_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int adapterPosition) {
        // Shifts past the header row: adapter row 1 maps to words index 0.
        int position = adapterPosition - 1;
        if (holder instanceof TranslateViewHolder) {
            TranslateData data = words.get(position);
            TranslateViewHolder translateViewHolder = (TranslateViewHolder) holder;
            // Numbers rows from 1: words index 0 with the word "push" shows as "1.push".
            translateViewHolder.mTvCode.setText(String.format(Locale.getDefault(), "%d.%s", position + 1, data.getWord()));
            // The row's one watcher writes into the item bound now; the field shows that item's code.
            translateViewHolder.data = data;
            translateViewHolder.mEditTran.setText(data.getCode());
        } else if (holder instanceof ThankViewHolder) {
            TranslateData data = words.get(position);
            ThankViewHolder thankViewHolder = (ThankViewHolder) holder;
            // Only the word text is shown for the closing row.
            thankViewHolder.mTvCode.setText(data.getWord());
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // Each header bind installs a fresh listener and a new ArrayAdapter built from the
            // same string array, so the spinner position and the language lookup index the same
            // entries.
            headerViewHolder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    language = Arrays.asList(context.getResources().getStringArray(R.array.translate_language)).get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            ArrayAdapter adapter = new ArrayAdapter(context, R.layout.item_spinner_text, Arrays.asList(context.getResources().getStringArray(R.array.translate_language)));
            adapter.setDropDownViewResource(R.layout.item_spinner_text);
            headerViewHolder.spinner.setAdapter(adapter);
            // Sets language directly, so it holds the first entry even before any selection event
            // arrives.
            language = (String) adapter.getItem(0);
            // Tapping the surrounding view opens the spinner's dropdown as if the spinner itself
            // had been tapped.
            headerViewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    headerViewHolder.spinner.performClick();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null words list gives no rows at all, not even the header.
        return words != null ? words.size() + 1 : 0;
    }

    /**
     * The watcher copies the whole field text on every change, so each keystroke updates the bound
     * item's code at once; data stays null until the row's first bind.
     */
    class TranslateViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvCode;
        private EditText mEditTran;
        private TranslateData data;

        public TranslateViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvCode = itemView.findViewById(R.id.tv_code);
            mEditTran = itemView.findViewById(R.id.edit_translate);
            mEditTran.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    data.setCode(mEditTran.getText().toString());
                }
            });
        }
    }

    /**
     * Used for the closing row; only mTvCode is filled in by onBindViewHolder.
     */
    class ThankViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvCode;
        private EditText mEditTran;

        public ThankViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvCode = itemView.findViewById(R.id.tv_code);
            mEditTran = itemView.findViewById(R.id.edit_translate);
        }
    }

    /**
     * spinner holds the language choices; view is the tappable area that opens it.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private AppCompatSpinner spinner;
        private View view;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            spinner = itemView.findViewById(R.id.spinner_setting_language);
            view = itemView.findViewById(R.id.view_spinner);
        }
    }
}
