/*
 * Keeps the running count of memorized ayas in the dashboard preference file and derives a
 * percentage of a fixed total of 6236.
 */
package com.taldevel.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DashboardStorage {
    private SharedPreferences preferences;
    private Context context;
    private final String totalAayaMemorized = "totalAayaMemorized";
    private final int totalAayaAvailable = 6236;

    public DashboardStorage(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(Constant.Storage.STORAGE_DASHBOARD, Context.MODE_PRIVATE);
    }

    public void incrementTotalAayaMemorized() {
        addTotalAayaMemorized(1);
    }

    public void decrementTotalAayaMemorized() {
        addTotalAayaMemorized(-1);
    }

    /**
     * Reads the count, adds to it and writes it back. The in-memory value changes at once, and
     * apply() writes to disk in the background. The sum is stored as it is, with no bound at zero
     * or at the total.
     */
    public void addTotalAayaMemorized(int add) {
        int pre = getTotalAayaMemorized();
        Log.d("aaya pre", pre + "");
        int post = pre + add;
        Log.d("aaya post", post + "");
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(totalAayaMemorized, post);
        editor.apply();
    }

    public int getTotalAayaMemorized() {
        return preferences.getInt(totalAayaMemorized, 0);
    }

    /**
     * Divides as floats, multiplies by 100 and rounds half up to one decimal: 100 memorized gives
     * 100 / 6236 × 100 ≈ 1.604, shown as 1.6.
     */
    public BigDecimal getTotalAayaMemorizedPercent() {
        return BigDecimal.valueOf((float) getTotalAayaMemorized() / (float) getTotalAayaAvailable() * 100).setScale(1, RoundingMode.HALF_UP);
    }

    public int getTotalAayaAvailable() {
        return totalAayaAvailable;
    }
}
