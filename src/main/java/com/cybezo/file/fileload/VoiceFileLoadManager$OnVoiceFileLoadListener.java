package com.cybezo.file.fileload;

import com.cybezo.model.Comment;
import com.cybezo.net.NetworkException;

public interface VoiceFileLoadManager$OnVoiceFileLoadListener {
    void onVoiceFileLoaded(Comment comment, String filePath, boolean isDownload);

    void onVoiceFileLoadFailed(NetworkException e);
}
