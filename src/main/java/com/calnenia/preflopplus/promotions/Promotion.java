/*
 * A mutable holder for a promotion: a code, a label, two long millisecond values, a status and the
 * app it targets, with a getter and setter for each field. PromotionService builds one from the
 * server's JSON reply through JsonHandler.fromJson and logs it through toString.
 */
package com.calnenia.preflopplus.promotions;

public class Promotion {

    private String code;
    private String label;
    private long durationInMs;
    private long startTimeExpirationInMsFromEpoch;
    private PromotionStatus status;
    private PromotionApp app;

    /**
     * The no-argument constructor leaves every field at its default: null for the references and
     * zero for both longs.
     */
    public Promotion() {}

    /**
     * Copies each argument into its field unchanged, with no checks, so nulls and negative values
     * are kept as given.
     */
    public Promotion(final String code, final String label, final long durationInMs, final long startTimeExpirationInMsFromEpoch, final PromotionStatus status,
                     final PromotionApp app) {
        this.app = app;
        this.code = code;
        this.label = label;
        this.durationInMs = durationInMs;
        this.startTimeExpirationInMsFromEpoch = startTimeExpirationInMsFromEpoch;
        this.status = status;
    }

    public PromotionApp getApp() {
        return app;
    }

    public void setApp(final PromotionApp app) {
        this.app = app;
    }

    public String getCode() {
        return code;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public long getDurationInMs() {
        return durationInMs;
    }

    public void setDurationInMs(final long durationInMs) {
        this.durationInMs = durationInMs;
    }

    public long getStartTimeExpirationInMsFromEpoch() {
        return startTimeExpirationInMsFromEpoch;
    }

    public void setStartTimeExpirationInMsFromEpoch(final long startTimeExpirationInMsFromEpoch) {
        this.startTimeExpirationInMsFromEpoch = startTimeExpirationInMsFromEpoch;
    }

    public PromotionStatus getStatus() {
        return status;
    }

    public void setStatus(PromotionStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, with quotes around code and label; unset enum
        // fields print as null.
        return "{" +
                "code='" + code + '\'' +
                ", label='" + label + '\'' +
                ", durationInMs=" + durationInMs +
                ", startTimeExpirationInMsFromEpoch=" + startTimeExpirationInMsFromEpoch +
                ", status=" + status +
                ", app=" + app +
                '}';
    }
}
