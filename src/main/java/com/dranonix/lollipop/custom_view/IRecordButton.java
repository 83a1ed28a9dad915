/*
 * Operations a RecordButton calls on the recorder that does the actual audio capture.
 */
package com.dranonix.lollipop.custom_view;

public interface IRecordButton {

    void ready();

    void start();

    void complete(float recordTime);

    void stop();

    void deleteOldFile();

    double getAmplitude();

    String getFilePath();
}
