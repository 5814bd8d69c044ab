package hr.obdedor.mobileonebaku.model;

import java.util.ArrayList;

/**
 * Holds at most one item per treatment area, but only while items are added through addItem.
 */
public class MedicalUsageList {
    private ArrayList<MedicalUsageItem> items = new ArrayList<>();

    public MedicalUsageList() {
    }

    public ArrayList<MedicalUsageItem> getItems() {
        return items;
    }

    /**
     * The given list is used as is, and duplicate areas in it are not removed.
     */
    public void setItems(ArrayList<MedicalUsageItem> items) {
        this.items = items;
    }

    /**
     * Gets single medical timeout with specified treatment area.
     *
     * @param id Treatment area id that identifies medical timeout
     * @return medical timeout item or null if none was found
     */
    public MedicalUsageItem getItem(int id) {
        // The first match in list order wins.
        for (MedicalUsageItem mt : items) {
            if (mt.getTreatmentArea() == id) {
                return mt;
            }
        }
        return null;
    }

    /**
     * Inserts medical timeout item to this list. Old medical timeouts with same treatment
     * area will be removed from this list and new one will be added.
     *
     * @param mtItem Medical timeout to be added
     */
    public void addItem(MedicalUsageItem mtItem) {
        //remove old medical timeouts with same treatment area.
        for (MedicalUsageItem item : items) {
            if (item.getTreatmentArea() == mtItem.getTreatmentArea()) {
                // The break is required, because removing inside a for-each would throw
                // ConcurrentModificationException on the next step. Only the first match is
                // removed, and the new item goes to the end.
                items.remove(item);
                break;
            }
        }
        //put new medical timeout item into list.
        items.add(mtItem);
    }
}
