/*
 * A plain Button subclass; its two-argument constructor lets layout XML inflate it under this
 * name.
 */
package com.privovo.cqsdk.view.bam;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button of the SDK's layouts.
 */
public class BamButton extends Button {

    public BamButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
