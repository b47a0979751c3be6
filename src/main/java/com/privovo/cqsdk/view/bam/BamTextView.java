/*
 * A plain TextView subclass; its two-argument constructor lets layout XML inflate it under this
 * name.
 */
package com.privovo.cqsdk.view.bam;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView of the SDK's layouts.
 */
public class BamTextView extends TextView {

    public BamTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
