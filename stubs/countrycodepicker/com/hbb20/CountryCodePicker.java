// Stand-in for the CountryCodePicker view (com.hbb20:ccp), which no registry here serves: it shows
// the selected calling code ("+86" at first), lets the user pick another from a short list when
// tapped, and joins that code with the digits of the phone field it is registered with.
package com.hbb20;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

public class CountryCodePicker extends TextView {

    /**
     * Only these ten codes can be picked, unlike the library, whose dialog lists every country
     * with a search box.
     */
    private static final String[] CODES = {"86", "852", "853", "886", "1", "44", "61", "65", "81", "82"};

    private String selectedCode = CODES[0];
    private EditText carrierNumberEditText;

    public CountryCodePicker(Context context) {
        super(context);
        init();
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountryCodePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        showCode();
        setOnClickListener(v -> {
            String[] items = new String[CODES.length];
            for (int i = 0; i < CODES.length; i++) items[i] = "+" + CODES[i];
            new AlertDialog.Builder(getContext())
                    .setItems(items, (dialog, which) -> {
                        selectedCode = CODES[which];
                        showCode();
                    })
                    .show();
        });
    }

    private void showCode() {
        setText("+" + selectedCode);
    }

    /** The phone field whose number {@link #getFullNumberWithPlus()} completes. */
    public void registerCarrierNumberEditText(EditText editText) {
        carrierNumberEditText = editText;
    }

    /** The selected calling code without "+", e.g. "86". */
    public String getSelectedCountryCode() {
        return selectedCode;
    }

    /** "+", the calling code and the digits of the registered phone field, e.g. "+8613800138000". */
    public String getFullNumberWithPlus() {
        String number = carrierNumberEditText == null ? "" : carrierNumberEditText.getText().toString();
        return "+" + selectedCode + number.replaceAll("[^0-9]", "");
    }
}
