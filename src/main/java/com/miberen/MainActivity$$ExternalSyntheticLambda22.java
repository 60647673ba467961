/*
 * Holds a MainActivity, a radio button, two radio groups, three strings and an int array captured
 * at construction, and when a dialog button is clicked passes them all on to a static method of
 * MainActivity.
 */
package com.miberen;

import android.content.DialogInterface;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public final class MainActivity$$ExternalSyntheticLambda22 implements DialogInterface.OnClickListener {
    public final MainActivity f$0;
    public final RadioButton f$1;
    public final RadioGroup f$2;
    public final String f$3;
    public final String f$4;
    public final RadioGroup f$5;
    public final int[] f$6;
    public final String f$7;

    public MainActivity$$ExternalSyntheticLambda22(MainActivity activity, RadioButton radioButton, RadioGroup radioGroup, String firstText, String secondText, RadioGroup secondRadioGroup, int[] values, String thirdText) {
        this.f$0 = activity;
        this.f$1 = radioButton;
        this.f$2 = radioGroup;
        this.f$3 = firstText;
        this.f$4 = secondText;
        this.f$5 = secondRadioGroup;
        this.f$6 = values;
        this.f$7 = thirdText;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Passes the captured values in constructor order, then appends the dialog and the clicked
        // button index, which the target method must accept in exactly that order.
        MainActivity.$r8$lambda$MNtR7ZUsGjX0LrQ_RirDq2PHkxs(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, dialogInterface, which);
    }
}
