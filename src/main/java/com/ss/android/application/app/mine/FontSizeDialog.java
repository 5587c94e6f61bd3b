/*
 * Debug dialog with four editable title font sizes. The fields are filled from FontSizeManager's
 * list, or from ApiUrls2.retryStatusCodes when that list is empty. When the dialog is dismissed,
 * FontSizeDismissListener reads the fields back into fontSizes and reports to the
 * FontSizeListener.
 */
package com.ss.android.application.app.mine;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.ss.android.application.app.appdata.ApiUrls2;
import com.ss.android.article.base.R;
import com.ss.android.uilib.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class FontSizeDialog extends BaseDialog {
    /**
     * Package-private so that FontSizeDismissListener can reach the listener and rewrite fontSizes
     * on dismiss.
     */
    FontSizeListener listener;
    List<Integer> fontSizes = new ArrayList<>();

    public FontSizeDialog(Activity context, FontSizeListener listener) {
        super(context, R.style.detail_more_dlg);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.font_debug_dialog);
        // The copied list is ordered normal, small, large, extra large. A non-empty list must hold
        // at least four entries, or the get calls below throw.
        this.fontSizes.addAll(FontSizeManager.getInstance().getSizes());
        EditText smallSize = (EditText)this.findViewById(R.id.title_font_small);
        // The small field reads index 1 while normal reads index 0, following the order used when
        // the list is written back.
        smallSize.setText(String.valueOf(!this.fontSizes.isEmpty()?((Integer)this.fontSizes.get(1)).intValue(): ApiUrls2.retryStatusCodes[1]));
        EditText normalSize = (EditText)this.findViewById(R.id.title_font_normal);
        normalSize.setText(String.valueOf(!this.fontSizes.isEmpty()?((Integer)this.fontSizes.get(0)).intValue(): ApiUrls2.retryStatusCodes[0]));
        EditText largeSize = (EditText)this.findViewById(R.id.title_font_large);
        largeSize.setText(String.valueOf(!this.fontSizes.isEmpty()?((Integer)this.fontSizes.get(2)).intValue(): ApiUrls2.retryStatusCodes[2]));
        EditText exLargeSize = (EditText)this.findViewById(R.id.title_font_exlarge);
        exLargeSize.setText(String.valueOf(!this.fontSizes.isEmpty()?((Integer)this.fontSizes.get(3)).intValue(): ApiUrls2.retryStatusCodes[3]));
        this.setOnDismissListener( new FontSizeDismissListener(this, normalSize, smallSize, largeSize, exLargeSize));
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; 17 is Gravity.CENTER.
        this.getWindow().setLayout(-1, -2);
        this.getWindow().setGravity(17);
        this.setCanceledOnTouchOutside(true);
    }

}
