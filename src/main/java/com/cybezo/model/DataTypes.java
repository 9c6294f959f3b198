/*
 * Holds the data classes for the server's answers, each a static nested class that is usually
 * filled field by field from JSON through Gson, so field names (or their SerializedName values)
 * are the wire keys. Most are plain holders, and many extend SimpleResponse to pick up its success
 * flag. A few add logic: converting one model into another (ActorWithItems to ProcessActor,
 * FileVersion to FileItem), flattening nested answers into lists (the department tree, enterprises
 * plus users into ExternalCoactor), filtering and sort mapping in BaseItems, and ISearchResult
 * adapters. No state is shared between the classes; each instance stands alone.
 */
package com.cybezo.model;

import android.text.TextUtils;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.item.RecentItem;
import com.cybezo.model.item.SearchItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageSearch;
import com.cybezo.model.process.CollectionItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.process.approval.ApprovalItem;
import com.cybezo.model.process.approval.ApprovalProcess;
import com.cybezo.model.process.review.ReviewFeed;
import com.cybezo.model.process.review.ReviewFileItem;
import com.cybezo.model.process.review.ReviewProcess;
import com.cybezo.model.process.review.TinyFileItem;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.model.sort.BaseItemSort;
import com.cybezo.model.sort.Sort;
import com.cybezo.model.user.Collaber;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.GroupContact;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserDetail;
import com.cybezo.model.zip.ZipInnerItem;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataTypes {

    /**
     * A collection-process actor together with the items it handed in; its private fields can only
     * be read back through getCollectionActor.
     */
    public static class ActorWithItems {

        private Contact actor;

        private long actor_id;

        private int actor_type;

        private long id;

        private long process_id;

        private int source;


        /**
         * These items are not carried into the ProcessActor built below; callers read them from
         * here.
         */
        public List<CollectionItem> process_items;

        /**
         * Builds a new ProcessActor on each call by copying the six actor fields, and always sets
         * hasFinished to true whatever the answer said. The Contact is assigned by reference, so
         * both objects point to the same contact.
         */
        public ProcessActor getCollectionActor(){
            ProcessActor processActor = new ProcessActor();
            processActor.actor_id= actor_id;
            processActor.actor_type =actor_type;
            processActor.id = id;
            processActor.actor = actor;
            processActor.process_id = process_id;
            processActor.source = source;
            processActor.hasFinished  =  true;
            return processActor;
        }
    }

    /**
     * Does not extend SimpleResponse, so it declares its own success field to read the same key.
     */
    public static class ApprovalFileListResponse implements Serializable {
        public boolean success;
        public int page_count;
        public List<ApprovalItem> items;
    }

    public static class ApprovalInfoResponse extends SimpleResponse implements Serializable{
        public ApprovalProcess process;
    }

    public static class AutoLoginResponse implements Serializable {
        /**
         * SerializedName ties the snake-case JSON keys to these camel-case fields. The Java names
         * can be renamed freely, but changing a value string stops that key from being read.
         */
        @SerializedName(value = "auth_key")
        public String authKey;
        @SerializedName(value = "client_id")
        public String clientId;
        @SerializedName(value = "expires_in")
        public long expiresIn;
    }

    /**
     * A page of a folder-like listing: items plus sort and collaboration flags. FolderItemBundle,
     * CollaberItemBundle and TrashListResponse reuse its fields and helpers.
     */
    public static class BaseItems implements Serializable, Cloneable{


        /**
         * A fixed serialVersionUID keeps Java-serialized instances readable across builds as long
         * as the field layout stays compatible; changing it makes earlier serialized copies fail
         * to load.
         */
        private static final long serialVersionUID = -1570462629251896525L;
        public String sort_by;
        public String sort_direction;
        /**
         * Either key fills this field, so answers that call the count total_count still land here.
         */
        @SerializedName(
                value = "children_count",
                alternate = {"total_count"}
        )
        public int children_count;
        public boolean is_invited_collab_folder;
        public boolean is_owned_collab_folder;
        public boolean is_external_collab_folder;
        public int page_count;
        public ArrayList<BaseItem> items;


        /**
         * A null list counts as zero items, unlike getItems, which returns null in that case.
         */
        public int getItemCount() {
            if (items != null) {
                return items.size();
            } else {
                return 0;
            }
        }

        /**
         * Passes false, so it hands back the live items list itself; changing the returned list
         * changes this bundle.
         */
        public List<BaseItem> getItems() {
            return this.getItems(false);
        }

        /**
         * With onlyFolder true, CollectionUtils.filter keeps only FolderItem instances. For
         * example, items [folder A, file B, folder C] give [A, C]. If items is null, the result is
         * null in both modes.
         */
        public List<BaseItem> getItems(boolean onlyFolder) {
            if (this.items != null) {
                if (onlyFolder) {
                    return CollectionUtils.filter(this.items, new CollectionUtils.Filter<BaseItem>() {
                        @Override
                        public boolean accept(BaseItem baseItem) {
                            return baseItem instanceof FolderItem;
                        }
                    });
                } else {
                    return this.items;
                }
            } else {
                return null;
            }
        }

        /**
         * Returns null unless both sort strings are non-empty. sort_by maps "date" to time, "name"
         * to name and "size" to size, and any other value falls back to time, so "modified" gives
         * Sort.Type.time. sort_direction goes to Enum.valueOf, which is case-sensitive and throws
         * IllegalArgumentException when it matches no Sort.Order constant.
         */
        public BaseItemSort getSort() {
            if (!TextUtils.isEmpty(this.sort_by) && !TextUtils.isEmpty(this.sort_direction)) {
                // Starting from time gives unrecognised sort_by values a defined type instead of
                // leaving it unset.
                Sort.Type type = Sort.Type.time;
                if ("date".equals(this.sort_by)) {
                    type = Sort.Type.time;
                } else if ("name".equals(this.sort_by)) {
                    type = Sort.Type.name;
                } else if ("size".equals(this.sort_by)) {
                    type = Sort.Type.size;
                }

                return BaseItemSort.create(type, Sort.Order.valueOf(this.sort_direction));
            } else {
                return null;
            }
        }
    }

    public static class BaseUrl implements Serializable {
        public boolean success;
        public String base_api_url;
        public String base_login_url;
    }

    public static class BookMarkAddResponse extends SimpleResponse{
        public BookMarkItem new_frequently_used_item;
    }

    public static class BookMarkListResponse extends SimpleResponse{
        public List<BookMarkItem> frequent_used_items;
        public int total_count;
        public boolean is_end;
    }

    public static class BookMarkSpaceInfoResponse extends SimpleResponse{
        public boolean has_own;
        public boolean has_collab;
    }

    public static class CaptchaStatusResponse extends SimpleResponse {
        public boolean need_captcha;
    }

    public static class CheckTwoStepResponse implements Serializable {
        public boolean two_step_verification;
    }

    /**
     * Alongside the public lists, collab_roles holds per-key role results in package-private
     * fields, so only code in this package can read them.
     */
    public static class CollabEditResponse extends SimpleResponse {
        public List<Collaber> collab_users_info;
        public List<Contact> reduce_coowner_permission_users;
        Map<String, RoleResponse> collab_roles;

        /**
         * Only nested here; its private constructor keeps other code from creating it, so it is
         * filled by reflective parsing.
         */
        static class RoleResponse {
            String final_role;
            String final_real_role;

            private RoleResponse() {
            }
        }
    }

    public static class CollabEnterpriseBundle implements Serializable {
        public int display_count;
        public List<User> users;
        public List<Enterprise> enterprises;
        public boolean success;

        public CollabEnterpriseBundle() {
        }

        /**
         * Wraps every non-null enterprise and then every non-null user in its own ExternalCoactor,
         * so each wrapper holds exactly one of the two and enterprises always come first. For
         * example, enterprises [E1, null] and users [U1] give [wrap(E1), wrap(U1)]. When both
         * lists are null, the result is a new empty list, never null.
         */
        public List<ExternalCoactor> getList() {
            ArrayList<ExternalCoactor> list = new ArrayList<>();
            ExternalCoactor externalCoactor;
            if (this.enterprises != null) {
                Iterator enterpriseIterator = this.enterprises.iterator();

                while(enterpriseIterator.hasNext()) {
                    Enterprise e = (Enterprise)enterpriseIterator.next();
                    if (e != null) {
                        externalCoactor = new ExternalCoactor();
                        externalCoactor.enterprise = e;
                        list.add(externalCoactor);
                    }
                }
            }
            if (this.users != null) {
                Iterator userIterator = this.users.iterator();

                while(userIterator.hasNext()) {
                    User u = (User)userIterator.next();
                    if (u != null) {
                        externalCoactor = new ExternalCoactor();
                        externalCoactor.user = u;
                        list.add(externalCoactor);
                    }
                }
            }

            return list;
        }
    }

    public static class CollabFolderItemBundle  extends SimpleResponse {
        public FolderItem item;
        public int accepted;
    }

    public static class CollabInfo implements Serializable {
        public String invite_email;
        public long user_id;
        public String role;
        public BaseItem item;
        public long id;
        public long owner_enterprise_id;
        public String invite_token;
        public int accepted;
        public long  user_enterprise_id;
        public String owner_enterprise_name;
    }

    public static class CollabMsgBundle implements Serializable {
        public Message message;
        public List<Message.CollabItemBundle> child_messages;
        public int total_message_count;
        public int page_number;
        public int page_count;
        public boolean success;
    }

    public static class CollaberEditer implements Serializable {
        public long collab_id;
        public String role;
    }

    /**
     * Declares its own serialVersionUID, so its serialized form is versioned separately from
     * BaseItems.
     */
    public static class CollaberItemBundle extends BaseItems implements Serializable{

        private static final long serialVersionUID = -8278173509109645629L;

    }

    public static class CollectionActorsWithItems {
        public boolean success;
        public List<ActorWithItems> process_actors;
    }

    public static class CollectionInfoResponse {

        public boolean success;
        public CollectionProcess process;

    }

    public static class CollectionListResponse {

        public List<CollectionProcess> processes;
        public int page_count;
        public boolean success;

    }

    public static class CollectionUploadResponse {
        public List<CollectionItem> process_items;
        public boolean success;
    }

    public static class CommentItemBundle implements Serializable {
        public List<Comment> comments;
        public int comment_count;
        public boolean is_owned_collab_folder;
        public boolean is_invited_collab_folder;

        /**
         * A comment counts as voice if either the ogg or the mp3 path is a non-empty string or
         * is_voice is set. For example, ogg "" with mp3 "a.mp3" and is_voice false gives true. The
         * comment itself must not be null.
         */
        public static boolean isVoice(Comment comment) {
            if ((comment.voice_storage_path_ogg != null && !"".equals(comment.voice_storage_path_ogg)) || (comment.voice_storage_path_mp3 != null && !"".equals(comment.voice_storage_path_mp3)) || comment.is_voice) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * A file is treated as collaborative if its folder was shared with the user or is owned as
         * a collaboration folder.
         */
        public boolean isCollaberFile() {
            return this.is_invited_collab_folder || this.is_owned_collab_folder;
        }
    }

    /**
     * A contact search result mixing contacts, groups and departments; it is exposed through
     * ISearchResult via getData, pageNumber, pageCount and keywords.
     */
    public static class ContactsItemBundle implements ISearchResult, Serializable {
        public int page_number;
        public int contacts_count;
        public int page_count;
        public ArrayList<Contact> contacts;
        public ArrayList<Group> groups;
        public ArrayList<Department> departments;
        public boolean has_more;
        public String keywords;

        public ContactsItemBundle() {
            this.contacts_count = 0;
        }

        /**
         * contacts must not be null, because its size seeds the counter; groups and departments
         * stay null.
         */
        public ContactsItemBundle(ArrayList<Contact> contacts) {
            this.contacts_count = contacts.size();
            this.contacts = contacts;
        }

        /**
         * Returns a new list, never null, so callers can change it without touching the bundle.
         */
        public ArrayList<Contact> getContactsList() {
            ArrayList<Contact> contacts = new ArrayList();
            if (this.contacts != null) {
                contacts.addAll(this.contacts);
            }

            return contacts;
        }

        /**
         * contacts must not be null. The counter drops by one whether or not remove found the
         * contact, so it is not derived from the list size.
         */
        public void removeContact(Contact contact) {
            this.contacts.remove(contact);
            --this.contacts_count;
        }

        /**
         * Removing a group lowers the same contacts_count, so that counter covers groups as well
         * as contacts.
         */
        public void removeContact(Group group) {
            this.groups.remove(group);
            --this.contacts_count;
        }

        /**
         * True only when both lists are null: an empty but present list counts as not empty, and
         * departments are not considered. For example, contacts [] with groups null gives false.
         */
        public boolean isEmpty() {
            return this.contacts == null && this.groups == null;
        }

        public int pageNumber() {
            return this.page_number;
        }

        public int pageCount() {
            return this.page_count;
        }

        public String keywords() {
            return this.keywords;
        }

        /**
         * Returns a new raw list with contacts, then groups, then departments, so callers must
         * check each element's type; it is empty rather than null when all three are missing.
         */
        public List getData() {
            List list = new ArrayList();
            if (this.contacts != null) {
                list.addAll(this.contacts);
            }

            if (this.groups != null) {
                list.addAll(this.groups);
            }

            if (this.departments != null) {
                list.addAll(this.departments);
            }

            return list;
        }
    }

    public static class CreateCommentResponse extends Comment implements Serializable {
        public ArrayList<User> filtered_out_message_receivers;
        public ArrayList<Group> filtered_out_message_groups;

        public CreateCommentResponse() {
        }

        /**
         * True as soon as the server sent either filtered-out list, even an empty one, because
         * only null is tested.
         */
        public boolean hasAccessException() {
            return this.filtered_out_message_receivers != null || this.filtered_out_message_groups != null;
        }
    }

    public static class DeleteFromTrashResponse extends SimpleResponse{
        public List<BaseItem> delete_items;
        public List<BaseItem> failed_items;
    }

    public static class DemoAccountBundle implements Serializable {
        public Contact user;
    }

    public static class DepartmentBundle implements Serializable{

        public Department departments;

        public boolean success;

        /**
         * Puts the root first, then walks the tree level by level within each branch. For example,
         * root R with children A and B, where A has A1 and B has B1, gives [R, A, B, A1, B1].
         * departments must be non-null, or getChildren throws a NullPointerException.
         */
        public ArrayList<Department> getDepartmentList() {
            ArrayList<Department> list = new ArrayList();
            list.add(this.departments);
            this.parseDepartment(this.departments.getChildren(), list);
            return list;
        }

        /**
         * Adds all siblings before descending into each of them in order; a null or empty child
         * list ends that branch, and the recursion depth equals the tree depth.
         */
        public void parseDepartment(ArrayList<Department> departments, ArrayList<Department> outputList) {
            if (departments != null && departments.size() > 0) {
                outputList.addAll(departments);
                Iterator departmentIterator = departments.iterator();

                while(departmentIterator.hasNext()) {
                    Department department = (Department)departmentIterator.next();
                    this.parseDepartment(department.getChildren(), outputList);
                }

            }
        }
    }

    public static class DepartmentContactsBundle implements Serializable {
        public int page_number;
        public int total_count;
        public int page_count;
        public boolean has_more;
        public boolean success;
        public ArrayList<Contact> users;

        public DepartmentContactsBundle() {
        }
    }

    public static class DepartmentInfoBundle implements Serializable {
        public boolean success;
        public Department department;
    }

    public static class DepartmentSearchBundle implements Serializable {
        public ArrayList<Department> departments;
        public ArrayList<User> users;
        public ArrayList<Enterprise> enterprises;

        public DepartmentSearchBundle() {
        }
    }

    public static class EditCollectionResponse {

        public boolean success;
        public CollectionProcess process;
        public List<ProcessActor> delete_actors;
        public List<ProcessActor> add_actors;



    }

    public static class EditShareProcessResponse {

        public boolean success;
        public ShareProcess process;
        public List<ProcessActor> delete_actors;
        public List<ProcessActor> add_actors;



    }

    public static class EnterpriseHostResponse extends SimpleResponse {

        public String host;
    }

    /**
     * Wraps either an enterprise or a user behind the bookmark interface. Every accessor checks
     * enterprise first, so it wins when both are set; with neither set, the accessors return 0,
     * false or null.
     */
    public static class ExternalCoactor implements IBookMarkBean, Serializable {
        public Enterprise enterprise;
        public User user;

        public ExternalCoactor() {
        }

        public ExternalCoactor(Enterprise enterprise, User user) {
            this.enterprise = enterprise;
            this.user = user;
        }

        public long getId() {
            if (this.enterprise != null) {
                return this.enterprise.id;
            } else {
                return this.user != null ? this.user.getId() : 0L;
            }
        }

        public boolean isMarked() {
            if (this.enterprise != null) {
                return this.enterprise.is_frequently_used;
            } else {
                return this.user != null ? this.user.is_frequently_used() : false;
            }
        }

        /**
         * Marks the wrapped object itself, so the change shows wherever that Enterprise or User is
         * referenced; it does nothing when both are null.
         */
        public void setMarked(boolean mark) {
            if (this.enterprise != null) {
                this.enterprise.setMarked(mark);
            } else if (this.user != null) {
                this.user.setMarked(mark);
            }

        }

        public String getName() {
            if (this.enterprise != null) {
                return this.enterprise.name;
            } else {
                return this.user != null ? this.user.getName() : null;
            }
        }

        public BookMarkType getBookMarkType() {
            if (this.enterprise != null) {
                return this.enterprise.getBookMarkType();
            } else {
                return this.user != null ? this.user.getBookMarkType() : null;
            }
        }

        public int getFolderCount() {
            if (this.enterprise != null) {
                return this.enterprise.folder_count;
            } else {
                return this.user != null ? this.user.getFolder_count() : 0;
            }
        }

        /**
         * The prefix keeps an enterprise and a user with the same numeric id apart, so enterprise
         * 42 gives "enterprise_42" while user 42 gives "user_42"; the result is null when neither
         * is set.
         */
        public String getTypeId() {
            if (this.enterprise != null) {
                return "enterprise_" + this.getId();
            } else {
                return this.user != null ? "user_" + this.getId() : null;
            }
        }

        public long getItemId() {
            if (this.enterprise != null) {
                return this.enterprise.getItemId();
            } else {
                return this.user != null ? this.user.getItemId() : 0L;
            }
        }

        /**
         * Two wrappers are equal when their enterprises match under Enterprise.equals or are both
         * null, and the same holds for their users.
         */
        public boolean equals(Object o) {
            if (o != null && o instanceof ExternalCoactor) {
                ExternalCoactor externalCoactor = (ExternalCoactor)o;
                Enterprise e = externalCoactor.enterprise;
                User u = externalCoactor.user;
                return (this.enterprise != null && this.enterprise.equals(e) || this.enterprise == null && e == null) && (this.user != null && this.user.equals(u) || this.user == null && u == null);
            } else {
                return false;
            }
        }
    }

    public static class FeedListResponse extends SimpleResponse {
        public List<Feed> feeds;
        public long time_start;
    }

    /**
     * A single version of a file; id starts at -1 so an answer without an id leaves it at -1
     * instead of 0.
     */
    public static class FileVersion implements Serializable {
        public String file_version_key;
        public long id = -1L;
        public String name;
        public long size;
        public String description;
        public int shared;
        public String remark;
        public String extension;
        public boolean small_thumbnail_generated;
        public boolean median_thumbnail_generated;
        public String preview_category;
        public boolean current;
        public boolean is_dynamic_preview_category;
        public long file_id;
        public long folder_id;
        public long user_id;
        public int version;
        public long created_at;
        public long modified_at;
        public Contact updater;

        public FileVersion() {
        }

        /**
         * Turns the version into a FileItem whose id is file_id, not this version's id, so the
         * result refers to the file. The version number, updater, extension, shared, remark and
         * current flag are not carried over.
         */
        public FileItem convertItem() {
            FileItem files = new FileItem();
            files.id = this.file_id;
            files.name = this.name;
            files.setSize(this.size);
            files.modified_at = this.modified_at;
            files.created_at = this.created_at;
            files.setDescription(this.description);
            files.setParent_folder_id(this.folder_id);
            files.setUser_id(this.user_id);
            files.setFile_version_key(this.file_version_key);
            files.setSmall_thumbnail_generated(this.small_thumbnail_generated);
            files.setMedian_thumbnail_generated(this.median_thumbnail_generated);
            files.setPreview_category(this.preview_category);
            files.is_dynamic_preview_category = this.is_dynamic_preview_category;
            return files;
        }
    }

    public static class FileVersionBundle implements Serializable {
        public ArrayList<FileVersion> file_versions;
        public int size;
    }

    public static class FileVersionListResponse implements Serializable{
        public  List<TinyFileItem> items;
    }

    public static class FolderInsideCollaberBundle extends SimpleResponse {
        public List<Collaber> collab_users_info;
        public List<Contact> reduce_coowner_permission_users;
        public int accepted_collaborated_count;
        public List<User> accepted_collaborated_groups;
        public List<String> accepted_collaborated_list;
        public List<Contact> accepted_collaborated_users;
        public int invited_successed_count;
    }

    /**
     * Adds path to the BaseItems listing fields.
     */
    public static class FolderItemBundle extends BaseItems implements Serializable{
        public List<BaseItem> path;

    }

    public static class FollowChildListResponse extends SimpleResponse {
        public Message message;
        public List<Message.FollowItemBundle> child_messages;
        public int page_count;
        public int page_number;
        public int total_message_count;
    }

    public static class GetShareLinksResponse implements Serializable {
        /**
         * An array rather than a List; it stays null when the key is missing.
         */
        public SharedLink[] share_links;
        public boolean success;
        public int page_number;
        public int share_links_count;
        public int page_count;

    }

    public static class GetUploadPosResponse implements Serializable {
        public long start_position;
    }

    public static class GroupListResponse extends SimpleResponse {
        public int total_count;
        public boolean has_more;
        public int page_number;
        public int page_count;
        public List<Group> groups;
    }

    /**
     * The envelope of most answers: whether the request did what it asked.
     */
    public static class SimpleResponse implements Serializable {
        public boolean success;
    }

    /**
     * The answer of a pre-check: on refusal, the error code of the reason.
     */
    public static class SimpleErrorResponse extends SimpleResponse {
        public String error_code;
    }

    public static class LoginResponse implements Serializable {
        public String auth_token;
        public String refresh_token;
        public long expires_at;
    }

    /**
     * Where to upload a file: a direct {@code upload_url}, or the server and token of a resumable upload.
     */
    public static class PreUploadResponse extends SimpleResponse {
        public String upload_url;
        public String upload_server;
        public String upload_token;
        public String upload_id;
        public String checksum;
    }

    public static class ItemMoveResponse extends SimpleErrorResponse {
        public List<BaseItem> files_and_folders;
        public boolean is_cross_storage;

        /**
         * Never returns null: a missing list becomes a new empty list, which is not stored back.
         */
        public List<BaseItem> toItemList() {
            return files_and_folders != null ? files_and_folders : new ArrayList<BaseItem>();
        }
    }

    /**
     * Exposes the search hits through ISearchResult; getData returns the live list, which may be
     * null, unlike ContactsItemBundle.getData.
     */
    public static class SearchResultBundle implements ISearchResult<SearchItem>, Serializable {
        public List<SearchItem> items;
        public String keywords;
        public String uuid;
        public int page_number;
        public int page_count;

        @Override
        public List<SearchItem> getData() {
            return items;
        }

        @Override
        public String keywords() {
            return keywords;
        }

        @Override
        public int pageCount() {
            return page_count;
        }

        @Override
        public int pageNumber() {
            return page_number;
        }
    }

    /**
     * A share link: {@code unique_name} is its part of the public url {@code <host>/share/<unique_name>}.
     */
    public static class SharedLink implements Serializable {
        public String unique_name;
        public String name;
        public String access;
        public BaseItem item;
        public long item_version;
        public User owner;
        public long due_time;
        public boolean password_protected;
        public String password;
        public boolean password_is_plaintext;
        public boolean disable_download;
        public String share_link_verification_code;
        public String customized_page_title;
        private boolean is_share_link_public_access_disabled;
        public int view_count;
        public int preview_count;
        public int download_count_total;

        /**
         * The field is private, and this getter keeps the JSON key as its name.
         */
        public boolean is_share_link_public_access_disabled() {
            return is_share_link_public_access_disabled;
        }

        public boolean couldDownload() {
            return !disable_download;
        }

        /**
         * Joins with a single slash and no other checks, so a base that already ends in "/" yields
         * a double slash, and a null unique_name becomes the text "null".
         */
        public String getUrl(String shareUrl) {
            return shareUrl + "/" + unique_name;
        }
    }

    public static class ShareProcessInfoResponse extends SimpleResponse {
        public ShareProcess process;
    }

    public static class ShareLinkInfoResponse extends SimpleResponse {
        public ShareProcess process;
        public boolean can_save;
        public boolean item_is_accessible_without_shared;
        public BaseError errors;
    }

    public static class ShareListResponse extends SimpleResponse {
        public List<ShareProcess> processes;
        public int page_count;
    }

    public static class MessageBundle extends SimpleResponse {
        public List<Message> messages;
        public int page_number;
        public int page_count;
    }

    /**
     * The same ISearchResult adaptation as SearchResultBundle, for messages; getData may return
     * null.
     */
    public static class MessageSearchResponse implements ISearchResult<MessageSearch.BaseMessage>, Serializable {
        public List<MessageSearch.BaseMessage> messages;
        public String keywords;
        public int page_number;
        public int page_count;

        @Override
        public List<MessageSearch.BaseMessage> getData() {
            return messages;
        }

        @Override
        public String keywords() {
            return keywords;
        }

        @Override
        public int pageCount() {
            return page_count;
        }

        @Override
        public int pageNumber() {
            return page_number;
        }
    }

    public static class YiqixieResponse extends SimpleResponse {
        public String url;
    }

    public static class YiqixieFileBundle extends SimpleResponse {
        public FileItem file;
    }

    public static class ZipFileListResponse extends SimpleResponse {
        public String status;
        public int page_number;
        public int page_count;
        public int total_count;
        public List<ZipInnerItem> items;
    }

    public static class PrerareUnzipResponse extends SimpleResponse {
        public String status;
        /**
         * progress is a float as sent by the server; this class does not fix its scale.
         */
        public float progress;
    }

    public static class PrerareSaveToResponse extends SimpleResponse {
        public String task_id;
    }

    public static class SaveStatusResponse extends SimpleResponse {
        public String status;
        public float progress;
    }

    public static class InviteLinkResponse extends SimpleResponse {
        public InviteLink invite_link;

        /**
         * The page a new colleague opens: {@code <inviteUrl>/<unique_name>}.
         */
        public String getInviteLink(String inviteUrl) {
            // invite_link must be non-null, or this throws a NullPointerException.
            return inviteUrl + "/" + invite_link.unique_name;
        }

        public static class InviteLink implements Serializable {
            public String unique_name;
            public long due_time;
        }
    }

    public static class UserDetailBundle extends SimpleResponse {
        public UserDetail user;
    }

    public static class RecentItemResponse extends SimpleResponse {
        public List<RecentItem> items;

        /**
         * Never returns null; the empty list is new on each call and not kept, so adding to it
         * does not change the response.
         */
        public List<RecentItem> getRecentList() {
            return items != null ? items : new ArrayList<RecentItem>();
        }
    }

    /**
     * Inherits the BaseItems listing fields and helpers, including getItems and getSort.
     */
    public static class TrashListResponse extends BaseItems {
    }

    public static class RestoreFromTrashResponse extends SimpleResponse {
        public List<BaseItem> restored_items;
        public List<BaseItem> delete_items;
        public List<BaseItem> failed_items;
    }

    /**
     * How many items each space holds, by space id: 0 is the personal space, -1 the collaboration space,
     * other ids are departments.
     */
    public static class SpaceItemCountResponse extends SimpleResponse {
        public Map<Long, Integer> item_counts;

        /**
         * A missing map or key gives 0 rather than null. For example, item_counts {0=5} gives
         * get(0) = 5 and get(7) = 0. The long argument is boxed to Long for the lookup, and the
         * null check avoids unboxing a missing value.
         */
        public int get(long spaceId) {
            Integer count = item_counts != null ? item_counts.get(spaceId) : null;
            return count != null ? count : 0;
        }
    }

    public static class UserDepartmentsResponse extends SimpleResponse {
        public List<Department> departments;
    }

    public static class UserMarkedListResponse extends SimpleResponse {
        public ArrayList<Contact> users;
    }

    public static class UserRootDepartmentBundle extends SimpleResponse {
        public Department departments;
    }

    public static class GroupMemberListBundle extends SimpleResponse {
        public ArrayList<GroupContact> users;
        public boolean has_more;
    }

    public static class ItemChildPermissionResponse extends SimpleResponse {
        public boolean permission_validate;
    }

    public static class RegisterDeviceBundle extends SimpleResponse {
        public boolean is_available;
    }

    /**
     * Carries only the inherited success flag.
     */
    public static class UserIdentityResponse extends SimpleResponse {
    }

    public static class ProcessActorsResponse extends SimpleResponse {
        public List<ProcessActor> process_actors_finished;
        public List<ProcessActor> process_actors_unfinished;
    }

    public static class InitiateCollectionResponse extends SimpleResponse {
        public CollectionProcess process;
    }

    public static class ReviewInfoResponse extends SimpleResponse {
        public ReviewProcess process;
    }

    public static class ReviewInfoComments extends SimpleResponse {
        public List<Comment> review_comments;
    }

    public static class ReviewInfoFeeds extends SimpleResponse {
        public List<ReviewFeed> feeds;
        public int page_number;
        public int page_count;
    }

    public static class ReviewListResponse extends SimpleResponse {
        public List<ReviewProcess> processes;
        public int page_count;
    }

    public static class ReviewFileListResponse extends SimpleResponse {
        public List<ReviewFileItem> items;
        public int page_count;
    }

    public static class ReviewFileHistoryListResponse extends SimpleResponse {
        public List<ReviewFileItem> items;
        public boolean is_end;
    }

    /**
     * A review of the first versions of the app: its files, reviewers and deadline.
     */
    public static class ReviewInfoBundle implements Serializable, Cloneable {
        public long id;
        public String name;
        public long due_time;
        public User inviter;
        public boolean is_complete;
        public boolean is_expired;
        public List<BaseItem> items;
        public Contact[] reviewers;

        public List<BaseItem> getBaseItems() {
            return items;
        }

        /**
         * Object.clone makes a shallow copy, so the copy shares the items list, the reviewers
         * array, and the inviter with the original. CloneNotSupportedException cannot occur
         * because the class implements Cloneable, hence the AssertionError.
         */
        @Override
        public ReviewInfoBundle clone() {
            try {
                return (ReviewInfoBundle) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static class SendReviewAction implements Serializable {
    }

    /**
     * Carries only the inherited success flag.
     */
    public static class ReviewResponse extends SimpleResponse {
    }
}
