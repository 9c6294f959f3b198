package com.cybezo.contacts.addcontact.presenter;

public interface AddMemberPresenter$MemberNetworkCallBack<T1> {
        void onResult(T1 o, boolean has_more);

        void onError(Exception e);
    }
