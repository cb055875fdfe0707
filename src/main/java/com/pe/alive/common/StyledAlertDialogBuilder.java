/*
 * An AlertDialog builder that keeps button texts, button listeners, a dismiss listener and the
 * touch-outside setting in its own fields and applies them only in show(). The standard setters
 * are overridden to route into these fields, so code written against AlertDialog.Builder gets the
 * same behavior. show() is the only way to get a dialog. It creates the dialog, adds the buttons
 * with no-op handlers and shows it, then recolors the buttons and attaches the stored listeners
 * directly to the button views.
 */
package com.pe.alive.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

public class StyledAlertDialogBuilder extends AlertDialog.Builder {

    public StyledAlertDialogBuilder(Context context) {
        super(context);
    }

    /**
     * Each text/listener pair is overwritten by the latest setter call. A null text means that
     * button is not added at all.
     */
    private DialogInterface.OnClickListener positiveListener = null;
    private DialogInterface.OnClickListener negativeListener = null;
    private DialogInterface.OnClickListener neutralListener = null;
    private CharSequence positiveText = null;
    private CharSequence negativeText = null;
    private CharSequence neutralText = null;
    private DialogInterface.OnDismissListener dismissListener = null;
    /**
     * Boxed so that null keeps the dialog's own default.
     */
    private Boolean cancelableOnTouchOutside = null;

    /**
     * The string is resolved from the resource id right away, using the builder's context.
     */
    public StyledAlertDialogBuilder positiveButtonById(int id, DialogInterface.OnClickListener listener) {
        return setPositiveButtonText(getContext().getString(id), listener);
    }

    public StyledAlertDialogBuilder setPositiveButtonText(CharSequence text, DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
        this.positiveText = text;
        return this;
    }

    public StyledAlertDialogBuilder negativeButtonById(int id, DialogInterface.OnClickListener listener) {
        return setNegativeButtonText(getContext().getString(id), listener);
    }

    public StyledAlertDialogBuilder setNegativeButtonText(CharSequence text, DialogInterface.OnClickListener listener) {
        this.negativeListener = listener;
        this.negativeText = text;
        return this;
    }

    public StyledAlertDialogBuilder neutralButtonById(int id, DialogInterface.OnClickListener listener) {
        return setNeutralButtonText(getContext().getString(id), listener);
    }

    public StyledAlertDialogBuilder setNeutralButtonText(CharSequence text, DialogInterface.OnClickListener listener) {
        this.neutralListener = listener;
        this.neutralText = text;
        return this;
    }

    public StyledAlertDialogBuilder setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public StyledAlertDialogBuilder setCancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
        this.cancelableOnTouchOutside = cancelableOnTouchOutside;
        return this;
    }

    // Overrides

    @Override
    public AlertDialog.Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        // Routed into the stored fields. The returned object is this builder, so chained calls
        // keep reaching these overrides.
        return negativeButtonById(textId, listener);
    }

    @Override
    public AlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return setNegativeButtonText(text, listener);
    }

    @Override
    public AlertDialog.Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        return neutralButtonById(textId, listener);
    }

    @Override
    public AlertDialog.Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return setNeutralButtonText(text, listener);
    }

    @Override
    public AlertDialog.Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        return setDismissListener(onDismissListener);
    }

    @Override
    public AlertDialog.Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        return positiveButtonById(textId, listener);
    }

    @Override
    public AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return setPositiveButtonText(text, listener);
    }

    @Override
    public AlertDialog create() {
        // Blocked because a dialog built here would lack the stored buttons and listeners, which
        // only show() applies.
        throw new UnsupportedOperationException("StyledAlertDialogBuilder.create(): use show() instead..");
    }

    @Override
    public AlertDialog show() {
        // The superclass builds from what was set through the setters not overridden here.
        AlertDialog dialog = super.create();

        DialogInterface.OnClickListener nullOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // intentionally blank
            }
        };

        // placeholder listeners; the real handlers are attached to the buttons after show()
        if (positiveText != null) {
            // Registering the buttons before show() makes them part of the layout that is built
            // when the dialog is first shown.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, nullOnClickListener);
        }
        if (negativeText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, nullOnClickListener);
        }
        if (neutralText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralText, nullOnClickListener);
        }
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        if (cancelableOnTouchOutside != null) {
            dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        }

        // getButton returns the button views only once the dialog has been shown, so the styling
        // and wiring below must follow this call.
        dialog.show();

        // buttons are styled and wired once the dialog is shown
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#424043"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#424043"));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(Color.parseColor("#424043"));

        // Without a listener the button keeps the no-op handler, so a click simply dismisses the
        // dialog.
        if (positiveListener != null) {
            // A View.OnClickListener on the button replaces AlertDialog's own click handling,
            // which would dismiss the dialog after calling the listener. Here the dialog stays
            // open unless the listener dismisses it. The field is read at click time, and the
            // listener receives the dialog and the button constant, as in the DialogInterface
            // callback.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
        }
        if (negativeListener != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }
        if (neutralListener != null) {
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                }
            });
        }

        return dialog;
    }
}
