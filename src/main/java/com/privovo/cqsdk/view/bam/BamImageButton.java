/*
 * A plain ImageButton subclass; its two-argument constructor lets layout XML inflate it under this
 * name.
 */
package com.privovo.cqsdk.view.bam;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * ImageButton of the SDK's layouts.
 */
public class BamImageButton extends ImageButton {

    public BamImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
