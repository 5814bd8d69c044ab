/*
 * Plain holder for a treatment area id and five long time values. It is filled through setters
 * after the no-argument constructor, which leaves every field at 0; no value is checked or derived
 * here.
 */
package hr.obdedor.mobileonebaku.model;

public class MedicalUsageItem {

    private int treatmentArea;
    private long changeOverTime1;
    private long changeOverTime2;
    private long treatmentTime;
    private long crampingTime1;
    private long crampingTime2;

    public MedicalUsageItem() {
    }

    public int getTreatmentArea() {
        return treatmentArea;
    }

    public void setTreatmentArea(int treatmentArea) {
        this.treatmentArea = treatmentArea;
    }

    public long getChangeOverTime1() {
        return changeOverTime1;
    }

    public void setChangeOverTime1(long changeOverTime1) {
        this.changeOverTime1 = changeOverTime1;
    }

    public long getChangeOverTime2() {
        return changeOverTime2;
    }

    public void setChangeOverTime2(long changeOverTime2) {
        this.changeOverTime2 = changeOverTime2;
    }

    public long getTreatmentTime() {
        return treatmentTime;
    }

    /**
     * Writes treatmentTime, which getTreatmentTime reads; the setter's name differs from the
     * getter's, so a search for setTreatmentTime finds nothing.
     */
    public void setMedicalTreatmentTime(long mtoTime) {
        this.treatmentTime = mtoTime;
    }

    public long getCrampingTime1() {
        return crampingTime1;
    }

    public void setCrampingTime1(long crampingTime1) {
        this.crampingTime1 = crampingTime1;
    }

    public long getCrampingTime2() {
        return crampingTime2;
    }

    public void setCrampingTime2(long crampingTime2) {
        this.crampingTime2 = crampingTime2;
    }
}
