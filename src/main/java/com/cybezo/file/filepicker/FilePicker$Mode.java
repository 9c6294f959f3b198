package com.cybezo.file.filepicker;

public enum FilePicker$Mode {
    file, folder, all
}
