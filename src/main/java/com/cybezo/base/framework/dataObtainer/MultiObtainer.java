/*
 * Runs obtainers in chains: those registered without a partner start on fetch, and each one with a
 * partner starts when that partner unregisters. fetch marks every obtainer as in flight and sets
 * all flags. unregister removes one obtainer, then dispatches the info that follows it; subclasses
 * supply onAllFinished.
 */
package com.cybezo.base.framework.dataObtainer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class MultiObtainer{
    private final List<MultiObtainer$ObtainerInfo> obtainerInfos;
    private final HashSet<ObtainerRegisterable> registeredObtainers;

    public MultiObtainer(){
        obtainerInfos=new ArrayList<>();
        registeredObtainers=new HashSet<>();
    }


    public void register(ObtainerRegisterable registerable){
        registerWithFollowUp(registerable,null);
    }
    public void registerWithFollowUp(ObtainerRegisterable registerable,ObtainerRegisterable partner){
        obtainerInfos.add(new MultiObtainer$ObtainerInfo(registerable,partner));
    }


    /**
     * Example: A is registered alone and B with partner A. fetch(true, false) dispatches only A,
     * and B runs with the same flags once unregister(A) is called.
     */
    public void fetch(boolean fromLibrary,boolean fromNetwork){
        List<MultiObtainer$ObtainerInfo> first=new ArrayList<>();
        for (MultiObtainer$ObtainerInfo obtainerInfo:obtainerInfos){
            registeredObtainers.add(obtainerInfo.obtainer);
            if (obtainerInfo.partner==null)first.add(obtainerInfo);
            obtainerInfo.setFlags(fromLibrary,fromNetwork);
        }
        for (MultiObtainer$ObtainerInfo obtainerInfo:first){
            obtainerInfo.dispatch();
        }
    }


    public synchronized void unregister(ObtainerRegisterable registerable){
        registeredObtainers.remove(registerable);
        // The set also holds follow-ups added by fetch, so it empties only after the last one
        // unregisters. This check runs before the follow-up dispatch below.
        if (registeredObtainers.size()<=0) onAllFinished();

        // findInfo returns the first match, and a dispatched info no longer matches, so each
        // follow-up runs once per fetch.
        MultiObtainer$ObtainerInfo obtainerInfo=findInfo(registerable);
        if (obtainerInfo!=null) obtainerInfo.dispatch();
    }

    public MultiObtainer$ObtainerInfo findInfo(ObtainerRegisterable registerable){
        for (MultiObtainer$ObtainerInfo obtainerInfo:obtainerInfos){
            if (obtainerInfo.matches(registerable)) return obtainerInfo;
        }
        return null;
    }

    public abstract void onAllFinished();


}
