/*
 * Four codes, 1 to 4, pairing server or receiver with a win or an error.
 */
package hr.obdedor.mobileonebaku.constants;

public class ErrorWinSelectionType {
    public static final int serverWin = 1;
    public static final int serverError = 2;
    public static final int receiverWin = 3;
    public static final int receiverError = 4;
}
