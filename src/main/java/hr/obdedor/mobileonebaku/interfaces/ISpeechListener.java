/*
 * Callbacks receiving a list of result strings and a single text string.
 */
package hr.obdedor.mobileonebaku.interfaces;

import java.util.ArrayList;

public interface ISpeechListener {

    public void setResults(ArrayList<String> results);
    public void setText(String text);
}
