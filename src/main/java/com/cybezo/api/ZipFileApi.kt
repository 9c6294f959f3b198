/*
 * Builds NetParams request descriptions for four archive endpoints: listing entries inside a
 * stored zip file, preparing an unzip, preparing a save of entries to a destination, and reading a
 * save status by task id. Each builder chains the path, the HTTP method and the parameters on a
 * NetParams builder, then sets the DataTypes response class, so the caller gets a NetParams typed
 * to that response. The builders share only the path constants and keep no state.
 */
package com.cybezo.api

import com.cybezo.model.DataTypes
import com.cybezo.net.scene.NetApi
import com.cybezo.net.scene.NetParams

class ZipFileApi : NetApi() {

    companion object {
        val fileListPath = "/zip_file/file_list"
        val prepareUnzipPath = "/zip_file/prepare_unzip"
        val saveStatusPath = "/zip_file/get_save_status"
        val prepareSaveToPath = "/zip_file/prepare_save_to"

        /**
         * Optional ids are filtered by value, not by nullability, so zero or negative means
         * absent. For example, file_version_id=0, from_review_id=0, parent_id=12 and page_number=2
         * sends file_id, page_number=2, parent_id=12 and page_size=30.
         */
        fun buildZipFileListParams(file_id: Long, file_version_id: Long, from_review_id: Long, parent_id: Long, page_number: Int): NetParams<DataTypes.ZipFileListResponse> {
            val builder = NetParams.newBuilder()
                    .path(fileListPath)
                    .get()
                    .queryParam("file_id", file_id)
                    .queryParam("page_number", page_number)
            if (file_version_id > 0) {
                builder.queryParam("file_version_id", file_version_id)
            }
            if (from_review_id > 0) {
                builder.queryParam("from_review_id", from_review_id)
            }
            if (parent_id > 0) {
                builder.queryParam("parent_id", parent_id)
            }
            // Page size is fixed at 30 and callers cannot change it.
            builder.queryParam("page_size", 30)
            return builder.responseType(DataTypes.ZipFileListResponse::class.java).build()
        }

        fun buildPrepareUnzipParams(file_id: Long, file_version_id: Long? = null): NetParams<DataTypes.PrerareUnzipResponse> {
            val builder = NetParams.newBuilder()
                    .path(prepareUnzipPath)
                    .get()
                    .queryParam("file_id", file_id)
            // Here only null leaves the version out; a version of 0 would still be sent.
            if (file_version_id != null) {
                builder.queryParam("file_version_id", file_version_id)
            }
            return builder.responseType(DataTypes.PrerareUnzipResponse::class.java)
                    .build()
        }

        /**
         * This is a POST: the file and version go in the query string, while the destination ids
         * and the entry selection go in the body.
         */
        fun buildPrepareSaveToParams(file_id: Long, file_version_id: Long?, department_id: Long?, folder_id: Long?, inner_ids: LongArray?): NetParams<DataTypes.PrerareSaveToResponse> {
            val builder = NetParams.newBuilder()
                    .path(prepareSaveToPath)
                    .post()
                    .queryParam("file_id", file_id)
            if (file_version_id != null) {
                builder.queryParam("file_version_id", file_version_id)
            }
            if (department_id != null) {
                builder.bodyParam("department_id", department_id)
            }
            if (folder_id != null) {
                builder.bodyParam("folder_id", folder_id)
            }
            // inner_ids is always in the body; a null argument is sent as an empty array.
            if (inner_ids != null) {
                builder.bodyParam("inner_ids", inner_ids)
            } else {
                builder.bodyParam("inner_ids", LongArray(0))
            }
            return builder.responseType(DataTypes.PrerareSaveToResponse::class.java).build()
        }

        fun buildSaveStatusParams(task_id: String): NetParams<DataTypes.SaveStatusResponse> {
            return NetParams.newBuilder()
                    .path(saveStatusPath)
                    .get()
                    .queryParam("task_id", task_id)
                    .responseType(DataTypes.SaveStatusResponse::class.java)
                    .build()
        }
    }
}
