/*
 * Builds its view in the constructor from widget_dialog, making the text field visible and
 * labelling the buttons with the system OK and Cancel strings. One click handler serves both
 * buttons.
 */
package com.talretia.shop.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talretia.shop.R;

/**
 * Dialog with a title and a text field; OK hands the typed text to the listener, both buttons
 * close it.
 */
public class EditAlertDialog extends Dialog implements View.OnClickListener {
    private final EditText mEditText;
    private final OnEditTextListener mListener;

    public EditAlertDialog(Context context, String title, OnEditTextListener listener) {
        super(context, R.style.Dialog);
        this.mListener = listener;
        setContentView(R.layout.widget_dialog);
        ((TextView) findViewById(R.id.title)).setText(title);
        mEditText = (EditText) findViewById(R.id.edit_text);
        mEditText.setVisibility(View.VISIBLE);
        Button ok = (Button) findViewById(R.id.positive_button);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(this);
        Button cancel = (Button) findViewById(R.id.negative_button);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.positive_button) {
            // The text is passed as typed, possibly empty and untrimmed, and the listener must not
            // be null for OK to work.
            mListener.message(mEditText.getText().toString());
        }
        // Dismisses only after the listener returns, so the listener runs while the dialog is
        // still open.
        dismiss();
    }

    public interface OnEditTextListener {
        void message(String msg);
    }
}
