/*
 * Holds one bin's location fields and stock figures as a plain bean that only stores and returns
 * values. The six text fields start as empty strings, the availability flag as false and the three
 * quantities as 0.0, so a new instance returns no null until a setter is passed null.
 */
package com.talrorel.mobilepos.Object;

/**
 * This class provides Model of Bin Info.
 */
public class BinInfo {
    private String bin = "";
    private String area = "";
    private String binZone = "";
    private String level = "";
    private String type = "";
    private String path = "";
    /**
     * This is a Boolean object, so the getter returns whatever was set, including null, and
     * callers that unbox it must allow for that.
     */
    private Boolean availability = false;
    private Double onHand = 0.0;
    private Double committed = 0.0;
    /**
     * This is stored separately from onHand and committed. Nothing here computes it from them, so
     * the code that fills the object decides whether the three agree.
     */
    private Double available = 0.0;

    public String getBin() {
        return bin;
    }
    public void setBin(String bin) {
        this.bin = bin;
    }

    public String getArea() {
        return area;
    }
    public void setArea(String area) {
        this.area = area;
    }

    public String getBinZone() {
        return binZone;
    }
    public void setBinZone(String binZone) {
        this.binZone = binZone;
    }

    public String getLevel() {
        return level;
    }
    public void setLevel(String level) {
        this.level = level;
    }

    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }

    public Boolean getAvailability() {
        return availability;
    }
    public void setAvailability(Boolean availability) {
        this.availability = availability;
    }

    public Double getOnHand() {
        return onHand;
    }
    public void setOnHand(Double onHand) {
        this.onHand = onHand;
    }

    public Double getCommitted() {
        return committed;
    }
    public void setCommitted(Double committed) {
        this.committed = committed;
    }

    public Double getAvailable() {
        return available;
    }
    public void setAvailable(Double available) {
        this.available = available;
    }
}
