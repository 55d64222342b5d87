/*
 * A TextView that shows a value followed by a unit, with the value and the unit drawn at separate
 * absolute text sizes through spans. The text is coloured either flat or with a vertical
 * two-colour gradient. setStatus picks the colour pair, and run applies it to the paint, building
 * a LinearGradient only when the colours or the height changed. updateShader posts run while the
 * view has no measured height yet, and onSizeChanged reruns it on height changes. The last value
 * is kept in rawValue, so changing only the unit redraws the same value.
 */
package com.quamedex.tpms.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.StringRes;

import com.quamedex.tpms.R;
import org.joor.Reflect;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 支持渐变文字以及单位与数值大小不同
 */
public class ValueStatusView extends TextView implements Runnable {

    /**
     * -1 is also the int for opaque white, so a normal colour left unset draws white text.
     */
    private static final int UNSET_COLOR = -1;
    private static final int DEFAULT_WARNING_START_COLOR = Color.parseColor("#FBDA61");
    private static final int DEFAULT_WARNING_END_COLOR = Color.parseColor("#F76B1C");

    private String unit = null;
    private String defaultUnit = null;
    /**
     * Holds the last non-null value. setValue(null) keeps it and shows emptyValue instead.
     */
    private String rawValue = null;
    private String emptyValue = null;
    /**
     * setText is skipped when the composed text equals this one, for example the same value and
     * the same unit.
     */
    private String lastText = null;
    /**
     * The constructor reads this from TextView's private field, so setText keeps the buffer type
     * set by the attributes.
     */
    private BufferType bufferType = BufferType.NORMAL;
    private StringBuilder textBuilder = new StringBuilder();
    /**
     * 数值字体大小
     */
    private int valueTextSize;

    /**
     * 单位字体大小
     */
    private int unitTextSize;

    /**
     * 警告时的颜色
     */
    private int warningStartColor = DEFAULT_WARNING_START_COLOR;
    private int warningEndColor = DEFAULT_WARNING_END_COLOR;

    /**
     * 普通时的颜色
     */
    private int normalColor = UNSET_COLOR;

    /**
     * 渐变的色值
     */
    private int gradientStartColor = UNSET_COLOR;
    private int gradientEndColor = UNSET_COLOR;
    /**
     * These are the colours the current gradient was built with. They start as {0, 0}.
     */
    private int[] gradientColors = new int[2];
    /**
     * The end colour is reached at 80% of the height, and CLAMP holds it over the remaining 20%.
     */
    private float[] gradientStops = new float[]{0, 0.8f};
    private LinearGradient gradient;
    /**
     * -1 differs from any measured height, so the first gradient run always builds one.
     */
    private int gradientHeight = -1;

    private String tag = null;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATUS_NORMAL, STATUS_WARNING, STATUS_NO_SIGNAL})
    public @interface ValueStatusAnnotation {
    }

    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_WARNING = 2;
    public static final int STATUS_NO_SIGNAL = 3;

    public ValueStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The jOOR reflection depends on the platform TextView having a field with exactly this
        // name.
        bufferType = (BufferType) Reflect.on(this).field("mBufferType").get();
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ValueStatusView);
        // Styleable indexes are used directly: 5 value, 1 empty value, 3 unit, 0 default unit, 6
        // and 4 the value and unit sizes, 8 and 7 the warning colours, 2 the normal colour.
        rawValue = arr.getString(5);
        emptyValue = arr.getString(1);
        if (emptyValue == null) emptyValue = "";
        unit = arr.getString(3);
        if (unit == null) unit = "";
        defaultUnit = arr.getString(0);
        if (defaultUnit == null) defaultUnit = "";
        valueTextSize = (int) arr.getDimension(6, getResources().getDimension(R.dimen.w_50));
        unitTextSize = (int) arr.getDimension(4, getResources().getDimension(R.dimen.w_36));
        warningStartColor = arr.getColor(8, warningStartColor);
        warningEndColor = arr.getColor(7, warningEndColor);
        normalColor = arr.getColor(2, normalColor);
        arr.recycle();
        // When no value attribute is given, emptyValue is shown, but rawValue stays null.
        setValue(rawValue == null ? emptyValue : rawValue);
        // The status is set last, so the colours read from the attributes are already in place.
        setStatus(STATUS_NORMAL);
    }

    public void setUnit(String unitString) {
        unit = unitString;
        // If rawValue is still null, setValue shows emptyValue with the new unit.
        setValue(rawValue);
    }

    public void setValueWithUnit(String valueString, String unitString) {
        unit = unitString;
        setValue(valueString);
    }

    public void setValue(String valueString) {
        if (null != valueString) {
            rawValue = valueString;
        }
        if (null == valueString) {
            valueString = emptyValue;
        }
        textBuilder.setLength(0);
        // The constructor makes unit non-null, so defaultUnit is used only after a caller passes a
        // null unit. For example, "2.5" with "bar" gives "2.5bar": the value span covers 0 to 3
        // and the unit span 3 to 6.
        String text = textBuilder.append(valueString).append(unit != null ? unit : defaultUnit).toString();
        if (lastText == null || !lastText.equals(text)) {
            lastText = text;
            Spannable wordToSpan = new SpannableString(text);
            wordToSpan.setSpan(new AbsoluteSizeSpan(valueTextSize), 0, valueString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            wordToSpan.setSpan(new AbsoluteSizeSpan(unitTextSize), valueString.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(wordToSpan, bufferType);
        }
    }

    public void setStringResValue(@StringRes int resId) {
        setValue(getResources().getString(resId));
    }

    public void setTAG(String TAG) {
        tag = TAG;
    }

    @Override
    public void run() {
        Paint textPaint = getPaint();
        // Equal colours give flat text with no shader. STATUS_NORMAL and STATUS_NO_SIGNAL always
        // take this path, because both ends are normalColor.
        if (gradientStartColor == gradientEndColor) {
            textPaint.setShader(null);
            setTextColor(gradientStartColor);
            return;
        }
        // The gradient is rebuilt only when the colours or the height change. Otherwise the earlier
        // instance is reused.
        if (gradientColors[0] != gradientStartColor || gradientColors[1] != gradientEndColor
                || gradientHeight != getMeasuredHeight()) {
            gradientColors[0] = gradientStartColor;
            gradientColors[1] = gradientEndColor;
            gradientHeight = getMeasuredHeight();
            // The gradient runs top to bottom over the measured height. Its x range is 0 to 0.
            gradient = new LinearGradient(0, 0,
                    0, getMeasuredHeight(),
                    gradientColors, gradientStops,
                    Shader.TileMode.CLAMP);
        }
        textPaint.setShader(gradient);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient is vertical, so only a height change requires rebuilding it.
        if (h != oldh) {
            run();
        }
    }

    private void updateShader() {
        // Before the first layout the height is 0, so run is posted to the view's message queue.
        // onSizeChanged also reruns it once the view is laid out.
        if (getMeasuredHeight() == 0) {
            //延迟执行
            post(this);
        } else {
            run();
        }
    }

    public void setStatus(@ValueStatusAnnotation int status) {
        switch (status) {
            case STATUS_NORMAL:
                gradientStartColor = gradientEndColor = normalColor;
                break;
            case STATUS_WARNING:
                gradientStartColor = warningStartColor;
                gradientEndColor = warningEndColor;
                break;
            case STATUS_NO_SIGNAL:
                gradientStartColor = gradientEndColor = normalColor;
                // The default unit is restored and emptyValue is shown. emptyValue also overwrites
                // rawValue, so a later setUnit redraws the empty value.
                unit = defaultUnit;
                updateShader();
                setValue(emptyValue);
                // Returning here skips the invalidate below. setValue triggers a redraw through
                // setText only when the text changed.
                return;
        }
        updateShader();
        invalidate(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * Despite its name, the parameter is an int that is converted to its decimal string.
     */
    public void setValue(int valueString) {
        setValue(String.valueOf(valueString));
    }

    public void setValue(double valueString) {
        setValue(String.valueOf(valueString));
    }

    public void showNoSignal() {
        setStatus(STATUS_NO_SIGNAL);
    }
}
