/*
 * Pairs a point string with a SetsDTO, which starts as a new instance rather than null.
 */
package hr.obdedor.mobileonebaku.model;

import hr.obdedor.mobileonebaku.dto.SetsDTO;

public class Score {
    public String Point;
    public SetsDTO Sets = new SetsDTO();
}
