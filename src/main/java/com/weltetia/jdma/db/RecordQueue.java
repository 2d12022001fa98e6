/*
 * Supplies pending records to RecordWriter, which deletes what it stored, then commits.
 */
package com.weltetia.jdma.db;

import com.weltetia.jdma.session.ReportData;

import java.util.Vector;

public interface RecordQueue {

    Vector<ReportData> getPendingRecords();

    long deleteRecords(int max);

    long getLastTime();

    void commit();

}
