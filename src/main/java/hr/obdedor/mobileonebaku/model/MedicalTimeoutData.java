/*
 * Holds the timestamps, flags and integer codes of one medical timeout record and lets Android
 * pass it between components as a Parcelable. writeToParcel turns all ten fields into one string
 * array in a fixed order. The Parcel constructor, reached through CREATOR, parses that array back
 * by index, so both must list the fields in the same order. The other constructor fills nine
 * fields and leaves forfeitPointsUntilNextCO false until its setter runs.
 */
package hr.obdedor.mobileonebaku.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MedicalTimeoutData implements Parcelable {

    /**
     * Android uses this factory to rebuild instances from a Parcel and to size typed arrays;
     * createFromParcel just delegates to the Parcel constructor.
     */
    public static final Creator<MedicalTimeoutData> CREATOR
            = new Creator<MedicalTimeoutData>() {
        @Override
        public MedicalTimeoutData createFromParcel(Parcel in) {
            return new MedicalTimeoutData(in);
        }

        @Override
        public MedicalTimeoutData[] newArray(int size) {
            return new MedicalTimeoutData[size];
        }
    };
    private int eventId;
    private long physioArrivalTime;
    private long evaluationStartTime;
    private long mtoStartTime;
    private long finishTime;
    private boolean changeoverOnly;
    private int status;
    private int treatment;
    private boolean cramping;
    private boolean forfeitPointsUntilNextCO;

    /**
     * Callers that need the forfeit flag set must call setForfeitPointsUntilNextCO after
     * construction, because this constructor has no parameter for it.
     */
    public MedicalTimeoutData(int eventId, long physioArrivalTime,
                                     long evaluationStartTime, long  mtoStartTime, long finishTime,
                                     boolean changeoverOnly, int status, int treatment, boolean cramping) {
        this.eventId = eventId;
        this.physioArrivalTime = physioArrivalTime;
        this.evaluationStartTime = evaluationStartTime;
        this.mtoStartTime = mtoStartTime;
        this.finishTime = finishTime;
        this.changeoverOnly = changeoverOnly;
        this.status = status;
        this.treatment = treatment;
        this.cramping = cramping;
    }

    public MedicalTimeoutData(Parcel in) {
        // readStringArray fills a caller-supplied array, so its length must equal the ten strings
        // writeToParcel writes; adding a field means changing both places.
        String[] data = new String[10];

        in.readStringArray(data);

        // Indices follow writeToParcel's order: 0 is the event id, 1 to 4 are the four times, 5 is
        // changeoverOnly, 6 is status, 7 is treatment, 8 is cramping and 9 is the forfeit flag. A
        // non-numeric string at an int or long index throws NumberFormatException.
        eventId = Integer.parseInt(data[0]);
        physioArrivalTime = Long.parseLong(data[1]);
        evaluationStartTime = Long.parseLong(data[2]);
        mtoStartTime = Long.parseLong(data[3]);
        finishTime = Long.parseLong(data[4]);
        // Boolean.valueOf yields true only for "true", ignoring case, so any other text, including
        // null, reads as false.
        changeoverOnly = Boolean.valueOf(data[5]);
        status = Integer.parseInt(data[6]);
        treatment = Integer.parseInt(data[7]);
        cramping = Boolean.valueOf(data[8]);
        forfeitPointsUntilNextCO = Boolean.valueOf(data[9]);
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public long getPhysioArrivalTime() {
        return physioArrivalTime;
    }

    public void setPhysioArrivalTime(long physioArrivalTime) {
        this.physioArrivalTime = physioArrivalTime;
    }

    public long getEvaluationStartTime() {
        return evaluationStartTime;
    }

    public void setEvaluationStartTime(long evaluationStartTime) {
        this.evaluationStartTime = evaluationStartTime;
    }

    public long getMtoStartTime() {
        return mtoStartTime;
    }

    public void setMtoStartTime(long mtoStartTime) {
        this.mtoStartTime = mtoStartTime;
    }

    public boolean isChangeoverOnly() {
        return changeoverOnly;
    }

    public void setChangeoverOnly(boolean changeoverOnly) {
        this.changeoverOnly = changeoverOnly;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each value becomes text by concatenation with "". For example, an mtoStartTime of 1500
        // becomes "1500" and a true flag becomes "true", and the Parcel constructor parses each
        // back from the same index.
        dest.writeStringArray(new String[]{
                eventId + "",
                physioArrivalTime + "",
                evaluationStartTime + "",
                mtoStartTime + "",
                finishTime + "",
                changeoverOnly + "",
                status + "",
                treatment + "",
                cramping + "",
                forfeitPointsUntilNextCO + "",
        });
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTreatment() {
        return treatment;
    }

    public void setTreatment(int treatment) {
        this.treatment = treatment;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public void setCramping(boolean crampingIn) {
        cramping = crampingIn;
    }

    public boolean isCramping() {
        return cramping;
    }

    public boolean isForfeitPointsUntilNextCO() {
        return forfeitPointsUntilNextCO;
    }

    public void setForfeitPointsUntilNextCO(boolean forfeitPointUntilNextCO) {
        this.forfeitPointsUntilNextCO = forfeitPointUntilNextCO;
    }
}
