/*
 * Stand-in for the GVoice engine, which no registry serves, in offline voice-message mode.
 * - Its voice-message server is replaced by a folder of the app's: an upload keeps the recording
 *   there under a new file id, and a download copies a known id's recording to the path given.
 * - The microphone and the speaker are devices, so they are plain stand-ins: recording creates
 *   the file at the path given, and playing a file ends at once.
 * As in the engine, results reach the notify object only from Poll().
 */
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GCloudVoiceEngine {
    public static final int UPLOAD_RECORD_DONE = 11;
    public static final int UPLOAD_RECORD_ERROR = 12;
    public static final int DOWNLOAD_RECORD_DONE = 13;
    public static final int DOWNLOAD_RECORD_ERROR = 14;
    public static final int PLAYFILE_DONE = 21;

    private static final GCloudVoiceEngine instance = new GCloudVoiceEngine();

    private File serverDir;
    private IGCloudVoiceNotify notify;
    private final List<Runnable> pending = new ArrayList<Runnable>();

    public static GCloudVoiceEngine getInstance() {
        return instance;
    }

    public int init(Context context, Activity activity) {
        serverDir = new File(context.getFilesDir(), "gvoice_server");
        serverDir.mkdirs();
        return 0;
    }

    public int SetAppInfo(String appID, String appKey, String openID) {
        return 0;
    }

    public int Init() {
        return 0;
    }

    public int SetMode(int mode) {
        return 0;
    }

    public int ApplyMessageKey(int msTimeout) {
        return 0;
    }

    public int SetNotify(IGCloudVoiceNotify notify) {
        this.notify = notify;
        return 0;
    }

    public int Poll() {
        List<Runnable> ready = new ArrayList<Runnable>(pending);
        pending.clear();
        for (Runnable callback : ready) {
            callback.run();
        }
        return 0;
    }

    public int StartRecording(String filePath) {
        try {
            new File(filePath).createNewFile();
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public int StopRecording() {
        return 0;
    }

    public int UploadRecordedFile(final String filePath, int msTimeout) {
        final String fileID = UUID.randomUUID().toString().replace("-", "");
        final boolean ok = copy(new File(filePath), new File(serverDir, fileID));
        pending.add(new Runnable() {
            public void run() {
                notify.OnUploadFile(ok ? UPLOAD_RECORD_DONE : UPLOAD_RECORD_ERROR, filePath, ok ? fileID : "");
            }
        });
        return 0;
    }

    public int DownloadRecordedFile(final String fileID, final String downloadFilePath, int msTimeout) {
        final boolean ok = copy(new File(serverDir, fileID), new File(downloadFilePath));
        pending.add(new Runnable() {
            public void run() {
                notify.OnDownloadFile(ok ? DOWNLOAD_RECORD_DONE : DOWNLOAD_RECORD_ERROR, downloadFilePath, fileID);
            }
        });
        return 0;
    }

    public int PlayRecordedFile(final String downloadFilePath) {
        pending.add(new Runnable() {
            public void run() {
                notify.OnPlayRecordedFile(PLAYFILE_DONE, downloadFilePath);
            }
        });
        return 0;
    }

    public int StopPlayFile() {
        return 0;
    }

    private static boolean copy(File from, File to) {
        try {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
