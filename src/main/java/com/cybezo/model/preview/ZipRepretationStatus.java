package com.cybezo.model.preview;

/**
 * The steps the server goes through to list the content of an archive.
 */
public enum ZipRepretationStatus {
    not_started, started, download_completed, check_started, check_completed, extract_started, extract_processing,
    extract_completed
}
