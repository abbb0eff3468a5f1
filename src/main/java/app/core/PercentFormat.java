package app.core;

import java.text.DecimalFormat;
import java.text.FieldPosition;

/**
 * Axis label format for minute values shown in hours: the value is divided by 60 and, like the
 * stacked bar charts' own labels, shown without its sign, so -120 reads as 2 on the left side.
 */
public class PercentFormat extends DecimalFormat {

    public PercentFormat(String pattern) {
        super(pattern);
    }

    @Override
    public StringBuffer format(double number, StringBuffer result, FieldPosition fieldPosition) {
        return super.format(Math.abs(number) / 60d, result, fieldPosition);
    }

    @Override
    public StringBuffer format(long number, StringBuffer result, FieldPosition fieldPosition) {
        return super.format(Math.abs(number) / 60d, result, fieldPosition);
    }
}
