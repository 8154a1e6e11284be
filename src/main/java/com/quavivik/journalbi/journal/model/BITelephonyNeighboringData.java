/*
 * Holds one neighbouring cell's CID, LAC and signal value, serialised under the upper-case keys
 * "CID", "LAC" and "BSSS". BITelephonyData creates each instance through the constructor, passing
 * a signal value that has already been converted from rssi.
 */
package com.quavivik.journalbi.journal.model;

import com.google.gson.annotations.SerializedName;

public class BITelephonyNeighboringData {

    @SerializedName("CID")
    private int mCID;

    @SerializedName("LAC")
    private int mLAC;

    @SerializedName("BSSS")
    private int mBSSS;

    public BITelephonyNeighboringData(int CID, int LAC, int BSSS) {

        mCID = CID;
        mLAC = LAC;
        mBSSS = BSSS;
    }

    public int getBSSS() {

        return mBSSS;
    }

    public int getCID() {

        return mCID;
    }

    public int getLAC() {

        return mLAC;
    }

    public void setBSSS(int BSSS) {

        mBSSS = BSSS;
    }

    public void setCID(int CID) {

        mCID = CID;
    }

    public void setLAC(int LAC) {

        mLAC = LAC;
    }
}
