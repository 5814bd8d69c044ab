/*
 * Single callback notifying the implementer that a sub-item has changed.
 */
package hr.obdedor.mobileonebaku.interfaces;

public interface IMainActivity {

    public void subItemChanged();
}
