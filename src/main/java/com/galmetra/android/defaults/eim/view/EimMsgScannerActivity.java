/*
 * Shows one block of text passed in the "big_text" extra on its own screen and closes when the
 * layout is tapped or back is pressed.
 */
package com.galmetra.android.defaults.eim.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.mc.character.StringUtils;

public class EimMsgScannerActivity
    extends BaseActivity {

  public void init() {

    super.init();

    this.setContentView(R.layout.eim_msg_scan_view);

    initComponents();

  }

  private void initComponents() {
    String bigText = this.getIntent().getStringExtra("big_text");
    // A blank or absent extra leaves the layout's own text unchanged.
    if (StringUtils.isNotBlank(bigText)) {
      TextView bigTextView = (TextView) this.findViewById(R.id.eim_msg_scan_big_text);
      bigTextView.setText(bigText);
    }
    RelativeLayout scanViewLayout = (RelativeLayout) this
        .findViewById(R.id.eim_msg_scan_view_layout);
    scanViewLayout.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        handleBack();
      }
    });
  }

  private void handleBack() {
    this.finish();
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is handled on key-down and returns true, so the base class never sees that key event.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
      handleBack();
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

}
