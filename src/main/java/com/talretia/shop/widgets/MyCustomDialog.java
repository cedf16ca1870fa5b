/*
 * Builds a two-button dialog from string resource ids. The Builder only stores the ids and
 * listeners. create makes a dialog with the Dialog style and fills the widget_dialog layout from
 * them. It returns the dialog without showing it, so the caller must call show.
 */
package com.talretia.shop.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talretia.shop.R;

/**
 * Title, message and two buttons, put together by its Builder.
 */
public class MyCustomDialog extends Dialog {

    public MyCustomDialog(Context context) {
        super(context, R.style.Dialog);
    }

    public static class Builder {
        private final Context context;
        /**
         * Title, message and button texts are string resource ids, passed to TextView.setText(int)
         * in create.
         */
        private int title;
        private int message;
        private int positiveText;
        private int negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            this.positiveText = textId;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            this.negativeText = textId;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog, so one Builder can produce several dialogs with the same
         * content.
         */
        public MyCustomDialog create() {
            final MyCustomDialog dialog = new MyCustomDialog(context);
            // The content view must be set before the findViewById calls below, which look up
            // views inside this layout.
            dialog.setContentView(R.layout.widget_dialog);
            ((TextView) dialog.findViewById(R.id.title)).setText(title);
            TextView messageTv = (TextView) dialog.findViewById(R.id.message);
            messageTv.setText(message);
            messageTv.setVisibility(View.VISIBLE);
            button(dialog, R.id.positive_button, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            button(dialog, R.id.negative_button, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        /**
         * Sets a button's label and routes its click to the listener, along with this dialog and
         * which, the DialogInterface button constant.
         */
        private void button(final MyCustomDialog dialog, int id, int text,
                            final DialogInterface.OnClickListener listener, final int which) {
            Button button = (Button) dialog.findViewById(id);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click does nothing else, so closing the dialog is left to the listener.
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
