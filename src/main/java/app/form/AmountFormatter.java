/*
 * Parses a numeric string and formats its rounded whole part with digit grouping; in an English
 * locale "1234567.8" gives "1,234,568".
 */
package app.form;

import java.text.DecimalFormat;

public final class AmountFormatter {
  public static String formatAmount(String amount) {
    DecimalFormat decimalFormat = new DecimalFormat(",###");
    return decimalFormat.format(Double.parseDouble(amount));
  }
}
