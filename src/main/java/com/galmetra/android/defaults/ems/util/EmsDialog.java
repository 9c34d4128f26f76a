/*
 * Builds the exam module's custom dialog from an inflated layout rather than the platform alert
 * layout. Callers chain Builder setters to collect the title, message, icon and two button labels
 * with their listeners, then call create. create hides each part whose value was never set, and
 * returns the dialog without showing it.
 */
package com.galmetra.android.defaults.ems.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;

/**
 * 
 * 考试模块Dialog
 * 
 *
 */
public class EmsDialog extends Dialog {

  public EmsDialog(Context context, int theme) {
    super(context, theme);
  }

  public EmsDialog(Context context) {
    super(context);
  }

  /**
   * 
   * 考试模块Dialog 构造内部
   * 
   *
   */
  public static class Builder {
    /**
     * The context resolves resource ids at the moment a setter is called, not inside create.
     */
    private Context context;
    private String message;
    private String title;
    private String positiveButtonText;
    private String negativeButtonText;
    private Drawable icon;
    /**
     * These are DialogInterface.OnClickListener, reachable by the short name because Dialog
     * implements DialogInterface.
     */
    private OnClickListener positiveListener;
    private OnClickListener negativeListener;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder setMessage(String message) {
      this.message = message;
      return this;
    }

    public Builder setMessage(int message) {
      this.message = (String) context.getText(message);
      return this;
    }

    public Builder setTitle(int title) {
      this.title = (String) context.getText(title);
      return this;
    }

    public Builder setIcon(Drawable icon) {
      this.icon = icon;
      return this;
    }

    public Builder setIcon(int icon) {
      Resources res = context.getResources();
      this.icon = res.getDrawable(icon);
      return this;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    public Builder setPositiveButton(int positiveButtonText,
        OnClickListener listener) {
      this.positiveButtonText = (String) context.getText(positiveButtonText);
      positiveListener = listener;
      return this;
    }

    public Builder setPositiveButton(String positiveButtonText,
        OnClickListener listener) {
      this.positiveButtonText = positiveButtonText;
      positiveListener = listener;
      return this;
    }

    public Builder setNegativeButton(int negativeButtonText,
        OnClickListener listener) {
      this.negativeButtonText = (String) context.getText(negativeButtonText);
      negativeListener = listener;
      return this;
    }

    public Builder setNegativeButton(String negativeButtonText,
        OnClickListener listener) {
      this.negativeButtonText = negativeButtonText;
      negativeListener = listener;
      return this;
    }

    /**
     * Inflates the layout into a dialog with the module theme and fills each view from the builder
     * fields. A null title or button label removes that view with GONE. A null message or icon
     * only hides it with INVISIBLE, so its space stays in the layout.
     */
    public EmsDialog create() {
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      final EmsDialog dialog = new EmsDialog(context, R.style.ems_dialog);
      View layout = inflater.inflate(R.layout.ems_dialog, null);
      dialog.addContentView(layout, new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      TextView dialogTitleTextView = (TextView) layout
          .findViewById(R.id.ems_dialog_msg_title);
      if (title == null) {
        dialogTitleTextView.setVisibility(View.GONE);
      } else {
        dialogTitleTextView.setText(title);
      }
      TextView btnOk = (TextView) layout.findViewById(R.id.ems_dialog_ok);
      if (positiveButtonText != null) {
        btnOk.setText(positiveButtonText);

        // With a label but no listener, the button is shown but this code attaches no click
        // handler to it.
        if (positiveListener != null) {
          btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              // The dialog itself is passed to the listener so it can dismiss it. BUTTON1 has the
              // same value as BUTTON_POSITIVE.
              positiveListener.onClick(dialog, DialogInterface.BUTTON1);
            }
          });
        }
      } else {
        btnOk.setVisibility(View.GONE);
      }
      TextView btnCancel = (TextView) layout
          .findViewById(R.id.ems_dialog_cancel);
      if (negativeButtonText != null) {
        btnCancel.setText(negativeButtonText);

        if (negativeListener != null) {
          btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              // BUTTON2 has the same value as BUTTON_NEGATIVE.
              negativeListener.onClick(dialog, DialogInterface.BUTTON2);
            }
          });
        }
      } else {
        btnCancel.setVisibility(View.GONE);
      }
      TextView dialogTextview = (TextView) layout
          .findViewById(R.id.ems_dialog_msg);
      if (message != null) {
        dialogTextview.setText(message);
      } else {
        dialogTextview.setVisibility(View.INVISIBLE);
      }
      dialog.setContentView(layout);
      ImageView dialogImg = (ImageView) layout.findViewById(R.id.ems_dialog_icon);
      if (icon != null) {
        dialogImg.setImageDrawable(icon);
      } else {
        dialogImg.setVisibility(View.INVISIBLE);
      }
      return dialog;
    }
  }
}
