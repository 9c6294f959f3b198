/*
 * User holds a person's identity and profile data and also acts as a bookmarkable item and a
 * forbidden-check source through the two bookmark interfaces. Identity is the numeric id alone:
 * equals, hashCode and getItemId all read it, and an id of zero marks a guest. The frequently-used
 * flag doubles as the bookmark mark.
 */
package com.cybezo.model.user;

import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.bookmark.IBookMarkForbiddenBean;

import java.io.Serializable;

public class User implements IBookMarkBean,IBookMarkForbiddenBean ,Serializable {

    private static final long serialVersionUID = 4415328547557176141L;
    protected long id;
    protected String name, login, profile_pic_key, name_first_letter, login_type, email, phone;
    public String ip, city;
    /**
     * Starts at -100 rather than 0; UserDetail.updateByContact in non-override mode replaces it
     * only with a positive enterprise id.
     */
    protected long enterprise_id = -100;
    protected boolean is_group;
    private int folder_count;
    private boolean is_frequently_used, is_forbidden;
    public String hightlight_name;

    public User() {

    }

    /**
     * Copies every field but hightlight_name, sharing the string references. Subclass fields such
     * as those of Group are not copied, so a Group passed in yields a plain User.
     */
    public User(User other) {
        id = other.id;
        name = other.name;
        enterprise_id = other.enterprise_id;
        is_group = other.is_group;
        login = other.login;
        profile_pic_key = other.profile_pic_key;
        name_first_letter = other.name_first_letter;
        login_type = other.login_type;
        email = other.email;
        phone = other.phone;
        folder_count = other.folder_count;
        is_frequently_used = other.is_frequently_used;
        ip = other.ip;
        city = other.city;
        is_forbidden = other.is_forbidden;
    }

    /**
     * Depends on the id alone: a user built with the no-arg constructor has id 0 and counts as a
     * guest until setId is called.
     */
    public boolean isGuestUser() {
        return id == 0 ? true : false;
    }

    public boolean is_group() {
        return is_group;
    }

    public void set_group(boolean is_group) {
        this.is_group = is_group;
    }

    public String getName_first_letter() {
        return name_first_letter;
    }

    public void setName_first_letter(String name_first_letter) {
        this.name_first_letter = name_first_letter;
    }

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Calling equals on the literal keeps this null-safe, so a user with no login_type gets false
     * here and from isLoginByPhone.
     */
    public boolean isLoginByEmail() {
        return "email".equals(login_type);
    }

    public boolean isLoginByPhone() {
        return "phone".equals(login_type);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public boolean is_frequently_used() {
        return is_frequently_used;
    }

    public void set_frequently_used(boolean is_frequently_used) {
        this.is_frequently_used = is_frequently_used;
    }

    public String getProfile_pic_key() {
        return profile_pic_key;
    }

    public void setProfile_pic_key(String profile_pic_key) {
        this.profile_pic_key = profile_pic_key;
    }

    public long getEnterprise_id() {
        return enterprise_id;
    }

    public void setEnterprise_id(long enterprise_id) {
        this.enterprise_id = enterprise_id;
    }

    public int getFolder_count() {
        return folder_count;
    }

    public void setFolder_count(int folder_count) {
        this.folder_count = folder_count;
    }


    @Override
    public BookMarkType getBookMarkType() {
        return BookMarkType.user;
    }

    @Override
    public long getItemId() {
        return id;
    }

    /**
     * Marking sets is_frequently_used, so is_frequently_used() reads back the marked state.
     */
    @Override
    public void setMarked(boolean marked) {
        is_frequently_used = marked;
    }

    /**
     * Only ids are compared and the other fields are ignored. Because instanceof accepts
     * subclasses, a Group and a User with the same id are equal in either direction.
     */
    @Override
    public boolean equals(Object object) {
        boolean rtn = false;
        if (object != null && object instanceof User) {
            User to = (User) object;
            if (to.id == id) {
                rtn = true;
            }
        }
        return rtn;
    }

    @Override
    public int hashCode() {
        // XORs the high and low halves of the 64-bit id into 32 bits, the same result as
        // Long.hashCode(id); for id 0x100000001 this gives 1 ^ 1 = 0.
        return (int) (id ^ (id >>> 32));
    }

    public boolean is_forbidden() {
        return is_forbidden;
    }

    public void set_forbidden(boolean forbidden) {
        this.is_forbidden = forbidden;
    }

    /**
     * Returns the same flag as is_forbidden(), so both follow set_forbidden.
     */
    @Override
    public boolean isForbidden() {
        return is_forbidden;
    }
}
