/*
 * Builds the picker's view in code each time the dialog is created, reading its options from the
 * Builder stored in the arguments. Tapping a preset or a shade calls select, which updates the
 * current colour, rewrites the hex field and rebuilds the shades row. OK calls pick, which parses
 * the field, forces the colour opaque when there is no alpha slider and reports it to the
 * activity. Dismissal is reported separately, whether or not a colour was picked.
 */
package app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import java.io.Serializable;

/**
 * The colour picker: preset colours, shades of the chosen one when asked, and a hex field. A pick
 * goes to the activity's ColorCallback together with this dialog, whose Builder tag names the
 * setting.
 */
public class ColorPickerDialog extends DialogFragment {
    /**
     * Twenty-one opaque ARGB presets, laid out seven to a row, which gives three rows.
     */
    static final int[] PRESETS = {0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5,
            0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39,
            0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFF795548, 0xFF9E9E9E, 0xFF607D8B,
            0xFF000000, 0xFFFFFFFF};
    /**
     * Blend amounts for the shades row. Positive values mix toward white and negative ones toward
     * black by their absolute value; 0 reproduces the colour itself.
     */
    static final float[] SHADES = {0.75f, 0.5f, 0.25f, 0f, -0.25f, -0.5f, -0.75f};

    public interface ColorCallback {
        void onDialogDismissed(ColorPickerDialog dialog);

        void onColorSelected(ColorPickerDialog dialog, int color);
    }

    /**
     * Serializable so the whole builder can travel in the fragment arguments and be read back
     * after the fragment is recreated.
     */
    public static class Builder implements Serializable {
        public int dialogTitle;
        /** Without the slider a pick is opaque. */
        public boolean showAlphaSlider;
        public int color = Color.BLACK;
        public boolean showColorShades;
        /** Presets and the hex field share one view, so there is no presets button to hide. */
        public boolean allowPresets = true;
        public String tag;

        public Builder(Context context, int dialogTitle) {
            this.dialogTitle = dialogTitle;
        }

        public void show(FragmentActivity activity) {
            ColorPickerDialog dialog = new ColorPickerDialog();
            Bundle args = new Bundle();
            // The builder is not copied into fields; getBuilder reads the options back from the
            // arguments on every access.
            args.putSerializable("builder", this);
            dialog.setArguments(args);
            dialog.show(activity.getSupportFragmentManager(), tag);
        }
    }

    public int color;
    public EditText hex;
    public LinearLayout shades;

    public Builder getBuilder() {
        return (Builder) getArguments().getSerializable("builder");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Builder builder = getBuilder();
        Context context = getActivity();
        // 40dp converted to pixels serves as the swatch size, and half of it as the padding. At
        // density 2.0 that gives 80px swatches and 40px padding.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(size / 2, size / 2, size / 2, 0);
        GridLayout presets = new GridLayout(context);
        presets.setColumnCount(7);
        for (int preset : PRESETS) {
            presets.addView(swatch(preset, size));
        }
        content.addView(presets);
        shades = new LinearLayout(context);
        content.addView(shades);
        hex = new EditText(context);
        hex.setSingleLine();
        content.addView(hex);
        // select writes into hex and shades, so it must come after both views exist. It fills the
        // field and, when shades are enabled, the row with the starting colour.
        select(builder.color);
        // OK routes through pick, while Cancel has no listener. Either way, closing the dialog
        // reaches onDismiss.
        return new AlertDialog.Builder(context)
                .setTitle(builder.dialogTitle)
                .setView(content)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> pick())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    View swatch(int color, int size) {
        View view = new View(getActivity());
        view.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        view.setBackgroundColor(color);
        // The content description gives the colour as eight hex digits: 0xFF2196F3 reads as
        // #FF2196F3.
        view.setContentDescription(String.format("#%08X", color));
        // The lambda captures this swatch's own colour, so tapping a shade selects that shade and
        // rebuilds the row around it.
        view.setOnClickListener(v -> select(color));
        return view;
    }

    /** Makes a colour the current one: the hex field shows it and the shades row follows it. */
    public void select(int color) {
        this.color = color;
        // Without the alpha slider the alpha byte is masked off, so 0x80FF0000 shows as #FF0000.
        hex.setText(getBuilder().showAlphaSlider ? String.format("#%08X", color)
                : String.format("#%06X", color & 0xFFFFFF));
        if (getBuilder().showColorShades) {
            shades.removeAllViews();
            for (float shade : SHADES) {
                // Shade swatches are 32dp, smaller than the 40dp presets.
                int size = (int) (32 * getResources().getDisplayMetrics().density);
                // Shade 0.25 on a colour blends it a quarter of the way to white, and shade -0.5
                // blends it halfway to black.
                shades.addView(swatch(shade < 0 ? ColorUtils.blendARGB(color, Color.BLACK, -shade)
                        : ColorUtils.blendARGB(color, Color.WHITE, shade), size));
            }
        }
    }

    /** Reports the colour in the hex field, or the current one when the field does not parse. */
    public void pick() {
        try {
            // Color.parseColor accepts #RRGGBB, #AARRGGBB and some colour names. Any other text
            // throws IllegalArgumentException, which leaves the last selected colour in place.
            color = Color.parseColor(hex.getText().toString().trim());
        } catch (IllegalArgumentException e) {
            // keeps the current colour
        }
        if (!getBuilder().showAlphaSlider) {
            // Forces alpha to 0xFF, so #80FF0000 typed without the slider is still reported as
            // 0xFFFF0000.
            color |= 0xFF000000;
        }
        // Only an activity that implements ColorCallback hears of the pick; otherwise the chosen
        // colour goes nowhere.
        if (getActivity() instanceof ColorCallback) {
            ((ColorCallback) getActivity()).onColorSelected(this, color);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including Cancel, back and after OK, so the callback gets
        // onDialogDismissed even when no colour was selected.
        if (getActivity() instanceof ColorCallback) {
            ((ColorCallback) getActivity()).onDialogDismissed(this);
        }
    }
}
