/*
 * Reports an upload's outcome for a SpaceLocation: success alone, or failure together with its
 * exception.
 */
package com.cybezo.file.upload.external.processor;

import com.cybezo.model.space.SpaceLocation;

public interface IExternalUploadView {
    void onUploadFailed(SpaceLocation location, Exception e);

    void onUploadSuccess(SpaceLocation location);
}
