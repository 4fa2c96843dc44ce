/*
 * A mutable pair of a score value and a selection flag; both are set by the constructor and can be
 * changed later through setters.
 */
package com.lanlanex.carbontv.models;

public class CarbonScore {

    int carbonScore;
    boolean isSelected;

    public CarbonScore(int carbonScore, boolean isSelected){
        this.carbonScore = carbonScore;
        this.isSelected = isSelected;
    }

    public int getCarbonScore() {
        return carbonScore;
    }

    public void setCarbonScore(int carbonScore) {
        this.carbonScore = carbonScore;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
