package com.ixlalor.chat.live.model;

/**
 * One seat, holding the id of its view, the id of its occupant and a vacancy flag.
 */
public class Seat {
    private int seatViewId;
    /**
     * The constructor does not set this, so it stays 0 until setUserId is called.
     */
    private int userId;

    private boolean isVacant;

    public Seat(int seatViewId, boolean isVacant) {
        this.seatViewId = seatViewId;
        this.isVacant = isVacant;
    }

    public int getSeatViewId() {
        return seatViewId;
    }

    public void setSeatViewId(int seatViewId) {
        this.seatViewId = seatViewId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean isVacant() {
        return isVacant;
    }

    /**
     * Does not touch userId, so callers must keep the vacancy flag and occupant in step.
     */
    public void setVacant(boolean vacant) {
        isVacant = vacant;
    }
}
