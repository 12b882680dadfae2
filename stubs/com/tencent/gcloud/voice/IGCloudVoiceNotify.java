/*
 * Stand-in for the GVoice engine's notify interface (no registry serves the engine):
 * only the callbacks that the stand-in engine calls.
 */
package com.tencent.gcloud.voice;

public interface IGCloudVoiceNotify {
    void OnUploadFile(int status, String filePath, String fileID);

    void OnDownloadFile(int status, String filePath, String fileID);

    void OnPlayRecordedFile(int status, String filePath);
}
