/*
 * A lazily created singleton that turns JSON text into model objects with one shared Gson, using
 * this package's TypeToken subclasses for the generic list types. The gson field is set only
 * inside getInstance, so every parse method depends on that call having run first. parseComments
 * is the mixed case: it walks an org.json array and feeds each element's text, and its
 * attachments, back through the Gson-based parsers.
 */
package com.cyvelix.model.service;

import com.zaldarix.model.Agent;
import com.cyvelix.model.Attachment;
import com.cyvelix.model.Comment;
import com.cyvelix.model.HelpCenterItem;
import com.cyvelix.model.IMUser;
import com.cyvelix.model.MessageStatu;
import com.cyvelix.model.Post;
import com.cyvelix.model.Requester;
import com.cyvelix.model.UserField;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.google.gson.Gson;

public class ModelManager {
    private static Gson gson;
    private static ModelManager instance;

    public static ModelManager getInstance() {
        // The outer test skips the lock once the instance exists; the inner test stops two threads
        // that both saw null from each creating a manager.
        if (instance == null) {
            synchronized (ModelManager.class) {
                if (instance == null) {
                    instance = new ModelManager();
                    gson = new Gson();
                }
            }
        }
        return instance;
    }

    public List<HelpCenterItem> parseHelpCenterItems(String string) {
        List<HelpCenterItem> items = new ArrayList<>();
        Type type = new ModelManager$1(this).getType();
        // Gson's result replaces the empty list made above, so callers get whatever Gson returns,
        // not that list.
        items = gson.fromJson(string, type);
        return items;
    }

    public List<Comment> parseComments(JSONArray json){
        List<Comment> comments = new ArrayList<>();
        try{
            // A null array, a non-object element or an element without an "attachments" array
            // throws inside the try. The loop then stops and returns the comments parsed before
            // it; the failing comment is not added, because add comes last.
            for(int i=0;i<json.length();i++) {
                JSONObject obj = json.getJSONObject(i);
                Comment comment = parseComment(obj.toString());
                comment.setList(parseAttachments(obj.getJSONArray("attachments").toString()));
                comments.add(comment);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return comments;
    }
    public List<Requester> parseRequesters(String string){
        List<Requester> requesters = new ArrayList<>();
        Type type = new ModelManager$2(this).getType();
        requesters = gson.fromJson(string, type);
        return requesters;
    }
    public List<UserField> parseUserFields(String string){
        List<UserField> userFields = new ArrayList<>();
        Type type = new ModelManager$3(this).getType();
        userFields = gson.fromJson(string, type);
        return userFields;
    }
    public Comment parseComment(String string){
        Comment t = gson.fromJson(string, Comment.class);
        // Each parsed comment gets status SUCCESS, whatever its JSON holds.
        t.setMessageStatu(MessageStatu.SUCCESS);
        return t;
    }
    public Requester parseRequester(String string){
        Requester t = gson.fromJson(string, Requester.class);
        return t;
    }
    public List<Attachment> parseAttachments(String string){
        List<Attachment> attachments = new ArrayList<>();
        Type type = new ModelManager$4(this).getType();
        attachments = gson.fromJson(string, type);
        return attachments;
    }
    public IMUser parseIMUser(String string){
        IMUser t = gson.fromJson(string, IMUser.class);
        return t;
    }
    public Agent parseAgent(String string){
        Agent t = gson.fromJson(string, Agent.class);
        return t;
    }
    public Post parsePost(String string){
        Post t = gson.fromJson(string, Post.class);
        return t;
    }
}
