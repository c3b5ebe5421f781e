/*
 * Builds the whole dialog in code from a Builder's values: an EditText, a three-column tag grid
 * and a confirm button, stacked vertically. The dialog itself only reports taps. Appending a tag,
 * validating and dismissing are left to OnActionListener, which gets the dialog so it can read
 * getEtInput and getTags. With no listener, neither tag taps nor confirm do anything, and the
 * dialog stays open.
 */
package com.obnelor.lib_common.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A text input with a grid of tags under it and a confirm button. Tapping a tag calls
 * OnActionListener.onSelectTag with the tag's index; the button calls onConfirm with the text.
 * The listener decides what to do (append the tag, close the dialog).
 */
public class InputWithTagDialog extends Dialog {
    private final EditText etInput;
    private final List<String> tags;
    private final OnActionListener actionListener;

    private InputWithTagDialog(Builder builder) {
        super(builder.context);
        // Runs first because Android requires window features to be requested before
        // setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = builder.context;
        this.tags = builder.tags;
        this.actionListener = builder.actionListener;
        // Converts 16 dp into pixels, e.g. 48 px at density 3.0.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        etInput = new EditText(context);
        etInput.setHint(builder.hint);
        // Builder fields left unset reach these setters as 0.
        etInput.setImeOptions(builder.imeOptions);
        etInput.setInputType(builder.inputType);
        // A maxCount of 0 or less means no length limit.
        if (builder.maxCount > 0) {
            etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(builder.maxCount)});
        }
        // The length filter is already in place, so a lastValue longer than maxCount is cut; a
        // null lastValue gives empty text.
        etInput.setText(builder.lastValue);
        // Puts the cursor after the restored text.
        etInput.setSelection(etInput.getText().length());
        layout.addView(etInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        NonScrollGridView tagGrid = new NonScrollGridView(context);
        tagGrid.setNumColumns(3);
        // The adapter shows the same list getTags returns, so a tag index maps straight to
        // getTags().get(index).
        tagGrid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, tags));
        tagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (actionListener != null) {
                    actionListener.onSelectTag(InputWithTagDialog.this, position);
                }
            }
        });
        layout.addView(tagGrid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Reads the text at tap time, so text the listener appended from tags is included.
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onConfirm(InputWithTagDialog.this, etInput.getText().toString());
                }
            }
        });
        layout.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(layout);
    }

    public List<String> getTags() {
        return tags;
    }

    public EditText getEtInput() {
        return etInput;
    }

    public interface OnActionListener {
        void onConfirm(InputWithTagDialog dialog, String text);

        void onSelectTag(InputWithTagDialog dialog, int index);
    }

    /**
     * Its values are read once, when createInputWithTagDialog runs, so changing the builder later
     * does not touch a dialog already built.
     */
    public static class Builder {
        private final Context context;
        private String hint;
        private int imeOptions;
        private int inputType;
        private String lastValue;
        /**
         * Defaults to an empty list, which leaves the grid empty.
         */
        private List<String> tags = new ArrayList<>();
        private int maxCount;
        private OnActionListener actionListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setImeOptions(int imeOptions) {
            this.imeOptions = imeOptions;
            return this;
        }

        public Builder setInputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        public Builder setLastValue(String lastValue) {
            this.lastValue = lastValue;
            return this;
        }

        public Builder setTags(List<String> tags) {
            this.tags = tags;
            return this;
        }

        public Builder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public Builder setActionListener(OnActionListener actionListener) {
            this.actionListener = actionListener;
            return this;
        }

        /**
         * Each call builds a new dialog, which the caller still has to show.
         */
        public InputWithTagDialog createInputWithTagDialog() {
            return new InputWithTagDialog(this);
        }
    }
}
