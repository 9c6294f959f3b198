package com.cybezo.file.collab;

/**
 * Kinds of collaboration change a CollabEvent can report.
 */
public enum CollabEvent$Type {
        send_collab_success,//发起协作成功
        exit_collab,//退出协作
        remove_collaber,//移除协作者
        edit_collaber;//编辑协作者
    }
