/*
 * Builds the dislike dialog's content in code: a vertical LinearLayout of plain TextView rows, one
 * per filter word, then one for the personalization prompt when DislikeInfo has one. Each row runs
 * its own callback and then dismisses the dialog. The listeners are set after construction, so
 * they only need to be in place before a click.
 */
package com.lansanix.common.da.csj;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

/**
 * The custom dislike dialog: one row per filter word, then the personalization prompt if any. A
 * click hands the row on and closes the dialog.
 */
public class DislikeDialog extends TTDislikeDialogAbstract {
    private final DislikeInfo mDislikeInfo;
    private OnDislikeItemClick mOnDislikeItemClick;
    private OnPersonalizationPromptClick mOnPersonalizationPromptClick;

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        mDislikeInfo = dislikeInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // getFilterWords() must return a list; an empty one leaves only the prompt row, or an
        // empty dialog.
        for (FilterWord word : mDislikeInfo.getFilterWords()) {
            list.addView(row(word.getName(), () -> {
                // With no item listener set, a click still closes the dialog.
                if (mOnDislikeItemClick != null) mOnDislikeItemClick.onItemClick(word);
            }));
        }
        PersonalizationPrompt prompt = mDislikeInfo.getPersonalizationPrompt();
        if (prompt != null) {
            list.addView(row(prompt.getName(), () -> {
                if (mOnPersonalizationPromptClick != null) mOnPersonalizationPromptClick.onClick(prompt);
            }));
        }
        setContentView(list);
    }

    /**
     * Every row is made here, so each one closes the dialog after its action.
     */
    private TextView row(String text, Runnable onClick) {
        TextView row = new TextView(getContext());
        row.setText(text);
        // Padding is in raw pixels, not dp.
        row.setPadding(40, 30, 40, 30);
        row.setOnClickListener(v -> {
            onClick.run();
            dismiss();
        });
        return row;
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }

    public void setOnPersonalizationPromptClick(OnPersonalizationPromptClick onPersonalizationPromptClick) {
        mOnPersonalizationPromptClick = onPersonalizationPromptClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    public interface OnPersonalizationPromptClick {
        void onClick(PersonalizationPrompt personalizationPrompt);
    }
}
