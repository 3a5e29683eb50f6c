/**
 * Stand-in for Google+ (Play services): PlusOneButton, a plain "+1" button the layout inflates.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public final class PlusOneButton extends Button {

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("+1");
    }

    /**
     * The URL and request code are ignored here.
     */
    public void initialize(String url, int activityRequestCode) {
    }
}
