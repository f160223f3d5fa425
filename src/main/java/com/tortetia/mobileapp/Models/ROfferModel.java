package com.tortetia.mobileapp.Models;

import java.util.ArrayList;

/**
 * Gson model of the R-offer reply: the offers of one number and operator.
 */
public class ROfferModel {
    private ArrayList<RecordsModel> records;

    public ArrayList<RecordsModel> getRecords() {
        return records;
    }
}
