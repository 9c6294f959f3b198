package com.cybezo.model;

import java.io.Serializable;
import java.util.List;

public  class DataTypes$CommentItemBundle implements Serializable {
    public List<Comment> comments;
    public int comment_count;
    public boolean is_owned_collab_folder;
    public boolean is_invited_collab_folder;

    public static boolean isVoice(Comment comment) {
        if ((comment.voice_storage_path_ogg != null && !"".equals(comment.voice_storage_path_ogg)) || (comment.voice_storage_path_mp3 != null && !"".equals(comment.voice_storage_path_mp3)) || comment.is_voice) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isCollaberFile() {
        return this.is_invited_collab_folder || this.is_owned_collab_folder;
    }
}
