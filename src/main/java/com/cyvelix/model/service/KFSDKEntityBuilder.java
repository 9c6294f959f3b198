/*
 * Turns chat, agent and ticket-field JSON into model objects, reading each field through the
 * EntityBuilder helpers so that absent keys become defaults instead of errors. The list parsers
 * read a named array and hand each element to the single-item parser. A missing array gives an
 * empty list. Chat messages also get a MessageType, worked out from their type string and, for
 * uploads, from the nested upload's file type.
 */
package com.cyvelix.model.service;

import android.text.TextUtils;

import com.zaldarix.model.Agent;
import com.zaldarix.model.IMMessage;
import com.zaldarix.model.MessageType;
import com.zaldarix.model.Upload;
import com.cyvelix.model.TicketField;
import com.cyvelix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KFSDKEntityBuilder extends EntityBuilder {

    public static IMMessage parseIMMessage(JSONObject jsonObject) {
        IMMessage message = new IMMessage();
        if (jsonObject != null) {
            message.setChatId(getIntValue(jsonObject, "chat_id"));
            message.setCreated(getLongValue(jsonObject, "created"));
            message.setId(getIntValue(jsonObject, "id"));
            message.setMessage(getStringValue(jsonObject, "msg"));
            message.setName(getStringValue(jsonObject, "name"));
            message.setRead(getIntValue(jsonObject, "is_read") != 0);
            message.setRole(getStringValue(jsonObject, "role"));
            message.setType(getStringValue(jsonObject, "type"));
            message.setUserId(getIntValue(jsonObject, "user_id"));
            message.setStatus(0);
            message.setRead(true);
            message.setValue(getStringValue(jsonObject, "v"));
            // Only the role "agent" gives setCom(true); any other role, including a missing one,
            // gives false.
            if(TextUtils.equals("agent",message.getRole())) {
                message.setCom(true);
            }else{
                message.setCom(false);
            }
            // TEXT is the fallback for any type other than "chat.upload" and "chat.system",
            // including a null type.
            MessageType messageType = MessageType.TEXT;
            if(TextUtils.equals("chat.upload",message.getType())){
                message.setUploadId(getIntValue(jsonObject,"upload_id"));
                // parseUpload always returns an Upload, empty when the "Upload" object is absent,
                // so upload is not null here; in that case its type is null.
                Upload upload = parseUpload(getJSONObjectValue(jsonObject,"Upload"));
                message.setUpload(upload);
                String type = upload.getType();
                // The voice check runs before the image check, so a type that both helpers accept
                // becomes VOICE; a type that neither accepts becomes FILE.
                if(Utils.isVoiceType(type)){
                    messageType = MessageType.VOICE;
                }else if(Utils.isImageType(type)){
                    messageType  = MessageType.IMAGE;
                }else{
                    messageType = MessageType.FILE;
                }
            }else if(TextUtils.equals("chat.system",message.getType())){
                messageType = MessageType.SYSTEM;
            }
            message.setMessageType(messageType);
        }
        return message;
    }

    public static List<IMMessage> parseIMMessages(JSONObject jsonObject){
        List<IMMessage> list = new ArrayList<>();
        JSONArray jsonArray = getJSONArrayValue(jsonObject,"messages");
        // A missing "messages" key or an empty array leaves the list empty; an element that is not
        // an object is printed and skipped, so the list can be shorter than the array.
        if(jsonArray!=null&&jsonArray.length()>0){
            int len = jsonArray.length();
            for(int i=0;i<len;i++){
                try {
                    list.add(parseIMMessage(jsonArray.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    public static Upload parseUpload(JSONObject jsonObject) {
        Upload upload = new Upload();
        if (jsonObject != null) {
            upload.setId(getIntValue(jsonObject, "id"));
            upload.setName(getStringValue(jsonObject, "name"));
            upload.setType(getStringValue(jsonObject, "type"));
            upload.setUrl(getStringValue(jsonObject, "url"));
            // size and created go through getIntValue, so each is -100 when absent or not an
            // integer string.
            upload.setSize(getIntValue(jsonObject, "size"));
            upload.setCreated(getIntValue(jsonObject, "created"));
        }
        return upload;
    }

    public static Agent parseAgent(JSONObject jsonObject){
        Agent agent = new Agent();
        if(jsonObject!=null){
            agent.setDisplayName(getStringValue(jsonObject,"display_name"));
            agent.setId(getIntValue(jsonObject,"id"));
            agent.setName(getStringValue(jsonObject,"name"));
            agent.setStatus(getStringValue(jsonObject,"status"));
        }
        return agent;
    }

    public static List<Agent> parseAgents(JSONObject jsonObject){
        List<Agent> agents = new ArrayList<>();
        // This is the same loop as parseIMMessages, over the "agents" array: bad elements are
        // skipped and a missing array gives an empty list.
        JSONArray jsonArray = getJSONArrayValue(jsonObject,"agents");
        if(jsonArray!=null&&jsonArray.length()>0){
            int len = jsonArray.length();
            for(int i=0;i<len;i++){
                try {
                    agents.add(parseAgent(jsonArray.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return agents;
    }

    public static TicketField parseTicketField(JSONObject jsonObject) {
        // There is no null check here because every helper returns its default for a null object,
        // giving id -100, null strings and enduserRequired false.
        TicketField field = new TicketField();
        field.setId(getIntValue(jsonObject, "id"));
        field.setName(getStringValue(jsonObject, "name"));
        field.setEnduserRequired(getBooleanValue(jsonObject, "enduser_required"));
        field.setTitle(getStringValue(jsonObject, "title"));
        field.setType(getStringValue(jsonObject, "type"));
        return field;
    }

    public static List<TicketField> parseTicketFields(JSONArray jsonArray) throws JSONException {
        List<TicketField> fields = new ArrayList<>();
        if (jsonArray != null) {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                // Unlike the other list parsers, this one does not catch the JSONException from a
                // non-object element: it reaches the caller, and the fields built so far are lost.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                fields.add(parseTicketField(jsonObject));
            }
        }
        return fields;
    }
}
